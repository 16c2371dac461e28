import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

public abstract class Graphics2 {
	/**
	 * legacyMode starts true and only ConsoleBanner.printBanner clears it, so printBanner must run
	 * first for GraphicsWrapper to be chosen.
	 */
	static Graphics2 create(int initialWidth,int initialHeight) {
		if(ConsoleBanner.legacyMode) {
			return new PixelCanvas(initialWidth,initialHeight);
		}
		else {
			return new GraphicsWrapper(initialWidth,initialHeight);
		}
	}
	abstract boolean drawImage (Picture img, int x, int y, int width, int height, ImageObserver observer);
	/** Draws a region of an image to the back buffer and scales the image to the destination rectangle.
	*/
	abstract boolean drawImageScaled (Picture img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer);

		//************* graphics functions ********************
	abstract void setColor(Color color);
	abstract void fillRect(int x, int y, int w, int h);
	abstract void translate(int x, int y);
	abstract Rectangle getClipBounds();
	abstract void clipRect(int x, int y, int w, int h);
	
}
