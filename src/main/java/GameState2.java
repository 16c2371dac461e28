import java.awt.Point;
import java.awt.Rectangle;

/* Game scene */
public class GameState2 extends Renderable  {
	/* Level Settings */
	int levelIndex;
	int level;             /* Level-based difficulty, set by setupLevel */
	int startLevel;
	int difficulty = 0;  // 1, 2 or 3 (0 is unselected)
	int score = 0;

	/**
	 * Static, so one promotion countdown is shared by every instance; tickRows counts it from 5
	 * down to -1.
	 */
	static int breakCounter = 5;

	/* Size of the play area */
	final static int gridW = 10;
	final static int gridH = 15;
	/**
	 * 150 cells; this sizes group and the sprite pools.
	 */
	final static int bound = gridW * gridH;
	final static int diameter = 32;

	/* Widgets */
	Widget[] buttons = null;
	int buttonCount = 0;
	Widget hitLayer = null;

	/* Managed objects */
	ObjectList objects = null;
	/**
	 * Indexed [column][row]. Columns 0 and gridW-1 are edges used by row shifts, row 0 is where
	 * risen bricks enter, and row 14 is the spawn row; matches happen in columns 1..8 and rows
	 * 1..13.
	 */
	Actor[][] board = new Actor[gridW][gridH]; /* Visible board */
	/**
	 * 8 queued bricks per column, with slot 0 rising next.
	 */
	Actor[][] reserve = new Actor[gridW][8]; /* Additional space */
	int[] stuckCount = new int[gridW];  /* Number of times each column has been "stuck" */
	int[] colorCounts = new int[8]; /* Number of each color in view */
	static EffectManager effects = null;
	Actor[] group = new Actor[bound]; /* Bricks found by the flood fill */
	int groupSize = 0;
	int scanX = 0, scanY = 0;  /* Current position for iterator */
	boolean clearing = false;  /* Set when clearing board */
	boolean levelEnding = false;
	int phase = 0;         /* Internal counter */

	float dropAccum = 0.0f;  /* Column drop accumulator */
	/* Algorithm settings: */
	float dropRate;
	float columnRate;
	float rowRate; 
	float lineRate;
	float bananaRate;
	float coconutRate;
	float rockRate;
	float presentRate;
	float goldChance;
	float bananaScale = 1.0f, coconutScale = 1.0f, rockScale = 1.0f;
	boolean forceSpawn = false;
	float globalScale = 1.0f;
	boolean fastMode = false;
	boolean freezeRows = false;
	boolean gameOver = false;
	boolean slowTime = false;

	int minMatch = 5;

	float dropGain = 0.0f, columnGain = 0.0f, rowGain = 0.0f, lineGain = 0.0f;
	float bananaOffset = 0.0f, coconutOffset = 0.0f, rockOffset = 0.0f, presentOffset = 0.0f;
	float spawnChance = 0.0f;

	/**
	 * matchAt sets comboTimer to 1000 after each match, and comboWindow is the value used once a
	 * combo lapses.
	 */
	int comboTimer = 500, comboWindow = 1000;
	int comboCount = 0;
	int chainLength;
	int remaining = 0;   /* Tiles left to clear */
	float bonusPercent;  /* Percent of totalTarget cleared when the round ended */
	int totalTarget = 0; /* Total tiles to clear */
	int rowTimer = 0;    /* Timer until the next row is queued */
	int rowInterval = 25000; /* Reset value for the row timer */
	int levelTimer = 600000;  /* Level timer */
	long accumulator = 0L;
	int tick = 0;         /* Frames updated, for the stats */

	int kindCount;

	/* Items held in the side panel slots */
	static final int maxStash = 3;
	/**
	 * Holds the item type for each slot, -1 when empty; filled slots stay packed from index 0, and
	 * heldCount counts them.
	 */
	int[] heldItems = new int[maxStash];
	int heldCount = 0;

	/* Bonus round state */
	boolean bonusRound = false;
	int bonusKind = 0;
	int bonusTicks = 0;
	int bonusLimit = 0;

	/* Counts */
	int gold;
	int statueCount = 0;

	/* Special brick forced into the next spawned row of each column */
	int[] pendingKind = new int[gridW];

	/* Widgets: */
	private boolean built = false;
	boolean menuOpen = true;
	Point cursor = new Point(320, 240), anchor = new Point(320, 240);
	int flashTimer = 0;
	UmbrellaPower umbrella = null;
	ExtendedComboChallenge comboChallenge = null;
	TimedMessageTask messageTask = null; /* Level complete/aborted common messages */

	/* Power-ups */
	PowerUp[] powerUps = null;
	int powerUpCount = 0;

	GameStats runStats;   /* Round stats */
	GameStats totalStats; /* Total stats */

	/* Set while a popup opened from the round-end screen is showing */
	boolean restartPending = false;

	/* Game Navigation States
	 *   0:  Toplevel menu
	 *   1:  Level Select
	 *   2:  Playing
	 *   3:  Options
	 *   4-5: Viewing help pages
	 */
	int screenState;

	/* The applet */
	DisplayApplet applet = null;

	char[] digitBuffer = new char[64];

	/* Gameplay elements: */
	long moveCooldown = 0L;    /* Set after the columns move up */
	static final int GRID_TOP = 0;  /* Grid top */
	static final int GRID_BOTTOM = 14; /* Grid bottom */

	/* High score data */
	int highScore = 0, highAtStart = 0;
	long startTime;
	CookieStore cookies = null;
	SidePanel sidePanel = null;


	/* Hint system */
	boolean[] hintShown = null;

	/* UI Widgets */
	Widget medal = null;
	Widget cursorWidget;
	TextLabel levelNumberLabel = null, scoreLabel = null, hiScoreLabel = null;
	Widget statsOverlay = null;

	/**
	 * Order matters: buildMenus creates hitLayer before onMenuAction(0) hides it. The power-up
	 * array has room for 32 entries, of which 15 are used.
	 */
	public GameState2(DisplayApplet applet) {
		this.applet = applet;

		/* Set the static applet reference */
		Renderable.applet = applet;

		/* Load cookie */
		cookies = new CookieStore(applet, "MonkeyTrouble");
		highScore = cookies.getHighScore();

		/* Set up sound */
		SoundManager.setMuted(false);
		SoundManager.play(2, false);

                cursorWidget = new Widget(new Hitbox(0,0,32,32), AppLoader.ropeSprite,
                        new Hitbox(43,0, 32,32));
                effects = new EffectManager();

		hintShown = new boolean[10];

		buildMenus();
		/* Set the menu state */
		screenState = 0;
		MenuScreens.slideInTraining();
		onMenuAction(0);

		powerUpCount = 0;
		powerUps = new PowerUp[32];
		powerUps[powerUpCount++] = new StopTimePowerUp(this);
		powerUps[powerUpCount++] = new AddRowsRule(this);
		powerUps[powerUpCount++] = new RemoveRowsEffect(this);
		powerUps[powerUpCount++] = new MeterBoostEffect(this);
		powerUps[powerUpCount++] = new SpeedUpPowerUp(this);
		powerUps[powerUpCount++] = new BananaFrenzyPowerUp(this);
		powerUps[powerUpCount++] = new DestroyAllPowerUp(this);
		powerUps[powerUpCount++] = new ReshuffleChallenge(this);
		powerUps[powerUpCount++] = new CoconutFrenzyPowerUp(this);
		powerUps[powerUpCount++] = new ProjectileShower(this);
		powerUps[powerUpCount++] = new BananaDroughtChallenge(this);
		powerUps[powerUpCount++] = new LimitSlidesPower(this);
		powerUps[powerUpCount++] = new GoldrushRule(this);
		powerUps[powerUpCount++] = new SlowDownPowerUp(this);
		powerUps[powerUpCount++] = new MonkeyMeterPowerUp(this);
		umbrella = new UmbrellaPower(this);
		comboChallenge = new ExtendedComboChallenge(this);
		messageTask = new TimedMessageTask(this);

		/* Initialize arrays and counters */
		runStats = new GameStats(this);
		totalStats = new GameStats(this);

		// All hints start pending, and toggling training later sets every hint to the training
		// setting.
		for(int i = 0; i < hintShown.length; ++i) hintShown[i] = true;
	}

	/**
	 * Valid only while screenState is 2. newGame resets score, gold, slots and stats. Training
	 * starts at levelIndex 0 and the normal game at 6, and level numbers shown to the player
	 * subtract 6 in the normal game.
	 */
	void roundTick(boolean newGame) {
		int i;
		if (screenState == 2) {
			if(newGame) {
				totalStats.reset();
				bonusKind = 0;
				chainLength = 0;
				score = 0;
				gold = 0;
				statueCount = 0;
				heldCount = 0;
				heldItems[0] = -1;
				heldItems[1] = -1;
				heldItems[2] = -1;
				highAtStart = highScore;
				runStats.reset();
				startTime = System.currentTimeMillis();
				if(MenuScreens.trainingOn) {
					levelIndex = 0;
				} else {
					levelIndex = 6;
				}
				startLevel = levelIndex;
			}
			runStats.reset();

			// Every fourth level is a bonus round: levelIndex 3, 7, 11 in training, and 9, 13, 17
			// from the normal start of 6.
			if(MenuScreens.trainingOn) {
				bonusRound = ((levelIndex + 1) % 4) == 0;
			} else {
				bonusRound = ((levelIndex + 1 - 6) % 4) == 0;
			}

			// bonusKind advances before setupLevel reads it and cycles 1, 2, 0, so a game's first
			// bonus round is kind 1.
			if(bonusRound) {
				bonusKind++;
				if(bonusKind == 3) bonusKind = 0;
			}

			// runPhase sets the click image to the arrow button while clearing, so the pressed image is
			// restored here.
			for(i=0; i<buttonCount; i++) {
				((ClickRegion)buttons[i]).hoverImage = AppLoader.arrowButtonSprite;
				((ClickRegion)buttons[i]).clickImage = AppLoader.arrowPressedSprite;
			}
			setupLevel();
			if(bonusRound) {
				MenuScreens.showBonusIntro(bonusKind);
			} else {
				if(MenuScreens.trainingOn) {
					MenuScreens.showLevelIntro(levelIndex + 1);
				} else {
					MenuScreens.showLevelIntro(levelIndex + 1 - 6);
				}
			}
			MenuScreens.dropBanner();

			if(hintShown[0]) {
				MenuScreens2.showPage(0, true);
				hintShown[0] = false;
			}
		} else {
			/* Invalid state */
			for(;;){}
		}
	}

	/* Ends the round: saves the high score, stops the power-ups and starts
	 * clearing the board */
	private void finishRound(boolean success) {
		// success only decides whether sound 2 plays.
		cookies.setHighScore(highScore);
		if(success)
			SoundManager.play(2, false);

		/* Share of the level's target cleared, for the game over bonus */
		bonusPercent = (totalTarget - remaining) * 100.0f / totalTarget;
		/* Stop the level counters */
		remaining = 0;
		/* Remove this sprite */
		cursorWidget.detach();
		tickPowerUps();

		MenuScreens.stopGame();

		// With clearing set, update hands each frame to runPhase, starting at phase 0.
		clearing = true;
		int i, j;

		/* Scan the board and rebuild the color statistics array */
		for(i=0; i<8; i++) colorCounts[i] = 0;
		// Counts inner cells only (rows 1..13, columns 1..8) and leaves out bricks with flag bit 4
		// or 8.
		for(i=1; i<gridH-1; i++) {
			for(j=1; j<gridW-1; j++) {
				Actor actor;
				if((actor = board[j][i]) != null) {
					/* Alive and normal color? */
					if((actor.flags & 12)==0 && actor.getType()==1)
						colorCounts[actor.color]++;
				}
			}
		}
		/* Add in the reserve rows */
		for(i=0; i<8; i++) {
			for(j=1; j<gridW-1; j++) {
				Actor actor;
				if((actor = reserve[j][i]) != null) {
					if((actor.flags & 12)==0 && actor.getType()==1)
						colorCounts[actor.color]++;
				}
			}
		}
	}

	/* Pushes the columns up; ends the round when they are blocked */
	public void onTimeout() {
		// Does the same rise as the level timer in update: shiftColumns moves every column, and
		// when it reports a block no row is spawned and the round ends.
		SoundManager.play(18, false);
		if(shiftColumns(false))
			spawnRow(false);
		else {
			MenuScreens.darts[0].setSequence(3);
			finishRound(true);
			if(bonusRound) {
				this.messageTask.setMessage("Level Failed!", "");
				levelEnding = true;
			} else {
				this.messageTask.setMessage("Blocked!", "");
			}
		}
	}   

	/* Activates the bricks in the lowest visible row */
	public void bounceBottom() {
		SoundManager.play(17, false);
		int i;
		// Row gridH-2 is row 13, and the edge columns are left out.
		for(i=1; i<gridW-1; i++) {
			Actor actor = board[i][gridH-2];
			if(actor!=null && (actor.flags & 12)==0)
				actor.activate();
		}
	}


	/* Activates every brick of the given type */
	public void burstByType(int type) {
		// Only bricks with flag bits 4 and 8 clear are activated; types 2 and 4 also get particles
		// at the cell centre.
		int i, j;
		for(i=1; i<gridH-1; i++) {
			for(j=1; j<gridW-1; j++) {
				Actor actor;
				if((actor = board[j][i])!=null && actor.getType()==type) {
					if((actor.flags & 12)==0) {
						actor.activate();
						if(type==2) {
							int x = actor.column * actor.cellWidth + (actor.cellWidth >> 1) + 194,
							    y = actor.row * actor.cellHeight + (actor.cellHeight >> 1) + 26;
							GameState.particles.emitSpray(x, y, 24, 4, 9, 9);
						} else if(type==4) {
							int x = actor.column * actor.cellWidth + (actor.cellWidth >> 1) + 194,
							    y = actor.row * actor.cellHeight + (actor.cellHeight >> 1) + 26;
							GameState.particles.emitSpray(x, y, 24, 4, 8, 8);
						}
					}
				}
			}
		}
	}

