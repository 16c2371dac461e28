/**
 * A FadingSprite drawn from row 1 of rightWalkFrames, with its own separate pool. Drawing and
 * update are inherited.
 */
public class StaticSprite extends FadingSprite
{
    private static Actor pool3 = null;

    protected StaticSprite()
    {
        // The constructor and obtainBlinking must both set row 1, because pooled sprites are reset
        // only by obtainBlinking.
        frameRow = 1;
        frames = AppLoader.rightWalkFrames;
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
     * Post: Blinking sprite pool reset.
     */
    static void resetAll()
    {
        pool3 = null;
    }


    /**
     * Fill the pool with the desired allocation.
     * @param count The number of sprites to preallocat.
     * @post Pool filled.
     */
    static void fillPool( int count )
    {
        pool3 = null;
        for( int i = 0; i < count; i++ )
        {
            Actor a = new StaticSprite();
            a.parent = pool3;
            pool3 = a;
        }
    }


    /**
     * Return a blinking sprite from the pool.
     * @return A blinking sprite.
     */
    static Actor obtainBlinking()
    {
        if ( pool3 != null )
        {
            // The cast holds because pool3 receives only StaticSprite instances, through fillPool
            // and recycleStatic.
            StaticSprite a = (StaticSprite)pool3;
            pool3 = pool3.parent;
            a.parent = null;

            a.frameRow = 1;
            a.flags = 0;
            a.timer = 0;
            a.frames = AppLoader.rightWalkFrames;

            return a;
        }
        else
        {
            return new StaticSprite();
        }
    }


    /**
     * Recycle the sprite to be reused.
     * @param s The sprite to recycle.
     * @post The sprite is added to the recycle pool.
     */
    static void recycleStatic( StaticSprite s )
    {
        s.parent = pool3;
        pool3 = s;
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
        // This resolves to StaticSprite.obtainBlinking, so the sprite is taken from pool3.
        StaticSprite spr = (StaticSprite)obtainBlinking();
        spr.type = s;
        spr.cellWidth = cw;
        spr.cellHeight = ch;
        spr.width = w;
        spr.prevX = w;
        spr.height = h;
        spr.prevY = h;
        spr.color = (byte)a;
        spr.flags = 0;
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
        StaticSprite a = (StaticSprite)obtainBlinking();
        a.type = type;
        a.cellWidth  = cellWidth;
        a.cellHeight = cellHeight;
        a.prevX = prevX;
        a.width = width;
        a.prevY = prevY;
        a.height = height;
        a.color = color;
        // The copy never inherits flag bit 1. idleTicks also starts at zero.
        a.flags = (flags & ~2);
        a.x = x;
        a.y = y;
        a.frames = frames;
        a.timer2 = timer2;
        a.flashOn = flashOn;
        // The copy keeps the source's frameRow, which may differ from the default of 1.
        a.frameRow = frameRow;
        a.idleTicks = 0;
        return a;
    }
}
