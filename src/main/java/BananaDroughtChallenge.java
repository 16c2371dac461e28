/**
 * Timed power-up that, on start, activates each type-8 actor without flag bits 0xc in the board's
 * interior, and swaps each such actor on the bottom row for a new Monkey of random kind, updating
 * the grid and the objects list together. Each update holds game.bananaScale at 0 while timeLeft
 * is positive, then sets it to 1. It will not stack with type 16 or 32.
 */
class BananaDroughtChallenge extends PowerUp {

	public BananaDroughtChallenge(GameState2 game) {
		super(game);
	}

	public void reset() {
		super.reset();
	}

	public int getType() {
		return 16;
	}

	public boolean canStackWith(PowerUp other) {
		switch (other.getType()) {
		case 16:
		case 32:
			return false;
		}
		return true;
	}

	public String getTitle() {
		return "Banana Drought";
	}

	public String getDescription() {
		return "No bananas for " + Integer.toString(timeLeft / 1000) + " seconds";
	}

	public String getSubtitle() {
		return null;
	}

	protected void onStart() {
		// Interior only: rows 1..13 and columns 1..8, so border cells and bottom row 14 are
		// skipped here and handled by the next loop.
		for (int j = 1; j < 15 - 1; j++) {
			for (int i = 1; i < 10 - 1; i++) {
				Actor a = game.board[i][j];
				// skip actors carrying flag bits 0x4 or 0x8
				if (a != null && (a.flags & 0xc) == 0) {
					if (a.getType() == 8) {
						a.activate();
					}
				}
			}
		}

		// Replace bananas in the last row
		for (int i = 1; i < 10 - 1; i++) {
			Actor a = game.board[i][15 - 1];
			if (a != null && (a.flags & 0xc) == 0) {
				if (a.getType() == 8) {
					Actor b;
					game.objects.remove(a);
					int r = (int) (SeededRandom.nextScaledFloat(game.kindCount) + 1.0f);
					b = Monkey.create(i, 15 - 1, 32, 26, 32, (byte) r);
					// Grid slot and objects are updated together so they stay in step.
					game.board[i][15 - 1] = b;
					game.objects.push(b);
				}
			}
		}

	}

	protected void update(int delta) {
		if (timeLeft > 0) {
			game.bananaScale = 0;
		} else {
			game.bananaScale = 1;
		}
	}
};
