/**
 * Shares BlinkingSprite's movement and flash timing but keeps its own pool, frame sheet and
 * row-based drawing.
 */
public class FadingSprite extends BlinkingSprite
{
    /**
     * Free sprites form a stack linked through parent. This pool is separate from the
     * BlinkingSprite pool.
     */
    private static Actor pool2 = null;

     // Current frame row
    int frameRow = 0;

    protected FadingSprite()
    {
        frames = AppLoader.climbFrames;
    }


    /**
     * Return the type of Actor.
     * @return The logical type used for game substitution
     */
    int getType()
    {
        return 2;
    }


    /**
     * Reset to not allocated.
     * Post: Blinking sprite pool reset.
     */
    static void resetAll()
    {
        pool2 = null;
    }


    /**
     * Fill the pool with the desired allocation.
     * @param count The number of sprites to preallocat.
     * @post Pool filled.
     */
    static void fillPool( int count )
    {
        // Any sprites already pooled are discarded, not added to.
        pool2 = null;
        for( int i = 0; i < count; i++ )
        {
            Actor a = new FadingSprite();
            a.parent = pool2;
            pool2 = a;
        }
    }


    /**
     * Return a blinking sprite from the pool.
     * @return A blinking sprite.
     */
    static Actor obtainBlinking()
    {
        if ( pool2 != null )
        {
            // The cast holds because only FadingSprite instances are ever pushed here, through
            // fillPool and recycleFading.
            FadingSprite a = (FadingSprite)pool2;
            pool2 = pool2.parent;
            // Clearing the link stops a handed-out sprite from still pointing into the free stack.
            a.parent = null;

            // Only per-use state is reset here. type, cell sizes and positions come from
            // createBlinking or copy.
            a.frameRow = 0;
            a.flags = 0;
            a.timer = 0;
            a.frames = AppLoader.climbFrames;

            return a;
        }
        else
        {
            return new FadingSprite();
        }
    }


    /**
     * Recycle the sprite to be reused.
     * @param s The sprite to recycle.
     * @post The sprite is added to the recycle pool.
     */
    static void recycleFading( FadingSprite s )
    {
        s.parent = pool2;
        pool2 = s;
    }


    /**
     * Create a blinking sprite at the desired offset.
     * @param w The offset in cells.
     * @param h The offset in cells.
     * @param cw The width of a cell in pixels.
     * @param ch The height of a cell in pixels.
     * @param s The size of the requested blinking sprite.
     * @param a The animation frame.
     */
    static Actor createBlinking( int w, int h, int cw, int ch, int s, int a )
    {
        // This static call resolves to FadingSprite.obtainBlinking, so the sprite comes from pool2
        // and not from the base pool.
        FadingSprite spr = (FadingSprite)obtainBlinking();
        spr.type = s;
        spr.cellWidth = cw;
        spr.cellHeight = ch;
        spr.width = w;
        spr.prevX = w;
        spr.height = h;
        spr.prevY = h;
        spr.color = (byte)a;
        spr.flags = 0;
        // A random start of 0 to 5000 ms staggers when each sprite's flash first fires.
        spr.timer2 = (int)SeededRandom.nextScaledFloat( 5000 );
        spr.flashOn = false;
        return spr;
    }


    /**
     * Return a copy of this actor.
     * @return A copy of the desired actor.
     */
    Actor copy()
    {
        FadingSprite a = (FadingSprite)obtainBlinking();
        a.type = type;
        a.cellWidth  = cellWidth;
        a.cellHeight = cellHeight;
        a.prevX = prevX;
        a.width = width;
        a.prevY = prevY;
        a.height = height;
        a.color = color;
        // The copy never inherits flag bit 1.
        a.flags = (flags & ~2);
        a.x = x;
        a.y = y;
        a.frames = frames;
        a.timer2 = timer2;
        a.flashOn = flashOn;
        a.frameRow = frameRow;
        a.idleTicks = 0;
        return a;
    }


    /**
     * Update the animation.
     * @param delta The delta tick time since last update.
     * @return The current flags set for the actor.
     * @post Actor position and animation updated
     */
    public int update( int delta )
    {
        super.update( delta  );
        // This undoes any flash that BlinkingSprite.update just switched on.
        flashOn = false;
        return flags;
    }


    /**
     * Draw the Actor in a situation where sprites don't overlap.
     * @param g The graphics context to use for drawing
     * @post Actor rendered to screen.
     */
    public void draw( Graphics2 g )
    {
        if ( !active ) return;

        // A negative frameRow hides the sprite.
        if ( frameRow < 0 ) return;

        int px = (int)(x*cellWidth);
        int py = (int)(y*cellHeight);

        int u = 0;
        int v = 0;

        if (( flags&8 ) != 0 )
        {
            int u2 = 0;
            // frameRow selects a 32-pixel-high row of the source sheet.
            int v2 = 32*frameRow;

            float softness = timer / 250.0f;// Softness of 1.0 = full, softness of zero = zero.
            // The sprite shrinks towards its centre as the timer falls. For example, type 32 with
            // timer 125 gives softness 0.5 and inv 8, so it draws at 16x16. At timer 0 the size is
            // 0.
            int inv = (int)((type - (type*softness)) * 0.5f  );
            g.drawImageScaled( frames[ color ], px + inv, py + inv,
                               px + type - inv, py + type - inv, u2, v2, u2+32, v2+32, null );
        }
        else
        {
            int u2 = 0;
            int v2 = 32*frameRow;
            g.drawImageScaled( frames[ color ], px, py, px + type, py + type, u2, v2, u2+32, v2+32, null );
        }
    }
}
