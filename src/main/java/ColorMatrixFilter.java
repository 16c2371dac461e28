/*
 * Image filter that maps each pixel's red, green and blue through a 3x3 matrix set by setMatrix
 * while keeping alpha. The result does not depend on pixel position.
 */
import java.awt.image.RGBImageFilter;

class ColorMatrixFilter extends RGBImageFilter
{
  float rr,rg,rb,gr,gg,gb,br,bgn,bbl;

  public ColorMatrixFilter()
  {
    // The filter's operation does not depend on the
    // pixel's location, so IndexColorModels can be
    // filtered directly.
    canFilterIndexColorModel = true;
  }

  void setMatrix( float _rr, float _rg, float _rb,
                  float _gr, float _gg, float _gb,
                  float _br, float _bg, float _bb )
  {
    rr = _rr;rg = _rg;rb = _rb;
    gr = _gr;gg = _gg;gb = _gb;
    br = _br;bgn = _bg;bbl = _bb;
  }

  public int filterRGB(int x, int y, int rgb )
  {
    int a = rgb & 0xff000000;
    float r = ( rgb & 0x00ff0000 ) >> 16;
    float g = ( rgb & 0x0000ff00 ) >> 8;
    float b = ( rgb & 0x000000ff );
    float r2, g2, b2;

    r2 = ( r*rr + g*rg + b*rb );
    g2 = ( r*gr + g*gg + b*gb );
    b2 = ( r*br + g*bgn + b*bbl );

    // Each channel is clamped to 0..255 before shifting so it cannot spill into a neighbouring
    // channel. For example, red 200 with rr 1.5 gives 300, which is stored as 255.
    if( r2 > 255 ) r2 = 255;
    if ( g2 > 255 ) g2 = 255;
    if ( b2 > 255 ) b2 = 255;
    if ( r2 < 0 ) r2 = 0;
    if ( g2 < 0 ) g2 = 0;
    if ( b2 < 0 ) b2 = 0;

    rgb = a + ( (int)r2<<16 ) + ( (int)g2<<8 ) + (int)b2;

    return rgb;
  }
}
