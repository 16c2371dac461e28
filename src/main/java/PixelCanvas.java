/*
 * Draws images and filled rectangles into a row-major array of packed int pixels, where the pixel
 * at (x, y) sits at index y * width + x. drawImage and drawImageScaled add the translate offset,
 * then compare destination and source sizes to choose a straight copy or an 8.8 fixed-point
 * nearest-sample stretch, and choose the masked variant of either when the source's mirrored flag
 * is set. Each clipped method trims its rectangle against the clip fields and hands the rest to an
 * unclipped worker that does no bounds checks. clipRect, translate and setColor set the shared
 * state that later draw calls and fillRect read.
 */
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

public class PixelCanvas
    extends Graphics2
{
    
    /**
     * Row-major, length width * height; indexes are computed as y * width + x, so a column past
     * width lands in the next row instead of failing.
     */
    int[] pixels;
    int width;
    int height;
    /**
     * Translation added by drawImage, drawImageScaled, clipRect and fillRect; the blit and stretch
     * workers take canvas coordinates and never read it.
     */
    int offsetX = 0;
    int offsetY = 0;
    /**
     * Clip rectangle in canvas coordinates, left and top inclusive, right and bottom exclusive;
     * every trimming method cuts against these four values.
     */
    int clipLeft;
    int clipRight;
    int clipTop;
    int clipBottom;
    /**
     * Packed color written by fillRect, set by setColor.
     */
    int fillColor;
    
    /**
     * Starts with zero offset and a clip covering the whole canvas; Java zero-fills the new pixel
     * array.
     */
    PixelCanvas(int width, int height)
    {
        this.width = width;
        this.height = height;
        clipLeft = 0;
        clipTop = 0;
        clipRight = this.width;
        clipBottom = this.height;
        pixels = new int[width * height];
    }
    
    /**
     * Copies the whole source one row at a time with System.arraycopy, stepping the destination by
     * the canvas width and the source by its own width. No clipping: the image must fit inside the
     * canvas at (x, y), or rows wrap into the next line or arraycopy throws
     * IndexOutOfBoundsException.
     */
    void blitAt(PixelImage src, int x, int y)
    {
        int dstStart = y * this.width + x;
        // dstEnd is the index of the row just below the copied block, so the loop runs exactly
        // src.height times.
        int dstEnd = dstStart + this.width * src.height;
        int srcIndex = 0;
        int srcWidth = src.width;
        int[] srcPixels = src.pixels;
        while (dstStart < dstEnd)
        {
            System.arraycopy(srcPixels, srcIndex, this.pixels, dstStart, srcWidth);
            dstStart += this.width;
            srcIndex += srcWidth;
        }
    }
    
    /**
     * Copies the w by h block at (srcX, srcY) of the source to (x, y). Only the source's right and
     * bottom edges are clamped, so srcX and srcY must be non-negative and the destination block
     * must already fit the canvas.
     */
    void blitRect(PixelImage src, int x, int y, int srcX, int srcY, int w, int h)
    {
        // Example: a source 100 wide with srcX 90 and w 20 gives w 10.
        if (srcX + w > src.width)
        {
            w = src.width - srcX;
        }
        if (srcY + h > src.height)
        {
            h = src.height - srcY;
        }
        int dst = y * this.width + x;
        int dstEnd = dst + this.width * h;
        int srcIndex = srcY * src.width + srcX;
        int[] srcPixels = src.pixels;
        while (dst < dstEnd)
        {
            System.arraycopy(srcPixels, srcIndex, this.pixels, dst, w);
            dst += this.width;
            // The source index advances by the full source width, not by w, to reach column srcX
            // of the next source row.
            srcIndex += src.width;
        }
    }
    
    /**
     * Trims the image against the clip and moves the source origin by whatever is cut from the
     * left or top. Example: an image 10 wide at x -3 with clipLeft 0 gives x 0, srcX 3, w 7.
     * Returns without drawing as soon as a trim removes the whole width or height.
     */
    void blitClipped(PixelImage src, int x, int y)
    {
        // Set when any edge is trimmed; if none is, the whole image lies inside the clip and the
        // whole-image copy in blitAt is used instead of blitRect.
        int clipped = 0;
        int srcX = 0;
        int srcY = 0;
        int w = src.width;
        int h = src.height;
        if (x < clipLeft)
        {
            clipped = 1;
            int dx = clipLeft - x;
            if (dx >= w)
            {
                return;
            }
            x = clipLeft;
            srcX += dx;
            w -= dx;
        }
        if (y < clipTop)
        {
            clipped = 1;
            int dy = clipTop - y;
            if (dy >= h)
            {
                return;
            }
            y = clipTop;
            srcY += dy;
            h -= dy;
        }
        // Overhang past the exclusive right edge. Example: clipRight 640, x 635, w 10 gives 5, so
        // w becomes 5; an overhang of 10 or more means the image starts at or past the edge.
        int rightOver = x + w - clipRight;
        if (rightOver > 0)
        {
            clipped = 1;
            if (rightOver >= w)
            {
                return;
            }
            w -= rightOver;
        }
        int bottomOver = y + h - clipBottom;
        if (bottomOver > 0)
        {
            clipped = 1;
            if (bottomOver >= h)
            {
                return;
            }
            h -= bottomOver;
        }
        if (clipped == 0)
        {
            this.blitAt(src, x, y);
        }
        else
        {
            this.blitRect(src, x, y, srcX, srcY, w, h);
        }
    }
    
    /**
     * Same trimming as blitClipped, applied to a block the caller picks; with no whole-image fast
     * path it always forwards to blitRect, which also clamps the block to the source.
     */
    void blitRectClipped(PixelImage src, int x, int y, int srcX, int srcY, int w, int h)
    {
        if (x < clipLeft)
        {
            int dx = clipLeft - x;
            if (dx >= w)
            {
                return;
            }
            x = clipLeft;
            srcX += dx;
            w -= dx;
        }
        if (y < clipTop)
        {
            int dy = clipTop - y;
            if (dy >= h)
            {
                return;
            }
            y = clipTop;
            srcY += dy;
            h -= dy;
        }
        int rightOver = x + w - clipRight;
        if (rightOver > 0)
        {
            if (rightOver >= w)
            {
                return;
            }
            w -= rightOver;
        }
        int bottomOver = y + h - clipBottom;
        if (bottomOver > 0)
        {
            if (bottomOver >= h)
            {
                return;
            }
            h -= bottomOver;
        }
        this.blitRect(src, x, y, srcX, srcY, w, h);
    }
    
    // Source pixels with the top bit set are copied, all others leave the destination unchanged.
    void blitMasked(PixelImage src, int x, int y)
    {
        // Like blitAt, this does no clipping, so the full image must fit the canvas at (x, y).
        int srcWidth = src.width;
        int srcHeight = src.height;
        int dst = y * this.width + x;
        int dstEnd = dst + this.width * srcHeight;
        int srcIndex = 0;
        int[] srcPixels = src.pixels;
        for (; dst < dstEnd; dst += this.width)
        {
            int rowEnd = dst + srcWidth;
            int col = dst;
            while (col < rowEnd)
            {
                // The arithmetic shift copies the top bit into every bit, so mask is -1 when it is
                // set and 0 when it is not, and the next line picks source or destination without
                // a branch.
                int mask = srcPixels[srcIndex] >> 31;
                this.pixels[col] = (this.pixels[col] & ~mask) | (srcPixels[srcIndex] & mask);
                col++;
                srcIndex++;
            }
        }
    }
    
    /**
     * Masked copy of a source block; the block is clamped to the source's right and bottom edges
     * as in blitRect.
     */
    void blitMaskedRect(PixelImage src, int x, int y, int srcX, int srcY, int w, int h)
    {
        if (srcX + w > src.width)
        {
            w = src.width - srcX;
        }
        if (srcY + h > src.height)
        {
            h = src.height - srcY;
        }
        int srcWidth = src.width;
        int dst = y * this.width + x;
        int dstEnd = dst + this.width * h;
        int srcIndex = srcX + srcY * src.width;
        int[] srcPixels = src.pixels;
        // The source pixels on each row that lie beyond the block; adding them after a row brings
        // srcIndex to column srcX of the next source row. Example: a source 100 wide with w 30
        // gives skip 70.
        int skip = srcWidth - w;
        for (; dst < dstEnd; dst += this.width)
        {
            int rowEnd = dst + w;
            int col = dst;
            while (col < rowEnd)
            {
                int mask = srcPixels[srcIndex] >> 31;
                this.pixels[col] = (this.pixels[col] & ~mask) | (srcPixels[srcIndex] & mask);
                col++;
                srcIndex++;
            }
            srcIndex += skip;
        }
    }
    
    /**
     * Same clip trimming as blitClipped, forwarding to blitMasked when nothing was cut and to
     * blitMaskedRect otherwise.
     */
    void blitMaskedClipped(PixelImage src, int x, int y)
    {
        int clipped = 0;
        int srcX = 0;
        int srcY = 0;
        int w = src.width;
        int h = src.height;
        if (x < clipLeft)
        {
            clipped = 1;
            int dx = clipLeft - x;
            if (dx >= w)
            {
                return;
            }
            x = clipLeft;
            srcX += dx;
            w -= dx;
        }
        if (y < clipTop)
        {
            clipped = 1;
            int dy = clipTop - y;
            if (dy >= h)
            {
                return;
            }
            y = clipTop;
            srcY += dy;
            h -= dy;
        }
        int rightOver = x + w - clipRight;
        if (rightOver > 0)
        {
            clipped = 1;
            if (rightOver >= w)
            {
                return;
            }
            w -= rightOver;
        }
        int bottomOver = y + h - clipBottom;
        if (bottomOver > 0)
        {
            clipped = 1;
            if (bottomOver >= h)
            {
                return;
            }
            h -= bottomOver;
        }
        if (clipped == 0)
        {
            this.blitMasked(src, x, y);
        }
        else
        {
            this.blitMaskedRect(src, x, y, srcX, srcY, w, h);
        }
    }
    
    /**
     * Masked counterpart of blitRectClipped; it always forwards the trimmed block to
     * blitMaskedRect.
     */
    void blitMaskedRectClipped(PixelImage src, int x, int y, int srcX, int srcY, int w, int h)
    {
        if (x < clipLeft)
        {
            int dx = clipLeft - x;
            if (dx >= w)
            {
                return;
            }
            x = clipLeft;
            srcX += dx;
            w -= dx;
        }
        if (y < clipTop)
        {
            int dy = clipTop - y;
            if (dy >= h)
            {
                return;
            }
            y = clipTop;
            srcY += dy;
            h -= dy;
        }
        int rightOver = x + w - clipRight;
        if (rightOver > 0)
        {
            if (rightOver >= w)
            {
                return;
            }
            w -= rightOver;
        }
        int bottomOver = y + h - clipBottom;
        if (bottomOver > 0)
        {
            if (bottomOver >= h)
            {
                return;
            }
            h -= bottomOver;
        }
        this.blitMaskedRect(src, x, y, srcX, srcY, w, h);
    }
    
    // Scaling steps are 8.8 fixed point.
    void stretchAt(PixelImage src, int x, int y, int dw, int dh)
    {
        // A zero size would divide by zero in the step computation. A negative size draws nothing,
        // because the row or column loop then never runs.
        if (dw == 0 || dh == 0)
        {
            return;
        }
        int srcWidth = src.width;
        int srcHeight = src.height;
        int dst = y * this.width + x;
        int dstEnd = dst + this.width * dh;
        int srcRow = 0;
        int[] srcPixels = src.pixels;
        // Source pixels per destination pixel, times 256. Example: a source 32 wide drawn 64 wide
        // gives 8192 / 64 = 128, half a source pixel per step, so each source column appears
        // twice.
        int xStep = (srcWidth << 8) / dw;
        int yStep = (srcHeight << 8) / dh;
        for (; dst < dstEnd; dst += this.width)
        {
            int rowEnd = dst + dw;
            // Masking off the fraction makes the row term a whole row times 256, so srcIndex >> 8
            // yields row * srcWidth plus the whole part of the column position. This fixed-point
            // index must stay below 2^31, which limits the source to fewer than 2^23 pixels.
            int srcIndex = (srcRow & ~0xff) * srcWidth;
            int col = dst;
            while (col < rowEnd)
            {
                this.pixels[col] = srcPixels[srcIndex >> 8];
                col++;
                srcIndex += xStep;
            }
            // The fractional row position carries over, so with a step of 128 each source row
            // fills two destination rows.
            srcRow += yStep;
        }
    }
    
    /**
     * Scales the srcW by srcH block at (srcX, srcY) to dw by dh at (x, y) with no destination
     * clipping. The block is clamped to the source's right and bottom edges before the steps are
     * derived from it.
     */
    void stretchRect(PixelImage src, int x, int y, int dw, int dh, int srcX, int srcY, int srcW, int srcH)
    {
        if (dw == 0 || dh == 0)
        {
            return;
        }
        if (srcX + srcW > src.width)
        {
            srcW = src.width - srcX;
        }
        if (srcY + srcH > src.height)
        {
            srcH = src.height - srcY;
        }
        int srcWidth = src.width;
        int srcHeight = src.height;
        int dst = y * this.width + x;
        int dstEnd = dst + this.width * dh;
        int[] srcPixels = src.pixels;
        int xStep = (srcW << 8) / dw;
        int yStep = (srcH << 8) / dh;
        // The source origin in 8.8 form: the column can be added straight into the fixed-point
        // index, and the row goes through the same & ~0xff truncation as in stretchAt.
        int srcXFixed = srcX << 8;
        int srcYFixed = srcY << 8;
        for (; dst < dstEnd; dst += this.width)
        {
            int rowEnd = dst + dw;
            int srcIndex = (srcYFixed & ~0xff) * srcWidth + srcXFixed;
            int col = dst;
            while (col < rowEnd)
            {
                this.pixels[col] = srcPixels[srcIndex >> 8];
                col++;
                srcIndex += xStep;
            }
            srcYFixed += yStep;
        }
    }
    
    /**
     * Derives the scale from the whole image first, then trims the destination against the clip
     * and moves the source origin by the trimmed distance times the step. Example: an image 64
     * wide drawn 128 wide at x -10 gives step 128, srcOffX 5, source width 59, dw 118; stretchRect
     * then recomputes the step from the trimmed sizes, (59 << 8) / 118 = 128, and truncation can
     * make the two steps differ slightly.
     */
    void stretchClipped(PixelImage src, int x, int y, int dw, int dh)
    {
        if (dw == 0 || dh == 0)
        {
            return;
        }
        int clipped = 0;
        int srcOffX = 0;
        int srcOffY = 0;
        int srcWidth = src.width;
        int srcHeight = src.height;
        int xStep = (srcWidth << 8) / dw;
        int yStep = (srcHeight << 8) / dh;
        if (x < clipLeft)
        {
            clipped = 1;
            int ox = clipLeft - x;
            if (ox >= dw)
            {
                return;
            }
            x = clipLeft;
            // Multiplication binds tighter than the shift, so this is (ox * xStep) >> 8, the
            // trimmed destination pixels converted to whole source pixels.
            srcOffX += ox * xStep >> 8;
            srcWidth -= ox * xStep >> 8;
            dw -= ox;
        }
        if (y < clipTop)
        {
            clipped = 1;
            int oy = clipTop - y;
            if (oy >= dh)
            {
                return;
            }
            y = clipTop;
            srcOffY += oy * yStep >> 8;
            srcHeight -= oy * yStep >> 8;
            dh -= oy;
        }
        int rightOver = x + dw - clipRight;
        if (rightOver > 0)
        {
            clipped = 1;
            if (rightOver >= dw)
            {
                return;
            }
            // Right and bottom trims shrink only the source extent; the source origin stays where
            // it was.
            srcWidth -= rightOver * xStep >> 8;
            dw -= rightOver;
        }
        int bottomOver = y + dh - clipBottom;
        if (bottomOver > 0)
        {
            clipped = 1;
            if (bottomOver >= dh)
            {
                return;
            }
            srcHeight -= bottomOver * yStep >> 8;
            dh -= bottomOver;
        }
        // Nothing trimmed means the whole image is drawn at full scale, so stretchAt handles it
        // with no source offsets.
        if (clipped == 0)
        {
            this.stretchAt(src, x, y, dw, dh);
        }
        else
        {
            this.stretchRect(src, x, y, dw, dh, srcOffX, srcOffY, srcWidth, srcHeight);
        }
    }
    
    /**
     * Applies the clip trimming of stretchClipped to a block the caller picks, with steps taken
     * from that block; it always forwards to stretchRect.
     */
    void stretchSourceClipped(PixelImage src, int x, int y, int dw, int dh, int srcX, int srcY, int srcW, int srcH)
    {
        if (dw == 0 || dh == 0)
        {
            return;
        }
        int xStep = (srcW << 8) / dw;
        int yStep = (srcH << 8) / dh;
        if (x < clipLeft)
        {
            int ox = clipLeft - x;
            if (ox >= dw)
            {
                return;
            }
            x = clipLeft;
            srcX += ox * xStep >> 8;
            srcW -= ox * xStep >> 8;
            dw -= ox;
        }
        if (y < clipTop)
        {
            int oy = clipTop - y;
            if (oy >= dh)
            {
                return;
            }
            y = clipTop;
            srcY += oy * yStep >> 8;
            srcH -= oy * yStep >> 8;
            dh -= oy;
        }
        int rightOver = x + dw - clipRight;
        if (rightOver > 0)
        {
            if (rightOver >= dw)
            {
                return;
            }
            srcW -= rightOver * xStep >> 8;
            dw -= rightOver;
        }
        int bottomOver = y + dh - clipBottom;
        if (bottomOver > 0)
        {
            if (bottomOver >= dh)
            {
                return;
            }
            srcH -= bottomOver * yStep >> 8;
            dh -= bottomOver;
        }
        this.stretchRect(src, x, y, dw, dh, srcX, srcY, srcW, srcH);
    }
    
    /**
     * Combines the nearest-sample stretch of stretchAt with the top-bit select of blitMasked,
     * reading each sample once for the mask and once for the value; like stretchAt, it does not
     * clip.
     */
    void stretchMasked(PixelImage src, int x, int y, int dw, int dh)
    {
        if (dw == 0 || dh == 0)
        {
            return;
        }
        int srcWidth = src.width;
        int srcHeight = src.height;
        int dst = y * this.width + x;
        int dstEnd = dst + this.width * dh;
        int srcRow = 0;
        int[] srcPixels = src.pixels;
        int xStep = (srcWidth << 8) / dw;
        int yStep = (srcHeight << 8) / dh;
        for (; dst < dstEnd; dst += this.width)
        {
            int rowEnd = dst + dw;
            int srcIndex = (srcRow & ~0xff) * srcWidth;
            int col = dst;
            while (col < rowEnd)
            {
                int mask = srcPixels[srcIndex >> 8] >> 31;
                this.pixels[col] = (this.pixels[col] & ~mask) | (srcPixels[srcIndex >> 8] & mask);
                col++;
                srcIndex += xStep;
            }
            srcRow += yStep;
        }
    }
    
    /**
     * Masked counterpart of stretchRect; rows are located with the full source width, so indexing
     * stays right even after srcW is clamped.
     */
    void stretchMaskedRect(PixelImage src, int x, int y, int dw, int dh, int srcX, int srcY, int srcW, int srcH)
    {
        if (dw == 0 || dh == 0)
        {
            return;
        }
        int srcWidth = src.width;
        int srcHeight = src.height;
        if (srcX + srcW > src.width)
        {
            srcW = src.width - srcX;
        }
        if (srcY + srcH > src.height)
        {
            srcH = src.height - srcY;
        }
        int dst = y * this.width + x;
        int dstEnd = dst + this.width * dh;
        int[] srcPixels = src.pixels;
        int xStep = (srcW << 8) / dw;
        int yStep = (srcH << 8) / dh;
        int srcXFixed = srcX << 8;
        int srcYFixed = srcY << 8;
        for (; dst < dstEnd; dst += this.width)
        {
            int rowEnd = dst + dw;
            int srcIndex = (srcYFixed & ~0xff) * srcWidth + srcXFixed;
            int col = dst;
            while (col < rowEnd)
            {
                int mask = srcPixels[srcIndex >> 8] >> 31;
                this.pixels[col] = (this.pixels[col] & ~mask) | (srcPixels[srcIndex >> 8] & mask);
                col++;
                srcIndex += xStep;
            }
            srcYFixed += yStep;
        }
    }
    
    /**
     * Same trimming and fast-path choice as stretchClipped, forwarding to stretchMasked when
     * nothing is cut and to stretchMaskedRect otherwise.
     */
    void stretchMaskedClipped(PixelImage src, int x, int y, int dw, int dh)
    {
        if (dw == 0 || dh == 0)
        {
            return;
        }
        int clipped = 0;
        int srcOffX = 0;
        int srcOffY = 0;
        int srcWidth = src.width;
        int srcHeight = src.height;
        int xStep = (srcWidth << 8) / dw;
        int yStep = (srcHeight << 8) / dh;
        if (x < clipLeft)
        {
            clipped = 1;
            int ox = clipLeft - x;
            if (ox >= dw)
            {
                return;
            }
            x = clipLeft;
            srcOffX += ox * xStep >> 8;
            srcWidth -= ox * xStep >> 8;
            dw -= ox;
        }
        if (y < clipTop)
        {
            clipped = 1;
            int oy = clipTop - y;
            if (oy >= dh)
            {
                return;
            }
            y = clipTop;
            srcOffY += oy * yStep >> 8;
            srcHeight -= oy * yStep >> 8;
            dh -= oy;
        }
        int rightOver = x + dw - clipRight;
        if (rightOver > 0)
        {
            clipped = 1;
            if (rightOver >= dw)
            {
                return;
            }
            srcWidth -= rightOver * xStep >> 8;
            dw -= rightOver;
        }
        int bottomOver = y + dh - clipBottom;
        if (bottomOver > 0)
        {
            clipped = 1;
            if (bottomOver >= dh)
            {
                return;
            }
            srcHeight -= bottomOver * yStep >> 8;
            dh -= bottomOver;
        }
        if (clipped == 0)
        {
            this.stretchMasked(src, x, y, dw, dh);
        }
        else
        {
            this.stretchMaskedRect(src, x, y, dw, dh, srcOffX, srcOffY, srcWidth, srcHeight);
        }
    }
    
    /**
     * Masked counterpart of stretchSourceClipped; it always forwards the trimmed block to
     * stretchMaskedRect.
     */
    void stretchMaskedSourceRect(PixelImage src, int x, int y, int dw, int dh, int srcX, int srcY, int srcW, int srcH)
    {
        if (dw == 0 || dh == 0)
        {
            return;
        }
        int xStep = (srcW << 8) / dw;
        int yStep = (srcH << 8) / dh;
        if (x < clipLeft)
        {
            int ox = clipLeft - x;
            if (ox >= dw)
            {
                return;
            }
            x = clipLeft;
            srcX += ox * xStep >> 8;
            srcW -= ox * xStep >> 8;
            dw -= ox;
        }
        if (y < clipTop)
        {
            int oy = clipTop - y;
            if (oy >= dh)
            {
                return;
            }
            y = clipTop;
            srcY += oy * yStep >> 8;
            srcH -= oy * yStep >> 8;
            dh -= oy;
        }
        int rightOver = x + dw - clipRight;
        if (rightOver > 0)
        {
            if (rightOver >= dw)
            {
                return;
            }
            srcW -= rightOver * xStep >> 8;
            dw -= rightOver;
        }
        int bottomOver = y + dh - clipBottom;
        if (bottomOver > 0)
        {
            if (bottomOver >= dh)
            {
                return;
            }
            srcH -= bottomOver * yStep >> 8;
            dh -= bottomOver;
        }
        this.stretchMaskedRect(src, x, y, dw, dh, srcX, srcY, srcW, srcH);
    }
    
    /**
     * Draws the image at (x, y) sized w by h in translated coordinates. A size equal to the
     * image's own selects a copy, any other size a stretch, and a set src.mirrored selects the
     * masked variant of either. The cast throws ClassCastException for a Picture that is not a
     * PixelImage; every path returns true.
     */
    boolean drawImage(Picture image, int x, int y, int w, int h, ImageObserver observer)
    {
        PixelImage src = (PixelImage)image;
        // The offset is added once here, because the workers below take canvas coordinates.
        x += this.offsetX;
        y += this.offsetY;
        if (w == src.width && h == src.height)
        {
            if (src.mirrored)
            {
                this.blitMaskedClipped(src, x, y);
            }
            else
            {
                this.blitClipped(src, x, y);
            }
        }
        else if (src.mirrored)
        {
            this.stretchMaskedClipped(src, x, y, w, h);
        }
        else
        {
            this.stretchClipped(src, x, y, w, h);
        }
        return true;
    }
    
    /**
     * Takes corner pairs: destination (dx1, dy1) to (dx2, dy2) and source (sx1, sy1) to (sx2,
     * sy2), with each second corner exclusive. Example: destination x 10 to 42 and source x 0 to
     * 32 are both 32 wide, so with equal heights the block is copied unscaled; destination 10 to
     * 74 would stretch it to 64.
     */
    boolean drawImageScaled(Picture image, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer)
    {
        PixelImage src = (PixelImage)image;
        dx1 += this.offsetX;
        dx2 += this.offsetX;
        dy1 += this.offsetY;
        dy2 += this.offsetY;
        int srcW = sx2 - sx1;
        int srcH = sy2 - sy1;
        if (dx2 - dx1 == srcW && dy2 - dy1 == srcH)
        {
            if (src.mirrored)
            {
                this.blitMaskedRectClipped(src, dx1, dy1, sx1, sy1, srcW, srcH);
            }
            else
            {
                this.blitRectClipped(src, dx1, dy1, sx1, sy1, srcW, srcH);
            }
        }
        else if (src.mirrored)
        {
            this.stretchMaskedSourceRect(src, dx1, dy1, dx2 - dx1, dy2 - dy1, sx1, sy1, srcW, srcH);
        }
        else
        {
            this.stretchSourceClipped(src, dx1, dy1, dx2 - dx1, dy2 - dy1, sx1, sy1, srcW, srcH);
        }
        return true;
    }
    
    /**
     * Offsets accumulate, and they affect only calls made afterwards through drawImage,
     * drawImageScaled, clipRect and fillRect.
     */
    void translate(int x, int y)
    {
        this.offsetX += x;
        this.offsetY += y;
    }
    
    /**
     * Reports the clip in canvas coordinates, without subtracting the current offset.
     */
    Rectangle getClipBounds()
    {
        return new Rectangle(this.clipLeft, this.clipTop, this.clipRight - this.clipLeft, this.clipBottom - this.clipTop);
    }
    
    /**
     * Replaces the clip with the given rectangle, moved by the current offset and clamped to the
     * canvas, without intersecting it with the previous clip. A rectangle wholly outside the
     * canvas leaves clipLeft past clipRight or clipTop past clipBottom, and the trimming methods
     * then return without drawing.
     */
    void clipRect(int x, int y, int w, int h)
    {
        clipLeft = x + this.offsetX;
        clipRight = x + this.offsetX + w;
        clipTop = y + this.offsetY;
        clipBottom = y + this.offsetY + h;
        if (clipLeft < 0)
        {
            clipLeft = 0;
        }
        if (clipTop < 0)
        {
            clipTop = 0;
        }
        if (clipRight > this.width)
        {
            clipRight = this.width;
        }
        if (clipBottom > this.height)
        {
            clipBottom = this.height;
        }
    }
    
    /**
     * -16777216 is 0xFF000000, so the packed value has its top byte set above red, green and blue
     * in the lower three bytes. Example: red 255, green 128, blue 0 gives 0xFFFF8000.
     */
    void setColor(Color color)
    {
        fillColor = -16777216 + (color.getRed() << 16)
            + (color.getGreen() << 8)
            + color.getBlue();
    }
    
    /**
     * Fills with fillColor after adding the offset and clamping to the canvas edges; the clip
     * fields are not consulted. Example: x -5 and w 20 with zero offset give left 0 and w 15. A
     * rectangle entirely outside ends with zero or negative w or h, so the loops write nothing.
     */
    void fillRect(int x, int y, int w, int h)
    {
        int left = x + this.offsetX;
        int top = y + this.offsetY;
        if (left < 0)
        {
            w += left;
            left = 0;
        }
        if (top < 0)
        {
            h += top;
            top = 0;
        }
        // Negative when the rectangle runs past the right edge; adding it trims w so the fill ends
        // exactly at width.
        int overRight = this.width - (left + w);
        if (overRight < 0)
        {
            w += overRight;
        }
        int overBottom = this.height - (top + h);
        if (overBottom < 0)
        {
            h += overBottom;
        }
        int start = top * this.width + left;
        int end = start + this.width * h;
        for (; start < end; start += this.width)
        {
            int rowEnd = start + w;
            for (int col = start; col < rowEnd; col++)
            {
                this.pixels[col] = fillColor;
            }
        }
    }
}
