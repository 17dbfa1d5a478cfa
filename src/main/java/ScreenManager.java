import java.util.Vector;

public final class ScreenManager
{
    private DCFun dcFun;
    private GameScene renderer;
    private MenuScreen eventScreen;
    private LevelScreen preferences;
    private Animation introTimer;
    private Animation outroTimer;
    private boolean introDone;
    private boolean outroDone;
    private Menu activeEffect;
    public static int currentScreen;
    private boolean pendingEnter;
    private boolean linkOpened;
    private static final int[] colorCodes = {52, 55, 51, 51, 54};
    private int[] itemX;
    private Menu overlayMenu;
    private int overlayTimer;
    private boolean fromMenu = false;
    private InfoScreen infoScreen;
    private boolean skipFrame;
    public static GameFont mainFont;
    public static GameFont smallFont;
    public static GameFont menuFont;
    private static int eventIndex;
    private int bonusStreak;
    private int lastHour;
    public static boolean gameFinished;
    private int animTimer;
    public static int frameTime;
    private static int halfFrameTime;
    private static int cycleElapsed;
    private static int hitCount;
    private static int flashTimer;
    private int menuIndex;
    private String[] menuItems;
    private String[] helpText;
    private String[] aboutText;
    private String[] optionItems;
    public static int[] levelData;
    private static boolean awaitingChoice;
    private static Animation arrowUp;
    private static Animation arrowDown;
    static boolean fastMode;
    private static boolean bonusPending;
    private Animation[] rewardAnims = new Animation[3];
    private Animation[] buttons = new Animation[3];
    private Animation dismissArrow;
    private boolean exitRequested;
    private Animation openAnim;
    private Animation idleAnim;
    private boolean opening;
    private boolean opened;
    private boolean revealed;
    public static boolean gameRunning;
    public static int bestScore;
    private static int bestScore1;
    public static int bestScore2;
    public static int maxBoost0;
    public static int livesLeft;
    public static int ammoLeft;
    private static Vector messageQueue;
    private static Vector effectQueue;
    private static Vector eventQueue;
    public static int bestDays;
    private static int bonus0;
    private static int bonus1;
    private static int bonus2;
    public static boolean achieved0;
    public static boolean achieved1;
    public static boolean achieved2;
    public static boolean achieved4Mode2;
    public static boolean achieved5Mode0;
    public static boolean achieved3;
    public static boolean achieved4;
    public static boolean achieved5;
    private int rewardAmount;
    private String[] rewardLines;
    private String rewardText;
    private static int[] scoreSlots;
    static boolean classicLayout;
    private static int[] headScores;
    private static int maxHeightValue;
    private static int[] pickedSlots;
    private static int pickedCount;
    private static int[] pickedTimes;
    private static String[] entryNames;
    private static boolean rewardShown;
    private String titleText;
    private static String[] labels;
    private static StringBuffer textBuffer;
    private String statusText;
    private String infoText;
    private StringBuffer lineBuffer = new StringBuffer();
    private static String headerText;
    private static String footerText;
    private static Vector recordList;
    private String[] buttonLabels = new String[5];
    public static boolean active;
    private boolean showIntro = true;
    private boolean rewardPending;
    private int selectedButton = -1;
    static int activeValueIndex;
    public static int[] cheatLevels;
    private static int[] secondModeLevels;
    public static int[] cheatFlags;
    private int playTime;

