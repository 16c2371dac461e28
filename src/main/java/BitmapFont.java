import java.io.IOException;
import java.io.InputStream;

/**
 * Represents data for a bitmap font.
 */
public class BitmapFont
{
    // Font configuration parameters
    
    /**
     * If true, converts all letters to
     * uppercase
     */
    public boolean uppercase = false;
    
    /**
     * Number of different image pages stored in the
     * pageImages array.
     */
    public int glyphCount = 0;
    
    /**
     * List of bitmap pages holding the glyphs.
     */
    public Picture[] pageImages = null;
    
    /**
     * Number of glyphs read from the font data.
     * Set to 0 for an empty font.
     */
    public int glyphTotal = 0;
    
    /**
     * Indicates where in pageImages each glyph resides.
     */
    public ShortBox[] glyphs = null;
    
    /**
     * Line height when drawing multiple lines
     */
    public int lineHeight = 0;
        
    /**
     * Creates an empty font
     */
    public BitmapFont() { }
    
    /**
     * Creates a copy of this font. The arrays are new, but the
     * page images and glyphs they reference are shared.
     * @return The copy
     */
    public Object clone()
    {
        // load() must have run first: the copy reads exactly 256 glyph slots.
        final BitmapFont font = new BitmapFont();
        
        font.glyphCount = glyphCount;
        font.pageImages = new Picture[glyphCount];
        for (int i = 0; i < glyphCount; i++)
            font.pageImages[i] = pageImages[i];
        
        font.glyphTotal = glyphTotal;
        font.glyphs = new ShortBox[256];
        for (int i = 0; i < 256; i++)
            font.glyphs[i] = glyphs[i];
        
        font.lineHeight = lineHeight;
        font.uppercase = uppercase;
        return font;
    }    
    
    /**
     * Loads the font configuration from the specified input
     * stream.
     */    
    void load(final InputStream in) throws IOException
    {
        glyphCount = 0;
        // The first byte is the number of 7-byte glyph records. read() returns -1 at end of
        // stream, so an empty stream yields no glyphs.
        glyphTotal = in.read();
        
        // Initialize glyphs and pages
        glyphs = new ShortBox[256];
        scratch = new byte[256];
        
        for (int p = 0; p < glyphTotal; p++)
        {
            final int index = in.read() & 0xFF;
            final ShortBox glyph = (glyphs[index] = new ShortBox());
            
            // Only the page index is sign-extended; the other fields are read as 0 to 255.
            glyph.minX = (short)(byte)in.read();
            glyph.minY = (short)(in.read() & 0xFF);
            glyph.maxX = (short)(in.read() & 0xFF);
            glyph.maxY = (short)(in.read() & 0xFF);
            glyph.stepX = (short)(in.read() & 0xFF);
            // lineHeight ends as the last glyph's stepX.
            lineHeight = glyph.stepX;
            glyph.stepY = (short)(in.read() & 0xFF);
            
            if (glyph.minX > glyphCount)
                glyphCount = glyph.minX;
        }
        
        // glyphCount becomes the highest page index plus one. Pages 0 to 2 give 3 slots.
        glyphCount++;
        pageImages = new Picture[glyphCount];
    }    
    
    /**
     * Converts a string to a byte array that can be rendered
     * with drawText().
     * 
     * If the string is null, a null byte array is returned.
     * Otherwise the array holds one byte per character,
     * followed by a 0 byte.
     * 
     * @param str
     */
    byte[] toBytes(final String str)
    {
        if (str == null)
            return null;
        
        final byte[] chars = new byte[str.length() + 1];
        for (int i = 0; i < str.length(); i++)
        {
            // Only the low 8 bits of each char are kept.
            byte c = (byte)str.charAt(i);
            // Subtracting 32 maps 'a' (97) to 'A' (65).
            if (uppercase && (c >= 'a') && (c <= 'z'))
                c -= 32;
            chars[i] = c;
        }
        
        chars[str.length()] = 0;
        return chars;
    }

