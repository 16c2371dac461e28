/**
 * Power-up that halves the arrows for a limited time
 */
class LimitSlidesPower extends PowerUp
{
    public LimitSlidesPower(final GameState2 game)
    {
        super(game);
    }

    public void reset()
    {
        super.reset();
    }

    public int getType()
    {
        return 1024;
    }

    /**
     * Two Limit Slides power-ups never stack with each other.
     */
    public boolean canStackWith(final PowerUp power)
    {
        switch (power.getType())
        {
            case 1024:
                return false;
            default:
                return true;
        }
    }
    
    public String getTitle()
    {
        return "Limit Slides";
    }
    
    public String getDescription()
    {
        // Integer division truncates: 2500 ms left reads as 2 seconds.
        return "Half arrows for " + Integer.toString(timeLeft / 1000) + " seconds!";
    }
    
    public String getSubtitle()
    {
        return null;
    }
    
    protected void update(final int ticks)
    {
        // Recomputed on every update, so freezeRows turns off once timeLeft is no longer positive.
        game.freezeRows = (timeLeft > 0);
    }
}
