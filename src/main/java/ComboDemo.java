/**
 * Looping scripted demo of a combo: four rows of colour tiles inside 160-wide panels, flanked by
 * arrow boxes, are animated entirely by Tween events queued on EventQueue. The constructor builds
 * the widget tree and keeps eleven tiles in cells. Update schedules one full script whenever none
 * of topRow, middleRow, bottomRow or footer has a queued event, so the script replays after its
 * final reset tweens run. The script shifts rows, tweens cells 0–4 and then 6–10, slides tiles
 * down, and finally restores every row and cell position. Separately, a 5000 ms timer gates a
 * COMBO label and particle spray, shown while cells[6]'s source rectangle is off x 0.
 */
class ComboDemo extends Widget {
	Widget topRow = null;
	Widget middleRow = null;
	Widget bottomRow = null;
	Widget lowestRow = null;
	Widget footer = null;
	Widget leftArrow = null;
	Widget rightArrow = null;
	Widget highlightLeft = null;
	Widget highlightRight = null;
	/**
	 * Milliseconds left before the COMBO check in update may fire again; set to 5000 after a
	 * pop-out and clamped at 0.
	 */
	int timer = 0;
	/**
	 * Tiles the script moves: 0, 6, 5 sit in the top row at x 32, 64, 96; 1, 2, 7 in the middle
	 * row at 64, 96, 128; 8, 3, 4 in the bottom row at 96, 128, 160; 9, 10 in the lowest row at
	 * 64, 96. Indices 0–4 and 6–10 each form one tweened group, and the fixups at the end of the
	 * script restore these same x values.
	 */
	Widget[] cells = new Widget[11];
	
