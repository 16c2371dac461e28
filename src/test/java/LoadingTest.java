/*
 * Tests resource loading end to end, plus the high score kept in a cookie. Each loading case opens
 * a real frame through AppletHost, points the static AppLoader.baseUrl at that host's code base,
 * starts loading and polls AppLoader.getLoadState until it settles. The cases expect state 0 after
 * a full load and -2 when the archive is absent or damaged. AppLoader's fields are static, so what
 * one case loads stays visible to later cases.
 */
import static org.junit.Assert.*;

import java.applet.Applet;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Properties;

import org.junit.Test;

public class LoadingTest {
	/** Starts the loader on an applet in the host, with the given code base, and waits for its end. */
	static int load(String codeBase) throws Exception {
		AppletHost host = AppletHost.start(new Applet() {}, codeBase, "test");
		try {
			// This is set before startLoading so the load reads this case's code base rather than
			// whatever an earlier case left in the static field.
			AppLoader.baseUrl = host.getCodeBase();
			AppLoader.startLoading(host.applet);
			// The poll is capped at 1200 sleeps of 50 ms, about a minute. A load that never
			// settles returns some other state, which fails the caller's assertEquals instead of
			// hanging.
			for (int i = 0; i < 1200 && AppLoader.getLoadState() != 0 && AppLoader.getLoadState() != -2; i++)
				Thread.sleep(50);
			return AppLoader.getLoadState();
		} finally {
			// The frame is disposed even when loading throws, so failed cases leave no windows
			// open.
			host.frame.dispose();
		}
	}

	@Test
	public void placeholderCodeBaseLoadsEveryImageAndFont() throws Exception {
		assertEquals(0, load(AppletHost.DEFAULT_CODEBASE));
		// Every non-private field is read with get(null), as a static field.
		for (java.lang.reflect.Field field : AppLoader.class.getDeclaredFields()) {
			if (java.lang.reflect.Modifier.isPrivate(field.getModifiers()))
				continue;
			Object value = field.get(null);
			if (field.getType() == Picture.class || field.getType() == BitmapFont.class)
				assertNotNull(field.getName(), value);
			if (value instanceof Object[])
				for (int i = 0; i < ((Object[]) value).length; i++)
					if (value != AppLoader.effectFrames || i != 3) // the one slot the loader leaves empty
						assertNotNull(field.getName() + i, ((Object[]) value)[i]);
		}
		// The font table the placeholder data writes covers glyphs 32 to 126, so 'A' (65) must be
		// filled in.
		for (BitmapFont font : new BitmapFont[] { AppLoader.bankA, AppLoader.bankB[7], AppLoader.bankC }) {
			assertNotNull(font.glyphs['A']);
			for (Picture page : font.pageImages)
				assertNotNull(page);
		}
	}

	@Test
	public void missingOrDamagedArchiveEndsAtMinusTwo() throws Exception {
		File folder = Files.createTempDirectory("codebase").toFile();
		assertEquals(-2, load(folder.getPath()));
		byte[] archive = Files.readAllBytes(new File(AppletHost.DEFAULT_CODEBASE, "monkey.csd").toPath());
		// XOR with 0x55 always changes the byte, so the copy differs from the good archive in
		// exactly one place.
		archive[archive.length / 2] ^= 0x55;
		Files.write(new File(folder, "monkey.csd").toPath(), archive);
		assertEquals(-2, load(folder.getPath()));
	}

	@Test
	public void highScoreWrittenByOneStoreIsReadByTheNext() throws Exception {
		File cookies = File.createTempFile("cookies", "");
		System.setProperty("cookie.file", cookies.getPath());
		Applet applet = new Applet() {};
		Locale locale = Locale.getDefault();
		// The cookie is written under a German default locale. JSObject only puts a cookie in the
		// file when its expiry parses as an English date, so a locale-dependent date would leave
		// it a session cookie.
		Locale.setDefault(Locale.GERMANY);
		try {
			new CookieStore(applet, "monkey").setHighScore(4321);
		} finally {
			Locale.setDefault(locale);
		}
		// JSObject's session properties are static, so this read would succeed even for a session
		// cookie. Only the file check below proves the value outlived the session.
		assertEquals(4321, new CookieStore(applet, "monkey").getHighScore());
		Properties kept = new Properties();
		try (FileInputStream in = new FileInputStream(cookies)) {
			kept.load(in);
		}
		assertNotNull("an expiry the browser reads keeps the cookie past its session", kept.getProperty("monkey"));
	}
}
