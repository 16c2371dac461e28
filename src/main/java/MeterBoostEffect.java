/**
 * Power-up that restarts a 50 ms tick each time its timer runs below zero. Each tick uses up one
 * boostLevel and, while game.remaining is positive, adds one to remaining and lifts totalTarget to
 * match. It cannot stack with types 4096 or 8192.
 */
class MeterBoostEffect extends PowerUp
{
	int boostLevel = 0;
	int timer = 1000;

	public MeterBoostEffect(GameState2 owner)
	{
		super(owner);
	}

	public void reset()
	{
		super.reset();
		// For example, levelIndex 8 gives 20+5*6 = 50 ticks and a timeLeft of 3000.
		boostLevel = 20+5*(game.levelIndex-game.levelIndex/4);
		timeLeft = boostLevel*50+500;
		timer = 50;
	}

	public int getType()
	{
		return 4096;
	}

	public boolean canStackWith(PowerUp o)
	{
		switch(o.getType())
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
		return "Monkey Meter Increasing";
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
		if(boostLevel<=0) return;
		timer = timer-delta;
		if(timer<0)
		{
			timer = 50;
			boostLevel--;
			if(game.remaining>0)
			{
				game.remaining++;
				if(game.remaining>game.totalTarget)
					game.totalTarget=game.remaining;
			}
		}
	}
}
