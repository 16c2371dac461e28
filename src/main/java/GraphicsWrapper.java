/*
 * Implements Graphics2 drawing by forwarding to the java.awt.Graphics held in graphics, which must
 * be assigned before any call; pictures must be BufferedPicture instances.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

class GraphicsWrapper extends Graphics2
{
	Graphics graphics = null;
		
	GraphicsWrapper(int width, int height)
	{
	}
	
	boolean drawImage(Picture img, int x, int y, int w, int h, ImageObserver obs)
	{
		return graphics.drawImage(
			((BufferedPicture)img).image, x, y, w, h, obs);
	}
	boolean drawImageScaled(Picture img, int dx0, int  dy0, int dx1, int dy1,
		    				int sx0, int sy0, int sx1, int sy1, ImageObserver obs)
	{
		return graphics.drawImage(
			((BufferedPicture)img).image, dx0,dy0,dx1,dy1,sx0,sy0,sx1,sy1, obs);
	}

	void setColor(Color c)
	{
		graphics.setColor(c);
	}

	void fillRect(int x, int y, int w, int h)
	{
		graphics.fillRect(x, y, w, h);
	}
	
	void translate(int x, int y)
	{
		graphics.translate(x, y);
	}
	
	Rectangle getClipBounds()
	{
		return graphics.getClipBounds();
	}
	
	/**
	 * Replaces the clip with this rectangle through setClip, instead of intersecting it with the
	 * current clip.
	 */
	void clipRect(int x, int y, int w, int h)
	{
		graphics.setClip(x, y, w, h);
	}
}
