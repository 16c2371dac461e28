/**
 * Plain record of six short fields with no behaviour.
 */
class ShortBox
{
  short minX;
  short minY;
  short maxX;
  short maxY;
  short stepX;
  short stepY;
}
