/**
 * Shares Monkey's movement and flash timing but keeps its own pool, frame sheet and
 * row-based drawing.
 */
public class Coconut extends Monkey
{
    /**
     * Free sprites form a stack linked through parent. This pool is separate from the
     * Monkey pool.
     */
    private static Actor pool = null;

     // Current frame row
    int frameRow = 0;

    protected Coconut()
    {
        frames = AppLoader.coconutFrames;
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
     * Post: Coconut pool reset.
     */
    static void resetAll()
    {
        pool = null;
    }


    /**
     * Fill the pool with the desired allocation.
     * @param count The number of sprites to preallocat.
     * @post Pool filled.
     */
    static void fillPool( int count )
    {
        // Any sprites already pooled are discarded, not added to.
        pool = null;
        for( int i = 0; i < count; i++ )
        {
            Actor a = new Coconut();
            a.parent = pool;
            pool = a;
        }
    }


    /**
     * Return a coconut from the pool.
     * @return A coconut.
     */
    static Actor obtain()
    {
        if ( pool != null )
        {
            // The cast holds because only Coconut instances are ever pushed here, through
            // fillPool and recycle.
            Coconut a = (Coconut)pool;
            pool = pool.parent;
            // Clearing the link stops a handed-out sprite from still pointing into the free stack.
            a.parent = null;

            // Only per-use state is reset here. size, cell sizes and positions come from
            // create or copy.
            a.frameRow = 0;
            a.flags = 0;
            a.timer = 0;
            a.frames = AppLoader.coconutFrames;

            return a;
        }
        else
        {
            return new Coconut();
        }
    }


    /**
     * Recycle the sprite to be reused.
     * @param s The sprite to recycle.
     * @post The sprite is added to the recycle pool.
     */
    static void recycle( Coconut s )
    {
        s.parent = pool;
        pool = s;
    }


    /**
     * Create a coconut at the desired offset.
     * @param column The offset in cells.
     * @param row The offset in cells.
     * @param cellWidth The width of a cell in pixels.
     * @param cellHeight The height of a cell in pixels.
     * @param size The size of the requested coconut.
     * @param color The colour.
     */
    static Actor create( int column, int row, int cellWidth, int cellHeight, int size, int color )
    {
        // This static call resolves to Coconut.obtain, so the sprite comes from this pool
        // and not from the base pool.
        Coconut spr = (Coconut)obtain();
        spr.size = size;
        spr.cellWidth = cellWidth;
        spr.cellHeight = cellHeight;
        spr.column = column;
        spr.prevX = column;
        spr.row = row;
        spr.prevY = row;
        spr.color = (byte)color;
        spr.flags = 0;
        // A random start of 0 to 5000 ms staggers when each sprite's flash first fires.
        spr.blinkTimer = (int)SeededRandom.nextScaledFloat( 5000 );
        spr.flashOn = false;
        return spr;
    }


    /**
     * Return a copy of this actor.
     * @return A copy of the desired actor.
     */
    Actor copy()
    {
        Coconut a = (Coconut)obtain();
        a.size = size;
        a.cellWidth  = cellWidth;
        a.cellHeight = cellHeight;
        a.prevX = prevX;
        a.column = column;
        a.prevY = prevY;
        a.row = row;
        a.color = color;
        // The copy never inherits flag bit 1.
        a.flags = (flags & ~2);
        a.x = x;
        a.y = y;
        a.frames = frames;
        a.blinkTimer = blinkTimer;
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
        // This undoes any flash that Monkey.update just switched on.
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
            // The sprite shrinks towards its centre as the timer falls. For example, size 32 with
            // timer 125 gives softness 0.5 and inv 8, so it draws at 16x16. At timer 0 the size is
            // 0.
            int inv = (int)((size - (size*softness)) * 0.5f  );
            g.drawImageScaled( frames[ color ], px + inv, py + inv,
                               px + size - inv, py + size - inv, u2, v2, u2+32, v2+32, null );
        }
        else
        {
            int u2 = 0;
            int v2 = 32*frameRow;
            g.drawImageScaled( frames[ color ], px, py, px + size, py + size, u2, v2, u2+32, v2+32, null );
        }
    }
}
