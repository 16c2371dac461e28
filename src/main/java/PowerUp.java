/*
 * Base for timed power-ups. It builds a banner (title panel, subtitle panel and an icon above
 * them) and drives each power-up through phases in step. The first step fills the banner and
 * schedules Tweens that slide it in and out. The following steps count displayTime down, and after
 * that each step reduces timeLeft, calls onStart once, then calls update, and shows an "ended"
 * banner when time runs out. reset must arm a power-up first; tick ends it early.
 */
import java.awt.Rectangle;

abstract class PowerUp
{
    public boolean active = false;
    public GameState2 game = null;
    public int timeLeft = 0;
    /**
     * This is true until step has called onStart, which happens just before the first update.
     */
    private boolean needsStart = true;
    /**
     * While this is true, step's next call builds and schedules the opening banner.
     */
    private boolean starting = true;
    /**
     * While this is true, step only counts delay down, and the timer does not run.
     */
    private boolean showingEnd = true;
    private int delay = 0;
    private TextLabel titleLabel = null;
    private TextLabel subtitleLabel = null;
    private TextLabel descLabel = null;
    public Widget titlePanel = null;
    public Widget subPanel = null;
    private Widget rootPanel = null;
    public Widget iconPanel = null;
    public Widget iconSprite = null;
    /**
     * This is the time in milliseconds that step waits after scheduling the banner before timeLeft
     * starts to fall.
     */
    public int displayTime = 500;
    public Picture icon = null;
    public Hitbox iconBounds = null;
    /**
     * Shared by every power-up: the time in milliseconds when the most recently scheduled banner
     * starts. step uses it to keep banners at least 2000 ms apart.
     */
    static long lastTick = 0L;

    public Picture getIcon()
    {
        return this.icon;
    }

    Hitbox getIconBounds()
    {
        return this.iconBounds;
    }

    public PowerUp(GameState2 paramGameState2)
    {
        // The default icon is the 32x32 region at the origin of presentFrames[1]; reset restores
        // the same values.
        this.iconBounds = new Hitbox(0, 0, 32, 32);
        this.icon = AppLoader.presentFrames[1];


        this.game = paramGameState2;
        // The root panel is 256x128, and the banner tweens later move its position.
        this.rootPanel = new Widget(new Hitbox(218, 160, 256, 128),  null);

        this.titlePanel = new Widget(new Hitbox(0, 0, this.rootPanel.bounds.width, 48), AppLoader.titleFrames[0], new Hitbox(0, 0, 256, 48));
        this.subPanel = new Widget(new Hitbox(0, 48, this.rootPanel.bounds.width, 48), AppLoader.titleFrames[0], new Hitbox(0, 0, 256, 48));
        this.titleLabel = new MenuButton("", AppLoader.bankA, new Hitbox(0, 0, this.titlePanel.bounds.width, this.titlePanel.bounds.height),  null );
        this.subtitleLabel = new MenuButton("", AppLoader.bankA, new Hitbox(0, 8, this.subPanel.bounds.width, this.subPanel.bounds.height),  null );
        this.descLabel = new MenuButton("", AppLoader.bankA, new Hitbox(0, 8 + AppLoader.bankA.lineHeight, this.subPanel.bounds.width, this.subPanel.bounds.height),  null );

        ((MenuButton)this.titleLabel).forceHighlight = true;
        ((MenuButton)this.subtitleLabel).forceHighlight = true;
        ((MenuButton)this.descLabel).forceHighlight = true;

        this.titlePanel.addChild(this.titleLabel);
        this.subPanel.addChild(this.subtitleLabel);
        this.subPanel.addChild(this.descLabel);
        this.titleLabel.alignFlags |= 6;
        this.subtitleLabel.alignFlags |= 2;
        this.descLabel.alignFlags |= 2;
        // descLabel is shown only when getSubtitle returns text.
        this.descLabel.visible = false;

        // The icon panel is centred with (256 - 48) >> 1 = 104, and y -48 places it above the
        // title panel.
        this.iconPanel = new Widget(new Hitbox(this.rootPanel.bounds.width - 48 >> 1, -48, 48, 48), AppLoader.titleFrames[1], new Hitbox(0, 0, 256, 48));
        this.iconSprite = new Widget(new Hitbox(8, 8, 32, 32), AppLoader.itemSprite, new Hitbox(0, 0, 64, 64));
        this.iconPanel.addChild(this.iconSprite);
        this.iconPanel.visible = false;
        this.rootPanel.addChild(this.iconPanel);
        this.rootPanel.addChild(this.titlePanel);
        this.rootPanel.addChild(this.subPanel);
        this.rootPanel.dirty = true;
    }

    protected void onStart()
    {
    }

    protected abstract void update(int paramInt);