	/* Activates every colored brick of the most common color */
	public void clearMajority() {
		// Counts colored and bonus bricks on the board and in the reserve, then activates the
		// unfinished ones of the most common color on the board. Color 0 is not considered, and
		// ties go to the lowest color.
		int i, j;
		int maxCount = -1, maxColor = -1;
		/* Scan the board rebuilding the color statistics array */
		for(i=0; i<8; i++) colorCounts[i] = 0;
		Actor actor;
		for(i=1; i<gridH-1; i++) {
			for(j=1; j<gridW-1; j++) {
				if((actor=board[j][i])!=null && (actor.getType()==1
						|| actor.getType()==8)) {
					colorCounts[actor.color]++;
				}
			}
		}
		/* Add in the reserve rows */
		for(i=0; i<8; i++) {
			for(j=1; j<gridW-1; j++) {
				if((actor=reserve[j][i])!=null && (actor.getType()==1
						|| actor.getType()==8)) {
					colorCounts[actor.color]++;
				}
			}
		}
		/* Find max color */
		for(i=1; i<8; i++) {
			if(colorCounts[i]>maxCount) {
				maxCount = colorCounts[i];
				maxColor = i;
			}
		}
		if(maxColor < 0) {
			/* Didn't find anything to match */
			return;
		}
		for(i=1; i<gridH-1; i++) {
			for(j=1; j<gridW-1; j++) {
				if(((actor=board[j][i])!=null && (actor.getType()==1 
						|| actor.getType()==8)) 
						&& actor.color==maxColor && (actor.flags & 12)==0) {
					actor.activate();
					GameState.particles.emitSpray(actor.column * actor.cellWidth + (actor.cellWidth >> 1) + 194,
						actor.row * actor.cellHeight + (actor.cellHeight >> 1) + 26, 24, 4, maxColor, maxColor);
				}
			}
		}
	}

	/* Swaps the positions of two random bricks "num" times. */
	public void shuffleBoard(int num) {
		// Gathers the inner bricks, at most 8*13 = 104, and swaps random pairs. k0 and k1 are
		// drawn again until they differ, so at least two bricks must be present, and each swap
		// writes both bricks back into board at their new cells.
		int count = 0;
		Actor actor;
		Actor[] list = new Actor[104];
		int i, j;
		for(i=1; i<gridH-1; i++) {
			for(j=1; j<gridW-1; j++) {
				if((actor = board[j][i])!=null)
					list[count++] = actor;
			}
		}
		if(count > 0) {
			int x0, y0;
			int k0, k1;
			for(i=0; i<num;) {
				do {
					k0 = (int)SeededRandom.nextScaledFloat(count);
					k1 = (int)SeededRandom.nextScaledFloat(count);
				} while(k0==k1);

				Actor c0 = list[k0],
				      c1 = list[k1];
				x0 = c0.column;
				y0 = c0.row;
				c0.place(c1.column, c1.row);
				c1.place(x0, y0);
				/* Adjust the board pointers */
				board[c0.column][c0.row] = c0;
				board[c1.column][c1.row] = c1;
				i++; // Advance
			}
			return;
		}
	}

	/**
	 * Runs every update, so changes to rates or scales take effect on the next frame. The four
	 * offsets are running sums of the special-brick rates, so spawnRow can pick a kind from one
	 * sample. With bananaRate 0.02, coconutRate 0.03, rockRate 0.035 and presentRate 0.013 at
	 * scale 1, the thresholds are 0.02, 0.05, 0.085 and 0.098, and 90.2% of cells get a plain
	 * brick.
	 */
	void updateRates() {
		/* Applies the scale factors to the rates */
		dropGain = dropRate * globalScale;
		columnGain = columnRate * globalScale;
		rowGain = rowRate * globalScale;
		lineGain = lineRate * globalScale;
		bananaOffset = bananaRate * bananaScale;
		coconutOffset = (coconutRate * coconutScale) + bananaOffset;
		rockOffset = (rockRate * rockScale) + coconutOffset;
		presentOffset = presentRate + rockOffset;
		// With forceSpawn, every removed type 4 brick leaves a pickup, and update skips the
		// star-based reduction.
		if(forceSpawn) {
			spawnChance = 1.0f;
		} else {
			spawnChance = goldChance;
		}
	}

	/* Sets up the level */
	void setupLevel() {
		// Needs bonusRound, bonusKind, difficulty and levelIndex set first, as roundTick does.
		// Every fourth levelIndex adds no level: levelIndex 3 and 4 are both level 3, 6 is level
		// 5, and 7 is level 6. The method rebuilds the board and ends in resetCounters, so
		// rowInterval is set before that call.
		int x;
		flashTimer = 0;
	
		/* Level-based difficulty: every fourth level does not raise it */
		level = levelIndex - levelIndex / 4;

		bananaScale = 1.0f;
		coconutScale = 1.0f;
		rockScale = 1.0f;
		forceSpawn = false;
		globalScale = 1.0f;
		fastMode = false;
		freezeRows = false;

		barDisplayed = 0;
		bonusBarDisplayed = 0;

		minMatch = 5;
		if(bonusRound) {
			if(difficulty == 3) {
				/* Minimum match size is 6 instead of 5 */
				minMatch = 6;
			}
			/* Configure for one of three bonus round types */
			kindCount = 5;
			int clear = 5;
			if(bonusKind == 1) {
				clear = 13;
				// remaining is 13*8 = 104 bricks.
				totalTarget = remaining = clear * 8;
				bonusTicks = 0;
				if(difficulty==1) {
					bonusLimit = 70000;
				} else if(difficulty==2) {
					bonusLimit = 60000;
				} else if(difficulty==3) {
					bonusLimit = 50000;
				}
			} else if(bonusKind==0) {
				clear = 6;
				ProjectileShower showers = (ProjectileShower)findPowerUp(1);
				if(difficulty == 1) {
					showers.configure(3, 2, 500000, false);
					kindCount = 4;
				}
				if(difficulty==2) {
					showers.configure(3, 2, 500000, false);
				} else if(difficulty==3) {
					showers.configure(3, 3, 500000, false);
				}
				// This kind ends on the bonus timer, because 500000 is out of reach; render hides
				// the progress bar for it.
				totalTarget = 500000;
				remaining = 500000;
				bonusTicks = 0; bonusLimit = 60000;
			} else if(bonusKind==2) {
				kindCount = 7;
				int sideWidth = 7;
				if(difficulty==2) {
					sideWidth = 8;
				} else if(difficulty==3) {
					sideWidth = 9;
				}
				remaining = totalTarget = 8 * sideWidth;
				// minMatch becomes the count per kind, so each kind is cleared by exactly one
				// match. sideWidth 7, 8 or 9 gives 56, 64 or 72 bricks and 8, 9 or 10 per kind,
				// and remaining rounds down to 56, 63 or 70.
				minMatch = remaining / kindCount;
				/* Round off the size */
				remaining = minMatch * kindCount;

				bonusTicks = 0;
				if(difficulty==1) {
					bonusLimit = 70000;
				} else if(difficulty==2) {
					bonusLimit = 60000;
				} else if(difficulty==3) {
					bonusLimit = 50000;
				}
			}
			// Bonus rounds get no drop pressure, no queued rows and no special bricks from
			// spawnRow.
			dropRate = columnRate = rowRate = lineRate = 0;
			/* The row timer is never reset. */
			rowInterval = Integer.MAX_VALUE;
			coconutRate = rockRate = bananaRate = presentRate = goldChance = 0;
			/* Special bricks are disabled */
			for(x=1; x<gridW-1; x++) pendingKind[x] = 0;
			clearBoard();
			if(bonusKind == 2) {
				/* Put down "minMatch" bricks of each kind in turn, then shuffle them */
				int sum = 0;
				// Lays runs of minMatch bricks, kinds 1 to 7 in turn, one row of 8 at a time, and
				// the shuffle then breaks the runs up.
				int type = 1, n = minMatch;
				for(int row=0; row<13 && sum!=remaining; row++) {
					for(x=1; x<gridW-1; x++) {
						Actor actor = Monkey.create(x, gridH,
								diameter, 26, diameter,  type);
						objects.push(actor);
						board[x][gridH-1] = actor;
						actor.place(x, gridH-1);
						if((--n)==0) {
							n = minMatch;
							if(++type > 7) type = 1;
						}
						sum++;
						if(sum==remaining) break;
					}
					shiftColumns(true);
				}
				shuffleBoard(256);
			} else {
				for(int i=0; i<clear; i++) {
					spawnRow(true);
					shiftColumns(true);
				}
				spawnRow(true);
			}
			resetCounters();
			return;
		}


		// Rates grow with level. Level 5 gives dropRate 0.001 and 0.075 for each of the three
		// button gains.
		dropRate = 0.00075f + 0.0001f * level * 0.5f;
		columnRate = 0.05f + 0.005f * level;
		rowRate = 0.05f + 0.005f * level;
		lineRate = 0.05f + 0.005f * level;

		/* Handle different configurations for "EASY / NORMAL / HARD". */
		int level0;
		// Easy gains a kind every 4 levels and takes back half of the level growth. Normal and
		// hard gain a kind every 3 levels and take back a third or a quarter. Level 6 on normal
		// gives kindCount 6 and level0 2.
		if(difficulty == 1) {
			kindCount = 4 + level / 4;
			level0 = level / 2;
		} else if(difficulty == 2) {
			kindCount = 4 + level / 3;
			level0 = level / 3;
		} else {
			kindCount = 4 + level / 3;
			level0 = level / 4;
		}
		dropRate -= 0.0001f * level0 * 0.5f;
		columnRate -= 0.005f * level0;
		rowRate -= 0.005f * level0;
		lineRate -= 0.005f * level0;
		if(kindCount > 7) kindCount = 7;
	
		/* Minimum level size is 50. Then bumps up every two levels */
		totalTarget = remaining = 50 + (level >> 1) * 25;

		/* Number of starting rows */
		int clear = 4 + (level + 1) / 3;

		/* Row timer gets shorter on later levels */
		rowInterval = 30000 - 1000 * (level >> 1);
		// Level 5 gives 50 + 2*25 = 100 bricks, 6 starting rows and a 28000 ms row interval. The
		// interval never drops under 5000 before difficulty scaling.
		if(rowInterval < 5000) rowInterval = 5000;

		/* Probability configuration */
		coconutRate = rockRate = bananaRate = presentRate = goldChance = 0;
		// Special-brick rates start at levels 1 to 4 in turn. goldChance is the pickup chance
		// for removed type 4 bricks: certain on level 3 and 0.5 after it.
		if(level > 0) coconutRate = 0.03f + 0.0025f * (level - 1);
		if(level > 1) bananaRate = 0.02f + 0.005f * (level - 1);
		if(level > 2) {
			rockRate = 0.03f + 0.0025f * (level - 1);
			if(level == 3) 
				goldChance = 1.0f;
			else
				goldChance = 0.50f;
		}
		if(level > 3) presentRate = 0.01f + 0.001f * (level - 1);
		// Easy scales target, rates and row interval by 0.75, and normal and hard by 1.25;
		// bananaRate changes only on hard. Starting rows are clamped to 5..8, so level 5's 6 rows
		// become 5 on easy (4.5 rounded down, then raised) and 7 on normal and hard.
		if(difficulty == 1) {
			float scale = 0.75f;
			dropRate *= scale; 
			columnRate *= scale; rowRate *= scale; lineRate *= scale;
			remaining = (int)(remaining * scale);
			totalTarget = remaining;
			int left = (int)(clear * scale);
			if(left > 8) left = 8;
			else if(left < 5) left = 5;
			clear = left;
			rowInterval = (int)(rowInterval * scale);
			coconutRate *= scale; rockRate *= scale; presentRate *= scale;
		} else if(difficulty == 2) {
			float scale = 1.25f;
			dropRate *= scale; columnRate *= scale; rowRate *= scale;
			lineRate *= scale;
			remaining = (int)(remaining * scale);
			totalTarget = remaining;
			int left = (int)(clear * scale);
			if(left > 8) left = 8;
			else if(left < 5) left = 5;
			clear = left;
			rowInterval = (int)(rowInterval * scale); coconutRate *= scale; rockRate *= scale;
			presentRate *= scale;
		} else if(difficulty == 3) {
			float scale = 1.25f;
			float fastScale = 1.25f;
			float superFastScale = 1.25f;
			// Hard also needs groups of at least 6.
			minMatch = 6;
			float slowdownScale = 0.80f;
			dropRate *= superFastScale; columnRate *= superFastScale; rowRate *= superFastScale; lineRate *= superFastScale;
			remaining = (int)(remaining * scale);
			totalTarget = remaining;
			int left = (int)(clear * scale);
			if(left > 8) left = 8;
			else if(left < 5) left = 5;
			clear = left;
			rowInterval = (int)(rowInterval * superFastScale); coconutRate *= fastScale; rockRate *= fastScale;
			bananaRate *= slowdownScale; presentRate *= fastScale;
		}
 
		/* Disable special bricks by default. */
		for(x=1; x<gridW-1; x++) pendingKind[x] = 0;

		// Each pass fills the bottom row and then raises it, so clear rows end up above a freshly
		// filled bottom row.
		clearBoard();
		int i = 0;
		while(i < clear) {
			spawnRow(true);
			shiftColumns(true);
			i++;
		}
		spawnRow(true);
		resetCounters();
		// This must come after resetCounters, which sets rowTimer to rowInterval.
		if(level == 1) {
			rowTimer = 20000;
		}

		/* Special level-based configurations */
		if(level == 1) {
			// The +1 skips edge column 0, so the special brick goes to an inner column's next
			// spawned row.
			pendingKind[(int)SeededRandom.nextScaledFloat(8.0f) + 1] = 2;
		} else if(level == 2) {
			pendingKind[(int)SeededRandom.nextScaledFloat(8.0f) + 1] = 8;
		} else if(level == 3) {
			pendingKind[(int)SeededRandom.nextScaledFloat(8.0f) + 1] = 4;
		} else if(level == 4) {
			pendingKind[(int)SeededRandom.nextScaledFloat(8.0f) + 1] = 32;
		}
	}   

