/**
 * Instances are recycled through a singly linked free list threaded through the parent field.
 */
public class Bullet extends FadingSprite {

	private static Actor pool4 = null;

	protected Bullet() {
		super();
		frameRow = 1;
		frames = AppLoader.fallFrames;
	}

	int getType() {
		return 4;
	}

	static void resetAll() {
		pool4 = null;
	}

	/**
	 * Discards the current list and preallocates count instances. A count of 0 or less leaves the
	 * list empty.
	 */
	static void fillPool(int count) {
		pool4 = null;
		for (int i = 0; i < count; i++) {
			Actor temp = new Bullet();
			temp.parent = pool4;
			pool4 = temp;
		}
	}

	// Takes an instance from the free list, or creates one when the list is empty.
	static Actor obtainBlinking() {
		if (pool4 != null) {
			Actor entry = pool4;
			Bullet blinking = (Bullet) entry;
			pool4 = pool4.parent;
			blinking.parent = null;
			blinking.frameRow = 1;
			blinking.flags = 0;
			blinking.timer = 0;
			blinking.frames = AppLoader.fallFrames;
			return blinking;
		}
		return new Bullet();
	}

	/**
	 * An instance must not be pushed while it is already in the list, or it would be linked twice.
	 */
	static void recycle(Bullet blinking) {
		blinking.parent = pool4;
		pool4 = blinking;
	}

	static Actor createBlinking(int width, int height, int x, int y, int type, int variant) {
		Bullet bullet = (Bullet) obtainBlinking();
		bullet.type = type;
		bullet.cellWidth = x;
		bullet.cellHeight = y;
		bullet.width = width;
		bullet.prevX = width;
		bullet.height = height;
		bullet.prevY = height;
		bullet.color = (byte) variant;
		bullet.flags = 0;
		bullet.timer2 = (int) SeededRandom.nextScaledFloat(5000.0F);
		bullet.flashOn = false;
		return bullet;
	}

	Actor copy() {
		Bullet copy = (Bullet) obtainBlinking();
		copy.type = type;
		copy.cellWidth = cellWidth;
		copy.cellHeight = cellHeight;
		copy.prevX = prevX;
		copy.width = width;
		copy.prevY = prevY;
		copy.height = height;
		copy.color = color;
		// Copies start with flag bit 2 cleared and idleTicks at 0.
		copy.flags = flags & ~2;
		copy.x = x;
		copy.y = y;
		copy.frames = frames;
		copy.timer2 = timer2;
		copy.flashOn = flashOn;
		copy.frameRow = frameRow;
		copy.idleTicks = 0;
		return copy;
	}

	public void activate() {
		flags |= 4;
		timer = 0;
	}
}
