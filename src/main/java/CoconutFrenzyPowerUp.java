/**
 * Power-up that raises the game's coconut rate and scale while its time lasts. It saves the old
 * rate when it starts, puts it back once timeLeft runs out, and refuses to stack with another of
 * its own type.
 */
class CoconutFrenzyPowerUp extends PowerUp
{
	float savedValue = 0.0f;

    public CoconutFrenzyPowerUp( GameState2 game)
    {
        super( game );
    }

    public void reset()
    {
        super.reset();
    }

    public int getType()
    {
        return 64;
    }

    public boolean canStackWith(PowerUp other)
    {
        switch( other.getType() )
        {
            case 64:
                return false;

            default:
                return true;

        }
    }

    public String getTitle()
    {
        return "Coconut Frenzy";
    }

    public String getDescription()
    {
        return "Extra coconuts for "+ Integer.toString( timeLeft/1000 ) + " seconds";
    }

    public String getSubtitle()
    {
        return null;
    }

    protected void onStart()
    {
		savedValue = game.coconutRate;
		game.fillColumns();
    }

    protected void update( int delta )
    {
        // Both values are rewritten on every update while time remains, so any other write to them
        // is overridden until it expires.
        if( timeLeft > 0 )
        {
        	game.coconutRate = 0.2f;
        	game.coconutScale = 2.0f;
        }
        else
        {
        	game.coconutRate = savedValue;
        	game.coconutScale = 1.0f;
        }
    }
}
