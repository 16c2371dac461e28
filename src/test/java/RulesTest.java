/*
 * Checks the rules of play against a running game. Each case starts from emptyBoard, places pieces
 * with Game.put(kind, x, y, colour), advances frames with Game.step and inspects flags, score and
 * counters. Flag bit 8 is read as popped or cracked, and bits 12 as broken. One GameState2 is
 * shared by all cases, so cases that restart the game must reassign it and start a fresh round for
 * those that follow.
 */
import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the play jobs rest on, driven through GameState2 between frames of the running game. */
public class RulesTest {
	/**
	 * This is reassigned after every restart, since Game.game() then returns a new state.
	 */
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

	/**
	 * An empty board and a fresh level timer, so nothing rises during the test, and no power-up
	 * left running by an earlier case to drop or pop bricks of its own.
	 */
	static void emptyBoard() throws Exception {
		Game.run(() -> {
			for (int i = 0; i < game.powerUpCount; i++)
				game.powerUps[i].tick();
			game.clearBoard();
			game.resetCounters();
			// A remaining of 100 gives the level meter a known start: popping five bricks must
			// leave 95.
			game.remaining = 100;
		});
	}

	@Test
	public void fiveOfAColourPopAndScoreWhileFourDoNot() throws Exception {
		emptyBoard();
		// Kind 1 bricks fill x 1 to 5 on row 13, the first four of colour 3 and the fifth of
		// colour 4, so only four match.
		Actor[] row = Game.call(() -> new Actor[] { Game.put(1, 1, 13, 3), Game.put(1, 2, 13, 3), Game.put(1, 3, 13, 3),
				Game.put(1, 4, 13, 3), Game.put(1, 5, 13, 4) });
		int score = game.score;
		Game.step(20);
		assertEquals("four stay", score, game.score);
		assertEquals(0, row[0].flags & 8);

		// Recolouring the fifth brick makes five of colour 3 in a row.
		Game.run(() -> row[4].color = 3);
		Game.step(1);
		assertTrue("five pop", (row[0].flags & 8) != 0 && (row[4].flags & 8) != 0);
		// For example, levelIndex 5 gives (5 - 1) * 0.5 + 1 = 3, so five pops score (3 * 950 * 5)
		// >> 1 = 7125.
		float level = (game.levelIndex - game.levelIndex / 4) * 0.5f + 1;
		assertEquals("and score at half on Normal", score + ((int) (level * 950 * 5) >> 1), game.score);
		assertEquals(95, game.remaining);
	}

	@Test
	public void theHiddenEdgeColumnNeitherJoinsAGroupNorTakesAHit() throws Exception {
		emptyBoard();
		Actor[] bricks = Game.call(() -> {
			for (int y = 9; y <= 13; y++)
				Game.put(1, 8, y, 3);
			// board[8][13] is the lowest of the five in column 8. The monkey beside it at (9, 13)
			// shares its colour, and the kind 2 coconut at (9, 12) touches the column-8 brick at
			// (8, 12).
			return new Actor[] { game.board[8][13], Game.put(1, 9, 13, 3), Game.put(2, 9, 12, 0) };
		});
		// a brick taken again from the pool may sit out its first frames
		for (int i = 0; i < 10 && (bricks[0].flags & 8) == 0; i++)
			Game.step(1);
		assertTrue("the five in column 8 pop", (bricks[0].flags & 8) != 0);
		assertEquals("the monkey beside them in column 9 stays", 0, bricks[1].flags & 8);
		assertEquals("the coconut is not cracked", 0, bricks[2].flags & 8);
	}

