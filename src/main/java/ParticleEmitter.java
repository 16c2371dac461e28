/**
 * Simulates and draws particles kept in one flat int array of 9-int slots, with the live slots
 * packed into indices 0 to count-1. emitSpray and emitBurst fill free slots with random velocities
 * around a centre. update integrates motion in fixed point, ages and fades each particle, and
 * removes those that die or leave the area by moving the last slot over them. draw maps each
 * slot's sprite index to a source rectangle the constructor precomputed and scales that cell to
 * the particle's size.
 */
public class ParticleEmitter {
    /*  Each particle takes 9 ints in particleData:
        0,1  position (8.8 fixed point)
        2,3  velocity
        4    vertical acceleration
        5    drag
        6    age
        7    sprite index (high 16 bits) and life (low 16 bits)
        8    image index */

    public Picture[] images = null;
    public int capacity = 0;
    public int count = 0;
    public int[] particleData = null;
    public int sourceCount = 0;
    /**
     * Multiplier on age when update derives the low sprite-index bits.
     */
    public int alphaScale = 0;
    public int bitDepth = 0;
    /**
     * Low sprite-index bits that update replaces with age-derived bits. bitDepth 1, 2, 4, 8 or 16
     * gives 0, 1, 3, 7 or 15, and any other depth leaves 0.
     */
    public int alphaMask = 0;
    /**
     * Once age passes 256, each update drains life by time * fadeRate >> 12.
     */
    public int fadeRate = 0;
    public int[] sourceRects = null;

    /**
     * Holds capacity slots of 9 ints each. Sprite cells are numbered row by row from baseIndex across
     * cols = innerWidth / spriteWidth. With 8 columns, cell 10 is row 1, column 2, at x = 2 *
     * spriteWidth.
     */
    public ParticleEmitter(int  capacity,Picture[] images,int  innerWidth,int  innerHeight,int  spriteWidth,int  spriteHeight,int  baseIndex,int  sourceCount,int  bitDepth) {
        count = 0;	this.capacity = capacity;	particleData = new int [capacity * 9];
        this.images = images;
        this.sourceCount = sourceCount;
        alphaScale = 2;
        this.bitDepth = bitDepth;
        if ( this.bitDepth == 1 )
        alphaMask = 0;
        else if ( this.bitDepth == 2 )
            alphaMask = 1;
        else if ( this.bitDepth == 4 )
          alphaMask = 3;	else if ( this.bitDepth == 8 ) alphaMask = 7;	else if ( this.bitDepth == 16 ) alphaMask = 0xf;
        // spriteWidth must be nonzero. sourceRects holds x, y, width and height for each source
        // sprite, so sprite i starts at index i * 4.
        fadeRate = 6;	int  cols = innerWidth / spriteWidth;	sourceRects = new int [sourceCount << 2];
        for (int idx = 0; idx < sourceCount; idx++) {	int ofs = baseIndex + idx;
            int  rowIdx = ofs / cols;
            sourceRects[(idx << 2) + 0] = (ofs - (rowIdx * cols)) * spriteWidth;
            sourceRects[(idx << 2) + 1] = rowIdx * spriteHeight;
            sourceRects[(idx << 2) + 2] = spriteWidth;
            sourceRects[(idx << 2) + 3] = spriteHeight;
        }
    }

    /**
     * Advances all particles by the given time and removes the ones that
     * died or left the screen.
     *  @param  time time interval since the last update
     */

    public void update(int  time) {
        int  ofs = 0;
        for (int  idx = 0; idx < count; ) {
            ofs = idx * 9;
            // Drag scales velocity by index 5 over 65536. With vx 1024 and drag 8192 the drag term
            // is -128, and the vertical term also adds the acceleration at index 4.
            int  vx = -(particleData[ofs + 2] * particleData[ofs + 5]) >> 16;	int  vy = particleData[ofs + 4] - ((particleData[ofs + 3] * particleData[ofs + 5]) >> 16);	particleData[ofs + 2] += (vx * time) >> 16;
            particleData[ofs + 3] += (vy * time) >> 16;
            // Position moves by velocity * time >> 16, in the same 8.8 units as the stored
            // position.
            particleData[ofs + 0] += (particleData[ofs + 2] * time) >> 16;
            particleData[ofs + 1] += (particleData[ofs + 3] * time) >> 16;
            // Age grows by time / 256, so burst particles born with negative age need longer to
            // reach the fade threshold.
            particleData[ofs + 6] += time >> 8;
            int  dead = 0;
            // Keeps the high sprite-index bits and replaces the low alphaMask bits with age *
            // alphaScale / 256. With mask 3, scale 2 and age 384, the low bits become 3.
            int  data = (((particleData[ofs + 6] * alphaScale) >> 8) & alphaMask) | ((particleData[ofs + 7] >> 16) & ~alphaMask);
            int  life = particleData[ofs + 7] & 0xffff;
            if ( particleData[ofs + 6] > 256 ) life -= (time * fadeRate) >> 12;
          particleData[ofs + 7] = (data << 16) + (life & 0xffff);
            // Code 1 means life ran out. Codes 2 to 5 mean the particle moves outward past x 672,
            // x -32, y 512 or y -32 pixels (8.8 values shifted down by 8).
            if ( life <= 0 ) dead = 1;
            else {
                if (( particleData[ofs + 0] > 172032 ) && ( particleData[ofs + 2] > 0 )) dead = 2;
                else if (( particleData[ofs + 0] < -8192 ) && ( particleData[ofs + 2] < 0 ))	dead = 3;
                else if (( particleData[ofs + 1] > 131072 ) && ( particleData[ofs + 3] > 0 ))	dead = 4;	else if (( particleData[ofs + 1] < -8192 ) && ( particleData[ofs + 3] < 0 ))	dead = 5;
            }
            // the last particle is moved into this slot, so the same index is processed again
            if ( dead > 0 ) { remove(idx , ofs); continue; }
            idx++;
        }
    }

