/*
 * Decodes image bytes into a screen-compatible BufferedImage and wraps it as a Picture. createFor
 * makes a recolored copy by running a ColorMatrixFilter over every pixel of a fresh compatible
 * image. create returns null when decoding gives no usable width, so callers must check its
 * result.
 */
import java.applet.Applet;
import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

public class BufferedPicture extends Picture{
	Image image = null;
	BufferedPicture(Image i) { image = i; }
	static Picture create(byte[] data, int start, int end, boolean header, Applet applet) {
		Image image = null;
		image = Toolkit.getDefaultToolkit().createImage(data, start, end);
		Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(0, 0), "hidden");
		if(image == null) {
			return null;
		}
		// AWT reports -1 while an image's width is not yet known, so an image that is not ready
		// yet yields null here.
		if(image.getWidth(null) <= 0) {
			return null;
		}
		GraphicsConfiguration localGraphicsConfiguration = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
		BufferedImage i;
		// header selects BITMASK transparency, which keeps fully transparent pixels; otherwise the
		// compatible image is opaque.
		if(header) {
    	  i = localGraphicsConfiguration.createCompatibleImage(image.getWidth(null), image.getHeight(null), Transparency.BITMASK);
    	} else {
    		i = localGraphicsConfiguration.createCompatibleImage(image.getWidth(null), image.getHeight(null));
    	}
    	Graphics2D g2 = i.createGraphics();
    	// Src copies the source pixels, alpha included, instead of blending them over the blank
    	// target.
    	g2.setComposite(AlphaComposite.Src);
    	g2.drawImage(image, 0, 0, null);
    	g2.dispose();
    	return new BufferedPicture(i);
	}
	Picture createFor(ColorMatrixFilter f, Applet applet) {
		// The cast holds for instances built by create, which always wraps a BufferedImage.
		BufferedImage temp = (BufferedImage)image;
		BufferedImage i = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().
			    createCompatibleImage(temp.getWidth(), temp.getHeight(), temp.getColorModel().getTransparency());
    	Graphics2D g2 = i.createGraphics();
    	g2.setComposite(AlphaComposite.Src);
    	g2.drawImage(temp, 0, 0, null);
    	g2.dispose();
    	int width = i.getWidth();
    	int height = i.getHeight();
    	for(int y = 0; y < height; y++) {
    		for(int x = 0; x < width; x++) {
    			// Each pixel is replaced by the filter's result for its position and ARGB value;
    			// only the copy changes, not the source image.
    			i.setRGB(x, y, f.filterRGB(x, y, i.getRGB(x, y)));
    		}
    	}
    	return new BufferedPicture(i);
	}
}
