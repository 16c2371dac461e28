/**
 * An actor that loops a four-frame sprite and slides from its previous cell to a target cell.
 * Instances come from a static pool linked through parent: obtain reuses or constructs one,
 * recycle pushes one back, and create or copy fills its fields. update returns the flags word for
 * the caller. Flag 4 is set when a move with flag 1 ends on certain edge cells, or when the vanish
 * timer started by activate runs out, and flag 8 makes draw shrink the sprite.
 */
public class Statue extends Actor {
  int  frameTimer = 200;

  int  frame = 0;
  
  static Actor pool = null;

    protected Statue() {
        frames = AppLoader.statueFrames;
    }
  
    int getType() {
        return 0x40;
    }  

    static void resetAll() { pool = null; }

    static Actor obtain() {
        if ( pool != null ) {
            Actor actor = pool;
            pool = pool.parent;
            actor.parent = null;
            // A reused actor gets cleared flags, timer and frames; other fields are left for
            // create or copy to set.
            actor.flags = 0;
            actor.timer = 0;
            actor.frames = AppLoader.statueFrames;
            return actor;
        }
        return new Statue();
    }

    /**
     * No fields are reset here, because obtain does that when the actor is reused.
     */
    static void recycle(Statue actor) {
        actor.parent = pool;
        pool = actor;
    }

    /**
     * column and row hold the target position. size is what draw uses as
     * the side in pixels.
     */
    static Actor create(int  column,int  row,int  cellWidth,int  cellHeight,int  size,int  color) {
        Actor actor = obtain();
        actor.size = size;
        actor.cellWidth = cellWidth;
        actor.cellHeight = cellHeight;
        actor.prevX = actor.column = column;
        actor.prevY = actor.row = row;
        actor.color = (byte)color;
        actor.flags = 0;
        return actor;
    }

    Actor copy() {
        Statue copyActor = (Statue)obtain();
	copyActor.size = size;
	copyActor.cellWidth = cellWidth;
	copyActor.cellHeight = cellHeight;
        copyActor.prevX = prevX;
        copyActor.column = column;
        copyActor.prevY = prevY;
        copyActor.row = row;
	copyActor.color = color;
        // The copy drops flag 2 and starts with an idle count of 0.
        copyActor.flags   =  flags & ~2;
        copyActor.x = x;
        copyActor.y = y;
        copyActor.frames = frames;
        copyActor.idleTicks = 0;
        copyActor.frameTimer = frameTimer;
        copyActor.frame = frame;
        return copyActor;
    }

    public void activate() {
        flags |= 8;
        // Starts the shrink and sets the countdown that update reduces by each interval.
        timer = 250;
    }

    public void draw(Graphics2 g) {
        if ( active ) {
            // Positions are in cells, so they are multiplied by the cell size to get pixels.
            int  x = (int)(this.x * cellWidth);
            int  y = (int)(this.y * cellHeight);
            int zeroA = 0; int zeroB = 0;
            if (( flags & 8 ) != 0 ) {
                // frame selects a 32-px column in the strip of frames[color].
                int  xf = frame * 32; int  yf = 0;
                // shrink towards the centre while the vanish timer runs down
                float ratio = timer / 250.0f;
                // The inset grows from 0 to half of size as timer falls. With size 32 and timer
                // 125, the ratio is 0.5, the inset is 8, and the sprite is drawn 16 px wide.
                int  delta = (int)(((float)size - ((float)size * ratio)) * 0.5f);
                g.drawImageScaled(frames[color],
		x + delta,y + delta,x + size - delta,y + size - delta,
		xf,yf,xf + 32,yf + 32,
		null);

            }
            else {
              int  xf = frame * 32; int  yf = 0;
                g.drawImageScaled(frames[color],
		x,y,x + size,y + size,xf,yf,xf + 32,yf + 32,
		null);
            }
        }
    }
    
    public int  update(int  interval) {
        // Rises by 0.01 per interval unit, so a move takes 100 units; at 20 per update that is 5
        // updates.
        progress += interval * 0.01f;
        if ( progress > 1.0f ) progress = 1.0f;

        frameTimer -= interval;
        // The first frame lasts 200 units and each later one lasts 100, cycling through frames 0
        // to 3.
        if (( frameTimer) < 0 ) {
          frameTimer += 100;
            frame++;
            if ( frame > 3 ) frame = 0;
        }
        x = (column - prevX) * progress + prevX;
        y = (row - prevY) * progress + prevY;
        if ( progress >= 1.0f ) {
            progress = 0.0f;
            int  nx = (int)x; int  ny = (int)y;
            // With flag 1 set, ending a move in column 0, row 0 or column 9 raises flag 4.
            if ((( flags & 1 ) != 0 ) && (( nx == 0 ) || ( ny == 0 ) || ( nx == 9 ))) flags |= 4;
            column = nx; prevX = nx;
            row = ny; prevY = ny;
            // Flags 1 and 2 are cleared at the end of every move.
            flags &= ~3;
            return flags;
        }
        // The return above means the vanish countdown skips the update that finishes a move.
        if (( flags & 8 ) != 0 ) {
            timer -= interval;
            if ( timer  < 0 ) flags |= 4;
        }
        idleTicks = 0;
        return flags;
    }

}
