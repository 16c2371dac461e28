public class GameStats
{

    GameStats(GameState2 scene)
    {
        // The histogram always has 32 slots, and reset and merge both rely on that.
        histogram = new int[32];
        game = null;
        // game must be set before reset runs, because reset reads game.tick.
        game = scene;
        reset();
    }

    void reset()
    {
        clicks = 0;
        hits = 0;
        misses = 0;
        drops = 0;
        catches = 0;
        combos = 0;
        bonuses = 0;
        maxCombo = 0;
        maxStreak = 0;
        errors = 0;
        pauses = 0;
        score = 0;
        startTime = System.currentTimeMillis();
        elapsedTime = 0L;
        startTick = game.tick;
        ticks = 0;
        for(int i = 0; i < 32; i++)
            histogram[i] = 0;

    }

    void update()
    {
        elapsedTime = System.currentTimeMillis() - startTime;
        // Adding Long.MIN_VALUE flips the sign bit, so a negative difference becomes a nonnegative
        // one.
        if(elapsedTime < 0L)
            elapsedTime += 0x8000000000000000L;
        ticks = game.tick - startTick;
    }

    /**
     * Counts are summed and maxima keep the larger value. startTime and startTick are left as they
     * are.
     */
    void merge(GameStats gamestats)
    {
        clicks += gamestats.clicks;
        hits += gamestats.hits;
        misses += gamestats.misses;
        drops += gamestats.drops;
        catches += gamestats.catches;
        combos += gamestats.combos;
        bonuses += gamestats.bonuses;
        if(gamestats.maxCombo > maxCombo)
            maxCombo = gamestats.maxCombo;
        if(gamestats.maxStreak > maxStreak)
            maxStreak = gamestats.maxStreak;
        errors += gamestats.errors;
        pauses += gamestats.pauses;
        score += gamestats.score;
        elapsedTime += gamestats.elapsedTime;
        ticks += gamestats.ticks;
        for(int i = 0; i < 32; i++)
            histogram[i] += gamestats.histogram[i];

    }

    int clicks;
    int hits;
    int misses;
    int drops;
    int catches;
    int combos;
    int bonuses;
    int maxCombo;
    int maxStreak;
    int errors;
    int pauses;
    int score;
    long startTime;
    long elapsedTime;
    int startTick;
    int ticks;
    int histogram[];
    GameState2 game;
}
