/**
 * Runs a shop page where a row of eight item icons rotates one step per arrow click, and the item
 * in the middle slot is shown in a buy panel with its description and cost. Clicks are read in
 * update and gated by a 500-tick cooldown. Each rotation and each successful purchase ends in
 * updateSelection, which sets the cost, the text, and which one of the Buy button, the
 * can't-afford notice and the full-stash notice is visible. Gold comes from the shared player
 * state, and when it changes from any source, reset refreshes the gold label.
 */
public class JungleStore extends PageWidget {
    Widget buyPanel = null;
    TextLabel descriptionLabel = null;
    TextLabel goldLabel = null;
    Widget spareLabel = null;
    Widget leftArrow = null;
    Widget rightArrow = null;
    TextLabel buyLabel = null;
    Widget buyButton = null;
    Widget cantAffordLabel = null;
    Widget itemsFullLabel = null;
    /**
     * Kept in screen order: after every rotation items[k] sits at row x = -80 + 32k, and items[4]
     * (row x 48, under the rope frame) holds the icon that matches selectedItem.
     */
    Widget[] items = new Widget[8];
    int itemCost = 0;
    /**
     * Index from 0 to 7 into the price and description chain in updateSelection and into the
     * two-column icon cells of the buy panel.
     */
    int selectedItem = 0;
    /**
     * Ticks left before another click is accepted. Starting at 500 also ignores clicks during the
     * page's first 500 ticks of updates.
     */
    int cooldown = 500;
    GameState2 playerState = null;
    /**
     * Counts down to the next toggle of the blinking Buy label.
     */
    int blinkTimer = 500;
    int[] slotFlags = new int[8];
    /**
     * Gold seen at the last reset. update compares it with the player's gold to notice changes
     * made anywhere.
     */
    int lastGold = 0;

