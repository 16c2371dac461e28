import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Graphics;

/**
 * The entry point of the game.
 * <BR><BR>
 * It contains a thread that loads the resources and then
 * runs the game loop.
 */
public class Main extends DisplayApplet implements Runnable
{
    /*==========================================================
    Constructor
    ==========================================================*/
    /**
     * The default constructor.
     * <BR><BR>
     * Creates the instance of Main and prints the console banner.
     */
    public Main()
    {        
        ConsoleBanner.printBanner("Monkey Trouble");
    }

    /*==========================================================
    God Init & Render functions
    ==========================================================*/
    /**
     * Provide information about this applet.
     */
    public String getAppletInfo()
    {
        return "Money Trouble\n"   + lineSeparator + lineSeparator +
               
               "(c) 2003-2005 Example Studio" +
               lineSeparator + lineSeparator +
               "http://www.studio.example";
    }

    /**
     * Drawing is done by the game thread, so nothing is painted here.
     */
    public void paint(Graphics graphics) {}

    /**
     * Drawing is done by the game thread, so nothing is updated here.
     */
    public void update(Graphics graphics) { }

    /**
     * Mutes the sound, cancels loading and stops the game thread.
     */
    public void stop()
    {
        // Muting comes first so no sound plays while the thread shuts down.
        SoundManager.setMuted(true);        
        AppLoader.cancelLoading();        
        // Interrupting wakes the game thread from Thread.sleep with an InterruptedException, which
        // run() catches to stop and then clear gameThread.
        if (gameThread != null)
            gameThread.interrupt();
        if (gameLoop != null)
            gameLoop.report();
    }

    /**
     * Sets up the applet layout.
     */
    public void init()
    {
        setLayout(new BorderLayout());
    }    

    /**
     * Starts the game thread, unless it is already running.
     */
    public void start()
    {
        // Started Animation Thread
        if (gameThread == null)
        {
            // Created before the thread starts because run() calls gameLoop.start() as its first
            // step.
            gameLoop = new StatTracker(2);
            
            // Only one game thread per instance: gameThread is cleared only when run() leaves
            // through its interrupt path, so calling start() again while it runs does nothing.
            gameThread = new Thread(this);
            gameThread.setPriority(Thread.NORM_PRIORITY + 1);
            gameThread.setName("game");
            gameThread.start();
        }

    }

