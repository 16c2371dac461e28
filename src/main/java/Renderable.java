/**
 * A Renderable animates over time through update(int delta), draws itself through
 * render(Graphics2 g) and may draw an overlay on top through drawOverlay(Graphics2 g).
 */
public abstract class Renderable
{
    // The applet
    static DisplayApplet applet = null;


    /**
     * Update the tile animation with the specified delta.
     * @param delta The time since last update.
     * @post Animation data updated.
     */
    public abstract void update(int delta);


    /**
     * Render the tile into the provided bitmap.
     * @param g The Graphics2 drawing wrapper
     */
    public abstract void render(Graphics2 g);


    /**
     * Render an overlay for this tile if necessary.
     * @param g The Graphics2 drawing wrapper
     */
    public abstract void drawOverlay(Graphics2 g);
}
