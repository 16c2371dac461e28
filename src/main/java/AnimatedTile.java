class AnimatedTile extends Widget {
	int elapsed = 0;
	int period = 1000;
	int frames;
	Picture frameSet;

	AnimatedTile(Hitbox bounds, Picture frameSet, int frames) {
		super(bounds, null);
		this.frameSet = frameSet;
		this.frames = frames;
	}

	void update(int period) {
		super.update(period);
		this.elapsed += period;
		// elapsed can equal period but wraps once it exceeds it, however many periods a step holds.
		while (elapsed > this.period) {
			this.elapsed -= this.period;
		}
	}

	void draw(Graphics2 graphics) {
		// Dividing by period + 1 keeps frame below frames; elapsed 1000 with 4 frames gives 3.
		int frame = (int)(((float)elapsed / (this.period + 1)) * frames);
		int x = screenBounds.x;
		int y = screenBounds.y;
		graphics.drawImageScaled(frameSet, x, y, (x + 32), (y + 32), (frame * 32), 0, (frame * 32) + 32, (1 * 32), null);
	}
}
