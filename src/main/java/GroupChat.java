/*
 * Runs the chat client as an applet: a login panel collects nick, password and room, connect opens
 * one socket to the host and port parameters, and a reader thread decodes each UTF message by its
 * first tab-separated field and routes it to room, private, form, vote or flexible windows. Every
 * outgoing request goes through the synchronized write. Open room windows are kept per room name
 * in frames, and leave stores each window's scroll speed and bounds in geometry so that a later
 * open reuses them. The edit flag is set when a registration or data form opens and blocks both
 * form buttons from opening another.
 */
import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Das Chat-Applet: Login-Panel, Verbindung zum Server und ein Lese-Thread, der die Nachrichten des
 * Servers an die Fenster (GroupFrame, PrivateFrame, JoinFrame, VoteFrame, FlexibleFrame) verteilt.
 */
public class GroupChat extends Applet implements Runnable {

	// Trennzeichen zwischen den Feldern einer Nachricht
	public static String sep = "\t";
	/**
	 * Set in init, so with several applets in one JVM it refers only to the most recently
	 * initialized one.
	 */
	public static GroupChat lastInstance;

	public TextField nick;
	/**
	 * Own nick as confirmed by the server, taken from each open message; it stays null until the
	 * first room opens, which keeps the edit-data button inert.
	 */
	public String nk;
	public boolean edit = false;

	Container loginPanel;
	TextField passwd;
	TextField room;
	Button login;
	Button register;
	Button editData;
	Label status;

	DataInputStream in;
	DataOutputStream out;
	// offene Raumfenster und die beim Verlassen gemerkte Geometrie, je Gruppenname
	Hashtable frames = new Hashtable();
	/**
	 * Per room name an int[] of scroll speed, width, height, x and y, written by leave and read
	 * when that room opens again.
	 */
	Hashtable geometry = new Hashtable();
	JoinFrame joinFrame;

	private static final String[] translations = {
		"Betreten", "Raum", "Registrieren", "Nick", "Passwort", "Raum: ",
		"Bitte einen Nick eingeben", "Keine Verbindung zum Server", "(privat) ", "Verbindung beendet",
		"", "betritt", "", "", "", "", "", "Jemand hat den Raum betreten!", "Daten ändern", "Ändern",
		"Nick, E-Mail und Passwort müssen angegeben werden.",
		"Das Passwort bitte zweimal gleich eingeben.",
		"Alle übrigen Angaben sind freiwillig.",
		"Wunsch-", "E-Mail", "Altes Passwort", "Passwort", "Passwort wiederholen", "Name",
		"Geburtstag", "Alter", "Geschlecht", "Land", "Stadt", "Beziehung", "Hobbys", "Beruf",
		"Über mich", "männlich", "weiblich",
		"Single", "Vergeben", "Verheiratet", "Geschieden", "Verwitwet",
		"Bitte Nick, E-Mail und beide Passwörter angeben", "Bitte das alte Passwort angeben",
		"Die Passwörter sind verschieden", "Daten werden gesendet ...", "",
		"Nur private Nachrichten", "Alle Nachrichten", "Nur wichtige Nachrichten", "Wahl: ",
		"Kandidat wählen", "Ihre Stimmen", "Abschicken", "Dafür", "Dagegen", "Sie haben noch ",
		" Gegen- und ", " Pro-Stimmen."
	};