    public abstract int getType();

    public abstract boolean canStackWith(PowerUp paramPowerUp);

    public abstract String getTitle();

    public abstract String getDescription();

    public String getSubtitle()
    {
        return null;
    }

    public Picture getTitleIcon()
    {
        return AppLoader.titleFrames[0];
    }

    public Picture getSubIcon()
    {
        return AppLoader.titleFrames[1];
    }

    public boolean isTimedOut()
    {
        return false;
    }

    public void reset()
    {
        // Detaches any banner left over from a previous run.
        if (this.rootPanel != null) this.rootPanel.detach();
        this.starting = true;
        this.showingEnd = false;
        this.needsStart = true;
        this.active = true;
        // The base duration grows with difficulty; for example, difficulty 2 gives (10 + 10)*1000
        // = 20000 ms. Subclasses overwrite this after calling super.reset.
        this.timeLeft = ((10 + this.game.difficulty * 5) * 1000);
        this.displayTime = 500;
        this.icon = AppLoader.presentFrames[1];
        this.iconBounds.x = 0;
        this.iconBounds.y = 0;
        this.iconBounds.width = 32;
        this.iconBounds.height = 32;
    }

    public boolean isFinished()
    {
        return false;
    }

    public boolean isActive()
    {
        return this.active;
    }

    /**
     * Ends the power-up at once. It removes every queued tween aimed at rootPanel and detaches the
     * banner, and it calls updateMaxTime only if something was removed.
     */
    public void tick()
    {
        int i = 0;

        while (EventQueue.remove(this.rootPanel)) i++;

        this.rootPanel.detach();
        if (i > 0) EventQueue.updateMaxTime();

        // An inactive power-up has no effect left to undo.
        if (!this.active) {
            return;
        }
        // update(0) with timeLeft 0 lets the subclass undo its effect, e.g. globalScale back to 1.
        this.timeLeft = 0;
        update(0);
        this.active = false;
    }

