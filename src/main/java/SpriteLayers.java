/**
 * Static widget layers; initSprites rebuilds the backdrop at screen size and adds a non-clickable
 * bar carrying a bubble child, while initScreenLayer makes a bare backdrop.
 */
public class SpriteLayers {
	static Widget backdrop = null;
	static Widget overlay = null;
	static Widget panel = null;
	static Widget cursor = null;
	static Widget bar = null;

	/**
	 * Initializes the screen-oriented layer.
	 */
	static void initScreenLayer() {
		backdrop = new Widget(GameState.screenBounds, null);
		// The offset is a new Hitbox built from the screen bounds' fields, not the same object.
		backdrop.offset = new Hitbox(GameState.screenBounds.x, GameState.screenBounds.y, GameState.screenBounds.width, GameState.screenBounds.height);
	}

	/**
	 * Initializes application-oriented sprites.
	 */
	static void initSprites() {
		// After this only backdrop and bar are set; overlay, panel and cursor stay null.
		backdrop = null;
		overlay = null;
		panel = null;
		cursor = null;
		backdrop = new Widget((Hitbox)GameState.screenBounds.clone(), null, null);
		bar = new ClickRegion(new Hitbox(608, 0, 32, 32), AppLoader.titleFrames[2], AppLoader.titleFrames[3], new Hitbox(0, 0, 256, 48));
		bar.clickable = false;
		Widget widget = new Widget(new Hitbox(0, 0, 32, 32), AppLoader.bubbleSprite, new Hitbox(32, 0, 32, 32));
		bar.addChild(widget);
		backdrop.addChild(bar);
	}
}