	/* Creates the panels, buttons and other components of the game screen */
	public void buildMenus() {
		if (built) {
			return;
		}
		int x, y, i;

		medal = new Widget(new Hitbox(331,80,48,48), AppLoader.balloonSprite, 
			new Hitbox(0,0,48,48));
		medal.visible = false;
		SpriteLayers.backdrop.addChild(medal);

		/* Create additional widgets */
		sidePanel = new SidePanel();
		SpriteLayers.backdrop.addChild(sidePanel);

		// The 50 buttons are laid out by index: 0-14 left of each row, 15-29 right of each row,
		// 30-39 above each column, 40-49 below each column. update, drawSelection and the
		// freezeRows loop all decode a button by these ranges, so the build order must stay as it
		// is.
		buttons = new Widget[50];
		buttonCount = 0;

		int startingX = 162;
		int startingY = -2;

		/* Row buttons on the left side */
		for(y=0; y<gridH; y++) {
			Widget widget = new ClickRegion(new Hitbox(
				32 + startingX - 32, startingY + y * 26 + 32, 64, 26), 
				AppLoader.arrowButtonSprite, AppLoader.arrowPressedSprite,
				new Hitbox(0,0,64,32));
			widget.clickable = false;
			buttons[buttonCount++] = widget;
			if(y == 0 || y == gridH - 1) 
				widget.visible = false;
		}
		/* Row buttons on the right side */
		for(y=0; y<gridH; y++) {
			Widget widget = new ClickRegion(new Hitbox(
				-32 + startingX + 352, y * 26 + startingY + 32, 64, 26),
				AppLoader.arrowButtonSprite, AppLoader.arrowPressedSprite,
				new Hitbox(0, 32, 64, 32));
			widget.clickable = false;
			buttons[buttonCount++] = widget;
			if(y == 0 || y == gridH - 1) 
				widget.visible = false;
		}

		/* Column buttons at the top */
		for(x=0; x<gridW; x++) {
			Widget widget = new ClickRegion(new Hitbox(
				(x * 32) + startingX + 32, startingY + 32 
				- 32 - 4, 32, 58), AppLoader.arrowButtonSprite,
				AppLoader.arrowPressedSprite, new Hitbox(96,0,32,64));
			widget.clickable = false;
			buttons[buttonCount++] = widget;
			if(x == 0 || x == gridW - 1) 
				widget.visible = false;
		}

		/* Column buttons at the bottom */
		for(x=0; x<gridW; x++) {
			Widget widget = new ClickRegion(new Hitbox(
				(x * 32) + startingX + 32,
				-48 + startingY + 416 + 32 - 8, 32, 52), AppLoader.arrowButtonSprite,
				AppLoader.arrowPressedSprite, new Hitbox(64,0,32,64));
			widget.clickable = false;
			buttons[buttonCount++] = widget;
			if(x == 0 || x == gridW - 1) 
				widget.visible = false;
		}

		hitLayer = new Widget(new Hitbox(0, 0,
			640, 480), null);
		hitLayer.visible = false;
		SpriteLayers.backdrop.addChildFirst(hitLayer);
		for(i=0; i<buttonCount; i++) {
			hitLayer.addChild(buttons[i]);
			((ClickRegion)this.buttons[i]).swapOnClick = true;
		}

		/* Ensure that there are enough pooled sprites */
                Monkey.fillPool(bound);
                Banana.fillPool(bound);

		/* Initialize object array */
		objects = new ObjectList();

		/* Initialize the playfield array */
		for(y=0; y<gridH; y++) {
			for(x=0; x<gridW; x++) 
				board[x][y] = null;
		}
		/* Initialize the reserve rows */
		for(y=0; y<8; y++) {
			for(x=0; x<gridW; x++) 
				reserve[x][y] = null;
		}
		/* Clear the stuckCount list */
		for(x=0; x<gridW; x++)
			stuckCount[x] = 0;

		for(i=0; i<4; i++) {
			spawnRow(true);
			shiftColumns(true);
		}
		spawnRow(false);
		resetCounters();
		menuOpen = false;

		/* init done */
		built = true;

		/* UI for the level number and scores */
		statsOverlay = new Widget(new Hitbox(0, 0,
			640, 480), null);
		SpriteLayers.backdrop.addChild(statsOverlay);
		Widget widget = new Widget(new Hitbox(27, 
			158, diameter * 4, 141), null);
		statsOverlay.addChild(widget);

		TextLabel label = new TextLabel("Level", AppLoader.bankC,
			new Hitbox(0,8,diameter * 4, diameter), null);
			label.alignFlags |= 2;
			widget.addChild(label);

		levelNumberLabel = new TextLabel("1", AppLoader.bankC,
			new Hitbox(0,diameter - 8,diameter * 4, diameter), 
			null);
			levelNumberLabel.alignFlags |= 2;
			widget.addChild(levelNumberLabel);

		label = new TextLabel("Score", AppLoader.bankC,
			new Hitbox(0, 52,diameter * 4, diameter),
			null);
			label.alignFlags |= 2;
			widget.addChild(label);

		scoreLabel = new TextLabel("", AppLoader.bankC,
			new Hitbox(0,diameter * 2 + 4, 
			diameter * 4, diameter), null);
			scoreLabel.alignFlags |= 2;
			widget.addChild(scoreLabel);
 
		label = new TextLabel("HiScore", AppLoader.bankC,
			new Hitbox(0, diameter * 3, diameter * 4,
			diameter),  null);
			label.alignFlags |= 2;
			widget.addChild(label);

		hiScoreLabel = new TextLabel("", AppLoader.bankC,
			new Hitbox(0, (diameter * 3) + 16, diameter * 4,
			diameter), null);
			hiScoreLabel.alignFlags |= 2;
			widget.addChild(hiScoreLabel);

		widget = new Widget(new Hitbox(512, 352, 
			diameter * 4, 128), null);
		statsOverlay.addChild(widget);
	}

	/* Fills the empty spots of the lowest row */
	void spawnRow(boolean plain) {
		// Fills only the empty cells of row 14, the spawn row, so shiftColumns must run first to
		// make room. With plain set, only colored bricks of kindCount kinds are made. Otherwise
		// one sample is compared in order with the running thresholds from updateRates, and a
		// pendingKind entry forces its kind and is then cleared. At most one hint page is shown
		// per call, in the order of the checks below.
		int x;
		boolean shiftSpawned = false,
			fadingSpawned = false,
			bulletSpawned = false,
			staticSpawned = false;
		for(x=1; x<gridW-1; x++) {
			if(board[x][gridH-1] == null) {
				if(plain) {
					Actor actor = Monkey.create(x, gridH, diameter, 26, diameter,
						(int)SeededRandom.nextScaledFloat(kindCount) + 1);
					objects.push(actor);
					board[x][gridH-1] = actor;
					actor.place(x, gridH-1);
				} else {
					// Each band is as wide as its rate, so the sample falls into at most one kind;
					// a pendingKind entry wins even when the sample misses.
					float pSample = SeededRandom.nextUnitFloat();
					Actor actor;
					if(pSample < bananaOffset || pendingKind[x] == 8) {
						shiftSpawned = true;
						pendingKind[x] = 0;
						actor = Banana.create(x, gridH, diameter,
							26, diameter, 
							(int)SeededRandom.nextScaledFloat(kindCount)+1);
					} else if(pSample < coconutOffset || pendingKind[x] == 2) {
						fadingSpawned = true;
						pendingKind[x] = 0;
						actor = Coconut.create(x, gridH, diameter,
							26, diameter, 1);
					} else if(pSample < rockOffset || pendingKind[x] == 4) {
						bulletSpawned = true;
						pendingKind[x] = 0;
						actor = Rock.create(x, gridH, diameter, 26, 
							diameter, 1);
					} else if(pSample < presentOffset || pendingKind[x] == 32) {
						staticSpawned = true;
						pendingKind[x] = 0;
						actor = Present.create(x, gridH, diameter, 26, diameter, 1);
					} else {
						actor = Monkey.create(x, gridH, diameter, 26, diameter, (int)SeededRandom.nextScaledFloat(kindCount) + 1);
					}
					objects.push(actor);
					board[x][gridH-1] = actor;
					actor.place(x, gridH-1);
				}
			}
		}
		/* Show the hint for the first special brick of each kind */
		if(shiftSpawned && hintShown[4]) {
			hintShown[4] = false;
			MenuScreens2.showPage(4, false);
		} else if(fadingSpawned && hintShown[2]) {
			hintShown[2] = false;
			MenuScreens2.showPage(2, false);
		} else if(bulletSpawned && hintShown[6]) {
			hintShown[6] = false;
			MenuScreens2.showPage(6, false);
		} else if(staticSpawned && hintShown[5]) {
			hintShown[5] = false;
			MenuScreens2.showPage(5, false);
		}
	}

	/* Shifts columns up; returns false if a column is blocked at the top */
	boolean shiftColumns(boolean free) {
		// With free set, bricks are placed at once, as when building a board; otherwise they
		// animate with moveTo. Each column still shifts when blocked, and the result only reports
		// the block.
		int x, y;
		boolean result = true;
		Actor actor;
		for(x=1; x<gridW-1; x++) {
			// A column is blocked when row 1 holds a brick that is not moving (flag bit 2 clear).
			if((actor = board[x][GRID_TOP+1])!=null && (actor.flags & 2)==0)
				result = false;

			/* Find the start of the bricks at the bottom of the column */
			for(y=GRID_BOTTOM; y>=0 && board[x][y]!=null; y--) {}
			/* Move them up by one, placing them directly if "free" */
			for(y++; y<=GRID_BOTTOM; y++) {
				// Example: bricks in rows 12..14 under an empty row 11 move to rows 11..13, and
				// row 14 is left empty. A column whose bottom cell is empty moves nothing.
				board[x][y-1] = board[x][y];
				board[x][y] = null;
				if(free)
					board[x][y-1].place(x, y-1);
				else
					board[x][y-1].moveTo(x, y-1);
			}
			board[x][GRID_BOTTOM] = null;
		}
		// For the next 500 ms, update aims row button presses one row higher.
		moveCooldown = 500;
		return result;
	}

	/* Clears out the board */
	void clearBoard() {
		int x, y;
		Actor actor;
		for(y=0; y<gridH; y++) {
			for(x=0; x<gridW; x++) {
				if((actor = board[x][y])!=null) {
					// Board bricks are in objects, but reserve bricks are not, so those are
					// destroyed below instead.
					objects.remove(actor);
					board[x][y] = null;
				}
			}
		}
		objects.clear();
		/* Clear out the reserve rows */
		for(y=0; y<8; y++) {
			for(x=0; x<gridW; x++) {
				if((actor = reserve[x][y])!=null) {
					Actor.destroy(actor);
					reserve[x][y] = null;
				}
			}
		}
		/* Clear out the column counts */
		for(x=0; x<gridW; x++)
			stuckCount[x] = 0;
	}

	/* Resets common counters */
	void resetCounters() {
		comboTimer = 500;
		comboCount = 0;
		dropAccum = 0;
		levelEnding = false;
		clearing = false;
		scanX = 0;
		scanY = 0;
		phase = 0;
		// Takes rowInterval as it is at the time of the call, so set rowInterval first.
		rowTimer = rowInterval;
		/* 10 minute level timer */
		levelTimer = 600000;
	}

	/* Queues an object in the first free reserve spot of the column */
	boolean queueInColumn(Actor actor, int col) {
		// The reserve is a queue per column with slot 0 rising next. Reserve bricks are not in
		// objects until they rise, which is why clearBoard destroys them directly.
		int i;
		for(i=0; i<8; i++) {
			if(reserve[col][i]==null) {
				reserve[col][i] = actor;
				return true;
			}
		}
		/* The column's reserve is full */
		return false;
	}       