    /**
     * Advances the power-up by paramInt milliseconds and returns whether it still wants steps;
     * both banner phases always return true.
     */
    public boolean step(int paramInt)
    {
        if (this.starting)
        {
            // A type equal to Integer.MIN_VALUE plays no sound.
            if (getType() != -2147483648) SoundManager.play(4, false);
            this.titlePanel.visible = false;
            this.subPanel.visible = false;
            this.descLabel.visible = false;
            String str = getTitle();
            // A null title means rootPanel is never added to the backdrop, although the tweens
            // below are still scheduled.
            if (str != null)
            {
                this.titleLabel.setText(str);
                // The panel is the text width plus 32; for a 100 px title it is 132 px wide at x =
                // (256 - 132) >> 1 = 62.
                this.titleLabel.bounds.width = (this.titlePanel.bounds.width = this.titleLabel.font.measureText(this.titleLabel.textData) + 32);
                this.titlePanel.bounds.height = (this.titleLabel.font.lineHeight + 16);
                this.titlePanel.bounds.x = (this.rootPanel.bounds.width - this.titlePanel.bounds.width >> 1);
                this.titlePanel.image = getTitleIcon();
                this.titlePanel.visible = true;
                str = getDescription();
                if (str != null)
                {
                    this.subtitleLabel.setText(str);
                    this.subtitleLabel.bounds.width = (this.subPanel.bounds.width = this.subtitleLabel.font.measureText(this.subtitleLabel.textData) + 32);
                    this.subPanel.bounds.height = (this.subtitleLabel.font.lineHeight + 16);
                    this.subPanel.image = getSubIcon();
                    this.subPanel.bounds.x = (this.rootPanel.bounds.width - this.subPanel.bounds.width >> 1);
                    str = getSubtitle();
                    if (str != null)
                    {
                        this.subtitleLabel.bounds.width = this.subPanel.bounds.width;
                        // A subtitle makes the subtitle panel one line taller, to make room for
                        // descLabel below the description.
                        this.subPanel.bounds.height += this.subtitleLabel.font.lineHeight;
                        this.descLabel.setText(str);
                        this.descLabel.visible = true;
                    }
                    this.subPanel.visible = true;
                }

                this.iconSprite.image = getIcon();
                // The icon panel is hidden when getIcon returns null.
                this.iconPanel.visible = (this.iconSprite.image != null);
                if (this.iconPanel.visible)
                {
                    Rectangle localRectangle = getIconBounds();
                    this.iconSprite.sourceRect.x = localRectangle.x;
                    this.iconSprite.sourceRect.y = localRectangle.y;
                    this.iconSprite.sourceRect.width = localRectangle.width;
                    this.iconSprite.sourceRect.height = localRectangle.height;
                }
                SpriteLayers.backdrop.addChild(this.rootPanel);
                // The panel is left hidden here; each Tween update, with hasSound set, calls
                // updateVisibility on it as it moves.
                this.rootPanel.visible = false;
            }

            // keep successive banners at least two seconds apart
            long m = System.currentTimeMillis();
            long n = m - lastTick;
            lastTick = m;
            // Same wrapping add as in GameStats, which keeps lastTick non-negative.
            if (lastTick < 0L)
                lastTick += 0x8000000000000000L;

            long l1 = 0L;
            // If the previous banner was scheduled 500 ms ago, n = 500 and l1 = 1500, so this
            // banner waits 1500 ms and lastTick moves to its delayed start. A call made right
            // after that start gives a negative n and an even longer wait.
            if (n < 2000L)
                l1 = 2000L - n;
            lastTick += l1;
            int timeBase = EventQueue.time;
            Tween t1 = EventQueue.obtainNode();
            t1.target = this.rootPanel;
            t1.startTime = timeBase + (int)l1;
            // The banner slides in over 500 ms from y 480 to y 168 with easing 2, which eases out
            // in Tween.update.
            t1.duration = 500;
            t1.from.x = 226;
            t1.from.y = 480;
            t1.to.x = 226;
            t1.to.y = 168;
            t1.easing = 2;
            EventQueue.insert(t1);

            Tween t2 = EventQueue.obtainNode();
            t2.target = this.rootPanel;
            // The slide-out starts 1500 ms after the slide-in, so the banner rests at y 168 for
            // 1000 ms before easing in to y -128.
            t2.startTime = (timeBase + 1500 + (int)l1);
            t2.duration = 500;
            t2.from.x = 226;
            t2.from.y = 168;
            t2.to.x = 226;
            t2.to.y = -128;
            t2.easing = 1;
            EventQueue.insert(t2);
            this.showingEnd = true;
            this.delay = this.displayTime;
            this.starting = false;
            return true;
        }

        if (this.showingEnd)
        {
            // With a displayTime of 500 and 16 ms steps, this phase lasts 32 steps.
            this.delay -= paramInt;
            if (this.delay <= 0)
                this.showingEnd = false;
            return true;
        }

        // The timer is reduced before update runs, so update sees the time left after this step,
        // and 0 or less on the last step.
        this.timeLeft -= paramInt;
        if (this.needsStart)
        {
            onStart();
            this.needsStart = false;
        }
        update(paramInt);
        // A subclass can end early by returning true from isFinished; the base version returns
        // false.
        boolean bool = isFinished();
        if (!bool)
            bool = this.timeLeft > 0;
        if (!bool)
        {
            // The "Has ended" banner is shown only for a plain timeout, not when isFinished or
            // isTimedOut returns true.
            if ((!isFinished()) && (!isTimedOut()))
            {
                // subtitleLabel is reused for this message, while the title panel keeps the title
                // it was given at start.
                this.subtitleLabel.setText("Has ended");
                this.subtitleLabel.bounds.width = (this.subPanel.bounds.width = this.subtitleLabel.font.measureText(this.subtitleLabel.textData) + 32);
                this.subPanel.bounds.height = (this.subtitleLabel.font.lineHeight + 16);
                this.subPanel.image = getSubIcon();
                this.subPanel.bounds.x = (this.rootPanel.bounds.width - this.subPanel.bounds.width >> 1);
                this.subPanel.visible = true;
                // Clearing descLabel stops the start banner's subtitle from appearing again under
                // "Has ended".
                this.descLabel.setText("");

                SpriteLayers.backdrop.addChild(this.rootPanel);
                this.rootPanel.visible = false;

                long m = System.currentTimeMillis();
                long n = m - lastTick;
                lastTick = m;
                if (lastTick < 0L)
                    lastTick += 0x8000000000000000L;
                long l1 = 0L;
                if (n < 2000L)
                    l1 = 2000L - n;
                lastTick += l1;
                int timeBase = EventQueue.time;
                Tween t1 = EventQueue.obtainNode();
                t1.target = this.rootPanel;
                t1.startTime = (timeBase + (int)l1);
                t1.duration = 500;
                t1.from.x = 226;
                t1.from.y = 480;
                t1.to.x = 226;
                t1.to.y = 168;
                t1.easing = 2;
                EventQueue.insert(t1);

                Tween t2 = EventQueue.obtainNode();
                t2.target = this.rootPanel;
                t2.startTime = (timeBase + 1500 + (int)l1);
                t2.duration = 500;
                t2.from.x = 226;
                t2.from.y = 168;
                t2.to.x = 226;
                t2.to.y = -128;
                t2.easing = 1;

                EventQueue.insert(t2);
            }
            // The false return tells the caller to stop stepping this power-up.
            this.active = false;
        }
        return bool;
    }
}
