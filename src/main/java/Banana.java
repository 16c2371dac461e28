/**
 * Grid sprite that slides between cells, plays an eight-frame strip and can run a shrinking pop.
 * Spare instances are kept in a static stack linked through parent, which fillPool, recycle,
 * obtain, create and copy all share. update advances the slide, the animation and the pop timer
 * and returns flags, which draw reads together with timer.
 */
public class Banana extends Actor {
   int frameTimer = 200, frameIndex = 0;
   static Actor poolHead = null;

   protected Banana() { frames = AppLoader.bananaColourFrames; }

   int getType() { return 8; }

   static void resetAll() { poolHead = null; }

   /**
    * Drops any existing stack and pushes n new instances.
    */
   static void fillPool(int n) {
      poolHead = null;
      for (int i = 0; i < n; i++) {
         Actor entry = new Banana();
         entry.parent = poolHead;
         poolHead = entry;
      }
   }

   /**
    * Only parent, flags, timer, frames and the frame counters are reset here; progress and
    * idleTicks keep old values.
    */
   static Actor obtain() {
      Banana entry;
      if (poolHead != null) {
         entry = (Banana) poolHead;
         poolHead = poolHead.parent;
         entry.parent = null;
         entry.flags = 0;
         entry.timer = 0;
         entry.frames = AppLoader.bananaColourFrames;
         entry.frameTimer = 200;
         entry.frameIndex = 0;
      } else {
         entry = new Banana();
      }
      return entry;
   }

   /**
    * Pushes the entry without clearing it; obtain resets its fields when it is taken again.
    */
   static void recycle(Banana entry) {
      entry.parent = poolHead;
      poolHead = entry;
   }

   static Actor create(int column, int row, int cellWidth, int cellHeight, int size, int color) {
      Actor entry = obtain();
      entry.size = size;
      entry.cellWidth = cellWidth;
      entry.cellHeight = cellHeight;
      // column and row hold the destination; making them equal to the start makes the sprite
      // begin at rest.
      entry.prevX = entry.column   = column;
      entry.prevY = entry.row  = row;
      entry.color = (byte) color;
      entry.flags = 0;
      return entry;
   }

   /**
    * The copy shares the frames array and keeps every flag except value 2.
    */
   Actor copy() {
      Banana entry = (Banana) obtain();
      entry.size    = size;
      entry.cellWidth  = cellWidth;
      entry.cellHeight  = cellHeight;
      entry.prevX  = prevX;
      entry.column   = column;
      entry.prevY  = prevY;
      entry.row  = row;
      entry.color = color;
      entry.flags   = flags & ~2;
      entry.x  = x;
      entry.y  = y;
      entry.frames = frames;
      entry.frameTimer    = frameTimer;
      entry.frameIndex    = frameIndex;
      entry.idleTicks     = 0;
      return entry;
   }

   /**
    * Flag 8 makes draw shrink the image and makes update count timer down from 250, raising flag 4
    * once it goes below zero.
    */
   public void activate() {
      flags |= 8;
      timer = 250;
   }
      
   public void draw(Graphics2 g) {
      if (!active) return;
      int x = (int) (this.x * cellWidth);
      int y = (int) (this.y * cellHeight);
      int x0 = 0;
      int y0 = 0;
      if ((flags & 8) != 0) {
         // Frames sit 32 pixels apart across the sheet, so frameIndex 3 samples x 96 to 128.
         x0 = frameIndex * 32;
         // Shrink towards the centre as the pop timer runs down
         float duration = timer / 250.0f;
         // With size 32 and timer 125, the fraction is 0.5 and pad is 8, so a 16 by 16 image is
         // drawn centred.
         int pad = (int) ((size - duration * size) * 0.5f);
         g.drawImageScaled(frames[color], x + pad, y + pad, x + size - pad, y + size - pad, x0, y0, x0 + 32, y0 + 32, null);
      } else {
         x0 = frameIndex * 32;
         g.drawImageScaled(frames[color], x, y, x + size, y + size, x0, y0, x0 + 32, y0 + 32, null);
      }
   }

   public int update(int delta) {
      // With delta 16, progress grows by 0.16 per call, so a move completes on the seventh call
      // once the cap applies.
      progress += delta * 0.01f;
      if (progress > 1)
         progress = 1;
      frameTimer -= delta;
      // The first frame lasts just over 200 units of delta and later ones about 100; index 7 wraps
      // back to 0.
      if (frameTimer < 0) {
         frameTimer += 100;
         frameIndex += 1;
         if (frameIndex > 7)
            frameIndex = 0;
      }
      x = (column - prevX) * progress + prevX;
      y = (row - prevY) * progress + prevY;
      // On arrival the position snaps to whole cells and becomes the new start; with flag 1 set,
      // landing at x 0, y 0 or x 9 raises flag 4. This path returns early, so the pop timer does
      // not advance and idleTicks is not cleared on that tick.
      if (progress >= 1) {
         progress = 0;
         int x = (int) this.x;
         int y = (int) this.y;
         if ((flags & 1) != 0 && (x == 0 || y == 0 || x == 9))
            flags |= 4;
         prevX = column = x;
         prevY = row = y;
         flags &= ~3;
         return flags;
      } else if ((flags & 8) != 0) {
         timer -= delta;
         if (timer < 0)
            flags |= 4;
      }
      idleTicks = 0;
      return flags;
   }
}
