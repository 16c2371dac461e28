/**
 * Fixed pools of five single-shot and five triple-shot jump animations, each wrapping a hidden
 * widget; initPool must run before fire, fireTriple or update. Firing starts the first idle slot
 * and plays a sound, while update advances all ten slots each call.
 */
class ProjectilePool {
	static JumpAnimation[] singleShots = null;
	static JumpAnimation[] tripleShots = null;

	static void initPool() {
		singleShots = new JumpAnimation[5];
		tripleShots = new JumpAnimation[5];
		for (int i = 0; i < 5; i++) {
			// Starts 64 px left of the origin and hidden until a shot starts it.
			Widget widget = new Widget(new Hitbox(-64, 0, 32, 32), AppLoader.goldFrames[1], new Hitbox(0, 0, 32, 32));
			widget.visible = false;
			singleShots[i] = new JumpAnimation(widget, 1);
		}
		for (int i = 0; i < 5; i++) {
			Widget widget = new Widget(new Hitbox(-64, 0, 32, 32), AppLoader.statueFrames[1], new Hitbox(0, 0, 32, 32));
			widget.visible = false;
			tripleShots[i] = new JumpAnimation(widget, 3);
		}
	}

	static void fire(int x, int y) {
		for (int i = 0; i < 5; i++) {
			// When all five slots are active the shot is dropped and no sound plays.
			if (!singleShots[i].active) {
				SoundManager.play(7, false);
				singleShots[i].start(x, y);
				break;
			}
		}
	}

	static void fireTriple(int x, int y) {
		for (int i = 0; i < 5; i++) {
			if (!tripleShots[i].active) {
				SoundManager.play(7, false);
				tripleShots[i].start(x, y);
				break;
			}
		}
	}

	static void update(GameState2 pd, int period) {
		for (int i = 0; i < 5; i++) {
			singleShots[i].update(pd, period);
		}
		for (int i = 0; i < 5; i++) {
			tripleShots[i].update(pd, period);
		}
	}
}
