/**
 * Plays looping sprite animations from fixed step tables and can glide to a grid position. Each
 * table holds four-value steps (sprite frame, two effect frames, duration in ms) plus one trailing
 * value naming the next table; a negative trailing value repeats the current table. update adds
 * elapsed time, and once a step's duration is exceeded, advanceFrame moves to the next step or,
 * past the last step, loads the following table through setSequence and loadFrames. applyFrame
 * pushes each step to the sprite and, when present, the effect. The constructor picks its child
 * widgets by flags, and scheduleStart queues a 500 ms tween from the start position to the grid
 * position.
 */
public class AnimatedActor extends Widget
{
	//sequences are composed of sets of four numbers:
	//sprite frame, two effect frame values, duration millis;
	//the final value is the sequence that follows (negative repeats this one)

	//jump
	static final int[] jumpSeq=  {0,0,0,2000, 1,0,0,1000, 
								  0,0,0,3000, 1,0,0,2000,
								  0,0,0,4000, 1,0,0,1500, -1};

	//walk
	static final int[] walkSeq = {1,0,0,200, 1,1,0,200,	1,2,1,200, 1,2,2,200,
								  0,2,2,200, 0,2,2,200, 1,2,2,200, 1,2,2,200,
								  0,1,2,200, 1,0,1,200, 0};

	//run
	static final int[] runSeq = {1,0,0,100, 1,1,0,100, 1,2,1,100, 1,2,2,100,
								 0,2,2,100, 0,2,2,100, 1,2,2,100, 1,2,2,100,
								 0,1,2,100, 1,0,1,100, 0};
	
	//idle					
	static final int[] idleSeq = {1,0,0,200,1,1,1,200,1,2,2,200,1,1,1,200,
								  1,2,2,200,1,1,1,200,1,0,0,200,7};

	//attack
	static final int[] attackSeq = { 1,1,1,200,1,2,2,200,1,1,1,200,1,2,2,200,
									 1,1,1,200,1,2,2,200,1,1,1,200,0,0,0,200,
									 1,2,2,200,1,1,1,200,0,2,2,200,1,1,1,200,
									 1,2,2,200,1,1,1,200,0};

	/**
	 * Seven steps; the trailing 3 is this table's own index in sequences, so it loops.
	 */
	static final int[] spinSeq = { 4,1,1,750, 4,3,3,750, 2,3,3,1000, 4,3,3,500,
								   4,3,3,1500, 2,1,3,750,4,3,3,1500, 3};

	/**
	 * Five steps, then index 0, the jump table.
	 */
	static final int[] ledgeSeq = {4,1,1,750, 4,3,3,750, 2,3,3,1000, 4,3,3,500,
								   4,3,3,1500,
								   0};

	/**
	 * Six steps, then back to index 0.
	 */
	static final int[] landSeq = {2,1,1,750, 4,3,3,750, 2,3,3,1000, 4,3,3,500,
								  2,3,3,1500, 2,1,1,750,
								  0};

	/**
	 * Eight steps; the trailing 6 is its own index, so it repeats.
	 */
	static final int[] hurtSeq = {2,3,3,400, 2,2,2,500, 2,3,3,300, 2,2,2,500,
								  2,3,3,400, 2,2,3,300, 2,2,2,400, 2,3,3,500,
								  6};

	//death
	static final int[] deathSeq = {0,0,0,500, 3,0,0,1000, 0,0,0,750, 3,0,0,1500, 
								   4,0,0,900, 3,0,0,700, 7};

	//sequences
	static final int sequences[][]=
	{
		jumpSeq, walkSeq, attackSeq, spinSeq,
		ledgeSeq, landSeq, hurtSeq, deathSeq,
		idleSeq, runSeq,
	};
	/**
	 * Index into sequences of the table now playing; advanceFrame reloads it when the trailing
	 * value is negative.
	 */
	int sequenceIndex=0;
	
	//current frames
	int frames[] = null;
	int frameIndex = 0;
	/**
	 * Number of whole four-value steps; integer division drops the trailing next-sequence value.
	 */
	int frameCount = 0;
	int nextSequence = 0;
	/**
	 * Milliseconds since the current step was applied; it is compared with frameDuration, the
	 * step's fourth value.
	 */
	int frameTime = 0;
	int frameDuration = 0;

