/*
 * Picture backed by an AWT Image plus a row-major int array of its ARGB pixels, indexed y * width
 * + x. create decodes bytes, waits for loading and rebuilds the image from the grabbed pixels.
 * createFor applies a ColorMatrixFilter as an image filter. The constructor grabs the pixels again
 * from whatever image it is given.
 */
import java.applet.Applet;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

class PixelImage extends Picture {
	Image image;
	int width;
	int height;
	int[] pixels = null;
	boolean mirrored = false;
	PixelImage(Image i) {
		image = i;
	    width = image.getWidth(null);
	    height = image.getHeight(null);
	    pixels = new int[width * height];
	    PixelGrabber pg = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
	    try {
	    	// A failed or incomplete grab leaves pixels null and the size 0x0; an interrupted grab
	    	// keeps the array and size as they are.
	    	if(!pg.grabPixels() || (pg.status() & ImageObserver.ALLBITS) == 0) {
	    		pixels = null;
	    		width = 0;
	    		height = 0;
	    	}
	    } catch(InterruptedException e) {
	    	
	    }
	}
	static Picture create(byte[] data, int start, int end, boolean header, Applet applet) {
		Image image = null;
		Image memoryImage;
		int[] pixels;
		int width;
		int height;
		try {
			image = Toolkit.getDefaultToolkit().createImage(data, start, end);
			MediaTracker mediatracker = new MediaTracker(applet);
			mediatracker.addImage(image, 1);
			// Blocks until decoding ends, so getWidth and getHeight return real values.
			mediatracker.waitForID(1);
			width = image.getWidth(applet);
			height = image.getHeight(applet);
			pixels = new int[width * height];
			PixelGrabber pg = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
			if(!pg.grabPixels() || (pg.status() & ImageObserver.ALLBITS) == 0) {
		    	return null;
			}
			// The pixels are wrapped in a memory-backed image, which the constructor then grabs
			// again.
			memoryImage = applet.createImage(new MemoryImageSource(width, height, pixels, 0, width));
		} catch(InterruptedException e) {
			return null;
		}
		PixelImage p = new PixelImage(memoryImage);
		// The header flag is kept as mirrored and carried over by createFor.
		p.mirrored = header;
		return p;
	}
	Picture createFor(ColorMatrixFilter f, Applet applet) {
		Image image;
		try {
			image = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(this.image.getSource(), f));
			MediaTracker mediatracker = new MediaTracker(applet);
			mediatracker.addImage(image, 1);
			mediatracker.waitForID(1);
		} catch(InterruptedException e) {
			return null;
		}
		PixelImage p = new PixelImage(image);
		p.mirrored = mirrored;
		return p;
	}
}
