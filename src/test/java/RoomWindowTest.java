/*
 * Checks per-room window behaviour of GroupChat: beep settings when someone enters, locking every
 * room frame when the server goes away, moving the login panel out of a TransPanel2, and a room's
 * background picture and shift-click copy window. The Rule is per method, so each test gets a
 * fresh ChatFixture; endOfConnectionLocksEveryRoom depends on this because it destroys that
 * fixture's server.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;

public class RoomWindowTest {

	@Rule
	public ChatFixture chat = new ChatFixture();

	@Test(timeout = 60000)
	public void beepsWhenSomeoneEnters() throws Exception {
		GroupChat anna = chat.login("anna", "Lobby");
		GroupChat bob = chat.login("bob", "Lobby");
		// GroupFrame.soundFile must open relative to the applet code base; a missing sound file
		// fails here rather than inside the beep.
		assertNotNull(new URL(anna.getCodeBase(), GroupFrame.soundFile).openStream());
		// anna sets the audible beep and bob the visual one before carl logs in, since carl's
		// entry is what triggers them.
		ChatFixture.type(ChatFixture.frame(anna, "Lobby"), "/beep");
		ChatFixture.type(ChatFixture.frame(bob, "Lobby"), "/vbeep");
		// Only stderr output printed after this point is checked, so earlier output cannot satisfy
		// or fail the assertions.
		int before = ChatFixture.printed(ChatFixture.err).length();
		chat.login("carl", "Lobby");
		ChatFixture.await("visual beep", () -> ChatFixture.window(FlexibleFrame.class, "Lobby") != null);
		// The visual beep is a FlexibleFrame titled like the room, and its first TextArea holds
		// the message.
		TextArea message = ChatFixture.find(ChatFixture.window(FlexibleFrame.class, "Lobby"), TextArea.class, 0);
		assertEquals("Jemand hat den Raum betreten!", message.getText());
		// anna's window beeps before it shows the line
		ChatFixture.await("line at anna", () -> ChatFixture.text(ChatFixture.frame(anna, "Lobby").ta).contains("*** carl betritt"));
		String printed = ChatFixture.printed(ChatFixture.err).substring(before);
		assertTrue(printed, printed.contains(">BEEP"));
		assertFalse(printed, printed.contains("Exception"));
	}

	@Test(timeout = 60000)
	public void endOfConnectionLocksEveryRoom() {
		GroupChat dora = chat.login("dora", "Lobby");
		ChatFixture.enter(dora, "dora", "", "Garten");
		ChatFixture.await("Garten", () -> ChatFixture.frame(dora, "Garten") != null);
		// With the server gone, every room frame dora has open, not only the last one, must show
		// Verbindung beendet in a read-only input field.
		chat.server.destroy();
		for (String room : new String[] {"Lobby", "Garten"}) {
			GroupFrame gf = ChatFixture.frame(dora, room);
			ChatFixture.await(room, () -> gf.tf.getText().equals("Verbindung beendet"));
			assertFalse(gf.tf.isEditable());
		}
	}

	@Test(timeout = 60000)
	public void loginPanelMovesOutOfTransPanelOnlyWhenMisplaced() {
		GroupChat emil = chat.viewer();
		// The viewer's painting output on stdout is awaited before loginPanel is read, and at that
		// point loginPanel is a TransPanel2.
		ChatFixture.await("painting lines", () -> ChatFixture.printed(ChatFixture.out).contains("Differenz: "));
		assertTrue(ChatFixture.printed(ChatFixture.out).contains("--- START painting"));
		TransPanel2 trans = (TransPanel2) emil.loginPanel;
		// An argument of 0 keeps the TransPanel2. Its height plus one replaces it with a plain
		// Panel added directly to the applet, keeping all 10 components, including the login
		// button.
		ChatFixture.onEdt(() -> emil.turnOffTransPanel(0));
		assertSame(trans, emil.loginPanel);

		ChatFixture.onEdt(() -> emil.turnOffTransPanel(trans.getSize().height + 1));
		assertSame(Panel.class, emil.loginPanel.getClass());
		assertSame(emil, emil.loginPanel.getParent());
		assertEquals(10, emil.loginPanel.getComponentCount());
		assertSame(emil.loginPanel, emil.login.getParent());
		ChatFixture.enter(emil, "emil", "", "Lobby");
		ChatFixture.await("still works", () -> ChatFixture.frame(emil, "Lobby") != null);
	}

	@Test(timeout = 60000)
	public void roomShowsBackgroundAndCopiesItsText() throws Exception {
		// any picture under the code base
		File pics = new File(GroupChat.class.getProtectionDomain().getCodeSource().getLocation().toURI().resolve("pics"));
		pics.mkdirs();
		// An 8x8 GIF is written next to the classes; a width of 8 from getImage is how the await
		// knows the picture has loaded.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "gif", new File(pics, "x.gif"));
		GroupChat fritz = chat.login("fritz", "Lobby", "background=pics/x.gif", "imagemode=1");
		GroupFrame gf = ChatFixture.frame(fritz, "Lobby");
		ChatFixture.await("picture", () -> fritz.getImage("pics/x.gif").getWidth(null) == 8);
		assertSame(fritz.getImage("pics/x.gif"), ChatFixture.field(gf.ta, "backgroundImage"));
		assertEquals(1, ChatFixture.field(gf.ta, "imageFlags"));

		ChatFixture.type(gf, "zum Kopieren");
		ChatFixture.await("line", () -> ChatFixture.text(gf.ta).contains("zum Kopieren"));
		// A press at 5,5 with shift and the left button on the room text opens a Copy'nPaste
		// window holding the room's text, including the line just typed.
		ChatFixture.post(new MouseEvent(gf.ta, MouseEvent.MOUSE_PRESSED, 0, InputEvent.SHIFT_MASK | InputEvent.BUTTON1_MASK,
				5, 5, 1, false));
		ChatFixture.await("copy", () -> ChatFixture.window(FlexibleFrame.class, "Copy'nPaste") != null);
		TextArea copy = ChatFixture.find(ChatFixture.window(FlexibleFrame.class, "Copy'nPaste"), TextArea.class, 0);
		assertTrue(copy.getText().contains("fritz: zum Kopieren"));
	}
}
