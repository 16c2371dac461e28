/*
 * Draws a 640 by 480 loading screen with AWT, advancing its own animation on each render call.
 * Timing comes from GameState's startTime, lastTime and frameTime, which render rewrites on every
 * call, and stage drives the title slide and then the bracket slide. The body shows a title, a
 * progress bar with a percentage, a status message flanked by blinking arrows and up to two
 * sliding images. After showError it shows a fixed error text instead. progress and both images
 * are volatile, so another thread can update them while rendering runs.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

class LoadingScreen
{
	/**
	 * 0 resets timing, 1 grows leftSlide, 2 grows rightSlide, and 3 leaves both at their 250 pixel
	 * limit.
	 */
	public int stage=0;
	int scrollOffset = 0;
	int leftSlide;
	int rightSlide;
	int topSlide;
	int bottomSlide;
	char titleChars[];
	/**
	 * Zero means the title is not yet measured; render centres the text once it has font metrics
	 * from a Graphics.
	 */
	int titleX;
	int titleLength;
	char messageChars[];
	int messageX;
	int messageWidth;
	int messageLength;
	Font smallFont, mediumFont, largeFont, monoFont;
	boolean errored;
	public volatile float progress;
	public volatile Image topImage = null;
	public volatile Image bottomImage = null;

	/**
	 * Clearing messageX makes the next render re-measure and re-centre the new text.
	 */
	void setMessage(String message)
	{
		progress = 0.0f;
		messageLength = message.length();
		messageChars = new char[messageLength];
		for(int i=0; i<messageLength; i++)
			messageChars[i] = message.charAt(i);
		messageX = 0;
	}

	LoadingScreen(String title, String message)
	{
		stage=0;
		scrollOffset = 0;
		leftSlide=0;
		rightSlide=0;
		topImage=null;
		topSlide=0;
		bottomSlide=0;
		errored = false;
		titleLength = title.length();
		titleChars = new char[titleLength];
		for(int i=0; i<titleLength; i++)
			titleChars[i] = title.charAt(i);
		titleX = 0;
		setMessage(message);
		smallFont = new Font("Arial", Font.BOLD, 12);
		mediumFont = new Font("Arial", Font.BOLD, 18);
		largeFont = new Font("Arial", Font.BOLD, 24);
		monoFont = new Font("Courier", Font.BOLD, 16);
	}

	/**
	 * Only the first call swaps the message, which also resets progress to 0.
	 */
	void showError()
	{
		if(!errored)
		{
			errored = true;
			setMessage("Loading ERROR");
		}
	}
	
	/**
	 * Three 4 pixel squares form a chevron. facing 0 puts the middle square at x+4, pointing
	 * right; any other value mirrors it to point left.
	 */
	void drawArrowMarker(Graphics g, int x, int y, int facing)
	{
		int x0, x1;
		if(facing==0)
		{
			x0 = x;
			x1 = x+4;
		}
		else
		{
			x0 = x+4;
			x1 = x;
		}
		g.setColor(new Color(0xFF, 0xA7, 0x35));
		g.fillRect(x0, y, 4, 4);
		g.fillRect(x1, y+4, 4, 4);
		g.fillRect(x0, y+8, 4, 4);
	}

	void drawSpinner(Graphics g, double n)
	{
		// The constant converts degrees to radians. s is a depth scale: n=0 gives 175/300, about
		// 0.58, and n=180 gives 1.75, so the ellipse size varies with the angle.
		float xs = 100.0f+300.0f*(float)Math.sin(0.01745329052209854*n);
		float ys = 200.0f;
		float s = 175.0f/(200.0f+100.0f*(float)Math.cos(0.01745329052209854*n));
			  
		float x0 = 320.0f+xs*s;
		float y0 = 240.0f+ys*s;
			  
		//ellipse and its mirrored copy
		g.fillOval(
			(int)x0, (int)y0, 
			(int)(200.0f*s), 
			(int)(50.0f*s));

		// This copy is mirrored through the screen centre (320, 240).
		g.fillOval(
			(int)(640.0f-x0), 
			(int)(480.0f-y0), 
			(int)(200.0f*s), 
			(int)(50.0f*s));
	}

	/**
	 * A nonzero dir draws a bracket opening right from x, plus a line from the left edge to its
	 * middle. dir 0 mirrors it leftward, with a line to the right edge at 640.
	 */
	void drawBracket(Graphics g, int x, int y, int w, int h, int dir)
	{	
		g.setColor(new Color(0x35, 0xA7, 0xFF));
		if(dir!=0)
		{
			g.fillRect(x, y, w, 2);
			g.fillRect(x, y, 2, h);
			g.fillRect(x, y+h-1, w, 2);
			if(x>0) g.fillRect(0, y+(h>>1)-1, x, 2);
		}
		else
		{
			g.fillRect(x-w, y, w, 2);
			g.fillRect(x-1, y, 2, h);
			g.fillRect(x-w, y+h-1, w, 2);
			if(x<640) g.fillRect(x, y+(h>>1)-1, 640-x, 2);
		}
	}

	void render(Graphics g)
	{
		//set up fonts at runtime
		if(titleX==0)
		{
			g.setFont(largeFont);			
			titleX =
				320-
				(g.getFontMetrics().charsWidth(
					titleChars, 0, titleLength)>>1);
		}
		if(messageX==0)
		{
			g.setFont(mediumFont);
			messageWidth = 
				g.getFontMetrics().charsWidth(
					messageChars, 0, messageLength);
			messageX =
				320-
				(messageWidth>>1);
		}
		
		//update time
		GameState.lastTime = GameState.startTime;
		// frameTime becomes the milliseconds since the previous render.
		GameState.frameTime = System.currentTimeMillis()-GameState.startTime;
		GameState.startTime = System.currentTimeMillis();

		//update
		switch(stage)
		{
		case 0:
			// The first frame resets the clock so that it counts zero elapsed time.
			GameState.lastTime = GameState.startTime=System.currentTimeMillis();
			GameState.frameTime = 0;
			stage=1;
			//fall through
		case 1:
			// frameTime*200>>9 is about 0.39 pixel per ms; for example, 16 ms gives 3200>>9 = 6,
			// so reaching 250 takes roughly 640 ms.
			leftSlide += ((GameState.frameTime*200)>>9);
			if(leftSlide>250)
			{
				leftSlide=250;
				stage=2;
			}
			break;

		case 2:
			rightSlide += ((GameState.frameTime*200)>>9);
			if(rightSlide>250)
			{
				rightSlide=250;
				stage=3;
			}
			break;
		}

		//gray background
		g.setColor(new Color(0xC0, 0xC0, 0xC0));
		g.fillRect(0,0,640,480);

		//spinner
		g.setColor(new Color(0xC5, 0xC5, 0xC5));
		
		int gm = 
			(int)(360-
			((((GameState.startTime)&1023)*360)>>10));

		// The angle runs from 0 to 89 over each 2048 ms. Because the eight ellipses are spaced 45
		// degrees apart, the wrap from 89 back to 0 leaves the pattern almost unchanged.
		double ym = 
			(float)((((GameState.startTime)&2047)*360)>>13);
		
		g.setColor(new Color(0xBA, 0xBA, 0xBA));
		drawSpinner(g, ym);
		drawSpinner(g, ym+45);
		drawSpinner(g, ym+90);
		drawSpinner(g, ym+135);
		drawSpinner(g, ym+180);
		drawSpinner(g, ym+225);
		drawSpinner(g, ym+270);
		drawSpinner(g, ym+315);

		//progress bar
		int v = 192-((192*leftSlide)/250);
		
		// v fades from gray 192 to black as leftSlide goes from 0 to 250; for example, 125 gives
		// 96.
		if(!errored)
		{
			g.setColor(new Color(v,v,v));
			g.setFont(largeFont);
			g.drawChars(titleChars, 0, titleLength, titleX, leftSlide-50);
		
			g.setColor(new Color(v,v,v));
			g.drawRect(
				214, 
				222, 
				208, 
				16);

			g.setColor(new Color(0xFF, 0xA7, 0x35));
			// The width assumes progress lies between 0 and 1.
			g.fillRect(
				215, 
				223, 
				(int)(207.0f*progress), 
				15);

			//percentage
			g.setColor(new Color(v,v,v));
			g.setFont(smallFont);
			String s = new String((new StringBuffer()).append((int)(progress*100.0f)).append("%").toString());
			g.drawString(
				s,
				320-(g.getFontMetrics().stringWidth(s)>>1), 
				236);

			//text status
			g.setColor(new Color(v,v,v));
			g.setFont(mediumFont);
			g.drawChars(messageChars, 0, messageLength, messageX, 480+33-leftSlide);
			// k flips every 512 ms, swapping the facing of both arrows.
			int k = (int)((GameState.startTime>>9)&1);			
			drawArrowMarker(
				g, 
				messageX-16-250+leftSlide, 
				480-230, k);
			drawArrowMarker(
				g,
				messageX+messageWidth+8+250-leftSlide, 
				480-230, 1-k);

			//top image
			if(topImage!=null)
			{
				// The image slides down at the same rate as leftSlide and stops at y = 28 when
				// topSlide reaches 250.
				if(topSlide<250) 
					topSlide += ((GameState.frameTime*200)>>9);
				if(topSlide>=250) 
					topSlide=250;
				g.drawImage(topImage, 
					320-93, -222+topSlide, null);
			}

			//bottom image
			if(bottomImage!=null)
			{
				int ox = 493;
				// The image enters from the right, with x going from 743 to 493.
				if(bottomSlide<250) bottomSlide += ((GameState.frameTime*200)>>9);
				if(bottomSlide>=250) bottomSlide=250;
				g.drawImage(bottomImage, 
					ox+250-bottomSlide, 160, null);
			}
		}
		else
		{
			g.setColor(new Color(v,v,v));
			g.setFont(largeFont);
			g.drawChars(titleChars, 0, titleLength, titleX, leftSlide-100);
		
			//text status
			g.setColor(new Color(v,v,v));
			g.setFont(mediumFont);
			g.drawChars(messageChars, 0, messageLength, messageX, 438-leftSlide);
			drawArrowMarker(
				g, 
				messageX-16-250+leftSlide, 
				480-480+175, 0);
			drawArrowMarker(
				g,
				messageX+messageWidth+8+250-leftSlide, 
				480-480+175, 1);

			//error message
			g.setColor(new Color(v, v, v));
			g.setFont(smallFont);	
			g.drawString(
				"There has been an error connecting to the server.",
				180, 480-480+200+20);
			g.drawString(
				"Either you have lost your Internet connection,",
				190, 480-480+200+45);
			g.drawString(
				"or our server is down for maintenance.",
				210, 480-480+200+60);
			g.drawString(
				"Please try again later.",
				260, 480-480+200+85);
		}
		//title
		g.setColor(new Color(v,v,v));
		g.setFont(smallFont);	
		g.drawString(
			"For more great games visit:",
			leftSlide-10, 350);

		g.setFont(monoFont);	
		g.drawString(
			"www.gamestudio.example",
			leftSlide-30, 370);
		drawBracket(g, -50+rightSlide, 335, 14, 40, 1);
		drawBracket(g, 640-(-50+rightSlide), 335, 14, 40, 0);

		//subtitle
		g.setColor(Colors.white);
		g.setFont(smallFont);	
		g.drawString(
			"(c)2003-2006, Example Studio",
			rightSlide-230, 16);
		drawBracket(g, -237+rightSlide, 2, 8, 20, 1);
		// The right bracket moves at twice the rate and reaches x = 205 when rightSlide is 250.
		drawBracket(g, 705-(rightSlide<<1), 2, 8, 20, 0);
	}
}
