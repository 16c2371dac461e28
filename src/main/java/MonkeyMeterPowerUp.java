/**
 * Power-up that lowers game.remaining by one every 50 ms for a level-dependent number of steps,
 * never going below zero. It will not stack with itself or with type 4096.
 */
class MonkeyMeterPowerUp extends PowerUp
{
    int count = 0;
    int timer = 1000;

    public MonkeyMeterPowerUp( GameState2 game)
    {
        super( game );
    }

    public void reset()
    {
        super.reset();
        // Integer division applies here. For example, levelIndex 8 gives 20 + 5*(8 - 2) = 50 steps
        // and timeLeft 3000 ms.
        count = 20 + 5*( game.levelIndex - ( game.levelIndex/4 ) );
        // The 50 ms per step matches the update tick, plus a 500 ms margin.
        this.timeLeft = 500 + ( count * 50 );
        timer = 50;
    }

    public int getType()
    {
        return 8192;
    }

    public boolean canStackWith(PowerUp other)
    {
        switch( other.getType() )
        {
            case 4096:
            case 8192:
                return false;

            default:
                return true;

        }
    }

    public String getTitle()
    {
        return "Monkey Meter Decreasing";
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
        if ( count > 0 )
        {
            timer -= delta;
            // At most one step runs per update call, even if delta spans several 50 ms ticks.
            if ( timer < 0 )
            {
                timer = 50;
                count--;

                // Steps still count down once remaining hits zero, but they change nothing.
                if ( game.remaining > 0 )
                {
                    game.remaining--;
                }
            }
        }
    }
}