    /**
     * Draws text to the screen.
     * chars is a list of the glyph indices to draw, terminated by
     * a 0 byte.
     */    
    void drawText(final Graphics2 g, final byte[] chars, int x, int y)
    {
        final int left = x;
        for (final byte c : chars)
        {
            if (c == 0)
                return;
            else if (c == '\n')
            {
                x = left;
                // Line height comes from the 'A' glyph, so any text containing a newline needs 'A'
                // in the font.
                y += glyphs[(int)'A'].stepX;
            } else
            {
                final ShortBox glyph = glyphs[c & 0xFF];
                // Characters with no glyph are skipped without advancing x.
                if (glyph != null)
                {
                    // Field use: minX is the page, (minY, maxX) the source corner, maxY the width,
                    // stepX the height and stepY the advance.
                    g.drawImageScaled(pageImages[glyph.minX],
                            x, y,
                            x + glyph.maxY, y + glyph.stepX,
                            glyph.minY, glyph.maxX,
                            glyph.minY + glyph.maxY,
                            glyph.maxX + glyph.stepX,
                            null);

                    x += glyph.stepY;
                }
            }
        }
    }
    
    /**
     * Draws scaled text to the screen.
     * chars is a list of the glyph indices to draw; a 0 byte
     * does not end the text.
     */    
    void drawTextScaled(final Graphics2 g, final byte[] chars, int x, int y, final float scale)
    {
        final int left = x;
        for (final byte c : chars)
        {
            if (c == '\n')
            {
                x = left;
                y += (int)(glyphs[(int)'A'].stepX * scale);
            } else
            {
                final ShortBox glyph = glyphs[c & 0xFF];
                if (glyph != null)
                {
                    g.drawImageScaled(pageImages[glyph.minX],
                            x, y,
                            x + (int)(glyph.maxY * scale), y + (int)(glyph.stepX * scale),
                            glyph.minY, glyph.maxX,
                            glyph.minY + glyph.maxY,
                            glyph.maxX + glyph.stepX,
                            null);

                    x += (int)(glyph.stepY * scale);
                }
            }
        }
    }
    
    /**
     * Draws scaled text to the screen, shifting characters at even
     * positions down and at odd positions up by radius.
     */
    void drawTextWavy(final Graphics2 g, final byte[] chars, int x, int y,
                      final int radius, final float scale)
    {
        final int left = x;
        for (int index = 0; index < chars.length; index++)
        {
            final byte c = chars[index];
            if (c == 0)
                return;
            else if (c == '\n')
            {
                x = left;
                y += (int)(glyphs[(int)'A'].stepX * scale);
            } else
            {
                final ShortBox glyph = glyphs[c & 0xFF];
                if (glyph != null)
                {
                    // Even positions move down by radius and odd ones up. Positions count newlines
                    // and skipped characters too.
                    final int shift = ((index & 1) == 0) ? radius : -radius;
                    g.drawImageScaled(pageImages[glyph.minX],
                            x, y + shift,
                            x + (int)(glyph.maxY * scale), y + shift + (int)(glyph.stepX * scale),
                            glyph.minY, glyph.maxX,
                            glyph.minY + glyph.maxY,
                            glyph.maxX + glyph.stepX,
                            null);

                    x += (int)(glyph.stepY * scale);
                }
            }
        }
    }
    
    /**
     * Measures the length of a string, in pixels.
     */
    int measureText(final byte[] chars)
    {
        // Unlike measureLine, this does not stop at a newline.
        int len = 0;        
        for (final byte c : chars)
        {
            if (c == 0)
                return len;
            
            final ShortBox glyph = glyphs[c & 0xFF];
            if (glyph != null)        
                len += glyph.stepY;
        }    
        
        return len;
    }
    
    /**
     * Measures the length of a line of text, in pixels.
     */
    int measureTextScaled(final byte[] chars, final float scale)
    {
        int len = 0;
        for (final byte c : chars)
        {
            if ((c == 0) || (c == '\n'))
                return len;
            
            // Each advance is truncated on its own, matching drawTextScaled. Ten glyphs with stepY
            // 5 at scale 1.5 measure 70, not 75.
            final ShortBox glyph = glyphs[c & 0xFF];
            if (glyph != null)        
                len += (int)(glyph.stepY * scale);
        }
        
        return len;
    }
    
    /**
     * Measures the length of a line of text, in pixels.
     */
    int measureLine(final byte[] chars)
    {
        int len = 0;
        for (final byte c : chars)
        {
            if ((c == 0) || (c == '\n'))
                return len;
            
            final ShortBox glyph = glyphs[c & 0xFF];
            if (glyph != null)        
                len += glyph.stepY;
        }
        
        return len;
    }
    
    /**
     * Scratch buffer, allocated by load()
     */
    static byte[] scratch = null;
}
