/**
 * Timed power-up that sets the game's bananaRate to 0.2 while time remains, then restores the rate
 * it saved when its effect began; bananaScale stays at 1 in both cases. Its duration falls as
 * difficulty rises. It refuses to stack with another power-up of type 32 or 16.
 */
class BananaFrenzyPowerUp extends PowerUp
{
  float savedFactor;

  public BananaFrenzyPowerUp(GameState2 scene)
  {
    super(scene);
    savedFactor = 0.0f;
  }

  public void reset()
  {
    super.reset();
    // This overrides the base duration so that it shrinks as difficulty rises; for example,
    // difficulty 1 gives (10 + 3*5)*1000 = 25000 ms.
    this.timeLeft = (10 + (4 - this.game.difficulty) * 5) * 1000;
  }

  public int getType()
  {
    return 32;
  }

  public boolean canStackWith(PowerUp paramPowerUp)
  {
    switch (paramPowerUp.getType())
    {
    default:
      return true;
    // Types 32 and 16 fall out of the switch to the false return below.
    case 32:
    case 16:
    }
    return false;
  }

  public String getTitle()
  {
    return "Banana Frenzy";
  }

  public String getDescription()
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append("Extra bananas for ");
    localStringBuffer.append(Integer.toString(this.timeLeft / 1000));
    localStringBuffer.append(" seconds");
    return localStringBuffer.toString();
  }

  public String getSubtitle()
  {
    return null;
  }

  protected void onStart()
  {
    // PowerUp.step calls onStart once, just before the first update, so the value saved here is
    // the rate from before the boost.
    this.savedFactor = this.game.bananaRate;
  }

  protected void update(int paramInt)
  {
    if (this.timeLeft > 0)
    {
      this.game.bananaRate = 0.2F;
      this.game.bananaScale = 1.0F;
      return;
    }
    this.game.bananaRate = this.savedFactor;
    this.game.bananaScale = 1.0F;
  }
}
