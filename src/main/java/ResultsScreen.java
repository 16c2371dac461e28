/**
 * Builds an end-of-round results panel from the game state and animates it step by step. The
 * constructor picks run or whole-game statistics, computes ratings, bonuses and ranks, pays any
 * bonus-round rating bonus into the scores at once, and creates every panel hidden. update
 * collects ticks and calls advanceReveal about once per 100 ticks. Each step increments
 * elapsedTicks, shows each panel whose reveal tick has been passed, and moves the counters toward
 * their targets in about eleven steps. On a game-over screen the end bonus is then paid into the
 * score during the reveal.
 */
public class ResultsScreen extends Widget {
	public Widget continueButton;
	public Widget shopButton;
	private GameState2 state;
	/** The round's outcome, kept as it was shown: the game clears levelEnding once play goes on. */
	private boolean levelComplete;
	private boolean newHighScore;
	/**
	 * Play time in whole seconds, taken from elapsedTime in milliseconds.
	 */
	private long totalTime;
	private int displayedScore = 0;
	private int displayedTotal = 0;
	private int biggestCombo = 0;
	private int longestChain = 0;
	private long displayedTime = 0L;
	/**
	 * Per-step increments for the count-ups; each is about an eleventh of its target and at least
	 * 1, so a count finishes in roughly eleven reveal steps.
	 */
	private long timeStep = 0L;
	private int scoreStep = 0;
	private int totalStep = 0;
	/**
	 * Starts at 5, so the first high-score swap comes after 5 matching steps and later swaps come
	 * every 10.
	 */
	private int blinkCounter = 5;
	private TextLabel scoreLabel;
	private TextLabel totalLabel = null;
	private TextLabel biggestComboLabel;
	private TextLabel longestChainLabel;
	private TextLabel gameTimeLabel;
	private TextLabel tipLabel;
	private TextLabel bonusLabel = null;
	private TextLabel bonusAmountLabel = null;
	private TextLabel resultLabel = null;
	private TextLabel newHighScoreLabel = null;
	private Widget headerPanel = null;
	private Widget scorePanel = null;
	private Widget comboPanel = null;
	private Widget timePanel = null;
	private Widget tipPanel = null;
	private Widget rankPanel = null;
	private Widget clearPanel = null;
	private Widget clearLabel = null;
	private TextLabel clearedCountLabel = null;
	private Widget monkeysClearedLabel = null;
	private Widget ratingLabel = null;
	private Widget bonusTitleLabel = null;
	private TextLabel bonusTotalLabel = null;
	private Widget medalIcon = null;
	private String[] tipLines = null;
	private int tipCount = 0;
	private int tipTimer = 0;
	private int tipIndex = 0;
	/**
	 * Starts at 100, so the first reveal step needs just over 100 ticks.
	 */
	private int tickAccum = 100;
	private int elapsedTicks = 0;
	/**
	 * Reveal thresholds in reveal steps; a panel appears on the first step where elapsedTicks
	 * exceeds its value. The bonus-round path rewrites several of them so they follow the cleared
	 * icons.
	 */
	private int headerRevealTick = 10;
	private int scoreRevealTick = 15;
	private int clearPanelRevealTick = 20;
	private int timePanelRevealTick = 25;
	private int tipRevealTick = 30;
	private int shopRevealTick = 35;
	private int rankRevealTick = 35;
	/**
	 * Reveal steps to wait, once the displayed score has reached the game score, before the end
	 * bonus starts paying.
	 */
	int pendingDelay = 0;
	int scoreTarget = 0;
	int bonusRemaining = 0;
	int bonusStep = 0;
	int iconFrameTimer = 0;
	int displayedBonus = 0;
	int ratingBonusStep = 0;
	int ratingBonus = 0;
	/**
	 * Stays -1 outside bonus rounds; otherwise 0 means no medal, 1 uses goldFrames and 2 uses
	 * statueFrames.
	 */
	int medalLevel = -1;
	private int clearRevealTick = 20;
	private int ratingRevealTick = 30;
	private int bonusRevealTick = 0;
	private int continueRevealTick = 40;
	GameStats stats = null;
	boolean bonusRound = false;
	int bonusType;
	/**
	 * Bit i is set for each colour 1 to 7 whose remaining count is zero.
	 */
	int clearMask = 0;
	int standardRound = 1;
	int displayedCleared = 0;
	int clearedStep = 0;
	/**
	 * One slot per colour index 1 to 7, filled from index 0 upward, in colour order, with cleared
	 * colours only.
	 */
	Widget[] clearIcons = new Widget[7];
	int slotCount = 0;
	int clearedCount = 0;

