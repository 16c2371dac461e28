/**
 * Maps sound numbers 0 to 18 to pools of clips loaded by AppLoader and plays them through
 * SoundPlayer, either at once or after a delay. init must run first: it builds the pools, unmutes
 * and starts SoundPlayer. Delayed requests sit in an unsorted linked list keyed by a due time on a
 * clock that advance moves forward, and fired nodes go to a free list that playDelayed reuses.
 */
public class SoundManager {
    static AudioClipPool[] effects = null;

    static int now = 0;
    static ListNode delayedHead = null;
    static ListNode freeNodes = null;
    
    public static void init() {
        // Slot 6 is not filled; stop and stopAll skip null slots.
        effects = new AudioClipPool[19];
        now = 0;

        delayedHead = null; freeNodes  = null;
	
        AudioClipPool pool;
        
        pool = new AudioClipPool(1);
        pool.clips[0] = AppLoader.soundClick;
        effects[0] = pool;
        pool = new AudioClipPool(3);
        pool.clips[0] = AppLoader.soundPop1;
        pool.clips[1] = AppLoader.soundPop2;
        pool.clips[2] = AppLoader.soundPop3;
        effects[1] = pool;
        pool = new AudioClipPool(1);
        pool.clips[0] = AppLoader.soundChimp;
        effects[2] = pool;
        pool = new AudioClipPool(1);
        pool.clips[0] = AppLoader.soundSiren;
        effects[3] = pool;
        pool = new AudioClipPool(2);
        pool.clips[0] = AppLoader.sirenPreload;
        pool.clips[1] = AppLoader.sirenPreloadAlt;
        effects[4] = pool;
        pool = new AudioClipPool(1);
        pool.clips[0] = AppLoader.soundApplause;
        effects[5] = pool;
        pool = new AudioClipPool(2);
        pool.clips[0] = AppLoader.soundChink;
        pool.clips[1] = AppLoader.chinkPreload;
        effects[7] = pool;
        pool = new AudioClipPool(1);
        pool.clips[0] = AppLoader.soundChrrp;
        effects[8] = pool;
        pool = new AudioClipPool(1);
        pool.clips[0] = AppLoader.soundWhoosh;
        effects[9] = pool;
        pool = new AudioClipPool(1);
        pool.clips[0] = AppLoader.soundBuzz;
        effects[10] = pool;
        pool = new AudioClipPool(1);
        pool.clips[0] = AppLoader.soundCrack;
        effects[11] = pool;
        pool = new AudioClipPool(1);
        pool.clips[0] = AppLoader.soundThunk;
        effects[12] = pool;
        pool = new AudioClipPool(1);
        pool.clips[0] = AppLoader.soundRubble;
        effects[13] = pool;
        pool = new AudioClipPool(2);
        pool.clips[0] = AppLoader.soundTing;
        pool.clips[1] = AppLoader.tingPreload;
        effects[14] = pool;
        pool = new AudioClipPool(1);
        pool.clips[0] = AppLoader.soundPresent;
        effects[15] = pool;
        pool = new AudioClipPool(1);
        pool.clips[0] = AppLoader.soundGetReady;
        effects[16] = pool;
        pool = new AudioClipPool(1);
        pool.clips[0] = AppLoader.soundBoom;
        effects[17] = pool;
        pool = new AudioClipPool(1);
        pool.clips[0] = AppLoader.soundBoing;
        effects[18] = pool;
        
	setMuted(false);

	SoundPlayer.start();
    }

  public     static int play(int  sound,boolean forEffect) {
        // Out-of-range numbers return -1 without playing, and any other number is returned.
        // forEffect chooses playEffect over playSound.
        if ( (sound < 0) || (sound >= 19) ) return -1;
        if ( !forEffect ) SoundPlayer.playSound(effects[sound]);
        else SoundPlayer.playEffect(effects[sound]);
        return sound;
    }

    public     static void stop(int  sound) {
        if ( (sound < 0) || (sound >= 19) ) return;
        if ( effects[sound] != null ) effects[sound].stopAll();
    }
    
    /**
     * Muting stops every pool and switches the first bar child's source x to 32, while unmuting
     * sets it to 0. Both happen only once the bar layer exists.
     */
    public     static void setMuted(boolean x) {
        SoundPlayer.setEnabled(!x);
	if ( x ) stopAll();

	if ( SpriteLayers.bar != null ) {
	  if ( x ) SpriteLayers.bar.firstChild.sourceRect.x = 32;
	  else SpriteLayers.bar.firstChild.sourceRect.x = 0;
	}
    }
  public     static void stopAll() {
    if ( effects == null ) return;
    for (int idx = 0; idx < 19; idx++) {	if ( effects[idx] != null ) effects[idx].stopAll();  }
  }
  public     static boolean isActive()  {
    return SoundPlayer.isEnabled();
  }
    
    public static void playDelayed(int sound,boolean forEffect,int  delay) {
        // A delay of zero or less plays at once and takes no node.
        if ( delay <= 0 ) {
            play(sound,forEffect);
            return;
        }
        ListNode node = null;
	// Nodes come from the free list before any new one is allocated.
	if ( freeNodes == null ) node = new ListNode();
        else { node = freeNodes; freeNodes = freeNodes.next; }
	// priority holds the sound number, active the effect flag and count the due time.
	node.priority = sound;
	node.active = forEffect;
	// Masked to 31 bits like now, so the value stays non-negative. With now at 1000 and a delay of
	// 500, the sound is due at 1500.
	node.count = (now + delay) & 0x7fffffff;
        node.next = delayedHead;
	delayedHead = node;
    }
    
    public    static void advance(int  interval) {
        now += interval;
        now &= 0x7fffffff;
        ListNode node = delayedHead;
        ListNode prev = null;
        while (node != null) {
            // A node fires only once now is strictly past its due time, so a node due at 1500
            // still waits when the clock reads exactly 1500.
            if ( now > node.count ) {
	      ListNode next = node.next;
                // prev stays unchanged when a node is unlinked, so the scan continues correctly
                // from next.
                if ( prev != null ) prev.next = next;
                else delayedHead = next;
                play(node.priority,node.active);
	        // Fired nodes are pushed onto the free list for reuse.
	        node.next = freeNodes;
                freeNodes = node;
                node = next;
            }
            else { prev = node; node = node.next; }
        }
    }
}