    JungleStore(Hitbox area, GameState2 state) {
        super(area);
        this.playerState = state;
        TextLabel label = new TextLabel("JUNGLE STORE", AppLoader.bankA, new Hitbox(0, 0, area.width, area.height), null);
        label.alignFlags |= 2;
        this.addChild(label);
        Widget slotRow = new Widget(new Hitbox(48, 40, 128, 32), null);
        slotRow.offset = new Hitbox(0, 0, 128, 32);
        this.addChild(slotRow);
        this.items[0] = new Widget(new Hitbox(-80, 0, 32, 32), AppLoader.itemSprite, new Hitbox(0, 128, 64, 64));
        slotRow.addChild(this.items[0]);
        this.items[1] = new Widget(new Hitbox(-48, 0, 32, 32), AppLoader.itemSprite, new Hitbox(64, 128, 64, 64));
        slotRow.addChild(this.items[1]);
        this.items[2] = new Widget(new Hitbox(-16, 0, 32, 32), AppLoader.itemSprite, new Hitbox(0, 192, 64, 64));
        slotRow.addChild(this.items[2]);
        this.items[3] = new Widget(new Hitbox(16, 0, 32, 32), AppLoader.itemSprite, new Hitbox(64, 192, 64, 64));
        slotRow.addChild(this.items[3]);
        this.items[4] = new Widget(new Hitbox(48, 0, 32, 32), AppLoader.itemSprite, new Hitbox(0, 0, 64, 64));
        slotRow.addChild(this.items[4]);
        this.items[5] = new Widget(new Hitbox(80, 0, 32, 32), AppLoader.itemSprite, new Hitbox(64, 0, 64, 64));
        slotRow.addChild(this.items[5]);
        this.items[6] = new Widget(new Hitbox(112, 0, 32, 32), AppLoader.itemSprite, new Hitbox(0, 64, 64, 64));
        slotRow.addChild(this.items[6]);
        this.items[7] = new Widget(new Hitbox(144, 0, 32, 32), AppLoader.itemSprite, new Hitbox(64, 64, 64, 64));
        slotRow.addChild(this.items[7]);
        this.addChild(new Widget(new Hitbox(91, 35, 43, 43), AppLoader.ropeSprite, new Hitbox(0, 0, 43, 43)));
        this.leftArrow = new Widget(new Hitbox(8, 32, 48, 48));
        this.leftArrow.clickable = false;
        ClickRegion leftClick = new ClickRegion(new Hitbox(8, 8, 32, 32), AppLoader.arrowButtonSprite, AppLoader.arrowPressedSprite, new Hitbox(0, 32, 32, 32));
        this.leftArrow.addChild(leftClick);
        this.addChild(this.leftArrow);
        this.rightArrow = new Widget(new Hitbox(168, 32, 48, 48));
        this.rightArrow.clickable = false;
        ClickRegion rightClick = new ClickRegion(new Hitbox(8, 8, 32, 32), AppLoader.arrowButtonSprite, AppLoader.arrowPressedSprite, new Hitbox(32, 0, 32, 32));
        this.rightArrow.addChild(rightClick);
        this.addChild(this.rightArrow);
        this.buyPanel = new Widget(new Hitbox(0, 100, 64, 64), AppLoader.itemSprite, new Hitbox(0, 0, 64, 64));
        this.addChild(this.buyPanel);
        this.descriptionLabel = new TextLabel("", AppLoader.bankC, new Hitbox(80, 96, 144, 64), null);
        this.addChild(this.descriptionLabel);
        // This notice and the full-stash notice share one spot at (16, 180), and updateSelection
        // never makes both visible.
        this.cantAffordLabel = new MenuButton("YOU CAN'T AFFORD THIS ITEM!", AppLoader.bankC, new Hitbox(16, 180, 128, 32), null);
        ((MenuButton)this.cantAffordLabel).forceHighlight = true;
        ((MenuButton)this.cantAffordLabel).amplitude = 2;
        this.addChild(this.cantAffordLabel);
        this.cantAffordLabel.visible = false;
        this.itemsFullLabel = new MenuButton(" YOU ALREADY HAVE 3 ITEMS!", AppLoader.bankC, new Hitbox(16, 180, 128, 32), null);
        ((MenuButton)this.itemsFullLabel).forceHighlight = true;
        ((MenuButton)this.itemsFullLabel).amplitude = 2;
        this.addChild(this.itemsFullLabel);
        this.itemsFullLabel.visible = false;
        // The hit test in update compares against this widget, so a Buy click lands here. It sits
        // inside buyPanel and is hidden whenever the selected item can't be bought.
        this.buyButton = new ClickableComponent(new Hitbox(0, 0, 64, 64), AppLoader.ropeSprite, new Hitbox(0, 0, 43, 43));
        this.buyButton.clickable = false;
        this.buyPanel.addChild(this.buyButton);
        this.buyLabel = new TextLabel("Buy", AppLoader.bankA, new Hitbox(0, 0, 64, 64), null);
        this.buyLabel.alignFlags |= 6;
        this.buyPanel.addChild(this.buyLabel);
        this.goldLabel = new TextLabel("Your Gold: 0", AppLoader.bankC, new Hitbox(0, 208, this.bounds.width, 32), null);
        this.goldLabel.alignFlags |= 2;
        this.addChild(this.goldLabel);
        this.selectedItem = 0;
    }

    void reset() {
        // Syncing lastGold first stops the change check in update from firing again. The label is
        // then rewritten, and cost and button visibility are re-derived from the new gold.
        this.lastGold = this.playerState.gold;
        this.goldLabel.setText(new StringBuffer().append("Your Gold: ").append(Integer.toString(this.playerState.gold)).toString());
        this.updateSelection();
    }

    int getPageStep() {
        return 1;
    }

    boolean isSelectable() {
        return true;
    }

