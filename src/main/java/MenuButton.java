import java.awt.Color;

/**
 * Simple oscillating text label which simulates a
 * simple menu button.<br>
 * An ignore flag also prevents mouse hover over
 * affects from occurring if set to true.
 *
 */
public class MenuButton extends TextLabel {
	/** Length of one quarter of the oscillation in ms */
	int period = 100;
	/** Pixel range of the oscillations in pixels */
	int amplitude = 2*1;
	/** Counter for oscillating motion */
	int phase = 0;
	/** Set to true to override mouse hover */
	boolean forceHighlight=false;
	/** Set to true to stop the oscillation */
	boolean disabled=false;
	/** Set to true to ignore the mouse position */
	boolean mouseIgnored=false;
/**
 * Create a clickable text label at the location
 * and size given by the bounds, with the specified
 * colour, using the given font for each glyph.<br>
 * The width is overridden by the oscillating motion.
 * @param text to be displayed
 * @param font to render the glyphs
 * @param bounds display location
 * @param color to apply tint
 */
	public MenuButton(String text, BitmapFont font,
		Hitbox bounds, Color color) {
		super(text, font, bounds, color);
		// This overwrites the alignment set by TextLabel, and callers OR further bits onto this 8.
		alignFlags = 8;
	}
	/**
	 * Methd performs movement and applies effect to
	 * text properties to render to the canvas.
	 * @param time the duration of the last frame
	 */
	public void update(int time) {
		super.update(time);
		// Update animation state
		if(!disabled && (forceHighlight ||
			(!mouseIgnored && GameState.session.screenPos.x>=screenBounds.x &&
			GameState.session.screenPos.x<screenBounds.x+screenBounds.width &&
			GameState.session.screenPos.y>=screenBounds.y &&
			GameState.session.screenPos.y<screenBounds.y+screenBounds.height))) {
			// Hover uses half-open bounds: x counts from screenBounds.x up to but not including
			// x+width, and y likewise.
			phase += time;
			// Wraps phase into 0 to 4*period-1, which is 0 to 399 ms with the default period of
			// 100.
			while(phase>=4*period)
				phase -= 4*period;
			// Folds phase into a triangle wave 0→1→0→-1→0 over four periods, so maxWidth runs from
			// -2 to 2. For example, phase 150 gives 0.5 and maxWidth 1; phase 250 gives -0.5 and
			// maxWidth -1.
			float tempPhase = (float)phase/period;
			// First 2 periods
			if(tempPhase<2.0f) {
				if(tempPhase>=1.0f) {
					tempPhase = 2.0f-tempPhase;
				}
			} else { // Second 2 periods
				tempPhase -= 2.0f;
				if(tempPhase>=1.0f) {
					tempPhase = 2.0f-tempPhase;
				} // Flip either way
				tempPhase = -tempPhase;
			}
			maxWidth = (int)(tempPhase*amplitude);
		} else { // Simply revert to a default state
			// Resetting phase makes the next hover start the wave again from 0.
			maxWidth = 0;
			phase = 0;
		}
	}
}
