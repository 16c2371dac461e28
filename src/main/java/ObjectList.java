/**
 * Stack of actors chained through each actor's parent field, with the newest at head. remove
 * unlinks an actor and decrements count only when it is found, and it always destroys the actor.
 */
public class ObjectList {
  public Actor head = null;
  int count = 0;

  public void push(Actor a) {
    a.parent = head;
    head = a;
    count++;
  }
  
  public void clear() {
    while (head != null) remove(head);
    count = 0;
  }
  
  public void remove(Actor a) {
    if ( head != a ) {
      for (Actor x = head; x != null; x = x.parent) {
	if ( x.parent == a ) {
	  x.parent = a.parent;
	  count--;
	  break;
	} 
      }
    }
    else { 
      // removing the head of the list
      count--;
      head = head.parent;
    }
    Actor.destroy(a);
  }
}
