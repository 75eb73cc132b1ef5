/*
 * Drives GroupChat's registration and profile-editing form end to end by clicking buttons, filling
 * fields through ChatFixture.onEdt and waiting for the form's answer text. openForm picks the
 * register or editData button and waits for a JoinFrame with the matching title. send clicks its
 * send button and waits for an exact answer, and register combines both to create a user whose
 * e-mail is the lower-cased nick at example.org and whose real name is the nick plus Muster. The
 * ClassRule gives all tests one ChatFixture instance, and the tests register distinct nicks
 * (Carla, Ida, Jana).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;

import org.junit.ClassRule;
import org.junit.Test;

public class RegistrationTest {

	@ClassRule
	public static ChatFixture chat = new ChatFixture();

	/**
	 * Only the exact title Registrieren clicks the register button; any other title clicks
	 * editData. The wait needs joinFrame to be non-null, showing and carrying that title, so a
	 * hidden frame or one left from an earlier call does not satisfy it.
	 */
	private static JoinFrame openForm(GroupChat gc, String title) {
		ChatFixture.click(title.equals("Registrieren") ? gc.register : gc.editData);
		ChatFixture.await(title, () -> gc.joinFrame != null && gc.joinFrame.isShowing() && gc.joinFrame.getTitle().equals(title));
		return gc.joinFrame;
	}

	/**
	 * The answer label must equal expectedAnswer exactly; any other answer leaves the await
	 * condition false.
	 */
	private static void send(JoinFrame form, String expectedAnswer) {
		ChatFixture.click(form.send);
		ChatFixture.await(expectedAnswer, () -> form.answer.getText().equals(expectedAnswer));
	}

	private static void register(GroupChat gc, String nick, String password, String city) {
		JoinFrame form = openForm(gc, "Registrieren");
		// Both password fields get the same value, because the form rejects differing passwords,
		// as formChecksItsFieldsBeforeSending shows.
		ChatFixture.onEdt(() -> {
			form.nick.setText(nick);
			form.eMail.setText(nick.toLowerCase() + "@example.org");
			form.passwd.setText(password);
			form.passwdRe.setText(password);
			form.realName.setText(nick + " Muster");
			form.homeCity.setText(city);
		});
		send(form, "Registration erfolgreich!");
		// After a successful registration the form is expected to close by itself, which lets the
		// next openForm call open a new one.
		ChatFixture.await("form closed", () -> !form.isDisplayable());
	}

	@Test(timeout = 60000)
	public void registerLoginAndEditProfile() {
		GroupChat gc = chat.viewer();
		register(gc, "Carla", "geheim", "Bremen");
		assertEquals("Carla", gc.nick.getText());
		assertFalse(gc.edit);

		ChatFixture.enter(gc, "Carla", "geheim", "Lobby");
		ChatFixture.await("logged in", () -> ChatFixture.frame(gc, "Lobby") != null);
		// The edit form shows the stored data: the nick is read-only, and the city and e-mail come
		// back as registered. ChatServer's data reply sends the nick and the fields from e-mail
		// onward, without the password.
		JoinFrame form = openForm(gc, "Daten ändern");
		assertEquals("Carla", form.nick.getText());
		assertFalse(form.nick.isEditable());
		assertEquals("Bremen", form.homeCity.getText());
		assertEquals("carla@example.org", form.eMail.getText());

		// A wrong old password gets the same text as a wrong login password; ChatServer.reg sends
		// Falsches Passwort when the stored password differs from the old one given.
		ChatFixture.onEdt(() -> form.passwdOld.setText("falsch"));
		send(form, "Falsches Passwort");
		ChatFixture.onEdt(() -> {
			form.passwdOld.setText("geheim");
			form.passwd.setText("neu");
			form.passwdRe.setText("neu");
			form.homeCity.setText("Hamburg");
		});
		send(form, "Daten erfolgreich geändert!");
		ChatFixture.await("form closed", () -> !form.isDisplayable());
		// The form opened again shows Hamburg, so the change is read back from the stored data and
		// not from the closed form.
		assertEquals("Hamburg", openForm(gc, "Daten ändern").homeCity.getText());
		ChatFixture.close(ChatFixture.window(JoinFrame.class, "Daten ändern"));
	}

	@Test(timeout = 60000)
	public void formChecksItsFieldsBeforeSending() {
		GroupChat gc = chat.viewer();
		JoinFrame form = openForm(gc, "Registrieren");
		ChatFixture.click(form.send);
		ChatFixture.await("45", () -> form.answer.getText().equals("Bitte Nick, E-Mail und beide Passwörter angeben"));
		ChatFixture.onEdt(() -> {
			form.nick.setText("Hugo");
			form.eMail.setText("hugo@example.org");
			form.passwd.setText("eins");
			form.passwdRe.setText("zwei");
		});
		// the form answers on its own, and clears both fields after the answer
		ChatFixture.click(form.send);
		// An empty onEdt call serves as a barrier so the click's event-thread work has run before
		// the answer and the cleared fields are read; no server reply is awaited here.
		ChatFixture.onEdt(() -> { });
		assertEquals("Die Passwörter sind verschieden", form.answer.getText());
		assertEquals("", form.passwd.getText());
		assertEquals("", form.passwdRe.getText());

		// only one form at a time; closing it by its frame allows the next one
		ChatFixture.click(gc.register);
		// With a form already open, clicking register must leave exactly one window titled
		// Registrieren.
		ChatFixture.onEdt(() -> { });
		assertEquals(1, ChatFixture.windows("Registrieren"));
		ChatFixture.close(form);
		assertFalse(gc.edit);
		ChatFixture.close(openForm(gc, "Registrieren"));
	}

	@Test(timeout = 60000)
	public void passwordsAreCheckedAtLoginRegistrationAndEdit() {
		GroupChat gc = chat.viewer();
		register(gc, "Ida", "pw1", "Kiel");

		// Registering ida after Ida must fail, because ChatServer keys its users by the
		// lower-cased nick.
		JoinFrame again = openForm(gc, "Registrieren");
		ChatFixture.onEdt(() -> {
			again.nick.setText("ida");
			again.eMail.setText("x@example.org");
			again.passwd.setText("x");
			again.passwdRe.setText("x");
		});
		send(again, "Der Nick ist schon registriert");
		ChatFixture.close(again);

		// An empty password is wrong for a registered nick, because ChatServer.login compares the
		// stored password exactly. The status is then cleared so the next await cannot match the
		// earlier text.
		ChatFixture.enter(gc, "Ida", "", "Lobby");
		ChatFixture.await("no password", () -> gc.status.getText().equals("Falsches Passwort"));
		ChatFixture.onEdt(() -> gc.status.setText(""));
		ChatFixture.enter(gc, "Ida", "pw2", "Lobby");
		ChatFixture.await("wrong password", () -> gc.status.getText().equals("Falsches Passwort"));
		// A refused login opens no room frame.
		assertTrue(gc.frames.isEmpty());
		ChatFixture.enter(gc, "Ida", "pw1", "Lobby");
		ChatFixture.await("logged in", () -> ChatFixture.frame(gc, "Lobby") != null);

		JoinFrame form = openForm(gc, "Daten ändern");
		ChatFixture.click(form.send);
		ChatFixture.await("46", () -> form.answer.getText().equals("Bitte das alte Passwort angeben"));
		ChatFixture.onEdt(() -> {
			form.passwdOld.setText("pw1");
			form.passwd.setText("pw2");
			form.passwdRe.setText("pw2");
		});
		send(form, "Daten erfolgreich geändert!");

		// the viewer ends; once the server has let it go, a new one needs the new password
		GroupFrame olgas = ChatFixture.frame(chat.login("Olga", "Lobby"), "Lobby");
		ChatFixture.onEdt(() -> {
			try {
				// Any exception from closing gc.out is swallowed; the test waits only for the
				// server's reaction.
				gc.out.close();
			} catch (Exception e) {
			}
		});
		ChatFixture.await("Ida gone", () -> ChatFixture.text(olgas.ta).contains("*** Ida verlässt den Raum"));
		GroupChat next = chat.viewer();
		// Had the old connection still been online, ChatServer would answer Der Nick ist schon
		// online before any password check.
		ChatFixture.enter(next, "Ida", "pw1", "Lobby");
		ChatFixture.await("old password", () -> next.status.getText().equals("Falsches Passwort"));
		ChatFixture.enter(next, "Ida", "pw2", "Lobby");
		ChatFixture.await("new password", () -> ChatFixture.frame(next, "Lobby") != null);
	}

	@Test(timeout = 60000)
	public void guestsChatWithoutProfile() {
		// Paul logs in without registering, so the data request gets the not-registered error in
		// the status line instead of a form.
		GroupChat paul = chat.login("Paul", "Halle");
		ChatFixture.click(paul.editData);
		ChatFixture.await("not registered", () -> paul.status.getText().equals("Der Nick ist nicht registriert"));

		GroupChat jana = chat.viewer();
		register(jana, "Jana", "pw", "Ulm");
		ChatFixture.enter(jana, "Jana", "pw", "Halle");
		ChatFixture.await("Jana in Halle", () -> ChatFixture.frame(jana, "Halle") != null);
		GroupFrame pauls = ChatFixture.frame(paul, "Halle");
		// a right click on a member, as HyperList reports it
		ChatFixture.onEdt(() -> pauls.actionPerformed(new ActionEvent(pauls.lst, 0, "rJana", 0)));
		// The expected text matches ChatServer's /w answer: the profile fields other than password
		// and e-mail, skipping empty ones and joined by comma and space, give nick, real name and
		// city.
		ChatFixture.await("profile", () -> ChatFixture.text(pauls.ta).contains("*** Jana, Jana Muster, Ulm"));
		ChatFixture.onEdt(() -> pauls.actionPerformed(new ActionEvent(pauls.lst, 0, "rPaul", 0)));
		// For an unregistered member the same lookup yields the nick followed by ist nicht
		// registriert.
		ChatFixture.await("guest", () -> ChatFixture.text(pauls.ta).contains("*** Paul ist nicht registriert"));
	}
}
