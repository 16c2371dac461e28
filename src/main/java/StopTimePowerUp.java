/**
 * A power-up that, while timeLeft is positive, sets the game's fastMode, sets globalScale to 0 and
 * blinks the medal. Once timeLeft is zero or below, it restores scale 1 and hides the medal.
 * activate sets the duration in seconds and the icon cell, and the power-up refuses to stack with
 * another of type 8.
 */
class StopTimePowerUp extends PowerUp {
  int blinkTimer;
  
  public StopTimePowerUp(GameState2 gameState) {
    super(gameState);
    blinkTimer = 0;
  }
  
  public void reset() {
    super.reset();
    timeLeft = 15000;
  }
  
  public void activate(int  seconds) {
    super.reset();
    timeLeft = seconds * 1000;
    displayTime = 0;
    icon = AppLoader.itemSprite;
    iconBounds.x = 64;
    iconBounds.y = 64;
    iconBounds.width = 64;
    iconBounds.height = 64;
  }
  
  public int  getType() {
    return 8;
  }
  
  public boolean canStackWith(PowerUp other) {
    switch ( other.getType() ) {
      case 8: return false;
    }
    return true;
  }


  public String getTitle() {
    return "Stop Time";
  }
  
  public String getDescription() {
    String descString = new StringBuffer().append("Time stopped for ").append(Integer.toString(timeLeft / 1000)).append(" seconds").toString();
    return descString;
  }

  public String getSubtitle() {
    return null;
  }

  protected void update(int  interval) {
    if ( timeLeft > 0 ) {
      game.fastMode = true;
      game.globalScale = 0.0f;
      blinkTimer -= interval;
      // blinkTimer cycles over 1000 units, and the medal shows while it is above 250, which is
      // about three quarters of each cycle.
      if ( blinkTimer < 0 ) blinkTimer += 1000;
      game.medal.visible = blinkTimer > 250;
    }
    else {
      game.fastMode = false;
      game.globalScale = 1.0f;
      game.medal.visible = false;
    }
  }
}