	/* Tick the row state; returns false when the board is blocked */
	boolean tickRows(int delta) {
		// Runs every update while bricks remain. It returns false when a column's reserve is full
		// or a brick has stayed stuck, and the caller then ends the round as blocked.
		rowTimer -= delta;
		int x, y;
		Actor actor;
		// No bricks are queued while levelIndex is 0, the first training level.
		if(rowTimer < 0 && levelIndex > 0 && !gameOver) {
			if(hintShown[3]) {
				/* Show the help text first and restore the timer */
				hintShown[3] = false;
				MenuScreens2.showPage(3, false);
				// Undoes this call's decrement, so the bricks are queued on the call after the
				// hint.
				rowTimer += delta;
				return true;
			}
			rowTimer = rowInterval;
			/* Put one in each column (if possible) */
			for(x=1; x<gridW-1; x++) {
				// Queues one fading brick per column. If a full reserve stops the loop, the
				// columns before it have already received theirs.
				if(!queueInColumn(Coconut.create(0, 0, diameter,
						26, diameter, 1), x))
					return false;
			}
		}
		/* Bring up queued bricks every few calls */
		breakCounter--;
		// breakCounter is static and counts 5 down to -1, so queued bricks rise on every sixth
		// call, shared by all instances.
		if(breakCounter < 0) {
			breakCounter = 5;
			for(x=1; x<gridW-1; x++) {
				if(reserve[x][0]!=null) {
					/* If the top spot is free, bring up one brick */
					if(board[x][GRID_TOP+1] == null) {
						actor = reserve[x][0];
						// Moves the rest of the queue toward slot 0 up to the first empty slot,
						// keeping it packed from slot 0 as queueInColumn expects.
						for(y=0; y<7; y++) {
							reserve[x][y] = reserve[x][y+1];
							if(reserve[x][y]==null) break;
						}
						stuckCount[x] = 0;
						reserve[x][7] = null;
						board[x][GRID_TOP+1] = actor;
						objects.push(actor);
						// The brick is placed in row 0 and then moved into row 1 so that it slides
						// in. Flag bit 2 keeps it out of matching, gravity and the blocked test
						// while the bit is set.
						actor.place(x, GRID_TOP);
						actor.moveTo(x, GRID_TOP+1);
						actor.flags |= 2;
					} else {
						stuckCount[x]++;
						/* Stuck for too long: force the brick in and report a block */
						if(stuckCount[x] > 3) {
							// On the fourth blocked attempt in a row, the brick is forced in over
							// the top brick with color 0, and the round is reported as blocked.
							actor = reserve[x][0];
							actor.color = 0;
							reserve[x][0] = null;
							if(board[x][GRID_TOP+1] != null) {
								objects.remove(board[x][GRID_TOP+1]);
							}
							board[x][GRID_TOP+1] = actor;
							objects.push(actor);
							actor.place(x, GRID_TOP+1);
							actor.moveTo(x, GRID_TOP+1);
							return false;
						}
					}
				} else {
					stuckCount[x] = 0;
				}
			}
			return true;
		}
		/* not blocked */
		return true;
	}

	/**
	 * Depth-first over the four neighbours. idleTicks 1 marks bricks already in group, so each
	 * brick is added once, and group holds up to bound entries, which is every cell. A neighbour
	 * joins only if its flag bits 2, 4 and 8 are clear and its color equals this brick's color.
	 * Callers set groupSize to 0 first and clear idleTicks again when they do not use the group.
	 */
	boolean floodFill(Actor actor) {
		/* Collects the connected bricks of the same color into "group";
		 * returns true if a bonus brick was found */
		boolean flag = false;
		if(actor.idleTicks==1) return false;
		int type = actor.getType();
		// A type 8 brick joins like a colored brick and also makes the result true.
		if(type==8) {
			flag = true;
		} else if(type!=1) {
			return false;
		}
		group[groupSize++] = actor;
		actor.idleTicks = 1;
		Actor neighbor;
		/* Test the neighbors */
		if(actor.column > 1 && (neighbor = board[actor.column-1][actor.row])!=null
			&& (neighbor.flags & 14)==0
			&& neighbor.color==actor.color && neighbor.idleTicks==0) {
			flag |= floodFill(neighbor);
		}
		if(actor.column < gridW-2 && (neighbor = board[actor.column+1][actor.row])!=null 
			&& (neighbor.flags & 14)==0 && neighbor.color==actor.color 
			&& neighbor.idleTicks==0) {
			flag |= floodFill(neighbor);
		}
		if(actor.row > GRID_TOP+1 && (neighbor = board[actor.column][actor.row-1])!=null 
			&& (neighbor.flags & 14)==0 && neighbor.color==actor.color 
			&& neighbor.idleTicks==0) {
			flag |= floodFill(neighbor);
		}
		if(actor.row < GRID_BOTTOM-1 && (neighbor = board[actor.column][actor.row+1])!=null 
			&& (neighbor.flags & 14)==0 && neighbor.color==actor.color 
			&& neighbor.idleTicks==0) {
			flag |= floodFill(neighbor);
		}
		return flag;
	}

	/* Pops a brick and damages the special bricks next to it */
	void popNeighbours(Actor actor, boolean keepBonus) {
		// Pops the brick and hits each of its four neighbours. The four neighbour blocks are the
		// same code for left, right, up and down, so they must be changed together. A neighbour
		// with idleTicks 2 or flag bit 8 is skipped, so it takes at most one hit while that mark
		// stays. Types 2, 4 and 32 lose a hit and pop once the count falls below zero; types 16
		// and 64 pop at once and fire projectiles.
		Actor neighbor;
		int effectX, effectY;
		// This is the screen position of the cell centre, since the board is drawn at offset
		// 194,26. Column 3 with cellWidth 32 gives 3*32 + 16 + 194 = 306.
		effectX = actor.column * actor.cellWidth + (actor.cellWidth >> 1) + 194;
		effectY = actor.row * actor.cellHeight + (actor.cellHeight >> 1) + 26;

		byte effect0 = actor.color;
		byte effect1 = actor.color; 

		GameState.particles.emitBurst(effectX, effectY, 16 + 4 * comboCount, 
			2 * comboCount, effect0, effect1);

		// The test is true for every non-null brick, so monkeysFreed counts every popped brick.
		if(actor instanceof Actor)
			runStats.monkeysFreed++;

		actor.activate();
		if(actor.column > 1 && (neighbor = board[actor.column-1][actor.row])!=null 
			&& (neighbor.flags & 8)==0 && neighbor.idleTicks<2) {
			if(neighbor.getType()==2) {
				neighbor.idleTicks = 2;
				((Coconut)neighbor).frameRow--;
				int rowLeft = 2;
				if(((Coconut)neighbor).frameRow < 0) {
					rowLeft = 4;
					runStats.coconutsCracked++;
					neighbor.activate();
				}
				GameState.particles.emitSpray(neighbor.column * neighbor.cellWidth + (neighbor.cellWidth >> 1) + 194,
					neighbor.row * neighbor.cellHeight + (neighbor.cellHeight >> 1) + 26, 24, rowLeft, 9, 9);
			} else if(neighbor.getType()==4) {
				SoundManager.play(13, false);
				neighbor.idleTicks = 2;
				((Rock)neighbor).frameRow--;
				int rowLeft = 2;
				if(((Rock)neighbor).frameRow < 0) {
					rowLeft = 4;
					runStats.rocksSmashed++;
					neighbor.activate();
				}
				GameState.particles.emitSpray(neighbor.column * neighbor.cellWidth + (neighbor.cellWidth >> 1) + 194,
					neighbor.row * neighbor.cellHeight + (neighbor.cellHeight >> 1) + 26, 24, rowLeft, 8, 8);
			} else if(neighbor.getType()==32) {
				SoundManager.play(15, false);
				neighbor.idleTicks = 2;
				((Present)neighbor).frameRow--;
				if(((Present)neighbor).frameRow < 0) {
					runStats.presentsOpened++;
					neighbor.activate();
				}
				GameState.particles.emitSpray(neighbor.column * neighbor.cellWidth + (neighbor.cellWidth >> 1) + 194,
					neighbor.row * neighbor.cellHeight + (neighbor.cellHeight >> 1) + 26, 24, 16, 7, 4);
			} else if(neighbor.getType()==16) {
				runStats.goldCollected++;
				neighbor.idleTicks = 2;
				neighbor.activate();
				GameState.particles.emitSpray(neighbor.column * neighbor.cellWidth + (neighbor.cellWidth >> 1) + 194,
					neighbor.row * neighbor.cellHeight + (neighbor.cellHeight >> 1) + 26, 24, 4, 7, 4);
				ProjectilePool.fire(neighbor.column * neighbor.cellWidth + (neighbor.cellWidth >> 1) + 194,
					neighbor.row * neighbor.cellHeight + (neighbor.cellHeight >> 1) + 26);
			} else if(neighbor.getType()==64) {
				statueCount++;
				runStats.statuesFound++;
				neighbor.idleTicks = 2;
				neighbor.activate();
				GameState.particles.emitSpray(neighbor.column * neighbor.cellWidth + (neighbor.cellWidth >> 1) + 194,
					neighbor.row * neighbor.cellHeight + (neighbor.cellHeight >> 1) + 26, 24, 4, 7, 4);
				ProjectilePool.fireTriple(neighbor.column * neighbor.cellWidth + (neighbor.cellWidth >> 1) + 194,
					neighbor.row * neighbor.cellHeight + (neighbor.cellHeight >> 1) + 26);
			}
		}
		if(actor.column < gridW-2 && (neighbor = board[actor.column+1][actor.row])!=null 
			&& (neighbor.flags & 8)==0 && neighbor.idleTicks<2) {
			if(neighbor.getType()==2) {
				neighbor.idleTicks = 2;
				((Coconut)neighbor).frameRow--;
				int rowLeft = 2;
				if(((Coconut)neighbor).frameRow < 0) {
					rowLeft = 4;
					runStats.coconutsCracked++;
					neighbor.activate();
				}
				GameState.particles.emitSpray(neighbor.column * neighbor.cellWidth + (neighbor.cellWidth >> 1) + 194,
					neighbor.row * neighbor.cellHeight + (neighbor.cellHeight >> 1) + 26, 24, rowLeft, 9, 9);
			} else if(neighbor.getType()==4) {
				SoundManager.play(13, false);
				neighbor.idleTicks = 2;
				((Rock)neighbor).frameRow--;
				int rowLeft = 2;
				if(((Rock)neighbor).frameRow < 0) {
					rowLeft = 4;
					runStats.rocksSmashed++;
					neighbor.activate();
				}
				GameState.particles.emitSpray(neighbor.column * neighbor.cellWidth + (neighbor.cellWidth >> 1) + 194,
					neighbor.row * neighbor.cellHeight + (neighbor.cellHeight >> 1) + 26, 24, rowLeft, 8, 8);
			} else if(neighbor.getType()==32) {
				SoundManager.play(15, false);
				neighbor.idleTicks = 2;
				((Present)neighbor).frameRow--;
				if(((Present)neighbor).frameRow < 0) {
					runStats.presentsOpened++;
					neighbor.activate();
				}
				GameState.particles.emitSpray(neighbor.column * neighbor.cellWidth + (neighbor.cellWidth >> 1) + 194,
					neighbor.row * neighbor.cellHeight + (neighbor.cellHeight >> 1) + 26, 24, 16, 7, 4);
			} else if(neighbor.getType()==16) {
				runStats.goldCollected++;
				neighbor.idleTicks = 2;
				neighbor.activate();
				GameState.particles.emitSpray(neighbor.column * neighbor.cellWidth + (neighbor.cellWidth >> 1) + 194,
					neighbor.row * neighbor.cellHeight + (neighbor.cellHeight >> 1) + 26, 24, 4, 7, 4);
				ProjectilePool.fire(neighbor.column * neighbor.cellWidth + (neighbor.cellWidth >> 1) + 194,
					neighbor.row * neighbor.cellHeight + (neighbor.cellHeight >> 1) + 26);
			} else if(neighbor.getType()==64) {
				statueCount++;
				runStats.statuesFound++;
				neighbor.idleTicks = 2;
				neighbor.activate();
				GameState.particles.emitSpray(neighbor.column * neighbor.cellWidth + (neighbor.cellWidth >> 1) + 194,
					neighbor.row * neighbor.cellHeight + (neighbor.cellHeight >> 1) + 26, 24, 4, 7, 4);
				ProjectilePool.fireTriple(neighbor.column * neighbor.cellWidth + (neighbor.cellWidth >> 1) + 194,
					neighbor.row * neighbor.cellHeight + (neighbor.cellHeight >> 1) + 26);
			}
		}
		if(actor.row > GRID_TOP+1 && (neighbor = board[actor.column][actor.row-1])!=null
			&& (neighbor.flags & 8)==0 && neighbor.idleTicks<2) {
			if(neighbor.getType()==2) {
				neighbor.idleTicks = 2;
				((Coconut)neighbor).frameRow--;
				int rowLeft = 2;
				if(((Coconut)neighbor).frameRow < 0) {
					rowLeft = 4;
					runStats.coconutsCracked++;
					neighbor.activate();
				}
				GameState.particles.emitSpray(neighbor.column * neighbor.cellWidth + (neighbor.cellWidth >> 1) + 194,
					neighbor.row * neighbor.cellHeight + (neighbor.cellHeight >> 1) + 26, 24, rowLeft, 9, 9);
			} else if(neighbor.getType()==4) {
				SoundManager.play(13, false);
				neighbor.idleTicks = 2;
				((Rock)neighbor).frameRow--;
				int rowLeft = 2;
				if(((Rock)neighbor).frameRow < 0) {
					rowLeft = 4;
					runStats.rocksSmashed++;
					neighbor.activate();
				}
				GameState.particles.emitSpray(neighbor.column * neighbor.cellWidth + (neighbor.cellWidth >> 1) + 194,
					neighbor.row * neighbor.cellHeight + (neighbor.cellHeight >> 1) + 26, 24, rowLeft, 8, 8);
			} else if(neighbor.getType()==32) {
				SoundManager.play(15, false);
				neighbor.idleTicks = 2;
				((Present)neighbor).frameRow--;
				if(((Present)neighbor).frameRow < 0) {
					runStats.presentsOpened++;
					neighbor.activate();
				}
				GameState.particles.emitSpray(neighbor.column * neighbor.cellWidth + (neighbor.cellWidth >> 1) + 194,
					neighbor.row * neighbor.cellHeight + (neighbor.cellHeight >> 1) + 26, 24, 16, 7, 4);
			} else if(neighbor.getType()==16) {
				runStats.goldCollected++;
				neighbor.idleTicks = 2;
				neighbor.activate();
				GameState.particles.emitSpray(neighbor.column * neighbor.cellWidth + (neighbor.cellWidth >> 1) + 194,
					neighbor.row * neighbor.cellHeight + (neighbor.cellHeight >> 1) + 26, 24, 4, 7, 4);
				ProjectilePool.fire(neighbor.column * neighbor.cellWidth + (neighbor.cellWidth >> 1) + 194,
					neighbor.row * neighbor.cellHeight + (neighbor.cellHeight >> 1) + 26);
			} else if(neighbor.getType()==64) {
				statueCount++;
				runStats.statuesFound++;
				neighbor.idleTicks = 2;
				neighbor.activate();
				GameState.particles.emitSpray(neighbor.column * neighbor.cellWidth + (neighbor.cellWidth >> 1) + 194,
					neighbor.row * neighbor.cellHeight + (neighbor.cellHeight >> 1) + 26, 24, 4, 7, 4);
				ProjectilePool.fireTriple(neighbor.column * neighbor.cellWidth + (neighbor.cellWidth >> 1) + 194,
					neighbor.row * neighbor.cellHeight + (neighbor.cellHeight >> 1) + 26);
			}
		}
		if(actor.row < GRID_BOTTOM-1 && (neighbor = board[actor.column][actor.row+1])!=null
			&& (neighbor.flags & 8)==0 && neighbor.idleTicks<2) {
			if(neighbor.getType()==2) {
				neighbor.idleTicks = 2;
				((Coconut)neighbor).frameRow--;
				int rowLeft = 2;
				if(((Coconut)neighbor).frameRow < 0) {
					rowLeft = 4;
					runStats.coconutsCracked++;
					neighbor.activate();
				}
				GameState.particles.emitSpray(neighbor.column * neighbor.cellWidth + (neighbor.cellWidth >> 1) + 194,
					neighbor.row * neighbor.cellHeight + (neighbor.cellHeight >> 1) + 26, 24, rowLeft, 9, 9);
			} else if(neighbor.getType()==4) {
				SoundManager.play(13, false);
				neighbor.idleTicks = 2;
				((Rock)neighbor).frameRow--;
				int rowLeft = 2;
				if(((Rock)neighbor).frameRow < 0) {
					rowLeft = 4;
					runStats.rocksSmashed++;
					neighbor.activate();
				}
				GameState.particles.emitSpray(neighbor.column * neighbor.cellWidth + (neighbor.cellWidth >> 1) + 194,
					neighbor.row * neighbor.cellHeight + (neighbor.cellHeight >> 1) + 26, 24, rowLeft, 8, 8);
			} else if(neighbor.getType()==32) {
				SoundManager.play(15, false);
				neighbor.idleTicks = 2;
				((Present)neighbor).frameRow--;
				if(((Present)neighbor).frameRow < 0) {
					runStats.presentsOpened++;
					neighbor.activate();
				}
				GameState.particles.emitSpray(neighbor.column * neighbor.cellWidth + (neighbor.cellWidth >> 1) + 194,
					neighbor.row * neighbor.cellHeight + (neighbor.cellHeight >> 1) + 26, 24, 16, 7, 4);
			} else if(neighbor.getType()==16) {
				runStats.goldCollected++;
				neighbor.idleTicks = 2;
				neighbor.activate();
				GameState.particles.emitSpray(neighbor.column * neighbor.cellWidth + (neighbor.cellWidth >> 1) + 194,
					neighbor.row * neighbor.cellHeight + (neighbor.cellHeight >> 1) + 26, 24, 4, 7, 4);
				ProjectilePool.fire(neighbor.column * neighbor.cellWidth + (neighbor.cellWidth >> 1) + 194,
					neighbor.row * neighbor.cellHeight + (neighbor.cellHeight >> 1) + 26);
			} else if(neighbor.getType()==64) {
				statueCount++;
				runStats.statuesFound++;
				neighbor.idleTicks = 2;
				neighbor.activate();
				GameState.particles.emitSpray(neighbor.column * neighbor.cellWidth + (neighbor.cellWidth >> 1) + 194,
					neighbor.row * neighbor.cellHeight + (neighbor.cellHeight >> 1) + 26, 24, 4, 7, 4);
				ProjectilePool.fireTriple(neighbor.column * neighbor.cellWidth + (neighbor.cellWidth >> 1) + 194,
					neighbor.row * neighbor.cellHeight + (neighbor.cellHeight >> 1) + 26);
			}
		}
	}