	// Unter JDK 17 hängt die Eingabemethode eines Textfelds Listener an dessen Fenster; dann gibt
	// AWT dem Fenster kein WINDOW_DESTROY mehr an handleEvent. Das wird hier nachgeholt.
	static {
		// The listener receives window events of every window in the process, not only this
		// applet's.
		Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
			public void eventDispatched(AWTEvent e) {
				Window w = (Window) e.getSource();
				// Only windows that have listeners are handled, because AWT still delivers
				// WINDOW_DESTROY itself to the others and posting here would deliver it twice.
				if (e.getID() == WindowEvent.WINDOW_CLOSING && w.getWindowListeners().length > 0) {
					w.postEvent(new Event(w, Event.WINDOW_DESTROY, null));
				}
			}
		}, AWTEvent.WINDOW_EVENT_MASK);
	}

	public void init() {
		lastInstance = this;
		// JoinFrame gets the separator before any form can be built.
		JoinFrame.sep = sep;
		setLayout(new BorderLayout());

		nick = new TextField(12);
		passwd = new TextField(12);
		passwd.setEchoChar('*');
		room = new TextField(param("group", "Lobby"), 12);
		login = new Button(getTranslation(0));
		register = new Button(getTranslation(2));
		editData = new Button(getTranslation(18));
		status = new Label("");

		// The grid has two columns, so the labels and fields pair up row by row and the three
		// buttons and the status label fill the last two rows; turnOffTransPanel may later swap
		// this panel for a plain Panel.
		loginPanel = new TransPanel2(new GridLayout(0, 2, 4, 4));
		loginPanel.add(new Label(getTranslation(3)));
		loginPanel.add(nick);
		loginPanel.add(new Label(getTranslation(4)));
		loginPanel.add(passwd);
		loginPanel.add(new Label(getTranslation(1)));
		loginPanel.add(room);
		loginPanel.add(login);
		loginPanel.add(register);
		loginPanel.add(editData);
		loginPanel.add(status);
		add("Center", loginPanel);
	}

	/**
	 * Falls back only when the parameter is absent; an empty value is returned unchanged.
	 */
	String param(String name, String def) {
		String s = getParameter(name);
		return s == null ? def : s;
	}

	public boolean action(Event evt, Object arg) {
		if (evt.target == login) {
			String n = nick.getText().trim();
			// A nick made only of spaces trims to empty and is rejected before any connection is
			// opened.
			if (n.length() == 0) {
				status.setText(getTranslation(6));
			} else if (connect()) {
				// Fields in order: the command, the trimmed nick, the password passed through XOR,
				// and the trimmed room.
				write("login" + sep + n + sep + XOR(passwd.getText().trim(), "") + sep + room.getText().trim());
			}
			return true;
		} else if (evt.target == register) {
			// immer nur ein Formular zur Zeit
			if (!edit) {
				edit = true;
				joinFrame = new JoinFrame(this, true, null);
			}
			return true;
		} else if (evt.target == editData) {
			// nk is set only after an open message, so data can be requested only once logged in;
			// the server's answer is the data message that handle turns into the edit form.
			if (!edit && nk != null) {
				write("data");
			}
			return true;
		}
		return super.action(evt, arg);
	}

	/**
	 * Baut die Verbindung auf, falls noch keine besteht, und startet den Lese-Thread.
	 */
	synchronized boolean connect() {
		// out doubles as the connection flag: it is null before the first connect and run sets it
		// back to null when the stream ends, so a later login opens a new socket.
		if (out == null) {
			try {
				// A non-numeric port throws NumberFormatException, which the catch also turns into
				// the offline status text.
				Socket socket = new Socket(param("host", "localhost"), Integer.parseInt(param("port", "4711")));
				in = new DataInputStream(socket.getInputStream());
				out = new DataOutputStream(socket.getOutputStream());
				// The reader starts only after both streams exist, since handle may write while
				// reacting to a message.
				new Thread(this).start();
			} catch (Exception e) {
				status.setText(getTranslation(7));
				return false;
			}
		}
		return true;
	}

	/**
	 * Synchronized on the applet like connect, so two threads never interleave bytes of different
	 * messages. An IOException, a NullPointerException while out is null, or a message over
	 * writeUTF's 65535-byte limit only shows the offline text.
	 */
	synchronized void write(String msg) {
		try {
			out.writeUTF(msg);
			out.flush();
		} catch (Exception e) {
			status.setText(getTranslation(7));
		}
	}

	public void send(String gname, String msg) {
		// Removes one trailing newline: "hi\n" becomes "hi", while "hi\n\n" keeps one newline.
		if (msg.endsWith("\n")) {
			msg = msg.substring(0, msg.length() - 1);
		}
		write("msg" + sep + gname + sep + msg);
	}

	public void leave(String gname, int scrollSpeed, int width, int height, int x, int y) {
		// Geometry is stored before the frame is forgotten, so the next open of this room rebuilds
		// the window with the same size and place.
		geometry.put(gname, new int[] {scrollSpeed, width, height, x, y});
		frames.remove(gname);
		write("leave" + sep + gname);
	}

	public void reg(String data) {
		if (connect()) {
			write("reg" + sep + data);
		}
	}

	public void sendElection(String topic, String[] names, int[] votes) {
		String s = "vote" + sep + topic;
		// names and votes are parallel arrays; names {a, b} with votes {1, -1} under topic T yield
		// vote, T, a, 1, b, -1 joined by tabs.
		for (int i = 0; i < names.length; i++) {
			s += sep + names[i] + sep + votes[i];
		}
		write(s);
	}

	public void sendFlexibleFrame(String actionString, String values) {
		write("fframe" + sep + actionString + sep + values);
	}

	public void showURL(String url, String target) {
		try {
			getAppletContext().showDocument(new URL(url), target);
		} catch (Exception e) {
			System.err.println(e);
		}
	}

	public String getTranslation(int i) {
		// Indexes the fixed table; an index outside it throws ArrayIndexOutOfBoundsException.
		return translations[i];
	}

	public Image getImage(String name) {
		return getImage(getCodeBase(), name);
	}

	public static String replace(String s, String from, String to) {
		// Replaces every literal occurrence; from is not read as a regular expression.
		return s.replace(from, to);
	}

	public static String insert(String s, String what, int pos) {
		// pos must lie between 0 and s.length(); insert("abc", "X", 1) gives "aXbc".
		return s.substring(0, pos) + what + s.substring(pos);
	}

	/**
	 * Verknüpft jedes Zeichen mit den Zeichen des Schlüssels der Reihe nach; ein leerer Schlüssel
	 * lässt s unverändert.
	 */
	public static String XOR(String s, String key) {
		if (key.length() == 0) {
			return s;
		}
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// The key repeats cyclically: with a key of length 3, index 4 uses key.charAt(1),
			// since 4 % 3 is 1.
			c[i] ^= key.charAt(i % key.length());
		}
		return new String(c);
	}

	/**
	 * "/pp nick" öffnet ein privates Fenster mit nick; alles andere bleibt unbearbeitet.
	 */
	public static boolean visitMe(GroupChat gc, GroupFrame gf, Frame frame, TextPanel tp, String line) {
		// The space belongs to the prefix, so "/pp" alone is not handled; the name after it is
		// trimmed, and the own nick comes from gc.nk.
		if (line.startsWith("/pp ")) {
			new PrivateFrame(gc, gf, gc.nk, line.substring(4).trim());
			return true;
		}
		return false;
	}

	/**
	 * Liegen die schwergewichtigen Elemente des Login-Panels weiter auseinander, als das Panel hoch
	 * ist, wurden sie falsch platziert: dann kommen sie in ein normales Panel mit demselben Layout.
	 */
	public void turnOffTransPanel(int spread) {
		if (spread > loginPanel.getSize().height) {
			Panel p = new Panel(loginPanel.getLayout());
			Component[] c = loginPanel.getComponents();
			for (int i = 0; i < c.length; i++) {
				// Adding a component to another container removes it from its old parent, so this
				// moves each component out of loginPanel in its original order.
				p.add(c[i]);
			}
			remove(loginPanel);
			loginPanel = p;
			add("Center", p);
			// validate lays out the new panel; without it the moved components keep no valid
			// layout.
			validate();
		}
	}

	// Lese-Thread
	public void run() {
		try {
			while (true) {
				// The loop ends only when readUTF throws, including the EOFException raised when
				// the server closes the socket.
				String msg = in.readUTF();
				try {
					handle(msg);
				} catch (RuntimeException e) {
					// A failure in one message is logged with that message and the loop goes on
					// with the next.
					System.err.println("ERROR: " + msg + ": " + e);
				}
			}
		} catch (IOException e) {
		}
		// Clearing out lets the next login reconnect; every still-open room window is then told
		// that the connection ended.
		out = null;
		for (Enumeration e = frames.elements(); e.hasMoreElements();) {
			((GroupFrame) e.nextElement()).over(getTranslation(9));
		}
	}

	/**
	 * Verarbeitet eine Nachricht des Servers. Das letzte Feld nimmt jeweils den Rest auf.
	 */
	void handle(String msg) {
		// split takes sep as a regular expression, where a tab matches itself; a limit of 2 leaves
		// the rest of the message in one piece.
		String cmd = msg.split(sep, 2)[0];
		if (cmd.equals("error")) {
			status.setText(msg.split(sep, 2)[1]);
		} else if (cmd.equals("reg")) {
			// JoinFrame.action zeigt nach dem Senden noch "Daten werden gesendet ..." an; die Antwort
			// erst danach, sonst überschreibt jene Zeile sie
			try {
				// invokeAndWait on an empty task returns only after the event thread has handled
				// everything queued ahead of it.
				EventQueue.invokeAndWait(new Runnable() {
					public void run() {
					}
				});
			} catch (Exception e) {
			}
			// Assumes joinFrame was created by an earlier register click or data message.
			joinFrame.print(msg.split(sep, 2)[1]);
		} else if (cmd.equals("data")) {
			// A limit of -1 keeps trailing empty fields, so an empty last entry still reaches the
			// form in its position.
			String[] f = msg.split(sep, -1);
			Vector v = new Vector();
			for (int i = 1; i < f.length; i++) {
				v.addElement(f[i]);
			}
			edit = true;
			joinFrame = new JoinFrame(this, false, v);
		} else if (cmd.equals("vote")) {
			String[] f = msg.split(sep, -1);
			VoteFrame vf = new VoteFrame(Integer.parseInt(f[1]), Integer.parseInt(f[2]),
					Integer.parseInt(f[3]), f[4], this);
			// Fields 1 to 3 are numbers and 4 is the topic, followed by name/value pairs; with
			// eight fields the pair at 5 and 6 is read and the unpaired field 7 is ignored.
			for (int i = 5; i + 1 < f.length; i += 2) {
				vf.add(f[i], f[i + 1]);
			}
		} else if (cmd.equals("fframe")) {
			new FlexibleFrame(msg.split(sep, 2)[1], this);
		} else if (cmd.equals("fclose")) {
			FlexibleFrame.closeFFrame(msg.split(sep, 2)[1]);
		} else if (cmd.equals("fdata")) {
			// With limit 4 the text in f[3] may itself contain tabs.
			String[] f = msg.split(sep, 4);
			FlexibleFrame.sendStringToFFrame(f[1], Integer.parseInt(f[2]), f[3]);
		} else if (cmd.equals("open")) {
			String[] f = msg.split(sep, 3);
			nk = f[2];
			GroupFrame gf = (GroupFrame) frames.get(f[1]);
			if (gf == null) {
				int[] g = (int[]) geometry.get(f[1]);
				if (g == null) {
					// Used on a room's first open: scroll speed 40, 600 by 400 pixels at 50,50.
					g = new int[] {40, 600, 400, 50, 50};
				}
				gf = new GroupFrame(f[1], this, g[0], g[1], g[2], g[3], g[4],
						Integer.parseInt(param("imagemode", "0")), getParameter("background"),
						"true".equals(getParameter("banner")));
				frames.put(f[1], gf);
				gf.init();
			} else {
				// der Server schickt die Mitglieder neu
				gf.deleteAllMembers();
				gf.toFront();
			}
			// Runs for new and reused windows alike, after the member list has been cleared for
			// the server's resend.
			gf.began();
		} else {
			// alle übrigen Nachrichten gelten einem offenen Raum
			String[] f = msg.split(sep, cmd.equals("priv") ? 5 : cmd.equals("icon") ? -1 : 4);
			GroupFrame gf = (GroupFrame) frames.get(f[1]);
			if (gf == null) {
				// Messages for a room without an open window are dropped.
				return;
			}
			if (cmd.equals("add")) {
				gf.lst.addEntry(f[2], null, TextPanel.requestFont(0, 0, 0, gf.lst.STANDARDFONTSIZE));
			} else if (cmd.equals("del")) {
				gf.deleteMember(f[2]);
			} else if (cmd.equals("say")) {
				// The own nick is passed lower-cased; the room line is suppressed when either
				// filter is on.
				PrivateFrame.printAllSelfMode(f[2], nk.toLowerCase(), f[3]);
				if (!gf.privateOnly && !gf.importantOnly) {
					gf.print(f[2] + ": " + f[3]);
				}
			} else if (cmd.equals("priv")) {
				// "Bob,carl" becomes ", bob, carl,", so each name sits between a comma-space and a
				// comma.
				String recipients = (", " + replace(f[3], ",", ", ") + ",").toLowerCase();
				boolean printed = false;
				Vector v = PrivateFrame.getInstances();
				// Every non-self-mode private window is offered the line; printed becomes true if
				// any one of them shows it, and only otherwise does the room show it.
				for (int i = v.size() - 1; i >= 0; i--) {
					PrivateFrame pf = (PrivateFrame) v.elementAt(i);
					if (!pf.isInSelfMode()) {
						printed |= pf.print(f[2], recipients, f[4]);
					}
				}
				if (!printed) {
					gf.print(getTranslation(8) + f[2] + ": " + f[4]);
				}
				// Tab bietet dann die Antwort an
				if (!f[2].equalsIgnoreCase(nk)) {
					gf.addToMsgHistory("/p " + f[2] + ":");
				}
			} else if (cmd.equals("info")) {
				if (!gf.privateOnly) {
					// A limit of 3 keeps tabs inside the info text; only privateOnly hides these
					// lines, importantOnly does not.
					gf.print("*** " + msg.split(sep, 3)[2]);
				}
			} else if (cmd.equals("banner")) {
				if (gf.banner != null) {
					gf.banner.clear();
					gf.banner.print(f[3]);
					gf.banner.bannerURL = f[2];
				}
			} else if (cmd.equals("icon")) {
				// A fifth field that is not a number makes Integer.valueOf throw, which run logs.
				gf.addIcon(f[2], getImage(f[3]), f.length > 4 ? Integer.valueOf(f[4]) : null);
			} else if (cmd.equals("delicon")) {
				gf.delIcon(f[2], getImage(f[3]));
			} else if (cmd.equals("special")) {
				// Only the exact text "on" turns the special state on; anything else turns it off.
				gf.setSpecial(f[2], f[3].equals("on"));
			}
		}
	}
}
