/**
 * Base class representing a moving sprite. Subclasses are created
 * and recycled through the static create() and destroy() methods.
 */
public class Actor
{
    /**
     * Creates a new actor
     */
    protected Actor()
    {
    }
    
    int getType()
    {
        return -1;
    }
    
    Actor copy()
    {
      return null;
    }
    
    /**
     * Clears the recycling state of the sprite classes that keep it.
     */
    static void resetAll()
    {
        BlinkingSprite.resetAll();
        AnimatedSprite2.resetAll();
        FadingSprite.resetAll();
    }
    
    /**
     * Type codes are single bits. Any other index returns null.
     */
    static Actor create(final int index,
            final int x, final int y,
            final int x2, final int y2,
            final int velocity, final int timer)
    {
        switch (index)
        {
            case 1:
                return BlinkingSprite.createBlinking(x, y, x2, y2,
                        velocity, timer);
            case 2:
                return FadingSprite.createBlinking(x, y, x2, y2,
                        velocity, timer);
            case 4:
                return Bullet.createBlinking(x, y, x2, y2,
                        velocity, timer);
            case 8:
                return AnimatedSprite2.create(x, y, x2, y2,
                        velocity, timer);
            case 16:
                return Flame.createPooled(x, y, x2, y2,
                        velocity, timer);
            case 32:
                return StaticSprite.createBlinking(x, y, x2, y2,
                        velocity, timer);
            case 64:
                return PooledFrameActor.create(x, y, x2, y2,
                        velocity, timer);
            default:
                return null;
        }
    }

    static void destroy(final Actor actor)
    {
        // Dispatches on getType(), so each subclass must return the same code it is created under
        // in create(). The base value of -1 recycles nothing.
        switch (actor.getType())
        {
            case 1:
                BlinkingSprite.recycleBlinking((BlinkingSprite) actor);
                break;
            case 2:
                FadingSprite.recycleFading((FadingSprite) actor);
                break;
            case 4:
                Bullet.recycle((Bullet) actor);
                break;
            case 8:
                AnimatedSprite2.release((AnimatedSprite2) actor);
                break;
            case 16:
                Flame.recycle((Flame) actor);
                break;
            case 32:
                StaticSprite.recycleStatic((StaticSprite) actor);
                break;
            case 64:
                PooledFrameActor.recycle((PooledFrameActor) actor);
                break;
            default:
                return;
        }
    }

    public void activate()
    {
        // Bit 8 is set, and the timer is set to 1000 / 4 = 250 ms.
        flags |= 8;
        timer = 1000 / 4;
        return;
    }

    public void draw(final Graphics2 g)
    {
    }
    
    public int update(final int frameTime)
    {
        // Every update resets idleTicks and returns the flags to the caller.
        idleTicks = 0;
        return flags;
    }

    public void place(final int px, final int py)
    {
        // width and height hold the destination. Placing sets both position and destination to the
        // same point.
        width = px;
        x = prevX = px;

        height = py;
        y = prevY = py;

        // Clears the two low flag bits, including the moving bit that moveTo sets.
        flags &= ~3;
    }


    
    public void moveTo(final int newX, final int newY)
    {
        // Start the distance counter
        prevX = x;
        // The current position becomes the start of the move, and progress starts again from 0.
        prevY = y;
        progress = 0;

        // Set destination
        width = newX;
        height = newY;
        
        flags |= 1;
    }

    /**
     * Reset to 0 by update()
     */
    int idleTicks = 0;

    int id = -1;

    /**
     * Current step in the transition
     */
    float progress;
    
    int type;
    
    int cellWidth, cellHeight;

    /**
     * Actor position
     */
    float x, y;
    
    /**
     * Horizontal scale offset, written while the bottom row shakes
     */
    float w;

    /**
     * Position at the start of the current move
     */
    float prevX, prevY;

    /**
     * Destination node to move towards
     */
    int width, height;
    
    /**
     * Reference to the sprite group linked with the actor
     */
    Picture[] frames = null;

    boolean active = true;
    
    /**
     * Image or colour index into frames
     */
    byte color;

    /**
     * Reference to the parent actor
     */
    Actor parent = null;

    /**
     * Actor status bits
     */
    int flags = 0;

    /**
     * Timer in ms, set by activate()
     */
    int timer = 0;
}
