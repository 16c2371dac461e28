class LinkedNode {
     Widget   game;
    int           index;
    LinkedNode   next;
    Tween         tile;
  /**
   * The constructor links the new node in front of the given next node.
   */
  LinkedNode(Widget game,int index,LinkedNode next) { this.game = game; this.index = index; this.next = next; }
}