	/* Match a tile; pops the group and updates the score */
	void matchAt(Actor actor) {
		boolean flag;
		/* Only unmoving colored and bonus bricks can match */
		if((actor.flags & 14)!=0 || (actor.getType()!=1 && actor.getType()!=8)) return;
		/* Find the structure */
		groupSize = 0;
		flag = floodFill(actor);
		// A group under minMatch is released by clearing idleTicks. A matched group keeps
		// idleTicks 1, so floodFill does not take its bricks again during the rest of the scan in
		// update.
		if(groupSize < minMatch) {
			/* Didn't match enough */
			for(int i=0; i<groupSize; i++) group[i].idleTicks = 0;
			return;
		}
		SoundManager.play(1, false);

		if(flag) runStats.bananasUsed++;
		chainLength += groupSize;
		int sum0 = 0, sum1 = 0;
		for(int i=0; i<groupSize; i++) {
			sum0 += group[i].column;
			sum1 += group[i].row;
		}
		// This is the integer average of the group's cells, used only to place the floating labels
		// at x*32 + 146 across.
		int x = sum0 / groupSize,
		    y = sum1 / groupSize;

		/* Score updates */
		comboCount++;
		// The base score grows with group size and combo. 5 bricks at combo 1 give 950*5 = 4750,
		// and 6 bricks at combo 2 give (950+150)*6*2 = 13200.
		int nScore = (950 + (groupSize - 5) * 150) * groupSize * comboCount;
		// The level factor uses the same level as setupLevel. levelIndex 6 is level 5, which gives
		// a factor of 3.5, so 13200 becomes 46200.
		nScore = (int)(((levelIndex - levelIndex / 4) * 0.5f + 1.0f) * nScore);
		// Easy keeps a quarter of the score, normal keeps half, and hard keeps all of it.
		if(difficulty==1) nScore >>= 2;
		else if(difficulty==2) nScore >>= 1;
		score += nScore;
		runStats.score += nScore;
		if(score > highScore)
			highScore = score;
		/* Draw the combo float */
		if(comboCount > 1) {
			TextLabel label;
			if(comboCount > 2)
				label = new TextLabel(new StringBuffer().append(Integer.toString(comboCount-1)).append("x COMBO").toString(), AppLoader.bankB[actor.color], 
				new Hitbox(x * diameter + diameter - 40 + 58 + 96, y * diameter - 16, 80,
				diameter), null);
			else
				label = new TextLabel(
				"COMBO", AppLoader.bankB[actor.color],
				new Hitbox(x * diameter + diameter
				- 40 + 58 + 96, y * diameter - 16, 
				80, diameter), null);
			label.alignFlags |= 1;
			label.scale = 1.5f;
			effects.spawn(label, 1, 1000);
		}
		if(groupSize > 5 || comboCount > 1) {
			TextLabel label = new TextLabel(Integer.toString(
				nScore), AppLoader.bankB[7],
				new Hitbox(x * diameter + diameter - 40 + 58 + 96, y * diameter - 16 - 32,
				80, diameter), null);
			label.alignFlags |= 1;
			label.scale = 1.0f;
			effects.spawn(label, 0, 2000);
		}
		if(chainLength > runStats.maxStreak)
			runStats.maxStreak = chainLength;
		if(comboCount > runStats.maxCombo)
			runStats.maxCombo = comboCount;
		// Reopens the combo window; update ends the combo once comboTimer drops below zero.
		comboTimer = 1000;

		// A rise in misses means a fading brick broke during this match, which plays sound 11
		// once.
		int missesBefore = runStats.coconutsCracked;
		// A bonus brick in the group pops every unfinished colored or bonus brick of that color on
		// the board, group members included, and each one takes one off remaining. remaining can
		// go below zero here, and update clamps it.
		if(flag) {
			/* A bonus brick pops every brick of the group's color */
			SoundManager.play(17, false);
			for(int row=1; row<gridH-1; row++) {
				for(int col=1; col<gridW-1; col++) {
					Actor other = board[col][row];
					if(other != null) {
						int type = other.getType();
						if((type==1 || type==8) && (other.flags & 12)==0 && other.color==actor.color) {
							remaining--;
							popNeighbours(other, true);
						}
					}
				}
			}
		} else {
			remaining -= groupSize;
			for(int i=0; i<groupSize; i++) popNeighbours(group[i], false);
		}
		if(missesBefore != runStats.coconutsCracked)
			SoundManager.play(11, false);
	}

	/* Implements phase change state */
	private void runPhase() {
		// Runs one step of the clearing sequence per update. In phase 0 a normal end recolors one
		// cell per call to color 0, and phase 1 then activates everything at once. When
		// levelEnding is set, phase 0 instead activates one brick per call and jumps straight to
		// phase 2. Phase 2 removes finished bricks until the board is empty and shows the
		// round-end screen, and phase 3 waits for its buttons.
		int x, y, i;
		Actor actor;
		if(phase == 3) {
			/* Wait for the round-end screen. Then advance the game. */
			if(restartPending) {
				// The details page was opened from the round-end screen; the next level starts
				// once it closes.
				if(!MenuScreens2.active) {
					restartPending = false;
					levelIndex++;
					levelEnding = false;
					phase = 0;
					roundTick(false);
					return;
				}
			} else if((GameState.session.pressed & 1) != 0) {
				Widget hitWidget = SpriteLayers.backdrop.hitTest(GameState.session.screenPos);
				if(hitWidget == MenuScreens.player.continueButton) {
					SoundManager.play(0, false);
					System.gc();
					// Only a blocked normal round leaves levelEnding false. Completed levels and
					// bonus rounds, failed or not, go on to the next level.
					if(!levelEnding) {
						/* Back to the main screen */
						screenState = 0;
						clearing = false;
						sidePanel.close();
						MenuScreens.dropPlayer();
						MenuScreens.slideInTraining();
						resumeGame();
						onMenuAction(0);
						GameState.session.pressed &= -2;
						return;
					}
					levelIndex++;
					MenuScreens.dropPlayer();
					levelEnding = false;
					phase = 0;
					roundTick(false);
					GameState.session.pressed &= -2;
				} else if(hitWidget!=null && hitWidget == MenuScreens.player.shopButton) {
					MenuScreens.darts[0].setSequence(7);
					SoundManager.play(0, false);
					System.gc();
					GameState.session.pressed &= -2;
					MenuScreens.dropPlayer();
					MenuScreens.playMusic();
					restartPending = true;
				}
			}
			return;
		} else if(phase==2) {
			/* Remove finished bricks; once the board is empty, show the round-end screen */
			i = bound;
			// i starts at the cell count and drops for each empty cell, so it reaches 0 only when
			// every cell, edges included, is empty. The break leaves only the current row, so a
			// brick still active there keeps the rest of that row from being counted on this call.
			for(y=0; y<gridH; y++) {
				for(x=0; x<gridW; x++) {
					actor = board[x][y];
					if(actor == null) {
						i--;
					} else {
						if((actor.flags & 4)==0) {
							/* Still active */
							break;
						}
						objects.remove(actor);
						board[x][y] = null;
					}
				}
			}
			if(i==0) {
				runStats.update();
				totalStats.merge(runStats);
				if(score > highScore)
					highScore = score;
				if(!levelEnding)
					heldCount = 0;
				MenuScreens.dropBar();
				MenuScreens.startGame(this);
				bonusRound = false;
				menuOpen = false;
				phase++;
			}
			return;
		}

		/* Activate all the objects on the board */
		if(phase==1) {
			for(y=0; y<gridH; y++) {
				for(x=0; x<gridW; x++) {
					if(board[x][y]!=null)
						board[x][y].activate();
				}
			}
			phase++;
			return;
		}
		if(phase==0) {
			for(i=0; i<buttonCount; i++) {
				((ClickRegion)this.buttons[i]).hoverImage = AppLoader.arrowButtonSprite;
				((ClickRegion)this.buttons[i]).clickImage = AppLoader.arrowButtonSprite;
			}
			if(levelEnding) {
				/* Activate the next brick each call */
				while(true) {
					actor = board[scanX][scanY];
					if(actor!=null && (board[scanX][scanY].flags & 12)==0)
						board[scanX][scanY].activate();
					if(++scanX==gridW) {
						scanX = 0;
						if(++scanY == gridH) {
							scanY = 0;
							scanX = 0;
							phase+=2;
							return;
						}
					}
					// Empty cells are skipped within the same call, so each call activates one
					// brick.
					if(actor!=null) return;
				}
			}
			if(board[scanX][scanY]!=null)
				board[scanX][scanY].color = 0;
			if(++scanX==gridW) {
				scanX = 0;
				if(++scanY == gridH) {
					scanY = 0;
					scanX = 0;
					phase++;
					return;
				}
			}
			return;
		}
	}

