/*
 * Runs each brick type through Actor.create. One test slides a brick one column with moveTo and
 * two updates, then sets it with place. The other destroys a used brick and checks that the next
 * create of that type returns the same object, reset.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class BrickTest {
	static final int[] TYPES = { 1, 2, 4, 8, 16, 32, 64 };

	@Test
	public void everyBrickSlidesFromItsOldCellToTheNewOne() {
		for (int type : TYPES) {
			Actor brick = Actor.create(type, 3, 5, 32, 32, 32, 2);
			brick.update(0);
			brick.moveTo(4, 5);
			// At Statue's rate of 0.01 progress per unit, 50 units leaves x at 3.5, and the next
			// 50 finish the move.
			brick.update(50);
			assertTrue("type " + type + " halfway", brick.x > 3 && brick.x < 4);
			brick.update(50);
			assertEquals("type " + type + " arrived", 4f, brick.x, 0f);
			assertEquals(0, brick.flags & 1);
			brick.place(7, 2);
			assertEquals("type " + type + " placed", 7f, brick.x, 0f);
			assertEquals(32, brick.cellWidth);
			assertEquals(2, brick.color);
		}
	}

	@Test
	public void aReusedBrickStartsClean() {
		for (int type : TYPES) {
			Actor brick = Actor.create(type, 3, 5, 32, 32, 32, 2);
			brick.activate();
			brick.idleTicks = 2;
			if (brick instanceof Coconut)
				((Coconut) brick).frameRow = -1;
			Actor.destroy(brick);
			Actor again = Actor.create(type, 1, 1, 32, 32, 32, 0);
			assertSame("type " + type + " comes from the pool", brick, again);
			assertEquals(0, again.flags);
			assertEquals(0, again.timer);
			assertEquals(0, again.color);
			again.update(20);
			assertEquals(0, again.idleTicks);
			if (type == 4 || type == 32)
				assertEquals("rocks and presents take two hits", 1, ((Coconut) again).frameRow);
		}
	}
}