	public ResultsScreen(GameState2 state) {
		super(new Hitbox(190, 8, 336, 480), null);
		this.state = state;
		bonusRound = this.state.bonusRound;
		levelComplete = this.state.levelEnding;
		// A finished level shows this run's statistics; game over shows the whole game's.
		if (this.state.levelEnding) {
			stats = this.state.runStats;
		} else {
			stats = this.state.totalStats;
		}
		totalTime = stats.elapsedTime;
		totalTime /= 1000L;
		// Example: 125000 ms gives 125 seconds and a step of 11, so the time reaches 121 after
		// eleven steps and is clamped to 125 on the twelfth.
		timeStep = totalTime / 11L;
		if (timeStep == 0L) {
			timeStep = 1L;
		}
		if (bonusRound) {
			bonusType = this.state.bonusKind;
			displayedCleared = 0;
			// Freed counts under 11 would give a step of 0 and the count would never move, so the
			// step is at least 1.
			clearedStep = stats.monkeysFreed / 11;
			if (clearedStep == 0) {
				clearedStep = 1;
			}
			// Bonus kind 2 checks all seven colours; other kinds check only the first five.
			if (bonusType == 2) {
				slotCount = 7;
			} else {
				slotCount = 5;
			}
			clearMask = 0;
			for (int i = 1; i < 8; i++) {
				if (this.state.colorCounts[i] == 0) {
					clearMask |= 1 << i;
				}
			}
			standardRound = 0;
		}
		// Panels stack at fixed y offsets inside the 336x480 area: header at 0, score at 48, combo
		// at 144, time at 240, tips at 288 and rank at 336.
		scorePanel = new Widget(new Hitbox(-8, 48, 344, 96), AppLoader.titleFrames[1], new Hitbox(0, 0, 256, 48));
		TextLabel scoreTitle = new TextLabel("Score: ", AppLoader.bankA, new Hitbox(16, 16, scorePanel.bounds.width, 96), null);
		scorePanel.addChild(scoreTitle);
		scoreLabel = new TextLabel("0", AppLoader.bankA, new Hitbox(120, 16, scorePanel.bounds.width, 96), null);
		scorePanel.addChild(scoreLabel);
		headerPanel = new Widget(new Hitbox(-8, 0, 344, 48), AppLoader.titleFrames[0], new Hitbox(0, 0, 256, 48));
		String title;
		if (state.levelEnding) {
			if (state.bonusRound) {
				title = "Bonus Results";
			} else {
				title = "Level Complete!";
			}
		} else {
			// On game over this label shares the header with the title, and advanceReveal swaps
			// their visibility to blink it.
			newHighScoreLabel = new TitleLabel("New high score!", AppLoader.bankA, new Hitbox(0, 0, headerPanel.bounds.width, headerPanel.bounds.height), null);
			newHighScoreLabel.alignFlags |= 6;
			newHighScoreLabel.visible = false;
			((TitleLabel) newHighScoreLabel).shadowed = true;
			headerPanel.addChild(newHighScoreLabel);
			title = "Game Over";
		}
		resultLabel = new TitleLabel(title, AppLoader.bankA, new Hitbox(0, 0, headerPanel.bounds.width, headerPanel.bounds.height), null);
		((TitleLabel) resultLabel).shadowed = true;
		resultLabel.alignFlags |= 6;
		headerPanel.addChild(resultLabel);
		headerPanel.visible = false;
		addChild(headerPanel);
		if (this.state.bonusRound) {
			// In bonus rounds the score panel moves from y 48 to 208, just below the 160-high
			// clear panel.
			scorePanel.bounds.y += 160;
			clearPanel = new Widget(new Hitbox(-8, 48, 344, 160), AppLoader.titleFrames[1], new Hitbox(0, 0, 256, 48));
			addChild(clearPanel);
			clearPanel.visible = false;
			monkeysClearedLabel = new TextLabel("Monkeys Cleared:", AppLoader.bankA, new Hitbox(16, 16, clearPanel.bounds.width, 96), null);
			monkeysClearedLabel.visible = false;
			clearPanel.addChild(monkeysClearedLabel);
			clearedCountLabel = new TextLabel("0", AppLoader.bankA, new Hitbox(288, 16, clearPanel.bounds.width, 96), null);
			clearedCountLabel.visible = false;
			clearPanel.addChild(clearedCountLabel);
			clearedCount = 0;
			// Icons pack left to right from x 112 in steps of 32, so the third cleared colour sits
			// at x 176 whatever its colour index.
			for (int i = 0; i < slotCount; i++) {
				if (this.state.colorCounts[i + 1] == 0) {
					clearIcons[clearedCount] = new Widget(new Hitbox(112 + 32 * clearedCount, 16, 32, 32), AppLoader.monkeyColourFrames[i + 1], new Hitbox(0, 0, 32, 32));
					clearIcons[clearedCount].visible = false;
					clearPanel.addChild(clearIcons[clearedCount]);
					clearedCount++;
				}
			}
			if (clearedCount == 0) {
				clearLabel = new TextLabel("Clear: None!", AppLoader.bankA, new Hitbox(16, 16, clearPanel.bounds.width, 96), null);
			} else {
				clearLabel = new TextLabel("Clear:", AppLoader.bankA, new Hitbox(16, 16, clearPanel.bounds.width, 96), null);
			}
			clearLabel.visible = false;
			clearPanel.addChild(clearLabel);
			medalLevel = 0;
			if (bonusType == 0) {
				String grade;
				// More than 90 freed earns A; exactly 90 falls to B. Example: 95 freed gives
				// 950000 and medal level 2.
				if (stats.monkeysFreed > 90) {
					grade = "A";
					ratingBonus = stats.monkeysFreed * 10000;
					medalLevel = 2;
				} else if (stats.monkeysFreed >= 80) {
					grade = "B";
					ratingBonus = stats.monkeysFreed * 5000;
					medalLevel = 1;
				} else if (stats.monkeysFreed >= 60) {
					grade = "C";
					ratingBonus = stats.monkeysFreed * 2000;
				} else if (stats.monkeysFreed >= 40) {
					grade = "D";
					ratingBonus = stats.monkeysFreed * 1000;
				} else {
					grade = "E";
					ratingBonus = stats.monkeysFreed * 500;
				}
				ratingLabel = new TextLabel("Survival Rating: " + grade, AppLoader.bankA,
						new Hitbox(16, 64, clearPanel.bounds.width, 96), null);
				ratingLabel.visible = false;
				clearPanel.addChild(ratingLabel);
			} else {
				// Kind 2 uses a fixed table on the number of cleared colours out of seven: 7 gives
				// 1000000 and 1 gives 50000.
				if (bonusType == 2) {
					if (clearedCount == 7) {
						ratingBonus = 1000000;
					} else if (clearedCount >= 5) {
						ratingBonus = 500000;
					} else if (clearedCount >= 3) {
						ratingBonus = 250000;
					} else if (clearedCount == 2) {
						ratingBonus = 125000;
					} else if (clearedCount == 1) {
						ratingBonus = 50000;
					} else {
						ratingBonus = 0;
					}
				} else {
					// Example: 3 of 5 cleared gives a ratio of 0.6, so 500000, which the shift
					// halves to 250000.
					float ratio = (float) clearedCount / slotCount;
					if (ratio >= 0.75F) {
						ratingBonus = 1000000;
					} else if (ratio >= 0.55F) {
						ratingBonus = 500000;
					} else if (ratio >= 0.35F) {
						ratingBonus = 250000;
					} else if (ratio >= 0.15F) {
						ratingBonus = 125000;
					} else {
						ratingBonus = 50000;
					}
					ratingBonus >>= 1;
					int extraBonus = 0;
					// Freeing within 20 of the target adds 25000 for each monkey closer: 15 short
					// adds 125000, so 250000 becomes 375000.
					int remaining = this.state.totalTarget - stats.monkeysFreed;
					if (remaining < 20) {
						extraBonus = (20 - remaining) * 25000;
					}
					ratingBonus += extraBonus;
				}
				String grade;
				// Grade and medal are judged before the difficulty scaling below, so difficulty
				// lowers the paid bonus but not the grade.
				if (ratingBonus >= 750000) {
					medalLevel = 2;
					grade = "A";
				} else if (ratingBonus >= 450000) {
					medalLevel = 1;
					grade = "B";
				} else if (ratingBonus >= 230000) {
					grade = "C";
				} else if (ratingBonus >= 120000) {
					grade = "D";
				} else if (ratingBonus >= 20000) {
					grade = "E";
				} else {
					grade = "F";
				}
				ratingLabel = new TextLabel("Clear Rating: " + grade, AppLoader.bankA,
						new Hitbox(16, 64, clearPanel.bounds.width, 96), null);
				ratingLabel.visible = false;
				clearPanel.addChild(ratingLabel);
			}
			if (medalLevel > 0) {
				if (medalLevel == 2) {
					medalIcon = new Widget(new Hitbox(282, 108, 32, 32), AppLoader.statueFrames[1], new Hitbox(0, 0, 32, 32));
				} else {
					medalIcon = new Widget(new Hitbox(282, 108, 32, 32), AppLoader.goldFrames[1], new Hitbox(0, 0, 32, 32));
				}
				medalIcon.visible = false;
				clearPanel.addChild(medalIcon);
			}
			// scale the bonus by difficulty
			if (this.state.difficulty == 1) {
				// Difficulty 1 keeps a quarter and difficulty 2 a half; any other value keeps all
				// of it. On difficulty 1, 375000 becomes 93750.
				ratingBonus >>= 2;
			} else if (this.state.difficulty == 2) {
				ratingBonus >>= 1;
			}
			ratingBonusStep = ratingBonus / 11;
			if (ratingBonusStep == 0) {
				ratingBonusStep = 1;
			}
			// The bonus is added to the run, total and game scores right here, so each
			// construction adds it again; the count-up later only displays it.
			this.state.runStats.score += ratingBonus;
			this.state.totalStats.score += ratingBonus;
			state.score += ratingBonus;
			if (state.score > state.highScore) {
				state.highScore = state.score;
			}
			bonusTitleLabel = new TextLabel("Bonus:", AppLoader.bankA, new Hitbox(16, 112, clearPanel.bounds.width, 96), null);
			bonusTitleLabel.visible = false;
			clearPanel.addChild(bonusTitleLabel);
			bonusTotalLabel = new TextLabel("0", AppLoader.bankA, new Hitbox(120, 112, clearPanel.bounds.width, 96), null);
			bonusTotalLabel.visible = false;
			clearPanel.addChild(bonusTotalLabel);
			// the clear panel is revealed first, the score panel after the bonus
			clearRevealTick = scoreRevealTick;
			ratingRevealTick = clearRevealTick + clearedCount * 5 + 5;
			bonusRevealTick = ratingRevealTick + 5;
			scoreRevealTick = bonusRevealTick + 5;
			shopRevealTick = scoreRevealTick + 5;
			continueRevealTick = shopRevealTick + 5;
		} else {
			bonusLabel = new TextLabel("Bonus: ", AppLoader.bankA, new Hitbox(56, 48, scorePanel.bounds.width, 96), null);
			scorePanel.addChild(bonusLabel);
			float percent = this.state.bonusPercent;
			if (percent > 100.0F) {
				percent = 100.0F;
			}
			// A quarter of the score, scaled by bonusPercent capped at 100. Example: 80 percent of
			// 1000000 gives 200000.
			bonusRemaining = (int) (percent * 0.01F * 0.25F * this.state.score);
			// The bonus is paid into the score in at most 21 parts after the count-up.
			bonusStep = (bonusRemaining + 20) / 21;
			bonusAmountLabel = new TextLabel(this.state.formatNumber(Integer.toString(bonusRemaining)), AppLoader.bankA, new Hitbox(168, 48, scorePanel.bounds.width, 96), null);
			scorePanel.addChild(bonusAmountLabel);
			if (this.state.levelEnding) {
				bonusLabel.visible = false;
				bonusAmountLabel.visible = false;
			} else {
				// The game-over score panel gets a gold icon that advanceReveal animates while the
				// screen is not a level end.
				medalIcon = new Widget(new Hitbox(16, 44, 32, 32), AppLoader.goldFrames[1], new Hitbox(0, 0, 32, 32));
				scorePanel.addChild(medalIcon);
			}
			comboPanel = new Widget(new Hitbox(-8, 144, 344, 96), AppLoader.titleFrames[1], new Hitbox(0, 0, 256, 48));
			biggestComboLabel = new TextLabel("Biggest Combo: 0", AppLoader.bankA, new Hitbox(16, 16, comboPanel.bounds.width, 96), null);
			comboPanel.addChild(biggestComboLabel);
			longestChainLabel = new TextLabel("Longest Chain: 0", AppLoader.bankA, new Hitbox(16, 48, comboPanel.bounds.width, 96), null);
			comboPanel.addChild(longestChainLabel);
			addChild(comboPanel);
			comboPanel.visible = false;
			timePanel = new Widget(new Hitbox(-8, 240, 344, 48), AppLoader.titleFrames[1], new Hitbox(0, 0, 256, 48));
			gameTimeLabel = new TextLabel("Game Time: 0m 0s", AppLoader.bankA, new Hitbox(16, 0, timePanel.bounds.width, 48), null);
			gameTimeLabel.alignFlags |= 4;
			timePanel.addChild(gameTimeLabel);
			addChild(timePanel);
			timePanel.visible = false;
			tipPanel = new Widget(new Hitbox(-8, 288, 344, 48), AppLoader.titleFrames[1], new Hitbox(0, 0, 256, 48));
			tipLabel = new TextLabel("", AppLoader.bankA, new Hitbox(0, 0, tipPanel.bounds.width, 48), null);
			tipLabel.alignFlags |= 6;
			tipPanel.addChild(tipLabel);
			addChild(tipPanel);
			tipPanel.visible = false;
			if (!this.state.levelEnding) {
				String prefix = "Final Rank ";
				// The rank counts the bonus not yet paid and scales by difficulty. Example:
				// 3000000 on difficulty 1 becomes 12000000, rank B.
				int finalScore = state.score + bonusRemaining;
				if (this.state.difficulty == 1) {
					finalScore <<= 2;
				} else if (this.state.difficulty == 2) {
					finalScore <<= 1;
				}
				String rankText;
				if (finalScore >= 15000000) {
					rankText = prefix + "A";
				} else if (finalScore >= 10000000) {
					rankText = prefix + "B";
				} else if (finalScore >= 5000000) {
					rankText = prefix + "C";
				} else if (finalScore >= 2000000) {
					rankText = prefix + "D";
				} else if (finalScore >= 1000000) {
					rankText = prefix + "E";
				} else {
					rankText = prefix + "F";
				}
				rankPanel = new Widget(new Hitbox(-8, 336, 344, 48), AppLoader.titleFrames[1], new Hitbox(0, 0, 256, 48));
				TextLabel rankLabel = new TextLabel(rankText, AppLoader.bankA, new Hitbox(0, 0, tipPanel.bounds.width, 48), null);
				rankLabel.alignFlags |= 6;
				rankPanel.addChild(rankLabel);
				addChild(rankPanel);
				rankPanel.visible = false;
			}
			tipCount = 0;
			// Capacity 42 covers the most lines possible: one freed line, seven optional item
			// lines and thirty combo buckets, 38 in all.
			tipLines = new String[42];
			tipLines[tipCount++] = "Monkeys Freed: " + Integer.toString(stats.monkeysFreed);
			if (stats.histogram[1] > 0) {
				tipLines[tipCount++] = "Single Pops: " + Integer.toString(stats.histogram[1]);
			}
			if (stats.bananasUsed > 0) {
				tipLines[tipCount++] = "Bananas Used: " + Integer.toString(stats.bananasUsed);
			}
			if (stats.coconutsCracked > 0) {
				tipLines[tipCount++] = "Coconuts cracked: " + Integer.toString(stats.coconutsCracked);
			}
			if (stats.rocksSmashed > 0) {
				tipLines[tipCount++] = "Rocks smashed: " + Integer.toString(stats.rocksSmashed);
			}
			if (stats.goldCollected > 0) {
				tipLines[tipCount++] = "Gold Collected: " + Integer.toString(stats.goldCollected);
			}
			if (stats.statuesFound > 0) {
				tipLines[tipCount++] = "Statues Found: " + Integer.toString(stats.statuesFound);
			}
			if (stats.presentsOpened > 0) {
				tipLines[tipCount++] = "Presents Opened: " + Integer.toString(stats.presentsOpened);
			}
			// Bucket i is labelled i-1: histogram[3] shows as "2x Combos".
			for (int i = 2; i < 32; i++) {
				if (stats.histogram[i] > 0) {
					tipLines[tipCount++] = Integer.toString(i - 1) + "x Combos: "
							+ Integer.toString(stats.histogram[i]);
				}
			}
		}
		// Compares with the high score from the start of the game; in a bonus round the score
		// already includes the rating bonus.
		newHighScore = state.score > state.highAtStart;
		scoreStep = stats.score / 11;
		if (scoreStep == 0) {
			scoreStep = 1;
		}
		// Taken from the score before any game-over bonus is paid; during the payout scoreStep is
		// switched to bonusStep instead.
		totalStep = state.score / 11;
		if (totalStep == 0) {
			totalStep = 1;
		}
		// The Total row exists only at a level end, the same condition under which advanceReveal
		// updates totalLabel.
		if (this.state.levelEnding) {
			TextLabel totalTitle = new TextLabel("Total: ", AppLoader.bankA, new Hitbox(16, 48, scorePanel.bounds.width, 96), null);
			scorePanel.addChild(totalTitle);
			totalLabel = new TextLabel("0", AppLoader.bankA, new Hitbox(120, 48, scorePanel.bounds.width, 96), null);
			scorePanel.addChild(totalLabel);
		}
		addChild(scorePanel);
		scorePanel.visible = false;
		continueButton = new ClickRegion(new Hitbox(46, 406, 236, 48), AppLoader.titleFrames[2], AppLoader.titleFrames[3], new Hitbox(0, 0, 256, 48));
		TextLabel buttonLabel;
		if (state.levelEnding) {
			buttonLabel = new TitleLabel("Continue Game", AppLoader.bankA, new Hitbox(0, 0, continueButton.bounds.width, continueButton.bounds.height), null);
		} else {
			buttonLabel = new TitleLabel("Close", AppLoader.bankA, new Hitbox(0, 0, continueButton.bounds.width, continueButton.bounds.height), null);
		}
		buttonLabel.alignFlags |= 6;
		continueButton.addChild(buttonLabel);
		// Buttons start hidden and not clickable; advanceReveal changes only their visibility.
		continueButton.clickable = false;
		addChild(continueButton);
		continueButton.visible = false;
		// The shop button is offered only at the end of a level, from level 4 on.
		if (state.levelEnding && this.state.level >= 4) {
			shopButton = new ClickRegion(new Hitbox(62, 358, 204, 48), AppLoader.titleFrames[2], AppLoader.titleFrames[3], new Hitbox(0, 0, 256, 48));
			TextLabel shopLabel = new TitleLabel("Enter Shop", AppLoader.bankA, new Hitbox(0, 0, shopButton.bounds.width, shopButton.bounds.height), null);
			shopLabel.alignFlags |= 6;
			shopButton.addChild(shopLabel);
			shopButton.clickable = false;
			addChild(shopButton);
			shopButton.visible = false;
		}
		// Count-up target for the score panel; during the game-over payout each paid part raises
		// it too.
		scoreTarget = stats.score;
		pendingDelay = 10;
	}