    void update(int ticks) {
        super.update(ticks);
        this.cooldown -= ticks;
        // Clamped at zero so the equality test below can pass and the counter does not run far
        // negative between clicks.
        if (this.cooldown <= 0) {
            this.cooldown = 0;
        }
        // Bit 0 of pressed is the pending click. It is resolved by a hit test over the whole
        // backdrop at the session's screen position.
        if (this.cooldown == 0 && (GameState.session.pressed & 1) != 0) {
            Widget itemWidget = SpriteLayers.backdrop.hitTest(GameState.session.screenPos);
            if (itemWidget == this.rightArrow) {
                SoundManager.play(0, false);
                SoundManager.play(9, false);
                this.cooldown = 500;
                // Clearing bit 0 (-2 has every bit set but the lowest) consumes the click, so
                // later checks see no pending press.
                GameState.session.pressed &= -2;
                // The first item wraps around to the far right before the row slides left
                this.items[0].bounds.x += 256;
                int time = EventQueue.time;
                for (int i = 0; i < 8; ++i) {
                    Tween tween = EventQueue.obtainNode();
                    tween.target = this.items[i];
                    tween.startTime = time + 0;
                    tween.duration = 500;
                    // Each tween runs from the current spot to 32 pixels left, while bounds jump
                    // to the end value at once, so the array rotation below sees the final
                    // positions. Example: the old items[0] goes from -80 to 176 by the wrap and
                    // then tweens from 176 to 144, while the old items[1] tweens from -48 to -80.
                    tween.from.x = this.items[i].bounds.x;
                    tween.from.y = this.items[i].bounds.y;
                    tween.to.x = this.items[i].bounds.x - 32;
                    tween.to.y = this.items[i].bounds.y;
                    tween.easing = 0;
                    EventQueue.insert(tween);
                    this.items[i].bounds.x -= 32;
                    this.items[i].visible = true;
                }
                // Rotating the array by one keeps items[k] matched to its slot: the widget now at
                // -80 becomes items[0], and the wrapped one at 144 becomes items[7].
                Widget first = this.items[0];
                for (int i = 1; i < 8; ++i) {
                    this.items[i - 1] = this.items[i];
                }
                this.items[7] = first;
                // selectedItem moves with the rotation and wraps over the eight items: 7 goes to 0
                // and 0 goes to 7.
                ++this.selectedItem;
                if (this.selectedItem >= 8) {
                    this.selectedItem = 0;
                }
                this.updateSelection();
            } else if (itemWidget == this.leftArrow) {
                SoundManager.play(0, false);
                SoundManager.play(9, false);
                this.cooldown = 500;
                GameState.session.pressed &= -2;
                // The last item wraps around to the far left before the row slides right
                this.items[7].bounds.x -= 256;
                int time = EventQueue.time;
                for (int i = 0; i < 8; ++i) {
                    Tween tween = EventQueue.obtainNode();
                    tween.target = this.items[i];
                    tween.startTime = time + 0;
                    tween.duration = 500;
                    tween.from.x = this.items[i].bounds.x;
                    tween.from.y = this.items[i].bounds.y;
                    tween.to.x = this.items[i].bounds.x + 32;
                    tween.to.y = this.items[i].bounds.y;
                    tween.easing = 0;
                    EventQueue.insert(tween);
                    this.items[i].bounds.x += 32;
                    this.items[i].visible = true;
                }
                Widget last = this.items[7];
                for (int i = 7; i > 0; --i) {
                    this.items[i] = this.items[i - 1];
                }
                this.items[0] = last;
                // selectedItem steps back with the row, with 0 wrapping to 7.
                --this.selectedItem;
                if (this.selectedItem < 0) {
                    this.selectedItem = 7;
                }
                this.updateSelection();
            } else if (itemWidget == this.buyButton) {
                MenuScreens.darts[0].setSequence(8);
                SoundManager.play(0, false);
                SoundManager.play(7, false);
                this.cooldown = 500;
                GameState.session.pressed &= -2;
                // Only when buyItem reports success does a particle burst appear at the panel
                // corner and the gold label and buttons get refreshed. On failure, only the sounds
                // and the cooldown take effect.
                if (this.playerState.buyItem(this.selectedItem, this.itemCost)) {
                    GameState.particles.emitBurst(this.buyPanel.screenBounds.x + 16, this.buyPanel.screenBounds.y + 16, 24, 16, 7, 4);
                    this.goldLabel.setText(new StringBuffer().append("Your Gold: ").append(Integer.toString(this.playerState.gold)).toString());
                    this.updateSelection();
                }
            }
        }
        if (this.buyButton.visible) {
            this.blinkTimer -= ticks;
            if (this.blinkTimer <= 0) {
                // Adding 500 instead of assigning it keeps the blink period steady when one large
                // tick overshoots zero; for example, -30 becomes 470.
                this.blinkTimer += 500;
                this.buyLabel.visible = !this.buyLabel.visible;
            }
        } else {
            // With no Buy button the label stays hidden, so it cannot blink over the can't-afford
            // or full-stash notice.
            this.buyLabel.visible = false;
        }
        // Catches gold changes from any source, including the purchase above, which leaves
        // lastGold unchanged until this check calls reset.
        if (this.playerState.gold != this.lastGold) {
            this.reset();
        }
    }

