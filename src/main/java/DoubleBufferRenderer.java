import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Two fixed 640x480 canvases are handed out in turn by createContext.
 */
public class DoubleBufferRenderer
    extends Display
{
	public PixelCanvas buffer = null;
	private Component component = null;
	private PixelCanvas[] buffers;
	private Image image = null;
	private int index = 0;
	
	DoubleBufferRenderer(DisplayApplet applet)
    {
		buffers = new PixelCanvas[2];
        // Graphics2.create must return a PixelCanvas here, or the cast throws.
        buffers[0] = (PixelCanvas)Graphics2.create(640, 480);
        buffers[1] = (PixelCanvas)Graphics2.create(640, 480);
        this.component = applet;
        this.image = component.createImage(640, 480);
        // The same session object receives key, mouse and motion events.
        applet.addKeyListener(GameState.session);
        applet.addMouseListener(GameState.session);
        applet.addMouseMotionListener(GameState.session);
	}
	
	// Alternates between the two buffers on each call.
	Graphics2 createContext()
    {
		// index & 1 keeps alternating even after index wraps, since the maximum int is odd and the
		// minimum is even.
		PixelCanvas canvas = buffer = buffers[index & 1];
		// translate and clipRect from the last use of this buffer persist, so they are reset here.
		canvas.offsetX = 0;
		canvas.offsetY = 0;
		canvas.clipLeft = 0;
		canvas.clipTop = 0;
		canvas.clipRight = 640;
		canvas.clipBottom = 480;
		index++;
		return canvas;
	}
	
	public Graphics getScreenGraphics(DisplayApplet applet)
    {
		// Null when there is no applet or no back buffer yet.
		if (applet == null)
			return null;
		if (applet.backBuffer == null)
			return null;
		return applet.backBuffer.getGraphics();
	}
	
	/**
	 * Copies the last canvas handed out into the image and the image onto the component. Returns
	 * false while the component has no graphics.
	 */
	boolean isReady()
    {
        Graphics graphics = this.component.getGraphics();
        if (graphics == null)
            return false;
        ((BufferedImage)this.image).setRGB(0, 0, 640, 480, buffer.pixels, 0, 640);
        graphics.drawImage(this.image, 0, 0, null);
        graphics.dispose();
        return true;
    }
}