	/* Updates the scene: menus, the board, timers and the player's input. */
	public void update(int dt) {
		// Order matters: input and menus come first, then timers, brick updates, removal and
		// gravity, and the level logic and button presses run only outside clearing. dt is scaled
		// by globalScale for game timing, while dt0 keeps real time for menus, effects, the combo
		// window and the bonus timer.
		int i, x, y;
		tick++;
		GameState.session.poll();
		/* Toggle the sound if the user taps the sound bar */
		if((GameState.session.pressed & 1)!=0) {
			Widget on = SpriteLayers.backdrop.hitTest(GameState.session.screenPos);
			if(on==SpriteLayers.bar) {
				SoundManager.setMuted(SoundManager.isActive());
				// -2 clears the bit with value 1, so the same click is not handled again later in
				// this update.
				GameState.session.pressed &= -2;
				SoundManager.play(0, false);
			}
		}
		/* Update sound handler and particle FX */
		SoundManager.advance(dt);
		if(messageTask.isActive())
			messageTask.step(dt);
		ProjectilePool.update(this, dt);
		sidePanel.update(this);

		/* Set the level number */
		if(screenState == 2) {
			if(MenuScreens.trainingOn) {
				levelNumberLabel.setText(Integer.toString(levelIndex+1));
			} else {
				levelNumberLabel.setText(Integer.toString(levelIndex+1-6));
			}
		}
		scoreLabel.setText(formatNumber(Integer.toString(score)));
		hiScoreLabel.setText(formatNumber(Integer.toString(
			highScore)));

		/* Show at most 99 gold */
		int sc = gold;
		if(sc > 99) 
			sc = 99;
		MenuScreens.darts[0].label.setText(Integer.toString(sc));
		advanceLoop(dt);

		int dt0 = dt;
		dt = (int)(dt * globalScale);
		updateRates();
		cursor.x = GameState.session.screenPos.x;
		cursor.y = GameState.session.screenPos.y;
		/* Clamp the cursor to the screen */
		if(cursor.x < 0)
			cursor.x = 0;
		else if(cursor.x >= 640)
			cursor.x = 639;
		if(cursor.y < 0)
			cursor.y = 0;
		else if(cursor.y >= 480)
			cursor.y = 479;
		effects.updateAll(dt0);
		/* Alert screen has priority */
		if(MenuScreens2.updateMenu(dt0)) return;

		if(!clearing) {
			if(screenState == 0) {
				/* Top level menu */
				if((GameState.session.pressed & 1)!=0) {
					Widget widget = SpriteLayers.backdrop.hitTest(GameState.session.screenPos);
					if(widget == MenuScreens.startPanel) {
						SoundManager.play(0, false);
						MenuScreens.darts[0].setSequence(2);
						GameState.session.pressed &= -2;
						/* Level select next */
						MenuScreens.slideOutTraining();
						MenuScreens.slideInLevelSelect();
						screenState = 1;
					} else if(widget == MenuScreens.trainingPanel) {
						SoundManager.play(0, false);
						GameState.session.pressed &= -2;
						MenuScreens.toggleTraining();
						for(i=0; i<10; ++i) hintShown[i] = MenuScreens.trainingOn;
						MenuScreens2.game.helpVisible = !MenuScreens.trainingOn;
						return;
					} else if(widget == MenuScreens.optionsButton) {
						/* Options and help */
						SoundManager.play(0, false);
						MenuScreens.darts[0].setSequence(7);
						boolean anyViewed = false;
						if(MenuScreens2.game.helpVisible) {
							anyViewed = true;
						} else if(!hintShown[0]) {
							anyViewed = true;
						}
						GameState.session.pressed &= -2;
						MenuScreens.slideOutTraining();
						MenuScreens.updateResetHelp(false, anyViewed);
						screenState = 3;
					}
				}
			    return;
			} else if(screenState == 3) {
				/* Options menu */
				if((GameState.session.pressed & 1)!=0) {
					Widget widget = SpriteLayers.backdrop.hitTest(GameState.session.screenPos);
					if(widget == MenuScreens.backPanel) {
						SoundManager.play(0, false);
						MenuScreens.slideOutOptions();
						MenuScreens.slideInTraining();
						screenState = 0;
						GameState.session.pressed &= -2;
					} else if(widget == MenuScreens.resetHelpPanel) {
						/* Disable the button and show all hints again */
						SoundManager.play(0, false);

						ClickRegion button = (ClickRegion)MenuScreens.resetHelpPanel;
						if(button.hoverImage != AppLoader.titleFrames[0]) {
							button.hoverImage = AppLoader.titleFrames[0];
							button.clickImage = AppLoader.titleFrames[0];
							((MenuButton)button.firstChild).disabled = true;

							MenuScreens2.game.helpVisible = false;

							for(i=0; i<10; ++i) hintShown[i] = true;
							if(!MenuScreens.trainingOn) {
								MenuScreens.toggleTraining();
							}
						}
						GameState.session.pressed &= -2;
					} else if(widget == MenuScreens.viewHelpPanel) {
						SoundManager.play(0, false);
						MenuScreens.slideOutOptions();
						MenuScreens2.showPage(9, true);
						screenState = 4;
						GameState.session.pressed &= -2;
					} else if(widget == MenuScreens.creditsPanel) {
						MenuScreens.darts[0].setSequence(8);
						SoundManager.play(0, false);
						MenuScreens.slideOutOptions();
						MenuScreens2.showPage(8, true);
						screenState = 5;
						GameState.session.pressed &= -2;
					}
				}
			    return;
			} else if(screenState == 4 || screenState == 5) {
				/* Back to the options menu once the page closes */
				if(!MenuScreens2.active) {
					MenuScreens.slideInOptions(true);
					screenState = 3;
					GameState.session.pressed &= -2;
				}
				return;
			} else if(screenState == 1) {
				onMenuAction(0);
				/* Level selection state */
				if((GameState.session.pressed & 1)!=0) {
					Widget widget = SpriteLayers.backdrop.hitTest(GameState.session.screenPos);
					if(widget == MenuScreens.easyPanel) {
						SoundManager.play(0, false);
						MenuScreens.slideOutLevelSelect();
						screenState = 2;
						difficulty = 1;
						roundTick(true);
						resumeGame();
						GameState.session.pressed &= -2;
					} else if(widget == MenuScreens.normalPanel) {
						SoundManager.play(0, false);
						MenuScreens.slideOutLevelSelect();
						screenState = 2;
						difficulty = 2;
						roundTick(true);
						resumeGame();
						GameState.session.pressed &= -2;
					} else if(widget == MenuScreens.hardPanel) {
						SoundManager.play(0, false);
						MenuScreens.slideOutLevelSelect();
						screenState = 2;
						difficulty = 3;
						roundTick(true);
						resumeGame();
						GameState.session.pressed &= -2;
					} else if(widget == MenuScreens.backPanel) {
						/* Back button. Returns to the main title menu */
						SoundManager.play(0, false);
						MenuScreens.slideOutLevelSelect();
						MenuScreens.slideInTraining();
						screenState = 0;
						GameState.session.pressed &= -2;
					}
				}
				return;
			} /* else fall through */
			// Only screenState 2 reaches this point; this handles the pause and quit menus over
			// the running game.
			if((GameState.session.pressed & 1)!=0) {
				Widget widget = SpriteLayers.backdrop.hitTest(GameState.session.screenPos);
				if(menuOpen) {
					if(MenuScreens.pausePanel.visible) {
						/* Leave the pause menu */
						SoundManager.play(0, false);
						resumeGame();
						GameState.session.pressed &= -2;
					} else {
						if(widget == MenuScreens.yesButton) {
							/* Quit to the main menu */
							heldCount = 0;
							SoundManager.play(0, false);
							SoundManager.play(2, false);
							tickPowerUps();
							screenState = 0;
							MenuScreens.dropBar();
							MenuScreens.slideInTraining();
							MenuScreens.darts[0].setSequence(4);
							resumeGame();
							onMenuAction(0);
							GameState.session.pressed &= -2;
							return;
						}
						if(widget == MenuScreens.noButton) {
							MenuScreens.darts[0].setSequence(1);
							SoundManager.play(0, false);
							resumeGame();
							GameState.session.pressed &= -2;
						}
					}
				} else {
					if(widget == MenuScreens.pauseMenuPanel) {
						setLoop(false, 1);
						SoundManager.play(0, false);
						onMenuAction(1);
						GameState.session.pressed &= -2;
					} else if(widget == MenuScreens.quitPanel) {
						setLoop(false, 1);
						MenuScreens.darts[0].setSequence(7);
						SoundManager.play(0, false);
						onMenuAction(2);
						GameState.session.pressed &= -2;
					}
				}
			}
		}
		/* Update timers */
		if(moveCooldown >= 0) moveCooldown-=dt0;
		
		if(menuOpen) return;

		/* Don't do anything if the modal menu is up */
		if(EventQueue.contains(MenuScreens.levelPanel)) return;

		/* Test for 'about to lose' state: a settled brick in the top two rows */
		boolean atRisk = false;
		int riskTime = 1;
		// Bricks with flags 0 or 1 count as settled. A settled brick in row 1 sets the short 1000
		// ms warning period, and one in row 2 sets 1500 ms.
		risk:for(y=1; y<3; ++y) {
			for(x=1; x<gridW-1; ++x) {
				Actor brick = board[x][y];
				if(brick != null && (brick.flags == 0 ||
						brick.flags == 1)) {
					if(y == 1) {
						riskTime = 1000;
					} else {
						riskTime = 1500;
					}
					atRisk = true;
					break risk;
				}
			}
		}
		setLoop(atRisk, riskTime);
		/* Update combo timer */
		if(slowTime) {
			// slowTime runs the combo window at a quarter of real speed.
			comboTimer-=(dt0>>2);
		} else {
			comboTimer-=dt0;
		}
		if(comboTimer < 0) {
			if(comboCount > 0) {
				// Combos of 32 or more share the last slot, index 31.
				if(comboCount < 32) {
				   runStats.histogram[comboCount]++;
				} else {
				   runStats.histogram[31]++;
				}
			}
			comboTimer = comboWindow;
			comboCount = 0;
			chainLength = 0;
		}
		accumulator+=dt;
		accumulator-=20;
		Actor actor;
		for(actor = objects.head; actor!=null; actor=actor.parent) {
			// fastMode runs bricks at real time while the game timers use the scaled dt.
			if(fastMode)
				actor.update(dt0);
			else
				actor.update(dt);
		}
		/* Remove the finished bricks; some leave a pickup behind */
		for(y=0; y<gridH; y++) {
			for(x=0; x<gridW; x++) {
				actor = board[x][y];
				if(actor != null && (actor.flags & 4)!=0) {
					Actor child = null;
					// Bricks in the edge columns, and all bricks while clearing, leave no pickup.
					if(actor.column > 0 && actor.column < gridW-1) {
						if(!clearing && actor.getType()==4) {
							float p = SeededRandom.nextScaledFloat(1.0f),
									extraChance = 1.0f;
							// extraChance falls as gold rises: 0 gold gives 1.25, 20 give 1.0, 60
							// give 0.5, and 100 or more give 0. With spawnChance 0.5 and 20 gold,
							// the chance is 50%.
							if(spawnChance < 1.0f) {
								/* Fewer drops the more gold the player has */
								float normGold = gold / 100.0f;
								if(normGold > 1.0f) normGold = 1.0f;
								extraChance = (1.0f - normGold) * 1.25f;
							}
							if(p < spawnChance * extraChance) {
								child = Gold.create(actor.column,
									actor.row, diameter, 26, diameter,
									1);
								child.place(actor.column, actor.row);
							}
						} else if(!clearing && actor.getType()==32) {
							// The statue chance is (1 - gold/50) * 0.4: 40% at 0 gold, 20% at 25,
							// and none from 50 up. Otherwise a random power-up starts.
							float p = SeededRandom.nextScaledFloat(1.0f),
									r = gold / 50.0f;
							if(r > 1.0f) r = 1.0f;
							if(p < (1.0f - r) * 0.4f) {
								child = Statue.create(actor.column,
									actor.row, diameter, 26, diameter, 1);
								child.place(actor.column, actor.row);
							} else {
								/* Start a random power-up */
								activateRandomPowerUp();
								GameState.particles.emitSpray(actor.column * actor.cellWidth + (actor.cellWidth >> 1) + 194, 
									actor.row * actor.cellHeight + (actor.cellHeight >> 1) + 26, 24, 4, 7, 4);
							}
						}
					}
					objects.remove(actor);
					if(child != null) objects.push(child);
					board[x][y] = child;
					// Leaves the row after one removal, so at most one finished brick per row is
					// removed each update.
					break;
				}
			}
		}
		/* Drop bricks into empty spots below them */
		if(!clearing || (clearing && levelEnding)) {
			// Scans bottom-up from row 12, so a brick falls at most one cell per update and never
			// below row 13. Flag bit 2 marks it as moving, so it is not moved again mid-move.
			for(y=GRID_BOTTOM-2; y>=0; y--) {
				for(x=1; x<gridW-1; x++) {
					Actor test1;
					boolean place;
					if((test1=board[x][y])!=null && (test1.flags & 2)==0) {
						if(board[x][y+1]==null)
							place = true;
						else
							place = false;
						if(place) {
							test1.moveTo(x, y+1);
							board[x][y] = null;
							board[x][y+1] = test1;
							test1.flags |= 2;
						}
					}
				}
			}
		}
		if(clearing) {
			/* Special clearing state; return now. */
			runPhase();
			return;
		}

		/* Timer for the cursor mark */
		flashTimer -= dt0;
		if(flashTimer < 0) cursorWidget.detach();

		/* Speed up dropping while row 10 holds no settled brick */
		if(!bonusRound && remaining > 0) {
			for(x=1; x<gridW-1; x++) {
				if((actor=board[x][GRID_BOTTOM-4])!=null
					&& (actor.flags == 0 || actor.flags == 1))
					break;
			}
			// x only reaches gridW-1 when row 10 holds no settled brick.
			if(x >= gridW-1) {
				dropAccum += 0.02f;
			}
		}

		/* Tick the bonus round timer. */
		if(bonusRound) {
			bonusTicks += dt0;
			if(bonusTicks > bonusLimit) {
				MenuScreens.darts[0].setSequence(2);
				finishRound(bonusKind != 0);
				if(bonusKind == 0) {
					messageTask.setMessage("End of Bonus", "");
					SoundManager.play(5, false);
				} else {
					SoundManager.play(2, false);
					messageTask.setMessage("Out of time!", "");
				}
				// Clamped so that the bonus bar draws empty.
				bonusTicks = bonusLimit;
				levelEnding = true;
				return;
			}
		}
		/* Use an item from the side panel */
		if(remaining > 0 && (GameState.session.pressed & 1)!=0) {
			Widget widget = SpriteLayers.backdrop.hitTest(GameState.session.screenPos);
			for(i=0; i<3; i++) {
				if(widget==sidePanel.panels[i]) {
					GameState.session.pressed &= -2;
					useHeldItem(i);
					break;
				}
			}
		}

		/* Update the powerups */
		if(fastMode) {
			setPowerUpTime(8, dt0);
		} else {
			updatePowerUps(dt0);
		}
	
		/* While freezeRows is on, hide every other button */
		for(i=1; i<gridH-1; i+=2) {
			// With freezeRows set, the buttons for rows 1, 3, ..., 13 on both sides and for
			// columns 1, 3, 5, 7 at top and bottom are hidden.
			buttons[i].visible = !freezeRows;
			buttons[i+gridH].visible = !freezeRows;
		}
		for(i=1; i<gridW-1; i+=2) {
			buttons[i+(gridH<<1)].visible = !freezeRows;
			buttons[i+(gridH<<1)+gridW].visible = !freezeRows;
		}

		/* Update level timer */
		if(remaining > 0) {
			// levelTimer pushes every column up once per 600000 ms of game time, and dropAccum
			// cuts that wait short.
			levelTimer-=dt;
			if(levelTimer < 0) {
				if(hintShown[1]) {
					hintShown[1] = false;
					MenuScreens2.showPage(1, false);
					levelTimer+=dt;
					return;
				}
				SoundManager.play(18, false);
				levelTimer = 600000;
				if(shiftColumns(false))
					spawnRow(false);
				else {
					finishRound(true);
					if(bonusRound) {
						MenuScreens.darts[0].setSequence(2);
						messageTask.setMessage("Level Failed!", "");
						levelEnding = true;
					} else {
						MenuScreens.darts[0].setSequence(3);
						messageTask.setMessage("Blocked!", "");
					}
				}
			}
			// dropAccum grows by dropGain per 10 ms, so at 0.001 and dt 20 it gains 0.002, about
			// 500 updates without presses. Past 1 it sets levelTimer to 3000, which starts the
			// bottom-row shake in render; while levelTimer is under 3000 it bleeds off slowly
			// instead.
			dropAccum+=dropGain * (dt/10.0f);
			if(dropAccum > 1.0f) {
				if(levelTimer < 3000) {
					dropAccum-=0.1f * (dt/10.0f);
				} else {
					/* Let the columns move up soon */
					dropAccum-=1.0f;
					levelTimer = 3000;
				}
			}

			if(!tickRows(dt)) {
				MenuScreens.darts[0].setSequence(3);
				finishRound(true);
				if(bonusRound) {
					messageTask.setMessage("Level Failed!", "");
					levelEnding = true;
				} else {
					messageTask.setMessage("Blocked!", "");
				}
			}
		}

		/* Test each brick for matches */
		for(y=1; y<gridH-1; y++) {
			for(x=1; x<gridW-1; x++) {
				actor = board[x][y];
				if(actor!=null) {
					matchAt(actor);
				}
			}
		}
		if(remaining < 0)
			remaining = 0;

		boolean canFinish = true;
		if(bonusRound && bonusKind==1) {
			/* Check whether enough bricks of any color remain to finish the level */
			for(i=0; i<8; i++) colorCounts[i] = 0;
			for(y=1; y<gridH-1; y++) {
				for(x=1; x<gridW-1; x++) {
					if((actor=board[x][y])!=null && actor.getType()==1)
						colorCounts[actor.color]++;
				}
			}
			/* Add in the reserve rows */
			for(y=0; y<8; y++) {
				for(x=1; x<gridW-1; x++) {
					if((actor=reserve[x][y])!=null && actor.getType()==1)
						colorCounts[actor.color]++;
				}
			}
			// i reaches 8 only if no color, color 0 included, has minMatch bricks left.
			for(i=0; i<8 && colorCounts[i] < minMatch; i++){}
			if(i==8) {
				remaining = 0;
				messageTask.setMessage("Can't finish level!", "");
				// canFinish false replaces the completion message with this one.
				canFinish = false;
			}
		}

		if(remaining==0 && !clearing) {
			tickPowerUps();
			boolean okay = true;
			/* Wait until all the bricks have settled */
			for(y=1; y<gridH-1 && okay; y++) {
				// Requires flags to be exactly 0, stricter than the risk test, so moving or
				// finishing bricks delay the end.
				for(x=1; x<gridW-1; x++) {
					actor = board[x][y];
					if(actor!=null && actor.flags!=0) {
						okay = false;
						break;
					}
				}
			}
			if(okay) {
				/* Level end */
				SoundManager.play(5, false);
				MenuScreens.darts[0].setSequence(2);
				finishRound(false);
				if(canFinish) messageTask.setMessage("Level Complete!", "");
				levelEnding = true;
				return;
			}
		}

		/* Row and column buttons */
		if((GameState.session.pressed & 5)==0 || remaining <= 0) {
			return;
		}
		// Only presses with bit value 1 or 4 reach here while bricks remain. presses counts every
		// such press, and missedPresses counts the ones that miss the buttons.
		runStats.presses++;
		Widget widget = SpriteLayers.backdrop.hitTest(GameState.session.screenPos);
		int selState = 0;
		// selState ends as the index of the pressed button, or 50 when the press hit none of them.
		while(selState < 50) {
			if(widget==buttons[selState]) break;
			selState++;
		}
		/* The rows have just moved up; aim at the row the press was meant for */
		if(selState < 50 && moveCooldown > 0) {
			// While moveCooldown runs, the board has just risen by one row, so left and right row
			// buttons step one index lower; column buttons keep their index.
			if(selState < 15) {
				selState--;
			} else if(selState < 30) {
				 if((--selState) < 15)
					 selState = -1;
			}
		}
		if(selState < 50) {
			/* The second button reverses the direction */
			if(selState < 15) {
				// Every move adds its gain to dropAccum. A reversed left row press becomes the
				// matching right one (index + 15), and a reversed top column press becomes the
				// bottom one (index + 10), and the reverse.
				dropAccum+=columnGain;
				if((GameState.session.pressed & 4)!=0)
					selState+=15;
			} else if(selState < 30) {
				dropAccum+=columnGain;
				if((GameState.session.pressed & 4)!=0)
					selState-=15;
			} else if(selState < 40) {
				dropAccum+=rowGain;
				if((GameState.session.pressed & 4)!=0)
					selState+=10;
			} else {
				dropAccum+=lineGain;
				if((GameState.session.pressed & 4)!=0)
					selState-=10;
			}
			SoundManager.play(0, false);
			SoundManager.play(9, false);

			// -6 clears the bits with values 1 and 4, so this press is not handled again.
			GameState.session.pressed &= -6;

			// Rotates the row right over the inner columns 1..8, so A..H becomes H A B C D E F G.
			// The original H ends in edge column 9, outside the drawn area, and a copy of it
			// slides in from column 0.
			if(selState < 15) {
				/* Shift the row right, copying the last brick to the left edge */
				actor = board[gridW-2][selState];
				if(actor!=null) {
					Actor actor2 = actor.copy();
					objects.push(actor2);
					actor2.place(0, selState);
					if(board[0][selState]!=null)
						objects.remove(board[0][selState]);
					board[0][selState] = actor2;
				}
				// An edge copy left by an earlier shift is dropped from the object list before its
				// cell is overwritten.
				if(board[gridW-1][selState]!=null)
					objects.remove(board[gridW-1][selState]);
				for(x=gridW-2; x>=0; x--) {
					Actor test = board[x][selState];
					board[x][selState] = null;
					board[x+1][selState] = test;
					if(test!=null)
						test.moveTo(x+1, selState);
				}
			} else if(selState < 30) {
				/* Shift the row left, copying the first brick to the right edge */
				selState-=15;
				actor = board[1][selState];
				if(actor!=null) {
					Actor actor2 = actor.copy();
					objects.push(actor2);
					actor2.place(gridW-1, selState);
					if(board[gridW-1][selState]!=null)
						objects.remove(board[gridW-1][selState]);
					board[gridW-1][selState] = actor2;
				}
				if(board[0][selState]!=null)
					objects.remove(board[0][selState]);
				// This is the mirror of the right shift: A..H becomes B C D E F G H A.
				for(x=1; x<gridW; x++) {
					Actor test = board[x][selState];
					board[x][selState] = null;
					board[x-1][selState] = test;
					if(test!=null) 
						test.moveTo(x-1, selState);
				}
			} else if(selState < 40) {
				/* Push the column down; the lowest brick goes back into the reserve */
				selState-=30;
				// Row 13 is the lowest row in which bricks settle. Its brick goes back as a copy
				// into the first free reserve slot of this column, and a full reserve ends the
				// round as blocked.
				actor = board[selState][13];
				if(actor!=null) { 
					if(!queueInColumn(actor.copy(), selState)) {
						MenuScreens.darts[0].setSequence(3);
						finishRound(true);
						messageTask.setMessage("Blocked!", "");
						if(bonusRound) {
							messageTask.setMessage("Level Failed!", "");
							levelEnding = true;
						}
						return;
					}
					objects.remove(actor);
					board[selState][13] = null;
				}
				// Bricks above move down one cell, starting at row 12 and stopping at the first
				// empty cell, so a gap ends the push.
				for(y=12; y>=0 && board[selState][y]!=null; y--) {
					Actor test = board[selState][y];
					board[selState][y] = null;
					board[selState][y+1] = test;
					if(test!=null)
						test.moveTo(selState, y+1);
				}
			} else if(!bonusRound) {
				/* Push the column up and spawn below it */
				selState-=40;
				boolean boardEmpty = true;
				// boardEmpty only means that row 1 is free or that its brick is still moving (flag
				// bit 2).
				if(board[selState][GRID_TOP+1]!=null
					&& (board[selState][GRID_TOP+1].flags & 2)==0)
					boardEmpty = false;
				if(boardEmpty) {
					// Only the unbroken stack touching the bottom row moves up, and y ends on the
					// first empty cell above it.
					for(y=GRID_BOTTOM; y>=0 && board[selState][y]!=null; y--) {}
					for(y++; y<=GRID_BOTTOM; y++) {
						board[selState][y-1] = board[selState][y];
						board[selState][y] = null;
						board[selState][y-1].moveTo(selState, y-1);
					}
					board[selState][GRID_BOTTOM] = null;
					// This refills every empty cell of the bottom row, not only the cell of this
					// column.
					spawnRow(false);
				}
			} else {
				/* Not allowed in the bonus round; mark the button */
				SoundManager.play(10, false);
				cursorWidget.detach();
				buttons[selState].addChild(cursorWidget);
				flashTimer = 1000;
			}
		} else {
			/* Press outside the buttons */
			runStats.missedPresses++;
		}
		GameState.session.pressed &= -6;
	}