	@Test
	public void neighboursTakeHitsCoconutsOneRocksAndPresentsTwo() throws Exception {
		emptyBoard();
		Coconut[] hit = Game.call(() -> {
			for (int x = 2; x <= 6; x++)
				Game.put(1, x, 13, 1);
			// A rock (kind 4) at x 1 and a present (kind 32) at x 7 flank the five colour-1 bricks
			// at x 2 to 6. A coconut (kind 2) sits above the middle one at (4, 12).
			return new Coconut[] { (Coconut) Game.put(4, 1, 13, 0), (Coconut) Game.put(32, 7, 13, 0),
					(Coconut) Game.put(2, 4, 12, 0) };
		});
		// a brick taken again from the pool may sit out its first frames
		for (int i = 0; i < 10 && (hit[2].flags & 8) == 0; i++)
			Game.step(1);
		assertTrue("the coconut cracks at once", (hit[2].flags & 8) != 0);
		// frameRow 0 together with clear bits 12 means one hit was taken without breaking.
		assertEquals("the rock takes a hit", 0, hit[0].frameRow);
		assertEquals("the present takes a hit", 0, hit[1].frameRow);
		assertEquals(0, hit[0].flags & 12);
		assertEquals(0, hit[1].flags & 12);

		// Once the first group has cleared, a second five of another colour fills the same cells,
		// so the rock and present take their second hit.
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
			// With remaining 5, the five pops empty the meter.
			game.remaining = 5;
		});
		Game.step(40);
		assertTrue(game.levelEnding);
		assertEquals("Level Complete!", game.messageTask.getTitle());

		// The level has ended, so the game is restarted and game fetched anew before the next
		// setup.
		Game.restartWithoutHints();
		Game.startRound(2);
		game = Game.game();
		emptyBoard();
		Game.run(() -> {
			// A full column 1 of coconuts with levelTimer 0 makes the next frame start clearing
			// without ending the level.
			for (int y = 1; y <= 13; y++)
				Game.put(2, 1, y, 0);
			game.levelTimer = 0;
		});
		Game.step(1);
		assertTrue(game.clearing);
		assertFalse(game.levelEnding);
		assertEquals("Blocked!", game.messageTask.getTitle());
		// The case ends with the board blocked, so a fresh round is started for the cases that
		// follow.
		normalRound();
	}

	@Test
	public void gameOverPaysItsWholeBonusIntoTheScoreAndTheHighScore() throws Exception {
		// a bonus under 21 points; then one whose payout carries the score past the high score
		for (int[] scores : new int[][] { { 40, 1000 }, { 1000, 1100 } }) {
			emptyBoard();
			Game.run(() -> {
				// score and runStats.score are kept equal, with totalStats zero, so only this
				// run's score is paid on.
				game.score = game.runStats.score = scores[0];
				game.totalStats.score = 0;
				game.highScore = scores[1];
				game.totalTarget = 100;
				game.remaining = 1;
				for (int y = 1; y <= 13; y++)
					Game.put(2, 1, y, 0);
				game.levelTimer = 0;
			});
			// First pass: 40 + (int) (0.2475 * 40) = 40 + 9 = 49, below the high score of 1000.
			// Second pass: 1000 + (int) (0.2475 * 1000) = 1247, above 1100, so it becomes the high
			// score.
			int score = scores[0] + (int) (99f * 0.01F * 0.25F * scores[0]);
			Game.waitFor("the bonus paid", () -> game.score == score && MenuScreens.player.continueButton.visible);
			assertEquals(Math.max(score, scores[1]), game.highScore);
			// Continuing returns to the title (screenState 0), and a new round is started for the
			// next pass.
			Game.click(MenuScreens.player.continueButton);
			Game.waitFor("the title", () -> game.screenState == 0);
			Game.startRound(2);
		}
	}

	@Test
	public void aPowerUpChangesItsRuleForItsTimeThenRestoresIt() throws Exception {
		emptyBoard();
		PowerUp slow = game.findPowerUp(2);
		Game.run(slow::reset);
		Game.step(50);
		assertEquals(0.5f, game.globalScale, 0f);
		// This steps once more than timeLeft / 20, which is enough to run the power-up out if each
		// step counts 20 off it.
		Game.step(slow.timeLeft / 20 + 1);
		assertFalse(slow.isActive());
		assertEquals(1f, game.globalScale, 0f);
	}

	@Test
	public void aRandomPowerUpNeitherConflictsWithNorRestartsAnActiveOne() throws Exception {
		PowerUp slow = game.findPowerUp(2);
		int[] timeLeft = Game.call(() -> {
			// all but the slow-down run, the speed-up among them, within one pause of the game loop
			for (int i = 0; i < game.powerUpCount; i++) {
				// Each power-up gets timeLeft 7, so any start or restart shows as a changed value.
				game.powerUps[i].active = game.powerUps[i] != slow;
				game.powerUps[i].timeLeft = 7;
			}
			game.activateRandomPowerUp();
			// a start or a restart sets timeLeft anew
			int[] left = new int[game.powerUpCount];
			for (int i = 0; i < game.powerUpCount; i++) {
				left[i] = game.powerUps[i].timeLeft;
				// Everything is deactivated inside the same call, so no power-up keeps running
				// into later cases.
				game.powerUps[i].active = false;
			}
			return left;
		});
		for (int i = 0; i < timeLeft.length; i++)
			assertEquals("power-up " + i + " neither starts nor restarts", 7, timeLeft[i]);
	}

	@Test
	public void theShopSpendsGoldAndRefusesWhenShortOrFull() throws Exception {
		Game.run(() -> {
			// Ten gold and no held items make the costs below add up: 10 - 4 = 6, then 7 is
			// refused, then 6 - 1 - 1 = 4.
			game.gold = 10;
			game.heldCount = 0;
		});
		assertTrue(game.buyItem(1, 4));
		assertEquals(6, game.gold);
		assertFalse("gold short", game.buyItem(2, 7));
		assertEquals(6, game.gold);
		assertTrue(game.buyItem(2, 1));
		assertTrue(game.buyItem(3, 1));
		// Gold 4 covers a cost of 1, so this refusal comes from holding three items, not from
		// cost.
		assertFalse("three held", game.buyItem(4, 1));
		assertEquals(4, game.gold);
		assertArrayEquals(new int[] { 1, 2, 3 }, game.heldItems);
	}

	@Test
	public void usingAHeldItemAppliesIt() throws Exception {
		Game.run(() -> {
			game.heldCount = 0;
			game.gold = 0;
			// Item 1 is bought for 0 gold and slot 0 is used at once; the check below expects
			// power-up 2 to start.
			game.buyItem(1, 0);
			game.useHeldItem(0);
		});
		assertEquals(0, game.heldCount);
		assertTrue("the slow-down starts", game.findPowerUp(2).isActive());
		Game.run(() -> game.findPowerUp(2).tick());
	}
}
