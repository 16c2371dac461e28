/**
 * An actor that moves from cell (prevX, prevY) to cell (column, row). It flashes
 * briefly at random intervals, and free instances are kept in a pool.
 */
public class Monkey extends Actor
{
    /**
     * Free sprites form a stack linked through parent. Subclasses keep separate pools.
     */
    private static Actor pool = null;

     // The second animration timer
    int blinkTimer;
    boolean flashOn = false;

    protected Monkey()
    {
        frames = AppLoader.monkeyColourFrames;
    }


    /**
     * Return the type of Actor.
     * @return The logical type used for game substitution
     */
    int getType()
    {
        return 1;
    }


    /**
     * Reset to not allocated.
     * Post: Monkey pool reset.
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
            Actor a = new Monkey();
            a.parent = pool;
            pool = a;
        }
    }


    /**
     * Return a monkey from the pool.
     * @return A monkey.
     */
    static Actor obtain()
    {
        if ( pool != null )
        {
            Actor a = pool;
            pool = pool.parent;
            a.parent = null;

            // Only flags, timer and frames are reset here. create or copy sets the rest.
            a.flags = 0;
            a.timer = 0;
            a.frames = AppLoader.monkeyColourFrames;

            return a;
        }
        else
        {
            return new Monkey();
        }
    }


    /**
     * Recycle the sprite to be reused.
     * @param s The sprite to recycle.
     * @post The sprite is added to the recycle pool.
     */
    static void recycle( Monkey s )
    {
        s.parent = pool;
        pool = s;
    }


    /**
     * Create a monkey at the desired offset.
     * @param column The offset in cells.
     * @param row The offset in cells.
     * @param cellWidth The width of a cell in pixels.
     * @param cellHeight The height of a cell in pixels.
     * @param size The size of the requested monkey.
     * @param color The colour.
     */
    static Actor create( int column, int row, int cellWidth, int cellHeight, int size, int color )
    {
        Monkey spr = (Monkey)obtain();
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
        Monkey a = (Monkey)obtain();
        a.size = size;
        a.cellWidth  = cellWidth;
        a.cellHeight = cellHeight;
        a.prevX = prevX;
        a.column = column;
        a.prevY = prevY;
        a.row = row;
        a.color = color;
        // Bit 1 is dropped from the copy's flags.
        a.flags = (flags & ~2);
        a.x = x;
        a.y = y;
        a.frames = frames;
        a.blinkTimer = blinkTimer;
        a.flashOn = flashOn;
        a.idleTicks = 0;
        return a;
    }


    /**
     * Draw the Actor in a situation where sprites don't overlap.
     * @param g The graphics context to use for drawing
     * @post Actor rendered to screen.
     */
    public void draw( Graphics2 g )
    {
        if ( !active ) return;

        int px = (int)(x*cellWidth);
        int py = (int)(y*cellHeight);

        int u = 0;
        int v = 0;

        if (( flags&8 ) != 0 )
        {
            int steps = 5;
            float softness = timer / 250.0f;
            softness = 1.0f - softness;

            // The frame column comes from the timer. Timer 250 gives column 2 and timer 0 gives
            // column 6, which is 4.999 truncated to 4, plus 2.
            int frame = (int)(softness*(steps-0.001f)) + 2;
            int inv = (int)((size - (size*frame)) * 0.5f  );
            int u2 = frame * 32;
            int v2 = 0;
            // The local frame picks the column, while color picks the image.
            g.drawImageScaled( frames[ this.color ], px, py, px + size, py + size, u2, v2, u2+32, v2+32, null );
        }
        else
        {
            int u2 = 0;
            int v2 = 0;
            // While flashing, the sprite draws from the second 32-pixel column.
            if ( flashOn ) u2 += 32;
            g.drawImageScaled( frames[ color ], px, py, px + size, py + size, u2, v2, u2+32, v2+32, null );
        }
    }


    /**
     * Update the animation.
     * @param delta The delta tick time since last update.
     * @return The current flags set for the actor.
     * @post Actor position and animation updated
     */
    public int update( int delta )
    {
        // Progress gains 0.01 per millisecond, so a move takes 100 ms. It is capped at 1.
        progress += ( delta*0.01f );
        if ( progress > 1.0f ) progress = 1.0f;

        blinkTimer -= delta;
        // The flash stays on for 250 ms, then off for 4000 to 9000 ms.
        if ( blinkTimer <= 0 )
        {
            if ( flashOn )
            {
                flashOn = false;
                blinkTimer = 4000 + (int)SeededRandom.nextScaledFloat( 5000 );
            }
            else
            {
                flashOn = true;
                blinkTimer = 250;
            }
        }

        x = prevX + (column-prevX)*progress;
        y = prevY + (row-prevY)*progress;

        // On arrival, the position is truncated to whole cells and becomes both the start and the
        // target.
        if ( progress >= 1.0f )
        {
            progress = 0.0f;

            int newX = (int)x;
            int newY = (int)y;

            if( ( flags&1 ) != 0 )
            {
                // With bit 1 set, landing on column 0, row 0 or column 9 sets bit 4.
                if ( newX == 0 || newY == 0 || newX == 9 )
                {
                    flags |= 4;
                }
            }

            column = newX;
            prevX = newX;
            row = newY;
            prevY = newY;

            // Bits 1 and 2 are cleared on arrival. This return skips the bit-8 countdown and the
            // idleTicks reset for this frame.
            flags &= ~3;
            return flags;
        }
        else
        {
            if (( flags&8 ) != 0 )
            {
                // With bit 8, the timer counts down to zero, is clamped there, and then sets bit
                // 4.
                timer -= delta;
                if ( timer <= 0 )
                {
                    timer = 0;
                    flags |= 4;
                }
            }
        }

        idleTicks = 0;
        return flags;
    }
}