    private void updateSelection() {
        // Icons sit two per row in 64-pixel cells. For example, selectedItem 5 gives column 5 % 2
        // = 1 and row 5 / 2 = 2, so the source is (64, 128).
        this.buyPanel.sourceRect.x = this.selectedItem % 2 * 64;
        this.buyPanel.sourceRect.y = this.selectedItem / 2 * 64;
        // Each index sets its own price, which also drives the affordability check below. An index
        // outside 0 to 7 keeps the previous cost and text.
        if (this.selectedItem == 0) {
            this.itemCost = 3;
            this.descriptionLabel.setText(new StringBuffer().append("AUTO BANANA\nRemoves the largest\ncolour of monkeys.\nCost: ").append(Integer.toString(this.itemCost)).toString());
        } else if (this.selectedItem == 1) {
            this.itemCost = 4;
            this.descriptionLabel.setText(new StringBuffer().append("SLOW\nSlows down time for\na short period.\nCost: ").append(Integer.toString(this.itemCost)).toString());
        } else if (this.selectedItem == 2) {
            this.itemCost = 3;
            this.descriptionLabel.setText(new StringBuffer().append("DESTROY COCONUTS\nDestroys all coconuts.\n\nCost: ").append(Integer.toString(this.itemCost)).toString());
        } else if (this.selectedItem == 3) {
            this.itemCost = 10;
            this.descriptionLabel.setText(new StringBuffer().append("STOP TIME\nStops new items\nfor a short period.\nCost: ").append(Integer.toString(this.itemCost)).toString());
        } else if (this.selectedItem == 4) {
            this.itemCost = 5;
            this.descriptionLabel.setText(new StringBuffer().append("DESTROY ROCKS\nDestroys all rocks,\nleaving any gold.\nCost: ").append(Integer.toString(this.itemCost)).toString());
        } else if (this.selectedItem == 5) {
            this.itemCost = 7;
            this.descriptionLabel.setText(new StringBuffer().append("BANANA SHOWER\nA short shower of\nrandom bananas.\nCost: ").append(Integer.toString(this.itemCost)).toString());
        } else if (this.selectedItem == 6) {
            this.itemCost = 2;
            this.descriptionLabel.setText(new StringBuffer().append("EXTENDED COMBO\nExtends the time\nto get a combo.\nCost: ").append(Integer.toString(this.itemCost)).toString());
        } else if (this.selectedItem == 7) {
            this.itemCost = 1;
            this.descriptionLabel.setText(new StringBuffer().append("UMBRELLA\nPrevents new items\nfalling in.\nCost: ").append(Integer.toString(this.itemCost)).toString());
        }
        // A full stash overrides affordability, so only the full notice shows. Otherwise a cost
        // equal to gold is affordable, while a cost of 4 with 3 gold shows the can't-afford notice
        // and hides Buy.
        if (this.playerState.getHeldCount() == GameState2.maxStash) {
            this.itemsFullLabel.visible = true;
            this.cantAffordLabel.visible = false;
            this.buyButton.visible = false;
        } else {
            this.itemsFullLabel.visible = false;
            this.cantAffordLabel.visible = this.itemCost > this.playerState.gold;
            this.buyButton.visible = !this.cantAffordLabel.visible;
        }
    }
}
