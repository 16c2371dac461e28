/*
 * Draws the widget and its children only while the session's screen position lies inside its
 * screen bounds; otherwise nothing is drawn.
 */
import java.awt.Color;

public class ClickableComponent extends Widget {
	boolean pressed = false;
	boolean toggled = false;

	public ClickableComponent(Hitbox bounds,Color col) {
		super(bounds, col);
	}
	public ClickableComponent(Hitbox bounds,Picture img,Hitbox source) {
		super(bounds, img, source);
	}
	void draw(Graphics2 g) {
		//if mouse is not in this component, dont draw (or its children)
		if(GameState.session.screenPos.x < this.screenBounds.x || GameState.session.screenPos.x >= this.screenBounds.x + this.screenBounds.width)
			return;
		// Bounds are half-open: with x 10 and width 20, positions 10 to 29 draw and 30 does not.
		if(GameState.session.screenPos.y < this.screenBounds.y || GameState.session.screenPos.y >= this.screenBounds.y + this.screenBounds.height)
			return;
		super.draw(g);
	}
}
