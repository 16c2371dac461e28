import java.awt.Graphics;

/**
 * Interface for classes that provide the interface for
 * the screen buffering mechanism
 */
public abstract class Display
{
    /**
     * Creates the appropriate display class for the
     * specified Applet instance
     */
    static Display create(final DisplayApplet applet)
    {
        // legacyMode selects DoubleBufferRenderer; otherwise DoubleBuffer is used.
        if (ConsoleBanner.legacyMode)
            return new DoubleBufferRenderer(applet);
        else
            return new DoubleBuffer(applet);
    }
    
    /**
     * Gets an instance of the Graphics2 drawing class,
     * to paint on the graphics
     */
    abstract Graphics2 createContext();

    /**
     * Returns whether the buffer is ready to use
     * @return Whether the buffer is ready to use
     */
    abstract boolean isReady();
    
    /**
     * Gets a reference to the screen graphics used
     * to flush the render buffer to the display
     * @param applet
     * 
     * @return Screen graphics context
     */
    abstract Graphics getScreenGraphics(final DisplayApplet applet);
    
    /**
     * Indicates whether this display class performs
     * its own screen buffering.
     * 
     * @return True if the buffering is performed by the display class itself; false if it is performed by the application.
     */
    boolean usesNativeBuffer()
    {
        // By default the application does the buffering; subclasses that buffer natively override
        // this.
        return false;
    }
}
