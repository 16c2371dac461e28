/**
 * Timed power-up whose setup(seconds) resets it, sets timeLeft to seconds*1000 ms and picks a 64
 * by 64 icon at 0,192 in the item sprite. Each update keeps game.slowTime true while timeLeft is
 * positive and false afterward. It cannot stack with itself.
 */
class ExtendedComboChallenge extends PowerUp {

	public ExtendedComboChallenge(GameState2 game) {
		super(game);
	}

	public void reset() {
		super.reset();
	}

	public void setup(int seconds) {
		super.reset();
		timeLeft = seconds * 1000;
		displayTime = 0;
		icon = AppLoader.itemSprite;
		iconBounds.x = 0;
		iconBounds.y = 192;
		iconBounds.width = 64;
		iconBounds.height = 64;
	}

	public int getType() {
		return 536870912;
	}

	public boolean canStackWith(PowerUp other) {
		switch (other.getType()) {
		case 536870912:
			return false;
		}
		return true;
	}

	public String getTitle() {
		return "Extended Combo Time";
	}

	public String getDescription() {
		return "for " + Integer.toString(timeLeft / 1000) + " seconds";
	}

	public String getSubtitle() {
		return null;
	}

	protected void update(int delta) {
		if (timeLeft > 0) {
			game.slowTime = true;
		} else {
			game.slowTime = false;
		}
	}
};
