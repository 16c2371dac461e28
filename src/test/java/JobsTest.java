/*
 * Plays the whole game through Game: each test opens a fresh window, clicks through the menus with
 * mouse events and waits for the state that follows, while setup the menus can't reach runs
 * between two frames under Game.run. roundWithAlmostAGroup and pushBottomRowRight give several
 * tests one board where a single push makes a group. stderrDuring captures console output for the
 * message tests, and serve plays an HTTP code base so the report sent on closing can be seen.
 */
import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** One test a job of ../shared/jobs.md, each through Main as the host starts it. */
public class JobsTest {
	GameState2 game;

	@After
	public void close() throws Exception {
		// Runs even after a failure, so no window carries over into the next test.
		Game.close();
	}

	/**
	 * A Normal round whose board is one bottom row, left to right from column 1: 3 3 3 3 1 2 4 3,
	 * which a push to the right turns into a group of 5.
	 */
	void roundWithAlmostAGroup() throws Exception {
		game = Game.restartWithoutHints();
		Game.startRound(2);
		int[] colors = { 3, 3, 3, 3, 1, 2, 4, 3 };
		Game.run(() -> {
			// Inside Game.run the loop is held, so it never sees a half-built board.
			game.clearBoard();
			game.dropAccum = 0;
			for (int x = 0; x < colors.length; x++)
				Game.put(1, x + 1, 13, colors[x]);
		});
	}

	/** A left click on the left arrow of the bottom row pushes it right. */
	void pushBottomRowRight() throws Exception {
		Game.click(game.buttons[13]);
	}

	/** Waits for this round's results screen to offer Continue. */
	void results() throws Exception {
		// Continue must be visible too, or a click could land before it is there.
		Game.waitFor("the results", () -> game.phase == 3 && MenuScreens.player.continueButton.visible);
	}

