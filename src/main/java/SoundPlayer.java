/**
 * Plays audio clips on a background thread fed by two fixed-size ring buffers, one for one-shot
 * sounds and one for looped effects, each guarded by its own semaphore. Callers queue clips
 * through playSound and playEffect. The thread started by start polls both queues every 50 ms and
 * takes at most one clip from each per pass. The enabled flag only gates queuing.
 */
public class SoundPlayer implements Runnable
{
    static boolean enabled = true;
    static Thread thread = null;
    /**
     * Created with one permit, it works as a lock around soundQueue and its two indices.
     */
    static Semaphore soundLock = new Semaphore( 1 );
    static AudioClipPool[] soundQueue = new AudioClipPool[ 20 ];
    static int soundReadIndex = 0;
    static int soundWriteIndex = 0;

    static Semaphore effectLock = new Semaphore( 1 );
    static AudioClipPool[] effectQueue = new AudioClipPool[ 10 ];
    static int effectReadIndex = 0;
    static int effectWriteIndex = 0;

    public SoundPlayer()
    {
    }


    static AudioClipPool nextSound()
    {
        try
        {
            AudioClipPool next = null;
            soundLock.acquire();
            // A null slot at the read index means the queue is empty. The slot is cleared after
            // reading so it reads as empty once consumed.
            if ( soundQueue[ soundReadIndex ] != null )
            {
                next = soundQueue[ soundReadIndex ];
                soundQueue[ soundReadIndex ] = null;
                soundReadIndex++;
                if ( soundReadIndex >= 20 ) soundReadIndex = 0;
            }
            soundLock.release();
            return next;
        }
        catch( InterruptedException ie )
        {
            // If interrupted while waiting for the lock, nothing is taken and null reports an
            // empty queue.
            return null;
        }
    }


    static void enqueueSound( AudioClipPool next )
    {
        if( next == null ) return;

        // If interrupted while waiting for the lock, the clip is dropped without notice.
        try
        {
            soundLock.acquire();
            // The slot is written without checking it, so once writes get 20 ahead of reads the
            // oldest unplayed clip is overwritten.
            soundQueue[ soundWriteIndex ] = next;
            soundWriteIndex++;
            if( soundWriteIndex >= 20 ) soundWriteIndex = 0;
            soundLock.release();
        }
        catch( InterruptedException ie )
        {
        }
    }


    static AudioClipPool nextEffect()
    {
        try
        {
            AudioClipPool next = null;
            effectLock.acquire();
            if ( effectQueue[ effectReadIndex ] != null )
            {
                next = effectQueue[ effectReadIndex ];
                effectQueue[ effectReadIndex ] = null;
                effectReadIndex++;
                if ( effectReadIndex >= 10 ) effectReadIndex = 0;
            }
            effectLock.release();
            return next;
        }
        catch( InterruptedException ie )
        {
            return null;
        }
    }

    static void enqueueEffect( AudioClipPool next )
    {
        if( next == null ) return;

        try
        {
            effectLock.acquire();
            effectQueue[ effectWriteIndex ] = next;
            effectWriteIndex++;
            // Uses the same ring logic as the sound queue, wrapping at 10 slots.
            if( effectWriteIndex >= 10 ) effectWriteIndex = 0;
            effectLock.release();
        }
        catch( InterruptedException ie )
        {
        }
    }


    /**
     * Sound thread loop: plays queued clips every 50 ms until interrupted.
     */
    public void run()
    {
        try
        {
            while( true )
            {
                AudioClipPool next = nextSound();
                if ( next != null ) next.playNext();

                next = nextEffect();
                // Effects go through loopNext rather than playNext, unlike sounds.
                if ( next != null ) next.loopNext();

                Thread.sleep( 50 );
            }
        }
        catch( InterruptedException ie )
        {
            // Clearing thread lets a later start call create a fresh player thread.
            thread = null;
        }
    }


    /**
     * Start the sound thread if it is not already running.
     */
    public static void start()
    {
        // Start event loop thread
        if ( thread == null )
        {
            thread = new Thread( new SoundPlayer() );
            thread.setPriority( Thread.NORM_PRIORITY+1 );
            thread.setName( "sound" );
            thread.start();
        }
    }


    /**
     * Queue a clip on the sound queue.
     * @param clip The audio clip to play.
     */
    public static void playSound( AudioClipPool clip )
    {
        // Clips already queued still play after the flag goes false.
        if ( enabled && clip != null )
        {
            enqueueSound( clip );
        }
    }


    /**
     * Queue a clip on the effect queue.
     * @param clip The audio clip to play.
     */
    public static void playEffect( AudioClipPool clip )
    {
        if ( enabled && clip != null )
        {
            enqueueEffect( clip );
        }
    }


    /**
     * Set the audio flag; clips are only queued while it is true.
     */
    public static void setEnabled( boolean enable )
    {
        SoundPlayer.enabled = enable;
    }


    /**
     * Query the audio flag.
     * @return The audio flag
     */
    public static boolean isEnabled()
    {
        return ( enabled );
    }
}