	//initial position
	int gridX, gridY;
	int posX, posY;

	//sprite components
	WanderingSprite sprite = null;
	AnimatedSprite effect = null;
	TextLabel label = null;

	//construct class
	AnimatedActor(int dstX, int dstY, int srcX, int srcY, int flags)
	{
		super(
			new Hitbox(srcX, srcY, AppLoader.frameRects[flags].width, AppLoader.frameRects[flags].height),
			AppLoader.effectFrames[flags],
			AppLoader.frameRects[flags]);

		//set initial position
		this.gridX = dstX;
		this.gridY = dstY;
		this.posX = srcX;
		this.posY = srcY;
		
		//wandering sprite
		int confusedX = 0;
		int confusedY = 0;
		// flags also indexes AppLoader.frameRects and effectFrames in the super call. Only flags 1
		// adds a label and an effect, and only flags 0 to 3 create the sprite that applyFrame
		// writes to.
		if(flags==0)
		{
			sprite = new WanderingSprite(16,32);
			addChild(sprite);
		}
		else if(flags==1)
		{
			sprite = new WanderingSprite(13,-12);
			addChild(sprite);
			label = new TextLabel(
				"", AppLoader.bankC, 
				new Hitbox(24,80,20,16), null);
			label.alignFlags |= 2;
			addChild(label);
			effect = new AnimatedSprite(0,0);
			addChild(effect);
		}
		else if(flags==2)
		{
			sprite = new WanderingSprite(16,32);
			addChild(sprite);
		}
		else if(flags==3)
		{
			sprite = new WanderingSprite(16,32);
			addChild(sprite);
		}
	}
	
	//schedule an action
	void scheduleStart()
	{
		int t = EventQueue.time;
		Tween n = EventQueue.obtainNode();
		n.target = this;
		n.startTime = t+0;
		n.duration = 500;
		n.from.x = posX; n.from.y = posY;
		n.to.x = gridX; n.to.y = gridY;
		n.easing = 2;
		EventQueue.insert(n);
	}
	
	void update(int delta)
	{
		super.update(delta);
		// The first update starts the jump table, index 0.
		if(frames==null)
			setSequence(0);
		frameTime +=delta;
		// The test is strictly greater, so a step runs slightly past its duration. applyFrame then
		// resets frameTime to 0, so the overshoot is dropped and at most one step advances per
		// update.
		if(frameTime>frameDuration)
		{
			frameTime -=frameDuration;
			advanceFrame();
		}
	}

	//set an animation sequence
	int getSequenceIndex() {return sequenceIndex;}
	void setSequence(int seq)
	{
		int seq1[] = sequences[seq];
		sequenceIndex = seq;
		loadFrames(seq1);
	}
	

	//set an array of animation frames
	private void loadFrames(int[] frames)
	{
		this.frames = frames;
		this.frameIndex = 0;
		// For walkSeq's 41 values this gives 10 steps, with the next-sequence value at index 40.
		this.frameCount = frames.length/4;
		this.nextSequence = frames[frameCount*4];
		applyFrame();
	}

	//set the current frame
	private void applyFrame()
	{
		this.frameTime = 0;
		// The sprite and the effect are both given twice the step duration.
		this.frameDuration = frames[frameIndex*4+3];
		// The constructor creates effect only when flags is 1.
		sprite.setIconFrame(
			frames[frameIndex*4+0],
			frameDuration*2);
		if(effect!=null)
			effect.setFrames(
				frames[frameIndex*4+1],
				frames[frameIndex*4+2],
				frameDuration*2);
	}

	//advance to the next frame
	private void advanceFrame()
	{
		frameIndex++;
		if(frameIndex==frameCount)
		{
			// A value of zero or more names the table to load next; a negative value restarts the
			// current table from step 0.
			if(nextSequence>=0)
				setSequence(nextSequence);
			else
				setSequence(sequenceIndex);
		}
		else
			applyFrame();
	}
}
