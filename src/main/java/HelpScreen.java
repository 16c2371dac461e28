/*
 * Builds a help dialog as a fixed tree of child widgets and lets the player page through help
 * slides and toggle a checkbox. setPage must run before any paging click, since update() reads
 * currentPage and currentSlide; it attaches one slide at a time under background, detaching the
 * previous one first. Each update() first runs Widget.update(), then, on a press with bit 1 set in
 * GameState.session.pressed, hit-tests the pointer, clears that bit once it acts, and compares the
 * target with the checkbox and the two paging containers. The checkmark image is then re-synced to
 * helpVisible every frame.
 */
import java.awt.Point;

/**
 * Help window showing one or more pages, with paging buttons,
 * a close button and a "Don't show help" checkbox.
 */
public class HelpScreen extends Widget
{
    /**
     * Do not show startup help
     */
    public boolean helpVisible = false;
    
    public Widget closeButton = null;
    
    public Widget dontShowButton = null;
    public Widget checkmark = null;
    public Widget background = null;
    
    public Widget prevContainer = null;
    public Widget nextContainer = null;
    
    /**
     * Holds whatever was passed to setPage, possibly a PageGroup, while currentSlide is the single
     * slide actually attached under background.
     */
    private PageWidget currentPage = null;
    public PageWidget currentSlide = null;
    private Widget pageIndicator = null;
    private TextLabel pageLabel = null;
    private TextLabel prevButton = null;
    private TextLabel nextButton = null;
    
    /**
     * Standard constructor
     */
    public HelpScreen()
    {
        super(new Hitbox(226, 64, 256, 312), null);
        
        // A 2-pixel-tall strip from row 42 of the sprite is stretched over the 256-pixel-tall body
        // below the header.
        background = new Widget(new Hitbox(0, 28, bounds.width, 256),
                                AppLoader.chimpFallSprite,
                                new Hitbox(0, 42, 256, 2));
        addChild(background);
        
        final Widget header = new Widget(new Hitbox(0, 0, bounds.width, 36),
                                         AppLoader.chimpFallSprite,
                                         new Hitbox(0, 0, 256, 36));
        addChild(header);
        
        
        // The footer reuses the header's source cell and sits at y 312 - 36 = 276, so the paging
        // controls at y 282 lie on it.
        final Widget footer = new Widget(new Hitbox(0, bounds.height - 36, bounds.width, 36),
                                         AppLoader.chimpFallSprite,
                                         new Hitbox(0, 0, 256, 36));
        addChild(footer);
        
        // Centred with a 32-pixel shift: (32 + (256 - 118)) >> 1 = 85, and y -116 puts it above
        // the dialog, its 129-pixel height ending at y 13.
        final Widget balloon = new Widget(new Hitbox((32 + (bounds.width - 118)) >> 1, -116, 118, 129),
                                    AppLoader.effectFrames[0],
                                    AppLoader.frameRects[0]);
        addChild(balloon);
        
        // Build checkbox
        dontShowButton = new MenuButton("     Don't show help",
                                        AppLoader.bankC,                                        
                                        new Hitbox(16, 2, 128, 32), null);
        ((TextLabel)dontShowButton).alignFlags |= 4;
        // Widget.hitTest returns a widget itself only when clickable is false and no child
        // matched, so this lets update() receive dontShowButton as the click target.
        dontShowButton.clickable = false;
        
        // Placed at the button's left edge, where the label's leading spaces leave room; update()
        // switches its source cell.
        checkmark = new Widget(new Hitbox(0, 4, 17, 19),
                               AppLoader.bananaSprite,
                               new Hitbox(0, 0, 17, 19));

        dontShowButton.addChild(checkmark);
                
        
        // Lines up with the balloon: x 85 + 8 = 93, y -116 + 32 = -84.
        final Widget monkeyIndicator = new WanderingSprite(((32 + (bounds.width - 118)) >> 1) + 8, -116 + 32);
        addChild(monkeyIndicator);
        // Children draw in list order and hitTest keeps the last matching child, so later
        // additions paint above and win clicks over earlier ones.
        addChild(dontShowButton);

        // Create the "Previous" button
        prevContainer = new Widget(new Hitbox(0, 282, 64, 24), null);
        prevButton = new MenuButton("Previous",
                                    AppLoader.bankC,
                                    new Hitbox(0, 0, prevContainer.bounds.width, prevContainer.bounds.height),
                                    null);
        prevButton.alignFlags |= 6;
        prevContainer.addChild(prevButton);
        prevContainer.clickable = false;
        // Hidden widgets return null from hitTest, so this button cannot be clicked until setPage
        // finds a group with a previous slide.
        prevContainer.visible = false;
        addChild(prevContainer);
        
        // Create page indicator
        pageIndicator = new Widget(new Hitbox(96, 282, 64, 24), null);
        pageIndicator.visible = false;
        // setPage replaces this text with the group's position, for example currentIndex 1 of
        // pageCount 3 shows 2 / 3.
        pageLabel = new TextLabel("1 / 3",
                                  AppLoader.bankC,
                                  new Hitbox(0, 2, pageIndicator.bounds.width, pageIndicator.bounds.height),
                                  null);
        pageLabel.alignFlags |= 6;
        pageIndicator.addChild(pageLabel);
        addChild(pageIndicator);
        
        // Create the "Next" button
        nextContainer = new Widget(new Hitbox(208, 282, 48, 24), null);
        nextButton = new MenuButton("Next",
                                        AppLoader.bankC,
                                        new Hitbox(0, 0, nextContainer.bounds.width, nextContainer.bounds.height),
                                        null);
        nextButton.alignFlags |= 6;
        nextContainer.addChild(nextButton);
        nextContainer.clickable = false;
        nextContainer.visible = false;
        addChild(nextContainer);
        
        // Create close button
        closeButton = new Widget(new Hitbox(184, 2, 72, 32), null);
        // As with the other containers, clickable false makes the container itself the hitTest
        // result rather than its label.
        closeButton.clickable = false;
        
        TextLabel closeLabel = new MenuButton("CLOSE",
                                              AppLoader.bankC,                                        
                                              new Hitbox(0, 0, closeButton.bounds.width, closeButton.bounds.height), null);
        closeLabel.alignFlags |= 4;
        closeButton.addChild(closeLabel);
        
        final Widget closeImage = new Widget(new Hitbox(47, 4, 17, 19),
                                             AppLoader.bananaSprite,
                                             new Hitbox(34, 0, 17, 19));
        closeButton.addChild(closeImage);
        
        addChild(closeButton);
    }
    
