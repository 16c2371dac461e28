/*
 * One animation that moves a target Widget between two points. update takes progress f, where 0
 * gives from and 1 gives to, and sets the widget's position, or its sourceRect when easing is 3.
 * The next field links tweens into a singly linked list.
 */
import java.awt.Point;

public class Tween
{
    int easing;
    Widget target;
    int startTime;
    int duration;
    Point from;
    Point to;
    boolean hasSound;
    Tween next;

    public Tween()
    {
        easing = 0;
        target = null;
        startTime = 0;
        duration = 0;
        from = new Point();
        to = new Point();
        hasSound = true;
        next = null;
    }

    public void update(float f)
    {
        if (this.easing == 3)
        {
            this.target.sourceRect.x = ((int)(((float)this.to.x - this.from.x) * f + this.from.x));
            this.target.sourceRect.y = ((int)(((float)this.to.y - this.from.y) * f + this.from.y));

        }
        else
        {
            if (this.easing == 2) {
                // Easing 2 eases out, so f 0.5 becomes 0.75; easing 1 eases in, so f 0.5 becomes
                // 0.25. Any other value is linear.
                f = 1.0F - (1.0F - f) * (1.0F - f);
            } else if (this.easing == 1) {
                f *= f;
            }
            this.target.bounds.x = ((int)(((float)this.to.x - this.from.x) * f + this.from.x));
            this.target.bounds.y = ((int)(((float)this.to.y - this.from.y) * f + this.from.y));
        }

        // With hasSound set, which is the default, each update calls updateVisibility on the
        // target using the game's screen bounds.
        if (this.hasSound)
            this.target.updateVisibility(GameState.screenBounds);
    }
}
