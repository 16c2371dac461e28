import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A base class used for all dynamic components of the UI.
 */
public class Widget
{
    /**
     * Counters of widgets updated and drawn in the current frame
     */
    static public int renderCount = 0;
    /**
     * Both counters restart at 1 when the backdrop itself is processed, so they count per frame
     * from that root.
     */
    static public int updateCount = 0;

   /**
    * Reset things like recently highlighted images
    */
   static void resetHighlight()
   {
    highlightKey = null;
    highlightImage = null;
   }
    
    /**
     * Creates an empty widget with the specified configuration
     * @param bounds
     */
    public Widget(final Hitbox bounds)
    {
        this.bounds = (Hitbox)bounds.clone();        
        screenBounds = new Hitbox();
    }
    
    /**
     * Creates a widget with the specified configuration
     * @param bounds
     * @param color
     */
    public Widget(final Hitbox bounds, final Color color)
    {
        this.bounds = (Hitbox)bounds.clone();                
        screenBounds = new Hitbox();
        this.color = color;
    }
    
    /**
     * Creates a widget with the specified configuration
     * @param bounds Destination rectangle - where the widget will be drawn on the screen
     * @param image Graphic drawn by the widget
     * @param src Source rectangle - which part of the graphic will be drawn
     */
    public Widget(final Hitbox bounds,
                  final Picture image,
                  final Hitbox src)
    {
        // A null bounds leaves this.bounds null. update() and hitTest() dereference it, so it must
        // be set before either runs. A widget with an image likewise needs a source rect, because
        // draw() reads sourceRect.
        if (bounds != null)
            this.bounds = (Hitbox)bounds.clone();
        
        screenBounds = new Hitbox();
        
        if (src != null)
            sourceRect = (Hitbox)src.clone();
        this.image = image;
    }
    
    /**
     * Adds a child widget to the front of the widgets list
     * @param child
     */
    void addChildFirst(final Widget child)
    {
        // Bail out if the child already has a parent assigned
        if (child.parent != null)
        {
            // Any existing parent, including this one, leaves the child untouched. Unlike
            // addChild, nothing is reordered.
            if (child.parent == this)
                return;
            
            return;
        }
        
        child.nextSibling = firstChild;
        firstChild = child;
        child.parent = this;
    }
    
    /**
     * Adds a child widget to the end of the widgets list
     * @param child
     */
    void addChild(final Widget child)
    {
        // Bail out if the child has another parent; if it is already
        // ours, move it to the end
        if (child.parent != null)
        {
            if (child.parent != this)
                return;
            
            // Already our child: it is unlinked first so it can be re-added at the end.
            removeChild(child);
        }
        
        // removeChild leaves the old link in place, so it is cleared here before appending.
        child.nextSibling = null;
        
        if (firstChild != null)
        {
            // Add to the end of list
            Widget w = firstChild;
            // Appending walks the whole sibling list, so it is linear in the number of children.
            while (w.nextSibling != null)
                w = w.nextSibling;
            
            w.nextSibling = child;
        } else
            firstChild = child;
        
        child.parent = this;
    }
    
    /**
     * Removes a child widget from the widgets list
     * @param child
     */
    void removeChild(final Widget child)
    {
        // A child that is not in this list is ignored.
        Widget w = firstChild;
        Widget prev = null;
        
        while (w != null)
        {
            if (w == child)
            {
                // Remove child from list
                if (prev != null)
                    prev.nextSibling = child.nextSibling;
                else
                    firstChild = child.nextSibling;
                
                child.parent = null;
                return;
            }
            
            prev = w;
            w = w.nextSibling;
        }        
    }
    
    /**
     * Removes this widget from the owner list of any widget.
     * Simplifies the call parent.removeChild(widget) to widget.detach().
     */
    void detach()
    {
        if (parent != null)
            parent.removeChild(this);
    }

