import java.awt.Color;

/**
 * A TextLabel for titles, which can draw its text over a shadow: the same text 2 px lower and to
 * the right.
 */
public class TitleLabel extends TextLabel
{
    /** Set to draw the shadow */
    boolean shadowed = false;

    public TitleLabel(String text, BitmapFont font, Hitbox bounds, Color color)
    {
        super( text, font, bounds, color );
    }

    void draw( Graphics2 g )
    {
        if ( shadowed )
        {
            screenBounds.x += 2;
            screenBounds.y += 2;
            super.draw( g );
            screenBounds.x -= 2;
            screenBounds.y -= 2;
        }
        super.draw( g );
    }
}
