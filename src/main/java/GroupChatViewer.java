/*
 * Hosts GroupChat in a plain AWT Frame by acting as both its AppletStub and its AppletContext. The
 * constructor turns each name=value argument into an applet parameter, attaches the stub, then
 * calls init, shows the frame and calls start; closing the frame stops and destroys the applet and
 * exits the JVM. Code base and document base are both the location GroupChat was loaded from, so
 * images resolve there, and showDocument and showStatus only print to standard output.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Host des Applets GroupChat (die Rolle, die früher der Applet-Host des Browsers spielte): ein
 * Frame mit dem Applet, dazu AppletStub und AppletContext. Jedes Argument name=value ist ein
 * Applet-Parameter. Aufruf: java -cp target/classes GroupChatViewer host=localhost port=4711 group=Lobby
 */
public class GroupChatViewer implements AppletStub, AppletContext {

	Hashtable params = new Hashtable();
	// Code- und Dokumentbasis: das Verzeichnis mit GroupChat.class
	URL base = GroupChat.class.getProtectionDomain().getCodeSource().getLocation();
	GroupChat applet = new GroupChat();
	Frame frame = new Frame("GroupChat");

	public GroupChatViewer(String[] args) {
		for (int i = 0; i < args.length; i++) {
			int pos = args[i].indexOf('=');
			// pos > 0 skips arguments without '=' or starting with it; "a=b=c" maps a to "b=c",
			// and a repeated name keeps its last value.
			if (pos > 0) {
				params.put(args[i].substring(0, pos), args[i].substring(pos + 1));
			}
		}
		// The stub must be set before init, because the applet's getParameter calls are answered
		// through it.
		applet.setStub(this);
		frame.add("Center", applet);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				System.exit(0);
			}
		});
		applet.init();
		frame.setSize(460, 220);
		frame.setVisible(true);
		applet.start();
	}

	public static void main(String[] args) {
		new GroupChatViewer(args);
	}

	// AppletStub

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return base;
	}

	public URL getCodeBase() {
		return base;
	}

	public String getParameter(String name) {
		// Unknown names give null, which makes GroupChat.param fall back to its default.
		return (String) params.get(name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
	}

	// AppletContext

	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration getApplets() {
		Vector v = new Vector();
		v.addElement(applet);
		return v.elements();
	}

	public void showDocument(URL url) {
		showDocument(url, "_self");
	}

	// es gibt hier keinen Browser
	public void showDocument(URL url, String target) {
		System.out.println("showDocument: " + url + " " + target);
	}

	public void showStatus(String status) {
		System.out.println("showStatus: " + status);
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator getStreamKeys() {
		return new Vector().iterator();
	}
}
