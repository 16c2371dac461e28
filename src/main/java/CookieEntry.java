// one key and value of the cookie
class CookieEntry {
  /**
   * Both strings default to empty rather than null. A null next ends the list.
   */
  String key = "";
  String value = "";
  CookieEntry next = null;
}
