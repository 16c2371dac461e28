/**
 * A counting semaphore. acquire() waits until a place is
 * available and takes it; release() gives a place back.
 */
public class Semaphore 
{
    /**
     * Number of places availible for threads
     */
    private int count;

    /**
     * Default constructor that creates a semaphore with no places 
     */
    public Semaphore ()
    {
        this(0);
    }

    /**
     * Constructor that creates a semaphore with n places
     */
    public Semaphore (int n)
    {
        if (n < 0)
            throw new IllegalArgumentException (n + " < 0");
        count = n;
    }

    /**
     * Increases the numbers of places in the semaphore
     */
    public synchronized void release ()
    {
        // Each place given back wakes one waiter.
        count++;
        notify();
    }

    /**
     * Obtain a place in the semaphore
     */
    public synchronized void acquire ()
        throws InterruptedException
    {
        // The loop re-checks after each wake-up, because another thread may have taken the place
        // first.
        while (count == 0)
        {
            wait();
        }
        count--;
    }
}
