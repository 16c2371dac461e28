/**
 * Power-up that calls game.bounceBottom each time its one-second timer drops below zero, until
 * rowsToRemove reaches zero. It cannot stack with types 256 or 512.
 */
class RemoveRowsEffect extends PowerUp
{
	int rowsToRemove = 0;
	int timer = 1000;

	public RemoveRowsEffect(GameState2 owner)
	{
		super(owner);
	}

	public void reset()
	{
		super.reset();
		rowsToRemove = 2+(int)SeededRandom.nextScaledFloat(2.0f);
		// For example, 3 rows give a timeLeft of 3500, about half a second beyond the last
		// removal.
		timeLeft = rowsToRemove*1000+500;
		timer = 1000;
	}

	public int getType()
	{
		return 512;
	}

	public boolean canStackWith(PowerUp o)
	{
		switch(o.getType())
		{
			case 256:
			case 512:
				return false;
			default:
				return true;
		}
	}

	public String getTitle()
	{
		return (new StringBuffer()).append("Removing ").append(Integer.toString(rowsToRemove)).append(" rows").toString();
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

	protected void update(int delta)
	{
		//update timer
		if(rowsToRemove<=0) return;
		timer = timer-delta;
		if(timer<0)
		{
			timer = 1000;
			rowsToRemove--;
			game.bounceBottom();
		}
	}
}
