/**
 * Rock is a Coconut drawn from row 1 of rockFrames, with its own free list of instances linked
 * through parent. fillPool preallocates that list, obtain pops from it and resets the fields it
 * touches, and recycle pushes back onto it; create and copy both get their instance from obtain.
 */
public class Rock extends Coconut {

	private static Actor pool = null;

	protected Rock() {
		super();
		// Pooled rocks are reset only in obtain, so this row must match the one set there.
		frameRow = 1;
		frames = AppLoader.rockFrames;
	}

	int getType() {
		return 4;
	}

	static void resetAll() {
		pool = null;
	}

	static void fillPool(int count) {
		pool = null;
		for (int i = 0; i < count; i++) {
			Actor temp = new Rock();
			temp.parent = pool;
			pool = temp;
		}
	}

	// Takes an instance from the free list, or creates one when the list is empty.
	static Actor obtain() {
		if (pool != null) {
			// The cast holds because only fillPool and recycle add to pool, and both add rocks.
			Rock rock = (Rock) pool;
			pool = pool.parent;
			rock.parent = null;
			rock.frameRow = 1;
			rock.flags = 0;
			rock.timer = 0;
			rock.frames = AppLoader.rockFrames;
			return rock;
		}
		return new Rock();
	}

	static void recycle(Rock rock) {
		// The rock becomes the list head, so the next obtain returns it first.
		rock.parent = pool;
		pool = rock;
	}

	static Actor create(int column, int row, int cellWidth, int cellHeight, int size, int color) {
		Rock rock = (Rock) obtain();
		rock.size = size;
		rock.cellWidth = cellWidth;
		rock.cellHeight = cellHeight;
		rock.column = column;
		rock.prevX = column;
		rock.row = row;
		rock.prevY = row;
		rock.color = (byte) color;
		rock.flags = 0;
		rock.blinkTimer = (int) SeededRandom.nextScaledFloat(5000.0F);
		rock.flashOn = false;
		return rock;
	}

	Actor copy() {
		Rock copy = (Rock) obtain();
		copy.size = size;
		copy.cellWidth = cellWidth;
		copy.cellHeight = cellHeight;
		copy.prevX = prevX;
		copy.column = column;
		copy.prevY = prevY;
		copy.row = row;
		copy.color = color;
		// Bit 2 is cleared and the rest kept: flags 6 gives 4.
		copy.flags = flags & ~2;
		copy.x = x;
		copy.y = y;
		copy.frames = frames;
		copy.blinkTimer = blinkTimer;
		copy.flashOn = flashOn;
		copy.frameRow = frameRow;
		copy.idleTicks = 0;
		return copy;
	}

	public void activate() {
		// Sets bit 4 and keeps the other bits.
		flags |= 4;
		timer = 0;
	}
}
