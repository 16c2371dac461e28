/*
 * Checks engine parts one at a time, each on a setup of its own: a font glyph above code 127, a
 * particle aged past its sprite, a key's modifier bit, two threads blocked on a Semaphore, and the
 * legacy display drawing to the real screen. context lets font and particle code draw into a
 * BufferedImage with no window.
 */
import static org.junit.Assert.*;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import org.junit.Test;

/** The engine under the jobs: fonts, particles, input, the sound queues' lock and the legacy display. */
public class EngineTest {
	/** A drawing context over an image, as the 1.4+ display hands out. */
	static GraphicsWrapper context(BufferedImage image) {
		GraphicsWrapper g = new GraphicsWrapper(image.getWidth(), image.getHeight());
		g.graphics = image.getGraphics();
		return g;
	}

	@Test
	public void glyphsPastCode127LoadDrawAndMeasure() throws Exception {
		BitmapFont font = new BitmapFont();
		// one record: glyph 200 on page 0, at 0,0, 8 wide, 8 high, advancing 9
		font.load(new ByteArrayInputStream(new byte[] { 1, (byte) 200, 0, 0, 0, 8, 8, 9 }));
		font.pageImages[0] = new BufferedPicture(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
		byte[] text = font.toBytes("\u00c8\u00c8");
		font.drawText(context(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)), text, 0, 0);
		// Two glyphs that each advance 9 make 18 by both measures.
		assertEquals(18, font.measureText(text));
		assertEquals(18, font.measureLine(text));
	}

	@Test
	public void aParticleAnimatedPastTheLastSpriteIsNotDrawn() {
		BufferedImage sprites = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
		// one sprite, frames 0 to 3 by age
		ParticleEmitter emitter = new ParticleEmitter(8, new Picture[] { new BufferedPicture(sprites) }, 32, 32, 32, 32, 0, 1, 4);
		emitter.emitSpray(100, 100, 16, 1, 0, 0);
		// One long update ages the particle past its frames while it stays counted, so draw meets
		// a frame with no sprite.
		emitter.update(40000);
		assertEquals(1, emitter.count);
		assertEquals(1, emitter.particleData[7] >> 16);
		emitter.draw(context(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB)));
	}

	@Test
	public void theEqualsKeySetsItsBitUntilReleased() {
		InputState input = new InputState(16);
		Canvas source = new Canvas();
		input.keyPressed(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_EQUALS, '='));
		assertEquals(0x200, input.modifiers);
		input.keyReleased(new KeyEvent(source, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_EQUALS, '='));
		assertEquals(0, input.modifiers);
	}

	@Test
	public void twoPlacesGivenBackWakeTwoWaiters() throws Exception {
		Semaphore places = new Semaphore();
		Thread[] waiters = new Thread[2];
		for (int i = 0; i < 2; i++) {
			waiters[i] = new Thread(() -> {
				try {
					places.acquire();
				} catch (InterruptedException e) {
					// ends the waiter
				}
			});
			waiters[i].start();
		}
		// Both waiters must be parked in acquire before any release, or one could take a place
		// without blocking and the wake-up would go untested.
		for (Thread waiter : waiters)
			while (waiter.getState() != Thread.State.WAITING)
				Thread.sleep(1);
		// both places are given back before a woken waiter can take one
		synchronized (places) {
			places.release();
			places.release();
		}
		for (Thread waiter : waiters) {
			// A time limit on join turns a lost wake-up into a failed assertion rather than a hung
			// test.
			waiter.join(2000);
			assertFalse("a waiter is still blocked", waiter.isAlive());
		}
	}

	@Test
	public void theLegacyDisplayShowsTheCanvasDrawnAndWaitsForTheScreen() throws Exception {
		// legacyMode is static, so it is saved here and put back in finally for later tests.
		boolean legacy = ConsoleBanner.legacyMode;
		ConsoleBanner.legacyMode = true;
		AppletHost host = AppletHost.start(new DisplayApplet(), AppletHost.DEFAULT_CODEBASE, "test");
		try {
			assertFalse("no screen yet", new DoubleBufferRenderer(new DisplayApplet()).isReady());
			DoubleBufferRenderer display = new DoubleBufferRenderer((DisplayApplet) host.applet);
			Point corner = host.applet.getLocationOnScreen();
			Robot robot = new Robot();
			// Repaints red up to 100 times, 50 ms apart, until the Robot reads red at the middle
			// of the 640 by 480 area, giving the frame about five seconds to reach the screen.
			for (int i = 0; i < 100 && !robot.getPixelColor(corner.x + 320, corner.y + 240).equals(Color.red); i++) {
				Graphics2 g = display.createContext();
				g.setColor(Color.red);
				g.fillRect(0, 0, 640, 480);
				assertTrue(display.isReady());
				Thread.sleep(50);
			}
			assertEquals(Color.red, robot.getPixelColor(corner.x + 320, corner.y + 240));
		} finally {
			ConsoleBanner.legacyMode = legacy;
			host.frame.dispose();
		}
	}
}
