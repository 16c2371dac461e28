/**
 * Timed power-up that shuffles the board once, through game.shuffleBoard(100), after
 * remainingMillis of update deltas have passed, which is 1000 ms after reset. The counter is then
 * parked at Integer.MAX_VALUE so it does not fire again. isTimedOut always reports true.
 */
class ReshuffleChallenge extends PowerUp {

	int remainingMillis = 1500;

	public ReshuffleChallenge(GameState2 game) {
		super(game);
	}

	public void reset() {
		super.reset();
		timeLeft = 1500;
		remainingMillis = 1000;
	}

	public int getType() {
		return 16384;
	}

	public boolean canStackWith(PowerUp other) {
		switch (other.getType()) {
		case 16384:
			return false;
		}
		return true;
	}

	public String getTitle() {
		return "Reshuffling grid";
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

	protected void update(int delta) {
		remainingMillis -= delta;
		if (remainingMillis < 0) {
			remainingMillis = 0x7fffffff;
			game.shuffleBoard(100);
		}
	}
};
