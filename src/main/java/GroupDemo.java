/**
 * Help demo of popping a group: three rows of 32-pixel icons between fixed outer columns, with
 * two markers and a two-part bar. All of them run on a repeating timeline that update rebuilds.
 */
class GroupDemo extends Widget {
   /**
    * Containers for the three icon rows; update slides whole rows by tweening these, and three of
    * them, with controlBar, gate the next cycle.
    */
   Widget topRow = null, middleRow = null, bottomRow = null;
   /**
    * endMarker and startMarker are pressed-arrow overlays that start hidden; controlBar holds the
    * two-part bar.
    */
   Widget controlBar = null, endMarker = null, startMarker = null;
   /**
    * The two halves of the bar, each showing one 16-pixel half of boxSprite.
    */
   Widget leftCap = null, rightCap = null;
   /**
    * Icons the timeline moves one by one: indexes 0 to 4 take part in the stepped loop and the
    * move off the demo area, while 5 to 7 take part in the drops.
    */
   Widget[] reelIcons = new Widget[8];

   /**
    * The demo is 224 by 64; three 160-wide tracks sit between the 32-wide arrow columns at x 0 and
    * 192, 26 pixels apart at y 16, 42 and 68, each holding a 288-wide row container.
    */
   GroupDemo(int x, int y) {
      super(new Hitbox(x, y, 224, 64), null);
      Widget track0 = new Widget(new Hitbox(32, 16, bounds.width-64, 32), null);
      track0.offset = new Hitbox(0, -128, track0.bounds.width, 256);
      addChild(track0);
      topRow = new Widget(new Hitbox(0, 0, 288, 32), null);
      track0.addChild(topRow);
      // topA sits one slot left of the row origin at x -32, which the later +32 slide of topRow
      // brings to x 0.
      Widget topA = new Widget(new Hitbox(-32, 0, 32, 32), AppLoader.monkeyColourFrames[4], new Hitbox(0, 0, 32, 32));
      topRow.addChild(topA);
      Widget topB = new Widget(new Hitbox(0, 0, 32, 32), AppLoader.monkeyColourFrames[2], new Hitbox(0, 0, 32, 32));
      topRow.addChild(topB);
      // reelIcons are filled out of order: the top row holds 0, 5 and 6, the middle row 1, 2 and
      // 7, and the bottom row 3 and 4.
      reelIcons[0] = new Widget(new Hitbox(32, 0, 32, 32), AppLoader.monkeyColourFrames[1], new Hitbox(0, 0, 32, 32));
      topRow.addChild(reelIcons[0]);
      reelIcons[5] = new Widget(new Hitbox(64, 0, 32, 32), AppLoader.monkeyColourFrames[2], new Hitbox(0, 0, 32, 32));
      topRow.addChild(reelIcons[5]);
      reelIcons[6] = new Widget(new Hitbox(96, 0, 32, 32), AppLoader.monkeyColourFrames[3], new Hitbox(0, 0, 32, 32));
      topRow.addChild(reelIcons[6]);
      Widget topC = new Widget(new Hitbox(128, 0, 32, 32), AppLoader.monkeyColourFrames[4], new Hitbox(0, 0, 32, 32));
      topRow.addChild(topC);
      Widget track1 = new Widget(new Hitbox(32, 42, bounds.width-64, 32), null);
      track1.offset = new Hitbox(0, -128, track1.bounds.width, 256);
      addChild(track1);
      middleRow = new Widget(new Hitbox(0, 0, 288, 32), null);
      track1.addChild(middleRow);
      Widget midA = new Widget(new Hitbox(0, 0, 32, 32), AppLoader.monkeyColourFrames[4], new Hitbox(0, 0, 32, 32));
      middleRow.addChild(midA);
      Widget midB = new Widget(new Hitbox(32, 0, 32, 32), AppLoader.monkeyColourFrames[3], new Hitbox(0, 0, 32, 32));
      middleRow.addChild(midB);
      reelIcons[1] = new Widget(new Hitbox(64, 0, 32, 32), AppLoader.monkeyColourFrames[1], new Hitbox(0, 0, 32, 32));
      middleRow.addChild(reelIcons[1]);
      reelIcons[2] = new Widget(new Hitbox(96, 0, 32, 32), AppLoader.monkeyColourFrames[1], new Hitbox(0, 0, 32, 32));
      middleRow.addChild(reelIcons[2]);
      reelIcons[7] = new Widget(new Hitbox(128, 0, 32, 32), AppLoader.monkeyColourFrames[2], new Hitbox(0, 0, 32, 32));
      middleRow.addChild(reelIcons[7]);
      Widget track2 = new Widget(new Hitbox(32, 68, bounds.width-64, 32), null);
      track2.offset = new Hitbox(0, -128, track2.bounds.width, 256);
      addChild(track2);
      bottomRow = new Widget(new Hitbox(0, 0, 288, 32), null);
      track2.addChild(bottomRow);
      Widget botA = new Widget(new Hitbox(0, 0, 32, 32), AppLoader.monkeyColourFrames[1], new Hitbox(0, 0, 32, 32));
      bottomRow.addChild(botA);
      Widget botB = new Widget(new Hitbox(32, 0, 32, 32), AppLoader.monkeyColourFrames[3], new Hitbox(0, 0, 32, 32));
      bottomRow.addChild(botB);
      Widget botC = new Widget(new Hitbox(64, 0, 32, 32), AppLoader.monkeyColourFrames[4], new Hitbox(0, 0, 32, 32));
      bottomRow.addChild(botC);
      Widget botD = new Widget(new Hitbox(96, 0, 32, 32), AppLoader.monkeyColourFrames[2], new Hitbox(0, 0, 32, 32));
      bottomRow.addChild(botD);
      reelIcons[3] = new Widget(new Hitbox(128, 0, 32, 32), AppLoader.monkeyColourFrames[1], new Hitbox(0, 0, 32, 32));
      bottomRow.addChild(reelIcons[3]);
      reelIcons[4] = new Widget(new Hitbox(160, 0, 32, 32), AppLoader.monkeyColourFrames[1], new Hitbox(0, 0, 32, 32));
      bottomRow.addChild(reelIcons[4]);
      // Left column
      Widget leftArrow = new Widget(new Hitbox(0, 16, 32, 32), AppLoader.arrowButtonSprite, new Hitbox(32, 0, 32, 32));
      addChild(leftArrow);
      Widget leftArrow2 = new Widget(new Hitbox(0, 42, 32, 32), AppLoader.arrowButtonSprite, new Hitbox(32, 0, 32, 32));
      addChild(leftArrow2);
      Widget leftArrow3 = new Widget(new Hitbox(0, 68, 32, 32), AppLoader.arrowButtonSprite, new Hitbox(32, 0, 32, 32));
      addChild(leftArrow3);
      // Right column
      Widget rightArrow = new Widget(new Hitbox(192, 16, 32, 32), AppLoader.arrowButtonSprite, new Hitbox(0, 32, 32, 32));
      addChild(rightArrow);
      Widget rightArrow2 = new Widget(new Hitbox(192, 42, 32, 32), AppLoader.arrowButtonSprite, new Hitbox(0, 32, 32, 32));
      addChild(rightArrow2);
      Widget rightArrow3 = new Widget(new Hitbox(192, 68, 32, 32), AppLoader.arrowButtonSprite, new Hitbox(0, 32, 32, 32));
      addChild(rightArrow3);

      // Each marker copies the placement and source cell of the arrow it covers, endMarker the
      // bottom right arrow and startMarker the top left one, but draws from arrowPressedSprite.
      endMarker = new Widget(new Hitbox(192, 68, 32, 32), AppLoader.arrowPressedSprite, new Hitbox(0, 32, 32, 32));
      addChild(endMarker);
      startMarker = new Widget(new Hitbox(0, 16, 32, 32), AppLoader.arrowPressedSprite, new Hitbox(32, 0, 32, 32));
      addChild(startMarker);
      endMarker.visible = false;
      startMarker.visible = false;

      // The 32-wide bar is built from two 16-wide halves taken from matching halves of boxSprite.
      controlBar = new Widget(new Hitbox(0, 0, 32, 32), null);
      controlBar.visible = false;
      addChild(controlBar);
      leftCap = new Widget(new Hitbox(0, 0, 16, 32), AppLoader.boxSprite, new Hitbox(0, 0, 16, 32));
      controlBar.addChild(leftCap);
      rightCap = new Widget(new Hitbox(16, 0, 16, 32), AppLoader.boxSprite, new Hitbox(16, 0, 16, 32));
      controlBar.addChild(rightCap);
   }

