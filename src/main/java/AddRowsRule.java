/**
 * Power-up that, on reset, picks a row count and then adds one row per second by calling the
 * game's timeout handler; it refuses to stack with another of its own type or with type 512.
 */
class AddRowsRule extends PowerUp {
	int rowsToAdd = 0;
	int rowTimer = 1000;

	public AddRowsRule(GameState2 pd) {
		super(pd);
	}

	public void reset() {
		super.reset();
		this.rowsToAdd = 2 + (int)(SeededRandom.nextScaledFloat(2f));
		// Allows half a second past the last row, e.g. 3 rows gives 3500 ms.
		this.timeLeft = (rowsToAdd * 1000) + 500;
		rowTimer = 1000;
	}

	public int getType() {
		return 256;
	}

	public boolean canStackWith(PowerUp piu) {
		switch (piu.getType()) {
			case 256:
			case 512:
				return false;
		}
		return true;
	}

	public String getTitle() {
		return new StringBuffer().append("Adding ").append(Integer.toString(rowsToAdd)).append(" rows").toString();
	}

	public String getDescription() {
		return null;
	}

	public String getSubtitle() {
		return null;
	}
	
	public boolean isTimedOut() {
		return true;
	}

	protected void update(int amt) {
		if (rowsToAdd > 0) {
			rowTimer -= amt;
			if (rowTimer < 0) {
				// Any overshoot below zero is dropped rather than carried, so each row waits
				// slightly over 1000 ms.
				rowTimer = 1000;
				rowsToAdd--;
				game.onTimeout();
			}
		}
	}
}
