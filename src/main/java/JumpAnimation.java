/*
 * Moves a widget from a start point to the fixed point (552, 408) over 800 time units along a
 * parabola. At the end it plays sound 7, sets the first dart's sequence, emits a particle burst
 * there and adds the reward to the game's gold. start attaches the widget to the backdrop layer,
 * and update must then be called each frame with the elapsed interval.
 */
import java.awt.Rectangle;

class JumpAnimation {
	
    int  startX, startY;
    Widget world = null;
    boolean active = false;
    int  elapsed;
    int reward;
    
    JumpAnimation(Widget world,int reward) {
        this.world = world;
	elapsed = 0;
	this.reward = reward;
    }
    
    void start(int x,int y) {
        // A start while the jump is running is ignored.
        if ( active ) return;
        active = true;
        elapsed = 0;

	startX = x;
	startY = y;

        int delay = 500;
        world.visible = true;
        world.bounds.x = world.screenBounds.x = startX;
        world.bounds.y = world.screenBounds.y = startY;
        
        SpriteLayers.backdrop.addChild(world);
        
     }

  
  void update(GameState2 gameState,int interval) {
        if ( active ) {
            elapsed += interval;
            
            float progress = (float)elapsed / 800;
            if ( progress > 1 ) progress = 1;
            
	    // ballistic arc from the start point towards (552, 408)
	    int  endX = 552;
	    int  endY = 408;
	    int  newX = startX + (int)((endX - startX) * progress);
	    
	    float gravity = 400;
	    // Chosen so newY lands on endY at progress 1. With startY 100, initialY is 108, and at
	    // progress 0.5 newY is 100 + 54 + 50 = 204, which is 50 px above the straight line's 254.
	    float initialY = endY - startY - 0.5f * gravity;
	    int  newY = (int)(startY + (progress * initialY) + (0.5f * gravity * progress * progress));

            Rectangle r;
            r = world.bounds;
            world.screenBounds.x = newX;
            r.x = newX;
            world.screenBounds.y = newY;
            r.y = newY;
            // The jump ends here, and the gold is added only once because active is cleared.
            if ( progress >= 1 ) {
                SoundManager.play(7,false);
		if (MenuScreens.darts[0].getSequenceIndex() != 9) {
		    MenuScreens.darts[0].setSequence(9);
		}
                active = false;
                world.detach();
		// Burst
		GameState.particles.emitBurst(552,408,16,4,7,4);
		
                world.bounds.x = -64;
		gameState.gold += reward;
            }
        }
    };
    
}
