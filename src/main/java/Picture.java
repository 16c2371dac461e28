import java.applet.Applet;

public abstract class Picture {
	
	static Picture create(byte buffer[], int imageOffset, int imageLength, boolean useTransparency, Applet applet) {
		// legacyMode picks PixelImage; otherwise BufferedPicture gets the same buffer slice and
		// flags.
		if (ConsoleBanner.legacyMode) {
			return PixelImage.create(buffer, imageOffset, imageLength, useTransparency, applet);
		} else {
			return BufferedPicture.create(buffer, imageOffset, imageLength, useTransparency, applet);
		}
	}
	
	/**
	 * Creates an image for the given filter.
	 * @param filter The filter instance to use.
	 * @param applet The applet.
	 */
	abstract Picture createFor(ColorMatrixFilter filter, Applet applet);
}