	/* Main renderer for game */
	public void render(Graphics2 g) {
		g.drawImage(AppLoader.backgroundSprite, 0, 0, 640, 480, null);

		drawLoopBar(g);

		/* Draw the bonus time bar */
		int barWidth;
		if(bonusRound && screenState == 2) {
			g.drawImageScaled(AppLoader.backgroundSprite, 0, 349, 176,
				377, 0, 324, 176, 350, null);
			// This is the fraction of bonus time left, and the bar eases toward it by 0.01 per
			// frame. The width is 21 + 136*fraction + 4, so half time gives 93.
			float percentComplete = 1.0f -
					(bonusTicks / (float)bonusLimit);
			if(percentComplete > bonusBarDisplayed) {
				bonusBarDisplayed+=0.01f;
				if(bonusBarDisplayed > percentComplete)
					bonusBarDisplayed = percentComplete;
			} else {
				bonusBarDisplayed-=0.01f;
				if(bonusBarDisplayed < percentComplete)
					bonusBarDisplayed = percentComplete;
			}
			barWidth = 21 + (int)(136 * bonusBarDisplayed) + 4;
			g.drawImageScaled(
				AppLoader.barSprite, 21, 355, barWidth, 369, 0, 14, barWidth - 21, 28, null);
		}

		/* Draws the remaining bar */
		if(screenState == 2) {
			// This is the fraction of bricks still to clear, so the bar shrinks as the level goes
			// on; totalTarget must be set before a round is drawn.
			float percentComplete = remaining / (float)totalTarget;
			if((bonusRound && bonusKind==0)) {
				/* In this mode the bar is not drawn. */
				barDisplayed = 0;
			} else {
				if(percentComplete > barDisplayed) {
					barDisplayed+=0.01f;
					if(barDisplayed > percentComplete)
						barDisplayed = percentComplete;
				} else {
					barDisplayed-=0.01f;
					if(barDisplayed < percentComplete)
						barDisplayed = percentComplete;
				}
				barWidth = 21 + (int)(136 * barDisplayed) + 4;
				g.drawImageScaled(AppLoader.barSprite, 21, 330, barWidth,
					344, 0, 0, barWidth - 21, 14, null);
			}
		}

		/* Now render all of the objects onto the board */
		g.translate(194, 26);
		Rectangle r = g.getClipBounds();
		// The 256-pixel width is 8 columns of 32, which hides the edge columns used by row shifts.
		g.clipRect(32, 28, 256, 420);

		Actor actor;
		if(!menuOpen) {
			for(actor=objects.head; actor!=null; actor=actor.parent) {
				// Bricks in row GRID_BOTTOM are drawn only outside bonus rounds. They shake once
				// levelTimer drops under 3000, and at 1500 the offset and width vary by up to 1/32
				// each way.
				if(actor.row != GRID_BOTTOM) {
					actor.draw(g);
				} else if(!bonusRound) {
					/* Shake the lowest row as the level timer runs out */
					float dx = 0, scaleX = 1.0f;
					float percentComplete = levelTimer / 3000.0f;
		
					if(percentComplete < 1.0f) {
						float refRange = 1.0f - percentComplete;
						dx += ((SeededRandom.nextScaledFloat(4 * refRange) -
							2 * refRange)) / 32.0f;
						scaleX += ((SeededRandom.nextScaledFloat(4 *
							refRange) - 2 * refRange)) / 32.0f;
					}
					/* Draw with a temporary offset */
					float x = actor.x;
					// x and w are restored right after drawing, so the shake never moves the
					// brick's real position.
					float w = actor.w;
					actor.x += dx;
					actor.w += scaleX;
					actor.draw(g);
					actor.x = x;
					actor.w = w;
				}
			}
		}
		g.translate(-194, -26);
		if(r!=null) {
			g.clipRect(r.x, r.y, r.width, r.height);
		} else {
			g.clipRect(0, 0, 640, 480);
		}
		/* Draw custom selection UI */
		drawSelection(g);
	}