	/**
	 * The demo box is 224 by 64; each row panel is inset 32 on both sides, so 160 wide, and the
	 * panels sit 26 apart at y 16, 42, 68 and 94.
	 */
	ComboDemo(int x, int y) {
		super(new Hitbox(x,y,224,64), null);

		Widget topPanel = new Widget(new Hitbox(32, 16, bounds.width-64, 32), null);
		topPanel.offset = new Hitbox(0, -128, topPanel.bounds.width, 256);
		addChild(topPanel);
		// The 288-wide row, not the panel, is the tween target, so all tiles in it move together
		// when the script shifts topRow.
		topRow = new Widget(new Hitbox(0,0,288,32),null);
		topPanel.addChild(topRow);

		{
			// The first tile sits at x -32, left of the row origin; only the tiles stored in cells
			// are tweened later, the rest stay fixed inside the row.
			Widget item = new Widget(new Hitbox(-32,0,32,32), AppLoader.monkeyColourFrames[4], new Hitbox(0,0,32,32));
			topRow.addChild(item);
			item = new Widget(new Hitbox(0,0,32,32), AppLoader.monkeyColourFrames[2], new Hitbox(0,0,32,32));
			topRow.addChild(item);
			cells[0] = new Widget(new Hitbox(32,0,32,32), AppLoader.monkeyColourFrames[1], new Hitbox(0,0,32,32));
			topRow.addChild(cells[0]);
			cells[6] = new Widget(new Hitbox(64,0,32,32), AppLoader.monkeyColourFrames[2], new Hitbox(0,0,32,32));
			topRow.addChild(cells[6]);
			cells[5] = new Widget(new Hitbox(96,0,32,32), AppLoader.monkeyColourFrames[3], new Hitbox(0,0,32,32));
			topRow.addChild(cells[5]);
			item = new Widget(new Hitbox(128,0,32,32), AppLoader.monkeyColourFrames[4], new Hitbox(0,0,32,32));
			topRow.addChild(item);
		}
		

		// Same panel and row setup as the top row, 26 lower.
		Widget middlePanel = new Widget(new Hitbox(32, 42, bounds.width-64, 32), null);
		middlePanel.offset = new Hitbox(0, -128, middlePanel.bounds.width, 256);
		addChild(middlePanel);
		middleRow = new Widget(new Hitbox(0,0,288,32),null);
		middlePanel.addChild(middleRow);

		{
			Widget item = new Widget(new Hitbox(0,0,32,32), AppLoader.monkeyColourFrames[4], new Hitbox(0,0,32,32));
			middleRow.addChild(item);
			item = new Widget(new Hitbox(32,0,32,32), AppLoader.monkeyColourFrames[3], new Hitbox(0,0,32,32));
			middleRow.addChild(item);
			cells[1] = new Widget(new Hitbox(64,0,32,32), AppLoader.monkeyColourFrames[1], new Hitbox(0,0,32,32));
			middleRow.addChild(cells[1]);
			cells[2] = new Widget(new Hitbox(96,0,32,32), AppLoader.monkeyColourFrames[1], new Hitbox(0,0,32,32));
			middleRow.addChild(cells[2]);
			cells[7] = new Widget(new Hitbox(128,0,32,32), AppLoader.monkeyColourFrames[2], new Hitbox(0,0,32,32));
			middleRow.addChild(cells[7]);
		}

		Widget bottomPanel = new Widget(new Hitbox(32, 68, bounds.width-64, 32), null);
		bottomPanel.offset = new Hitbox(0, -128, bottomPanel.bounds.width, 256);
		addChild(bottomPanel);
		bottomRow = new Widget(new Hitbox(0,0,288,32),null);
		bottomPanel.addChild(bottomRow);

		{
			Widget item = new Widget(new Hitbox(0,0,32,32), AppLoader.monkeyColourFrames[1], new Hitbox(0,0,32,32));
			bottomRow.addChild(item);
			item = new Widget(new Hitbox(32,0,32,32), AppLoader.monkeyColourFrames[3], new Hitbox(0,0,32,32));
			bottomRow.addChild(item);
			item = new Widget(new Hitbox(64,0,32,32), AppLoader.monkeyColourFrames[4], new Hitbox(0,0,32,32));
			bottomRow.addChild(item);
			cells[8] = new Widget(new Hitbox(96,0,32,32),AppLoader.monkeyColourFrames[2], new Hitbox(0,0,32,32));
			bottomRow.addChild(cells[8]);
			cells[3] = new Widget(new Hitbox(128,0,32,32), AppLoader.monkeyColourFrames[1], new Hitbox(0,0,32,32));
			bottomRow.addChild(cells[3]);
			cells[4] = new Widget(new Hitbox(160,0,32,32), AppLoader.monkeyColourFrames[1], new Hitbox(0,0,32,32));
			bottomRow.addChild(cells[4]);
		}

		Widget lowestPanel = new Widget(new Hitbox(32, 94, bounds.width-64, 32), null);
		lowestPanel.offset = new Hitbox(0, -128, lowestPanel.bounds.width, 256);
		addChild(lowestPanel);
		lowestRow = new Widget(new Hitbox(0,0,288,32),null);
		lowestPanel.addChild(lowestRow);

		{
			Widget item = new Widget(new Hitbox(0,0,32,32), AppLoader.monkeyColourFrames[4], new Hitbox(0,0,32,32));
			lowestRow.addChild(item);
			item = new Widget(new Hitbox(32,0,32,32), AppLoader.monkeyColourFrames[3], new Hitbox(0,0,32,32));
			lowestRow.addChild(item);
			cells[9] = new Widget(new Hitbox(64,0,32,32), AppLoader.monkeyColourFrames[2], new Hitbox(0,0,32,32));
			lowestRow.addChild(cells[9]);
			cells[10] = new Widget(new Hitbox(96,0,32,32), AppLoader.monkeyColourFrames[2], new Hitbox(0,0,32,32));
			lowestRow.addChild(cells[10]);
			item = new Widget(new Hitbox(128,0,32,32), AppLoader.monkeyColourFrames[4], new Hitbox(0,0,32,32));
			lowestRow.addChild(item);
			item = new Widget(new Hitbox(160,0,32,32), AppLoader.monkeyColourFrames[4], new Hitbox(0,0,32,32));
			lowestRow.addChild(item);
		}

		// cursor indicator boxes
		{
			Widget item;
			// The four boxes in the left column at x 0 use source rect 32,0 of the arrow sprite;
			// the four at x 192 use 0,32.
			item = new Widget(new Hitbox(0, 16, 32, 32), AppLoader.arrowButtonSprite, new Hitbox(32, 0, 32, 32));
			addChild(item);
			item = new Widget(new Hitbox(0, 42, 32, 32), AppLoader.arrowButtonSprite, new Hitbox(32, 0, 32, 32));
			addChild(item);
			item = new Widget(new Hitbox(0, 68, 32, 32), AppLoader.arrowButtonSprite, new Hitbox(32, 0, 32, 32));
			addChild(item);
			item = new Widget(new Hitbox(0, 94, 32, 32), AppLoader.arrowButtonSprite, new Hitbox(32, 0, 32, 32));
			addChild(item);
			item = new Widget(new Hitbox(192, 16, 32, 32), AppLoader.arrowButtonSprite, new Hitbox(0, 32, 32, 32));
			addChild(item);
			item = new Widget(new Hitbox(192, 42, 32, 32), AppLoader.arrowButtonSprite, new Hitbox(0, 32, 32, 32));
			addChild(item);
			item = new Widget(new Hitbox(192, 68, 32, 32), AppLoader.arrowButtonSprite, new Hitbox(0, 32, 32, 32));
			addChild(item);
			item = new Widget(new Hitbox(192, 94, 32, 32), AppLoader.arrowButtonSprite, new Hitbox(0, 32, 32, 32));
			addChild(item);
		}
		// Both pressed-arrow overlays start hidden; highlightLeft starts on the right column at
		// the third row and highlightRight on the left column at the top, the same spots the
		// script later tweens them to.
		highlightLeft = new Widget(new Hitbox(192, 68, 32, 32), AppLoader.arrowPressedSprite, new Hitbox(0, 32, 32, 32));
		addChild(highlightLeft);
		highlightRight = new Widget(new Hitbox(0, 16, 32, 32), AppLoader.arrowPressedSprite, new Hitbox(32, 0, 32, 32));
		addChild(highlightRight);

		highlightLeft.visible = false;
		highlightRight.visible = false;

		// A 32 by 32 holder whose two 16-wide children show the left and right halves of
		// boxSprite; the script moves the holder and tweens leftArrow.
		footer = new Widget(new Hitbox(0, 0, 32, 32), null);
		footer.visible = false;
		addChild(footer);
		leftArrow = new Widget(new Hitbox(0, 0, 16, 32), AppLoader.boxSprite, new Hitbox(0, 0, 16, 32));
		footer.addChild(leftArrow);
		rightArrow = new Widget(new Hitbox(16, 0, 16, 32), AppLoader.boxSprite, new Hitbox(16, 0, 16, 32));
		footer.addChild(rightArrow);
	}