	void update(int ticks) {
		// advance the reveal animation once every 100 ticks
		tickAccum -= ticks;
		if (tickAccum < 0) {
			if (GameState.running) {
				advanceReveal();
			}
			tickAccum += 100;
		}
		super.update(ticks);
	}

	private void advanceReveal() {
		// Capped at 1000, above every reveal threshold, so the counter stays bounded while the
		// screen stays up.
		if (elapsedTicks < 1000) {
			elapsedTicks++;
		}
		if (elapsedTicks > headerRevealTick) {
			// The reveal sound plays only on the step where the panel first becomes visible.
			if (!this.headerPanel.visible) {
				SoundManager.play(12, false);
			}
			this.headerPanel.visible = true;
		}
		if (elapsedTicks > scoreRevealTick) {
			if (!scorePanel.visible) {
				SoundManager.play(12, false);
			}
			scorePanel.visible = true;
			if (displayedScore < scoreTarget) {
				SoundManager.play(14, false);
				displayedScore += scoreStep;
				if (displayedScore > scoreTarget) {
					displayedScore = scoreTarget;
				}
			}
			scoreLabel.setText(state.formatNumber(Integer.toString(displayedScore)));
			if (levelComplete) {
				if (displayedTotal < state.score) {
					SoundManager.play(14, false);
					displayedTotal += totalStep;
					if (displayedTotal > state.score) {
						displayedTotal = state.score;
					}
				}
				totalLabel.setText(state.formatNumber(Integer.toString(displayedTotal)));
			}
			if (!levelComplete) {
				// Only game-over screens create newHighScoreLabel, so the bonus payout and the
				// blink happen only there and only after the displayed score has caught up.
				if (newHighScoreLabel != null && displayedScore >= state.score) {
					if (pendingDelay > 0) {
						pendingDelay--;
					}
					// move the end-of-game bonus into the score a step at a time
					if (pendingDelay == 0 && bonusRemaining > 0) {
						SoundManager.play(14, false);
						int step = this.bonusStep;
						if (step > bonusRemaining) {
							step = bonusRemaining;
						}
						bonusRemaining -= step;
						// The count-up follows each paid part at the same step size, so the
						// display keeps pace with the growing score.
						scoreStep = this.bonusStep;
						state.score += step;
						scoreTarget += step;
						// The high score follows the payout once the score passes it.
						if (state.score > state.highScore) {
							state.highScore = state.score;
						}
						bonusAmountLabel.setText(state.formatNumber(Integer.toString(bonusRemaining)));
					}
					// The title blinks only while the displayed score equals the high score, that
					// is, when this game holds the high score.
					if (displayedScore == state.highScore) {
						blinkCounter--;
						if (blinkCounter == 0) {
							resultLabel.visible = !resultLabel.visible;
							newHighScoreLabel.visible = !newHighScoreLabel.visible;
							blinkCounter = 10;
						}
					}
				}
				// Four frames at x 0, 32, 64 and 96, advancing every third reveal step and
				// wrapping at 128.
				iconFrameTimer--;
				if (iconFrameTimer < 0) {
					iconFrameTimer = 2;
					medalIcon.sourceRect.x += 32;
					if (medalIcon.sourceRect.x == 128) {
						medalIcon.sourceRect.x = 0;
					}
				}
			}
		}
		if (bonusRound) {
			if (elapsedTicks > clearPanelRevealTick) {
				if (!clearPanel.visible) {
					SoundManager.play(12, false);
				}
				clearPanel.visible = true;
			}
			// Kind 0 counts up freed monkeys; other kinds reveal one cleared icon every 5 steps.
			if (bonusType == 0) {
				if (elapsedTicks > clearRevealTick) {
					clearedCountLabel.visible = true;
					monkeysClearedLabel.visible = true;
					if (displayedCleared < stats.monkeysFreed) {
						SoundManager.play(14, false);
						displayedCleared += clearedStep;
						if (displayedCleared > stats.monkeysFreed) {
							displayedCleared = stats.monkeysFreed;
						}
					}
					clearedCountLabel.setText(state.formatNumber(Integer.toString(displayedCleared)));
				}
			} else if (elapsedTicks > clearRevealTick) {
				clearLabel.visible = true;
				for (int i = 0; i < clearedCount; i++) {
					// With clearRevealTick 15, icon 0 appears after step 20 and icon 2 after step
					// 30.
					if (elapsedTicks > clearRevealTick + 5 * (i + 1)) {
						if (!clearIcons[i].visible) {
							SoundManager.play(12, false);
						}
						clearIcons[i].visible = true;
					}
				}
			}
			if (elapsedTicks > ratingRevealTick) {
				ratingLabel.visible = true;
			}
			if (elapsedTicks > bonusRevealTick) {
				bonusTitleLabel.visible = true;
				bonusTotalLabel.visible = true;
				// The medal appears only after the bonus count finishes; the visibility check
				// limits the particle burst to a single one.
				if (displayedBonus < ratingBonus) {
					SoundManager.play(14, false);
					displayedBonus += ratingBonusStep;
					if (displayedBonus > ratingBonus) {
						displayedBonus = ratingBonus;
					}
				} else if (medalLevel > 0) {
					if (!medalIcon.visible) {
						GameState.particles.emitBurst(medalIcon.screenBounds.x + 16, medalIcon.screenBounds.y, 16, 4, 7, 4);
					}
					medalIcon.visible = true;
					iconFrameTimer--;
					if (iconFrameTimer < 0) {
						iconFrameTimer = 2;
						medalIcon.sourceRect.x += 32;
						if (medalIcon.sourceRect.x == 128) {
							medalIcon.sourceRect.x = 0;
						}
					}
				}
				bonusTotalLabel.setText(state.formatNumber(Integer.toString(displayedBonus)));
			}
		} else if (comboPanel != null) {
			if (elapsedTicks > clearPanelRevealTick) {
				if (!comboPanel.visible) {
					SoundManager.play(12, false);
				}
				comboPanel.visible = true;
				// Counts one per step up to maxCombo - 1, the same offset the combo lines use for
				// their labels.
				if (biggestCombo < stats.maxCombo - 1) {
					biggestCombo++;
				}
				if (longestChain < stats.maxStreak) {
					longestChain++;
				}
				biggestComboLabel.setText("Biggest Combo: " + Integer.toString(biggestCombo));
				longestChainLabel.setText("Longest Chain: " + Integer.toString(longestChain));
			}
			if (elapsedTicks > timePanelRevealTick) {
				if (!timePanel.visible) {
					SoundManager.play(12, false);
				}
				timePanel.visible = true;
				if (displayedTime < totalTime) {
					SoundManager.play(14, false);
					displayedTime += timeStep;
					if (displayedTime > totalTime) {
						displayedTime = totalTime;
					}
				}
				// Example: 125 seconds shows as 2min 5sec.
				int minutes = (int) (displayedTime / 60L);
				int seconds = (int) (displayedTime % 60L);
				gameTimeLabel.setText("Time: " + Integer.toString(minutes) + "min "
						+ Integer.toString(seconds) + "sec");
			}
			if (elapsedTicks > tipRevealTick) {
				if (!tipPanel.visible) {
					SoundManager.play(12, false);
				}
				tipPanel.visible = true;
				// cycle through the statistics lines
				tipTimer--;
				if (tipTimer <= 0) {
					tipTimer = 20;
					tipLabel.setText(tipLines[tipIndex]);
					tipIndex++;
					if (tipIndex >= tipCount) {
						tipIndex = 0;
					}
				}
			}
		}
		// A screen has either a shop button (level end) or a rank panel (game over), so only one
		// of these branches does anything.
		if (shopButton != null) {
			if (elapsedTicks > shopRevealTick) {
				if (!shopButton.visible) {
					SoundManager.play(12, false);
				}
				shopButton.visible = true;
			}
		} else if (elapsedTicks > rankRevealTick && rankPanel != null) {
			rankPanel.visible = true;
		}
		if (elapsedTicks > continueRevealTick) {
			if (!continueButton.visible) {
				SoundManager.play(12, false);
			}
			continueButton.visible = true;
		}
	}

	/**
	 * Takes the results screen off the screen at once.
	 */
	public void close() {
		detach();
	}

	/**
	 * medalIcon is read only for levels 1 and 2, and the constructor creates it whenever the medal
	 * level is above 0; any other level does nothing.
	 */
	public void spawnMedalEffect() {
		if (medalLevel == 2) {
			ProjectilePool.fireTriple(medalIcon.screenBounds.x, medalIcon.screenBounds.y);
		} else if (medalLevel == 1) {
			ProjectilePool.fire(medalIcon.screenBounds.x, medalIcon.screenBounds.y);
		}
	}
}