	/**
	 * Uses the same button index ranges as buildMenus. The y origin of 30 matches the row button
	 * hitboxes at 30 + 26*row.
	 */
	void drawSelection(Graphics2 g) {
		Widget hitWidget;
		int selState;
		if(clearing || menuOpen || EventQueue.contains(MenuScreens.levelPanel)) {
			hitLayer.visible = false;
			return;
		}
		/* No selection once the level is done */
		if(remaining <= 0) {
			hitLayer.visible = false;
			return;
		}
		/* Display the selection */
		hitLayer.visible = true;
		hitWidget = SpriteLayers.backdrop.hitTest(GameState.session.screenPos);

		selState = 0;
		while(selState < 50) {
			if(hitWidget==buttons[selState]) break;
			selState++;
		}
		if(selState < 50) {
			g.setColor(Colors.white);
			g.translate(194, 30);
			if(selState < 15) {
				g.fillRect(0, selState * 26, 320, 1);
				g.fillRect(0, selState * 26 + 26, 320, 1);
				g.fillRect(0, selState * 26, 1, 26);
				g.fillRect(320, selState * 26, 1, 26);
			} else if(selState < 30) {
				selState-=15;
				g.fillRect(0, selState * 26, 320, 1);
				g.fillRect(0, selState * 26 + 26, 320, 1);
				g.fillRect(0, selState * 26, 1, 26);
				g.fillRect(320, selState * 26, 1, 26);
			} else if(selState < 40) {
				selState-=30;
				g.fillRect(selState * diameter, -8, 1, 397);
				g.fillRect(selState * diameter + diameter, -8, 1, 397);
				g.fillRect(selState * diameter, -8, diameter, 1);
				g.fillRect(selState * diameter, 389, diameter, 1);
			} else {
				selState-=40;
				g.fillRect(selState * diameter, -8, 1, 423);
				g.fillRect(selState * diameter + diameter, -8, 1, 423);
				g.fillRect(selState * diameter, -8, diameter, 1);
				g.fillRect(selState * diameter, 415, diameter, 1);
			}
			g.translate(-194, -30);
		}
	}


	/* Draws the floating effects */
	public void drawOverlay(Graphics2 g) {
		effects.drawAll(g);
	}

	/* Opens a menu over the game */
	public void onMenuAction(int action) {
		// Every action sets menuOpen, which stops board updates until resumeGame; action 0 also
		// hides the button layer.
		if(action == 0) {
			hitLayer.visible = false;
		} else if(action == 1) {
			/* Show paused menu */
			MenuScreens.pausePanel.visible = true;
		} else if(action == 2) {
			/* Quit confirmation */
			MenuScreens.quitConfirmPanel.visible = true;
		}
		menuOpen = true;
	}

	/* Return to the game view state */
	public void resumeGame() {
		MenuScreens.pausePanel.visible = false;
		MenuScreens.quitConfirmPanel.visible = false;
		menuOpen = false;
	}

	int getHeldCount() {
		return heldCount;
	}

	/**
	 * Stars are paid when the item is stored, not when it is used. The call fails when all three
	 * slots are filled or when gold falls short of cost.
	 */
	boolean buyItem(int type, int cost) {
		if(heldCount == maxStash) 
			return false;
		if(gold < cost) return false;

		/* Take the gold for the item here */
		gold-=cost;
		heldItems[heldCount++] = type;
		return true;
	}

	/**
	 * Removes the slot and moves the later slots forward, so filled slots stay packed from
	 * index 0 and heldCount counts them.
	 */
	void useHeldItem(int slot) {
		SoundManager.play(0, false);
		int newType = heldItems[slot];
		int i = slot;
		while(i < maxStash -1) {
			heldItems[i] = heldItems[i+1];
			i++;
		}
		heldItems[maxStash - 1] = -1;
		heldCount--;
		/* Display the visual-effect for the slot. */
		GameState.particles.emitSpray(sidePanel.bounds.x + 64, 
			sidePanel.bounds.y + 64 + 64 * slot, 12, 16, 7, 4);
		/* Start the power-up for the item */
		if(newType == 0) {
			((DestroyAllPowerUp)findPowerUp(2048)).configure(1, 1);
		} else if(newType == 1) {
			((SlowDownPowerUp)findPowerUp(2)).resetWithDuration(30);
		} else if(newType == 2) {
			((DestroyAllPowerUp)findPowerUp(2048)).configure(2, -1);
		} else if(newType == 3) {
			((StopTimePowerUp)findPowerUp(8)).activate(15);
		} else if(newType == 4) {
			((DestroyAllPowerUp)findPowerUp(2048)).configure(4, -1);
		} else if(newType == 5) {
			((ProjectileShower)findPowerUp(1)).configure(8, 2, 5000, true);
		} else if(newType == 6) {
			comboChallenge.setup(30);
		} else if(newType == 7) {
			umbrella.activate(60);
		}
	}

	boolean loopActive = false;
	int loopProgress = 0, loopLength = 2000;

	/**
	 * severity is the warning period in ms. Bonus kinds 1 and 2 never show the warning.
	 */
	void setLoop(boolean display, int severity) {
		if(bonusRound && bonusKind != 0)
			display = false;
		if(display && screenState == 2) {
			int anim = (severity == 1000 ? 6 : 5);
			if(MenuScreens.darts[0].getSequenceIndex() == 0 || MenuScreens.darts[0].getSequenceIndex() != anim) {
				MenuScreens.darts[0].setSequence(anim);
			}
		}
		// Sound 3 loops only while the warning is on, and turning it on restarts the period.
		if(display && !loopActive) {
			SoundManager.play(3, true);
			loopProgress = 0;
			flashVisible = true;
		} else if(loopActive && !display) {
			if(!clearing) MenuScreens.darts[0].setSequence(0);
			SoundManager.stop(3);
		}
		/* Re-scale loopProgress relative to the new length */
		if(severity != loopLength) {
			// Keeps the same fraction of the period, so 750 of 1500 becomes 500 of 1000.
			loopProgress = (int)(
				(loopProgress / (float)loopLength) * severity);
			loopLength = severity;
		}
		loopActive = display;
	}

	void advanceLoop(int dt) {
		loopProgress+=dt;
		// flashVisible follows loopActive only at the end of each period, so the sign disappears
		// at most one period after the warning stops.
		if(loopProgress > loopLength) {
			flashVisible = loopActive;
			loopProgress = 0;
		}
	}

	boolean flashVisible = false;
	float barDisplayed = 0.0f, bonusBarDisplayed = 0.0f;

	/* Draws the warning sign while it flashes */
	void drawLoopBar(Graphics2 g) {
		if(flashVisible) {
			float progress = loopProgress / (float)loopLength;
			if(progress > 1.0f) {
				progress = 1.0f;
			}
			// The sign shows in the later 65% of each period, from 350 ms on in a 1000 ms period.
			if(progress > 0.35f) {
				g.drawImage(AppLoader.signSprite, 206, 35, 295, 79, null);
			}
		}
	}

	/* Queues a brick in each column whose top spot is empty */
	void fillColumns() {
		int x;
		// A column whose reserve is full simply gets no brick.
		for(x=1; x<gridW-1; x++) {
			if(board[x][GRID_TOP+1] == null) {
				queueInColumn(Coconut.create(0, 0, diameter,
					26,  diameter, 1), x);
			}
		}
	}

	/* Inserts thousands separators into a number */
	String formatNumber(String num) {
		int sz = num.length();
		// Digits are written from position offs backwards, with a comma after every third digit
		// from the right. "1234567" has 2 commas and fills indexes 0..8 with "1,234,567", followed
		// by '\0' at index 9.
		int commas = (sz - 1) / 3;
		int offs = sz - 1 + commas;
		digitBuffer[offs+1] = '\0';
		int i = 0;
		int off2 = 0;

		while(i < sz) {
			digitBuffer[offs--] = num.charAt(sz-(i + 1));
			off2++;
			if(off2 == 3 && i != sz - 1) {
				offs--;
				digitBuffer[offs + 1] = ',';
				off2 = 0;
			}
			i++;
		}
		return new String(digitBuffer);
	}   

	void tickPowerUps() {
		/* Tick the powerups */
		int i;
		// Called at round end and on quit, and ticks every power-up whether active or not.
		for(i=0; i<powerUpCount; i++)
			powerUps[i].tick();
		umbrella.tick();
		comboChallenge.tick();
		PowerUp.lastTick = 0;
	}

	/* Determine whether some powerup may be placed into the object pool. */
	boolean hasRoomFor(PowerUp powerUp) {
		float coverage = 1.0f; // Max
		int type = powerUp.getType();
		if(type == 1) {
			coverage = 0.40f;
		} else if(type == 4) {
			coverage = 0.50f;
		} else if(type == 256) {
			coverage = 0.50f;
		} else {
			/* Don't test on the rest */
			return true;
		}
		// Types 1, 4 and 256 may start only while the object list holds under 60 objects (40% of
		// 150) or under 75 (50%).
		return objects.count < (int)((float)bound * coverage);
	}

	void activateRandomPowerUp() {
		// Gathers the inactive power-ups, tries up to nine random picks, skipping a pick equal to
		// the one before, and resets the first that passes canStackWith and hasRoomFor. If none
		// passes, it walks all power-ups in order. Nothing starts when every power-up is active.
		int j, n;
		int k = 0;
		int lastSelection;
		for(j=0; j<powerUpCount; j++) {
			if(!powerUps[j].active) k++;
		}
		if(k == 0) return;
		PowerUp[] list = new PowerUp[k];
		j = k = 0;
		while(j < powerUpCount) {
			if(!powerUps[j].active) {
				list[k++] = powerUps[j];
			}
			j++;
		}

		/* Try up to 9 times to find a random power-up that can be added. */
		PowerUp testPowerUp;
		// --j runs the loop for j = 9 down to 1, which gives nine tries.
		j = 10;
		lastSelection = -1;
		while(--j > 0) {
			k = (int)SeededRandom.nextScaledFloat(
				list.length);
			if(k != lastSelection) {
				/* Accept it if no active entry conflicts with it */
				testPowerUp = list[k];
				n = 0;
				while(n < powerUpCount && (!powerUps[n].active || testPowerUp.canStackWith(powerUps[n]))) {
					n++;
				}
				if(n==powerUpCount && hasRoomFor(testPowerUp)) {
					testPowerUp.reset();
					return;
				}
			}
			lastSelection = k;
		}
		/* Fall back to the first power-up that fits */
		j = 0;
		while(j < list.length) {
			testPowerUp = list[j];
			k = 0;
			while(k < powerUpCount && (!powerUps[k].active
					|| testPowerUp.canStackWith(powerUps[k]) && hasRoomFor(testPowerUp))) {
				k++;
			}
			if(k==powerUpCount && hasRoomFor(testPowerUp)) {
				testPowerUp.reset();
				return;
			}
			j++;
		} 
	}

	/* Finds the power-up of the given type */
	PowerUp findPowerUp(int type) {
		int i;
		for(i=0; i<powerUpCount; i++) {
			if(powerUps[i].getType() == type)
				return powerUps[i];
		}
		// Callers cast the result without a check, so each type they ask for must be in powerUps.
		return null;
	}

	/* Steps the active power-ups of the given type */
	void setPowerUpTime(int type, int delta) {
		// In fastMode only type 8 is stepped; the other power-ups, umbrella and comboChallenge
		// stand still.
		int i;
		for(i=0; i<powerUpCount; i++) {
			if(powerUps[i].isActive() && powerUps[i].getType() == type) {
				powerUps[i].step(delta);
			}
		}
	}

	/* Steps all active power-ups */
	void updatePowerUps(int delta) {
		int i;
		for(i=0; i<powerUpCount; i++) {
			if(powerUps[i].isActive()) {
				powerUps[i].step(delta);
			}
		}
		if(umbrella.isActive()) {
			umbrella.step(delta);
		}
		if(comboChallenge.isActive()) {
			comboChallenge.step(delta);
		}
	}

}
