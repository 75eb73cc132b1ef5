/*
 * Logs three clients into the Lobby through one server process and checks private lines, private
 * talk windows, self-mode windows, the room filters and Tab completion. The clients share this JVM
 * and one class-level fixture, so every test shares the room and its members; the filter test logs
 * further clients into Keller so its room stays quiet. Each step types into a window and then
 * waits for the text to show, because replies arrive on each client's reader thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Event;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

public class PrivateChatTest {

	@ClassRule
	public static ChatFixture chat = new ChatFixture();
	static GroupChat anna, bob, carl;
	static GroupFrame annas, bobs, carls;

	@BeforeClass
	public static void start() throws Exception {
		anna = chat.login("anna", "Lobby");
		bob = chat.login("Bob", "Lobby");
		carl = chat.login("carl", "Lobby");
		annas = ChatFixture.frame(anna, "Lobby");
		bobs = ChatFixture.frame(bob, "Lobby");
		carls = ChatFixture.frame(carl, "Lobby");
		// login waited only until carl's own window listed him; anna's list gets the add message
		// separately.
		ChatFixture.await("carl listed", () -> Arrays.asList(annas.lst.getItems()).contains("carl"));
	}

	@Test(timeout = 60000)
	public void privateLineReachesOnlyItsRecipient() {
		ChatFixture.type(annas, "/p Bob:geheim");
		ChatFixture.await("at Bob", () -> ChatFixture.text(bobs.ta).contains("(privat) anna: geheim"));
		// The sender expects her own private line back from the server as well.
		ChatFixture.await("at anna", () -> ChatFixture.text(annas.ta).contains("(privat) anna: geheim"));

		// one click selects Bob; plain text then goes to him alone
		ChatFixture.onEdt(() -> annas.lst.select(Arrays.asList(annas.lst.getItems()).indexOf("Bob")));
		ChatFixture.type(annas, "nur fuer dich");
		ChatFixture.await("selected", () -> ChatFixture.text(bobs.ta).contains("(privat) anna: nur fuer dich"));
		ChatFixture.onEdt(() -> annas.lst.deselect(Arrays.asList(annas.lst.getItems()).indexOf("Bob")));
		// settle sends a public mark from anna and waits until it returns to her, so lines sent
		// before it have been delivered; once carl also shows the mark, a private line that had
		// reached him would already be visible.
		ChatFixture.settle(anna, "Lobby");
		ChatFixture.await("mark at carl", () -> ChatFixture.text(carls.ta).contains("anna: mark"));
		assertFalse(ChatFixture.text(carls.ta).contains("geheim"));
		assertFalse(ChatFixture.text(carls.ta).contains("nur fuer dich"));
	}

	@Test(timeout = 60000)
	public void talkWindowShowsBothSides() {
		// a double click on a member, as HyperList reports it
		ChatFixture.onEdt(() -> annas.actionPerformed(new ActionEvent(annas.lst, 0, "LBob", 0)));
		PrivateFrame talk = ChatFixture.window(PrivateFrame.class, "Private Talk with Bob");
		assertNotNull(talk);
		TextPanel shown = ChatFixture.find(talk, TextPanel.class, 0);
		TextField input = ChatFixture.find(talk, TextField.class, 0);
		ChatFixture.onEdt(() -> input.setText("wie gehts"));
		ChatFixture.click(input, "wie gehts");
		// the line comes back from the server; all viewers share this JVM and so PrivateFrame's
		// list of windows, so Bob's viewer shows it in anna's window too
		ChatFixture.await("own line", () -> ChatFixture.text(shown).contains("anna: wie gehts"));

		ChatFixture.type(bobs, "anna:gut");
		ChatFixture.await("answer", () -> ChatFixture.text(shown).contains("Bob: gut"));
		ChatFixture.onEdt(() -> talk.dispose());
	}

	@Test(timeout = 60000)
	public void selfModeWindowCollectsMentions() {
		// /pp with the own nick opens the talk window in self mode, through GroupChat.visitMe.
		ChatFixture.type(annas, "/pp anna");
		PrivateFrame self = ChatFixture.window(PrivateFrame.class, "Private Talk with anna");
		assertTrue(self.isInSelfMode());
		ChatFixture.type(carls, "hallo anna, wie gehts?");
		// A public line naming anna is copied into her self-mode window with the speaker in front.
		ChatFixture.await("mention", () -> ChatFixture.text(ChatFixture.find(self, TextPanel.class, 0)).contains("carl hallo anna"));
		ChatFixture.onEdt(() -> self.dispose());
	}

	@Test(timeout = 60000)
	public void filtersHidePublicAndInfoLines() {
		GroupChat dora = chat.login("dora", "Keller");
		GroupChat emil = chat.login("emil", "Keller");
		GroupFrame doras = ChatFixture.frame(dora, "Keller");
		GroupFrame emils = ChatFixture.frame(emil, "Keller");
		ChatFixture.type(doras, "/po");
		ChatFixture.await("Nur private Nachrichten", () -> ChatFixture.text(doras.ta).contains("Nur private Nachrichten"));
		ChatFixture.type(emils, "oeffentlich eins");
		ChatFixture.type(emils, "/p dora:privat eins");
		ChatFixture.await("private", () -> ChatFixture.text(doras.ta).contains("privat eins"));
		chat.login("fritz", "Keller");
		// the server sent dora fritz's entry before it handles this line
		ChatFixture.type(emils, "/p dora:privat zwei");
		ChatFixture.await("after fritz", () -> ChatFixture.text(doras.ta).contains("privat zwei"));
		ChatFixture.type(doras, "/io");
		ChatFixture.await("Nur wichtige Nachrichten", () -> ChatFixture.text(doras.ta).contains("Nur wichtige Nachrichten"));
		ChatFixture.type(emils, "oeffentlich zwei");
		// the server has sent that line to dora before gina enters
		ChatFixture.settle(emil, "Keller");
		chat.login("gina", "Keller");
		// gina's entry line shows under /io, since handle hides info lines only when privateOnly
		// is set.
		ChatFixture.await("info", () -> ChatFixture.text(doras.ta).contains("*** gina betritt den Raum"));
		// The long form of the command switches the filter back, as the confirmation line shows.
		ChatFixture.type(doras, "/importantonly");
		ChatFixture.await("Alle Nachrichten", () -> ChatFixture.text(doras.ta).contains("Alle Nachrichten"));
		ChatFixture.settle(dora, "Keller");
		String shown = ChatFixture.text(doras.ta);
		assertFalse(shown.contains("oeffentlich"));
		// Both public lines and fritz's entry were hidden when they arrived and must not reappear
		// after the filter is cleared.
		assertFalse(shown.contains("fritz betritt"));
	}

	@Test(timeout = 60000)
	public void tabOffersAnswerAndCompletesNicks() {
		// Focus traversal keys are off, so Tab reaches handleEvent instead of moving focus.
		assertFalse(carls.tf.getFocusTraversalKeysEnabled());
		// no private line yet: Tab changes nothing and returns
		tab(carls, "", false);
		assertEquals("", carls.tf.getText());

		ChatFixture.type(bobs, "/p carl:frage");
		ChatFixture.await("private", () -> ChatFixture.text(carls.ta).contains("(privat) Bob: frage"));
		tab(carls, "", false);
		// handle stored "/p Bob:" in the message history when Bob's private line arrived, and Tab
		// offers it.
		assertEquals("/p Bob:", carls.tf.getText());
		tab(carls, "an", true);
		// Shift-Tab completes the prefix "an" to the member name anna followed by a space.
		assertEquals("anna ", carls.tf.getText());
	}

	private static void tab(GroupFrame gf, String text, boolean shift) {
		ChatFixture.onEdt(() -> {
			gf.tf.setText(text);
			// Key code 9 is the Tab character.
			gf.handleEvent(new Event(gf.tf, 0, Event.KEY_PRESS, 0, 0, 9, shift ? Event.SHIFT_MASK : 0));
		});
	}
}
