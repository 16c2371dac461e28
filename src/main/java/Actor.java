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
        Monkey.resetAll();
        Banana.resetAll();
        Coconut.resetAll();
    }
    
    /**
     * Type codes are single bits. Any other index returns null.
     */
    static Actor create(final int type,
            final int column, final int row,
            final int cellWidth, final int cellHeight,
            final int size, final int color)
    {
        switch (type)
        {
            case 1:
                return Monkey.create(column, row, cellWidth, cellHeight,
                        size, color);
            case 2:
                return Coconut.create(column, row, cellWidth, cellHeight,
                        size, color);
            case 4:
                return Rock.create(column, row, cellWidth, cellHeight,
                        size, color);
            case 8:
                return Banana.create(column, row, cellWidth, cellHeight,
                        size, color);
            case 16:
                return Gold.create(column, row, cellWidth, cellHeight,
                        size, color);
            case 32:
                return Present.create(column, row, cellWidth, cellHeight,
                        size, color);
            case 64:
                return Statue.create(column, row, cellWidth, cellHeight,
                        size, color);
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
                Monkey.recycle((Monkey) actor);
                break;
            case 2:
                Coconut.recycle((Coconut) actor);
                break;
            case 4:
                Rock.recycle((Rock) actor);
                break;
            case 8:
                Banana.recycle((Banana) actor);
                break;
            case 16:
                Gold.recycle((Gold) actor);
                break;
            case 32:
                Present.recycle((Present) actor);
                break;
            case 64:
                Statue.recycle((Statue) actor);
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
        // column and row hold the destination. Placing sets both position and destination to the
        // same point.
        column = px;
        x = prevX = px;

        row = py;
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
        column = newX;
        row = newY;
        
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
    
    int size;
    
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
    int column, row;
    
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
