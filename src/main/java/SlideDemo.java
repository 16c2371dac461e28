/**
 * Help demo of sliding a row: a strip of nine cells scrolling inside a 160-wide window, an arrow
 * at each side, and a two-half marker. update() replays one fixed tween script whenever the
 * previous run has left the queue.
 */
class SlideDemo extends Widget {
    /**
     * Strip of nine 32-wide cells, 288 wide in all, inside the 160-wide window. Its x is tweened
     * between -128 and 0. At those two ends either its right end (-128 + 288 = 160) or its left
     * end meets a window edge, so the window stays covered.
     */
    Widget reel = null;
    /**
     * Holds the two halves and has no sprite of its own. It starts hidden, and update only moves
     * it between x 16 and x 208 at y 32.
     */
    Widget marker = null;
    Widget leftArrow = null;
    /**
     * The pressed-arrow overlays sit on the same spots as the arrows and are hidden in the
     * constructor. Update only moves them, either to their arrow's spot or off to (640, 512),
     * outside the 224 by 64 area.
     */
    Widget leftFade = null;
    Widget rightArrow = null;
    Widget rightFade = null;
    /**
     * Halves of marker, each 16 wide. The script shifts one half 32 to the right of its home x and
     * then snaps it back.
     */
    Widget markerLeft = null;
    Widget markerRight = null;
    SlideDemo(int x, int y) {
        // Fixed 224 by 64 area. Child positions below are relative to it, so the right arrow at
        // 192 is 224 minus one 32-wide cell.
        super(new Hitbox(x, y, 224, 64), null);
        // The window is inset 32 on each side, so it is 224 - 64 = 160 wide: room for five cells
        // between the two arrows.
        Widget whole = new Widget(new Hitbox(32, 16, this.bounds.width - 64, 32), null);
        whole.offset = new Hitbox(0, 0, whole.bounds.width, whole.bounds.height);
        this.addChild(whole);
        // At x -32 the strip spans -32 to 256, so cell 0 hangs off the left edge and the last
        // three cells lie past the 160-wide window.
        reel = new Widget(new Hitbox(-32, 0, 288, 32), null);
        whole.addChild(reel);
        for (int i = 0; i < 9; i++) {
            // The frame index i % 5 + 1 cycles through 1..5 only. Cells 0 and 5 share frame 1,
            // cell 8 gets frame 4, and entry 0 of the frame array is never used here.
            Widget wid = new Widget(new Hitbox(i * 32, 0, 32, 32),
                                    AppLoader.monkeyColourFrames[i % 5 + 1],
                                   new Hitbox(0, 0, 32, 32));
            reel.addChild(wid);
        }
        // Both arrows share one sprite and differ only in their source rectangle. The overlays
        // below reuse the same two rectangles on the pressed sprite at the same spots.
        leftArrow = new Widget(new Hitbox(0, 16, 32, 32),
                               AppLoader.arrowButtonSprite,
                               new Hitbox(32, 0, 32, 32));
        this.addChild(leftArrow);
        rightArrow = new Widget(new Hitbox(192, 16, 32, 32),
                                AppLoader.arrowButtonSprite,
                                new Hitbox(0, 32, 32, 32));
        this.addChild(rightArrow);
        leftFade = new Widget(new Hitbox(0, 16, 32, 32),
                              AppLoader.arrowPressedSprite,
                              new Hitbox(32, 0, 32, 32));
        this.addChild(leftFade);
        rightFade = new Widget(new Hitbox(192, 16, 32, 32),
                               AppLoader.arrowPressedSprite,
                               new Hitbox(0, 32, 32, 32));
        this.addChild(rightFade);
        // Nothing in this class sets visible back to true on the overlays or the marker.
        this.leftFade.visible = false;
        this.rightFade.visible = false;
        // Keeping the halves as children lets the script move the whole marker or just one half.
        marker = new Widget(new Hitbox(0, 0, 32, 32), null);
        marker.visible = false;
        this.addChild(marker);
        markerLeft = new Widget(new Hitbox(0, 0, 16, 32),
                                AppLoader.boxSprite,
                                new Hitbox(0, 0, 16, 32));
        marker.addChild(markerLeft);
        // The right half sits at x 16 and takes the source rectangle that starts at x 16, next to
        // the left half's rectangle at x 0.
        markerRight = new Widget(new Hitbox(16, 0, 16, 32),
                                 AppLoader.boxSprite,
                                 new Hitbox(16, 0, 16, 32));
        marker.addChild(markerRight);
    }
    @Override
    void update(int delta) {
        // The base update runs every frame, including frames that return early below.
        super.update(delta);
        // The script is queued once per run: while any tween for reel or marker is still in the
        // queue, nothing is added. Every other tween starts by 15750 ms after t, and marker's last
        // one ends at 16500, so checking these two targets is enough.
        if (EventQueue.contains(reel) || EventQueue.contains(marker))
            return;
        // All start times are offsets from this snapshot. Setup starts at 0; later blocks start at
        // 2000, 3500, 5000, 6500, 8000 (inward), 9500, 11000, 12500, 14000 and 15500 (answer).
        int t = EventQueue.time;
        /* set up */
        {
            // Zero-distance 2000 ms tween that holds the marker at (208, 32) through setup. The
            // answer block also ends at 208, so each run starts where the last one left off.
            Tween tween = EventQueue.obtainNode();
            tween.target = marker;
            tween.startTime = t + 0;
            tween.duration = 2000;
            tween.from.x = 13*16;
            tween.from.y = 2*16;
            tween.to.x = 13*16;
            tween.to.y = 2*16;
            tween.easing = 0;
            EventQueue.insert(tween);
            // From equals to, so these zero-length tweens only set a position. rightFade goes back
            // to its constructor spot (192, 16) and leftFade goes to (640, 512).
            tween = EventQueue.obtainNode();
            tween.target = rightFade;
            tween.startTime = t + 0;
            tween.duration = 0;
            tween.from.x = 12*16;
            tween.from.y = 1*16;
            tween.to.x = 12*16;
            tween.to.y = 1*16;
            tween.easing = 0;
            EventQueue.insert(tween);
            tween = EventQueue.obtainNode();
            tween.target = leftFade;
            tween.startTime = t + 0;
            tween.duration = 0;
            tween.from.x = 40*16;
            tween.from.y = 32*16;
            tween.to.x = 40*16;
            tween.to.y = 32*16;
            tween.easing = 0;
            EventQueue.insert(tween);
        }
        t += 2000;
        /* 1st slow */
        {
            // Each slow or mid block follows one pattern. At +1000 a 500 ms tween shifts one half
            // 32 right of its home x (0 for markerLeft, 16 for markerRight), and at +1550 a
            // zero-length tween puts it back. From +1000 to +2000 the reel moves one cell, which
            // ends 500 ms before the next block's reel move starts at +2500.
            Tween tween = EventQueue.obtainNode();
            tween.target = markerLeft;
            tween.startTime = t + 1000;
            tween.duration = 500;
            tween.from.x = 2*16;
            tween.from.y = 0;
            tween.to.x = 2*16;
            tween.to.y = 0;
            tween.easing = 3;
            EventQueue.insert(tween);
            tween = EventQueue.obtainNode();
            tween.target = markerLeft;
            tween.startTime = t + 1550;
            tween.duration = 0;
            tween.from.x = 0;
            tween.from.y = 0;
            tween.to.x = 0;
            tween.to.y = 0;
            tween.easing = 3;
            EventQueue.insert(tween);
            // The reel's chained x values are -64, -96, -128, -96, -64, and each from equals the
            // previous to. Note the first from is -64, not the -32 set in the constructor.
            tween = EventQueue.obtainNode();
            tween.target = reel;
            tween.startTime = t + 1000;
            tween.duration = 1000;
            tween.from.x = -4*16;
            tween.from.y = 0;
            tween.to.x = -6*16;
            tween.to.y = 0;
            tween.easing = 0;
            EventQueue.insert(tween);
        }
        t += 1500;
        /* 2nd slow */
        {
            Tween tween = EventQueue.obtainNode();
            tween.target = markerLeft;
            tween.startTime = t + 1000;
            tween.duration = 500;
            tween.from.x = 2*16;
            tween.from.y = 0;
            tween.to.x = 2*16;
            tween.to.y = 0;
            tween.easing = 3;
            EventQueue.insert(tween);
            tween = EventQueue.obtainNode();
            tween.target = markerLeft;
            tween.startTime = t + 1550;
            tween.duration = 0;
            tween.from.x = 0;
            tween.from.y = 0;
            tween.to.x = 0;
            tween.to.y = 0;
            tween.easing = 3;
            EventQueue.insert(tween);
            // -128 is the leftmost reel x: 288 - 128 = 160, so the strip's right end meets the
            // window's right edge.
            tween = EventQueue.obtainNode();
            tween.target = reel;
            tween.startTime = t + 1000;
            tween.duration = 1000;
            tween.from.x = -6*16;
            tween.from.y = 0;
            tween.to.x = -8*16;
            tween.to.y = 0;
            tween.easing = 0;
            EventQueue.insert(tween);
        }
        t += 1500;
        /* 1st mid */
        {
            // Mid blocks shift markerRight instead (16 to 48, then back to 16) and reverse the
            // reel, here from -128 back to -96.
            Tween tween = EventQueue.obtainNode();
            tween.target = markerRight;
            tween.startTime = t + 1000;
            tween.duration = 500;
            tween.from.x = 3*16;
            tween.from.y = 0;
            tween.to.x = 3*16;
            tween.to.y = 0;
            tween.easing = 3;
            EventQueue.insert(tween);
            tween = EventQueue.obtainNode();
            tween.target = markerRight;
            tween.startTime = t + 1550;
            tween.duration = 0;
            tween.from.x = 1*16;
            tween.from.y = 0;
            tween.to.x = 1*16;
            tween.to.y = 0;
            tween.easing = 3;
            EventQueue.insert(tween);
            tween = EventQueue.obtainNode();
            tween.target = reel;
            tween.startTime = t + 1000;
            tween.duration = 1000;
            tween.from.x = -8*16;
            tween.from.y = 0;
            tween.to.x = -6*16;
            tween.to.y = 0;
            tween.easing = 0;
            EventQueue.insert(tween);
        }
        t += 1500;
        /* 2nd mid */
        {
            Tween tween = EventQueue.obtainNode();
            tween.target = markerRight;
            tween.startTime = t + 1000;
            tween.duration = 500;
            tween.from.x = 3*16;
            tween.from.y = 0;
            tween.to.x = 3*16;
            tween.to.y = 0;
            tween.easing = 3;
            EventQueue.insert(tween);
            tween = EventQueue.obtainNode();
            tween.target = markerRight;
            tween.startTime = t + 1550;
            tween.duration = 0;
            tween.from.x = 1*16;
            tween.from.y = 0;
            tween.to.x = 1*16;
            tween.to.y = 0;
            tween.easing = 3;
            EventQueue.insert(tween);
            tween = EventQueue.obtainNode();
            tween.target = reel;
            tween.startTime = t + 1000;
            tween.duration = 1000;
            tween.from.x = -6*16;
            tween.from.y = 0;
            tween.to.x = -4*16;
            tween.to.y = 0;
            tween.easing = 0;
            EventQueue.insert(tween);
        }
        t += 1500;
        /* inward */
        {
            // The marker crosses from 208 to 16 in two 500 ms legs that meet at 112, with easing 1
            // then easing 2. This block starts at 8000, while the 2nd mid reel move (7500 to 8500)
            // is still running.
            Tween tween = EventQueue.obtainNode();
            tween.target = marker;
            tween.startTime = t + 0;
            tween.duration = 500;
            tween.from.x = 13*16;
            tween.from.y = 2*16;
            tween.to.x = 7*16;
            tween.to.y = 2*16;
            tween.easing = 1;
            EventQueue.insert(tween);
            tween = EventQueue.obtainNode();
            tween.target = marker;
            tween.startTime = t + 500;
            tween.duration = 500;
            tween.from.x = 7*16;
            tween.from.y = 2*16;
            tween.to.x = 1*16;
            tween.to.y = 2*16;
            tween.easing = 2;
            EventQueue.insert(tween);
            // rightFade leaves at +250, and leftFade returns to its constructor spot (0, 16) at
            // +1000 as the marker reaches 16, swapping which overlay is in place.
            tween = EventQueue.obtainNode();
            tween.target = rightFade;
            tween.startTime = t + 250;
            tween.duration = 0;
            tween.from.x = 40*16;
            tween.from.y = 32*16;
            tween.to.x = 40*16;
            tween.to.y = 32*16;
            tween.easing = 0;
            EventQueue.insert(tween);
            tween = EventQueue.obtainNode();
            tween.target = leftFade;
            tween.startTime = t + 1000;
            tween.duration = 0;
            tween.from.x = 0;
            tween.from.y = 1*16;
            tween.to.x = 0;
            tween.to.y = 1*16;
            tween.easing = 0;
            EventQueue.insert(tween);
        }
        t += 1500;
        /* 3rd slow */
        {
            Tween tween = EventQueue.obtainNode();
            tween.target = markerLeft;
            tween.startTime = t + 1000;
            tween.duration = 500;
            tween.from.x = 2*16;
            tween.from.y = 0;
            tween.to.x = 2*16;
            tween.to.y = 0;
            tween.easing = 3;
            EventQueue.insert(tween);
            tween = EventQueue.obtainNode();
            tween.target = markerLeft;
            tween.startTime = t + 1550;
            tween.duration = 0;
            tween.from.x = 0;
            tween.from.y = 0;
            tween.to.x = 0;
            tween.to.y = 0;
            tween.easing = 3;
            EventQueue.insert(tween);
            // After the crossing the reel goes the other way: slow blocks now move it right, from
            // -64 to -32 to 0, and mid blocks move it back to -64.
            tween = EventQueue.obtainNode();
            tween.target = reel;
            tween.startTime = t + 1000;
            tween.duration = 1000;
            tween.from.x = -4*16;
            tween.from.y = 0;
            tween.to.x = -2*16;
            tween.to.y = 0;
            tween.easing = 0;
            EventQueue.insert(tween);
        }
        t += 1500;
        /* 4th slow */
        {
            Tween tween = EventQueue.obtainNode();
            tween.target = markerLeft;
            tween.startTime = t + 1000;
            tween.duration = 500;
            tween.from.x = 2*16;
            tween.from.y = 0;
            tween.to.x = 2*16;
            tween.to.y = 0;
            tween.easing = 3;
            EventQueue.insert(tween);
            tween = EventQueue.obtainNode();
            tween.target = markerLeft;
            tween.startTime = t + 1550;
            tween.duration = 0;
            tween.from.x = 0;
            tween.from.y = 0;
            tween.to.x = 0;
            tween.to.y = 0;
            tween.easing = 3;
            EventQueue.insert(tween);
            // 0 is the rightmost reel x; the strip's left end then meets the window's left edge.
            tween = EventQueue.obtainNode();
            tween.target = reel;
            tween.startTime = t + 1000;
            tween.duration = 1000;
            tween.from.x = -2*16;
            tween.from.y = 0;
            tween.to.x = 0;
            tween.to.y = 0;
            tween.easing = 0;
            EventQueue.insert(tween);
        }
        t += 1500;
        /* 3rd mid */
        {
            Tween tween = EventQueue.obtainNode();
            tween.target = markerRight;
            tween.startTime = t + 1000;
            tween.duration = 500;
            tween.from.x = 3*16;
            tween.from.y = 0;
            tween.to.x = 3*16;
            tween.to.y = 0;
            tween.easing = 3;
            EventQueue.insert(tween);
            tween = EventQueue.obtainNode();
            tween.target = markerRight;
            tween.startTime = t + 1550;
            tween.duration = 0;
            tween.from.x = 1*16;
            tween.from.y = 0;
            tween.to.x = 1*16;
            tween.to.y = 0;
            tween.easing = 3;
            EventQueue.insert(tween);
            tween = EventQueue.obtainNode();
            tween.target = reel;
            tween.startTime = t + 1000;
            tween.duration = 1000;
            tween.from.x = 0;
            tween.from.y = 0;
            tween.to.x = -2*16;
            tween.to.y = 0;
            tween.easing = 0;
            EventQueue.insert(tween);
        }
        t += 1500;
        /* 4th mid */
        {
            Tween tween = EventQueue.obtainNode();
            tween.target = markerRight;
            tween.startTime = t + 1000;
            tween.duration = 500;
            tween.from.x = 3*16;
            tween.from.y = 0;
            tween.to.x = 3*16;
            tween.to.y = 0;
            tween.easing = 3;
            EventQueue.insert(tween);
            tween = EventQueue.obtainNode();
            tween.target = markerRight;
            tween.startTime = t + 1550;
            tween.duration = 0;
            tween.from.x = 1*16;
            tween.from.y = 0;
            tween.to.x = 1*16;
            tween.to.y = 0;
            tween.easing = 3;
            EventQueue.insert(tween);
            // Ends at -64, the x from which the next run's first reel tween starts.
            tween = EventQueue.obtainNode();
            tween.target = reel;
            tween.startTime = t + 1000;
            tween.duration = 1000;
            tween.from.x = -2*16;
            tween.from.y = 0;
            tween.to.x = -4*16;
            tween.to.y = 0;
            tween.easing = 0;
            EventQueue.insert(tween);
        }
        t += 1500;
        /* answer */
        {
            // Mirror of the inward crossing, from 16 back to 208 via 112. Its second leg ends at
            // +1000, which is 16500 after the snapshot; after that update can queue the next run.
            Tween tween = EventQueue.obtainNode();
            tween.target = marker;
            tween.startTime = t + 0;
            tween.duration = 500;
            tween.from.x = 1*16;
            tween.from.y = 2*16;
            tween.to.x = 7*16;
            tween.to.y = 2*16;
            tween.easing = 1;
            EventQueue.insert(tween);
            tween = EventQueue.obtainNode();
            tween.target = marker;
            tween.startTime = t + 500;
            tween.duration = 500;
            tween.from.x = 7*16;
            tween.from.y = 2*16;
            tween.to.x = 13*16;
            tween.to.y = 2*16;
            tween.easing = 2;
            EventQueue.insert(tween);
            // Only leftFade is sent off here; rightFade is put back by the next run's setup block.
            tween = EventQueue.obtainNode();
            tween.target = leftFade;
            tween.startTime = t + 250;
            tween.duration = 0;
            tween.from.x = 40*16;
            tween.from.y = 32*16;
            tween.to.x = 40*16;
            tween.to.y = 32*16;
            tween.easing = 0;
            EventQueue.insert(tween);
        }
    }
}
