/*
 * Checks the public side of the chat with real clients against one server process: lines and
 * markup in the room, refused logins, closing and reopening a room window, and a flooded line
 * being dropped. Two tests use a TextPanel alone, in a packed frame that is never shown, and drive
 * print and paint directly to check that the history keeps every line and that printing during the
 * first paint neither loses lines nor deadlocks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.ClassRule;
import org.junit.Test;

public class PublicChatTest {

	@ClassRule
	public static ChatFixture chat = new ChatFixture();

	@Test(timeout = 60000)
	public void twoMembersChatInTheLobby() throws Exception {
		GroupChat anna = chat.login("anna", "Lobby");
		GroupChat bob = chat.login("bob", "Lobby");
		GroupFrame annas = ChatFixture.frame(anna, "Lobby");
		GroupFrame bobs = ChatFixture.frame(bob, "Lobby");
		assertEquals("Raum: Lobby", annas.getTitle());
		assertEquals("Raum: Lobby", bobs.getTitle());
		ChatFixture.await("anna's list", () -> Arrays.asList(annas.lst.getItems()).containsAll(Arrays.asList("anna", "bob")));
		ChatFixture.await("bob's list", () -> Arrays.asList(bobs.lst.getItems()).containsAll(Arrays.asList("anna", "bob")));
		ChatFixture.await("bob enters", () -> ChatFixture.text(annas.ta).contains("*** bob betritt den Raum"));

		ChatFixture.type(annas, "hallo °Rwelt°r #zweite Zeile");
		ChatFixture.await("line at bob", () -> ChatFixture.text(bobs.ta).contains("zweite Zeile"));
		String shown = ChatFixture.text(bobs.ta);
		// anna's line, then trailing spaces, a line break and the second line: the marker
		// characters themselves are not shown.
		assertTrue(shown, shown.matches("(?s).*anna: hallo welt *\n[^\n]*zweite Zeile.*"));

		ChatFixture.type(annas, "hallo §linie§ ende");
		ChatFixture.await("underlined line", () -> ChatFixture.text(bobs.ta).contains("linie ende"));
		// The § pair underlines only the enclosed word, not the words before and after it.
		assertEquals(TextAttribute.UNDERLINE_ON, underline(bobs.ta, "linie"));
		assertEquals(null, underline(bobs.ta, "hallo "));
		assertEquals(null, underline(bobs.ta, "ende"));
	}

	/** Das Unterstreichen der Schrift, mit der das letzte Vorkommen von word gesetzt ist. */
	private static Object underline(TextPanel tp, String word) throws Exception {
		// words and fonts are parallel arrays in the panel's content; lastIndexOf picks the newest
		// occurrence, since the word may also appear in earlier lines.
		String[] words = (String[]) ChatFixture.field(tp.inhalt, "words");
		Font font = ((Font[]) ChatFixture.field(tp.inhalt, "fonts"))[Arrays.asList(words).lastIndexOf(word)];
		return font.getAttributes().get(TextAttribute.UNDERLINE);
	}

	@Test(timeout = 60000)
	public void loginsThatAreRefused() {
		chat.login("carl", "Lobby");
		GroupChat empty = chat.viewer();
		ChatFixture.enter(empty, "  ", "", "Lobby");
		// The empty task waits until the queued click has been handled.
		ChatFixture.onEdt(() -> { });
		assertEquals("Bitte einen Nick eingeben", empty.status.getText());
		assertTrue(empty.frames.isEmpty());

		GroupChat second = chat.viewer();
		// The test expects the server to refuse "Carl" while "carl" is online, ignoring case.
		ChatFixture.enter(second, "Carl", "", "Lobby");
		ChatFixture.await("refusal", () -> second.status.getText().equals("Der Nick ist schon online"));
		assertTrue(second.frames.isEmpty());
	}

	@Test(timeout = 60000)
	public void closedWindowLeavesAndReopensWhereItWas() {
		GroupChat dora = chat.login("dora", "Lobby");
		GroupChat emil = chat.login("emil", "Lobby");
		GroupFrame doras = ChatFixture.frame(dora, "Lobby");
		GroupFrame emils = ChatFixture.frame(emil, "Lobby");
		ChatFixture.await("emil listed", () -> Arrays.asList(doras.lst.getItems()).contains("emil"));
		Rectangle bounds = new Rectangle(130, 140, 520, 360);
		ChatFixture.onEdt(() -> emils.setBounds(bounds));

		// as the input method of a focused text field does; AWT then passes no WINDOW_DESTROY itself
		emils.addWindowListener(new WindowAdapter() { });
		ChatFixture.close(emils);
		assertFalse(emils.isDisplayable());
		ChatFixture.await("emil gone", () -> !Arrays.asList(doras.lst.getItems()).contains("emil"));
		ChatFixture.await("leave line", () -> ChatFixture.text(doras.ta).contains("*** emil verlässt den Raum"));

		// The login fields still hold emil and Lobby, so this rejoins the room.
		ChatFixture.click(emil.login);
		ChatFixture.await("emil back", () -> ChatFixture.frame(emil, "Lobby") != null);
		GroupFrame again = ChatFixture.frame(emil, "Lobby");
		assertNotSame(emils, again);
		// The new window takes the bounds that leave stored for the room.
		assertEquals(bounds, again.getBounds());

		ChatFixture.enter(emil, "emil", "", "Garten");
		ChatFixture.await("Garten", () -> ChatFixture.frame(emil, "Garten") != null);
		assertEquals("Raum: Garten", ChatFixture.frame(emil, "Garten").getTitle());
		// Entering a second room opens another window and leaves the Lobby window open.
		assertTrue(again.isDisplayable());
	}

	@Test(timeout = 60000)
	public void lineFloodedWithBreaksReachesNobody() {
		GroupChat fritz = chat.login("fritz", "Flur");
		GroupChat gina = chat.login("gina", "Flur");
		GroupFrame ginas = ChatFixture.frame(gina, "Flur");
		ChatFixture.type(ChatFixture.frame(fritz, "Flur"), "a#b#c#d#e");
		ChatFixture.type(ChatFixture.frame(fritz, "Flur"), "danach");
		// Once the later line has arrived, the server has handled the flooded one before it.
		ChatFixture.await("second line", () -> ChatFixture.text(ginas.ta).contains("danach"));
		assertFalse(ChatFixture.text(ginas.ta).contains("fritz: a"));
	}

	@Test(timeout = 60000)
	public void textDroppedFromTheWindowStaysInTheHistory() {
		// A panel sized for 20 lines and 60 words receives 40 lines; getText(true) must still
		// return every one of them in order.
		TextPanel tp = laidOut(20, 60);
		tp.inhalt.paint(graphics());
		List<String> printed = new ArrayList<>();
		for (int i = 0; i < 40; i++) {
			tp.print("w" + i);
			printed.add("w" + i);
		}
		List<String> kept = new ArrayList<>();
		Matcher m = Pattern.compile("w\\d+").matcher(tp.getText(true));
		while (m.find()) {
			kept.add(m.group());
		}
		assertEquals(printed, kept);
	}

	@Test(timeout = 60000)
	public void linesArrivingDuringTheFirstPaintAreShown() throws Exception {
		TextPanel tp = laidOut(2000, 10000);
		for (int i = 0; i < 1000; i++) {
			tp.print("zeile " + i);
		}
		// der erste paint gibt die gesammelten Zeilen aus, während der Leser weitere druckt
		Thread paint = new Thread(() -> tp.inhalt.paint(graphics()));
		Thread reader = new Thread(() -> {
			// The reader starts printing only once the first paint has begun.
			while (!tp.inhalt.atLeastOncePainted) {
				Thread.yield();
			}
			do {
				tp.print("neu");
			} while (paint.isAlive());
		});
		paint.setDaemon(true);
		reader.setDaemon(true);
		reader.start();
		paint.start();
		paint.join(20000);
		reader.join(20000);
		// The joins have time limits, so a deadlock shows up as a thread still alive instead of a
		// hanging test.
		assertFalse("deadlock", paint.isAlive() || reader.isAlive());
		// The first new line must follow the last line printed before the paint.
		assertTrue(ChatFixture.text(tp).matches("(?s).*zeile 999\\s*neu.*"));
	}

	/** Ein TextPanel wie das eines Raumfensters, in einem gepackten, nicht gezeigten Fenster. */
	private static TextPanel laidOut(int lines, int words) {
		TextPanel tp = new TextPanel(null, lines, words, false, false, true, false);
		ChatFixture.onEdt(() -> {
			Frame f = new Frame();
			f.add(tp);
			tp.forceSize(400, 300);
			f.pack();
		});
		// Waits until pack has given the content a height; the empty task then flushes layout
		// events still queued.
		ChatFixture.await("size", () -> tp.inhalt.getSize().height > 0);
		ChatFixture.onEdt(() -> { });
		return tp;
	}

	private static Graphics graphics() {
		// Graphics of an offscreen image let paint run without a visible window.
		return new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).getGraphics();
	}
}
