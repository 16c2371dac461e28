/**
 * Bar whose width grows and shrinks in a repeating cycle
 */
class PulseBar extends Widget
{
    int duration = 4000;
    /**
     * Starts at duration so the first update wraps it.
     */
    int elapsed = duration;
    
    PulseBar(final Hitbox bounds)
    {
        super(bounds, AppLoader.barSprite, new Hitbox(0, 0, 140, 14));
    }
    
    public void update(final int ticks)
    {
        super.update(ticks);
        
        elapsed += ticks;
        if (elapsed >= duration)
            elapsed -= duration;
        
        float scale = (float)elapsed / (float)duration;
        if (scale > 0.5f)
            scale = 1.0f - scale;
        
        // A triangle wave over duration: elapsed 1000 gives scale 0.25 and width 70, 2000 the full
        // 140, and 3000 folds back to 70.
        offset.width = (int)(140 * (scale * 2));
    }
}
