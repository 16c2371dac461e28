/*
 * Stand-in for the browser's JavaScript bridge (netscape.javascript.JSObject), which the browser's
 * Java plug-in hands to an applet and which JDK 17 no longer has. Only what CookieStore calls is
 * here: the window, its document and document.cookie. The cookie jar behaves as a browser's does
 * (reading gives "name=value" pairs joined by "; ", setting "name=value; expires=..." stores or
 * replaces that one cookie, an expiry in the past removes it) and is kept in a file, so the next
 * start finds it: the system property cookie.file, by default ~/.applet-cookies. As in a browser,
 * a cookie with no expiry that it can read (an English date) is a session cookie: it is kept only
 * until the program ends, not in the file.
 */
package netscape.javascript;

import java.applet.Applet;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

public class JSObject {
	private static final Properties session = new Properties();
	private final boolean window;

	private JSObject(boolean window) {
		this.window = window;
	}

	public static JSObject getWindow(Applet applet) {
		return new JSObject(true);
	}

	public Object getMember(String name) {
		if (window && name.equals("document"))
			return new JSObject(false);
		if (!window && name.equals("cookie")) {
			StringBuilder cookie = new StringBuilder();
			Properties jar = load();
			jar.putAll(session);
			for (String key : jar.stringPropertyNames()) {
				if (cookie.length() > 0)
					cookie.append("; ");
				cookie.append(key).append('=').append(jar.getProperty(key));
			}
			return cookie.toString();
		}
		throw new RuntimeException("no member " + name);
	}

	public void setMember(String name, Object value) {
		if (window || !name.equals("cookie"))
			throw new RuntimeException("no member " + name);
		String[] parts = value.toString().split(";");
		int eq = parts[0].indexOf('=');
		if (eq < 0)
			return;
		String cookie = parts[0].substring(0, eq).trim();
		Properties jar = load();
		session.remove(cookie);
		jar.setProperty(cookie, parts[0].substring(eq + 1).trim());
		boolean expires = false;
		for (int i = 1; i < parts.length; i++) {
			String part = parts[i].trim();
			if (!part.toLowerCase().startsWith("expires="))
				continue;
			try {
				if (new SimpleDateFormat("EEE, dd-MMM-yy HH:mm:ss z", Locale.US).parse(part.substring(8)).before(new Date()))
					jar.remove(cookie);
				expires = true;
			} catch (java.text.ParseException e) {
				// a date the browser cannot read leaves a session cookie
			}
		}
		if (!expires)
			session.setProperty(cookie, (String) jar.remove(cookie));
		try (OutputStream out = new FileOutputStream(file())) {
			jar.store(out, null);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static File file() {
		return new File(System.getProperty("cookie.file", System.getProperty("user.home") + "/.applet-cookies"));
	}

	private static Properties load() {
		Properties jar = new Properties();
		if (file().exists()) {
			try (InputStream in = new FileInputStream(file())) {
				jar.load(in);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return jar;
	}
}
