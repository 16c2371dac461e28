/**
 * Singly linked FIFO of coordinate pairs held in static fields. enqueue appends to the tail,
 * taking a node from the recycled list when one exists. dequeue detaches and returns the head, or
 * null when the queue is empty.
 */
class PooledEvent
{
    private static Semaphore pool = new Semaphore();
    private static PooledEvent queue =
                                null;
    private static PooledEvent recycled =
                                null;

    private PooledEvent next;
    public volatile int startX, startY;
    public volatile int endX,   endY;

     private PooledEvent(int        startX, int startY,
                                int endX,   int endY)
     {
          this.startX=startX;
          this.startY=startY;

          this.endX=endX;
          this.endY=endY;
     }

    public static void enqueue(
                            int        startX, int startY,
                            int        endX,   int endY)
     {
        PooledEvent pe;
        if (recycled!=null) {
                pe=recycled;
                recycled=recycled.next;
        } else {
                pe = new PooledEvent(startX, startY, endX, endY);
        }
        pe.next=null;
        if (queue!=null)
        {
            PooledEvent p;
            // Walks to the tail, so each append costs time proportional to the queue length.
            for (p=queue;
                 p.next!=null;
                 p=p.next);
            p.next=pe;
        }
        else
        {
            queue=pe;
        }
    }

    public static PooledEvent dequeue()
    {
        PooledEvent pe = null;
        if (queue!=null)
        {
            pe = queue;
            queue=queue.next;

            // Clearing next keeps the returned node from pointing into the live queue.
            pe.next=null;
        }
        return pe;
    }
}
