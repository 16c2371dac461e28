/**
 * Moves a widget back and forth around its starting position on each axis independently. The
 * constructor takes the hitbox's initial x and y as the origin and gives each axis a starting
 * phase from SeededRandom, scaled by that axis's period. Each update advances both phases by delta
 * and wraps them. It then turns each phase into an eased offset times its amplitude, writes origin
 * plus offset into bounds, and calls the superclass update.
 */
class OscillatingSprite extends Widget {
	int originX;
	int originY;

	float amplitudeX;
	float amplitudeY;
	int periodX;
	int phaseX;
	int periodY;
	int phaseY;

	OscillatingSprite(Hitbox hitbox, Picture loader, Hitbox otherHitbox, float amplitudeX, int periodX, float amplitudeY, int periodY) {
		super(hitbox, loader, otherHitbox);
		this.originX = hitbox.x;
		this.originY = hitbox.y;
		this.periodX = periodX;
		this.periodY = periodY;
		this.amplitudeX = amplitudeX;
		this.amplitudeY = amplitudeY;
		this.phaseX = (int) SeededRandom.nextScaledFloat(this.periodX);
		this.phaseY = (int) SeededRandom.nextScaledFloat(this.periodY);
	}

	void update(int delta) {
		float progress;
		float shaped;
		float offsetX;
		this.phaseX += delta;
		if (this.phaseX >= this.periodX)
			this.phaseX -= this.periodX;
		this.phaseY += delta;
		if (this.phaseY > this.periodY) {
			this.phaseY -= this.periodY;
		}
		// Triangle wave over the period, mapped to [-1, 1] and eased quadratically
		progress = (float) this.phaseX / (float) this.periodX;
		if (progress > 0.5F)
			progress = 1.0F - progress;
		// Phase 0 gives -1, a quarter period gives 0 and half a period gives +1, so the offset
		// sweeps from -amplitude to +amplitude and back once per period.
		shaped = progress * 2.0F * 2.0F - 1.0F;
		if (shaped < 0.0F) {
			offsetX = -(1.0F - (1.0F + shaped) * (1.0F + shaped));
		} else {
			offsetX = 1.0F - (1.0F - shaped) * (1.0F - shaped);
		}
		offsetX *= this.amplitudeX;
		progress = (float) this.phaseY / (float) this.periodY;
		if (progress > 0.5F)
			progress = 1.0F - progress;
		progress = progress * 2.0F * 2.0F - 1.0F;
		shaped = progress < 0.0F ? -(1.0F - (1.0F + progress) * (1.0F + progress)) : 1.0F - (1.0F - progress) * (1.0F - progress);
		shaped *= this.amplitudeY;
		// The int cast truncates toward zero, so fractional offsets drop to whole units.
		this.bounds.x = (int) ((float) this.originX + offsetX);
		this.bounds.y = (int) ((float) this.originY + shaped);
		// Runs after bounds are moved, so the superclass sees this frame's position.
		super.update(delta);
	}
}
