/*
 * Builds the help, shop and credits pages once, then slides a shared panel down onto the backdrop
 * showing one of them, and later back up and off. buildHelpPages must run before showPage or
 * updateMenu, because both use the static panel and page array it fills. showPage attaches the
 * panel, picks a page and queues the drop-in tween. updateMenu is called each update; it handles
 * the close click, bobs the idle panel, and once the panel is closed with no tween left, detaches
 * every page and the panel. The active flag links these steps and is what updateMenu returns.
 */
import java.awt.Color;

public class MenuScreens2 {
    static HelpScreen game = null;
    static Widget rootPanel = null;
    /**
     * Ten entries. Entry 0 is a five-pane how-to-play group, 1 to 6 are single topic pages, and 7
     * is the store with two shop help pages. Entry 8 is the credits, and 9 is an eleven-page group
     * that reuses the widgets of 0 to 6.
     */
    static PageWidget[] pages = null;
    static boolean active = false;
    /**
     * Position in the 7500-tick horizontal bob; showPage resets it.
     */
    private static int idleTimer = 0;
    /**
     * Position in the 4500-tick vertical bob; nothing here resets it.
     */
    private static int animTimer = 0;

    static void buildHelpPages(GameState2 state) {
        game = new HelpScreen();
        pages = new PageWidget[10];
        // Pages fill the panel minus a 16-pixel margin on each side and a further 16 pixels at the
        // bottom. For example, a 300 by 240 panel gives 268 by 192.
        Hitbox area = new Hitbox(16, 16, game.bounds.width - 32, game.bounds.height - 32 - 16);
        pages[0] = new PageGroup(area, 5, true, true);
        pages[1] = new PageWidget(area);
        pages[2] = new PageWidget(area);
        pages[3] = new PageWidget(area);
        pages[4] = new PageWidget(area);
        pages[5] = new PageWidget(area);
        pages[6] = new PageWidget(area);
        pages[7] = new PageGroup(area, 3, false, false);
        pages[8] = new PageWidget(area);
        pages[9] = new PageGroup(area, 11, false, false);

        // Each pane of the group is fetched by index and then filled with a title, text and a demo
        // widget.
        Widget pane = ((PageGroup)pages[0]).select(0);
        TextLabel label = new TextLabel("HOW TO PLAY", AppLoader.bankA, new Hitbox(0, 0, area.width, area.height), null);
        label.alignFlags |= 2;
        pane.addChild(label);
        pane.addChild(new TextLabel("\n\nSlide the monkeys by clicking on\nthe arrows. LEFT click to push\naway from the arrow and RIGHT\nclick to pull towards it.\n\nWhen a monkey moves off one\nside it re-appears on the other.", AppLoader.bankC, new Hitbox(0, 0, area.width, area.height), null));
        pane.addChild(new SlideDemo(0, 160));
        Widget pane1 = ((PageGroup)pages[0]).select(1);
        pane1.addChild(new TextLabel("\nMake groups of 5 or more monkeys\n(6 or more on 'hard' mode) of the\nsame colour to remove them from\nthe grid. Objects fall if nothing is\nbelow them", AppLoader.bankC, new Hitbox(0, 0, area.width, area.height), null));
        pane1.addChild(new GroupDemo(0, 112));
        Widget pane2 = ((PageGroup)pages[0]).select(2);
        pane2.addChild(new TextLabel("\n\nYou can also push\nthe monkeys up\nand down. Pushing\nup brings on a new\nmonkey, whilst\npushing down\npushes a monkey\noff and drops it in\nthe top.", AppLoader.bankC, new Hitbox(0, 0, area.width, area.height), null));
        pane2.addChild(new PushDemo(144, 16));
        Widget pane3 = ((PageGroup)pages[0]).select(3);
        TextLabel label1 = new TextLabel("MONKEY METER", AppLoader.bankA, new Hitbox(0, 0, area.width, area.height), null);
        label1.alignFlags |= 2;
        pane3.addChild(label1);
        pane3.addChild(new TextLabel("\n\n  The monkey meter shows how\n  many monkeys you have left to\n  clear. When it reaches empty,\n  the level is complete.", AppLoader.bankC, new Hitbox(0, 0, area.width, area.height), null));
        // Four 1-pixel lines frame the meter picture, darker on the top and left and lighter on
        // the bottom and right. They surround a 182 by 57 crop of the background sheet that the
        // pulsing bar sits on.
        pane3.addChild(new Widget(new Hitbox(23, 143, 184, 1), new Color(171, 115, 21)));
        pane3.addChild(new Widget(new Hitbox(23, 143, 1, 59), new Color(171, 115, 21)));
        pane3.addChild(new Widget(new Hitbox(24, 201, 183, 1), new Color(229, 203, 127)));
        pane3.addChild(new Widget(new Hitbox(207, 144, 1, 58), new Color(229, 203, 127)));
        pane3.addChild(new Widget(new Hitbox(24, 144, 182, 57), AppLoader.backgroundSprite, new Hitbox(1, 303, 181, 57)));
        Widget pane4 = new PulseBar(new Hitbox(44, 171, 140, 14));
        pane4.offset = new Hitbox(0, 0, 140, 14);
        pane3.addChild(pane4);
        Widget pane5 = ((PageGroup)pages[0]).select(4);
        TextLabel label2 = new TextLabel("COMBOS", AppLoader.bankA, new Hitbox(0, 0, area.width, area.height), null);
        label2.alignFlags |= 2;
        pane5.addChild(label2);
        pane5.addChild(new TextLabel("\n\nIf you pop 2 or more groups of\nmonkeys in quick succession, you\nwill get a COMBO bonus. More\ncombos means more points!\n", AppLoader.bankC, new Hitbox(0, 0, area.width, area.height), null));
        pane5.addChild(new ComboDemo(0, 112));
        Widget pane6 = pages[1];
        TextLabel label3 = new TextLabel("MONKEY MANIA!", AppLoader.bankA, new Hitbox(0, 0, area.width, area.height), null);
        pane6.addChild(label3);
        label3.alignFlags |= 2;
        pane6.addChild(new TextLabel("\n\n    Every so often, a new row of\n    monkeys will pop up from the\n    bottom of the screen.\n\n    Watch out for them getting\n    excited as this means they\n    are about to pop up!\n", AppLoader.bankC, new Hitbox(0, 0, area.width, area.height), null));
        pane6.addChild(new TileWave());
        Widget pane7 = pages[2];
        TextLabel label4 = new TextLabel("COCONUTS", AppLoader.bankA, new Hitbox(0, 0, area.width, area.height), null);
        pane7.addChild(label4);
        label4.alignFlags |= 2;
        String coconutText = "\n\nSometimes coconuts appear.\nThese get in the way as you\ncan't group them.\n\nHowever, if you pop monkeys next\nto a coconut then it will crack\nand leave the grid.";
        pane7.addChild(new TimedSprite(new Hitbox(192, 40, 32, 32), 2));
        pane7.addChild(new TextLabel(coconutText, AppLoader.bankC, new Hitbox(0, 0, area.width, area.height), null));
        Widget pane8 = pages[3];
        TextLabel label5 = new TextLabel("COCONUT MANIA!", AppLoader.bankA, new Hitbox(0, 0, area.width, area.height), null);
        pane8.addChild(label5);
        label5.alignFlags |= 2;
        String coconutManiaText = "\n\n    Occasionally a whole row of\n    coconuts will drop in from the\n    top of the screen.\n\n\n\n\n    If you're not quick enough this\n    can really mess you up so get\n    popping those monkeys!";
        // Six coconut tiles spaced 32 pixels apart cover x 16 to 208 as a sample row.
        pane8.addChild(new Widget(new Hitbox(16, 104, 32, 32), AppLoader.coconutFrames[1], new Hitbox(0, 0, 32, 32)));
        pane8.addChild(new Widget(new Hitbox(48, 104, 32, 32), AppLoader.coconutFrames[1], new Hitbox(0, 0, 32, 32)));
        pane8.addChild(new Widget(new Hitbox(80, 104, 32, 32), AppLoader.coconutFrames[1], new Hitbox(0, 0, 32, 32)));
        pane8.addChild(new Widget(new Hitbox(112, 104, 32, 32), AppLoader.coconutFrames[1], new Hitbox(0, 0, 32, 32)));
        pane8.addChild(new Widget(new Hitbox(144, 104, 32, 32), AppLoader.coconutFrames[1], new Hitbox(0, 0, 32, 32)));
        pane8.addChild(new Widget(new Hitbox(176, 104, 32, 32), AppLoader.coconutFrames[1], new Hitbox(0, 0, 32, 32)));
        pane8.addChild(new TextLabel(coconutManiaText, AppLoader.bankC, new Hitbox(0, 0, area.width, area.height), null));
        Widget pane9 = pages[4];
        TextLabel label6 = new TextLabel("BANANAS", AppLoader.bankA, new Hitbox(0, 0, area.width, area.height), null);
        pane9.addChild(label6);
        label6.alignFlags |= 2;
        String bananaText = "\n\n  Bananas are really useful!\n\n  You can group bananas with\n  monkeys of the same colour.\n  When a banana is popped, it will\n  pop ALL monkeys of the same\n  colour!\n";
        pane9.addChild(new AnimatedTile(new Hitbox(184, 24, 32, 32), AppLoader.bananaColourFrames[4], 8));
        pane9.addChild(new TextLabel(bananaText, AppLoader.bankC, new Hitbox(0, 0, area.width, area.height), null));
        Widget pane10 = pages[5];
        TextLabel label7 = new TextLabel("PRESENTS", AppLoader.bankA, new Hitbox(0, 0, area.width, area.height), null);
        pane10.addChild(label7);
        label7.alignFlags |= 2;
        String presentsText = "\n\nPresents take 2 attempts to\nopen and may contain a nice\nor nasty surprise!\n\nThey may leave a valuable\ngolden statue behind, but\nmore often they will cause\na temporary change in the\ngame rules!\n";
        pane10.addChild(new TimedSprite(new Hitbox(192, 40, 32, 32), 32));
        pane10.addChild(new AnimatedTile(new Hitbox(192, 128, 32, 32), AppLoader.statueFrames[1], 4));
        pane10.addChild(new TextLabel(presentsText, AppLoader.bankC, new Hitbox(0, 0, area.width, area.height), null));
        Widget pane11 = pages[6];
        TextLabel label8 = new TextLabel("ROCKS", AppLoader.bankA, new Hitbox(0, 0, area.width, area.height), null);
        pane11.addChild(label8);
        label8.alignFlags |= 2;
        String rocksText = "\n\nRocks are like coconuts, but\nthey require 1 extra hit to\nremove them.\n\nWhen a rock is removed, it\nmay leave a piece of gold\nbehind. Once collected, gold\ncan be used in shops to buy\nspecial items such as auto-\nbananas!";
        pane11.addChild(new TimedSprite(new Hitbox(192, 40, 32, 32), 4));
        pane11.addChild(new AnimatedTile(new Hitbox(192, 128, 32, 32), AppLoader.goldFrames[1], 4));
        pane11.addChild(new TextLabel(rocksText, AppLoader.bankC, new Hitbox(0, 0, area.width, area.height), null));
        PageGroup group = (PageGroup)pages[7];
        // The store is the first page of the three-page shop group and gets the same game state
        // that buying uses.
        PageWidget helpWidget = new JungleStore(area, state);
        helpWidget.nextLabel = "Help";
        group.pages[0] = helpWidget;
        PageWidget shopWidget = new PageWidget(area);
        // Navigation labels chain the three pages: the store's next is Help, help 1 goes back to
        // Shop and on to More..., and help 2's back is Back.
        group.pages[1] = shopWidget;
        shopWidget.nextLabel = "More...";
        shopWidget.previousLabel = "Shop";
        TextLabel label9 = new TextLabel("Shop Help ( 1 )", AppLoader.bankA, new Hitbox(0, 0, area.width, area.height), null);
        label9.alignFlags |= 2;
        shopWidget.addChild(label9);
        String shopHelpText = "\n\nClick the arrows to select\nthe item you want to buy.\n\nIf you have enough\nmoney to buy an item,\nyou can click the BUY\nbutton to buy it.\n\nYou can hold a maximum of 3\nitems so choose them wisely!";
        shopWidget.addChild(new TextLabel(shopHelpText, AppLoader.bankC, new Hitbox(0, 0, area.width, area.height), null));
        // Pictures of the two arrows and the Buy panel sit beside the shop help text.
        shopWidget.addChild(new Widget(new Hitbox(168, 32, 32, 32), AppLoader.arrowButtonSprite, new Hitbox(0, 32, 32, 32)));
        shopWidget.addChild(new Widget(new Hitbox(192, 32, 32, 32), AppLoader.arrowButtonSprite, new Hitbox(32, 0, 32, 32)));
        Widget buyPane = new Widget(new Hitbox(160, 96, 64, 64), AppLoader.itemSprite, new Hitbox(0, 0, 64, 64));
        TextLabel label10 = new TextLabel("Buy", AppLoader.bankA, new Hitbox(0, 0, 64, 64), null);
        label10.alignFlags |= 6;
        buyPane.addChild(label10);
        shopWidget.addChild(buyPane);
        PageWidget shopPage2 = new PageWidget(area);
        group.pages[2] = shopPage2;
        shopPage2.previousLabel = "Back";
        TextLabel label11 = new TextLabel("Shop Help ( 2 )", AppLoader.bankA, new Hitbox(0, 0, area.width, area.height), null);
        label11.alignFlags |= 2;
        shopPage2.addChild(label11);
        String shopHelpText2 = "\n\nA monkey on the left of\nthe screen will keep\nyou items safe for you.\n\nClick an item when you\nwant to use it.\n\nNOTE: You can't use\nitems on the bonus\nscreens!";
        shopPage2.addChild(new TextLabel(shopHelpText2, AppLoader.bankC, new Hitbox(0, 0, area.width, area.height), null));
        shopPage2.addChild(new Widget(new Hitbox(140, 128, 64, 64), AppLoader.itemSprite, new Hitbox(0, 0, 64, 64)));
        shopPage2.addChild(new Widget(new Hitbox(164, 32, 67, 128), AppLoader.effectFrames[2], new Hitbox(0, 0, 67, 128)));
        shopPage2.addChild(new WanderingSprite(164, 32));
        PageWidget creditsPage = pages[8];
        TextLabel label12 = new TextLabel("Credits", AppLoader.bankA, new Hitbox(0, 0, area.width, area.height), null);
        label12.alignFlags |= 2;
        creditsPage.addChild(label12);
        creditsPage.addChild(new TextLabel("\n\n\n                Monkey Trouble\n    (c) 2003-2005 Example Studio Co\n\n                    Written by\n                 Alex Sample\n\n                   Graphics by\n                Sam Placeholder\n", AppLoader.bankC, new Hitbox(0, 0, area.width, area.height), null));
        creditsPage.selected = true;
        PageGroup group1 = (PageGroup)pages[9];
        // The eleven-page group holds the same widget objects as pages 0 to 6, not copies, so a
        // change to one shows in both. Here rocks (page 6) comes before presents (page 5).
        group1.pages[0] = ((PageGroup)pages[0]).pages[0];
        group1.pages[1] = ((PageGroup)pages[0]).pages[1];
        group1.pages[2] = ((PageGroup)pages[0]).pages[2];
        group1.pages[3] = ((PageGroup)pages[0]).pages[3];
        group1.pages[4] = ((PageGroup)pages[0]).pages[4];
        group1.pages[5] = pages[1];
        group1.pages[6] = pages[2];
        group1.pages[7] = pages[3];
        group1.pages[8] = pages[4];
        group1.pages[9] = pages[6];
        group1.pages[10] = pages[5];
        // The panel starts closed, and showPage is what opens it.
        active = false;
    }

