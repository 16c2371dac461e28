/**
 * Plays a looping, scripted animation of two 32-pixel columns of sprite cells, with arrow buttons
 * above and below each column and a two-part slider. The constructor builds the widget tree once
 * and keeps handles to every widget the script moves. On each update, once upperPanel, lowerPanel
 * and slider are all absent from EventQueue, the code queues a full timeline of Tween nodes timed
 * from EventQueue.time. The first tweens restore the constructor layout, so every pass starts from
 * the same state. Because the gate tests only those three widgets, the slider's last tween, which
 * ends at start+13000, decides when the next pass is queued.
 */
class PushDemo extends Widget {

  /**
   * Child of the left strip; holds reels[0], reels[1], reels[2] and three unnamed cells, so moving
   * this panel moves all six together.
   */
  Widget upperPanel = null;
  /**
   * Child of the right strip; holds only reels[3].
   */
  Widget lowerPanel = null;
  /**
   * Hidden at construction; parent of the two slider knob halves, so tweening it carries both
   * knobs.
   */
  Widget slider = null;
  /**
   * Pressed-arrow sprites, hidden at construction; the timeline places one of them over a lower
   * arrow and parks the other at (640, 512).
   */
  Widget footerRight = null;
  Widget footerLeft = null;
  Widget leftSliderKnob = null;
  Widget rightSliderKnob = null;
  /**
   * The constructor fills indices 0 to 6: indices 0–2 sit in upperPanel, 3 in lowerPanel, and 4–6
   * are direct children stacked at (32, 182).
   */
  Widget[] reels = new Widget[8];

