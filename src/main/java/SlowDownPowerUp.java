/**
 * Power-up that sets the game's globalScale to 0.5 while time remains and back to 1 when time runs
 * out. reset gives a duration that shrinks with difficulty. resetWithDuration instead takes whole
 * seconds, removes the banner wait and uses a region of itemSprite as its icon.
 */
class SlowDownPowerUp extends PowerUp
{
  public SlowDownPowerUp(GameState2 scene)
  {
    super(scene);
  }

  public void reset()
  {
    super.reset();
    // For example, difficulty 1 gives (10 + 3*5)*1000 = 25000 ms.
    this.timeLeft = ((10 + (4 - this.game.difficulty) * 5) * 1000);
  }

  public void resetWithDuration(int paramInt)
  {
    super.reset();
    // paramInt is in whole seconds, so 5 gives 5000 ms.
    this.timeLeft = (paramInt * 1000);
    // With the delay at 0, the wait phase ends on the first step after the banner.
    this.displayTime = 0;
    this.icon = AppLoader.itemSprite;
    // Uses the 64x64 region at x 64 of itemSprite as the icon.
    this.iconBounds.x = 64;
    this.iconBounds.y = 0;
    this.iconBounds.width = 64;
    this.iconBounds.height = 64;
  }

  public int getType()
  {
    return 2;
  }

  /**
   * Mutually exclusive with SpeedUpPowerUp, since both set globalScale.
   */
  public boolean canStackWith(PowerUp paramPowerUp)
  {
    switch (paramPowerUp.getType())
    {
    default:
      return true;
    case 2:
    // Types 2 and 4 fall out of the switch to the false return below.
    case 4:
    }

    return false;
  }

  public String getTitle()
  {
    return "Slow Down";
  }

  public String getDescription()
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append("Time slowed down for ");
    localStringBuffer.append(Integer.toString(this.timeLeft / 1000));
    localStringBuffer.append(" seconds");
    return localStringBuffer.toString();
  }

  public String getSubtitle()
  {
    return null;
  }

  protected void update(int paramInt)
  {
    // Halves globalScale while time remains.
    if (this.timeLeft > 0)
      this.game.globalScale = 0.5F;
    else
      this.game.globalScale = 1.0F;
  }
}