   void update(int time) {
      super.update(time);
      // Queue a new animation cycle only once none of the animated parts is still scheduled
      if (EventQueue.contains(topRow) || EventQueue.contains(middleRow)
            || EventQueue.contains(bottomRow) || EventQueue.contains(controlBar)) 
      {
         return;
      }
      // Start times are offsets from EventQueue.time rather than from the time argument; the
      // schedule below runs from now to now + 9400.
      int now = EventQueue.time;
      // At offset 0 the bar is held at 208, 84 for 2000 ms, endMarker is placed over the bottom
      // right arrow and startMarker is moved to 640, 512, outside the 224 by 64 bounds.
      Tween t1 = EventQueue.obtainNode();
      t1.target = controlBar;
      t1.startTime = now + 0; t1.duration = 2000;
      t1.from.x = 208; t1.from.y = 84; t1.to.x = 208; t1.to.y = 84;
      t1.easing = 0;
      EventQueue.insert(t1);
      Tween t2 = EventQueue.obtainNode();
      t2.target = endMarker;
      t2.startTime = now + 0; t2.duration = 0;
      t2.from.x = 192; t2.from.y = 68; t2.to.x = 192; t2.to.y = 68;
      t2.easing = 0;
      EventQueue.insert(t2);
      Tween t3 = EventQueue.obtainNode();
      t3.target = startMarker;
      t3.startTime = now + 0; t3.duration = 0;
      t3.from.x = 640; t3.from.y = 512; t3.to.x = 640; t3.to.y = 512;
      t3.easing = 0;
      EventQueue.insert(t3);
      // From 2000, leftCap gets two easing-3 tweens, to x 32 for 500 ms and then back to x 0 at
      // 2550, while bottomRow slides 32 left over 1000 ms.
      Tween t4 = EventQueue.obtainNode();
      t4.target = leftCap;
      t4.startTime = now + 2000; t4.duration = 500;
      t4.from.x = 32; t4.from.y = 0; t4.to.x = 32; t4.to.y = 0;
      t4.easing = 3;
      EventQueue.insert(t4);
      Tween t5 = EventQueue.obtainNode();
      t5.target = leftCap;
      t5.startTime = now + 2550; t5.duration = 0;
      t5.from.x = 0; t5.from.y = 0; t5.to.x = 0; t5.to.y = 0;
      t5.easing = 3;
      EventQueue.insert(t5);
      Tween t6 = EventQueue.obtainNode();
      t6.target = bottomRow;
      t6.startTime = now + 2000; t6.duration = 1000;
      t6.from.x = 0; t6.from.y = 0; t6.to.x = -32; t6.to.y = 0;
      t6.easing = 0;
      EventQueue.insert(t6);
      // From 3000 the bar travels in two 500 ms legs, 208, 84 to 112, 58 to 16, 32, each leg
      // shifting x by 96 and y by 26; the second leg starts where the first ends, at 3500.
      Tween t7 = EventQueue.obtainNode();
      t7.target = controlBar;
      t7.startTime = now + 3000; t7.duration = 500;
      t7.from.x = 208; t7.from.y = 84; t7.to.x = 112; t7.to.y = 58;
      t7.easing = 1;
      EventQueue.insert(t7);
      Tween t8 = EventQueue.obtainNode();
      t8.target = controlBar;
      t8.startTime = now + 3500; t8.duration = 500;
      t8.from.x = 112; t8.from.y = 58; t8.to.x = 16; t8.to.y = 32;
      t8.easing = 2;
      EventQueue.insert(t8);
      // endMarker leaves for 640, 512 at 3250, and startMarker is placed over the top left arrow
      // at 3750, each held for 2000 ms.
      Tween t9 = EventQueue.obtainNode();
      t9.target = endMarker;
      t9.startTime = now + 3250; t9.duration = 2000;
      t9.from.x = 640; t9.from.y = 512; t9.to.x = 640; t9.to.y = 512;
      t9.easing = 0;
      EventQueue.insert(t9);
      Tween t10 = EventQueue.obtainNode();
      t10.target = startMarker;
      t10.startTime = now + 3750; t10.duration = 2000;
      t10.from.x = 0; t10.from.y = 16; t10.to.x = 0; t10.to.y = 16;
      t10.easing = 0;
      EventQueue.insert(t10);
      // The leftCap pair repeats at 4500 and 5050 while topRow slides 32 right over 1000 ms,
      // ending at 5500, where the stepped loop begins.
      Tween t11 = EventQueue.obtainNode();
      t11.target = leftCap;
      t11.startTime = now + 4500; t11.duration = 500;
      t11.from.x = 32; t11.from.y = 0; t11.to.x = 32; t11.to.y = 0;
      t11.easing = 3;
      EventQueue.insert(t11);
      Tween t12 = EventQueue.obtainNode();
      t12.target = leftCap;
      t12.startTime = now + 5050; t12.duration = 0;
      t12.from.x = 0; t12.from.y = 0; t12.to.x = 0; t12.to.y = 0;
      t12.easing = 3;
      EventQueue.insert(t12);
      Tween t13 = EventQueue.obtainNode();
      t13.target = topRow;
      t13.startTime = now + 4500; t13.duration = 1000;
      t13.from.x = 0; t13.from.y = 0; t13.to.x = 32; t13.to.y = 0;
      t13.easing = 0;
      EventQueue.insert(t13);
      // Six steps, j = 2 to 7, each 150 ms long, apply to icons 0 to 4 together, with from and to
      // both equal to j times 32; the loop leaves reelTime at now + 5500 + 6 × 150 = now + 6400.
      int reelTime = now + 5500;
      for (int j = 2; j < 8; j++) {
         for (int i = 0; i < 5; i++) {
            Tween t = EventQueue.obtainNode();
            t.target = reelIcons[i];
            t.startTime = reelTime; t.duration = 150;
            t.from.x = j * 32; t.from.y = 0; 
            t.to.x = j * 32; t.to.y = 0;
            t.easing = 3;
            EventQueue.insert(t);
         }
         reelTime += 150;
      }
      // Right after the last step, icons 0 to 4 are moved to 640, 512 for 250 ms.
      for (int i = 0; i < 5; i++) {
         Tween t = EventQueue.obtainNode();
         t.target = reelIcons[i];
         t.startTime = reelTime; t.duration = 250;
         t.from.x = 640; t.from.y = 512; t.to.x = 640; t.to.y = 512;
         t.easing = 0;
         EventQueue.insert(t);
      }
      // At reelTime + 250, icon 5 moves down 52, two track gaps of 26, over 1000 ms, while icons 6
      // and 7 move down one gap in 500 ms; from and to are read from each icon's bounds when the
      // cycle is queued.
      Tween t18 = EventQueue.obtainNode();
      t18.target = reelIcons[5];
      t18.startTime = reelTime + 250; t18.duration = 1000;
      t18.from.x = reelIcons[5].bounds.x; t18.from.y = reelIcons[5].bounds.y;
      t18.to.x = reelIcons[5].bounds.x; t18.to.y = reelIcons[5].bounds.y + 52; 
      t18.easing = 0;
      EventQueue.insert(t18);
      Tween t19 = EventQueue.obtainNode();
      t19.target = reelIcons[6];
      t19.startTime = reelTime + 250; t19.duration = 500;
      t19.from.x = reelIcons[6].bounds.x; t19.from.y = reelIcons[6].bounds.y;
      t19.to.x = reelIcons[6].bounds.x; t19.to.y = reelIcons[6].bounds.y + 26; 
      t19.easing = 0;
      EventQueue.insert(t19);
      Tween t20 = EventQueue.obtainNode();
      t20.target = reelIcons[7];
      t20.startTime = reelTime + 250; t20.duration = 500;
      t20.from.x = reelIcons[7].bounds.x; t20.from.y = reelIcons[7].bounds.y;
      t20.to.x = reelIcons[7].bounds.x; t20.to.y = reelIcons[7].bounds.y + 26; 
      t20.easing = 0;
      EventQueue.insert(t20);
      // At reelTime + 3000, zero-length tweens return both rows to x 0; these are the last tweens
      // on the gated rows, so no new cycle can be queued before now + 9400.
      Tween t22 = EventQueue.obtainNode();
      t22.target = bottomRow;
      t22.startTime = reelTime + 3000; t22.duration = 0;
      t22.from.x = 0; t22.from.y = 0; t22.to.x = 0; t22.to.y = 0;
      t22.easing = 0;
      EventQueue.insert(t22);
      Tween t23 = EventQueue.obtainNode();
      t23.target = topRow;
      t23.startTime = reelTime + 3000; t23.duration = 0;
      t23.from.x = 0; t23.from.y = 0; t23.to.x = 0; t23.to.y = 0;
      t23.easing = 0;
      EventQueue.insert(t23);
      // Icons 0 to 4 first get an easing-3 tween to 0, 0 and then, at the same instant, tweens
      // back to their constructor x values of 32, 64, 96, 128 and 160.
      for (int i = 0; i < 5; i++) {
         Tween t = EventQueue.obtainNode();
         t.target = reelIcons[i];
         t.startTime = reelTime + 3000; t.duration = 0;
         t.from.x = 0; t.from.y = 0; t.to.x = 0; t.to.y = 0;
         t.easing = 3;
         EventQueue.insert(t);
      }
      Tween t25 = EventQueue.obtainNode();
      t25.target = reelIcons[0];
      t25.startTime = reelTime + 3000; t25.duration = 0;
      t25.from.x = 32; t25.from.y = 0; t25.to.x = 32; t25.to.y = 0;
      t25.easing = 0;
      EventQueue.insert(t25);
      Tween t26 = EventQueue.obtainNode();
      t26.target = reelIcons[1];
      t26.startTime = reelTime + 3000; t26.duration = 0;
      t26.from.x = 64; t26.from.y = 0; t26.to.x = 64; t26.to.y = 0;
      t26.easing = 0;
      EventQueue.insert(t26);
      Tween t27 = EventQueue.obtainNode();
      t27.target = reelIcons[2];
      t27.startTime = reelTime + 3000; t27.duration = 0;
      t27.from.x = 96; t27.from.y = 0; t27.to.x = 96; t27.to.y = 0;
      t27.easing = 0;
      EventQueue.insert(t27);
      Tween t28 = EventQueue.obtainNode();
      t28.target = reelIcons[3];
      t28.startTime = reelTime + 3000; t28.duration = 0;
      t28.from.x = 128; t28.from.y = 0; t28.to.x = 128; t28.to.y = 0;
      t28.easing = 0;
      EventQueue.insert(t28);
      Tween t29 = EventQueue.obtainNode();
      t29.target = reelIcons[4];
      t29.startTime = reelTime + 3000; t29.duration = 0;
      t29.from.x = 160; t29.from.y = 0; t29.to.x = 160; t29.to.y = 0;
      t29.easing = 0;
      EventQueue.insert(t29);

      // Icons 5 to 7 return to 64, 96 and 128 at y 0, their constructor places, which undoes the
      // drops so the next cycle starts from the same layout.
      Tween t30 = EventQueue.obtainNode();
      t30.target = reelIcons[5];
      t30.startTime = reelTime + 3000; t30.duration = 0;
      t30.from.x = 64; t30.from.y = 0; t30.to.x = 64; t30.to.y = 0;
      t30.easing = 0;
      EventQueue.insert(t30);
      Tween t31 = EventQueue.obtainNode();
      t31.target = reelIcons[6];
      t31.startTime = reelTime + 3000; t31.duration = 0;
      t31.from.x = 96; t31.from.y = 0; t31.to.x = 96; t31.to.y = 0;
      t31.easing = 0;
      EventQueue.insert(t31);
      Tween t32 = EventQueue.obtainNode();
      t32.target = reelIcons[7];
      t32.startTime = reelTime + 3000; t32.duration = 0;
      t32.from.x = 128; t32.from.y = 0; t32.to.x = 128; t32.to.y = 0;
      t32.easing = 0;
      EventQueue.insert(t32);
   }
}