    static void showPage(int page, boolean now) {
        // Indexes outside 0 to 9 are ignored. While the panel's helpVisible flag is set, only the
        // shop group, the credits and the full help group can be shown.
        if (page < 0 || page >= 10) return;
        if (game.helpVisible && (page != 7 && page != 8 && page != 9)) {
            return;
        }
        if (MenuScreens.darts[0].getSequenceIndex() == 0) {
            MenuScreens.darts[0].setSequence(7);
        }
        SpriteLayers.backdrop.addChild(game);
        game.setPage(pages[page]);
        // When now is set, the drop starts from EventQueue.currentTime() instead of the queue's
        // time. The sound is delayed by the same gap so it plays as the drop begins; the delay is
        // 0 when now is false.
        int start = now ? EventQueue.currentTime() : EventQueue.time;
        SoundManager.playDelayed(8, false, start - EventQueue.time);
        Tween tween = EventQueue.obtainNode();
        tween.target = game;
        tween.startTime = start + 0;
        tween.duration = 500;
        // The panel falls from y -320, above the view, to (210, 64) over 500 ticks.
        tween.from.x = 210;
        tween.from.y = -320;
        tween.to.x = 210;
        tween.to.y = 64;
        tween.easing = 2;
        EventQueue.insert(tween);
        // Resetting idleTimer makes the idle bob start near its leftmost point, x = 226 - 16 =
        // 210, which is the same x the drop ends on.
        idleTimer = 0;
        game.visible = false;
        active = true;
    }

