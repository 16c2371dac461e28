/**
 * Per-run counters for one game. reset zeroes every counter and records the start wall-clock time
 * and the scene's tick. update then derives elapsed milliseconds and elapsed ticks from those
 * starting points. merge folds another record into this one: it sums the counts, times and the
 * 32-slot histogram, and keeps the larger best combo and best streak.
 */
public class GameStats
{

    GameStats(GameState2 scene)
    {
        histogram = new int[32];
        game = null;
        // game must be set before reset runs, because reset reads game.tick.
        game = scene;
        reset();
    }

    void reset()
    {
        monkeysFreed = 0;
        bananasUsed = 0;
        coconutsCracked = 0;
        rocksSmashed = 0;
        presentsOpened = 0;
        goldCollected = 0;
        statuesFound = 0;
        maxCombo = 0;
        maxStreak = 0;
        presses = 0;
        missedPresses = 0;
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
        // A negative difference is moved into the non-negative range by a wrapping add; for
        // example, -5 becomes 2^63 - 5.
        if(elapsedTime < 0L)
            elapsedTime += 0x8000000000000000L;
        ticks = game.tick - startTick;
    }

    void merge(GameStats gamestats)
    {
        monkeysFreed += gamestats.monkeysFreed;
        bananasUsed += gamestats.bananasUsed;
        coconutsCracked += gamestats.coconutsCracked;
        rocksSmashed += gamestats.rocksSmashed;
        presentsOpened += gamestats.presentsOpened;
        goldCollected += gamestats.goldCollected;
        statuesFound += gamestats.statuesFound;
        // Best combo and best streak are maxima, so they are compared rather than summed.
        if(gamestats.maxCombo > maxCombo)
            maxCombo = gamestats.maxCombo;
        if(gamestats.maxStreak > maxStreak)
            maxStreak = gamestats.maxStreak;
        presses += gamestats.presses;
        missedPresses += gamestats.missedPresses;
        score += gamestats.score;
        elapsedTime += gamestats.elapsedTime;
        ticks += gamestats.ticks;
        for(int i = 0; i < 32; i++)
            histogram[i] += gamestats.histogram[i];

    }

    int monkeysFreed;
    int bananasUsed;
    int coconutsCracked;
    int rocksSmashed;
    int presentsOpened;
    int goldCollected;
    int statuesFound;
    int maxCombo;
    int maxStreak;
    int presses;
    int missedPresses;
    int score;
    long startTime;
    long elapsedTime;
    int startTick;
    int ticks;
    int histogram[];
    GameState2 game;
}
