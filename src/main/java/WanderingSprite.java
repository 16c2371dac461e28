//nothing fancy, the actor is able to perform an action at certain times, giving the illusion
//of a living creature
class WanderingSprite extends Widget {
	int frame = 1;
	int frameTimer = 0;
	float longBase = 1000.0f;
	float longRange =1000.0f;
	float shortBase = 500.0f;
	float shortRange = 500.0f;
	int flashTimer = 0;
	Widget icon= new Widget(new Hitbox(19,23,36,42),AppLoader.chimpIdleSprite,new Hitbox(0,0,36,42));
	WanderingSprite(int x,int y) {
		super(new Hitbox(x,y,75,75),AppLoader.chimpJumpSprite,new Hitbox(75,0,75,75));
		addChild(icon);
		frame = 1;
		// The first idle period lasts longBase plus a random share of longRange ticks before any
		// pose change.
		frameTimer = (int)(longBase + SeededRandom.nextScaledFloat(longRange));
	}

	void update(int ticks) {
		super.update(ticks);
		frameTimer -= ticks;
		if(frameTimer < 0) {
			if(frame == 1) {
				// Truncating a value below 2 gives 0 or 1, so the next pose is column 0 or 2, held
				// for a shorter period.
				frame = 2*(int)(SeededRandom.nextScaledFloat(2.0f));
				frameTimer = (int)(shortBase + SeededRandom.nextScaledFloat(shortRange));
			} else {
				frame = 1;
				frameTimer = (int)(longBase + SeededRandom.nextScaledFloat(longRange));
			}
			sourceRect.x = frame*75;
		}

		icon.sourceRect.x = 36*frame;

		flashTimer -= ticks;
		if(flashTimer < 0) {
			// Parked at the int maximum so the icon row goes back to 0 only once after each
			// setIconFrame call.
			flashTimer = 0x7fffffff;
			icon.sourceRect.y = 0;
		}
	}
	void setIconFrame(int nextFrame,int newFlashTimer) {
		// A negative frame is ignored, leaving both the row and the flash timer unchanged.
		if(nextFrame >= 0) {
			icon.sourceRect.y = 42*nextFrame;
			flashTimer=newFlashTimer;
		}
	}
}