	static String stderrDuring(Game.Action action) throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream copy = new ByteArrayOutputStream();
		// Autoflush moves each println into the buffer as it is written.
		System.setErr(new PrintStream(copy, true));
		try {
			action.run();
		} finally {
			System.setErr(err);
		}
		return copy.toString();
	}

	@Test
	public void loadingReachesTheTitleMenuAndABrokenArchiveNever() throws Exception {
		game = Game.restart();
		assertEquals(0, AppLoader.getLoadState());
		assertEquals(0, game.screenState);
		assertTrue(MenuScreens.startPanel.visible);

		// An empty directory as code base has nothing to load, so loading must stop at -2.
		Game.start(Files.createTempDirectory("empty").toString());
		Game.waitFor("the loading error", () -> AppLoader.getLoadState() == -2);
		// The pause leaves time for a screen to appear, so null here means none came after the
		// error.
		Thread.sleep(500);
		assertNull("the game never starts", Main.screen);
	}

	@Test
	public void aSecondCopyShowsTheErrorAndNeverStarts() throws Exception {
		game = Game.restart();
		AppletHost[] second = new AppletHost[1];
		String err = stderrDuring(() -> {
			// With the first game still running, the second host must print the error while
			// Main.screen stays the first game's.
			second[0] = AppletHost.start(new Main(), AppletHost.DEFAULT_CODEBASE, "test");
			Thread.sleep(1000);
		});
		assertTrue(err.contains("Already running..."));
		assertSame(game, Main.screen);
		// The array lets the lambda hand the host out; it is closed here since the After hook
		// closes only Game.host.
		second[0].close();
	}

	@Test
	public void startNormalStartsARoundAtDifficultyTwoAndTrainingToggles() throws Exception {
		game = Game.restart();
		boolean training = MenuScreens.trainingOn;
		Game.click(MenuScreens.trainingPanel);
		Game.waitFor("training to switch", () -> MenuScreens.trainingOn != training);
		assertEquals(MenuScreens.trainingOn, game.hintShown[0]);
		Game.startRound(2);
		assertEquals(2, game.difficulty);
		assertEquals(2, game.screenState);
	}

	@Test
	public void optionsViewHelpPagesThroughAndCreditsShow() throws Exception {
		game = Game.restart();
		Game.click(MenuScreens.optionsButton);
		Game.click(MenuScreens.viewHelpPanel);
		Game.waitFor("the help", () -> MenuScreens2.active && game.screenState == 4);
		PageWidget first = MenuScreens2.game.currentSlide;
		Game.click(MenuScreens2.game.nextContainer);
		Game.waitFor("the next page", () -> MenuScreens2.game.currentSlide != first);
		Game.click(MenuScreens2.game.prevContainer);
		Game.waitFor("the page before", () -> MenuScreens2.game.currentSlide == first);
		Game.click(MenuScreens2.game.closeButton);
		Game.waitFor("the options", () -> game.screenState == 3);
		Game.click(MenuScreens.creditsPanel);
		Game.waitFor("the credits", () -> game.screenState == 5 && MenuScreens2.game.currentSlide == MenuScreens2.pages[8]);
	}

	@Test
	public void aHelpPageOpensAtTheFirstRoundAndCloses() throws Exception {
		game = Game.restart();
		Game.click(MenuScreens.startPanel);
		Game.click(MenuScreens.normalPanel);
		Game.waitFor("the first help page", () -> MenuScreens2.active && MenuScreens2.game.currentSlide == ((PageGroup) MenuScreens2.pages[0]).pages[0]);
		// Read before Close, so a click that also reached the board would raise the count.
		int presses = game.runStats.presses;
		Game.click(MenuScreens2.game.closeButton);
		Game.waitFor("the page to close", () -> !MenuScreens2.active);
		assertFalse(game.hintShown[0]);
		assertEquals("the board never sees the click on Close", presses, game.runStats.presses);
	}

	@Test
	public void theSpeakerMutesAndUnmutes() throws Exception {
		game = Game.restart();
		assertTrue("sound is on", SoundManager.isActive());
		assertTrue("a sound plays", plays(false));
		assertTrue("an effect plays", plays(true));
		Game.click(SpriteLayers.bar);
		// The bar's first child shows source x 32 while muted and 0 with sound.
		Game.waitFor("mute", () -> !SoundManager.isActive() && SpriteLayers.bar.firstChild.sourceRect.x == 32);
		assertFalse("no sound plays", plays(false));
		assertFalse("no effect plays", plays(true));
		Game.click(SpriteLayers.bar);
		Game.waitFor("sound", () -> SoundManager.isActive() && SpriteLayers.bar.firstChild.sourceRect.x == 0);
	}

	/** Plays the three pops; true if the sound thread took the first within a second. */
	static boolean plays(boolean effect) throws Exception {
		AudioClipPool pops = SoundManager.effects[1];
		int next = pops.nextIndex;
		SoundManager.play(1, effect);
		// The sound thread advances nextIndex when it takes a clip; 100 polls of 10 ms give it
		// about a second.
		for (int i = 0; i < 100 && pops.nextIndex == next; i++)
			Thread.sleep(10);
		return pops.nextIndex != next;
	}

	@Test
	public void pushingARowMovesItsBricksAndAGroupOfFivePopsAndScores() throws Exception {
		roundWithAlmostAGroup();
		// The colour-1 brick starts in column 5: the right click pulls it to 4 and the left click
		// returns it, so the push below starts from the known row.
		Game.click(game.buttons[13], InputEvent.BUTTON3_MASK);
		Game.waitFor("a right click to pull the row left", () -> game.board[4][13].color == 1);
		pushBottomRowRight();
		Game.waitFor("a left click to push it back", () -> game.board[5][13].color == 1);
		Actor first = game.board[1][13];
		int score = game.score;
		pushBottomRowRight();
		Game.waitFor("the push", () -> game.board[6][13].color == 1);
		// After the push the brick from column 1 is in column 2, and the colour-3 brick from
		// column 8 wraps to column 1, making the row 3 3 3 3 3 1 2 4, whose first five form the
		// group.
		assertSame(first, game.board[2][13]);
		assertNotSame("the last brick wraps round to the first column", first, game.board[1][13]);
		assertEquals(3, game.board[1][13].color);
		Game.waitFor("the pop", () -> game.score > score);
	}

	@Test
	public void goldAndStatuesBesideAGroupFlyToTheCounter() throws Exception {
		roundWithAlmostAGroup();
		Game.run(() -> {
			// Type 16 above column 1 and type 64 above column 4 sit over the group; with gold
			// zeroed first, 4 is their +1 and +3 together.
			Game.put(16, 1, 12, 1);
			Game.put(64, 4, 12, 1);
			game.gold = 0;
		});
		pushBottomRowRight();
		Game.waitFor("+1 and +3", () -> game.gold == 4);
	}

	@Test
	public void anOpenedPresentStartsAPowerUp() throws Exception {
		roundWithAlmostAGroup();
		Game.run(() -> {
			((Coconut) Game.put(32, 2, 12, 0)).frameRow = 0;
			game.gold = 50;
		});
		pushBottomRowRight();
		Game.waitFor("a power-up", () -> {
			for (int i = 0; i < game.powerUpCount; i++)
				if (game.powerUps[i].isActive())
					return true;
			return false;
		});
	}

	@Test
	public void theFourthLevelIsABonusRound() throws Exception {
		game = Game.restartWithoutHints();
		Game.startRound(2);
		// Which index is the third level depends on training; ending it with remaining at 0 makes
		// Continue open the next index as a bonus round.
		int third = MenuScreens.trainingOn ? 2 : 8;
		Game.run(() -> {
			game.levelIndex = third;
			game.remaining = 0;
		});
		results();
		Game.click(MenuScreens.player.continueButton);
		Game.waitFor("the bonus round", () -> game.bonusRound && game.levelIndex == third + 1);
	}

	@Test
	public void pauseFreezesUntilAClickAndQuitYesReturnsToTheTitle() throws Exception {
		game = Game.restartWithoutHints();
		Game.startRound(2);
		Game.click(MenuScreens.pauseMenuPanel);
		Game.waitFor("the pause", () -> game.menuOpen && MenuScreens.pausePanel.visible);
		Game.click(320, 240, InputEvent.BUTTON1_MASK);
		Game.waitFor("play again", () -> !game.menuOpen);
		Game.click(MenuScreens.quitPanel);
		Game.waitFor("the question", () -> MenuScreens.quitConfirmPanel.visible);
		Game.click(MenuScreens.yesButton);
		Game.waitFor("the title", () -> game.screenState == 0);
	}

	@Test
	public void resultsThenContinueReachTheNextLevel() throws Exception {
		game = Game.restartWithoutHints();
		Game.startRound(2);
		int level = game.levelIndex;
		// remaining at 0 ends the level with no bricks popped.
		Game.run(() -> game.remaining = 0);
		results();
		assertEquals("Level Complete!", game.messageTask.getTitle());
		Game.click(MenuScreens.player.continueButton);
		Game.waitFor("the next level", () -> game.levelIndex == level + 1 && !game.clearing);
	}

	@Test
	public void theShopBuysAnItem() throws Exception {
		game = Game.restartWithoutHints();
		Game.click(MenuScreens.trainingPanel);
		Game.startRound(2);
		Game.run(() -> {
			// Gold going from 5 to 2 means the bought item cost 3; it lands in held slot 0.
			game.gold = 5;
			game.remaining = 0;
		});
		results();
		Game.waitFor("the shop button", () -> MenuScreens.player.shopButton != null && MenuScreens.player.shopButton.visible);
		Game.click(MenuScreens.player.shopButton);
		JungleStore shop = (JungleStore) ((PageGroup) MenuScreens2.pages[7]).pages[0];
		Game.waitFor("the shop", () -> MenuScreens2.game.currentSlide == shop);
		Game.click(shop.buyButton);
		Game.waitFor("the purchase", () -> game.gold == 2 && game.heldCount == 1 && game.heldItems[0] == 0);
	}

	@Test
	public void clickingAHeldItemUsesIt() throws Exception {
		game = Game.restartWithoutHints();
		Game.startRound(2);
		Game.run(() -> {
			game.gold = 4;
			// buyItem spends the 4 gold set just before and fills the first held slot. The side
			// panel must finish sliding before its first panel is clicked, and using it empties
			// the slot and starts power-up 2.
			game.buyItem(1, 4);
		});
		Game.waitFor("the side panel", () -> game.sidePanel.isOpen && !EventQueue.contains(game.sidePanel));
		Game.click(game.sidePanel.panels[0]);
		Game.waitFor("the slow-down", () -> game.findPowerUp(2).isActive() && game.heldCount == 0);
	}

	@Test
	public void theHighScoreIsReadBackAtTheNextStart() throws Exception {
		roundWithAlmostAGroup();
		pushBottomRowRight();
		Game.waitFor("a score", () -> game.score > 0);
		Game.run(() -> game.remaining = 0);
		// Only the round's end is awaited; the new host started by restart must read the high
		// score back through the cookie file Game set up.
		Game.waitFor("the end of the round", () -> game.levelEnding);
		int high = game.highScore;
		game = Game.restart();
		assertEquals(high, game.highScore);
	}

	@Test
	public void stopSaysExitingAndReportsToTheCodeBase() throws Exception {
		List<String> requests = new ArrayList<>();
		// Port 0 takes a free loopback port, which then becomes the game's code base.
		try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
			Thread serving = new Thread(() -> serve(server, requests));
			// A daemon thread cannot keep the JVM alive while blocked in accept.
			serving.setDaemon(true);
			serving.start();
			game = Game.restart("http://127.0.0.1:" + server.getLocalPort() + "/");
			String err = stderrDuring(Game::close);
			assertTrue(err.contains("Exiting..."));
			// Matched by prefix, since the query goes on after g=2.
			Game.waitFor("the report", () -> requests.stream().anyMatch(r -> r.startsWith("/tk/track.php?CSID=test&g=2&")));
		}
	}

	/** Serves the placeholder code base over HTTP, one request a connection, and notes each path. */
	static void serve(ServerSocket server, List<String> requests) {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				InputStream in = socket.getInputStream();
				StringBuilder line = new StringBuilder();
				// Only the request line is read, up to the first newline or end of stream.
				for (int c = in.read(); c != '\n' && c >= 0; c = in.read())
					line.append((char) c);
				String path = line.toString().split(" ")[1];
				requests.add(path);
				// The query is cut off before the lookup, so a path with parameters still finds
				// its file under the default code base.
				File file = new File(AppletHost.DEFAULT_CODEBASE, path.replaceFirst("\\?.*", ""));
				OutputStream out = socket.getOutputStream();
				if (file.isFile()) {
					byte[] body = Files.readAllBytes(file.toPath());
					out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes());
					out.write(body);
				} else {
					out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes());
				}
			} catch (Exception e) {
				// the next connection, until the server closes
			}
		}
	}
}
