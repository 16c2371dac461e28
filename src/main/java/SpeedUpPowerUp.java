class SpeedUpPowerUp extends PowerUp
{
  public SpeedUpPowerUp(GameState2 scene)
  {
    super(scene);
  }

  public void reset()
  {
    super.reset();
    // A fixed 10000 ms whatever the difficulty.
    this.timeLeft = 10000;
  }

  public int getType()
  {
    return 4;
  }

  /**
   * Types 2 and 4 both set globalScale, so speed-up and slow-down exclude each other.
   */
  public boolean canStackWith(PowerUp paramPowerUp)
  {
    switch (paramPowerUp.getType())
    {
    default:
      return true;
    case 2:
    case 4:
    }

    return false;
  }

  public String getTitle()
  {
    return "Speed Up";
  }

  public String getDescription()
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append("Time sped up for ");
    localStringBuffer.append(Integer.toString(this.timeLeft / 1000));
    localStringBuffer.append(" seconds");
    return localStringBuffer.toString();
  }

  public String getSubtitle()
  {
    return null;
  }

  /**
   * Doubles globalScale while time remains and restores 1 at zero. tick depends on this through
   * update(0).
   */
  protected void update(int paramInt)
  {
    if (this.timeLeft > 0)
      this.game.globalScale = 2.0F;
    else
      this.game.globalScale = 1.0F;
  }
}