    /**
     * Updates the widget's appearance and state.
     * Should be called only for root nodes, to propogate
     * changes to their children.
     * 
     * @param ticks Time delta (milliseconds) since last update
     */
    void update(final int ticks)
    {
        // Widgets directly on the backdrop layer are marked dirty
        if (parent == SpriteLayers.backdrop)
            dirty = true;
        
        // Count updated widgets in this frame
        if (this == SpriteLayers.backdrop)
            updateCount = 1;
        else
            updateCount++;
        
        // Recalculate position relative to desktop
        if (parent != null)
        {
            // The parent's screenBounds must already be current; the recursion below ensures this
            // by updating parents before children. A parent at (226, 64) with a child at (0, 28)
            // puts the child at (226, 92).
            screenBounds.x = parent.screenBounds.x + bounds.x;
            screenBounds.y = parent.screenBounds.y + bounds.y;
            screenBounds.width = bounds.width;
            screenBounds.height = bounds.height;
        } else
        {
            screenBounds.x = bounds.x;
            screenBounds.y = bounds.y;
            screenBounds.width = bounds.width;
            screenBounds.height = bounds.height;
        }
        
        // Hide this object if it lies completely outside of the
        // clip rectangle
        if (visible && dirty && (clipRect != null))
        {
            // Strict comparisons, so a widget that only touches the clip edge counts as outside.
            // The test only ever hides: this method never sets visible back to true;
            // updateVisibility does that, for dirty widgets only.
            if (((screenBounds.x + screenBounds.width) > clipRect.x) &&
                (screenBounds.x < (clipRect.x + clipRect.width)))
            {
                if (!(((screenBounds.y + screenBounds.height) > clipRect.y) &&
                      (screenBounds.y < (clipRect.y + clipRect.height))))
                    visible = false;
            } else
                visible = false;
        }
        
        // Children of a hidden widget are not updated, so their screenBounds stay stale.
        if (visible)
        {
            // Update children
            Widget w = firstChild;
            while (w != null)
            {
                w.update(ticks);
                w = w.nextSibling;
            }
        }        
    }
    
    /**
     * Checks if an object is partially inside a certain boundary,
     * to determine if it should be rendered at all.
     * @param rect
     */
    void updateVisibility(final Hitbox rect)
    {
        // Only dirty widgets are re-tested; the others keep their current visible flag.
        if (dirty)
        {        
            visible = true;
            
            // See if this object is partially inside a dirty rectangle,
            // and skip rendering it if not
            if (((screenBounds.x + screenBounds.width) > rect.x) &&
                    (screenBounds.x < (rect.x + rect.width)))
            {
                if (!(((screenBounds.y + screenBounds.height) > rect.y) &&
                      (screenBounds.y < (rect.y + rect.height))))
                    visible = false;
            } else
                visible = false;
        }
    }
    
    /**
     * Draws the widget onto the display.
     * @param g
     */
    void draw(final Graphics2 g)
    {
        if (visible)
        {
            if (this == SpriteLayers.backdrop)
                renderCount = 1;
            else
                renderCount++;
            
            Rectangle oldClip = null;
            
            // Adjust clip bounds, if a clip is defined
            if (offset != null)
            {
                // Clipping applies only to widgets with an offset rectangle, which is placed
                // relative to screenBounds.
                oldClip = g.getClipBounds();
                                
                g.clipRect(offset.x + screenBounds.x, offset.y + screenBounds.y,
                           offset.width, offset.height);
            }
            
            // Draw image or background color
            if (image != null)
            {
                // Check to see if the key for this image has been highlighted
                Picture drawImage = null;
                // Compared by identity, so only that exact image object is swapped for
                // highlightImage.
                if (highlightKey == image)
                    drawImage = highlightImage;
                else
                    drawImage = image;
                
                // Destination and source are given as corner pairs, not as width and height.
                g.drawImageScaled(drawImage,
                                  screenBounds.x, screenBounds.y,
                                  screenBounds.x + screenBounds.width, screenBounds.y + screenBounds.height,
                                  sourceRect.x, sourceRect.y,
                                  sourceRect.x + sourceRect.width, sourceRect.y + sourceRect.height, null);
            } else if (color != null)
            {
                g.setColor(color);
                g.fillRect(screenBounds.x, screenBounds.y,
                           screenBounds.width, screenBounds.height);
            }
            
            // Draw children
            Widget w = firstChild;
            while (w != null)
            {
                w.draw(g);
                w = w.nextSibling;
            }
            
            // Restore old clip rectangle; a null one was no clip, the whole screen
            if (oldClip != null)
                g.clipRect(oldClip.x, oldClip.y, oldClip.width, oldClip.height);
            else if (offset != null)
                g.clipRect(0, 0, 640, 480);
        }
    }

