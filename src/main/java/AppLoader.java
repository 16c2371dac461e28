/*
 * Loads the applet's media on a background thread and publishes it through static fields that
 * other code reads once loading reports done. startLoading resets the shared status and starts
 * run. run first waits for two logo images loaded as class resources, then fetches and plays each
 * sound clip. It then downloads one archive through ResourceLoader, cuts pictures and bitmap fonts
 * out of its entries, and derives recoloured variants with a ColorMatrixFilter. Other threads poll
 * getLoadState and getProgress, both backed by volatile fields, and progress starts again from
 * zero for each stage. cancelLoading interrupts the thread, and an interrupt seen at one of run's
 * waits ends the run with state -2, as do I/O failures and null pointers.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;

public class AppLoader implements Runnable {

	/**
	 * Step counters for advanceProgress; after the thread starts only the loader thread touches
	 * them, so they need not be volatile.
	 */
	private static int progressTotal = 0;
	private static int progressDone = 0;
	/**
	 * Stage marker polled by other threads. It is -1 before the logos are in and 4 once they are.
	 * It is 1 after the sounds and while the archive loader reports 1, and 2 while it reports 2.
	 * It is 3 after the download, 0 on success and -2 on failure.
	 */
	private static volatile int loadState = -1;
	/**
	 * Fraction from 0 to 1 of the current stage only; it drops back to 0 whenever resetProgress
	 * starts a new stage.
	 */
	private static volatile float progress = 0.0F;
	/**
	 * Cleared by run on every exit it handles, so a null here means no load is in progress.
	 */
	static Thread loaderThread = null;
	static volatile Image logoImage = null;
	static volatile Image jpLogoImage = null;
	/**
	 * Set only after both logo waits return, so a poller that sees true also sees both logo fields
	 * assigned.
	 */
	static volatile boolean imagesReady = false;
	static Picture[] titleFrames = null;
	static BitmapFont bankA = null;
	static BitmapFont bankC = null;
	static Picture[] effectFrames = null;
	static Picture[] monkeyFrames = null;
	static Picture chimpIdleSprite = null;
	static Picture chimpJumpSprite = null;
	static Hitbox[] frameRects = null;
	static Picture[] statueFrames = null;
	static Picture[] goldFrames = null;
	static Picture[] presentFrames = null;
	static Picture backgroundSprite = null;
	static Picture[] coconutFrames = null;
	static Picture[] rockFrames = null;
	static Picture[] wavingFrames = null;
	static Picture arrowButtonSprite = null;
	static Picture arrowPressedSprite = null;
	static Picture crateSprite = null;
	static Picture[] monkeyColourFrames = null;
	static Picture[] bananaColourFrames = null;
	static BitmapFont[] bankB = null;
	static Picture difficultySprite = null;
	static Picture boxSprite = null;
	static Picture barSprite = null;
	static Picture itemSprite = null;
	static Picture ropeSprite = null;
	static Picture signSprite = null;
	static Picture bubbleSprite = null;
	static Picture chimpFallSprite = null;
	static Picture bananaSprite = null;
	static Picture balloonSprite = null;
	static AudioClip soundClick = null;
	static AudioClip soundPop1 = null;
	static AudioClip soundPop2 = null;
	static AudioClip soundPop3 = null;
	static AudioClip soundChimp = null;
	static AudioClip soundSiren = null;
	static AudioClip sirenPreload = null;
	static AudioClip sirenPreloadAlt = null;
	static AudioClip soundApplause = null;
	static AudioClip soundChink = null;
	static AudioClip chinkPreload = null;
	static AudioClip soundChrrp = null;
	static AudioClip soundWhoosh = null;
	static AudioClip soundBuzz = null;
	static AudioClip soundCrack = null;
	static AudioClip soundThunk = null;
	static AudioClip soundRubble = null;
	static AudioClip soundTing = null;
	static AudioClip tingPreload = null;
	static AudioClip soundPresent = null;
	static AudioClip soundGetReady = null;
	static AudioClip soundBoom = null;
	static AudioClip soundBoing = null;
	static URL baseUrl = null;
	static String pathPrefix = null;
	/**
	 * Used for audio clips, class resources, the MediaTracker and picture filtering, so
	 * startLoading must set it before the thread starts.
	 */
	static Applet applet;

	static Picture applyFilter(Picture loader, ColorMatrixFilter filter) {
		// run sets the shared filter's matrix just before each group of these calls, so the same
		// filter object yields different variants.
		return loader.createFor(filter, applet);
	}

	/**
	 * Status is reset before the thread is created so a poller cannot read a previous run's final
	 * 0 or -2 as the new result; the method always returns true.
	 */
	static boolean startLoading(Applet target) {
		loadState = -1;
		imagesReady = false;
		applet = target;
		resetProgress(0);
		loaderThread = new Thread(new AppLoader());
		// Priority 6 is one above Thread.NORM_PRIORITY.
		loaderThread.setPriority(6);
		loaderThread.setName("loader");
		loaderThread.start();
		return true;
	}

	public static int getLoadState() {
		return loadState;
	}

	public static float getProgress() {
		return progress;
	}

	private static void resetProgress(int total) {
		progress = 0.0F;
		progressDone = 0;
		progressTotal = total;
	}

	/**
	 * Reports done over total, capped at 1. With a total of 19, the fourth call gives 4/19, about
	 * 0.21. A total of 0 keeps the fraction at 0 instead of dividing by zero.
	 */
	private static void advanceProgress() {
		progressDone++;
		float fraction;
		if (progressTotal > 0) {
			fraction = (float) progressDone / progressTotal;
			if (fraction > 1.0F) {
				fraction = 1.0F;
			}
		} else {
			fraction = 0.0F;
		}
		progress = fraction;
	}

	public static void cancelLoading() {
		// Read once into a local because run sets the field to null when it exits, which could
		// happen between the check and the interrupt.
		Thread thread = loaderThread;
		if (thread != null) {
			// The interrupt surfaces at run's next sleep or MediaTracker wait as
			// InterruptedException, which ends the run with state -2.
			thread.interrupt();
		}
	}

	/**
	 * Fetches baseUrl + "au/" + name + ".au". Any exception yields null, so every clip field may
	 * be null. An interrupt during the pause is passed on, so that loading ends.
	 */
	AudioClip loadSound(String name, boolean play) throws InterruptedException {
		try {
			// A null baseUrl throws here and is caught below, giving a null clip rather than
			// failing the whole load.
			AudioClip audioClip = applet.getAudioClip(new URL(new StringBuffer().append(baseUrl.toString()).append("au/").append(name).append(".au").toString()));
			if (play && audioClip != null) {
				// Each played clip costs 250 ms, so the nineteen played clips add at least 4.75
				// seconds when all of them load.
				Thread.sleep(250L);
				audioClip.play();
			}
			return audioClip;
		} catch (InterruptedException ex) {
			// Rethrown separately so the generic catch below does not swallow cancellation.
			throw ex;
		} catch (Exception ex) {
			return null;
		}
	}

	public void run() {
		try {
			URL logoUrl = applet.getClass().getResource("res/cslogo.gif");
			logoImage = Toolkit.getDefaultToolkit().getImage(logoUrl);
			MediaTracker tracker = new MediaTracker(applet);
			tracker.addImage(logoImage, 1);
			URL jpUrl = applet.getClass().getResource("res/jp.gif");
			jpLogoImage = Toolkit.getDefaultToolkit().getImage(jpUrl);
			tracker.addImage(jpLogoImage, 2);
			// MediaTracker waits return when an image finishes or fails, so imagesReady does not
			// prove that either logo decoded.
			tracker.waitForID(1);
			tracker.waitForID(2);
			imagesReady = true;
			loadState = 4;

			// Exactly nineteen played loads follow, each with one advance, so progress reaches
			// 19/19 = 1.0 after the last one.
			resetProgress(19);
			soundBoom = loadSound("boom", true);
			advanceProgress();
			soundGetReady = loadSound("getready", true);
			advanceProgress();
			soundClick = loadSound("click", true);
			advanceProgress();
			soundPop1 = loadSound("pop1", true);
			advanceProgress();
			soundPop2 = loadSound("pop2", true);
			advanceProgress();
			soundPop3 = loadSound("pop3", true);
			advanceProgress();
			soundChimp = loadSound("chimp", true);
			advanceProgress();
			soundSiren = loadSound("siren", true);
			advanceProgress();
			soundChink = loadSound("chink", true);
			advanceProgress();
			soundChrrp = loadSound("chrrp", true);
			advanceProgress();
			soundWhoosh = loadSound("whoosh", true);
			advanceProgress();
			soundBuzz = loadSound("buzz", true);
			advanceProgress();
			soundCrack = loadSound("crack", true);
			advanceProgress();
			soundThunk = loadSound("thunk", true);
			advanceProgress();
			soundRubble = loadSound("rubble", true);
			advanceProgress();
			soundTing = loadSound("ting", true);
			advanceProgress();
			soundPresent = loadSound("present", true);
			advanceProgress();
			soundBoing = loadSound("boing", true);
			advanceProgress();
			soundApplause = loadSound("applause", true);
			advanceProgress();
			// Second handles to already played sounds, fetched without playing and without a
			// progress step.
			sirenPreload = loadSound("siren", false);
			sirenPreloadAlt = loadSound("siren", false);
			chinkPreload = loadSound("chink", false);
			tingPreload = loadSound("ting", false);
			loadState = 1;

			// A zero total makes advanceProgress report 0; during the download the polling loop
			// writes progress directly from the loader instead.
			resetProgress(0);
			statueFrames = new Picture[2];
			presentFrames = new Picture[2];
			goldFrames = new Picture[2];
			coconutFrames = new Picture[2];
			rockFrames = new Picture[2];
			monkeyColourFrames = new Picture[8];
			bananaColourFrames = new Picture[8];
			wavingFrames = new Picture[10];
			monkeyFrames = new Picture[3];
			effectFrames = new Picture[5];
			frameRects = new Hitbox[4];
			bankB = new BitmapFont[8];
			titleFrames = new Picture[4];
			// Four boxes anchored at the origin, differing only in width and height.
			frameRects[0] = new Hitbox(0, 0, 104, 132);
			frameRects[1] = new Hitbox(0, 0, 100, 100);
			frameRects[2] = new Hitbox(0, 0, 118, 129);
			frameRects[3] = new Hitbox(0, 0, 118, 129);

			URL monkeyUrl = new URL(new StringBuffer().append(baseUrl.toString()).append("monkey.csd").toString());
			ResourceLoader loader = new ResourceLoader();
			// A refused start aborts the whole load with state -2.
			if (!loader.start(monkeyUrl, 216000)) {
				throw new IOException();
			}
			int state = loader.getState();
			// Polls until the loader reports 0. A report of -1 aborts, while reports of 1 or 2 are
			// mirrored into loadState along with the loader's own progress.
			while (state != 0) {
				try {
					// Sleeping, even for zero milliseconds, lets a pending interrupt throw here,
					// which is turned into IOException and ends the run.
					Thread.sleep(0L);
					state = loader.getState();
					if (state == -1) {
						throw new IOException();
					}
					if (state == 1) {
						loadState = 1;
						progress = loader.getProgress();
						continue;
					}
					if (state == 2) {
						loadState = 2;
						progress = loader.getProgress();
					}
				} catch (InterruptedException ex) {
					throw new IOException();
				}
			}
			// The full bar is set, and the thread pauses before the state moves to 3, so pollers
			// can see the download completed.
			progress = 1.0F;
			Thread.sleep(100L);
			loadState = 3;

			resetProgress(77);
			// Only base slots are filled here: index 1 of each two-frame set, index 4 of the
			// colour sets and title frame 0. The filter passes below derive the other slots from
			// these, so these loads must come first.
			titleFrames[0] = loader.loadEntry(353, false, applet);
			advanceProgress();
			wavingFrames[4] = loader.loadEntry(360, true, applet);
			advanceProgress();
			wavingFrames[8] = loader.loadEntry(372, true, applet);
			advanceProgress();
			wavingFrames[9] = loader.loadEntry(373, true, applet);
			advanceProgress();
			arrowButtonSprite = loader.loadEntry(363, true, applet);
			advanceProgress();
			arrowPressedSprite = loader.loadEntry(364, true, applet);
			advanceProgress();
			crateSprite = loader.loadEntry(365, true, applet);
			advanceProgress();
			backgroundSprite = loader.loadEntry(366, false, applet);
			advanceProgress();
			monkeyColourFrames[4] = loader.loadEntry(367, true, applet);
			advanceProgress();
			bananaColourFrames[4] = loader.loadEntry(368, true, applet);
			advanceProgress();
			difficultySprite = loader.loadEntry(371, true, applet);
			advanceProgress();
			coconutFrames[1] = loader.loadEntry(354, true, applet);
			advanceProgress();
			rockFrames[1] = loader.loadEntry(374, true, applet);
			advanceProgress();
			bananaSprite = loader.loadEntry(377, true, applet);
			advanceProgress();
			goldFrames[1] = loader.loadEntry(378, true, applet);
			advanceProgress();
			presentFrames[1] = loader.loadEntry(379, true, applet);
			advanceProgress();
			statueFrames[1] = loader.loadEntry(380, true, applet);
			advanceProgress();
			chimpFallSprite = loader.loadEntry(381, true, applet);
			advanceProgress();
			effectFrames[0] = loader.loadEntry(382, true, applet);
			advanceProgress();
			effectFrames[1] = loader.loadEntry(390, true, applet);
			advanceProgress();
			effectFrames[2] = loader.loadEntry(394, true, applet);
			advanceProgress();
			effectFrames[4] = loader.loadEntry(391, true, applet);
			advanceProgress();
			chimpJumpSprite = loader.loadEntry(383, true, applet);
			advanceProgress();
			chimpIdleSprite = loader.loadEntry(387, true, applet);
			advanceProgress();
			boxSprite = loader.loadEntry(388, true, applet);
			advanceProgress();
			barSprite = loader.loadEntry(389, false, applet);
			advanceProgress();
			itemSprite = loader.loadEntry(392, true, applet);
			advanceProgress();
			ropeSprite = loader.loadEntry(393, true, applet);
			advanceProgress();
			monkeyFrames[0] = loader.loadEntry(384, true, applet);
			advanceProgress();
			monkeyFrames[1] = loader.loadEntry(385, true, applet);
			advanceProgress();
			signSprite = loader.loadEntry(395, true, applet);
			advanceProgress();
			bubbleSprite = loader.loadEntry(396, true, applet);
			advanceProgress();
			balloonSprite = loader.loadEntry(397, true, applet);
			advanceProgress();

			// Each font is parsed from a window of the archive's shared data array; a negative
			// offset or size aborts the load.
			int offsetA = loader.getEntryOffset(355);
			int lengthA = loader.getEntrySize(355);
			if (offsetA < 0 || lengthA < 0) {
				throw new IOException();
			}
			ByteArrayInputStream streamA = new ByteArrayInputStream(loader.getData(), offsetA, lengthA);
			bankA = new BitmapFont();
			bankA.load(streamA);
			streamA.close();
			advanceProgress();
			bankA.uppercase = true;
			// Every page slot is filled by its own loadEntry call on the same entry, so the number
			// of calls follows glyphCount from the parsed font.
			for (int idx = 0; idx < bankA.glyphCount; idx++) {
				bankA.pageImages[idx] = loader.loadEntry(356, true, applet);
			}

			int offsetB = loader.getEntryOffset(369);
			int lengthB = loader.getEntrySize(369);
			if (offsetB < 0 || lengthB < 0) {
				throw new IOException();
			}
			ByteArrayInputStream streamB = new ByteArrayInputStream(loader.getData(), offsetB, lengthB);
			bankB[0] = new BitmapFont();
			bankB[0].load(streamB);
			streamB.close();
			bankB[0].uppercase = true;
			advanceProgress();
			for (int idx = 0; idx < bankB[0].glyphCount; idx++) {
				bankB[0].pageImages[idx] = loader.loadEntry(370, true, applet);
			}

			int offsetC = loader.getEntryOffset(375);
			int lengthC = loader.getEntrySize(375);
			if (offsetC < 0 || lengthC < 0) {
				throw new IOException();
			}
			ByteArrayInputStream streamC = new ByteArrayInputStream(loader.getData(), offsetC, lengthC);
			bankC = new BitmapFont();
			bankC.load(streamC);
			streamC.close();
			advanceProgress();
			for (int idx = 0; idx < bankC.glyphCount; idx++) {
				bankC.pageImages[idx] = loader.loadEntry(376, true, applet);
			}
			// The third monkey frame refers to the same picture object as the second.
			monkeyFrames[2] = monkeyFrames[1];

			// Slots 1 to 7 are cloned only after slot 0 has its pages; the colour passes below
			// then read page 0 of slot 4 as their source.
			for (int idx = 1; idx < 8; idx++) {
				bankB[idx] = (BitmapFont) bankB[0].clone();
			}

			ColorMatrixFilter filter = new ColorMatrixFilter();

			// The matrix is changed in place, so each group must finish its applyFilter calls
			// before the next setMatrix.
			filter.setMatrix(0.33F, 0.33F, 0.33F, 0.33F, 0.33F, 0.33F, 0.33F, 0.33F, 0.33F);
			statueFrames[0] = applyFilter(statueFrames[1], filter);
			advanceProgress();
			coconutFrames[0] = applyFilter(coconutFrames[1], filter);
			advanceProgress();
			goldFrames[0] = applyFilter(goldFrames[1], filter);
			advanceProgress();
			presentFrames[0] = applyFilter(presentFrames[1], filter);
			advanceProgress();

			filter.setMatrix(0.16F, 0.16F, 0.16F, 0.16F, 0.16F, 0.16F, 0.16F, 0.16F, 0.16F);
			rockFrames[0] = applyFilter(rockFrames[1], filter);
			advanceProgress();

			filter.setMatrix(1.0F, -0.75F, 0.75F, 0.0F, 0.25F, 0.75F, 0.0F, 0.25F, 0.75F);
			monkeyColourFrames[0] = applyFilter(monkeyColourFrames[4], filter);
			advanceProgress();
			bananaColourFrames[0] = applyFilter(bananaColourFrames[4], filter);
			advanceProgress();
			wavingFrames[0] = applyFilter(wavingFrames[4], filter);
			advanceProgress();
			// Slot 0's page is replaced with a filtered one only after slot 4 was cloned from slot
			// 0, and slot 4 is the source here.
			bankB[0].pageImages[0] = applyFilter(bankB[4].pageImages[0], filter);
			advanceProgress();

			filter.setMatrix(1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F);
			monkeyColourFrames[1] = applyFilter(monkeyColourFrames[4], filter);
			advanceProgress();
			bananaColourFrames[1] = applyFilter(bananaColourFrames[4], filter);
			advanceProgress();
			wavingFrames[1] = applyFilter(wavingFrames[4], filter);
			advanceProgress();
			bankB[1].pageImages[0] = applyFilter(bankB[4].pageImages[0], filter);
			advanceProgress();

			filter.setMatrix(1.0F, -1.0F, 1.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F);
			monkeyColourFrames[2] = applyFilter(monkeyColourFrames[4], filter);
			advanceProgress();
			bananaColourFrames[2] = applyFilter(bananaColourFrames[4], filter);
			advanceProgress();
			wavingFrames[2] = applyFilter(wavingFrames[4], filter);
			advanceProgress();
			bankB[2].pageImages[0] = applyFilter(bankB[4].pageImages[0], filter);
			advanceProgress();

			filter.setMatrix(1.0F, -1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 1.0F, 0.0F);
			monkeyColourFrames[3] = applyFilter(monkeyColourFrames[4], filter);
			advanceProgress();
			bananaColourFrames[3] = applyFilter(bananaColourFrames[4], filter);
			advanceProgress();
			wavingFrames[3] = applyFilter(wavingFrames[4], filter);
			advanceProgress();
			bankB[3].pageImages[0] = applyFilter(bankB[4].pageImages[0], filter);
			advanceProgress();

			filter.setMatrix(1.0F, -1.0F, 1.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F);
			monkeyColourFrames[5] = applyFilter(monkeyColourFrames[4], filter);
			advanceProgress();
			bananaColourFrames[5] = applyFilter(bananaColourFrames[4], filter);
			advanceProgress();
			wavingFrames[5] = applyFilter(wavingFrames[4], filter);
			advanceProgress();
			bankB[5].pageImages[0] = applyFilter(bankB[4].pageImages[0], filter);
			advanceProgress();

			filter.setMatrix(1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 1.0F, 0.0F);
			monkeyColourFrames[6] = applyFilter(monkeyColourFrames[4], filter);
			advanceProgress();
			bananaColourFrames[6] = applyFilter(bananaColourFrames[4], filter);
			advanceProgress();
			wavingFrames[6] = applyFilter(wavingFrames[4], filter);
			advanceProgress();
			bankB[6].pageImages[0] = applyFilter(bankB[4].pageImages[0], filter);
			advanceProgress();

			filter.setMatrix(1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F);
			monkeyColourFrames[7] = applyFilter(monkeyColourFrames[4], filter);
			advanceProgress();
			bananaColourFrames[7] = applyFilter(bananaColourFrames[4], filter);
			advanceProgress();
			wavingFrames[7] = applyFilter(wavingFrames[4], filter);
			advanceProgress();
			bankB[7].pageImages[0] = applyFilter(bankB[4].pageImages[0], filter);
			advanceProgress();

			filter.setMatrix(0.75F, 0.0F, 0.0F, 0.0F, 1.0F, 0.1F, 0.0F, 0.0F, 0.75F);
			// The three title variants are all built from the unfiltered titleFrames[0].
			titleFrames[1] = applyFilter(titleFrames[0], filter);
			advanceProgress();

			filter.setMatrix(0.75F, 0.0F, 0.0F, 0.0F, 0.75F, 0.0F, 0.1F, 0.1F, 1.0F);
			titleFrames[2] = applyFilter(titleFrames[0], filter);
			advanceProgress();

			filter.setMatrix(1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.1F, 0.1F, 1.0F);
			titleFrames[3] = applyFilter(titleFrames[0], filter);
			advanceProgress();

			filter.setMatrix(1.0F, 0.1F, 0.1F, 0.0F, 0.75F, 0.0F, 0.0F, 0.0F, 0.75F);
			// Must stay after the three variants above, because it overwrites their source; moved
			// earlier, they would be built from an already filtered image.
			titleFrames[0] = applyFilter(titleFrames[0], filter);
			advanceProgress();
			// Forces a full bar even if the advance steps taken fall short of the total of 77.
			progress = 1.0F;
			Thread.sleep(100L);
		} catch (IOException ex) {
			loadState = -2;
			loaderThread = null;
			return;
		} catch (InterruptedException ex) {
			loadState = -2;
			loaderThread = null;
			return;
		} catch (NullPointerException ex) {
			loadState = -2;
			loaderThread = null;
			return;
		}
		// Reached only when no exception escaped; clearing the thread field makes a later
		// cancelLoading do nothing.
		loadState = 0;
		loaderThread = null;
	}
}
