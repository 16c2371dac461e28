/**
 * Power-up reported as type 268435456 that refuses to stack with another of the same type.
 * activate() clears the base state, converts its seconds argument to milliseconds and picks its
 * icon cell; every update() writes whether time remains into game.gameOver.
 */
class UmbrellaPower extends PowerUp
{
    public UmbrellaPower(final GameState2 game)
    {
        super(game);
    }

    public void reset()
    {
        super.reset();
    }

    public void activate(final int time)
    {
        super.reset();
                
        // Seconds become milliseconds: activate(15) sets 15000, and getSubtitle then shows for 15
        // seconds.
        timeLeft = time * 1000;
        displayTime = 0;
        
        icon = AppLoader.itemSprite;
        // The icon is the 64 x 64 cell at (64, 192) of itemSprite.
        iconBounds.x = 64;
        iconBounds.y = 192;
        iconBounds.width = 64;
        iconBounds.height = 64;
    }

    
    public int getType()
    {
        return 268435456;
    }

    public boolean canStackWith(final PowerUp power)
    {
        switch (power.getType())
        {
            case 268435456:
                return false;
            default:
                return true;
        }
    }
    
    public String getTitle()
    {
        return "Umbrella";
    }
    
    public String getDescription()
    {
        return "No new items will fall";
    }
    
    public String getSubtitle()
    {
        return "for " + Integer.toString(timeLeft / 1000) + " seconds";
    }

    protected void update(final int ticks)
    {
        game.gameOver = (timeLeft > 0);
    }
}
