/**
 * Contains data and functions for the menu screens
 * showed outside of gameplay.
 */
public class MenuScreens {
	/** Is training mode enabled ? */
	public static boolean trainingOn = true;
	/** Difficulty options */
	static Widget difficultyPanel = null, easyPanel = null, normalPanel = null, hardPanel = null;
	/** Back button for difficulty select screen */
	static Widget backPanel = null;
	/** Level information panel */
	static Widget levelPanel = null, getReadyPanel = null;
	/** Bonus level information panel */
	static Widget bonusPanel = null;
	/** Controls for pausing and quitting */
	static Widget pauseMenuPanel = null, quitPanel = null, pauseGroup = null;
	/** Panel displayed when paused */
	static Widget pausePanel = null;
	/** Confirmation dialogue for quitting the game while playing */
	static Widget quitConfirmPanel = null, yesButton = null, noButton = null;
	/** Labels updated with level information */
	static TextLabel levelLabel = null, getReadyLabel = null;
	/** Results screen */
	static ResultsScreen player = null;
	/** Decoration elements for title screen */
	static AnimatedActor[] darts = null;
	/**
	 * Filled by initMenus with four sprites, each attached to SpriteLayers.backdrop as it is made.
	 * Slots 0 and 3 use the same frame and timing values and differ only in x position (0 and
	 * 420).
	 */
	static OscillatingSprite[] balloons = null;
	/** Main menu buttons */
	static Widget startPanel = null, optionsButton = null;
	/** Training on/off button */
	static Widget trainingPanel = null;
	/**
	 * Kept as a field so toggleTraining can rewrite its text. It is the MenuButton inside
	 * trainingPanel, and its text has to stay in step with trainingOn.
	 */
	static TextLabel trainingLabel = null;
	/** Options panel buttons */
	static Widget optionsPanel = null, resetHelpPanel = null, viewHelpPanel = null, creditsPanel = null;

