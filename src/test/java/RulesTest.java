import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the play jobs rest on, driven through GameState2 between frames of the running game. */
public class RulesTest {
	static GameState2 game;

	@BeforeClass
	public static void normalRound() throws Exception {
		game = Game.restartWithoutHints();
		Game.startRound(2);
	}

	@AfterClass
	public static void close() throws Exception {
		Game.close();
	}

	/** An empty board and a fresh level timer, so nothing rises during the test. */
	static void emptyBoard() throws Exception {
		Game.run(() -> {
			game.clearBoard();
			game.resetCounters();
			game.remaining = 100;
		});
	}

	@Test
	public void fiveOfAColourPopAndScoreWhileFourDoNot() throws Exception {
		emptyBoard();
		Actor[] row = Game.call(() -> new Actor[] { Game.put(1, 1, 13, 3), Game.put(1, 2, 13, 3), Game.put(1, 3, 13, 3),
				Game.put(1, 4, 13, 3), Game.put(1, 5, 13, 4) });
		int score = game.score;
		Game.step(20);
		assertEquals("four stay", score, game.score);
		assertEquals(0, row[0].flags & 8);

		Game.run(() -> row[4].color = 3);
		Game.step(1);
		assertTrue("five pop", (row[0].flags & 8) != 0 && (row[4].flags & 8) != 0);
		float level = (game.levelIndex - game.levelIndex / 4) * 0.5f + 1;
		assertEquals("and score at half on Normal", score + ((int) (level * 950 * 5) >> 1), game.score);
		assertEquals(95, game.remaining);
	}

	@Test
	public void neighboursTakeHitsCoconutsOneRocksAndPresentsTwo() throws Exception {
		emptyBoard();
		FadingSprite[] hit = Game.call(() -> {
			for (int x = 2; x <= 6; x++)
				Game.put(1, x, 13, 1);
			return new FadingSprite[] { (FadingSprite) Game.put(4, 1, 13, 0), (FadingSprite) Game.put(32, 7, 13, 0),
					(FadingSprite) Game.put(2, 4, 12, 0) };
		});
		Game.step(1);
		assertTrue("the coconut cracks at once", (hit[2].flags & 8) != 0);
		assertEquals("the rock takes a hit", 0, hit[0].frameRow);
		assertEquals("the present takes a hit", 0, hit[1].frameRow);
		assertEquals(0, hit[0].flags & 12);
		assertEquals(0, hit[1].flags & 12);

		Game.step(40);
		Game.run(() -> {
			for (int x = 2; x <= 6; x++)
				Game.put(1, x, 13, 2);
		});
		// a brick taken again from the pool may sit out its first frames
		for (int i = 0; i < 10 && (hit[0].flags & 12) == 0; i++)
			Game.step(1);
		assertTrue("the second hit breaks the rock", (hit[0].flags & 12) != 0);
		assertTrue("and opens the present", (hit[1].flags & 12) != 0);
	}

	@Test
	public void anEmptyMeterCompletesTheLevelAndAFullColumnBlocksIt() throws Exception {
		emptyBoard();
		Game.run(() -> {
			for (int x = 1; x <= 5; x++)
				Game.put(1, x, 13, 5);
			game.remaining = 5;
		});
		Game.step(40);
		assertTrue(game.levelEnding);
		assertEquals("Level Complete!", game.messageTask.description);

		Game.restartWithoutHints();
		Game.startRound(2);
		game = Game.game();
		emptyBoard();
		Game.run(() -> {
			for (int y = 1; y <= 13; y++)
				Game.put(2, 1, y, 0);
			game.levelTimer = 0;
		});
		Game.step(1);
		assertTrue(game.clearing);
		assertFalse(game.levelEnding);
		assertEquals("Blocked!", game.messageTask.description);
		normalRound();
	}

	@Test
	public void aPowerUpChangesItsRuleForItsTimeThenRestoresIt() throws Exception {
		emptyBoard();
		PowerUp slow = game.findPowerUp(2);
		Game.run(slow::reset);
		Game.step(50);
		assertEquals(0.5f, game.globalScale, 0f);
		Game.step(slow.timeLeft / 20 + 1);
		assertFalse(slow.isActive());
		assertEquals(1f, game.globalScale, 0f);
	}

	@Test
	public void theShopSpendsGoldAndRefusesWhenShortOrFull() throws Exception {
		Game.run(() -> {
			game.stars = 10;
			game.chainIndex = 0;
		});
		assertTrue(game.tryChain(1, 4));
		assertEquals(6, game.stars);
		assertFalse("gold short", game.tryChain(2, 7));
		assertEquals(6, game.stars);
		assertTrue(game.tryChain(2, 1));
		assertTrue(game.tryChain(3, 1));
		assertFalse("three held", game.tryChain(4, 1));
		assertEquals(4, game.stars);
		assertArrayEquals(new int[] { 1, 2, 3 }, game.pending);
	}

	@Test
	public void usingAHeldItemAppliesIt() throws Exception {
		Game.run(() -> {
			game.chainIndex = 0;
			game.stars = 0;
			game.tryChain(1, 0);
			game.useChainItem(0);
		});
		assertEquals(0, game.chainIndex);
		assertTrue("the slow-down starts", game.findPowerUp(2).isActive());
		Game.run(() -> game.findPowerUp(2).tick());
	}
}