	/**
	 * Runs the base update first, then schedules the script if the rows are idle, and finally
	 * drives the COMBO timer.
	 */
	@Override
	void update(int delta) {

		int baseTime;
		int endTime;
		super.update(delta);

		// middleRow gets no tweens, so this waits on topRow, bottomRow and footer; footer's last
		// tween ends at 4000 ms and the row fixups run at 12050 ms.
		if (!EventQueue.contains(topRow) && !EventQueue.contains(middleRow) && !EventQueue.contains(bottomRow) && !EventQueue.contains(footer)) {

			// Animate
			// down and left
			baseTime = EventQueue.time;
			{
				// All start times are offsets from the queue time captured above; footer holds at
				// 208,84 for the first 2000 ms while both highlights are placed instantly.
				Tween ev = EventQueue.obtainNode();
				ev.target = footer;
				ev.startTime = baseTime + 0;
				ev.duration = 2000;
				ev.from.x = 208;
				ev.from.y = 84;
				ev.to.x = 208;
				ev.to.y = 84;
				ev.easing = 0;
				EventQueue.insert(ev);
			}
			{
				Tween ev = EventQueue.obtainNode();
				ev.target = highlightLeft;
				ev.startTime = baseTime + 0;
				ev.duration = 0;
				ev.from.x = 192;
				ev.from.y = 68;
				ev.to.x = 192;
				ev.to.y = 68;
				ev.easing = 0;
				EventQueue.insert(ev);
			}
			{
				Tween ev = EventQueue.obtainNode();
				ev.target = highlightRight;
				ev.startTime = baseTime + 0;
				ev.duration = 0;
				ev.from.x = 640;
				ev.from.y = 512;
				ev.to.x = 640;
				ev.to.y = 512;
				ev.easing = 0;
				EventQueue.insert(ev);
			}

			{
				// At 2000 ms leftArrow gets a 500 ms easing-3 tween at 32,0, and a zero-length one
				// at 2550 ms returns it to 0,0; the same pair repeats at 4500 and 5050 ms.
				Tween ev = EventQueue.obtainNode();
				ev.target = leftArrow;
				ev.startTime = baseTime + 2000;
				ev.duration = 500;
				ev.from.x = 32;
				ev.from.y = 0;
				ev.to.x = 32;
				ev.to.y = 0;
				ev.easing = 3;
				EventQueue.insert(ev);
			}
			{
				Tween ev = EventQueue.obtainNode();
				ev.target = leftArrow;
				ev.startTime = baseTime + 2000+550;
				ev.duration = 0;
				ev.from.x = 0;
				ev.from.y = 0;
				ev.to.x = 0;
				ev.to.y = 0;
				ev.easing = 3;
				EventQueue.insert(ev);
			}
			{
				// bottomRow slides from x 0 to -32 between 2000 and 3000 ms and stays shifted
				// until the fixup at the end.
				Tween ev = EventQueue.obtainNode();
				ev.target = bottomRow;
				ev.startTime = baseTime + 2000;
				ev.duration = 1000;
				ev.from.x = 0;
				ev.from.y = 0;
				ev.to.x = -32;
				ev.to.y = 0;
				ev.easing = 0;
				EventQueue.insert(ev);
			}

			{
				// Footer travels from 208,84 to 16,32 in two 500 ms legs through 112,58, easing 1
				// and then 2, ending at 4000 ms.
				Tween ev = EventQueue.obtainNode();
				ev.target = footer;
				ev.startTime = baseTime + 2000+1000;
				ev.duration = 500;
				ev.from.x = 208;
				ev.from.y = 84;
				ev.to.x = 112;
				ev.to.y = 58;
				ev.easing = 1;
				EventQueue.insert(ev);
			}
			{
				Tween ev = EventQueue.obtainNode();
				ev.target = footer;
				ev.startTime = baseTime + 2000+1500;
				ev.duration = 500;
				ev.from.x = 112;
				ev.from.y = 58;
				ev.to.x = 16;
				ev.to.y = 32;
				ev.easing = 2;
				EventQueue.insert(ev);
			}

			{
				// The two highlight tweens start 500 ms apart, at 3250 and 3750 ms, and each lasts
				// 2000 ms.
				Tween ev = EventQueue.obtainNode();
				ev.target = highlightLeft;
				ev.startTime = baseTime + 2000+1250;
				ev.duration = 2000;
				ev.from.x = 640;
				ev.from.y = 512;
				ev.to.x = 640;
				ev.to.y = 512;
				ev.easing = 0;
				EventQueue.insert(ev);
			}
			{
				Tween ev = EventQueue.obtainNode();
				ev.target = highlightRight;
				ev.startTime = baseTime + 2000+1750;
				ev.duration = 2000;
				ev.from.x = 0;
				ev.from.y = 16;
				ev.to.x = 0;
				ev.to.y = 16;
				ev.easing = 0;
				EventQueue.insert(ev);
			}

			{
				Tween ev = EventQueue.obtainNode();
				ev.target = leftArrow;
				ev.startTime = baseTime + 2000+2500;
				ev.duration = 500;
				ev.from.x = 32;
				ev.from.y = 0;
				ev.to.x = 32;
				ev.to.y = 0;
				ev.easing = 3;
				EventQueue.insert(ev);
			}
			{
				Tween ev = EventQueue.obtainNode();
				ev.target = leftArrow;
				ev.startTime = baseTime + 2000+3050;
				ev.duration = 0;
				ev.from.x = 0;
				ev.from.y = 0;
				ev.to.x = 0;
				ev.to.y = 0;
				ev.easing = 3;
				EventQueue.insert(ev);
			}

			// Move up, right, then down in quick succession
			{
				// topRow slides right by 32 from 4500 to 5500 ms, when the tile phase below
				// begins.
				Tween ev = EventQueue.obtainNode();
				ev.target = topRow;
				ev.startTime = baseTime + 2000+2500;
				ev.duration = 1000;
				ev.from.x = 0;
				ev.from.y = 0;
				ev.to.x = 32;
				ev.to.y = 0;
				ev.easing = 0;
				EventQueue.insert(ev);
			}

			// The tile phase starts 5500 ms after the captured time, just as topRow's slide ends.
			baseTime += 5000+500;
			int t = baseTime;
			// Six steps, j = 2..7, 150 ms apart: each tile in cells 0–4 gets a held tween at x
			// 32*j, so x runs 64, 96, ..., 224, and t ends 900 ms later, at 6400 ms.
			for(int j=2;j<8;j++) {
				for(int i=0;i<5;i++) {
					Tween ev = EventQueue.obtainNode();
					ev.target = cells[i];
					ev.startTime = t;
					ev.duration = 150;
					ev.from.x = 32*j;
					ev.from.y = 0;
					ev.to.x = 32*j;
					ev.to.y = 0;
					ev.easing = 3;
					EventQueue.insert(ev);
				}
				t += 150;
			}

			// flash spinning cells
			for(int i=0;i<5;i++) {
				// At 6400 ms the same five tiles get a 250 ms tween at 640,512.
				Tween ev = EventQueue.obtainNode();
				ev.target = cells[i];
				ev.startTime = t;
				ev.duration = 250;
				ev.from.x = 640;
				ev.from.y = 512;
				ev.to.x = 640;
				ev.to.y = 512;
				ev.easing = 0;
				EventQueue.insert(ev);
			}

			// Next rows slide down and in
			{
				// At 6650 ms cells[6] moves down 52, two row pitches of 26, over 1000 ms, while
				// cells[5] and cells[7] move down one pitch in 500 ms.
				Tween ev = EventQueue.obtainNode();
				ev.target = cells[6];
				ev.startTime = t + 250;
				ev.duration = 1000;
				// Positions come from bounds as read now, while scheduling, not when the tween
				// plays.
				ev.from.x = cells[6].bounds.x;
				ev.from.y = cells[6].bounds.y;
				ev.to.x = cells[6].bounds.x;
				ev.to.y = cells[6].bounds.y+52;
				ev.easing = 0;
				EventQueue.insert(ev);
			}
			{
				Tween ev = EventQueue.obtainNode();
				ev.target = cells[5];
				ev.startTime = t + 250;
				ev.duration = 500;
				ev.from.x = cells[5].bounds.x;
				ev.from.y = cells[5].bounds.y;
				ev.to.x = cells[5].bounds.x;
				ev.to.y = cells[5].bounds.y+26;
				ev.easing = 0;
				EventQueue.insert(ev);
			}
			{
				Tween ev = EventQueue.obtainNode();
				ev.target = cells[7];
				ev.startTime = t + 250;
				ev.duration = 500;
				ev.from.x = cells[7].bounds.x;
				ev.from.y = cells[7].bounds.y;
				ev.to.x = cells[7].bounds.x;
				ev.to.y = cells[7].bounds.y+26;
				ev.easing = 0;
				EventQueue.insert(ev);
			}

			// Fill in new cells
			t+=750+500;
			// t was raised by 1250 to 7650 ms, exactly when cells[6]'s 1000 ms slide from 6650 ms
			// ends; the same six-step run then plays on cells 6–10, leaving t at 8550 ms.
			for(int j=2;j<8;j++) {
				for(int i=6;i<11;i++) {
					Tween ev = EventQueue.obtainNode();
					ev.target = cells[i];
					ev.startTime = t;
					ev.duration = 150;
					ev.from.x = 32*j;
					ev.from.y = 0;
					ev.to.x = 32*j;
					ev.to.y = 0;
					ev.easing = 3;
					EventQueue.insert(ev);
				}
				t += 150;
			}

			// flash spinning cells
			for(int i=6;i<11;i++) {
				// Second group's 250 ms tween at 640,512, at 8550 ms.
				Tween ev = EventQueue.obtainNode();
				ev.target = cells[i];
				ev.startTime = t;
				ev.duration = 250;
				ev.from.x = 640;
				ev.from.y = 512;
				ev.to.x = 640;
				ev.to.y = 512;
				ev.easing = 0;
				EventQueue.insert(ev);
			}

			// move existing cells down
			{
				// cells[5] continues from one pitch down to two, starting at 8800 ms, so it ends
				// two rows below where it began.
				Tween ev = EventQueue.obtainNode();
				ev.target = cells[5];
				ev.startTime = t + 250;
				ev.duration = 500;
				ev.from.x = cells[5].bounds.x;
				ev.from.y = cells[5].bounds.y+26;
				ev.to.x = cells[5].bounds.x;
				ev.to.y = cells[5].bounds.y+52;
				ev.easing = 0;
				EventQueue.insert(ev);
			}

			// scroll grid up
			endTime = t + 500;

			{
				// fixup
				Tween ev = EventQueue.obtainNode();
				// endTime is t + 500, which is 9050 ms; these resets run 3000 ms later, at 12050
				// ms, with zero duration, putting bottomRow and topRow back at x 0.
				ev.target = bottomRow;
				ev.startTime = endTime + 3000;
				ev.duration = 0;
				ev.from.x = 0;
				ev.from.y = 0;
				ev.to.x = 0;
				ev.to.y = 0;
				ev.easing = 0;
				EventQueue.insert(ev);
			}

			{
				// fixup
				Tween ev = EventQueue.obtainNode();
				ev.target = topRow;
				ev.startTime = endTime + 3000;
				ev.duration = 0;
				ev.from.x = 0;
				ev.from.y = 0;
				ev.to.x = 0;
				ev.to.y = 0;
				ev.easing = 0;
				EventQueue.insert(ev);
			}
			// All eleven tiles get an easing-3 tween at 0,0 at the same instant as the easing-0
			// position fixups that follow.
			for(int j=0;j<11;j++) {
				Tween ev = EventQueue.obtainNode();
				ev.target = cells[j];
				ev.startTime = endTime + 3000;
				ev.duration = 0;
				ev.from.x = 0;
				ev.from.y = 0;
				ev.to.x = 0;
				ev.to.y = 0;
				ev.easing = 3;
				EventQueue.insert(ev);
			}

			{
				// fixup
				Tween ev = EventQueue.obtainNode();
				// Each fixup puts a tile back at the x it had in the constructor with y 0, so the
				// next loop starts from the original layout; cells[0] returns to 32.
				ev.target = cells[0];
				ev.startTime = endTime + 3000;
				ev.duration = 0;
				ev.from.x = 32;
				ev.from.y = 0;
				ev.to.x = 32;
				ev.to.y = 0;
				ev.easing = 0;
				EventQueue.insert(ev);
			}
			{
				// fixup
				Tween ev = EventQueue.obtainNode();
				ev.target = cells[1];
				ev.startTime = endTime + 3000;
				ev.duration = 0;
				ev.from.x = 64;
				ev.from.y = 0;
				ev.to.x = 64;
				ev.to.y = 0;
				ev.easing = 0;
				EventQueue.insert(ev);
			}
			{
				// fixup
				Tween ev = EventQueue.obtainNode();
				ev.target = cells[2];
				ev.startTime = endTime + 3000;
				ev.duration = 0;
				ev.from.x = 96;
				ev.from.y = 0;
				ev.to.x = 96;
				ev.to.y = 0;
				ev.easing = 0;
				EventQueue.insert(ev);
			}
			{
				// fixup
				Tween ev = EventQueue.obtainNode();
				ev.target = cells[3];
				ev.startTime = endTime + 3000;
				ev.duration = 0;
				ev.from.x = 128;
				ev.from.y = 0;
				ev.to.x = 128;
				ev.to.y = 0;
				ev.easing = 0;
				EventQueue.insert(ev);
			}
			{
				// fixup
				Tween ev = EventQueue.obtainNode();
				ev.target = cells[4];
				ev.startTime = endTime + 3000;
				ev.duration = 0;
				ev.from.x = 160;
				ev.from.y = 0;
				ev.to.x = 160;
				ev.to.y = 0;
				ev.easing = 0;
				EventQueue.insert(ev);
			}
			{
				// fixup
				Tween ev = EventQueue.obtainNode();
				ev.target = cells[5];
				ev.startTime = endTime + 3000;
				ev.duration = 0;
				ev.from.x = 96;
				ev.from.y = 0;
				ev.to.x = 96;
				ev.to.y = 0;
				ev.easing = 0;
				EventQueue.insert(ev);
			}
			{
				// fixup
				Tween ev = EventQueue.obtainNode();
				ev.target = cells[6];
				ev.startTime = endTime + 3000;
				ev.duration = 0;
				ev.from.x = 64;
				ev.from.y = 0;
				ev.to.x = 64;
				ev.to.y = 0;
				ev.easing = 0;
				EventQueue.insert(ev);
			}
			{
				// fixup
				Tween ev = EventQueue.obtainNode();
				ev.target = cells[7];
				ev.startTime = endTime + 3000;
				ev.duration = 0;
				ev.from.x = 128;
				ev.from.y = 0;
				ev.to.x = 128;
				ev.to.y = 0;
				ev.easing = 0;
				EventQueue.insert(ev);
			}
			{
				// fixup
				Tween ev = EventQueue.obtainNode();
				ev.target = cells[8];
				ev.startTime = endTime + 3000;
				ev.duration = 0;
				ev.from.x = 96;
				ev.from.y = 0;
				ev.to.x = 96;
				ev.to.y = 0;
				ev.easing = 0;
				EventQueue.insert(ev);
			}
			{
				// fixup
				Tween ev = EventQueue.obtainNode();
				ev.target = cells[9];
				ev.startTime = endTime + 3000;
				ev.duration = 0;
				ev.from.x = 64;
				ev.from.y = 0;
				ev.to.x = 64;
				ev.to.y = 0;
				ev.easing = 0;
				EventQueue.insert(ev);
			}
			{
				// fixup
				Tween ev = EventQueue.obtainNode();
				ev.target = cells[10];
				ev.startTime = endTime + 3000;
				ev.duration = 0;
				ev.from.x = 96;
				ev.from.y = 0;
				ev.to.x = 96;
				ev.to.y = 0;
				ev.easing = 0;
				EventQueue.insert(ev);
			}
		}

		// timer only drops below zero when delta is positive; it is then clamped to 0 and the
		// check runs.
		timer -= delta;
		if (timer < 0) {
			timer = 0;

			// A nonzero source x on cells[6] triggers the pop-out; setting timer to 5000 then
			// blocks another pop-out for 5000 ms of deltas.
			if (cells[6].sourceRect.x != 0) {
				// Pop out "COMBO" indicator
				timer = 5000;

				TextLabel t;
				// The label box is 314,248, 80 by 32; alignment bit 1 is set and it is drawn at
				// 1.5 scale before going to the shared effects list with arguments 1 and 1000.
				t = new TextLabel("COMBO", AppLoader.bankB[2], new Hitbox(314,248,80,32), null);
				t.alignFlags |= 1;
				t.scale = 1.5f;
				GameState2.effects.spawn(t, 1, 1000);

				// The spray starts at 378,280, that is 314 + 2*32 and 248 + 32.
				GameState.particles.emitSpray(314+2*32,248+32,3*8,16, 2,2);
			}

		}
	}

}
