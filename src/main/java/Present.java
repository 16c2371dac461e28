/**
 * A Coconut drawn from row 1 of presentFrames, with its own separate pool. Drawing and
 * update are inherited.
 */
public class Present extends Coconut
{
    private static Actor pool = null;

    protected Present()
    {
        // The constructor and obtain must both set row 1, because pooled sprites are reset
        // only by obtain.
        frameRow = 1;
        frames = AppLoader.presentFrames;
    }


    /**
     * Return the type of Actor.
     * @return The logical type used for game substitution
     */
    int getType()
    {
        return 32;
    }


    /**
     * Reset to not allocated.
     * Post: Present pool reset.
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
        pool = null;
        for( int i = 0; i < count; i++ )
        {
            Actor a = new Present();
            a.parent = pool;
            pool = a;
        }
    }


    /**
     * Return a present from the pool.
     * @return A present.
     */
    static Actor obtain()
    {
        if ( pool != null )
        {
            // The cast holds because pool receives only Present instances, through fillPool
            // and recycle.
            Present a = (Present)pool;
            pool = pool.parent;
            a.parent = null;

            a.frameRow = 1;
            a.flags = 0;
            a.timer = 0;
            a.frames = AppLoader.presentFrames;

            return a;
        }
        else
        {
            return new Present();
        }
    }


    /**
     * Recycle the sprite to be reused.
     * @param s The sprite to recycle.
     * @post The sprite is added to the recycle pool.
     */
    static void recycle( Present s )
    {
        s.parent = pool;
        pool = s;
    }


    /**
     * Create a present at the desired offset.
     * @param column The offset in cells.
     * @param row The offset in cells.
     * @param cellWidth The width of a cell in pixels.
     * @param cellHeight The height of a cell in pixels.
     * @param size The size of the requested present.
     * @param color The colour.
     */
    static Actor create( int column, int row, int cellWidth, int cellHeight, int size, int color )
    {
        // This resolves to Present.obtain, so the sprite is taken from this class's pool.
        Present spr = (Present)obtain();
        spr.size = size;
        spr.cellWidth = cellWidth;
        spr.cellHeight = cellHeight;
        spr.column = column;
        spr.prevX = column;
        spr.row = row;
        spr.prevY = row;
        spr.color = (byte)color;
        spr.flags = 0;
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
        Present a = (Present)obtain();
        a.size = size;
        a.cellWidth  = cellWidth;
        a.cellHeight = cellHeight;
        a.prevX = prevX;
        a.column = column;
        a.prevY = prevY;
        a.row = row;
        a.color = color;
        // The copy never inherits flag bit 1. idleTicks also starts at zero.
        a.flags = (flags & ~2);
        a.x = x;
        a.y = y;
        a.frames = frames;
        a.blinkTimer = blinkTimer;
        a.flashOn = flashOn;
        // The copy keeps the source's frameRow, which may differ from the default of 1.
        a.frameRow = frameRow;
        a.idleTicks = 0;
        return a;
    }
}
