/*
 * Widget whose look depends on whether the pointer position in GameState.session lies inside its
 * screen bounds. Before the base draw it swaps single images, image pairs or colors.
 */
import java.awt.Color;

public class ClickRegion extends Widget {
	Color idleColor = null;
	Color hoverColor = null;
	Picture hoverImage = null;
	Picture clickImage = null;
	boolean swapOnHover = false;
	boolean swapOnClick = false;
	public ClickRegion(Hitbox n, Picture hoverImage, Picture clickImage, Hitbox crop) {
		super(n, hoverImage, crop);
		this.hoverImage = hoverImage;
		this.clickImage = clickImage;
		if(crop == null) {
			image = null;
		}
	}
	void draw(Graphics2 g) {
		// Half-open test: a point at x == screenBounds.x + screenBounds.width counts as outside.
		if(GameState.session.screenPos.x >= screenBounds.x && GameState.session.screenPos.x < screenBounds.x + screenBounds.width && GameState.session.screenPos.y >= screenBounds.y && GameState.session.screenPos.y < screenBounds.y + screenBounds.height ) {
			if(clickImage != null && sourceRect == null) {
				highlightKey = hoverImage;
				highlightImage = clickImage;
			} else if(sourceRect != null) {
				image = clickImage;
			} else if(hoverColor != null){
				color = hoverColor;
			}
		} else {
			// Outside the region, swapOnHover keeps the same pairing as hovering and swapOnClick
			// reverses it; swapOnHover wins when both are set.
			if(clickImage != null && sourceRect == null && swapOnHover) {
				highlightKey = hoverImage;
				highlightImage = clickImage;
			} else if(clickImage != null && sourceRect == null && swapOnClick) {
				highlightKey = clickImage;
				highlightImage = hoverImage;
			} else if(sourceRect != null) {
				image = hoverImage;
			} else if(idleColor != null){
				color = idleColor;
			}
		}
		super.draw(g);
		// The pair is cleared after drawing so it affects only this call, while image and color
		// changes persist.
		highlightKey = null;
		highlightImage = null;
	}
	
}