    /**
     * Hands out the next free slot and grows count, or gives -1 when full; the emit loops stop at
     * the first -1.
     */
    int  allocate() {	if ( count < capacity ) return count++; return -1; }

    /**
     * ofs must equal idx * 9. The last live slot is copied over this one, which copies onto itself
     * when idx is the last slot.
     */
    void remove(int  idx,int  ofs) {	if ( count > 0 ) {
            if ( idx < count ) {
                int  buf = (count - 1) * 9;
                for (int  idx2 = 0; idx2 < 9; idx2++) {
                    particleData[ofs + idx2] = particleData[buf + idx2];
                }
            }

            count--;
        }
    }

    public void draw(Graphics2 g) {	int  ofs;	for (int  idx = 0; idx < count; idx++) {	ofs = idx * 9;	int  spriteIdx = (particleData[ofs + 7] >> 16) << 2;
            // The high 16 bits times 4 index sourceRects, and slots whose index falls outside the
            // source sprites are skipped.
            if (( spriteIdx < 0 ) || ( spriteIdx >= (sourceCount << 2) )) continue;
            // The drawn side shrinks as life drains. timeToLive 16 stores life 256, which gives a
            // size of 16 px.
            int  size = (particleData[ofs + 7] & 0xfff) >> 4;
            g.drawImageScaled(images[particleData[ofs + 8]], particleData[ofs + 0] >> 8, particleData[ofs + 1] >> 8, (particleData[ofs + 0] >> 8) + size, (particleData[ofs + 1] >> 8) + size, sourceRects[spriteIdx + 0], sourceRects[spriteIdx + 1], sourceRects[spriteIdx + 0] + sourceRects[spriteIdx + 2], sourceRects[spriteIdx + 1] + sourceRects[spriteIdx + 3], null);

        }
    }

    public void emitSpray(int  centerX,int  centerY,int  timeToLive,int  count,int  imageIdx0,int  imageIdx1) {
        int  speed = 2047;
        int  ofs = 0; int  vx = 0; int  vy = 0;	for (int  idx0 = 0; idx0 < count; idx0++) {
            int  idx = allocate();	if ( idx == -1 ) break;	ofs = idx * 9;
            // Each component is in -2047..2048 in 8.8 units, and the same offset is added to the
            // start position, so particles begin within about 8 px of the centre.
            vx = (SeededRandom.nextInt() & 0xfff);
            vx -= speed;	vy = (SeededRandom.nextInt() & 0xfff);
            vy -= speed;
            particleData[ofs + 0] = (centerX << 8) + vx;  //x
            particleData[ofs + 1] = (centerY << 8) + vy;  //y
            particleData[ofs + 2] = vx; //vx
            particleData[ofs + 3] = vy; //vy
            particleData[ofs + 4] = 128; //GRAVITY
            particleData[ofs + 5] = 8192; //WIND_RESISTANCE
            particleData[ofs + 6] = 0; //age
            // Shifted by 4 so that draw's size equals timeToLive in pixels at birth.
            int  data = timeToLive << 4;  //timeToLive
            // Odd emission indices use imageIdx0 and even ones use imageIdx1.
            if ( (idx0 & 1) != 0 ) particleData[ofs + 8] = imageIdx0;
            else particleData[ofs + 8] = imageIdx1;
            // The starting sprite index cycles through alphaMask + 1 values by emission order.
            particleData[ofs + 7] = ((idx0 & alphaMask) << 16) | data;
        }
    }

    public void emitBurst(int  centerX,int  centerY,int  timeToLive,int  count,int  imageIdx0,int  imageIdx1) {
        int  speed = 2047;
        int  ofs = 0; int  vx = 0; int  vy = 0;

        for (int  idx0 = 0; idx0 < count; idx0++) {
            int  idx = allocate();	if ( idx == -1 ) break;
            ofs = idx * 9;
            vx = (SeededRandom.nextInt() & 0xfff);
            vx -= speed;

            vy = (SeededRandom.nextInt() & 0xfff);
            vy -= speed;
            particleData[ofs + 0] = (centerX << 8) + vx;
            particleData[ofs + 1] = (centerY << 8) + vy;
            particleData[ofs + 2] = vx;
            particleData[ofs + 3] = vy;
            // Unlike a spray, a burst has stronger downward acceleration and much weaker drag.
            particleData[ofs + 4] = 600;
            particleData[ofs + 5] = 256;
            // Each later particle starts 128 age units further back, so the burst fades out in a
            // staggered way.
            particleData[ofs + 6] = -2048 - (idx0 * 128);
            int  data = timeToLive << 4;
            if ( (idx0 & 1) != 0 ) particleData[ofs + 8] = imageIdx0;
            else particleData[ofs + 8] = imageIdx1;
            particleData[ofs + 7] = ((idx0 & alphaMask) << 16) | data;
        }
    }

}
