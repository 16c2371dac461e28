/**
 * Pooled like Bullet, through the parent-linked free list.
 */
public class Flame extends GameObject {

	/**
	 * The first frame lasts 200 ms and each later one 100 ms. There are four 32-pixel frames,
	 * index 0 to 3.
	 */
	int frameTimer = 200;
	int frameIndex = 0;
	static GameObject pool = null;

	protected Flame() {
		super();
		frames = AppLoader.jumpFrames;
	}

	int getType() {
		return 16;
	}

	static void resetAll() {
		pool = null;
	}

	// Takes an instance from the free list, or creates one when the list is empty.
	static GameObject obtainFromPool() {
		if (pool != null) {
			GameObject temp = pool;
			GameObject flame = (Flame) temp;
			pool = pool.parent;
			flame.parent = null;
			flame.flags = 0;
			flame.timer = 0;
			flame.frames = AppLoader.jumpFrames;
			return flame;
		}
		return new Flame();
	}

	static void recycle(Flame flame) {
		flame.parent = pool;
		pool = flame;
	}

	static GameObject createPooled(int width, int height, int x, int y, int type, int variant) {
		GameObject flame = (Flame) obtainFromPool();
		flame.type = type;
		flame.positionX = x;
		flame.positionY = y;
		flame.width = width;
		flame.startWidth = width;
		flame.height = height;
		flame.startHeight = height;
		flame.variant = (byte) variant;
		flame.flags = 0;
		return flame;
	}

	GameObject copy() {
		Flame copy = (Flame) obtainFromPool();
		copy.type = type;
		copy.positionX = positionX;
		copy.positionY = positionY;
		copy.startWidth = startWidth;
		copy.width = width;
		copy.startHeight = startHeight;
		copy.height = height;
		copy.variant = variant;
		copy.flags = flags & ~2;
		copy.scaleX = scaleX;
		copy.scaleY = scaleY;
		copy.frames = frames;
		copy.frameIndex = frameIndex;
		copy.frameTimer = frameTimer;
		copy.idleTicks = 0;
		return copy;
	}

	/**
	 * Starts a 250 ms countdown used by draw to shrink the image and by update to set flag bit 4.
	 */
	public void activate() {
		flags |= 8;
		timer = 250;
	}

	public void draw(Graphics2 g) {
		if (active) {
			int px = (int) (scaleX * positionX);
			int py = (int) (scaleY * positionY);
			int srcX = 0;
			int srcY = 0;
			if ((flags & 8) != 0) {
				srcX = frameIndex * 32;
				int anim = 250;
				float phase = (float) timer / anim;
				// type is the drawn size. With type 32 and timer 125, phase is 0.5 and shrink is
				// 8, so the image is drawn 16 pixels wide, centred. At timer 0 it has zero size.
				int shrink = (int) ((type - type * phase) * 0.5F);
				g.drawImageScaled(frames[variant], px + shrink, py + shrink, px + type - shrink, py + type - shrink, srcX, srcY, srcX + 32, srcY + 32, null);
			} else {
				int sx = frameIndex * 32;
				int sy = 0;
				g.drawImageScaled(frames[variant], px, py, px + type, py + type, sx, sy, sx + 32, sy + 32, null);
			}
		}
	}

	public int update(int elapsed) {
		// Interpolation finishes after 100 ms of elapsed time. For example, 16 ms per call takes 7
		// calls.
		progress += elapsed * 0.01F;
		if (progress > 1.0F) {
			progress = 1.0F;
		}
		frameTimer -= elapsed;
		// Only one frame step per call. An elapsed of 350 from 200 leaves -50, so later calls keep
		// stepping until the timer is positive again.
		if (frameTimer < 0) {
			frameTimer += 100;
			frameIndex++;
			if (frameIndex > 3) {
				frameIndex = 0;
			}
		}
		scaleX = (width - startWidth) * progress + startWidth;
		scaleY = (height - startHeight) * progress + startHeight;
		// On completion the scale is snapped to whole numbers and becomes the new start size. Flag
		// bits 1 and 2 are cleared, and the countdown below is skipped for this tick.
		if (progress >= 1.0F) {
			progress = 0.0F;
			int rx = (int) scaleX;
			int ry = (int) scaleY;
			if ((flags & 1) != 0) {
				// With flag bit 1 set, a zero dimension or a width of 9 marks the object with bit
				// 4.
				if ((rx == 0 || ry == 0) || rx == 9) {
					flags |= 4;
				}
			}
			width = rx;
			startWidth = rx;
			height = ry;
			startHeight = ry;
			flags &= ~3;
			return flags;
		}
		if ((flags & 8) != 0) {
			timer -= elapsed;
			if (timer < 0) {
				flags |= 4;
			}
		}
		idleTicks = 0;
		return flags;
	}
}
