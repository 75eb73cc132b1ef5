import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/**
 * Startet den Stand-in-Server als eigenen Prozess (als Regel je Testklasse oder je Test) und die
 * Viewer im Testprozess, wie ein Benutzer sie startet, und bedient deren Elemente über die
 * AWT-Ereigniswarteschlange.
 */
class ChatFixture extends ExternalResource {

	int port;
	Process server;
	final StringBuffer serverOut = new StringBuffer();
	Writer console;
	// was die Viewer auf der Standardausgabe und -fehlerausgabe schreiben
	static final ByteArrayOutputStream out = tee(false);
	static final ByteArrayOutputStream err = tee(true);

	protected void before() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ChatServer.java", "" + port)
				.redirectErrorStream(true).start();
		console = new OutputStreamWriter(server.getOutputStream(), StandardCharsets.UTF_8);
		Thread reader = new Thread(() -> {
			try (BufferedReader r = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8))) {
				for (String line; (line = r.readLine()) != null;) {
					serverOut.append(line).append('\n');
				}
			} catch (Exception e) {
			}
		});
		reader.setDaemon(true);
		reader.start();
		await("server started", () -> serverOut.indexOf("ChatServer auf") >= 0);
	}

	static ByteArrayOutputStream tee(boolean toErr) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream original = toErr ? System.err : System.out;
		PrintStream both = new PrintStream(original, true) {
			public void write(byte[] b, int off, int len) {
				super.write(b, off, len);
				synchronized (buffer) {
					buffer.write(b, off, len);
				}
			}
		};
		if (toErr) {
			System.setErr(both);
		} else {
			System.setOut(both);
		}
		return buffer;
	}

	static String printed(ByteArrayOutputStream buffer) {
		synchronized (buffer) {
			return buffer.toString(StandardCharsets.UTF_8);
		}
	}

	protected void after() {
		server.destroy();
		for (Frame f : Frame.getFrames()) {
			f.dispose();
		}
	}

	/** Eine Zeile auf der Standardeingabe des Servers; Felder durch Tabulator getrennt. */
	void console(String... fields) throws Exception {
		console.write(String.join("\t", fields) + "\n");
		console.flush();
	}

	GroupChat viewer(String... params) {
		String[] args = new String[params.length + 1];
		args[0] = "port=" + port;
		System.arraycopy(params, 0, args, 1, params.length);
		GroupChat[] gc = new GroupChat[1];
		onEdt(() -> gc[0] = new GroupChatViewer(args).applet);
		return gc[0];
	}

	/**
	 * Ein neuer Viewer, der sich über das Login-Panel anmeldet und wartet, bis sein Raumfenster ihn
	 * selbst listet: die Mitglieder kommen erst, wenn das Fenster fertig aufgebaut ist.
	 */
	GroupChat login(String nick, String room, String... params) {
		GroupChat gc = viewer(params);
		enter(gc, nick, "", room);
		await(nick + " in " + room, () -> frame(gc, room) != null && Arrays.asList(frame(gc, room).lst.getItems()).contains(nick));
		return gc;
	}

	static void enter(GroupChat gc, String nick, String password, String room) {
		onEdt(() -> {
			gc.nick.setText(nick);
			gc.passwd.setText(password);
			gc.room.setText(room);
		});
		click(gc.login);
	}

	static GroupFrame frame(GroupChat gc, String room) {
		return (GroupFrame) gc.frames.get(room);
	}

	/** Drückt einen Knopf (oder Enter in einem Textfeld mit dem Text text). */
	static void click(Component c, String... text) {
		String command = text.length > 0 ? text[0] : "";
		post(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, command));
	}

	/** Tippt eine Zeile in das Eingabefeld eines Raumfensters und drückt Enter. */
	static void type(GroupFrame gf, String line) {
		onEdt(() -> gf.tf.setText(line));
		click(gf.tf, line);
		onEdt(() -> { });
	}

	static void close(Frame f) {
		post(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
		onEdt(() -> { });
	}

	static void post(java.awt.AWTEvent e) {
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
	}

	static void onEdt(Runnable r) {
		try {
			EventQueue.invokeAndWait(r);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Das offene Fenster mit diesem Titel und dieser Klasse, das zuletzt geöffnet wurde. */
	static <T extends Frame> T window(Class<T> type, String title) {
		Frame[] frames = Frame.getFrames();
		for (int i = frames.length - 1; i >= 0; i--) {
			if (type.isInstance(frames[i]) && frames[i].isDisplayable() && frames[i].getTitle().equals(title)) {
				return type.cast(frames[i]);
			}
		}
		return null;
	}

	static int windows(String title) {
		int n = 0;
		for (Frame f : Frame.getFrames()) {
			if (f.isDisplayable() && f.getTitle().equals(title)) {
				n++;
			}
		}
		return n;
	}

	/** Das n-te Element der Klasse type im Fenster, in der Reihenfolge des Aufbaus. */
	static <T extends Component> T find(Container c, Class<T> type, int n) {
		int[] count = {n};
		return type.cast(search(c, type, count));
	}

	private static Component search(Container c, Class<?> type, int[] count) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && count[0]-- == 0) {
				return child;
			}
			if (child instanceof Container) {
				Component found = search((Container) child, type, count);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String text(TextPanel tp) {
		return tp.getText(false);
	}

	static Object field(Object o, String name) throws Exception {
		Class<?> c = o.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			}
		}
	}

	static void await(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}

	/** Wartet, bis der Server alles Vorige verarbeitet hat: ein Satz an sich selbst kommt zurück. */
	static void settle(GroupChat gc, String room) {
		String mark = "mark" + System.nanoTime();
		type(frame(gc, room), mark);
		await(mark, () -> text(frame(gc, room).ta).contains(mark));
	}
}
