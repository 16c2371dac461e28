/**
 * Thirty-second power-up that keeps the game's forceSpawn flag on while time remains and cannot
 * stack with another goldrush.
 */
class GoldrushRule extends PowerUp {
	public GoldrushRule(GameState2 pd) {
		super(pd);

	}

	public void reset() {
		super.reset();
		timeLeft = 30000;
	}

	public int getType() {
		return 128;
	}

	public boolean canStackWith(PowerUp piu) {
		switch (piu.getType()) {
			case 128:
				return false;
		}
		return true;
	}

	public String getTitle() {
		return "Goldrush";
	}

	public String getDescription() {
		// Integer division rounds down, e.g. 2999 ms left reads as 2 seconds.
		return new StringBuffer().append( "All rocks give gold for ").append( Integer.toString(timeLeft / 1000)).append( " seconds").toString();
	}

	public String getSubtitle() {
		return null;
	}

	protected void update(int amt) {
		// Reassigned on every update instead of latched, so it follows the remaining time.
		game.forceSpawn = timeLeft > 0;
	}
}
