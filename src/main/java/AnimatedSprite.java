/**
 * Draws a two-part sprite from one sheet. Each part shows one of four frames. setFrames picks a
 * frame and a duration for each part, update counts those durations down, and a part drops back to
 * frame 0 once its time runs out.
 */
class AnimatedSprite
extends Widget {
    int[] frameIndex = new int[]{0, 0};
    int[] frameTimer = new int[]{0, 0};
    float timeoutA = 1000.0f;
    float timeoutB = 1000.0f;
    float speedA = 500.0f;
    float speedB = 500.0f;
    // Six values per frame (x, y, srcX, srcY, w, h), four frames for each of the two parts
    int[] frameData = new int[]{16, 42, 1, 1, 24, 35, 12, 29, 51, 41, 29, 26, 16, 7, 1, 37, 25, 44, 21, 19, 66, 1, 26, 39, 40, 42, 26, 1, 39, 35, 62, 30, 81, 41, 26, 26, 63, 7, 27, 37, 23, 44, 56, 18, 93, 1, 24, 39};

    AnimatedSprite(int x, int y) {
        super(new Hitbox(x, y, 100, 100), AppLoader.effectFrames[4], new Hitbox(0, 0, 100, 100));
        this.frameTimer[0] = 0;
        this.frameTimer[1] = 0;
    }

    void update(int ticks) {
        super.update(ticks);
        for (int i = 0; i < 2; ++i) {
            this.frameTimer[i] = this.frameTimer[i] - ticks;
            if (this.frameTimer[i] < 0) {
                // An expired part is parked at Integer.MAX_VALUE, so it stays on frame 0 until
                // setFrames gives it a new duration.
                this.frameTimer[i] = Integer.MAX_VALUE;
                this.frameIndex[i] = 0;
            }
        }
    }

    void draw(Graphics2 g) {
        for (int i = 0; i < 2; ++i) {
            // Each part owns 24 values, four frames of six. For example, part 1 on frame 2 starts
            // at 24 + 12 = 36 and draws 23 by 44 pixels at offset (63, 7).
            int index = 24 * i + 6 * this.frameIndex[i];
            int x = this.frameData[index++] + this.screenBounds.x;
            int y = this.frameData[index++] + this.screenBounds.y;
            int srcX = this.frameData[index++];
            int srcY = this.frameData[index++];
            int w = this.frameData[index++];
            int h = this.frameData[index++];
            g.drawImageScaled(AppLoader.effectFrames[4], x, y, x + w, y + h, srcX, srcY, srcX + w, srcY + h, null);
        }
    }

    void setFrames(int frameA, int frameB, int duration) {
        // A negative frame leaves that part and its timer as they are, so one part can be changed
        // alone.
        if (frameA >= 0) {
            this.frameIndex[0] = frameA;
            this.frameTimer[0] = duration;
        }
        if (frameB >= 0) {
            this.frameIndex[1] = frameB;
            this.frameTimer[1] = duration;
        }
    }
}
