/**
 * Singly linked node that pairs a widget with an index and an optional tween.
 */
class LinkedNode {
     Widget   widget;
    int           index;
    LinkedNode   next;
    Tween         tween;
  LinkedNode(Widget widget,int index,LinkedNode next) { this.widget = widget; this.index = index; this.next = next; }
}
