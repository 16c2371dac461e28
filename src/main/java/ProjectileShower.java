/**
 * Power-up that drops pieces into random board columns at a fixed interval while it lasts.
 * bitMasks holds the single-bit piece types it may drop and bitCount says how many are in use, and
 * update picks one of them at random each interval. reset sets up a 15-second shower of one random
 * type paced by difficulty, while configure takes an explicit type mask, rate, duration and label
 * setting.
 */
class ProjectileShower extends PowerUp
{
    int bitCount = 0;
    int[] bitMasks = new int[ 8 ];
    int interval = 0;
    int elapsed = 0;
    boolean active2 = false;
    boolean labelVisible = true;

    public ProjectileShower( GameState2 game)
    {
        super( game );
    }

    public void reset()
    {
        super.reset();
        timeLeft = 15000;

        // Difficulty 1 (Easy) drops one item per second. Any other mode drops one every 500 ms.
        if ( game.difficulty == 1 )
        {
            interval = 1000;
        }
        else
        {
            interval = 500;
        }

        elapsed = 0;
        bitCount = 1;

        int m = (int)SeededRandom.nextScaledFloat( 3.0f );
        if ( m == 0 )
        {
            bitMasks[ 0 ] = 1;
        }
        else if ( m == 1 )
        {
            bitMasks[ 0 ] =  2;
        }
        else
        {
            bitMasks[ 0 ] =  4;
        }

        active2 = false;
        labelVisible = true;
    }

    public void configure( int mask, int rate, int duration, boolean showLabel )
    {
        super.reset();
        this.timeLeft = duration;
        // rate is drops per second and must be nonzero, since 1000 / 0 throws ArithmeticException.
        // For example, rate 4 gives 250 ms.
        interval = 1000 / rate;
        elapsed = 0;
        bitCount = 0;
        int n = mask;
        while( n != 0 )
        {
            if( ( n & 1 ) != 0 ) bitCount++;
            n = n >> 1;
        }

        int t = 0;
        // Splits the mask into its set bits, lowest first. For example, mask 10 gives bitCount 2
        // and bitMasks 2 then 8.
        for( int i = 0; i < 31; i++ )
        {
            if( ( mask & ( 1<<i ) ) != 0 )
            {
                bitMasks[ t++ ] = mask&( 1<<i );
            }
        }

        active2 = true;
        displayTime = 0;
        labelVisible = showLabel;

        icon = AppLoader.itemSprite;
        iconBounds.x = 64;
        iconBounds.y = 128;
        iconBounds.width = 64;
        iconBounds.height = 64;
    }

    public int getType()
    {
        return 1;
    }

    public boolean canStackWith(PowerUp other)
    {
        switch( other.getType() )
        {
            case 1:
                return false;

            default:
                return true;

        }
    }

    public String getTitle()
    {
        if ( !labelVisible ) return null;

        String v = null;

        // Configured showers always say Shower, while random ones say Rain unless difficulty is 1.
        if ( active2 )
        {
            v = "Shower of ";
        }
        else
        {
            if ( game.difficulty == 1 )
            {
                v ="Shower of ";
            }
            else
            {
                v ="Rain of ";
            }
        }

        // Only the first entry names the type, so mask 10 reads Shower of Coconuts.
        if ( bitMasks[ 0 ] == 1 )
        {
            v += "Monkeys";
        }
        else if ( bitMasks[ 0 ] == 2 )
        {
            v += "Coconuts";
        }
        else if ( bitMasks[ 0 ] == 4 )
        {
            v += "Rocks";
        }
        else if ( bitMasks[ 0 ] == 8 )
        {
            v += "Bananas";
        }

        return v;
    }

    public String getDescription()
    {
        if ( !labelVisible )
        {
            return null;
        }

        return "For "+ Integer.toString( timeLeft/1000 ) + " seconds";
    }

    public String getSubtitle()
    {
        return null;
    }

    protected void update( int delta )
    {
        elapsed += delta;

        // A long delta releases several drops in one call and the remainder carries over. Because
        // the test is strictly greater, an elapsed value equal to interval waits for the next
        // update.
        while( elapsed > interval )
        {
            elapsed -= interval;

            // During game over, intervals are still consumed but nothing drops.
            if( !game.gameOver )
            {
                int z = bitMasks[ (int)SeededRandom.nextScaledFloat( bitCount ) ];

                int type = z;
                byte drop = 0;
                // Types 1 and 8 get a drop value from 1 to kindCount. Every other type gets 1.
                if ( type == 1 || type == 8 )
                {
                    drop = (byte)(int)(1+SeededRandom.nextScaledFloat( (float)game.kindCount ));
                }
                else
                {
                    drop = 1;
                }

                int n,c = 0;
                // Tries up to four random columns for one whose slot at row 1 is empty.
                for( n = 0; n < 4; n++  )
                {
                    c = (int)(1+SeededRandom.nextScaledFloat( 8.0f ));

                    if ( game.board[ c ][ 1 ] == null )
                    {
                        break;
                    }
                }
                // After four misses the drop goes into column 1 whether or not that column is
                // free.
                if ( n == 4 )
                {
                    // No free slot found; fall back to the first one
                    c = 1;
                    for( n = 1; n < 10-2; n++ )
                    {
                        c = n;
                        break;
                    }
                }

                Actor a = Actor.create( type, c, 15, 32, 26, 32, drop );

                // The actor is queued on the column before being placed at row 0 of it.
                game.queueInColumn( a, c );
                a.place( c, 0 );
            }
        }
    }
}
