/*
 * Sends operator commands through the fixture's server console to two viewers in Lobby and checks
 * how GroupChat reacts: ballots and their tally, server-defined forms, banners, member icons and
 * special marking. start logs in anna, with banner=true, and bob once for the whole class, then
 * waits until anna's member list shows both, and every test reuses these static fields. ChatServer
 * sends each console line to every client, which is why two windows per ballot or form are
 * expected. Results come back through chat.serverOut, where ChatServer prints vote tallies and
 * form answers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Frame;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

public class ServerPushTest {

	@ClassRule
	public static ChatFixture chat = new ChatFixture();
	static GroupChat anna, bob;
	static GroupFrame annas, bobs;

	@BeforeClass
	public static void start() throws Exception {
		anna = chat.login("anna", "Lobby", "banner=true");
		bob = chat.login("bob", "Lobby");
		annas = ChatFixture.frame(anna, "Lobby");
		bobs = ChatFixture.frame(bob, "Lobby");
		ChatFixture.await("bob listed", () -> annas.lst.countItems() == 2);
	}

	/**
	 * Selects the candidate by index in the ballot's first Choice, then clicks the labelled button
	 * the given number of times, each as a separate click.
	 */
	private static void vote(VoteFrame vf, int candidate, String button, int times) {
		ChatFixture.onEdt(() -> ChatFixture.find(vf, Choice.class, 0).select(candidate));
		for (int i = 0; i < times; i++) {
			ChatFixture.click(button(vf, button));
		}
	}

	/**
	 * Labels must match exactly, including spaces, as in " + ".
	 */
	private static Button button(java.awt.Container c, String label) {
		for (int i = 0; ; i++) {
			Button b = ChatFixture.find(c, Button.class, i);
			if (b.getLabel().equals(label)) {
				return b;
			}
		}
	}

	@Test(timeout = 60000)
	public void electionKeepsBudgetsAndTalliesBallots() throws Exception {
		// Both viewers receive the ballot, so two windows titled Wahl: Sprecher appear; the first
		// is voted in now and the other later.
		chat.console("vote", "2", "3", "1", "Sprecher", "anna", "Info zu anna", "bob", "Info zu bob");
		ChatFixture.await("two ballots", () -> ChatFixture.windows("Wahl: Sprecher") == 2);
		VoteFrame first = ChatFixture.window(VoteFrame.class, "Wahl: Sprecher");
		TextPanel pro = (TextPanel) ChatFixture.field(first, "posPanel");
		TextPanel contra = (TextPanel) ChatFixture.field(first, "negPanel");
		// before its first paint a TextPanel only queues what it is given
		ChatFixture.await("painted", () -> pro.inhalt.atLeastOncePainted && contra.inhalt.atLeastOncePainted);
		// Four pluses on anna give 3, not 4, and two minuses on bob give -1, not -2, so the counts
		// are expected to stop there. The pro and contra panels show anna (3) and bob (-1).
		vote(first, 1, " + ", 4);
		vote(first, 2, " - ", 2);
		ChatFixture.onEdt(() -> { });
		assertEquals(3, ((int[]) ChatFixture.field(first, "votes"))[0]);
		assertEquals(-1, ((int[]) ChatFixture.field(first, "votes"))[1]);
		assertTrue(ChatFixture.text(pro), ChatFixture.text(pro).contains("anna (3)"));
		assertTrue(ChatFixture.text(contra), ChatFixture.text(contra).contains("bob (-1)"));
		// a plus on a negative count gives the contra vote back
		vote(first, 2, " + ", 1);
		vote(first, 2, " - ", 1);
		ChatFixture.click(button(first, "Abschicken"));
		// ChatServer merges each ballot into a per-topic LinkedHashMap that keeps the candidates
		// in first-seen order, so this line is the first ballot alone.
		ChatFixture.await("tally", () -> chat.serverOut.indexOf("Wahl Sprecher: {anna=3, bob=-1}") >= 0);

		VoteFrame second = ChatFixture.window(VoteFrame.class, "Wahl: Sprecher");
		vote(second, 2, " + ", 1);
		ChatFixture.click(button(second, "Abschicken"));
		// bob's +1 from the second ballot is added to the stored -1 by merge with Integer::sum,
		// giving 0, while anna stays at 3.
		ChatFixture.await("sum", () -> chat.serverOut.indexOf("Wahl Sprecher: {anna=3, bob=0}") >= 0);
	}

	@Test(timeout = 60000)
	public void serverFormSubmitsChangesAndCloses() throws Exception {
		// The form text is built from a and b placed between its pieces; the same body is sent
		// again later to reopen the form.
		String a = "\u00f5", b = "\u00e3";
		String body = "GACCC" + "lName:" + a + b + "fAnna" + a + "U" + b + "xlNewsletter" + a + b
				+ "o" + b + "rot" + a + "gruen" + a + b + "iDteins" + a + "zwei" + a + b
				+ "bSenden" + a + "s" + b + "bSchliessen" + a + "d" + b
				+ "bWebseite" + a + "uexample.org/info" + a + b + b;
		chat.console("fframe", "Umfrage" + a + "sumfrage" + a + "f1" + a + b + body);
		ChatFixture.await("form", () -> ChatFixture.windows("Umfrage") == 2);
		FlexibleFrame form = ChatFixture.window(FlexibleFrame.class, "Umfrage");
		ChatFixture.onEdt(() -> {
			ChatFixture.find(form, Checkbox.class, 0).setState(true);
			ChatFixture.find(form, List.class, 0).select(1);
		});
		ChatFixture.click(button(form, "Senden"));
		// ChatServer prints the form answer with tabs replaced by " | ", so the expected line
		// lists the values in form order, ending with zwei for the list entry selected at index 1.
		ChatFixture.await("answers", () -> chat.serverOut.indexOf("Formular umfrage: f1 | Senden | Anna | 1 | rot | zwei | ") >= 0);

		// fdata addresses items by index: 1 changes the text field and 0 the first TransLabel.
		chat.console("fdata", "Umfrage", "1", "Neuer Text");
		ChatFixture.await("fdata", () -> ChatFixture.find(form, TextField.class, 0).getText().equals("Neuer Text"));
		chat.console("fdata", "Umfrage", "0", "Vorname:");
		ChatFixture.await("fdata label", () -> ChatFixture.find(form, TransLabel.class, 0).label.equals("Vorname:"));
		ChatFixture.click(button(form, "Webseite"));
		ChatFixture.await("url", () -> ChatFixture.printed(ChatFixture.out).contains("showDocument: http://example.org/info chaturl"));

		ChatFixture.click(button(form, "Schliessen"));
		ChatFixture.await("closed", () -> !form.isDisplayable());
		chat.console("fframe", "Umfrage" + a + "sumfrage" + a + "f1" + a + b + body);
		// a form is listed for fclose only after it is shown
		Vector forms = (Vector) ChatFixture.field(form, "fFrames");
		ChatFixture.await("again", () -> Arrays.stream(forms.toArray()).filter(f -> ((Frame) f).getTitle().equals("Umfrage")).count() == 3);
		// the viewers share the list of forms: one fclose, as a single viewer gets it, closes all three
		ChatFixture.onEdt(() -> anna.handle("fclose\tUmfrage"));
		// Checked straight after the onEdt call returns, without an await.
		assertEquals(0, ChatFixture.windows("Umfrage"));
	}

	@Test(timeout = 60000)
	public void bannerIconsAndMarks() throws Exception {
		// bob logged in without banner=true, so his room frame has no banner, unlike anna's.
		assertEquals(null, bobs.banner);
		chat.console("banner", "Lobby", "http://example.org/werbung", "°R°Werbung");
		ChatFixture.await("banner", () -> ChatFixture.text(annas.banner).contains("Werbung"));
		// Clicking anna's banner opens its URL in the target _blank, seen through the printed
		// showDocument line.
		ChatFixture.post(new MouseEvent(annas.banner, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
		ChatFixture.await("click", () -> ChatFixture.printed(ChatFixture.out).contains("showDocument: http://example.org/werbung _blank"));

		chat.console("icon", "Lobby", "bob", "pics/stern.gif", "30");
		// An icon with a width adds two entries to bob's vector, the image and Integer 30, so its
		// size becomes 2.
		ChatFixture.await("icon", () -> icons(annas, 1).size() == 2);
		assertTrue(icons(annas, 1).contains(anna.getImage("pics/stern.gif")));
		assertEquals(Integer.valueOf(30), icons(annas, 1).elementAt(1));
		// the list paints an icon with its width
		HyperList.Content list = (HyperList.Content) ChatFixture.field(annas.lst, "inhalt");
		ChatFixture.onEdt(() -> list.paint(new BufferedImage(150, 150, BufferedImage.TYPE_INT_RGB).getGraphics()));
		// an icon without width behind one with width
		chat.console("icon", "Lobby", "bob", "pics/mond.gif");
		// An icon without a width adds only its image, so the size grows from 2 to 3.
		ChatFixture.await("second icon", () -> icons(annas, 1).size() == 3);
		// delicon removes only the named image: after mond goes the size is back to 2 and stern
		// stays. Removing stern then empties the vector, width included.
		chat.console("delicon", "Lobby", "bob", "pics/mond.gif");
		ChatFixture.await("second gone", () -> icons(annas, 1).size() == 2);
		assertTrue(icons(annas, 1).contains(anna.getImage("pics/stern.gif")));
		chat.console("delicon", "Lobby", "bob", "pics/stern.gif");
		ChatFixture.await("delicon", () -> icons(annas, 1).isEmpty());

		// special on must set the special mode in both lists; bob's plain line still reaches anna
		// as a public bob: an alle, and after off no (privat) text has appeared.
		chat.console("special", "Lobby", "bob", "on");
		ChatFixture.await("marked", () -> annas.lst.isInSpecialMode());
		ChatFixture.await("marked at bob", () -> bobs.lst.isInSpecialMode());
		ChatFixture.type(bobs, "an alle");
		ChatFixture.await("public", () -> ChatFixture.text(annas.ta).contains("bob: an alle"));
		chat.console("special", "Lobby", "bob", "off");
		ChatFixture.await("unmarked", () -> !annas.lst.isInSpecialMode());
		assertFalse(ChatFixture.text(annas.ta).contains("(privat)"));
	}

	/**
	 * Returns the element at index item of the icons Vector inside the list's inhalt field, which
	 * holds the icon entries for one list entry. Any exception from reading the fields is wrapped
	 * in a RuntimeException.
	 */
	private static Vector icons(GroupFrame gf, int item) {
		try {
			return (Vector) ((Vector) ChatFixture.field(ChatFixture.field(gf.lst, "inhalt"), "icons")).elementAt(item);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
