/**
 * Widget that draws a 32x32 frame strip chosen by kind (4, 32 or 2) and steps back one frame every
 * 2000 ms. After the first frame of the strip it bursts particles and draws nothing for one
 * interval, then restarts at the last frame. Any other kind gets no frames and never draws.
 */
class TimedSprite extends Widget
{
  int kind;
  int elapsed = 0;
  int frameLeft;
  int frameCount;
  Picture frames = null;

  TimedSprite(Hitbox paramRectangle, int paramInt)
  {
    super(paramRectangle,  null);
    this.kind = paramInt;
    if (this.kind == 4)
    {
      this.frames = AppLoader.rockFrames[1];
      this.frameCount = 2;
    }
    else if (this.kind == 32)
    {
      this.frames = AppLoader.presentFrames[1];
      this.frameCount = 2;
    }
    else if (this.kind == 2)
    {
      this.frames = AppLoader.coconutFrames[1];
      this.frameCount = 1;
    }
    // Play starts from the highest frame index and counts down to 0.
    this.frameLeft = (this.frameCount - 1);
  }

  void update(int paramInt)
  {
    super.update(paramInt);
    this.elapsed += paramInt;
    if (this.elapsed > 2000)
    {
      // Subtracting rather than zeroing carries the overshoot: a 2500 ms step leaves 500 ms, yet
      // it advances only one frame.
      this.elapsed -= 2000;
      this.frameLeft -= 1;
      if (this.frameLeft == -1)
      {
        if (this.kind == 4)
        {
          GameState.particles.emitSpray(this.screenBounds.x, this.screenBounds.y, 24, 4, 8, 8);
        }
        else if (this.kind == 2)
        {
          GameState.particles.emitSpray(this.screenBounds.x, this.screenBounds.y, 24, 4, 9, 9);
        }
        else if (this.kind == 32)
        {
          GameState.particles.emitSpray(this.screenBounds.x, this.screenBounds.y, 12, 8, 7, 4);
          GameState.particles.emitSpray(this.screenBounds.x, this.screenBounds.y, 12, 16, 7, 4);
        }

      }
      else if (this.frameLeft == -2) {
        // This is the blank interval after the burst; the strip then loops.
        this.frameLeft = (this.frameCount - 1);
      }
    }
  }

  void draw(Graphics2 paramGraphics2)
  {
    if (this.frameLeft >= 0)
    {
      // The frame index selects source rows, so frameLeft 1 reads rows 32 to 64.
      int i = this.frameLeft * 32;
      int j = this.screenBounds.x;
      int k = this.screenBounds.y;
      paramGraphics2.drawImageScaled(this.frames, j, k, j + 32, k + 32, 0, i, 32, i + 32, null);
    }
  }
}
