/*
 * Stand-in for the applet host: the part of a browser's Java plug-in that shows an applet. It puts
 * the applet in a 640x480 frame, made visible before init() and start(), hands it an AppletStub
 * (the code base, the page's parameters) and an AppletContext (audio clips), and calls stop() when
 * the window closes. The code base is a folder or a URL; the placeholder folder codebase/ is the
 * default.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

public class AppletHost implements AppletStub, AppletContext {
	static final String DEFAULT_CODEBASE = "codebase";

	final Applet applet;
	final URL codeBase;
	final String id;
	final Frame frame;

	AppletHost(Applet applet, URL codeBase, String id) {
		this.applet = applet;
		this.codeBase = codeBase;
		this.id = id;
		frame = new Frame("Applet");
		applet.setPreferredSize(new Dimension(640, 480));
		frame.add(applet);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
	}

	/**
	 * Starts the game as a browser does for its page: java AppletHost [codebase [id]], with the
	 * code base a folder or a URL (codebase/ by default).
	 */
	public static void main(String[] args) throws MalformedURLException {
		start(new Main(), args.length > 0 ? args[0] : DEFAULT_CODEBASE, args.length > 1 ? args[1] : null);
	}

	/** Shows the applet's frame, then calls init() and start() as a browser does. */
	static AppletHost start(Applet applet, String codeBase, String id) throws MalformedURLException {
		AppletHost host = new AppletHost(applet, codeBaseUrl(codeBase), id);
		applet.setStub(host);
		host.frame.pack();
		host.frame.setVisible(true);
		applet.init();
		applet.validate();
		applet.start();
		return host;
	}

	/** A URL as it is, or a folder; either way ending in '/', as a code base does. */
	static URL codeBaseUrl(String codeBase) throws MalformedURLException {
		String url = codeBase.contains("://") ? codeBase : new File(codeBase).getAbsoluteFile().toURI().toString();
		return new URL(url.endsWith("/") ? url : url + "/");
	}

	/** The window closes: stop(), as a browser calls it on leaving the page. */
	void close() {
		applet.stop();
		frame.dispose();
	}

	public boolean isActive() {
		return frame.isDisplayable();
	}

	public URL getDocumentBase() {
		return codeBase;
	}

	public URL getCodeBase() {
		return codeBase;
	}

	public String getParameter(String name) {
		return name.equalsIgnoreCase("id") ? id : null;
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
	}

	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.singletonList(applet));
	}

	public void showDocument(URL url) {
	}

	public void showDocument(URL url, String target) {
	}

	public void showStatus(String status) {
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return Collections.emptyIterator();
	}
}
