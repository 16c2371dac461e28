/**
 * A power-up entry that shows a title and description. setMessage gives it a timeLeft of 1000, and
 * reset sets timeLeft to 1. It has no icon and has type Integer.MIN_VALUE, it will not stack with
 * another entry of that type, and isTimedOut always answers true.
 */
class TimedMessageTask extends PowerUp {
    String title;
    String description;
    
    public TimedMessageTask(GameState2 gameState) {
        super(gameState);
	title = description = "";
    }
    
    public void reset() {
        super.reset();
        timeLeft = 1;
    }
    
    public void setMessage(String title, String description) {
        super.reset();
	
        this.title = title;
        this.description = description;
        timeLeft = 1000;
    }
    
    public Picture getIcon() {
        return null;
    }
    
    Hitbox getIconBounds() {
        return null;
    }
    
    public int getType() {
        return  Integer.MIN_VALUE;
    }
  
    public boolean isTimedOut() {
        return true;
    }
   
    public boolean canStackWith(PowerUp other) {
        switch ( other.getType() ) {
	case Integer.MIN_VALUE: return false;
	default: return true;
        }
    }
    
    public    String getTitle() { return title; }
    public    Picture getTitleIcon() { return title == "" ? null : super.getTitleIcon(); }
    
    public    String getDescription() { return description; }
    public    Picture getSubIcon() { return description == "" ? null : super.getSubIcon(); }
    
    public    String getSubtitle() { return null; }
    
    /**
     * Nothing happens per frame, so only reset and setMessage change timeLeft here.
     */
    protected    void update(int  interval) {}
}