    static boolean updateMenu(int ticks) {
        if (active) {
            if ((GameState.session.pressed & 1) != 0) {
                // Only the close button is handled. The press is consumed, and the panel tweens
                // from where it is now, bob offset included, up to y -320.
                Widget hit = game.hitTest(GameState.session.screenPos);
                if (hit == game.closeButton) {
                    GameState.session.pressed &= -2;
                    if (game.dontShowButton.visible) {
                        MenuScreens.darts[0].setSequence(0);
                    }
                    SoundManager.play(0, false);
                    SoundManager.play(8, false);
                    int time = EventQueue.time;
                    Tween tween = EventQueue.obtainNode();
                    tween.target = game;
                    tween.startTime = time + 0;
                    tween.duration = 500;
                    tween.from.x = game.screenBounds.x;
                    tween.from.y = game.screenBounds.y;
                    tween.to.x = game.screenBounds.x;
                    tween.to.y = -320;
                    tween.easing = 1;
                    EventQueue.insert(tween);
                    // active goes false at once, so later calls take the cleanup branch, which
                    // waits until the rising tween has finished.
                    active = false;
                }
            }
            // While no tween runs, the panel bobs gently around its resting place
            if (!EventQueue.contains(game)) {
                idleTimer += ticks;
                if (idleTimer > 7500) {
                    idleTimer -= 7500;
                }
                // phase folds the 7500-tick cycle into a triangle from 0 up to 0.5 and back.
                // shaped maps that onto -1 to 1, and eased bends it quadratically so the motion
                // slows at both ends. Example: idleTimer 1875 gives phase 0.25, shaped 0, eased 0
                // and x 226, while idleTimer 0 gives shaped -1, eased -1 and x 210.
                float phase = (float)idleTimer / 7500.0f;
                if ((double)phase > 0.5) {
                    phase = 1.0f - phase;
                }
                float shaped = phase * 2.0f * 2.0f - 1.0f;
                // For shaped 0.5 the right branch gives 1 - 0.25 = 0.75, so offsetX is 12.
                float eased = shaped < 0.0f ? -(1.0f - (1.0f + shaped) * (1.0f + shaped)) : 1.0f - (1.0f - shaped) * (1.0f - shaped);
                float offsetX = eased * 16.0f;
                animTimer += ticks;
                if (animTimer > 4500) {
                    animTimer -= 4500;
                }
                float cycle = (float)animTimer / 4500.0f;
                if ((double)cycle > 1.0) {
                    cycle -= 1.0f + (cycle - 1.0f);
                }
                if ((double)cycle > 0.5) {
                    cycle = 1.0f - cycle;
                }
                // cycle is a triangle from 0 to 0.5 over 4500 ticks, so offsetY runs from 0 to 16
                // and the panel sits 0 to 8 pixels below y 64.
                float offsetY = cycle * 2.0f * 16.0f;
                // Bounds are written directly here because no tween holds the panel in this
                // branch, unlike during the opening and closing moves.
                game.bounds.x = 226 + (int)offsetX;
                game.bounds.y = 64 + (int)(offsetY * 0.5f);
            }
        } else if (game.parent != null && !EventQueue.contains(game)) {
            active = false;
            for (int i = 0; i < 10; ++i) {
                pages[i].updateTree(true, i == 9);
                pages[i].detach();
            }
            game.detach();
        }
        // Returns false as soon as close is clicked, even while the panel is still rising.
        return active;
    }
}