  PushDemo(int x, int y) {
    super(new Hitbox(x, y, 64, 224), null);
    Widget leftStrip = new Widget(new Hitbox(0, 0, 32, 156), null);
    // The right strip gets the same offset rectangle: 256 wide, starting 128 to the left of the
    // strip's origin.
    leftStrip.offset = new Hitbox(-128, 0, 256, 156);
    addChild(leftStrip);
    this.upperPanel = new Widget(new Hitbox(0, 0, 288, 32), null);
    leftStrip.addChild(this.upperPanel);
    this.reels[0] = new Widget(new Hitbox(0, 26, 32, 32), AppLoader.monkeyColourFrames[1], new Hitbox(0, 0, 32, 32));
    this.upperPanel.addChild(this.reels[0]);
    this.reels[1] = new Widget(new Hitbox(0, 52, 32, 32), AppLoader.monkeyColourFrames[1], new Hitbox(0, 0, 32, 32));
    this.upperPanel.addChild(this.reels[1]);
    Widget cell1 = new Widget(new Hitbox(0, 78, 32, 32), AppLoader.monkeyColourFrames[2], new Hitbox(0, 0, 32, 32));
    this.upperPanel.addChild(cell1);
    Widget cell2 = new Widget(new Hitbox(0, 104, 32, 32), AppLoader.monkeyColourFrames[3], new Hitbox(0, 0, 32, 32));
    this.upperPanel.addChild(cell2);
    Widget cell3 = new Widget(new Hitbox(0, 130, 32, 32), AppLoader.monkeyColourFrames[1], new Hitbox(0, 0, 32, 32));
    this.upperPanel.addChild(cell3);
    // Placed one 26-pixel step above the top cell at y 26; the upperPanel push at start+6500
    // brings it down to y 0.
    this.reels[2] = new Widget(new Hitbox(0, -26, 32, 32), AppLoader.monkeyColourFrames[1], new Hitbox(0, 0, 32, 32));
    this.upperPanel.addChild(this.reels[2]);
    Widget rightStrip = new Widget(new Hitbox(32, 0, 32, 156), null);
    rightStrip.offset = new Hitbox(-128, 0, 256, 156);
    addChild(rightStrip);
    this.lowerPanel = new Widget(new Hitbox(0, 0, 288, 32), null);
    rightStrip.addChild(this.lowerPanel);
    this.reels[3] = new Widget(new Hitbox(0, 130, 32, 32), AppLoader.monkeyColourFrames[1], new Hitbox(0, 0, 32, 32));
    this.lowerPanel.addChild(this.reels[3]);
    // All three share (32, 182), directly below the right column, and are added in the order 6, 5,
    // 4. The timeline lifts reels[4] first, then reels[5]; reels[6] only ever gets its reset
    // tween.
    this.reels[6] = new Widget(new Hitbox(32, 182, 32, 32), AppLoader.monkeyColourFrames[4], new Hitbox(0, 0, 32, 32));
    addChild(this.reels[6]);
    this.reels[5] = new Widget(new Hitbox(32, 182, 32, 32), AppLoader.monkeyColourFrames[3], new Hitbox(0, 0, 32, 32));
    addChild(this.reels[5]);
    this.reels[4] = new Widget(new Hitbox(32, 182, 32, 32), AppLoader.monkeyColourFrames[1], new Hitbox(0, 0, 32, 32));
    addChild(this.reels[4]);
    // Arrows sit one cell above (y −32) and below (y 156) each column; footerLeft and footerRight
    // use the same spots as the lower pair.
    Widget upperArrow = new Widget(new Hitbox(0, -32, 32, 32), AppLoader.arrowButtonSprite, new Hitbox(96, 32, 32, 32));
    addChild(upperArrow);
    Widget upperArrow2 = new Widget(new Hitbox(32, -32, 32, 32), AppLoader.arrowButtonSprite, new Hitbox(96, 32, 32, 32));
    addChild(upperArrow2);
    Widget lowerArrow = new Widget(new Hitbox(0, 156, 32, 32), AppLoader.arrowButtonSprite, new Hitbox(64, 0, 32, 32));
    addChild(lowerArrow);
    Widget lowerArrow2 = new Widget(new Hitbox(32, 156, 32, 32), AppLoader.arrowButtonSprite, new Hitbox(64, 0, 32, 32));
    addChild(lowerArrow2);
    // Left-column counterpart of the cell stack at y 182; no tween ever targets it.
    Widget bottomFreebie = new Widget(new Hitbox(0, 182, 32, 32), AppLoader.monkeyColourFrames[4], new Hitbox(0, 0, 32, 32));
    addChild(bottomFreebie);
    this.footerLeft = new Widget(new Hitbox(0, 156, 32, 32), AppLoader.arrowPressedSprite, new Hitbox(64, 0, 32, 32));
    addChild(this.footerLeft);
    this.footerLeft.visible = false;
    this.footerRight = new Widget(new Hitbox(32, 156, 32, 32), AppLoader.arrowPressedSprite, new Hitbox(64, 0, 32, 32));
    addChild(this.footerRight);
    this.footerRight.visible = false;
    this.slider = new Widget(new Hitbox(0, 0, 32, 32), null);
    this.slider.visible = false;
    addChild(this.slider);
    // The two halves take the left and right 16 pixels of boxSprite, matching their 16-pixel
    // offset inside the slider.
    this.leftSliderKnob = new Widget(new Hitbox(0, 0, 16, 32), AppLoader.boxSprite, new Hitbox(0, 0, 16, 32));
    this.slider.addChild(this.leftSliderKnob);
    this.rightSliderKnob = new Widget(new Hitbox(16, 0, 16, 32), AppLoader.boxSprite, new Hitbox(16, 0, 16, 32));
    this.slider.addChild(this.rightSliderKnob);
  }