	/**
	 * Initializes menu objects.
	 */
	static void initMenus() {
		// Initialize variables
		trainingOn = true; // Yes! Training!
		// Every widget field is reset to null before it is rebuilt below, so after a rebuild no
		// field still points at a widget from an earlier call. The results screen in player is not
		// touched here; stopGame clears it.
		difficultyPanel = null;
		backPanel = null;
		easyPanel = null;
		normalPanel = null;
		hardPanel = null;
		levelPanel = null;
		getReadyPanel = null;
		bonusPanel = null;
		pauseMenuPanel = null;
		quitPanel = null;
		pauseGroup = null;
		pausePanel = null;
		quitConfirmPanel = null;
		yesButton = null;
		noButton = null;
		levelLabel = null;
		getReadyLabel = null;
		darts = null;
		balloons = null;
		startPanel = null;
		optionsButton = null;
		trainingPanel = null;
		optionsPanel = null;
		resetHelpPanel = null;
		viewHelpPanel = null;
		creditsPanel = null;
		// Pause panel
		pausePanel = new Widget(new Hitbox(214, 128, 272, 96),
			AppLoader.titleFrames[2], new Hitbox(0, 0, 256, 48));
		// The label spans the full 272-pixel panel width at y 8, so its alignment flags act across
		// the whole panel rather than a narrower box.
		TextLabel temp = new TextLabel("Game Paused", AppLoader.bankA, new Hitbox(0, 8, pausePanel.bounds.width, 32), null);
		// The flag is ORed in, so any bits the constructor already set are kept.
		temp.alignFlags |= 2;
		pausePanel.addChildFirst(temp);
		// The same variable is reused for the second label; the first one is already attached to
		// pausePanel, so reassigning it does not affect that label.
		temp = new MenuButton("Click to Resume", AppLoader.bankA, new Hitbox(0, 48, pausePanel.bounds.width, 32), null);
		((MenuButton)temp).forceHighlight = true;
		// For a MenuButton, the constructor has already set alignFlags to 8, so after this OR the
		// value is 10.
		temp.alignFlags |= 2;
		pausePanel.addChildFirst(temp);
		// The panel is attached to the backdrop while hidden; initMenus itself never sets it
		// visible.
		pausePanel.visible = false;
		// Add to backdrop
		SpriteLayers.backdrop.addChild(pausePanel);
		// Pause confirmation panel
		quitConfirmPanel = new Widget(new Hitbox(214, 128, 272, 96), null);
		// The title uses titleFrames[0], the same frame as the difficulty and options headers, and
		// it is not a ClickRegion.
		Widget quitTitle = new Widget(new Hitbox(0, 0, 272, 48), AppLoader.titleFrames[0], new Hitbox(0, 0, 256, 48));
		quitConfirmPanel.addChild(quitTitle);
		TextLabel temp2 = new TextLabel("Really quit ?", AppLoader.bankA, new Hitbox(0, 0, quitTitle.bounds.width, quitTitle.bounds.height), null);
		// 6 is 2 | 4, so this sets both the bit the pause labels set and the bit the bonus label
		// sets.
		temp2.alignFlags |= 6;
		quitTitle.addChild(temp2);
		// Each ClickRegion receives two frames, [2] and [3]. updateResetHelp stores these as
		// hoverImage and clickImage, which is where they can later be swapped.
		Widget buttonRegion = new ClickRegion(new Hitbox(0, 48, 136, 48), AppLoader.titleFrames[2],
			AppLoader.titleFrames[3], new Hitbox(0, 0, 256, 48));
		yesButton = new MenuButton("Yes", AppLoader.bankA, new Hitbox(0, 0, buttonRegion.bounds.width, buttonRegion.bounds.height), null);
		((MenuButton)yesButton).alignFlags |= 6;
		// Here the label is the one marked not clickable, and its ClickRegion is left as
		// constructed. The menu panels further down do the reverse and clear clickable on the
		// region itself.
		yesButton.clickable = false; // Cancel clicking
		buttonRegion.addChild(yesButton);
		// The button region is added with addChildFirst, while the title was added with addChild,
		// so the two kinds of child sit at opposite ends of the child list.
		quitConfirmPanel.addChildFirst(buttonRegion);
		// The second button region starts at x 136, directly beside the first, so together they
		// fill the bottom row.
		buttonRegion = new ClickRegion(new Hitbox(136, 48, 136, 48), AppLoader.titleFrames[2],
			AppLoader.titleFrames[3], new Hitbox(0, 0, 256, 48));
		// Kept in a field, like yesButton, so other code can reach both confirm labels without
		// walking the widget tree.
		noButton = new MenuButton("No", AppLoader.bankA, new Hitbox(0, 0, buttonRegion.bounds.width, buttonRegion.bounds.height), null);
		((MenuButton)noButton).alignFlags |= 6;
		noButton.clickable = false; // Cancel clicking
		buttonRegion.addChild(noButton);
		quitConfirmPanel.addChildFirst(buttonRegion);
		quitConfirmPanel.visible = false;
		// Add to backdrop
		SpriteLayers.backdrop.addChild(quitConfirmPanel);
		// Difficulty select panel
		difficultyPanel = new Widget(new Hitbox(0, 0, 272, 48),
			AppLoader.titleFrames[0], new Hitbox(0, 0, 256, 48));
		// The text box is the panel's full 272 by 48 size, so the alignment bits centre it within
		// the header.
		TextLabel temp3 = new TextLabel("Select Difficulty", AppLoader.bankA, new Hitbox(0, 0, difficultyPanel.bounds.width,
			difficultyPanel.bounds.height), null);
		temp3.alignFlags |= 6;
		difficultyPanel.addChildFirst(temp3);
		// backPanel is shared by two screens. Both slideInLevelSelect and slideInOptions attach it
		// and move it between y 480 and y 406 at x 304, so the same widget serves both screens.
		backPanel = new ClickRegion(new Hitbox(0, 0, 100, 48), AppLoader.titleFrames[2],
			AppLoader.titleFrames[3], new Hitbox(0, 0, 256, 48));
		temp3 = new MenuButton("Back", AppLoader.bankA, new Hitbox(0, 0, backPanel.bounds.width,
			backPanel.bounds.height), null);
		temp3.alignFlags |= 6;
		// Like every ClickRegion built in this method except the two confirm buttons, the region
		// starts with clickable false; nothing in this file sets it to true.
		backPanel.clickable = false;
		backPanel.addChildFirst(temp3);
		// Level announcement panels
		levelPanel = new Widget(new Hitbox(0, 0, 180, 48),
			AppLoader.titleFrames[0], new Hitbox(0, 0, 256, 48));
		// Kept as a field because showLevelIntro and showBonusIntro both replace its text before
		// animating levelPanel.
		levelLabel = new TextLabel("Level", AppLoader.bankA, new Hitbox(0, 0, levelPanel.bounds.width,
			levelPanel.bounds.height), null);
		levelLabel.alignFlags |= 6;
		levelPanel.addChildFirst(levelLabel);
		// This panel draws titleFrames[1], not frame [0], which sets it apart from the levelPanel
		// above it.
		getReadyPanel = new Widget(new Hitbox(0, 0, 180, 48),
			AppLoader.titleFrames[1], new Hitbox(0, 0, 256, 48));
		TextLabel temp4 = new TextLabel("Get Ready", AppLoader.bankA, new Hitbox(0, 0, getReadyPanel.bounds.width,
			getReadyPanel.bounds.height), null);
		temp4.alignFlags |= 6;
		getReadyPanel.addChildFirst(temp4);
		// At 320 by 128, this panel is larger than the 180 by 48 level panels. That gives room for
		// the three-line messages that showBonusIntro writes into getReadyLabel.
		bonusPanel = new Widget(new Hitbox(0, 0, 320, 128),
			AppLoader.titleFrames[1], new Hitbox(0, 0, 256, 48));
		// The label takes getReadyPanel's 180 by 48 size but is added to bonusPanel, 8 pixels down
		// from its top edge.
		getReadyLabel = new TextLabel("Get Ready", AppLoader.bankA, new Hitbox(0, 8, getReadyPanel.bounds.width,
			getReadyPanel.bounds.height), null);
		// Only bit 4 is ORed in here, while the single-line labels above use 6.
		getReadyLabel.alignFlags |= 4;
		bonusPanel.addChildFirst(getReadyLabel);
		// Pause and quit controls
		pauseGroup = new Widget(new Hitbox(0, 0, 100, 96), null);
		// Pause sits at y 0 and Quit at y 48 inside the 100 by 96 pauseGroup, so the two buttons
		// stack with no gap.
		pauseMenuPanel = new ClickRegion(new Hitbox(0, 0, 100, 48), AppLoader.titleFrames[2],
			AppLoader.titleFrames[3], new Hitbox(0, 0, 256, 48));
		TextLabel temp5 = new MenuButton("Pause", AppLoader.bankA, new Hitbox(0, 0, pauseMenuPanel.bounds.width, pauseMenuPanel.bounds.height), null);
		temp5.alignFlags |= 6;
		pauseMenuPanel.addChildFirst(temp5);
		// The flag is cleared after the child label is attached; the order of these two steps does
		// not matter, because one touches the region and the other touches the label.
		pauseMenuPanel.clickable = false;
		quitPanel = new ClickRegion(new Hitbox(0, 48, 100, 48),
			AppLoader.titleFrames[2], AppLoader.titleFrames[3], new Hitbox(0, 0, 256, 48));
		temp5 = new MenuButton("Quit", AppLoader.bankA, new Hitbox(0, 0, quitPanel.bounds.width,
			quitPanel.bounds.height), null);
		temp5.alignFlags |= 6;
		quitPanel.addChildFirst(temp5);
		quitPanel.clickable = false;
		// Both buttons go in with addChildFirst, so quitPanel, added second, ends up ahead of
		// pauseMenuPanel in the child list.
		pauseGroup.addChildFirst(pauseMenuPanel);
		pauseGroup.addChildFirst(quitPanel);
		// Easy button
		easyPanel = new ClickRegion(new Hitbox(0, 0, 264, 112),
			AppLoader.titleFrames[2], AppLoader.titleFrames[3], new Hitbox(0, 0, 256, 48));
		// Each difficulty ClickRegion is 264 by 112, taller than the 48-pixel source frame it
		// draws.
		easyPanel.clickable = false;
		// Each difficulty takes a different 128x128 cell of difficultySprite, at source y 0, 128 and 256
		// for easy, normal and hard.
		Widget bottle = new Widget(new Hitbox(0, -8, 128, 128), AppLoader.difficultySprite,
			new Hitbox(0, 0, 128, 128));
		// The bottle is added before the label, so the two children go in the same order in all
		// three difficulty panels.
		easyPanel.addChild(bottle);
		// The run of leading spaces pushes the word right, away from the 128-pixel bottle drawn at
		// x 0. Normal and Hard use the same padding so that all three words start at the same
		// place.
		TextLabel topTemp = new MenuButton("                 Easy", AppLoader.bankA, new Hitbox(0, 0,
			256, 112), null);
		// Unlike most labels, which OR in 6, this one ORs in only 4.
		topTemp.alignFlags |= 4;
		easyPanel.addChild(topTemp);
		// Normal button
		normalPanel = new ClickRegion(new Hitbox(0, 0, 264, 112),
			AppLoader.titleFrames[2], AppLoader.titleFrames[3], new Hitbox(0, 0, 256, 48));
		normalPanel.clickable = false;
		// The variable is reused; the easy bottle stays attached to easyPanel. The only difference
		// here is the source y of 128, which selects the second cell.
		bottle = new Widget(new Hitbox(0, -8, 128, 128), AppLoader.difficultySprite,
			new Hitbox(0, 128, 128, 128));
		normalPanel.addChild(bottle);
		topTemp = new MenuButton("                 Normal", AppLoader.bankA, new Hitbox(0, 0,
			256, 112), null);
		topTemp.alignFlags |= 4;
		normalPanel.addChild(topTemp);
		// Hard button
		hardPanel = new ClickRegion(new Hitbox(0, 0, 264, 112),
			AppLoader.titleFrames[2], AppLoader.titleFrames[3], new Hitbox(0, 0, 256, 48));
		hardPanel.clickable = false;
		// A source y of 256 selects the third 128-pixel cell for the hard panel.
		bottle = new Widget(new Hitbox(0, -8, 128, 128), AppLoader.difficultySprite,
			new Hitbox(0, 256, 128, 128));
		hardPanel.addChild(bottle);
		topTemp = new MenuButton("                 Hard", AppLoader.bankA, new Hitbox(0, 0,
			256, 112), null);
		topTemp.alignFlags |= 4;
		hardPanel.addChild(topTemp);
		// Create darts animation decor
		darts = new AnimatedActor[3];
		// The only dart created. slideInTraining reads darts[0], and slots 1 and 2 of the array
		// are never filled.
		AnimatedActor tempAA = new AnimatedActor(526, 341, 640,
			341, 1);
		darts[0] = tempAA;
		// scheduleStart is called before the actor is attached to the backdrop on the next line.
		darts[0].scheduleStart();
		SpriteLayers.backdrop.addChild(tempAA);
		// Create balloons animation decor
		balloons = new OscillatingSprite[4];
		// The integer divisions give 8 and 4, the same pair for all four sprites. The two timing
		// values that follow differ per sprite (8500/5500, 6000/4000, 7500/4500).
		OscillatingSprite tempOS = new OscillatingSprite(new Hitbox(0, 420, 256, 64),
			AppLoader.monkeyFrames[2], new Hitbox(0, 0, 256, 64),
			256/32,8500,256/64, 5500);
		balloons[0] = tempOS;
		SpriteLayers.backdrop.addChild(tempOS);
		// This is the only balloon drawn from a 128 by 128 frame. It sits at x -8 and y 356, so
		// its bottom edge ends at 484, level with the 64-pixel strips at y 420.
		tempOS = new OscillatingSprite(new Hitbox(-8, 356, 128, 128),
			AppLoader.monkeyFrames[0], new Hitbox(0, 0, 128, 128),
			256/32,6000,256/64, 4000);
		balloons[1] = tempOS;
		SpriteLayers.backdrop.addChild(tempOS);
		tempOS = new OscillatingSprite(new Hitbox(200, 420, 256, 64),
			AppLoader.monkeyFrames[1], new Hitbox(0, 0, 256, 64),
			256/32,7500,256/64, 4500);
		balloons[2] = tempOS;
		SpriteLayers.backdrop.addChild(tempOS);
		tempOS = new OscillatingSprite(new Hitbox(420, 420, 256, 64),
			AppLoader.monkeyFrames[2], new Hitbox(0, 0, 256, 64),
			256/32,8500,256/64, 5500);
		balloons[3] = tempOS;
		SpriteLayers.backdrop.addChild(tempOS);
		// Panel for training toggle
		trainingPanel = new ClickRegion(new Hitbox(0, 0, 264, 64),
			AppLoader.titleFrames[2], AppLoader.titleFrames[3], new Hitbox(0, 0, 256, 48));
		// The region is not clickable, like the other main-menu panels built below.
		trainingPanel.clickable = false;
		// The initial text matches trainingOn, which was set to true at the top of initMenus. If
		// that default changes, this text must change with it, or toggleTraining will show the
		// opposite state after its first flip.
		trainingLabel = new MenuButton("Training On", AppLoader.bankA, new Hitbox(0, 0,
			trainingPanel.bounds.width, trainingPanel.bounds.height), null);
		trainingLabel.alignFlags |= 6;
		trainingPanel.addChild(trainingLabel);
		// Panel for start button
		startPanel = new ClickRegion(new Hitbox(0, 0, 264, 112),
			AppLoader.titleFrames[2], AppLoader.titleFrames[3], new Hitbox(0, 0, 256, 48));
		startPanel.clickable = false;
		// temp2 is reused; its earlier "Really quit ?" label remains attached to quitTitle.
		temp2 = new MenuButton("Start Game", AppLoader.bankA, new Hitbox(0, 0,
			startPanel.bounds.width, startPanel.bounds.height), null);
		temp2.alignFlags |= 6;
		startPanel.addChild(temp2);
		// Panel for options button
		optionsButton = new ClickRegion(new Hitbox(0, 0, 264, 64),
			AppLoader.titleFrames[2], AppLoader.titleFrames[3], new Hitbox(0, 0, 256, 48));
		optionsButton.clickable = false;
		temp3 = new MenuButton("Options", AppLoader.bankA, new Hitbox(0, 0,
			optionsButton.bounds.width, optionsButton.bounds.height), null);
		temp3.alignFlags |= 6;
		optionsButton.addChild(temp3);
		// Panel for options screen
		optionsPanel = new Widget(new Hitbox(0, 0, 272, 48),
			AppLoader.titleFrames[0], new Hitbox(0, 0, 256, 48));
		// The header label is a plain TextLabel, not a MenuButton, so it never oscillates.
		temp3 = new TextLabel("Options", AppLoader.bankA, new Hitbox(0, 0, optionsPanel.bounds.width,
			optionsPanel.bounds.height), null);
		temp3.alignFlags |= 6;
		optionsPanel.addChildFirst(temp3);
		// Panel for reset help button
		resetHelpPanel = new ClickRegion(new Hitbox(0, 0, 264, 64),
			AppLoader.titleFrames[2], AppLoader.titleFrames[3], new Hitbox(0, 0, 256, 48));
		resetHelpPanel.clickable = false;
		// The variable is typed TextLabel, so the cast on the next line is needed to reach the
		// MenuButton-only disabled field.
		temp4 = new MenuButton("Reset Game Help", AppLoader.bankA, new Hitbox(0, 0,
			resetHelpPanel.bounds.width, resetHelpPanel.bounds.height), null);
		((MenuButton)temp4).disabled = true;
		// The label starts disabled, so it does not oscillate until updateResetHelp is called with
		// enabled true.
		temp4.alignFlags |= 6;
		resetHelpPanel.addChild(temp4);
		// Panel for view help button
		viewHelpPanel = new ClickRegion(new Hitbox(0, 0, 264, 64),
			AppLoader.titleFrames[2], AppLoader.titleFrames[3], new Hitbox(0, 0, 256, 48));
		viewHelpPanel.clickable = false;
		temp5 = new MenuButton("View Help Now", AppLoader.bankA, new Hitbox(0, 0,
			viewHelpPanel.bounds.width, viewHelpPanel.bounds.height), null);
		temp5.alignFlags |= 6;
		viewHelpPanel.addChild(temp5);
		// Panel for credits button
		creditsPanel = new ClickRegion(new Hitbox(0, 0, 264, 64),
			AppLoader.titleFrames[2], AppLoader.titleFrames[3], new Hitbox(0, 0, 256, 48));
		creditsPanel.clickable = false;
		temp5 = new MenuButton("View Credits", AppLoader.bankA, new Hitbox(0, 0,
			creditsPanel.bounds.width, creditsPanel.bounds.height), null);
		temp5.alignFlags |= 6;
		creditsPanel.addChild(temp5);
	}
	/**
	 * Animate the difficulty selection panel into the display.
	 */
	static void slideInLevelSelect() {
		// Attaching and then hiding each panel lets the tweens queued below start them from their
		// off-screen positions. Calling the method again attaches the same widgets again.
		SpriteLayers.backdrop.addChild(difficultyPanel);
		SpriteLayers.backdrop.addChild(easyPanel);
		SpriteLayers.backdrop.addChild(normalPanel);
		SpriteLayers.backdrop.addChild(hardPanel);
		SpriteLayers.backdrop.addChild(backPanel);
		difficultyPanel.visible = false;
		easyPanel.visible = false;
		normalPanel.visible = false;
		hardPanel.visible = false;
		backPanel.visible = false;
		// Every tween below is offset from this one value, which keeps the five motions in a fixed
		// relation to each other.
		int currentTime = EventQueue.currentTime();
		// Each motion takes a fresh node from EventQueue, which is filled in and then handed back
		// through insert.
		Tween tempT = EventQueue.obtainNode();
		// Difficulty label
		tempT.target = difficultyPanel;
		tempT.startTime = currentTime+0;
		tempT.duration = 500;
		// The header falls from y -64, above the top edge, to y 8, staying at x 218, over 500 ms.
		tempT.from.x = 218;
		tempT.from.y = -64;
		tempT.to.x = 218;
		tempT.to.y = 8;
		tempT.easing = 2;
		EventQueue.insert(tempT);
		// Back button
		tempT = EventQueue.obtainNode();
		tempT.target = backPanel;
		tempT.startTime = currentTime+0;
		tempT.duration = 500;
		tempT.from.x = 304;
		// The back button rises from y 480 to y 406, so its 48-pixel height ends at 454.
		tempT.from.y = 480;
		tempT.to.x = 304;
		tempT.to.y = 406;
		tempT.easing = 2;
		EventQueue.insert(tempT);
		// Easy button
		tempT = EventQueue.obtainNode();
		tempT.target = easyPanel;
		tempT.startTime = currentTime+0;
		tempT.duration = 500;
		// Starting at x 640 puts the panel just past the right edge. Each panel then slides left
		// to x 222.
		tempT.from.x = 640;
		// The rows sit at y 60, 172 and 284, steps of 112 that match the panel height, so the
		// three panels stack edge to edge (60 + 112 = 172, 172 + 112 = 284).
		tempT.from.y = 60;
		tempT.to.x = 222;
		tempT.to.y = 60;
		tempT.easing = 2;
		EventQueue.insert(tempT);
		// Normal button
		tempT = EventQueue.obtainNode();
		tempT.target = normalPanel;
		// Normal starts 250 ms after Easy, and Hard 500 ms after it, which gives a staggered
		// cascade.
		tempT.startTime = currentTime+250;
		tempT.duration = 500;
		tempT.from.x = 640;
		tempT.from.y = 172;
		tempT.to.x = 222;
		tempT.to.y = 172;
		tempT.easing = 2;
		EventQueue.insert(tempT);
		// Hard button
		tempT = EventQueue.obtainNode();
		tempT.target = hardPanel;
		tempT.startTime = currentTime+500;
		tempT.duration = 500;
		tempT.from.x = 640;
		tempT.from.y = 284;
		tempT.to.x = 222;
		tempT.to.y = 284;
		tempT.easing = 2;
		EventQueue.insert(tempT);
		// Now play the sound
		int startDelay = currentTime-EventQueue.time;
		// startDelay is the gap between the queue's own clock and the tween base. For example,
		// with currentTime 1200 and time 1000 it is 200, so the three sounds play at 700, 950 and
		// 1200, each as a tween started at 0, 250 and 500 lands.
		SoundManager.playDelayed(12, false, startDelay+500);
		SoundManager.playDelayed(12, false, startDelay+750);
		SoundManager.playDelayed(12, false, startDelay+1000);
	}
	/**
	 * Remove difficulty selection components from the screen.
	 */
	static void slideOutLevelSelect() {
		// This reverses slideInLevelSelect with the from and to positions swapped. It keeps the
		// same 250 ms stagger, and the widgets stay attached to the backdrop.
		int currentTime = EventQueue.currentTime();
		Tween tempT = EventQueue.obtainNode();
		// Difficulty label
		tempT.target = difficultyPanel;
		tempT.startTime = currentTime+0;
		tempT.duration = 500;
		tempT.from.x = 218;
		tempT.from.y = 8;
		tempT.to.x = 218;
		tempT.to.y = -64;
		// Every exit in this file uses easing 1, and every entry uses easing 2.
		tempT.easing = 1;
		EventQueue.insert(tempT);
		// Back button
		tempT = EventQueue.obtainNode();
		tempT.target = backPanel;
		tempT.startTime = currentTime+0;
		tempT.duration = 500;
		tempT.from.x = 304;
		tempT.from.y = 406;
		tempT.to.x = 304;
		tempT.to.y = 480;
		tempT.easing = 1;
		EventQueue.insert(tempT);
		// Easy button
		tempT = EventQueue.obtainNode();
		tempT.target = easyPanel;
		tempT.startTime = currentTime+0;
		tempT.duration = 500;
		tempT.from.x = 222;
		tempT.from.y = 60;
		tempT.to.x = 640;
		tempT.to.y = 60;
		tempT.easing = 1;
		EventQueue.insert(tempT);
		// Normal button
		tempT = EventQueue.obtainNode();
		tempT.target = normalPanel;
		tempT.startTime = currentTime+250;
		tempT.duration = 500;
		tempT.from.x = 222;
		tempT.from.y = 172;
		tempT.to.x = 640;
		tempT.to.y = 172;
		tempT.easing = 1;
		EventQueue.insert(tempT);
		// Hard button
		tempT = EventQueue.obtainNode();
		tempT.target = hardPanel;
		tempT.startTime = currentTime+500;
		tempT.duration = 500;
		tempT.from.x = 222;
		tempT.from.y = 284;
		tempT.to.x = 640;
		tempT.to.y = 284;
		tempT.easing = 1;
		EventQueue.insert(tempT);
	}
	/**
	 * Toggle the training mode setting and update the
	 * label on the panel.
	 */
	static void toggleTraining() {
		// The flag and the label text are updated together, so the panel always shows the current
		// state.
		trainingOn = !trainingOn;
		if(trainingOn)
			trainingLabel.setText("Training On");
		else
			trainingLabel.setText("Training Off");
	}
	/**
	 * Animate the training mode panel and related
	 * components into view.
	 */
	static void slideInTraining() {
		// The dart is reset to sequence 0 each time this screen slides in.
		darts[0].setSequence(0);
		SpriteLayers.backdrop.addChild(startPanel);
		SpriteLayers.backdrop.addChild(optionsButton);
		SpriteLayers.backdrop.addChild(trainingPanel);
		trainingPanel.visible = false;
		startPanel.visible = false;
		optionsButton.visible = false;
		int currentTime = EventQueue.currentTime();
		Tween tempT = EventQueue.obtainNode();
		// Training on button
		tempT.target = trainingPanel;
		tempT.startTime = currentTime+0;
		tempT.duration = 500;
		tempT.from.x = 222;
		tempT.from.y = -64;
		tempT.to.x = 222;
		// The targets are y 84 for the 64-pixel training panel, 164 for the 112-pixel start panel
		// and 292 for the options button. That leaves 16-pixel gaps (84 + 64 + 16 = 164, 164 + 112
		// + 16 = 292).
		tempT.to.y = 84;
		tempT.easing = 2;
		EventQueue.insert(tempT);
		// Start game button
		tempT = EventQueue.obtainNode();
		tempT.target = startPanel;
		tempT.startTime = currentTime+0;
		tempT.duration = 500;
		tempT.from.x = 640;
		tempT.from.y = 164;
		tempT.to.x = 222;
		tempT.to.y = 164;
		tempT.easing = 2;
		EventQueue.insert(tempT);
		// Options button
		tempT = EventQueue.obtainNode();
		tempT.target = optionsButton;
		tempT.startTime = currentTime+0;
		tempT.duration = 500;
		tempT.from.x = 222;
		// The options button enters from y 512, below the bottom edge, while the training panel
		// drops from above and the start panel comes from the right.
		tempT.from.y = 512;
		tempT.to.x = 222;
		tempT.to.y = 292;
		tempT.easing = 2;
		EventQueue.insert(tempT);
		// Now play the sound
		int startDelay = currentTime-EventQueue.time;
		// All three tweens start together and last 500 ms, so one sound at startDelay + 500 marks
		// when they land.
		SoundManager.playDelayed(12, false, startDelay+500);
	}
	/**
	 * Remove the training mode components from the screen.
	 */
	static void slideOutTraining() {
		// This mirrors slideInTraining, with positions swapped and exit easing. The dart and the
		// panels are left attached.
		int currentTime = EventQueue.currentTime();
		Tween tempT = EventQueue.obtainNode();
		// Training on button
		tempT.target = trainingPanel;
		tempT.startTime = currentTime+0;
		tempT.duration = 500;
		tempT.from.x = 222;
		tempT.from.y = 84;
		tempT.to.x = 222;
		tempT.to.y = -64;
		tempT.easing = 1;
		EventQueue.insert(tempT);
		// Start game button
		tempT = EventQueue.obtainNode();
		tempT.target = startPanel;
		tempT.startTime = currentTime+0;
		tempT.duration = 500;
		tempT.from.x = 222;
		tempT.from.y = 164;
		tempT.to.x = 640;
		tempT.to.y = 164;
		tempT.easing = 1;
		EventQueue.insert(tempT);
		// Options button
		tempT = EventQueue.obtainNode();
		tempT.target = optionsButton;
		tempT.startTime = currentTime+0;
		tempT.duration = 500;
		tempT.from.x = 222;
		tempT.from.y = 292;
		tempT.to.x = 222;
		tempT.to.y = 512;
		tempT.easing = 1;
		EventQueue.insert(tempT);
	}
	/**
	 * Update the state of the reset help button, to
	 * allow or prevent it being clicked, and animate
	 * the options panel into view.
	 * @param afterDelay If true the panel is animated
	 * in after a short delay.
	 * @param enabled If true make the reset button
	 * clickable, otherwise off.
	 */
	static void updateResetHelp(boolean afterDelay, boolean enabled) {
		// The cast relies on initMenus having built resetHelpPanel as a ClickRegion. firstChild is
		// the only child it was given, the "Reset Game Help" MenuButton.
		ClickRegion temp = (ClickRegion)resetHelpPanel;
		if(enabled) {
			// When enabled, the button uses the same frames [2] and [3] as every other menu
			// button.
			temp.hoverImage = AppLoader.titleFrames[2];
			temp.clickImage = AppLoader.titleFrames[3];
			((MenuButton)temp.firstChild).disabled = false;
		} else {
			// When disabled, both hover and click show frame [0], the plain header frame, and the
			// label's disabled flag stops it from oscillating.
			temp.hoverImage = AppLoader.titleFrames[0];
			temp.clickImage = AppLoader.titleFrames[0];
			((MenuButton)temp.firstChild).disabled = true;
		}
		// Animate the option panel
		slideInOptions(afterDelay);
	}
	/**
	 * Animates the options panel and its buttons into view.
	 * @param withDelay If true, movenent is delayed.
	 */
	static void slideInOptions(boolean withDelay) {
		// Same pattern as slideInLevelSelect: attach, hide, then queue entry tweens from
		// off-screen.
		SpriteLayers.backdrop.addChild(optionsPanel);
		SpriteLayers.backdrop.addChild(resetHelpPanel);
		SpriteLayers.backdrop.addChild(viewHelpPanel);
		SpriteLayers.backdrop.addChild(creditsPanel);
		SpriteLayers.backdrop.addChild(backPanel);
		optionsPanel.visible = false;
		resetHelpPanel.visible = false;
		viewHelpPanel.visible = false;
		creditsPanel.visible = false;
		backPanel.visible = false;
		int currentTime = 0;
		// With a delay, the base is EventQueue.time + 500, so startDelay is exactly 500 and the
		// sounds fall at 1000, 1250 and 1500. Without a delay, it uses currentTime(), just like
		// the other slide-ins.
		if(withDelay) currentTime = EventQueue.time+500;
		else currentTime = EventQueue.currentTime();
		Tween tempT = EventQueue.obtainNode();
		// Options label
		tempT.target = optionsPanel;
		tempT.startTime = currentTime+0;
		tempT.duration = 500;
		tempT.from.x = 218;
		tempT.from.y = -64;
		tempT.to.x = 218;
		tempT.to.y = 8;
		tempT.easing = 2;
		EventQueue.insert(tempT);
		// Back button
		tempT = EventQueue.obtainNode();
		tempT.target = backPanel;
		tempT.startTime = currentTime+0;
		tempT.duration = 500;
		tempT.from.x = 304;
		tempT.from.y = 480;
		tempT.to.x = 304;
		tempT.to.y = 406;
		tempT.easing = 2;
		EventQueue.insert(tempT);
		// Reset help button
		tempT = EventQueue.obtainNode();
		tempT.target = resetHelpPanel;
		tempT.startTime = currentTime+0;
		tempT.duration = 500;
		tempT.from.x = 640;
		// The rows sit at y 92, 188 and 284, and the buttons are 64 pixels tall, leaving 32-pixel
		// gaps (92 + 64 + 32 = 188, 188 + 64 + 32 = 284).
		tempT.from.y = 92;
		tempT.to.x = 222;
		tempT.to.y = 92;
		tempT.easing = 2;
		EventQueue.insert(tempT);
		// View help button
		tempT = EventQueue.obtainNode();
		tempT.target = viewHelpPanel;
		tempT.startTime = currentTime+250;
		tempT.duration = 500;
		tempT.from.x = 640;
		tempT.from.y = 188;
		tempT.to.x = 222;
		tempT.to.y = 188;
		tempT.easing = 2;
		EventQueue.insert(tempT);
		// View credits button
		tempT = EventQueue.obtainNode();
		tempT.target = creditsPanel;
		tempT.startTime = currentTime+500;
		tempT.duration = 500;
		tempT.from.x = 640;
		tempT.from.y = 284;
		tempT.to.x = 222;
		tempT.to.y = 284;
		tempT.easing = 2;
		EventQueue.insert(tempT);
		// Now play the sound
		int startDelay = currentTime-EventQueue.time;
		// The three sounds line up with the landings of the 0, 250 and 500 ms staggered tweens.
		SoundManager.playDelayed(12, false, startDelay+500);
		SoundManager.playDelayed(12, false, startDelay+750);
		SoundManager.playDelayed(12, false, startDelay+1000);
	}
	/**
	 * Animates the options panel and its buttons out of
	 * view.
	 */
	static void slideOutOptions() {
		// Exits always use currentTime(); there is no delayed variant like the one slideInOptions
		// has.
		int currentTime = EventQueue.currentTime();
		Tween tempT = EventQueue.obtainNode();
		// Options label
		tempT.target = optionsPanel;
		tempT.startTime = currentTime+0;
		tempT.duration = 500;
		tempT.from.x = 218;
		tempT.from.y = 8;
		tempT.to.x = 218;
		tempT.to.y = -64;
		tempT.easing = 1;
		EventQueue.insert(tempT);
		// Back button
		tempT = EventQueue.obtainNode();
		tempT.target = backPanel;
		tempT.startTime = currentTime+0;
		tempT.duration = 500;
		tempT.from.x = 304;
		tempT.from.y = 406;
		tempT.to.x = 304;
		tempT.to.y = 480;
		tempT.easing = 1;
		EventQueue.insert(tempT);
		// Reset help button
		tempT = EventQueue.obtainNode();
		tempT.target = resetHelpPanel;
		tempT.startTime = currentTime+0;
		tempT.duration = 500;
		tempT.from.x = 222;
		tempT.from.y = 92;
		tempT.to.x = 640;
		tempT.to.y = 92;
		tempT.easing = 1;
		EventQueue.insert(tempT);
		// View help button
		tempT = EventQueue.obtainNode();
		tempT.target = viewHelpPanel;
		tempT.startTime = currentTime+250;
		tempT.duration = 500;
		tempT.from.x = 222;
		tempT.from.y = 188;
		tempT.to.x = 640;
		tempT.to.y = 188;
		tempT.easing = 1;
		EventQueue.insert(tempT);
		// View credits button
		tempT = EventQueue.obtainNode();
		tempT.target = creditsPanel;
		tempT.startTime = currentTime+500;
		tempT.duration = 500;
		tempT.from.x = 222;
		tempT.from.y = 284;
		tempT.to.x = 640;
		tempT.to.y = 284;
		tempT.easing = 1;
		EventQueue.insert(tempT);
	}
	/**
	 * Show the level introduction screen with the
	 * specified level number.
	 * @param level The number to show.
	 */
	static void showLevelIntro(int level) {
		// For example, level 3 gives "Level 3".
		levelLabel.setText("Level "+Integer.toString(level));
		// The text is reset on every intro because showBonusIntro may have left a multi-line
		// message in this label.
		getReadyLabel.setText("Get Ready!");
		int currentTime = EventQueue.currentTime();
		// Now play the sound
		int startDelay = currentTime-EventQueue.time;
		// The sound plays with no added delay, at the same moment the panels start to move.
		SoundManager.playDelayed(16, false, startDelay);
		// Animate the level panels
		Tween tempT = EventQueue.obtainNode();
		tempT.target = levelPanel;
		tempT.startTime = currentTime+0;
		tempT.duration = 500;
		// Both panels stay at x 266, and their 180-pixel width puts their centres at x 356. The
		// level panel falls from y -256 to 128, and the get-ready panel rises from 512 to 192,
		// which leaves a 16-pixel gap (128 + 48 + 16 = 192).
		tempT.from.x = 266;
		tempT.from.y = -256;
		tempT.to.x = 266;
		tempT.to.y = 128;
		tempT.easing = 2;
		EventQueue.insert(tempT);
		tempT = EventQueue.obtainNode();
		tempT.target = getReadyPanel;
		tempT.startTime = currentTime+0;
		tempT.duration = 500;
		tempT.from.x = 266;
		tempT.from.y = 512;
		tempT.to.x = 266;
		tempT.to.y = 192;
		tempT.easing = 2;
		EventQueue.insert(tempT);
		tempT = EventQueue.obtainNode();
		tempT.target = levelPanel;
		// The exit tweens are queued up front with a 2000 ms offset, so the panels rest from 500
		// ms to 2000 ms and are gone by 2500 ms without any further call.
		tempT.startTime = currentTime+2000;
		tempT.duration = 500;
		tempT.from.x = 266;
		tempT.from.y = 128;
		tempT.to.x = 266;
		tempT.to.y = -256;
		tempT.easing = 1;
		EventQueue.insert(tempT);
		tempT = EventQueue.obtainNode();
		tempT.target = getReadyPanel;
		tempT.startTime = currentTime+2000;
		tempT.duration = 500;
		tempT.from.x = 266;
		tempT.from.y = 192;
		tempT.to.x = 266;
		tempT.to.y = 512;
		tempT.easing = 1;
		EventQueue.insert(tempT);
		// Add panels to screen
		SpriteLayers.backdrop.addChildFirst(levelPanel);
		SpriteLayers.backdrop.addChildFirst(getReadyPanel);
		levelPanel.visible = false;
		getReadyPanel.visible = false;
	}
	/**
	 * Show the bonus level introduction screen.
	 * @param bonusType The type of bonus level to
	 * select the message displayed.
	 */
	static void showBonusIntro(int bonusType) {
		levelLabel.setText("Bonus Level");
		// A bonusType other than 0, 1 or 2 changes nothing here, so the label keeps whatever text
		// it held before, such as "Get Ready!" from an earlier level intro.
		if(bonusType==1)
			getReadyLabel.setText("    Try to clear the\n   screen before the\n      time runs out!");
		else if(bonusType==0)
			getReadyLabel.setText("       Clear as many\n     monkeys as you\n      can in 1 minute!");
		else if(bonusType==2)
			getReadyLabel.setText("    Try to group the\n  colours before the\n       time runs out!");
		int currentTime = EventQueue.currentTime();
		// Now play the sound
		int startDelay = currentTime-EventQueue.time;
		SoundManager.playDelayed(16, false, startDelay);
		// Animate the level panels
		Tween tempT = EventQueue.obtainNode();
		tempT.target = levelPanel;
		tempT.startTime = currentTime+0;
		tempT.duration = 500;
		tempT.from.x = 266;
		tempT.from.y = -256;
		tempT.to.x = 266;
		tempT.to.y = 128;
		tempT.easing = 2;
		EventQueue.insert(tempT);
		tempT = EventQueue.obtainNode();
		tempT.target = bonusPanel;
		tempT.startTime = currentTime+0;
		tempT.duration = 500;
		// The 320-pixel bonus panel at x 196 centres on x 356 (196 + 160), the same centre as the
		// 180-pixel level panel at x 266.
		tempT.from.x = 196;
		tempT.from.y = 512;
		tempT.to.x = 196;
		tempT.to.y = 192;
		tempT.easing = 2;
		EventQueue.insert(tempT);
		// Bonus intros stay 3000 ms, against 2000 ms for a normal level, so they finish leaving at
		// 3500 ms.
		int timeOnScreen = 3000;
		tempT = EventQueue.obtainNode();
		tempT.target = levelPanel;
		tempT.startTime = currentTime+timeOnScreen;
		tempT.duration = 500;
		tempT.from.x = 266;
		tempT.from.y = 128;
		tempT.to.x = 266;
		tempT.to.y = -256;
		tempT.easing = 1;
		EventQueue.insert(tempT);
		tempT = EventQueue.obtainNode();
		tempT.target = bonusPanel;
		tempT.startTime = currentTime+timeOnScreen;
		tempT.duration = 500;
		tempT.from.x = 196;
		tempT.from.y = 192;
		tempT.to.x = 196;
		tempT.to.y = 512;
		tempT.easing = 1;
		EventQueue.insert(tempT);
		// Add panels to screen
		SpriteLayers.backdrop.addChildFirst(levelPanel);
		// The panels are added after the tweens are queued, as in showLevelIntro, and both are
		// hidden.
		SpriteLayers.backdrop.addChildFirst(bonusPanel);
		levelPanel.visible = false;
		bonusPanel.visible = false;
	}
	/**
	 * Animate the pause and quit controls
	 * into view.
	 */
	static void dropBanner() {
		// The base time is set 1000 ms before now, so the whole 500 ms drop from y 480 to y 384
		// already lies in the past when it is queued.
		int currentTime = EventQueue.currentTime()-1000;
		Tween tempT = EventQueue.obtainNode();
		tempT.target = pauseGroup;
		tempT.startTime = currentTime+0;
		tempT.duration = 500;
		tempT.from.x = 0;
		tempT.from.y = 480;
		tempT.to.x = 0;
		tempT.to.y = 384;
		tempT.easing = 2;
		EventQueue.insert(tempT);
		// Detaching first means repeated calls re-add the same group once, as the last child of
		// the backdrop, rather than attaching it again.
		pauseGroup.detach();
		SpriteLayers.backdrop.addChild(pauseGroup);
		pauseGroup.visible = false;
	}
	/**
	 * Animate the pause and quit controls
	 * out of view.
	 */
	static void dropBar() {
		// This reverses dropBanner, from y 384 back to y 480, but starts from the current time
		// with no backdating.
		int currentTime = EventQueue.currentTime();
		Tween tempT = EventQueue.obtainNode();
		tempT.target = pauseGroup;
		tempT.startTime = currentTime+0;
		tempT.duration = 500;
		tempT.from.x = 0;
		tempT.from.y = 384;
		tempT.to.x = 0;
		tempT.to.y = 480;
		tempT.easing = 1;
		EventQueue.insert(tempT);
	}
	/**
	 * Add the results screen to the screen.
	 * @param state The state passed to the results
	 * screen.
	 */
	static void startGame(GameState2 state) {
		// The new screen is kept in player, which is the field that stopGame and dropPlayer read.
		player = new ResultsScreen(state);
		SpriteLayers.backdrop.addChild(player);
	}
	/**
	 * Remove the results screen if present.
	 */
	static void stopGame() {
		// The null check lets stopGame run when no results screen was created or when one was
		// already cleared. Clearing the field makes a second call do nothing.
		if(player!=null) {
			player.close();
			player = null;
		}
	}
	/**
	 * Animate the results screen out of view.
	 */
	static void dropPlayer() {
		// Requires player to be non-null, meaning startGame has run and stopGame has not run
		// since.
		player.spawnMedalEffect();
		int currentTime = EventQueue.currentTime();
		Tween tempT = EventQueue.obtainNode();
		tempT.target = player;
		tempT.startTime = currentTime+0;
		tempT.duration = 500;
		// The tween starts from wherever the screen currently is and keeps its x. It moves only y,
		// up to -480.
		tempT.from.x = player.bounds.x;
		tempT.from.y = player.bounds.y;
		tempT.to.x = player.bounds.x;
		tempT.to.y = -480;
		tempT.easing = 1;
		EventQueue.insert(tempT);
	}
	/**
	 * Show page 7 through MenuScreens2.
	 */
	static void playMusic() {
		// The whole body is a single call into MenuScreens2, with page 7 and true.
		MenuScreens2.showPage(7, true);
	}
}