    /* Per-frame update of the given screen. Returns the screen to switch to,
       or a negative status code (-1 means stay). */
    public final int update(int screen, int delta) {
        // Force a repaint every frame on any screen except 20; on screen 20 only while the game
        // scene is in phase 5 and its ending sequence is running.
        if (currentScreen != 20 || GameScene.phase == 5 && GameScene.endingSequence) {
            Midlet.forceRepaint = true;
        }
        // A skipped frame returns 0 before any timers advance, so the delta of that frame is
        // dropped entirely rather than carried into the next one.
        if (skipFrame) {
            skipFrame = false;
            return 0;
        }
        frameTime = delta;
        // Integer division, so an odd delta loses its remainder; for example a delta of 33 gives
        // 16.
        halfFrameTime = delta / 2;
        // cycleElapsed and hitCount are static, so they keep counting across screen switches and
        // instances.
        cycleElapsed += delta;
        hitCount += delta;
        // flashTimer only runs on screen 32 and cycles through 0-600 ms in two 300 ms halves. It
        // is zeroed once it reaches 600, or when it lands exactly on 0 or 300, so an exact 300
        // restarts the cycle early.
        if (screen == 32) {
            flashTimer += delta;
            if ((flashTimer <= 0 || flashTimer >= 300) && (flashTimer <= 300 || flashTimer >= 600)) {
                flashTimer = 0;
            }
        }
        if (currentScreen == 30) {
            eventIndex = eventScreen.cursor - 1;
        }
        // Alias used for instance fields in the reshuffle and reward code below; it is always this
        // object.
        ScreenManager self = this;
        /* After three minutes, reshuffle the score tables once a random 3-6 minute delay has passed. */
        if (cycleElapsed > 180000) {
            // A new 3-6 minute threshold is drawn on every frame past the three-minute mark, so
            // the reshuffle fires on the first frame whose elapsed time exceeds that frame's draw.
            // With a draw of 4, the threshold is 4 * 60000 = 240000 ms.
            self.bonusStreak = randomInRange(3, 6);
            self.lastHour = self.bonusStreak * 1000 * 60;
            if (cycleElapsed > self.lastHour) {
                // Resetting here means the next reshuffle again waits at least three minutes.
                cycleElapsed = 0;
                // The second table, built from eventQueue, is only reshuffled while active is
                // false. The first and third tables are reshuffled regardless.
                if (!active) {
                    // The table has five rows, or four in the classic layout. The last row is the
                    // anchor whose time bounds every other row, and it is never itself moved.
                    int eventCount = 5;
                    if (classicLayout) {
                        eventCount = 4;
                    }
                    // lastEvent is read by position, while the skip test below compares
                    // entry.slot. The two agree only if slot numbers match queue positions.
                    Item lastEvent = (Item) eventQueue.elementAt(eventCount - 1);
                    for (int index = 0; index < eventQueue.size(); index++) {
                        Item entry;
                        // Null entries leave the previous headScores value in place, so headScores
                        // must be at least as long as the queue.
                        if ((entry = (Item) eventQueue.elementAt(index)) != null) {
                            headScores[index] = entry.time;
                        }
                    }
                    // maxHeightValue is the largest current time in this queue; it is computed
                    // here before pickRandomEntries runs.
                    maxHeightValue = headScores[0];
                    for (int index = 0; index < eventQueue.size(); index++) {
                        if (headScores[index] > maxHeightValue) {
                            maxHeightValue = headScores[index];
                        }
                    }
                    // The argument selects which table to draw for (1 = events, 0 = messages, 2 =
                    // effects). The call fills pickedSlots, pickedTimes and pickedCount.
                    pickRandomEntries(1);
                    for (int pick = 0; pick < pickedCount; pick++) {
                        // The loop stops one short of the queue end, so the last queue entry is
                        // never reassigned.
                        for (int index = 0; index < eventQueue.size() - 1; index++) {
                            Item entry;
                            if ((entry = (Item) eventQueue.elementAt(index)) != null && entry.slot != eventCount - 1 && entry.slot == pickedSlots[pick]) {
                                entry.time = pickedTimes[pick];
                                // New times are capped at the anchor's time plus livesLeft * 800.
                                // With livesLeft = 3, the cap is anchor + 2400.
                                if (entry.time > lastEvent.time + livesLeft * 800) {
                                    entry.time = lastEvent.time + livesLeft * 800;
                                }
                                // Collision pass: every tie with another row pushes this entry 20
                                // later, then rescans earlier rows for a tie at the new value.
                                // Times stay distinct only as far as this single forward pass
                                // reaches, so a bump can still land on a later row's time.
                                for (int other = 0; other < eventQueue.size() - 1; other++) {
                                    Item otherEntry;
                                    // No null check here, unlike the outer loops, so a null entry
                                    // in the queue would throw at this point.
                                    if ((otherEntry = (Item) eventQueue.elementAt(other)) != entry && otherEntry.time == entry.time) {
                                        entry.time += 20;
                                        for (int back = other; back >= 0; back--) {
                                            Item earlier;
                                            if ((earlier = (Item) eventQueue.elementAt(back)) != entry && earlier.time == entry.time) {
                                                entry.time += 20;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Re-sort or re-place the table after the times change, then refresh what is
                    // shown.
                    layoutSecondRow();
                    self.refreshSecondTable();
                }
                // Message table, the first table, with the same anchor, cap, bump and layout steps
                // as the event table. Its cap uses maxBoost0 in place of livesLeft.
                int messageCount = 5;
                if (classicLayout) {
                    messageCount = 4;
                }
                Item lastMessage = (Item) messageQueue.elementAt(messageCount - 1);
                for (int index = 0; index < messageQueue.size(); index++) {
                    Item entry;
                    if ((entry = (Item) messageQueue.elementAt(index)) != null) {
                        headScores[index] = entry.time;
                    }
                }
                maxHeightValue = headScores[0];
                for (int index = 0; index < messageQueue.size(); index++) {
                    if (headScores[index] > maxHeightValue) {
                        maxHeightValue = headScores[index];
                    }
                }
                pickRandomEntries(0);
                for (int pick = 0; pick < pickedCount; pick++) {
                    for (int index = 0; index < messageQueue.size() - 1; index++) {
                        Item entry;
                        if ((entry = (Item) messageQueue.elementAt(index)) != null && entry.slot != messageCount - 1 && entry.slot == pickedSlots[pick]) {
                            entry.time = pickedTimes[pick];
                            if (entry.time > lastMessage.time + maxBoost0 * 800) {
                                entry.time = lastMessage.time + maxBoost0 * 800;
                            }
                            for (int other = 0; other < messageQueue.size() - 1; other++) {
                                Item otherEntry;
                                if ((otherEntry = (Item) messageQueue.elementAt(other)) != entry && otherEntry.time == entry.time) {
                                    entry.time += 20;
                                    for (int back = other; back >= 0; back--) {
                                        Item earlier;
                                        if ((earlier = (Item) messageQueue.elementAt(back)) != entry && earlier.time == entry.time) {
                                            entry.time += 20;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                layoutFirstRow();
                self.refreshFirstTable();
                // Effect table, the third table, with the same procedure. Its cap uses ammoLeft.
                int effectCount = 5;
                if (classicLayout) {
                    effectCount = 4;
                }
                Item lastEffect = (Item) effectQueue.elementAt(effectCount - 1);
                for (int index = 0; index < effectQueue.size(); index++) {
                    Item entry;
                    if ((entry = (Item) effectQueue.elementAt(index)) != null) {
                        headScores[index] = entry.time;
                    }
                }
                maxHeightValue = headScores[0];
                for (int index = 0; index < effectQueue.size(); index++) {
                    if (headScores[index] > maxHeightValue) {
                        maxHeightValue = headScores[index];
                    }
                }
                pickRandomEntries(2);
                for (int pick = 0; pick < pickedCount; pick++) {
                    for (int index = 0; index < effectQueue.size() - 1; index++) {
                        Item entry;
                        if ((entry = (Item) effectQueue.elementAt(index)) != null && entry.slot != effectCount - 1 && entry.slot == pickedSlots[pick]) {
                            entry.time = pickedTimes[pick];
                            if (entry.time > lastEffect.time + ammoLeft * 800) {
                                entry.time = lastEffect.time + ammoLeft * 800;
                            }
                            for (int other = 0; other < effectQueue.size() - 1; other++) {
                                Item otherEntry;
                                if ((otherEntry = (Item) effectQueue.elementAt(other)) != entry && otherEntry.time == entry.time) {
                                    entry.time += 20;
                                    for (int back = other; back >= 0; back--) {
                                        Item earlier;
                                        if ((earlier = (Item) effectQueue.elementAt(back)) != entry && earlier.time == entry.time) {
                                            entry.time += 20;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                layoutThirdRow();
                self.refreshThirdTable();
            }
        }
        // animTimer is fixed point with 8 fractional bits; one frame is 62 ms. For example, 130 ms
        // is 33280; 33280 / 62 >> 8 gives 2 frames, leaving 6 ms (1536).
        if (activeEffect != null && activeEffect.getState() == 101) {
            animTimer += delta << 8;
            int frames;
            if ((frames = animTimer / 62 >> 8) > 0) {
                // Only whole frames are removed, so the remainder carries into the next update and
                // no time is lost. The computed frame count is not used further here.
                animTimer -= frames * 62 << 8;
            }
        }
        // A deferred enter is consumed once. On screen 20 it re-enters only during the ending
        // sequence, and it jumps to screen 12 if play is still running.
        if (pendingEnter) {
            pendingEnter = false;
            if (screen == 20) {
                if (GameScene.endingSequence) {
                    enterScreen(screen);
                }
                if (GameScene.isPlaying()) {
                    return 12;
                }
            } else if (screen == 32) {
                enterScreen(screen);
            }
        }
        // Return values: a non-negative result is the next screen number, -1 means stay, -2 and -3
        // are status codes, and 0 comes only from the skipped-frame path.
        switch (screen) {
            case 2:
            case 28:
            case 29:
                // playTime accumulates only on screens 2, 3, 6, 28 and 29.
                playTime += delta;
                break;
            case 3:
                playTime += delta;
                break;
            case 6:
                playTime += delta;
                break;
            case 12:
                // The intro plays until its animation finishes or introDone is set. introDone is
                // cleared on leaving, so a later visit plays the intro again.
                if (!introDone && !introTimer.isFinished()) {
                    introTimer.update(delta);
                    break;
                }
                introDone = false;
                return -2;
            case 13:
                // The outro runs one extra update after it finishes, then returns -2 on the next
                // frame. outroDone is never cleared in this method.
                if (outroDone) {
                    return -2;
                }
                if (outroTimer.isFinished()) {
                    outroDone = true;
                }
                outroTimer.update(delta);
                break;
            case 14:
            case 15:
            case 16:
            case 21:
            case 23:
                {
                    Midlet.forceRepaint = true;
                    int outcome = 0;
                    LinkScreen.elapsed += delta;
                    int status;
                    // With no links at all, status 2 is returned straight away and the link screen
                    // closes without opening a menu.
                    if (LinkScreen.links.length == 0) {
                        status = 2;
                    } else {
                        Menu target = null;
                        // focusIndex selects the menu to show: 0 or more is a link entry, -1 is
                        // the failure menu, and -2 is the "nolink" notice. Any other negative
                        // value leaves target null.
                        if (LinkScreen.focusIndex >= 0) {
                            target = LinkScreen.linkMenus[LinkScreen.focusIndex];
                        } else if (LinkScreen.focusIndex == -1) {
                            target = LinkScreen.failMenu;
                        } else if (LinkScreen.focusIndex == -2) {
                            target = LinkScreen.noLinkMenu;
                        }
                        // When the requested menu is not already the active one, it is opened this
                        // frame and polled from the next frame on, so every menu switch costs one
                        // frame.
                        if (LinkScreen.activeMenu != null && LinkScreen.activeMenu == target) {
                            int[] selection;
                            if ((selection = LinkScreen.activeMenu.update(delta)) != null) {
                                // Dismissing the "nolink" notice (-2) goes back to the entry it
                                // came from; dismissing the failure menu ends the screen with
                                // outcome 2.
                                if (LinkScreen.shownIndex < 0) {
                                    if (LinkScreen.shownIndex == -2) {
                                        LinkScreen.focusIndex = LinkScreen.returnIndex;
                                    } else {
                                        outcome = 2;
                                    }
                                } else if (selection[1] == LinkScreen.confirmCommand) {
                                    // The literal "nolink" marks an entry without a URL; it shows
                                    // the notice instead of trying to open anything.
                                    if ((LinkScreen.currentLink = LinkScreen.links[LinkScreen.shownIndex]).equals("nolink")) {
                                        LinkScreen.returnIndex = LinkScreen.shownIndex;
                                        LinkScreen.focusIndex = -2;
                                    } else if (Midlet.openUrl(LinkScreen.currentLink)) {
                                        outcome = 1;
                                    } else {
                                        LinkScreen.focusIndex = -1;
                                    }
                                } else {
                                    outcome = 2;
                                }
                            }
                        } else {
                            LinkScreen.shownIndex = LinkScreen.focusIndex;
                            LinkScreen.activeMenu = target;
                            target.open();
                        }
                        // Any final outcome resets the indices, stops sound and drops every link
                        // menu and text array. Those must be rebuilt before this screen is entered
                        // again.
                        if (outcome != 0) {
                            LinkScreen.shownIndex = 0;
                            LinkScreen.focusIndex = 0;
                            Device.stopSound();
                            LinkScreen.activeMenu = null;
                            LinkScreen.linkMenus = null;
                            LinkScreen.failMenu = null;
                            LinkScreen.noLinkMenu = null;
                            LinkScreen.titles = null;
                            LinkScreen.descriptions = null;
                        }
                        status = outcome;
                    }
                    if (status != 0) {
                        // Outcome 1 means a URL was opened and 2 means the screen was left without
                        // one; both return -3.
                        linkOpened = status == 1;
                        return -3;
                    }
                    break;
                }
            case 17:
            case 18:
            case 19:
            case 22:
                {
                    int status;
                    if ((status = infoScreen.update(delta)) != 0) {
                        // An info status of 4 sets fromMenu. Screen 19 returns -3 instead of -2.
                        fromMenu = status == 4;
                        if (screen == 19) {
                            return -3;
                        }
                        return -2;
                    }
                    break;
                }
            case 20:
                {
                    int result = renderer.update(delta);
                    // The game scene asks for re-entry by setting stateChanged; this method only
                    // reads that flag and does not clear it.
                    if (GameScene.stateChanged) {
                        enterScreen(20);
                    }
                    // gameFinished is a one-shot flag. Results are recorded once per finished
                    // game, into the table of the current mode.
                    if (gameFinished) {
                        gameFinished = false;
                        // While active is set, a mode-1 finish is recorded as mode 2.
                        if (active && activeValueIndex == 1) {
                            activeValueIndex = 2;
                        }
                        if (activeValueIndex == 0) {
                            if (bestScore < GameScene.score) {
                                GameScene.timerActive = true;
                                bestScore = GameScene.score;
                                System.out.println("highest score....");
                            }
                            // Refresh, lay out and refresh again, so the table is rebuilt both
                            // before and after the new score is placed.
                            refreshFirstTable();
                            layoutFirstRow();
                            refreshFirstTable();
                            // The bonus is 110 / cheatLevels[1] + 15, plus 150 when that value is
                            // 1. At 1 this gives 110 + 15 + 150 = 275; at 5 it gives 22 + 15 = 37.
                            // A value of 0 would throw on the division.
                            if (BlockGameScreen.stage > cheatLevels[1]) {
                                GameScene.timerActive = true;
                                if (cheatLevels[1] == 1) {
                                    bonus0 = 110 / cheatLevels[1] + 15 + 150;
                                    bestDays += bonus0;
                                } else {
                                    bonus0 = 110 / cheatLevels[1] + 15;
                                    bestDays += bonus0;
                                }
                            }
                        } else if (activeValueIndex == 1) {
                            if (!active) {
                                if (bestScore1 < GameScene.score) {
                                    GameScene.timerActive = true;
                                    bestScore1 = GameScene.score;
                                }
                                refreshSecondTable();
                                layoutSecondRow();
                                refreshSecondTable();
                                // This compares against 0, so the mode-1 bonus applies only when
                                // secondModeLevels[1] is negative. In that case the division
                                // yields a negative or zero share.
                                if (0 > secondModeLevels[1]) {
                                    GameScene.timerActive = true;
                                    if (secondModeLevels[1] == 1) {
                                        bonus1 = 110 / secondModeLevels[1] + 19 + 150;
                                        bestDays += bonus1;
                                    } else {
                                        bonus1 = 110 / secondModeLevels[1] + 19;
                                        bestDays += bonus1;
                                    }
                                }
                            }
                        } else if (activeValueIndex == 2) {
                            if (bestScore2 < GameScene.score) {
                                GameScene.timerActive = true;
                                bestScore2 = GameScene.score;
                            }
                            refreshThirdTable();
                            layoutThirdRow();
                            refreshThirdTable();
                            // Mode 2 uses the same formula with base 33; at cheatFlags[1] = 1 it
                            // gives 110 + 33 + 150 = 293.
                            if (BonusGameScreen.stage > cheatFlags[1]) {
                                GameScene.timerActive = true;
                                if (cheatFlags[1] == 1) {
                                    bonus2 = 110 / cheatFlags[1] + 33 + 150;
                                    bestDays += bonus2;
                                } else {
                                    bonus2 = 110 / cheatFlags[1] + 33;
                                    bestDays += bonus2;
                                }
                            }
                        }
                    }
                    if (result == 1) {
                        return 12;
                    }
                    if (result == 3) {
                        // The finished flag is cleared before leaving for screen 14, so returning
                        // to the scene does not immediately exit again.
                        renderer.finished = false;
                        return 14;
                    }
                    if (result == 2) {
                        return -2;
                    }
                    break;
                }
            case 30:
                {
                    int result = eventScreen.update(delta);
                    // The pending choice cue plays once: the flag is set by the choice screens and
                    // consumed here.
                    if (currentScreen == 30 && awaitingChoice) {
                        awaitingChoice = false;
                        Device.stopSound();
                        Device.playSound(13, 0);
                    }
                    if (result == 33) {
                        return 8;
                    }
                    if (result == 44) {
                        return 9;
                    }
                    break;
                }
            case 31:
                {
                    LevelScreen prefs = this.preferences;
                    prefs.frameTime = delta;
                    if (prefs.scrolling) {
                        prefs.scrollTimer += delta;
                        int steps;
                        // A step is counted every 200 ms, but 300 ms is subtracted per step, so
                        // scrollTimer goes negative and the following steps come further apart. At
                        // 250 ms: 1 step, and the timer drops to -50.
                        if ((steps = prefs.scrollTimer / 200) > 0) {
                            prefs.scrollTimer -= steps * 300;
                            int previousOffset = prefs.scrollOffset;
                            prefs.scrollOffset += steps;
                            // The scroll limit is the view height less three lines of the menu
                            // font.
                            int limit = prefs.viewHeight - menuFont.getHeight() * 3;
                            if (prefs.scrollOffset > limit) {
                                // Past the limit, the offset is held at its old value until the
                                // pause (counted in ms) exceeds 20. The list then jumps back to
                                // the top and scrolling stops.
                                prefs.scrollPause += delta;
                                if (prefs.scrollPause > 20) {
                                    prefs.scrollPause = 0;
                                    prefs.scrollOffset = 0;
                                    prefs.scrolling = false;
                                } else {
                                    prefs.scrollOffset = previousOffset;
                                }
                            }
                        }
                    }
                    // Bits 1, 2, 4 and 8 are the direction keys; any of them snaps the list to the
                    // top before handling input.
                    if ((prefs.keyState & 2) != 0 || (prefs.keyState & 1) != 0 || (prefs.keyState & 4) != 0 || (prefs.keyState & 8) != 0) {
                        prefs.scrollOffset = 0;
                        prefs.handleInput();
                    }
                    int action;
                    if (prefs.state == 21) {
                        if (prefs.selectedIndex != -1) {
                            prefs.handleInput();
                        }
                        if (prefs.animating) {
                            prefs.animation.update(delta);
                            if (prefs.animation.isFinished()) {
                                prefs.animating = false;
                                prefs.animation.setFrame(0);
                            }
                        }
                        if (prefs.confirmPressed) {
                            prefs.confirmPressed = false;
                            // All achievement flags are cleared first, so only the entries now
                            // selected end up set.
                            resetAchievements();
                            // Index-to-flag mapping differs by mode. Index 4 sets achieved4Mode2
                            // only in mode 2. Index 5 sets achieved5 in mode 1 and achieved5Mode0
                            // in modes 0 and 2. Indexes above 5 set nothing.
                            for (int index = 0; index < prefs.entries.length; index++) {
                                if (prefs.selected[index]) {
                                    if (activeValueIndex == 1) {
                                        switch (index) {
                                            case 0:
                                                achieved0 = true;
                                                break;
                                            case 1:
                                                achieved1 = true;
                                                break;
                                            case 2:
                                                achieved2 = true;
                                                break;
                                            case 3:
                                                achieved3 = true;
                                                break;
                                            case 4:
                                                achieved4 = true;
                                                break;
                                            case 5:
                                                achieved5 = true;
                                                break;
                                            default:
                                                break;
                                        }
                                    } else if (activeValueIndex == 0) {
                                        switch (index) {
                                            case 0:
                                                achieved0 = true;
                                                break;
                                            case 1:
                                                achieved1 = true;
                                                break;
                                            case 2:
                                                achieved2 = true;
                                                break;
                                            case 3:
                                                achieved3 = true;
                                                break;
                                            case 4:
                                                achieved4 = true;
                                                break;
                                            case 5:
                                                achieved5Mode0 = true;
                                                break;
                                            default:
                                                break;
                                        }
                                    } else if (activeValueIndex == 2) {
                                        switch (index) {
                                            case 0:
                                                achieved0 = true;
                                                break;
                                            case 1:
                                                achieved1 = true;
                                                break;
                                            case 2:
                                                achieved2 = true;
                                                break;
                                            case 3:
                                                achieved3 = true;
                                                break;
                                            case 4:
                                                achieved4Mode2 = true;
                                                break;
                                            case 5:
                                                achieved5Mode0 = true;
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            }
                            Device.showMessage(Device.getText(4));
                            // Action 1221 returns screen 10.
                            action = 1221;
                        } else if (prefs.backPressed) {
                            prefs.backPressed = false;
                            int backAction;
                            // Back from pause gives 1431 if a bonus was pending, or -1 otherwise;
                            // neither is returned as a screen here.
                            if (prefs.fromPause) {
                                prefs.fromPause = false;
                                if (bonusPending) {
                                    bonusPending = false;
                                    backAction = 1431;
                                } else {
                                    backAction = -1;
                                }
                            } else {
                                // Leaving without pause resets progress and takes back this
                                // round's MenuScreen.score. bestDays is overwritten with the new
                                // total, and the method returns screen 11 (action 1331).
                                resetProgress();
                                LevelScreen.totalScore -= MenuScreen.score;
                                LevelScreen.lastScoreText = new StringBuffer().append("").append(LevelScreen.totalScore).toString();
                                bestDays = LevelScreen.totalScore;
                                fastMode = false;
                                MenuScreen.score = 0;
                                backAction = 1331;
                            }
                            Device.showMessage(Device.getText(4));
                            action = backAction;
                        } else {
                            action = -1;
                        }
                    } else {
                        action = -1;
                    }
                    if (action == 1221) {
                        return 10;
                    }
                    if (action == 1331) {
                        return 11;
                    }
                    break;
                }
            case 32:
                {
                    // The three reward animations play only until the reward is revealed; after
                    // that the buttons, arrow and box take over.
                    if (!revealed) {
                        for (int index = 0; index < self.rewardAnims.length; index++) {
                            self.rewardAnims[index].update(delta);
                        }
                    }
                    if (self.revealed) {
                        for (int index = 0; index < self.buttons.length; index++) {
                            // Only the highlighted button animates; selectedButton -1 animates
                            // none.
                            if (self.selectedButton == index) {
                                self.buttons[index].update(delta);
                            }
                        }
                        self.dismissArrow.update(delta);
                        if (self.opening) {
                            self.openAnim.update(delta);
                            // Opening plays once, then idleAnim loops from the next frame.
                            if (self.openAnim.isFinished()) {
                                self.opening = false;
                                self.opened = true;
                            }
                        }
                        if (self.opened) {
                            self.idleAnim.update(delta);
                        }
                    }
                    if (self.rewardPending) {
                        // The draw range is 0-3. If randomInRange can return 3, the default case
                        // keeps the previous rewardAmount, and that amount is still added to
                        // bestDays.
                        switch (randomInRange(0, 3)) {
                            case 0:
                                self.rewardAmount = randomInRange(RewardTable.ranges[0][0], RewardTable.ranges[0][1]);
                                break;
                            case 1:
                                self.rewardAmount = randomInRange(RewardTable.ranges[1][0], RewardTable.ranges[1][1]);
                                break;
                            case 2:
                                self.rewardAmount = randomInRange(RewardTable.ranges[2][0], RewardTable.ranges[2][1]);
                                break;
                            default:
                                break;
                        }
                        bestDays += self.rewardAmount;
                        self.rewardText = new StringBuffer().append("").append(self.rewardAmount).toString();
                        // Text is wrapped to the screen width less the width of "ss" as a margin.
                        self.rewardLines = Menu.wrapText(Device.getText(88), mainFont, Device.getWidth() - mainFont.stringWidth("ss"));
                        // The returned text is discarded; only the call itself takes place.
                        Device.getText(80);
                        // The reward is granted once, and revealed switches the screen to the
                        // button phase.
                        rewardPending = false;
                        revealed = true;
                    }
                    if (exitRequested) {
                        exitRequested = false;
                        // rewardShown is cleared on exit, so the reward screen can come up again
                        // later; the method returns screen 35.
                        rewardShown = false;
                        return 35;
                    }
                    break;
                }
            case 33:
                {
                    int key;
                    // handleKey codes map to screens: 879→28, 880→29, 881→30, 882→31, 885→34.
                    // Codes 880-882 also arm the choice sound.
                    if ((key = handleKey(delta)) == 879) {
                        return 28;
                    }
                    if (key == 880) {
                        awaitingChoice = true;
                        return 29;
                    }
                    if (key == 881) {
                        awaitingChoice = true;
                        return 30;
                    }
                    if (key == 882) {
                        awaitingChoice = true;
                        return 31;
                    }
                    if (key == 885) {
                        return 34;
                    }
                    break;
                }
            case 34:
                {
                    int key;
                    // On this screen 886→25, 887→26 and 889→27; 888 is ignored.
                    if ((key = handleKey(delta)) == 886) {
                        return 25;
                    }
                    if (key == 887) {
                        return 26;
                    }
                    if (key == 889) {
                        return 27;
                    }
                    break;
                }
            case 35:
                {
                    int key;
                    // On this screen 890→19, 891→20 and 892→21.
                    if ((key = handleKey(delta)) == 890) {
                        return 19;
                    }
                    if (key == 891) {
                        return 20;
                    }
                    if (key == 892) {
                        return 21;
                    }
                    break;
                }
            case 36:
                {
                    int key = handleKey(delta);
                    // Unlike the other key screens, this one arms the choice sound on every frame,
                    // whether or not a key was handled. 893→15 and 895→16.
                    awaitingChoice = true;
                    if (key == 893) {
                        return 15;
                    }
                    if (key == 895) {
                        return 16;
                    }
                    break;
                }
            default:
                break;
        }
        // The overlay times out only while the game runs. Its remaining time stays frozen
        // otherwise, and the menu is closed once the time reaches zero.
        if (gameRunning && overlayTimer > 0) {
            overlayTimer -= delta;
            if (overlayTimer <= 0) {
                if (gameRunning && self.overlayMenu != null) {
                    self.overlayMenu.close();
                    self.overlayMenu = null;
                }
            }
        }
        return -1;
    }
}