    /**
     * Performs a hit test in the widget and its child nodes.
     * 
     * If the point is somewhere within the widget, the function
     * drills down to find the most specific node in the tree that
     * matches.
     * 
     * If a child matches, the last matching child's result is
     * returned. Otherwise this widget is returned if its clickable
     * flag is false, or null if it is true.
     * 
     * @param pos Position to check, relative to the parent
     * @return The widget that was hit, or null
     */
    Widget hitTest(final Point pos)
    {
        if (!visible)
            return null;
        
        // Bounds are half-open: x must lie in [bounds.x, bounds.x + width), and the same for y.
        if ((pos.x >= bounds.x) && (pos.x < (bounds.x + bounds.width)) &&
            (pos.y >= bounds.y) && (pos.y < (bounds.y + bounds.height)))
        {
            final Point local = new Point();
            
            Widget bestChild = null;
            Widget w = firstChild;
            while (w != null)
            {
                // The point is converted to this widget's coordinates, because children's bounds
                // are relative to it.
                local.x = pos.x - bounds.x;
                local.y = pos.y - bounds.y;
                // Every child is tested, so the last match wins, which is the child drawn on top.
                Widget child = w.hitTest(local);
                if (child != null)
                    bestChild = child;
                w = w.nextSibling;
            }
            
            if (bestChild != null)
                return bestChild;
            
            if (clickable)
                return null;
            
            return this;
        }
        
        return null;
    }
    
    /**
     * Removes the transitions of this node and its children.
     * Should be called on the root node after a node with
     * transitions is added or removed.
     */
    void updateTree(final boolean reset, final boolean finalize)
    {
        // Remove all transitions that reference this object
        if (!reset)
            while (EventQueue.remove(this)) { }
                
        // Repeat for child nodes
        Widget w = firstChild;
        while (w != null)
        {
            // Children are always called with (false, false), so only the root call can skip the
            // removal or recompute the maximum time.
            w.updateTree(false, false);
            w = w.nextSibling;
        }
        
        // Recalculate the maximum time delta
        if (finalize)
            EventQueue.updateMaxTime();
    }
    
    /**
     * The parent of this widget
     */
    public Widget parent = null;
    
    /**
     * Reference to the next widget object on a linked list
     */
    public Widget nextSibling = null;
    
    /**
     * Collection of child widgets that are dependent on this one
     */
    public Widget firstChild = null;
    
    /**
     * An image drawn on the widget's face
     */
    public Picture image = null;

    /**
     * Image drawn instead of the image that equals highlightKey
     */
    public static Picture highlightImage = null;

    /**
     * Key identifying the image used to highlight
     */
    public static Picture highlightKey = null;
    
    /**
     * Fill color for the widget's background
     */
    public Color color = null;
    
    /**
     * Rectangle that delimits the on-screen region occupied by
     * the widget.
     * 
     * bounds is relative to the parent
     */
    public Hitbox bounds = null;
    
    /**
     * Rectangle that delimits the region occupied by the widget,
     * in screen coordinates.
     * Automatically set by Widget.update().
     */
    public Hitbox screenBounds = null;
    
    /**
     * Optional clip rectangle, relative to the widget's
     * screen position
     */
    public Hitbox offset = null;
    
    /**
     * Rectangle that delimits the source rectangle of the image
     */
    public Hitbox sourceRect = null;
    
    /**
     * Indicates if the widget should be rendered
     */
    public boolean visible = true;

    /**
     * If true, hit tests never return this widget itself,
     * only its children
     */
    public boolean clickable = true;
    
    /**
     * Enables the visibility tests against the clip rectangle
     */    
    public boolean dirty = false;
    
    /**
     * Rectangle that delimits on-screen bounds for the clip area
     */
    public static Hitbox clipRect = null;
}