    void update(final int ticks)
    {
        super.update(ticks);
        
        // Check for clicks
        if ((GameState.session.pressed & 1) != 0)
        {
            // hitTest compares this point against bounds, which for the dialog is the rectangle at
            // (226, 64), then passes child-relative points down.
            final Point pos = GameState.session.screenPos;
            final Widget target = hitTest(pos);
            
            if (target == dontShowButton)
            {
                // Toggle the checkbox
                GameState.session.pressed &= ~1;
                // Only the flag flips here; the checkmark cell is set from it at the end of
                // update().
                helpVisible = !helpVisible;
                SoundManager.play(0, false);
            } else if (target == nextContainer)
            {
                GameState.session.pressed &= ~1;
                // Detaching first keeps a single slide under background, since addChild appends.
                currentSlide.detach();
                
                // The cast relies on nextContainer being visible only after setPage found a group,
                // as hidden widgets never win a hit test.
                final PageGroup group = (PageGroup)currentPage;
                currentSlide = group.next();
                background.addChild(currentSlide);
                setPrevEnabled(group.hasPrevious());
                setNextEnabled(group.hasNext());
                
                // Refresh page indicator
                pageLabel.setText(Integer.toString(group.currentIndex + 1) + " / " +
                                  Integer.toString(group.pageCount));
                // Advance transitions and the backdrop layer
                EventQueue.advance(0);
                // Zero ticks refresh screenBounds through the tree the backdrop holds, so the
                // newly attached slide gets positioned without advancing time.
                SpriteLayers.backdrop.update(0);
                SoundManager.play(0, false);
                
                // Reset button labels
                nextButton.setText(currentSlide.getNextLabel());
                // Each slide supplies its own paging labels, so they are read again after every
                // page change.
                prevButton.setText(currentSlide.getPreviousLabel());
            } else if (target == prevContainer)
            {
                GameState.session.pressed &= ~1;
                currentSlide.detach();

                final PageGroup group = (PageGroup)currentPage;
                currentSlide = group.previous();
                background.addChild(currentSlide);
                setPrevEnabled(group.hasPrevious());
                setNextEnabled(group.hasNext());
                
                // Refresh page indicator
                pageLabel.setText(Integer.toString(group.currentIndex + 1) + " / " +
                                  Integer.toString(group.pageCount));
                
                // Advance transitions and the backdrop layer
                EventQueue.advance(0);
                SpriteLayers.backdrop.update(0);
                SoundManager.play(0, false);
                
                // Reset button labels
                nextButton.setText(currentSlide.getNextLabel());
                prevButton.setText(currentSlide.getPreviousLabel());
            }
        }
        
        // Refresh the state of the "show help" checkmark
        if (helpVisible)
            checkmark.sourceRect.x= 17;
        else
            checkmark.sourceRect.x= 0;
    }
    
    /**
     * Sets whether the "Previous" button is enabled
     * @param enabled
     */
    void setPrevEnabled(final boolean enabled)
    {
        prevContainer.visible = enabled;
    }

    /**
     * Sets whether the "Next" button is enabled
     * @param enabled
     */
    void setNextEnabled(final boolean enabled)
    {
        nextContainer.visible = enabled;
    }

    /**
     * Selects the current help page
     * @param page
     */
    void setPage(PageWidget page)
    {
        if (currentSlide != null)
            currentSlide.detach();
        
        currentPage = page;
        // A page step of 2 marks a PageGroup, which the cast below relies on.
        if (page.getPageStep() == 2)
        {
            // Show page indicator
            final PageGroup group = (PageGroup)page;

            // From here page is the group's first slide, while currentPage keeps the group itself.
            page = group.select(0);
            setPrevEnabled(group.hasPrevious());
            setNextEnabled(group.hasNext());
            
            pageIndicator.visible = true;
            pageLabel.setText(Integer.toString(group.currentIndex + 1) + " / " +
                              Integer.toString(group.pageCount));            

            // The checkbox is shown only for pages that are not selectable
            dontShowButton.visible = !page.isSelectable();
            
            // With the line above, the checkbox shows only when the first slide is not selectable
            // and the group is selectable.
            if (!group.isSelectable())
                dontShowButton.visible = false;
        } else
        {
            // Hide page indicator
            setPrevEnabled(false);
            setNextEnabled(false);
            pageIndicator.visible = false;
            
            // The checkbox is shown only for pages that are not selectable
            dontShowButton.visible = !page.isSelectable();
        }
        
        currentSlide = page;
        background.addChild(page);
        // Reset after attaching, so the slide restarts each time setPage shows it.
        page.reset();        

        // Reset button labels
        nextButton.setText(page.getNextLabel());
        prevButton.setText(page.getPreviousLabel());
    }
}