    /**
     * Game thread: loads the resources, then runs the main loop
     * until the thread is interrupted.
     */
    public void run()
    {
        gameLoop.start();
                
        // runCount is static and shared by every instance of this class. Each instance bumps it
        // once here and again on every pass of its loops.
        runCount++;
        final int myRun = runCount;
        try
        {            
            // A second instance's loop bumps runCount at least every 50 ms. If runCount moves
            // during this 200 ms wait, another copy is already running.
            Thread.sleep(200);            
           if (myRun != runCount)
            {
                System.err.println("Already running...");
                int retryDelay = 0;
                                                                
                // The error screen is redrawn until the thread is interrupted. The first pass
                // waits 0 ms and later passes wait 5000 ms. The game never starts in this window.
                for (;;)
                {
                    final Graphics graphics = getGraphics();
                    graphics.setColor(Colors.black);
                    graphics.fillRect(0, 0, 640, 480);
                    graphics.setColor(Colors.white);
                    graphics.drawString("ERROR: This game is already running in another window", 16, 48);
    
                    // The InterruptedException from this sleep reaches the catch below, which
                    // simply returns.
                    Thread.sleep(retryDelay);
                    retryDelay = 5000;
                }            
            }
        } catch (final InterruptedException e)
        {
            // Clearing the field lets a later start() create a new game thread.
            gameThread = null;
            return;
        }        

        // Initialize the global state; start with static state
        // from the "constants" classes
        Actor.resetAll();
        // Static state may still hold values from an earlier run of this class, so it is cleared
        // before anything else uses it.
        EventQueue.clear();
        Widget.resetHighlight();
        GameState.reset();
        
        // These are assigned before AppLoader.startLoading is called below.
        AppLoader.baseUrl = getCodeBase();
        AppLoader.pathPrefix = getParameter("id");
        Widget.clipRect = GameState.screenBounds;
        applet = this;
        
        SeededRandom.seedFromClock();
        
        // Acquire input
        try
        {
            GameState.session = new InputState(16);

            // Basic initializiations
            initDisplay();
            
            // Attempt to start loading the resources
            if (!AppLoader.startLoading(this))
            {
                // Throwing InterruptedException reuses the same exit path as a stop request.
                ConsoleBanner.printCopyright();
                throw new InterruptedException();
            }
            
            // Paint the loading screen until load completes.
            // The loading is performed in the background.
            final LoadingScreen lby = new LoadingScreen("Monkey Trouble", "Loading gfx+sound (210Kb)...");

            GameState.frameTime = 0;
            GameState.startTime = GameState.lastTime = System.currentTimeMillis();
            long unusedTime = 0;
            
            // Starting from the current state means the message only changes when the state moves
            // on from here.
            int lastState = AppLoader.getLoadState();

            while (true)
            {
                // Bumped on every pass so that a second instance's 200 ms check sees the change.
                runCount++;
                
                // Don't eat up CPU cycles
                Thread.sleep(50);
                
                // Draw the screen buffer
                final Graphics g = beginFrame();
                // A display that buffers natively gets no loading screen drawn by this loop.
                if (!display.usesNativeBuffer())
                {
                    lby.render(g);
                    render();
                }
                
                // Look for state changes in the loader, to animate the
                // loading screen.
                if (AppLoader.imagesReady)
                {
                    lby.topImage = AppLoader.logoImage;
                    lby.bottomImage = AppLoader.jpLogoImage;
                }
                
                // State 0 ends the loop before progress or message are touched. The other codes
                // only pick a message. State -2 shows the error but keeps polling, so the loop
                // ends only on state 0 or an interrupt.
                final int newState = AppLoader.getLoadState();
                
                // When the load has finished, jump into game mode
                if (newState == 0)
                    break;
                
                lby.progress = AppLoader.getProgress();
                
                // setMessage runs once per change of state, not once per frame.
                if (newState != lastState)
                {
                    lastState = newState;
                    if (newState == 4)
                        lby.setMessage("Loading sound...");
                    else if (newState == 1)
                    	lby.setMessage("Loading gfx (150Kb)...");
                    else if (newState == 2)
                    	lby.setMessage("Decompressing...");
                    else if (newState == 3)
                    	lby.setMessage("Unpacking...");
                    else if (newState == -2)
                    {
                    	lby.showError();
                    	
                    	ConsoleBanner.printCopyright();
                        System.err.flush();
                    }
                }
            }
            
            // Loading is done; release the loading screen image
            reset();
            Object unused = null;
            // Dropping the reference lets the logo image be collected by the System.gc() call
            // below.
            AppLoader.logoImage = null;
            System.gc();
            
            // Set up the sprite layers, menus and sound
            SpriteLayers.initScreenLayer();
            SpriteLayers.initSprites();
            MenuScreens.initMenus();
            
            SoundManager.init();
            
            // Create the game screen
            screen = new GameState2(this);            
            // The cast holds because screen was assigned a GameState2 on the line above.
            MenuScreens2.buildHelpPages((GameState2)screen);
            
            ProjectilePool.initPool();            
            
            GameState.particles = new ParticleEmitter(64*2, AppLoader.wavingFrames, 128, 256,
                                            32, 32,
                                            0, 28,
                                            4);
                        
            GameState.level = 1;
            
            new TextLabel("", AppLoader.bankA, new Hitbox(16, 16, 48, 48), null); 
            
            // Enter the main game loop
            GameState.frameTime = 0;
            // Restarting the clock here keeps the loading time out of the first frame's delta.
            // Without it, lag would hold the whole load time and the first frame would run that
            // many 20 ms steps in a row.
            GameState.startTime = GameState.lastTime = System.currentTimeMillis();
            GameState.elapsed = 0;
            
            long timer = 0;
            short frames = 0;
            long lag = 0;
            int slice = 0;
            
            gameLoop.stop();

            
            while (true)
            {
                runCount++;
                
                final long start = System.currentTimeMillis();
                
                GameState.lastTime = GameState.startTime;
                GameState.startTime = start;
                // Elapsed time between the starts of two passes. Passes starting at 1000 and 1023
                // give a frameTime of 23, which is added to lag.
                GameState.frameTime = start - GameState.lastTime;
                lag += GameState.frameTime;

                // Prepare to draw the screen buffer
                final Graphics2 graphics = display.createContext();
                // A missing drawing context ends the game through the interrupt exit path.
                if (graphics == null)
                    throw new InterruptedException();
                
                // In this branch nothing is ticked or drawn, so lag and timer are not consumed
                // here.
                if (display.usesNativeBuffer())
                {
                    // The display does its own buffering; nothing is drawn here
                }
                else
                {                    
                    // Reset viewport coordinates
                    GameState.session.offset.y = 0;
                    
                    
                    // Update performance statistics, once per second
                    timer += GameState.frameTime;
                    if (timer > 1000)
                    {                        
                        // Frames per second over the last interval. For example, 50 frames over
                        // 1010 ms gives about 49.5.
                        gameLoop.addSample((float)(frames * 1000) / (float)timer);
                        
                        // Subtracting 1000 instead of zeroing carries the remainder into the next
                        // interval.
                        timer -= 1000;
                        frames = 0;
                    }
                    else                                    
                        frames++;                   
                    
                    // Update all movable elements in a fixed interval
                    final int TIME_STEP = 20;
                    // Fixed-step update, independent of frame rate. With a lag of 47, two steps of
                    // 20 run and 7 carries over to the next frame.
                    while (lag >= TIME_STEP)
                    {
                        screen.update(TIME_STEP);                    
                        EventQueue.advance(TIME_STEP);
                        SpriteLayers.backdrop.update(TIME_STEP);
                        lag -= TIME_STEP;                    
                    }
                                                                                                        
                    // Render the scene                    
                    screen.render(graphics);
                    // Draw order sets layering: each later call paints over the earlier ones.
                    SpriteLayers.backdrop.draw(graphics);
                    // The cast applies to frameTime only, then the result is multiplied. A 20 ms
                    // frame passes 12000.
                    GameState.particles.update((int)GameState.frameTime * 600);
                    GameState.particles.draw(graphics);
                    screen.drawOverlay(graphics);
                    
                    // A false result from render() ends the game through the interrupt exit path.
                    if (!render())
                        throw new InterruptedException();
                }
                
                // Aim for 20ms per loop, but never sleep less than 5ms.
                long sleepTime = 20 - (System.currentTimeMillis() - start);
                // If the work took 17 ms, the sleep would be 3 ms, so it is raised to 5. Every
                // pass therefore yields at least 5 ms.
                if (sleepTime < 5) sleepTime = 5;
                
                Thread.sleep(sleepTime);
            }
        } catch (final InterruptedException e)
        {
            // Exit by interruption
            SoundManager.stopAll();      
            
            System.err.println("Exiting..."); 
            
                // Clearing the field lets a later start() create a new game thread.
                gameThread = null;
        } 
    }
    
    /*==========================================================
    Variables
    ==========================================================*/
    /**
     * Main animation thread.
     */
    Thread gameThread = null;

    Hitbox hitbox = new Hitbox();
    
    /**
     * Reference to the current game screen.
     */
    static Renderable screen = null;
    
    /**
     * Reference to the top-level application instance.
     */
    static Applet applet = null;
    
    /**
     * Used to detect if we are running in more than one window
     */
    public static volatile int runCount = 0;
    
    /**
     * Used to measure game performance
     */
    private StatTracker gameLoop = null;
    
    /**
     * Platform independent line separator
     */
    static final String lineSeparator = System.getProperty("line.separator");
}
