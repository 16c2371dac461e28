/**
 * Pooled like Rock, through the parent-linked free list.
 */
public class Gold extends Actor {

	/**
	 * The first frame lasts 200 ms and each later one 100 ms. There are four 32-pixel frames,
	 * index 0 to 3.
	 */
	int frameTimer = 200;
	int frameIndex = 0;
	static Actor pool = null;

	protected Gold() {
		super();
		frames = AppLoader.goldFrames;
	}

	int getType() {
		return 16;
	}

	static void resetAll() {
		pool = null;
	}

	// Takes an instance from the free list, or creates one when the list is empty.
	static Actor obtain() {
		if (pool != null) {
			Gold gold = (Gold) pool;
			pool = pool.parent;
			gold.frameTimer = 200;
			gold.frameIndex = 0;
			gold.parent = null;
			gold.flags = 0;
			gold.timer = 0;
			gold.frames = AppLoader.goldFrames;
			return gold;
		}
		return new Gold();
	}

	static void recycle(Gold gold) {
		gold.parent = pool;
		pool = gold;
	}

	static Actor create(int column, int row, int cellWidth, int cellHeight, int size, int color) {
		Actor gold = obtain();
		gold.size = size;
		gold.cellWidth = cellWidth;
		gold.cellHeight = cellHeight;
		gold.column = column;
		gold.prevX = column;
		gold.row = row;
		gold.prevY = row;
		gold.color = (byte) color;
		gold.flags = 0;
		return gold;
	}

	Actor copy() {
		Gold copy = (Gold) obtain();
		copy.size = size;
		copy.cellWidth = cellWidth;
		copy.cellHeight = cellHeight;
		copy.prevX = prevX;
		copy.column = column;
		copy.prevY = prevY;
		copy.row = row;
		copy.color = color;
		copy.flags = flags & ~2;
		copy.x = x;
		copy.y = y;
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
			int px = (int) (x * cellWidth);
			int py = (int) (y * cellHeight);
			int srcX = 0;
			int srcY = 0;
			if ((flags & 8) != 0) {
				srcX = frameIndex * 32;
				int anim = 250;
				float phase = (float) timer / anim;
				// size is the drawn size. With size 32 and timer 125, phase is 0.5 and shrink is
				// 8, so the image is drawn 16 pixels wide, centred. At timer 0 it has zero size.
				int shrink = (int) ((size - size * phase) * 0.5F);
				g.drawImageScaled(frames[color], px + shrink, py + shrink, px + size - shrink, py + size - shrink, srcX, srcY, srcX + 32, srcY + 32, null);
			} else {
				int sx = frameIndex * 32;
				int sy = 0;
				g.drawImageScaled(frames[color], px, py, px + size, py + size, sx, sy, sx + 32, sy + 32, null);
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
		x = (column - prevX) * progress + prevX;
		y = (row - prevY) * progress + prevY;
		// On completion the scale is snapped to whole numbers and becomes the new start size. Flag
		// bits 1 and 2 are cleared, and the countdown below is skipped for this tick.
		if (progress >= 1.0F) {
			progress = 0.0F;
			int rx = (int) x;
			int ry = (int) y;
			if ((flags & 1) != 0) {
				// With flag bit 1 set, a zero dimension or a column of 9 marks the object with bit
				// 4.
				if ((rx == 0 || ry == 0) || rx == 9) {
					flags |= 4;
				}
			}
			column = rx;
			prevX = rx;
			row = ry;
			prevY = ry;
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
