import java.awt.Color;

/**
 * TextLabel - A Widget that renders text using a BitmapFont within its bounds.
 *
 * <p>Supports optional alignment flags. When center-aligned, measures the text
 * width using the BitmapFont and centres the glyph run within the widget bounds.
 * For simple (non-aligned) rendering the text is drawn at the widget origin.</p>
 *
 * <p>Text content is stored as a byte array (produced by BitmapFont.toBytes).</p>
 */
public class TextLabel extends Widget
{
    /** Raw byte data from BitmapFont.toBytes() */
    byte[] textData = null;

    /** The BitmapFont used to render the text */
    BitmapFont font = null;

    /** Alignment flags: bit 0 scaled, bit 1 centre horizontally, bit 2 centre vertically, bit 3 width-limited */
    int alignFlags = 0;

    /** Scale factor for the caption text */
    float scale = 1.0f;

    /** Maximum pixel width of the text */
    int maxWidth = 0;


    /**
     * Create a TextLabel with the given text, font, bounds, and default color.
     * @param text The string converted to bytes and stored internally
     * @param font The BitmapFont to render with
     * @param bounds The rectangle bounds for this label
     * @param color The default color
     */
    public TextLabel(String text, BitmapFont font, Hitbox bounds, Color color)
    {
        super( bounds, color );
        // The font must be assigned before setText, because setText converts the string through
        // it.
        this.font = font;
        setText( text );
    }


    /**
     * Update the displayed text.
     * @param text The new string (converted to bytes internally)
     */
    void setText(String text)
    {
        // The whole byte array is replaced on each call; draw reads only the latest one.
        textData = font.toBytes( text );
    }


    void draw( Graphics2 g )
    {
        // A hidden label, or one with no text or font, draws nothing at all, not even the base
        // widget.
        if ( !visible || textData == null || font == null ) return;
        // The base widget draws first, so the text lands on top of it.
        super.draw( g );

        int ix = ( screenBounds.x );
        int iy = ( screenBounds.y );

        // With no flags set, the text is drawn unscaled with its top-left at the widget origin.
        if ( alignFlags == 0 )
        {
            font.drawText( g, textData, ix, iy );
        }
        else
        {
            // Bit 0 selects the scaled path for both measuring and drawing. Bits 1 to 3 then apply
            // the same way in either branch.
            if ( ( alignFlags & 1 ) != 0 )
            {
                // Measure scaled text
                if( ( alignFlags & 2 ) != 0 )
                {
                    int textWidth = font.measureTextScaled( textData, scale );
                    // Centring example: bounds x 10, width 200 and text width 120 give ix = 10 +
                    // 40 = 50. Text wider than the bounds gives a negative offset, so it starts
                    // left of the widget.
                    ix = screenBounds.x + ( screenBounds.width - textWidth ) / 2;
                }
                if( ( alignFlags & 4 ) != 0 )
                {
                    // The scaled line height is truncated to whole pixels before centring.
                    int textHeight = (int)( font.lineHeight * scale );
                    iy = screenBounds.y + ( screenBounds.height - textHeight ) / 2;
                }
                if( ( alignFlags & 8 ) != 0 )
                {
                    // Fit text to maxWidth scaled
                    font.drawTextWavy( g, textData, ix, iy, maxWidth, scale );
                }
                else
                {
                    // Draw scaled
                    font.drawTextScaled( g, textData, ix, iy, scale );
                }
            }
            else
            {
                // Measure unscaled text
                if( ( alignFlags & 2 ) != 0 )
                {
                    int textWidth = font.measureLine( textData );
                    ix = screenBounds.x + ( screenBounds.width - textWidth ) / 2;
                }
                if( ( alignFlags & 4 ) != 0 )
                {
                    int textHeight = font.lineHeight;
                    iy = screenBounds.y + ( screenBounds.height - textHeight ) / 2;
                }
                // The unscaled width-limited case passes a scale of 1.0 so that it can use the
                // same fitting call.
                if( ( alignFlags & 8 ) != 0 )
                {
                    // Fit text to maxWidth
                    font.drawTextWavy( g, textData, ix, iy, maxWidth, 1.0f );
                }
                else
                {
                    // Draw unscaled
                    font.drawText( g, textData, ix, iy );
                }
            }
        }
    }

}