  @Override
  void update(int ticks) {
    super.update(ticks);

    // Restart the animation sequence once none of the animated panels has pending tweens.
    if (EventQueue.contains(this.upperPanel) || EventQueue.contains(this.lowerPanel) || EventQueue.contains(this.slider)) {
      return;
    }
    // Every tween below is timed from this one reading, so the whole pass moves in lockstep.
    int start = EventQueue.time;

    // These easing-3 tweens carry (0, 0), the same x as the cells' source rectangles. They are
    // inserted before the position resets that share this start time.
    for (int i = 0; i < 5; ++i) {
      {
        Tween t = EventQueue.obtainNode();
        t.target = this.reels[i];
        t.startTime = start + 0;
        t.duration = 0;
        t.from.x = 0;
        t.from.y = 0;
        t.to.x = 0;
        t.to.y = 0;
        t.easing = 3;

        EventQueue.insert(t);
      }
    }
    {
      // The zero-duration tweens from here to the lowerPanel one put each target back where the
      // constructor placed it, e.g. reels[0] at (0, 26) and reels[3] at (0, 130).
      Tween t = EventQueue.obtainNode();
      t.target = this.reels[0];
      t.startTime = start + 0;
      t.duration = 0;
      t.from.x = 0;
      t.from.y = 26;
      t.to.x = 0;
      t.to.y = 26;
      t.easing = 0;

      EventQueue.insert(t);
    }
    {
      Tween t = EventQueue.obtainNode();
      t.target = this.reels[1];
      t.startTime = start + 0;
      t.duration = 0;
      t.from.x = 0;
      t.from.y = 52;
      t.to.x = 0;
      t.to.y = 52;
      t.easing = 0;

      EventQueue.insert(t);
    }
    {
      Tween t = EventQueue.obtainNode();
      t.target = this.reels[2];
      t.startTime = start + 0;
      t.duration = 0;
      t.from.x = 0;
      t.from.y = -26;
      t.to.x = 0;
      t.to.y = -26;
      t.easing = 0;

      EventQueue.insert(t);
    }
    {
      Tween t = EventQueue.obtainNode();
      t.target = this.reels[3];
      t.startTime = start + 0;
      t.duration = 0;
      t.from.x = 0;
      t.from.y = 130;
      t.to.x = 0;
      t.to.y = 130;
      t.easing = 0;

      EventQueue.insert(t);
    }
    {
      Tween t = EventQueue.obtainNode();
      t.target = this.reels[4];
      t.startTime = start + 0;
      t.duration = 0;
      t.from.x = 32;
      t.from.y = 182;
      t.to.x = 32;
      t.to.y = 182;
      t.easing = 0;

      EventQueue.insert(t);
    }
    {
      Tween t = EventQueue.obtainNode();
      t.target = this.reels[5];
      t.startTime = start + 0;
      t.duration = 0;
      t.from.x = 32;
      t.from.y = 182;
      t.to.x = 32;
      t.to.y = 182;
      t.easing = 0;

      EventQueue.insert(t);
    }
    {
      Tween t = EventQueue.obtainNode();
      t.target = this.reels[6];
      t.startTime = start + 0;
      t.duration = 0;
      t.from.x = 32;
      t.from.y = 182;
      t.to.x = 32;
      t.to.y = 182;
      t.easing = 0;

      EventQueue.insert(t);
    }
    {
      Tween t = EventQueue.obtainNode();
      t.target = this.upperPanel;
      t.startTime = start + 0;
      t.duration = 0;
      t.from.x = 0;
      t.from.y = 0;
      t.to.x = 0;
      t.to.y = 0;
      t.easing = 0;

      EventQueue.insert(t);
    }
    {
      Tween t = EventQueue.obtainNode();
      t.target = this.lowerPanel;
      t.startTime = start + 0;
      t.duration = 0;
      t.from.x = 0;
      t.from.y = 0;
      t.to.x = 0;
      t.to.y = 0;
      t.easing = 0;

      EventQueue.insert(t);
    }
    {
      // Holds the slider at (48, 172) for 2000 ms, while the first push runs.
      Tween t = EventQueue.obtainNode();
      t.target = this.slider;
      t.startTime = start + 0;
      t.duration = 2000;
      t.from.x = 48;
      t.from.y = 172;
      t.to.x = 48;
      t.to.y = 172;
      t.easing = 0;

      EventQueue.insert(t);
    }
    {
      // Starts the pass with the pressed sprite over the right lower arrow at (32, 156) and
      // footerLeft parked at (640, 512); they swap at start+5250.
      Tween t = EventQueue.obtainNode();
      t.target = this.footerRight;
      t.startTime = start + 0;
      t.duration = 0;
      t.from.x = 32;
      t.from.y = 156;
      t.to.x = 32;
      t.to.y = 156;
      t.easing = 0;

      EventQueue.insert(t);
    }
    {
      Tween t = EventQueue.obtainNode();
      t.target = this.footerLeft;
      t.startTime = start + 0;
      t.duration = 0;
      t.from.x = 640;
      t.from.y = 512;
      t.to.x = 640;
      t.to.y = 512;
      t.easing = 0;

      EventQueue.insert(t);
    }
    {
      // The left knob gets (32, 0) for 500 ms and (0, 0) at 2550. These match the 0 x of its
      // constructor source rectangle, in step with the first push.
      Tween t = EventQueue.obtainNode();
      t.target = this.leftSliderKnob;
      t.startTime = start + 2000;
      t.duration = 500;
      t.from.x = 32;
      t.from.y = 0;
      t.to.x = 32;
      t.to.y = 0;
      t.easing = 3;

      EventQueue.insert(t);
    }
    {
      Tween t = EventQueue.obtainNode();
      t.target = this.leftSliderKnob;
      t.startTime = start + 2550;
      t.duration = 0;
      t.from.x = 0;
      t.from.y = 0;
      t.to.x = 0;
      t.to.y = 0;
      t.easing = 3;

      EventQueue.insert(t);
    }
    {
      // First push: lowerPanel moves up 26 while reels[4] rises from 182 to 130. reels[3], at 130
      // inside the panel, ends at 104, directly above reels[4].
      Tween t = EventQueue.obtainNode();
      t.target = this.lowerPanel;
      t.startTime = start + 2000;
      t.duration = 1000;
      t.from.x = 0;
      t.from.y = 0;
      t.to.x = 0;
      t.to.y = -26;
      t.easing = 0;

      EventQueue.insert(t);
    }
    {
      Tween t = EventQueue.obtainNode();
      t.target = this.reels[4];
      t.startTime = start + 2000;
      t.duration = 1000;
      t.from.x = 32;
      t.from.y = 182;
      t.to.x = 32;
      t.to.y = 130;
      t.easing = 0;

      EventQueue.insert(t);
    }
    {
      Tween t = EventQueue.obtainNode();
      t.target = this.leftSliderKnob;
      t.startTime = start + 3500;
      t.duration = 500;
      t.from.x = 32;
      t.from.y = 0;
      t.to.x = 32;
      t.to.y = 0;
      t.easing = 3;

      EventQueue.insert(t);
    }
    {
      Tween t = EventQueue.obtainNode();
      t.target = this.leftSliderKnob;
      t.startTime = start + 4050;
      t.duration = 0;
      t.from.x = 0;
      t.from.y = 0;
      t.to.x = 0;
      t.to.y = 0;
      t.easing = 3;

      EventQueue.insert(t);
    }
    {
      // Second push, same pattern: the panel goes to −52, so reels[3] ends at 78. reels[4] goes to
      // 104 and reels[5] rises into 130, leaving three cells stacked 26 apart.
      Tween t = EventQueue.obtainNode();
      t.target = this.lowerPanel;
      t.startTime = start + 3500;
      t.duration = 1000;
      t.from.x = 0;
      t.from.y = -26;
      t.to.x = 0;
      t.to.y = -52;
      t.easing = 0;

      EventQueue.insert(t);
    }
    {
      Tween t = EventQueue.obtainNode();
      t.target = this.reels[4];
      t.startTime = start + 3500;
      t.duration = 1000;
      t.from.x = 32;
      t.from.y = 130;
      t.to.x = 32;
      t.to.y = 104;
      t.easing = 0;

      EventQueue.insert(t);
    }
    {
      Tween t = EventQueue.obtainNode();
      t.target = this.reels[5];
      t.startTime = start + 3500;
      t.duration = 1000;
      t.from.x = 32;
      t.from.y = 182;
      t.to.x = 32;
      t.to.y = 130;
      t.easing = 0;

      EventQueue.insert(t);
    }
    {
      // Slides the slider from x 48 to x 16 over 5000–6000. The footer swap at 5250 falls inside
      // this move.
      Tween t = EventQueue.obtainNode();
      t.target = this.slider;
      t.startTime = start + 5000;
      t.duration = 1000;
      t.from.x = 48;
      t.from.y = 172;
      t.to.x = 16;
      t.to.y = 172;
      t.easing = 0;

      EventQueue.insert(t);
    }
    {
      // A 7000 ms hold with equal from and to, so the slider stays in EventQueue until
      // start+13000. That is later than any other tween here, so it keeps the restart gate closed.
      Tween t = EventQueue.obtainNode();
      t.target = this.slider;
      t.startTime = start + 6000;
      t.duration = 7000;
      t.from.x = 16;
      t.from.y = 172;
      t.to.x = 16;
      t.to.y = 172;
      t.easing = 0;

      EventQueue.insert(t);
    }
    {
      Tween t = EventQueue.obtainNode();
      t.target = this.footerLeft;
      t.startTime = start + 5250;
      t.duration = 0;
      t.from.x = 0;
      t.from.y = 156;
      t.to.x = 0;
      t.to.y = 156;
      t.easing = 0;

      EventQueue.insert(t);
    }
    {
      Tween t = EventQueue.obtainNode();
      t.target = this.footerRight;
      t.startTime = start + 5250;
      t.duration = 0;
      t.from.x = 640;
      t.from.y = 512;
      t.to.x = 640;
      t.to.y = 512;
      t.easing = 0;

      EventQueue.insert(t);
    }
    {
      // The right knob uses the same pattern as the left, from its source x of 16: (48, 0) for 500
      // ms, then back to (16, 0) at 7050.
      Tween t = EventQueue.obtainNode();
      t.target = this.rightSliderKnob;
      t.startTime = start + 6500;
      t.duration = 500;
      t.from.x = 48;
      t.from.y = 0;
      t.to.x = 48;
      t.to.y = 0;
      t.easing = 3;

      EventQueue.insert(t);
    }
    {
      Tween t = EventQueue.obtainNode();
      t.target = this.rightSliderKnob;
      t.startTime = start + 7050;
      t.duration = 0;
      t.from.x = 16;
      t.from.y = 0;
      t.to.x = 16;
      t.to.y = 0;
      t.easing = 3;

      EventQueue.insert(t);
    }
    {
      // Pushes the left column down 26 over 6500–7500. reels[2] shows at 0, and cell3, at 130,
      // ends at 156, the strip's full height.
      Tween t = EventQueue.obtainNode();
      t.target = this.upperPanel;
      t.startTime = start + 6500;
      t.duration = 1000;
      t.from.x = 0;
      t.from.y = 0;
      t.to.x = 0;
      t.to.y = 26;
      t.easing = 0;

      EventQueue.insert(t);
    }
    {
      // Starts as the panel push ends and moves reels[2] within the panel from −26 to 0. It lands
      // at 26 in strip coordinates, where reels[0] began.
      Tween t = EventQueue.obtainNode();
      t.target = this.reels[2];
      t.startTime = start + 7500;
      t.duration = 1000;
      t.from.x = 0;
      t.from.y = -26;
      t.to.x = 0;
      t.to.y = 0;
      t.easing = 0;

      EventQueue.insert(t);
    }
    // Six steps of 150 ms, col 2 to 7, give each of reels[0..4] the values x = 64, 96, …, 224 in
    // turn. After the loop, begin = start + 8500 + 6·150 = start + 9400.
    int begin = start + 8500;
    for (int col = 2; col < 8; ++col) {
      for (int row = 0; row < 5; ++row) {
        {
          Tween t = EventQueue.obtainNode();
          t.target = this.reels[row];
          t.startTime = begin;
          t.duration = 150;
          t.from.x = col * 32;
          t.from.y = 0;
          t.to.x = col * 32;
          t.to.y = 0;
          t.easing = 3;

          EventQueue.insert(t);
        }
      }
      begin += 150;
    }
    // Parks reels[0..4] at (640, 512) for 2000 ms, to start+11400. The reset at the start of the
    // next pass brings them back.
    for (int i = 0; i < 5; ++i) {
      {
        Tween t = EventQueue.obtainNode();
        t.target = this.reels[i];
        t.startTime = begin;
        t.duration = 2000;
        t.from.x = 640;
        t.from.y = 512;
        t.to.x = 640;
        t.to.y = 512;
        t.easing = 0;

        EventQueue.insert(t);
      }
    }
  }
}
