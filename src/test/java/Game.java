import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Starts Main in the applet host as the README's start does, waits for the title menu and plays it
 * through the applet's own mouse input. Holding the applet's lock stops the game loop at its next
 * render(), so a test can set up or read the game between two frames.
 */
class Game {
	static final File COOKIES;
	static {
		try {
			COOKIES = File.createTempFile("cookies", "");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		System.setProperty("cookie.file", COOKIES.getPath());
	}

	static AppletHost host;

	static Main main() {
		return (Main) host.applet;
	}

	static GameState2 game() {
		return (GameState2) Main.screen;
	}

	/** Closes the window of a running game, as a player does. */
	static void close() throws Exception {
		if (host == null)
			return;
		Main main = main();
		host.close();
		waitFor("the game thread ends", () -> main.gameThread == null);
		host = null;
	}

	/** A new game in a new window, at the title menu. */
	static GameState2 restart() throws Exception {
		return restart(AppletHost.DEFAULT_CODEBASE);
	}

	static GameState2 restart(String codeBase) throws Exception {
		start(codeBase);
		waitFor("the title menu", () -> Main.screen != null && game().tick > 60);
		return game();
	}

	/** Closes the running game and starts a new one in a new window, from the given code base. */
	static void start(String codeBase) throws Exception {
		close();
		Main.screen = null;
		host = AppletHost.start(new Main(), codeBase, "test");
	}

	/** A new game at the title menu, with the help pages that open on first events turned off. */
	static GameState2 restartWithoutHints() throws Exception {
		GameState2 game = restart();
		run(() -> Arrays.fill(game.hintShown, false));
		return game;
	}

	/** Start, then a difficulty: 1 Easy, 2 Normal, 3 Hard. Waits until the round is under way. */
	static void startRound(int difficulty) throws Exception {
		click(MenuScreens.startPanel);
		waitFor("the difficulties", () -> game().screenState == 1);
		click(difficulty == 1 ? MenuScreens.easyPanel : difficulty == 2 ? MenuScreens.normalPanel : MenuScreens.hardPanel);
		waitFor("the round", () -> game().screenState == 2 && !game().menuOpen);
		waitFor("the intro banner", () -> !EventQueue.contains(MenuScreens.levelPanel));
	}

	/** Runs n frames of the game loop's updates, as Main runs them, while the loop waits. */
	static void step(int n) throws Exception {
		run(() -> {
			for (int i = 0; i < n; i++) {
				Main.screen.update(20);
				EventQueue.advance(20);
				SpriteLayers.backdrop.update(20);
			}
		});
	}

	/** Puts a brick of the given type and colour on the board, as the game's own rows do. */
	static Actor put(int type, int x, int y, int color) {
		Actor brick = Actor.create(type, x, y, GameState2.diameter, 26, GameState2.diameter, color);
		game().objects.push(brick);
		game().board[x][y] = brick;
		brick.place(x, y);
		return brick;
	}

	/** Runs the action between two frames of the game loop. */
	static <T> T call(Callable<T> action) throws Exception {
		synchronized (main()) {
			return action.call();
		}
	}

	interface Action {
		void run() throws Exception;
	}

	static void run(Runnable action) throws Exception {
		call(() -> {
			action.run();
			return null;
		});
	}

	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	static void waitFrames(int frames) throws Exception {
		int end = game().tick + frames;
		waitFor(frames + " frames", () -> game().tick >= end);
	}

	/** A left click at the middle of the widget as it stands on screen. */
	static void click(Widget widget) throws Exception {
		click(widget, InputEvent.BUTTON1_MASK);
	}

	static void click(Widget widget, int button) throws Exception {
		waitFor("the widget to stop sliding", () -> {
			for (Widget w = widget; w != null; w = w.parent)
				if (!w.visible || EventQueue.contains(w))
					return false;
			return true;
		});
		waitFrames(2);
		click(widget.screenBounds.x + widget.screenBounds.width / 2, widget.screenBounds.y + widget.screenBounds.height / 2, button);
	}

	static void click(int x, int y, int button) throws Exception {
		mouse(MouseEvent.MOUSE_MOVED, x, y, 0);
		waitFrames(2);
		mouse(MouseEvent.MOUSE_PRESSED, x, y, button);
		waitFrames(2);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, button);
		waitFrames(2);
	}

	static void mouse(int id, int x, int y, int button) {
		Main main = main();
		main.dispatchEvent(new MouseEvent(main, id, System.currentTimeMillis(), button, x, y, 1, button == InputEvent.BUTTON3_MASK));
	}
}
