/*
 * Double-buffered display: drawing goes into one of two 640x480 off-screen images. isReady copies
 * that image onto the applet and advances to the other buffer for the next frame.
 */
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

public class DoubleBuffer extends Display{
	private GraphicsWrapper backBuffer = null;
	private Component target = null;
	private Image[] buffers;
	private int frameIndex = 0;
	DoubleBuffer(DisplayApplet c) {
		backBuffer = new GraphicsWrapper(640, 480);
		buffers = new Image[2];
		buffers[0] = c.createImage(640, 480);
		buffers[1] = c.createImage(640, 480);
		target = c;
		// Listeners come from GameState.session as it is at construction; a session set later is
		// not registered here.
		c.addKeyListener(GameState.session);
		c.addMouseListener(GameState.session);
		c.addMouseMotionListener(GameState.session);
	}
	Graphics2 createContext() {
		// frameIndex & 1 alternates between the two 640x480 buffers. The last context is released.
		if(backBuffer.graphics != null) {
			backBuffer.graphics.dispose();
		}
		backBuffer.graphics = buffers[frameIndex & 1].getGraphics();
		return backBuffer;
	}
	/**
	 * Returns the raw Graphics of the same buffer createContext uses; the argument is not read.
	 */
	Graphics getScreenGraphics(DisplayApplet c) {
		if(backBuffer.graphics != null) {
			backBuffer.graphics.dispose();
		}
		backBuffer.graphics = buffers[frameIndex & 1].getGraphics();
		return backBuffer.graphics;
	}
	boolean isReady() {
		Graphics graphics = target.getGraphics();
		// With no screen graphics (component not yet displayable) there is no copy and no buffer
		// switch.
		if(graphics == null) {
			return false;
		}
		graphics.drawImage(buffers[frameIndex & 1], 0, 0, null);
		graphics.dispose();
		frameIndex++;
		return true;
	}
	boolean usesNativeBuffer() {
		return false;
	}
}
