/**
 * Widget cycling a 5000 ms animation of six 32 pixel tiles using frames 1 to 6. During the first
 * 3000 ms the tiles jitter, with an amplitude that grows with time. They then rise 32 pixels over
 * 250 ms and hold until the cycle restarts.
 */
class TileWave extends Widget
{	
	int timer = 0;

	TileWave()
	{
		super(
			new Hitbox(32,216,256,64),
			null);
	}	

	void update(int delta)
	{
		//tick children
		super.update(delta);

		//increment timer
		timer += delta;
		if(timer>5000) timer -= 5000;
	}

	void draw(Graphics2 g)
	{
		if(timer<3000)
		{
			float twitchFactor = (float)timer/3000.0f;
			int frame = 1;
			for(int i=0; i<6; i++)
			{
				float twitchX = 
					SeededRandom.nextScaledFloat(4.0f*twitchFactor)-2.0f*twitchFactor;
				float twitchY =
					SeededRandom.nextScaledFloat(4.0f*twitchFactor)-2.0f*twitchFactor;
				int x0 = screenBounds.x+(int)twitchX+i*32-16;
				int y0 = screenBounds.y+(int)twitchY-16;
				g.drawImageScaled(
					AppLoader.monkeyColourFrames[frame],
					x0, y0,	x0+32, y0+32,
					0, 0, 32, 32, null);
				if(++frame>6) frame=1;
			}
		}
		else
		{
			//calculate assemble factor
			float assemble = ((float)timer-3000.0f)/250.0f;
			if(assemble>1.0f) assemble = 1.0f;

			//draw tiles
			int frame = 1;
			for(int i=0; i<6; i++)
			{
				int x0 = screenBounds.x+i*32-16;
				// For example, timer 3125 gives an assemble value of 0.5, so the tiles sit 16
				// pixels higher.
				int y0 = screenBounds.y-(int)(assemble*32.0f)-16;
				g.drawImageScaled(
					AppLoader.monkeyColourFrames[frame],
					x0, y0,	x0+32, y0+32,
					0, 0, 32, 32, null);
				if(++frame>6) frame=1;
			}
		}
	}
}
