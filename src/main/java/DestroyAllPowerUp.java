/**
 * One-shot power-up that waits about a second after reset or configure, plays a sound, and then
 * either bursts every piece of one type or, when autoLevel is set, clears the majority. reset
 * picks the type at random, while configure sets the type, the autoLevel and the icon explicitly.
 */
class DestroyAllPowerUp extends PowerUp
{
    int mode = 0;
    int timer = 1500;
    int autoLevel = -1;

    public DestroyAllPowerUp( GameState2 game)
    {
        super( game );
    }

    public void reset()
    {
        super.reset();

        // m is 0, 1 or higher and maps to types 8, 2 or 4, matching the Bananas, Coconuts and
        // Rocks titles.
        int m = (int)SeededRandom.nextScaledFloat( 3 );
        if ( m == 0 )
        {
            mode = 8;
        }
        else if ( m == 1 )
        {
            mode =  2;
        }
        else
        {
            mode =  4;
        }

        timer = 1000;
        timeLeft = 1500;
        autoLevel = -1;
    }

    public void configure( int mode, int a )
    {
        autoLevel = a;
        super.reset();
        this.mode = mode;
        timer = 1000;
        timeLeft = 1500;
        displayTime = 0;

        // Only modes 2, 4 and 1 set an icon, so any other mode keeps whatever icon was there
        // before.
        if ( mode == 2 )
        {
            icon = AppLoader.itemSprite;
            iconBounds.x = 0;
            iconBounds.y = 64;
            iconBounds.width = 64;
            iconBounds.height = 64;
        }
        else if ( mode == 4 )
        {
            icon = AppLoader.itemSprite;
            iconBounds.x = 0;
            iconBounds.y = 128;
            iconBounds.width = 64;
            iconBounds.height = 64;
        }
        else if ( mode == 1 )
        {
            icon = AppLoader.itemSprite;
            iconBounds.x = 0;
            iconBounds.y = 0;
            iconBounds.width = 64;
            iconBounds.height = 64;
        }
    }

    public int getType()
    {
        return 2048;
    }

    public boolean canStackWith(PowerUp other)
    {
        switch( other.getType() )
        {
            case 2048:
                return false;

            default:
                return true;

        }
    }

    public String getTitle()
    {
        String v;

        // Any non-negative autoLevel overrides the mode in the title. Mode 1 gives just "Destroy
        // all " with no noun.
        if ( autoLevel >= 0 )
        {
            v = "AutoBanana";
        }
        else
        {
            v = "Destroy all ";
            if ( mode == 4 )
            {
                v += "Rocks";
            }
            else if ( mode == 8 )
            {
                v += "Bananas";
            }
            else if ( mode == 2 )
            {
                v += "Coconuts";
            }
        }
        return v;
    }

    public String getDescription()
    {
        return null;
    }

    public String getSubtitle()
    {
        return null;
    }

    public boolean isTimedOut()
    {
        return true;
    }


    protected void update( int delta )
    {
        timer -= delta;
        if ( timer < 0 )
        {
            SoundManager.play( 17, false );
            if ( autoLevel < 0 )
            {
                game.burstByType( mode );
            }
            else
            {
                game.clearMajority();
            }
            // Setting timer to Integer.MAX_VALUE keeps it from dropping below zero again, so the
            // burst fires once per reset or configure.
            timer = Integer.MAX_VALUE;
        }
    }
}
