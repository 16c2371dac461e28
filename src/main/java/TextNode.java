// stores text for the text label
class TextNode {
  /**
   * Both strings default to empty rather than null. A null next ends the list.
   */
  String text = "";
  String title = "";
  TextNode next = null;
}
