/**
 * Panel parked at the right edge, x = 640, holding three item slots, each with a clickable
 * overlay, plus a handle and a wandering sprite. update opens or closes it from game state, and
 * each change queues a 500 ms EventQueue tween between x 640 and 528. update also shows one slot
 * per held item, up to three, and picks each slot's sheet cell from the item number.
 */
public class SidePanel extends Widget
{
	/**
	 * Guards open and close so that only a real change queues a tween.
	 */
	boolean isOpen=false;
	Widget panels[] = new Widget[3];

	public SidePanel()
	{
		super(
			new Hitbox(640,64,128,256),
			null);

		//button 1
		panels[0] = new Widget(
			new Hitbox(36,64,64,64),
			AppLoader.itemSprite,
			new Hitbox(0,0,64,64));
		panels[0].clickable = false;
		addChild(panels[0]);

		ClickableComponent button0 = new ClickableComponent(
			new Hitbox(0,0,64,64),
			AppLoader.ropeSprite,
			new Hitbox(0,0,43,43));
		panels[0].addChild(button0);
		
		//button 2
		panels[1] = new Widget(
			new Hitbox(36,128,64,64),
			AppLoader.itemSprite,
			new Hitbox(64,0,64,64));
		panels[1].clickable = false;
		addChild(panels[1]);

		ClickableComponent button1 = new ClickableComponent(
			new Hitbox(0,0,64,64),
			AppLoader.ropeSprite,
			new Hitbox(0,0,43,43));
		panels[1].addChild(button1);

		//button 3
		panels[2] = new Widget(
			new Hitbox(36,192,64,64),
			AppLoader.itemSprite,
			new Hitbox(0,64,64,64));
		panels[2].clickable = false;
		addChild(panels[2]);

		ClickableComponent button2 = new ClickableComponent(
			new Hitbox(0,0,64,64),
			AppLoader.ropeSprite,
			new Hitbox(0,0,43,43));
		panels[2].addChild(button2);

		//add handle
		addChild(
			new Widget(
				new Hitbox(61,-32,67,128),
				AppLoader.effectFrames[2],
				new Hitbox(0,0,67,128)));

		//add wandering sprite
		addChild(
			new WanderingSprite(61,-32));
	}

	public void open()
	{
		if(isOpen)
			return;
		isOpen=true;

		//schedule tween
		int t = EventQueue.time;
		Tween n = EventQueue.obtainNode();
		n.target = (Widget)this;
		// (0&7)*64 evaluates to 0, so the tween starts at the current queue time.
		n.startTime = t+((0&7)*64);
		n.duration = 500;
		n.from.x = 640; n.from.y = 64;
		n.to.x = 640-112; n.to.y = 64;
		n.easing = 2;
		EventQueue.insert(n);
	}

	public void close()
	{
		if(!isOpen)
			return;
		isOpen=false;

		//schedule tween
		int t = EventQueue.time;
		Tween n = EventQueue.obtainNode();
		n.target = (Widget)this;
		n.startTime = t+((0&7)*64);
		n.duration = 500;
		n.from.x = 640-112; n.from.y = 64;
		n.to.x = 640; n.to.y = 64;
		n.easing = 1;
		EventQueue.insert(n);
	}

	public void update(GameState2 gameState)
	{
		//check open / close
		if(isOpen)
		{
			// && binds tighter than ||, so the panel closes when clearing outside a level end,
			// when nothing is held, or on game over. For a non-negative heldCount, the open test
			// below is the negation of this one.
			if(gameState.clearing&&
			   !gameState.levelEnding||
				gameState.heldCount==0||
				gameState.gameOver)
				close();
		}
		else
		{
			if((!gameState.clearing||
				 gameState.levelEnding)&&
				 gameState.heldCount>0&&
				!gameState.gameOver)
				open();
		}

		//set animation frames
		panels[0].visible = 
			gameState.heldCount>0;
		if(panels[0].visible)
		{
			// Items lie in a two-column sheet of 64 pixel cells; for example, item 3 maps to x 64,
			// y 64.
			panels[0].sourceRect.x = 
				gameState.heldItems[0]%2*64;
			panels[0].sourceRect.y = 
				gameState.heldItems[0]/2*64;
		}

		panels[1].visible = 
			gameState.heldCount>1;
		if(panels[1].visible)
		{
			panels[1].sourceRect.x = 
				gameState.heldItems[1]%2*64;
			panels[1].sourceRect.y = 
				gameState.heldItems[1]/2*64;
		}

		panels[2].visible = 
			gameState.heldCount>2;
		if(panels[2].visible)
		{
			panels[2].sourceRect.x = 
				gameState.heldItems[2]%2*64;
			panels[2].sourceRect.y = 
				gameState.heldItems[2]/2*64;
		}
	}
}
