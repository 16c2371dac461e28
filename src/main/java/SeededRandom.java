/**
 * Global pseudo-random generator held in one static int. Each call advances the seed with a
 * multiply-add and then a shift-and-mask shuffle, and returns a non-negative int or a float.
 * seedFromClock puts the clock into the seed and throws away three outputs.
 */
public class SeededRandom
{

    public SeededRandom()
    {
    }

    public static void seedFromClock()
    {
        long l = System.currentTimeMillis();
        double d = Math.random() * -1.0;
        // d lies in (-1, 0], so (int)d is 0 and the seed is the low 32 bits of the clock.
        seed = (int)l ^ (int)d;
        nextInt();
        nextInt();
        nextInt();
    }

    // multiply-add step, then the bits are shifted around to mix them
    public static int nextInt()
    {
        seed = seed * 26359621 + 188316845;
        seed = seed << 15 | seed >> 16 & 0x7fff;
        return seed & 0x7fffffff;
    }

    public static float nextUnitFloat()
    {
        seed = seed * 26359621 + 188316845;
        seed = seed << 15 | seed >> 16 & 0x7fff;
        // The low 30 bits divided by about 2^30 give a value in [0, 1).
        return (float)(seed & 0x3fffffff) / 1.0737418E09F;
    }

    public static float nextScaledFloat(float f)
    {
        seed = seed * 26359621 + 188316845;
        seed = seed << 15 | seed >> 16 & 0x7fff;
        return (float)(seed & 0x3fffffff) / 1.0737418E09F * f;
    }

    static int seed = -1422596585;
}
