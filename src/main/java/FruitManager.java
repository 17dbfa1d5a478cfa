import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

public final class FruitManager {
    private DCFun dcFun;
    private GameScene renderer;
    private MenuScreen listRenderer;
    private LevelScreen optionsMenu;
    private Sprite introTimer;
    private Sprite outroTimer;
    private int pendingAction = -1;
    private boolean dirtyFlag;
    private boolean vibrationOn;
    private int selectedItem;
    private int menuState = -1;
    private StartupGate cursor;
    private static TextFont iconFont;
    public static TextFont bodyFont;
    private boolean initialized;
    private static Sprite[] cornerSprites = new Sprite[4];
    private Sprite buttonA;
    private Sprite buttonB;
    private Sprite bottomSprite;
    private String[] labelsD;
    private String[] labelSetH;
    private String[] labelSetI;
    public static int[] scoreTable;
    static boolean fastMode;
    private Sprite[] itemSprites = new Sprite[3];
    private Sprite[] buttons = new Sprite[3];
    private Sprite leftArrow;
    private Sprite cursorButton;
    private Sprite highlightButton;
    private Sprite cancelButton;
    private Sprite confirmButton;
    private Sprite dividerSprite;
    private int lastHourSeen;
    public static int bestScore;
    private static int bestScore1;
    public static int bestScore2;
    public static int maxBoost0;
    public static int livesLeft;
    public static int ammoLeft;
    public static int energy;
    private static int energyMax;
    public static int seedLevel;
    public static int distanceRun;
    private static int jumpCount;
    public static int coinCount;
    public static int gemCount;
    private static int keyCount;
    public static int seedTime;
    private static Vector messageQueue;
    private static Vector effectQueue;
    private static Vector eventQueue;
    public static int bestDays;
    public static int bestScoreA;
    private static int bestTime;
    public static int bestLevel;
    public static boolean achieved0;
    public static boolean achieved1;
    public static boolean achieved2;
    public static boolean achieved4Mode2;
    public static boolean achieved5Mode0;
    public static boolean achieved3;
    public static boolean achieved4;
    public static boolean achieved5;
    private static boolean dayBonusFlag;
    private static boolean weeklyFlag;
    private static boolean monthlyFlag;
    private String[] labels;
    private static int[] cycleBuffer;
    private static int[] stageGravity;
    private static int[] stageJumps;
    static boolean classicLayout;
    private static Sprite[] enemySprites;
    private static Sprite[] altLabels;
    private static Sprite[] effectSprites;
    private static Sprite bossSprite;
    public static Sprite playerSprite;
    private static int[] stageWidths;
    private int frameCounter;
    private static String[] fruitNames;
    private static String[] labelsL;
    private static String[] helpLabels;
    private int currentDay;
    private static String[] errorTexts;
    private String bannerText;
    private static String playerName;
    private static String playerTitle;
    private static Vector taskQueue;
    private String nameFirst;
    private String nameSecond;
    private static boolean firstRun;
    private StringBuffer bufferF = new StringBuffer();
    private StringBuffer bufferG = new StringBuffer();
    private StringBuffer bufferH = new StringBuffer();
    public static boolean active;
    private static int screenWidth;
    static int activeValueIndex;
    static int musicTrack;
    static int sfxTrack;
    private static int[] hiScores;
    private static int[] hiTimes;
    private static int[] hiLevels;

    /**
     * Releases the sprite group selected by kind and nulls the references. Kinds with no case do
     * nothing. Cases 2, 4 and 6 call release without a null check, so their objects must exist.
     */
    public final void releaseResources(int kind) {
        switch (kind) {
            case 0:
                iconFont = null;
                initialized = false;

                for (int index = 0; index < cornerSprites.length; ++index) {
                    if (cornerSprites[index] != null) {
                        cornerSprites[index].release();
                        cornerSprites[index] = null;
                    }
                }

                // The button sprites are freed only on the first run, together with the corner
                // sprites.
                if (firstRun) {
                    if (buttonA != null) {
                        buttonA.release();
                        buttonA = null;
                    }

                    if (buttonB != null) {
                        buttonB.release();
                        buttonB = null;
                    }

                    if (bottomSprite != null) {
                        bottomSprite.release();
                        bottomSprite = null;
                    }
                }
                break;
            case 2:
                this.renderer.release();
                break;
            case 4:
                this.introTimer.release();
                this.introTimer = null;
                // outroTimer may be absent; introTimer is assumed present.
                if (this.outroTimer != null) {
                    this.outroTimer.release();
                    this.outroTimer = null;
                }
                break;
            case 6:
                this.listRenderer.release();
                break;
            case 7:
                LevelScreen screen;
                // Only some LevelScreen sprites are fields of optionsMenu; the title, score and
                // timer sprites are static and are shared by every LevelScreen.
                if ((screen = optionsMenu).homeSprite != null) {
                    screen.homeSprite.release();
                    screen.homeSprite = null;
                }

                if (LevelScreen.titleSprite != null) {
                    LevelScreen.titleSprite.release();
                    LevelScreen.titleSprite = null;
                }

                if (LevelScreen.scoreSprite != null) {
                    LevelScreen.scoreSprite.release();
                    LevelScreen.scoreSprite = null;
                }

                if (LevelScreen.timerSprite != null) {
                    LevelScreen.timerSprite.release();
                    LevelScreen.timerSprite = null;
                }

                if (screen.soundSprite != null) {
                    screen.soundSprite.release();
                    screen.soundSprite = null;
                }

                if (screen.helpSprite != null) {
                    screen.helpSprite.release();
                    screen.helpSprite = null;
                }

                for (int slot = 0; slot < screen.slotSprites.length; ++slot) {
                    if (screen.slotSprites[slot] != null) {
                        screen.slotSprites[slot].release();
                        screen.slotSprites[slot] = null;
                    }
                }

                if (screen.backSprite != null) {
                    screen.backSprite.release();
                    screen.backSprite = null;
                }

                if (screen.okSprite != null) {
                    screen.okSprite.release();
                    screen.okSprite = null;
                }

                if (screen.cursorSprite != null) {
                    screen.cursorSprite.release();
                    screen.cursorSprite = null;
                }

                if (screen.menuSprite != null) {
                    screen.menuSprite.release();
                    screen.menuSprite = null;
                }

                if (screen.cursorSprite != null) {
                    screen.cursorSprite.release();
                    screen.cursorSprite = null;
                }
                break;
            case 9:
                for (int index = 0; index < this.itemSprites.length; ++index) {
                    if (this.itemSprites[index] != null) {
                        this.itemSprites[index].release();
                        this.itemSprites[index] = null;
                    }
                }

                for (int index = 0; index < this.buttons.length; ++index) {
                    if (this.buttons[index] != null) {
                        this.buttons[index].release();
                        this.buttons[index] = null;
                    }
                }

                if (this.leftArrow != null) {
                    this.leftArrow.release();
                    this.leftArrow = null;
                }

                if (this.cancelButton != null) {
                    this.cancelButton.release();
                    this.cancelButton = null;
                }

                if (this.dividerSprite != null) {
                    this.dividerSprite.release();
                    this.dividerSprite = null;
                }

                if (this.confirmButton != null) {
                    this.confirmButton.release();
                    this.confirmButton = null;
                }

                // highlightButton is released only together with cursorButton, so it must be
                // non-null whenever cursorButton is.
                if (this.cursorButton != null) {
                    this.cursorButton.release();
                    this.cursorButton = null;
                    this.highlightButton.release();
                    this.highlightButton = null;
                }
                break;
            default:
                break;
        }

    }

    /**
     * These screens award 100 points; every other screen awards none.
     */
    public static int pointsFor(int screen) {
        switch (screen) {
            case 14:
            case 15:
            case 16:
            case 19:
            case 26:
                return 100;
            default:
                return 0;
        }
    }

    /**
     * With stop true, pendingAction is cleared so that applyMode restarts the track next time;
     * otherwise only the display is paused.
     */
    public final void applyVibration(boolean stop) {
        if (stop) {
            Device.stopVibration();
            this.pendingAction = -1;
        } else {
            Midlet.display.pause();
        }

    }

    public final void handleAction(int screen, int choice) {
        switch (screen) {
            case 14:
            case 19:
                if (choice == 1) {
                    this.cursor.onKey(4);
                    this.cursor.buildScreens();
                }
                break;
            case 15:
            case 16:
                if (choice == 1) {
                    byte[] data = Device.readResource(262147);
                    ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
                    DataInputStream dataStream = new DataInputStream(byteStream);

                    try {
                        // The first byte gives the column count; each column then holds four ints
                        // stored row by row. A negative count would make the array allocation
                        // throw.
                        byte count = dataStream.readByte();
                        PrizeTable.table = new int[4][count];

                        for (int column = 0; column < count; ++column) {
                            for (int row = 0; row < 4; ++row) {
                                PrizeTable.table[row][column] = dataStream.readInt();
                            }
                        }

                        dataStream.close();
                        byteStream.close();
                    } catch (IOException ignored) {
                    }

                    Device.setStatus(34, 160, null, 0);
                    String linkList;
                    String[] links;
                    if ((linkList = Device.getParam(5)) != null) {
                        // links are separated by "!.!"
                        int linkCount = 0;

                        int separator;
                        // Counts one entry per "!.!"-separated segment; the loop stops when no
                        // separator follows, so a trailing separator adds no extra entry. Example:
                        // "a!.!b" gives 2, "a!.!" gives 1.
                        for (int start = 0; start < linkList.length(); start = separator + "!.!".length()) {
                            ++linkCount;
                            if ((separator = linkList.indexOf("!.!", start)) == -1) {
                                break;
                            }
                        }

                        String[] parsed = new String[linkCount];
                        int start = 0;
                        String language = Device.getConfig(161);

                        // Second pass cuts the same segments the count loop found, so parsed has
                        // exactly linkCount slots and each index matches one segment.
                        for (int index = 0; index < linkCount; ++index) {
                            int end;
                            if ((end = linkList.indexOf("!.!", start)) == -1) {
                                end = linkList.length();
                            }

                            // An empty segment, such as two adjacent separators, becomes "nolink"
                            // instead of an empty string.
                            if (start < end) {
                                String link = linkList.substring(start, end);
                                // "none" maps to a null slot while "nolink" is kept as the literal
                                // marker, so later code can tell the two apart.
                                if ("none".equals(link)) {
                                    parsed[index] = null;
                                } else if (!"nolink".equals(link)) {
                                    // Each missing query key is appended with a default; a link
                                    // that already carries the key keeps its own value.
                                    if (link.indexOf("aid=") == -1) {
                                        link = new StringBuffer().append(link).append("&aid=4").toString();
                                    }

                                    if (link.indexOf("clk=") == -1) {
                                        link = new StringBuffer().append(link).append("&clk=0").toString();
                                    }

                                    if (link.indexOf("car=") == -1) {
                                        link = new StringBuffer().append(link).append("&car=").append(Device.getParam(2)).toString();
                                    }

                                    // Checks for "lng" without "=", so any occurrence of those
                                    // three letters suppresses the appended language.
                                    if (link.indexOf("lng") == -1) {
                                        link = new StringBuffer().append(link).append("&lng=").append(language).toString();
                                    }

                                    parsed[index] = link;
                                } else {
                                    parsed[index] = "nolink";
                                }
                            } else {
                                parsed[index] = "nolink";
                            }

                            // an application attribute overrides the parsed link
                            String override;
                            // The attribute for this index, when present and non-empty, replaces
                            // whatever was parsed, including "none" or "nolink" results.
                            if ((override = Device.getAttribute(new StringBuffer().append("DCHOC-GMG-").append(index).toString())) != null && !override.equals("")) {
                                // An override of "none", or one equal to Device.getParam(25),
                                // clears the slot to null.
                                if ((override = override.trim()).equals("none") || override.equals(Device.getParam(25))) {
                                    override = null;
                                }

                                parsed[index] = override;
                            }

                            // Skips past the separator; on the last segment this moves start
                            // beyond the string length, which is harmless because the loop ends.
                            start = end + "!.!".length();
                        }

                        links = parsed;
                    } else {
                        // Without the parameter, a single "none" entry stands for the whole link
                        // list.
                        links = new String[]{"none"};
                    }

                    // Rows are passed in the order 1, 3, 0, 2, not in stored order.
                    PrizeTable.build(PrizeTable.table[1], PrizeTable.table[3], PrizeTable.table[0], PrizeTable.table[2], links, 34, 5);
                    break;
                }

                if (choice == 2) {
                    this.saveSettings();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Enabling keeps any non-zero mode the device already has and only turns 0 into 3; disabling
     * always forces 0.
     */
    private static void toggleVibrate(boolean enable) {
        int mode = Device.getVibrateMode();
        if (enable) {
            if (mode == 0) {
                mode = 3;
            }
        } else {
            mode = 0;
        }

        Device.setVibrateMode(mode);
    }

    private void applyMode(int mode) {
        // While dirtyFlag is set, switching to or away from mode 16 leaves the current track
        // untouched.
        if (this.dirtyFlag && (mode == 16 || this.selectedItem == 16)) {
            return;
        }

        int track = -1;
        switch (mode) {
            case 0:
            case 1:
            case 9:
            case 10:
            case 11:
            case 13:
            case 33:
            case 34:
                track = 131076;
                break;
            case 20:
                if (GameScene.endingSequence) {
                    track = 196611;
                    break;
                }

                // Inside mode 20 the ending sequence takes precedence, then a countdown of 10 or
                // less, and only after that activeValueIndex.
                if (GameScene.countdown <= 10) {
                    track = 196612;
                    break;
                }

                if (activeValueIndex == 0) {
                    track = 196608;
                }

                // Index 1 stops playback; any index outside 0 to 2 also leaves track at -1.
                if (activeValueIndex == 1) {
                    track = -1;
                }

                if (activeValueIndex == 2) {
                    track = 196609;
                }
                break;
            case 30:
                if (FruitManager.fastMode) {
                    track = 196610;
                } else {
                    track = 131076;
                }
                break;
            case 31:
                track = 131076;
                break;
            case 32:
                track = 262144;
                break;
            default:
                break;
        }

        // A track equal to the one already pending is not restarted, so repeated calls in the same
        // mode do not reset playback.
        if (track == -1) {
            Device.stopVibration();
        } else if (track != this.pendingAction) {
            Device.startVibration(track, -1);
        }

        // Stored even when -1, so the next non-silent mode always starts its track.
        this.pendingAction = track;
    }

    private void saveSettings() {
        RecordStream stream;
        (stream = RecordStream.create()).writeByte(this.menuState);
        stream.writeByte(Device.getVibrateMode());
        stream.writeBoolean(this.vibrationOn);
        stream.writeByte(this.currentDay);
        Device.saveRecord("settings", stream, 1);
    }

    /**
     * Layout: a zero version byte, the day, best days, last hour, then three flags. Every
     * game-specific save writes this record first.
     */
    private void saveDayBonus() {
        RecordStream stream;
        (stream = RecordStream.create()).writeByte(0);
        stream.writeInt(this.currentDay);
        stream.writeInt(bestDays);
        stream.writeInt(this.lastHourSeen);
        stream.writeBoolean(dayBonusFlag);
        stream.writeBoolean(weeklyFlag);
        stream.writeBoolean(monthlyFlag);
        Device.saveRecord("daybonus", stream, 0);
    }

    /**
     * Layout: a version byte, six ints, then four ints per item (id, x, size, score). loadFruits
     * must read the fields in this same order.
     */
    private void saveFruits() {
        this.saveDayBonus();

        RecordStream stream;
        (stream = RecordStream.create()).writeByte(0);
        stream.writeInt(bestScore);
        stream.writeInt(maxBoost0);
        stream.writeInt(energy);
        stream.writeInt(distanceRun);
        stream.writeInt(gemCount);
        stream.writeInt(bestScoreA);

        for (int index = 0; index < messageQueue.size(); ++index) {
            Item item;
            if ((item = (Item)messageQueue.elementAt(index)) != null) {
                stream.writeInt(item.id);
                stream.writeInt(item.currentX);
                stream.writeInt(item.size);
                // The last slot (index 4, or 3 in classic layout) always stores the current best
                // score and also syncs the item to it.
                if (!classicLayout) {
                    if (index != 4) {
                        stream.writeInt(item.score);
                    } else {
                        item.score = bestScore;
                        stream.writeInt(bestScore);
                    }
                } else if (index != 3) {
                    stream.writeInt(item.score);
                } else {
                    item.score = bestScore;
                    stream.writeInt(bestScore);
                }
            }
        }

        Device.saveRecord("fruits", stream, 0);
    }

    /**
     * Same record layout as saveFruits, but it writes targetX rather than currentX for each item.
     */
    private void saveSwap() {
        this.saveDayBonus();

        RecordStream stream;
        (stream = RecordStream.create()).writeByte(0);
        stream.writeInt(bestScore1);
        stream.writeInt(livesLeft);
        stream.writeInt(energyMax);
        stream.writeInt(jumpCount);
        stream.writeInt(keyCount);
        stream.writeInt(bestTime);

        for (int index = 0; index < eventQueue.size(); ++index) {
            Item item;
            if ((item = (Item)eventQueue.elementAt(index)) != null) {
                stream.writeInt(item.id);
                stream.writeInt(item.targetX);
                stream.writeInt(item.size);
                if (!classicLayout) {
                    if (index != 4) {
                        stream.writeInt(item.score);
                    } else {
                        item.score = bestScore1;
                        stream.writeInt(bestScore1);
                    }
                } else if (index != 3) {
                    stream.writeInt(item.score);
                } else {
                    item.score = bestScore1;
                    stream.writeInt(bestScore1);
                }
            }
        }

        Device.saveRecord("swap", stream, 0);
    }

    private void saveSeeds() {
        this.saveDayBonus();

        RecordStream stream;
        (stream = RecordStream.create()).writeByte(0);
        stream.writeInt(bestScore2);
        stream.writeInt(ammoLeft);
        stream.writeInt(seedLevel);
        stream.writeInt(coinCount);
        stream.writeInt(seedTime);
        stream.writeInt(bestLevel);

        for (int index = 0; index < effectQueue.size(); ++index) {
            Item item;
            if ((item = (Item)effectQueue.elementAt(index)) != null) {
                stream.writeInt(item.id);
                stream.writeInt(item.currentX);
                stream.writeInt(item.size);
                if (!classicLayout) {
                    if (index != 4) {
                        stream.writeInt(item.score);
                    } else {
                        item.score = bestScore2;
                        stream.writeInt(bestScore2);
                    }
                } else if (index != 3) {
                    stream.writeInt(item.score);
                } else {
                    item.score = bestScore2;
                    stream.writeInt(bestScore2);
                }
            }
        }

        Device.saveRecord("seeds", stream, 0);
    }

    private static void clearAchievements() {
        achieved0 = false;
        achieved1 = false;
        achieved2 = false;
        achieved5Mode0 = false;
        achieved3 = false;
        achieved4 = false;
        achieved5 = false;
        achieved4Mode2 = false;
    }

    /**
     * Restores the saved state, or, when no record exists, builds defaults that place the items in
     * a bottom row. A record that ends early stops loading without resetting, so the values read
     * so far are kept.
     */
    private void loadFruits() {
        RecordStream stream;
        if ((stream = Device.loadRecord("fruits")) != null) {
            try {
                // keeps the end-of-record handler valid for the compiler
                if (false) {
                    throw (EOFException) null;
                }
                stream.readUnsignedByte();
                bestScore = stream.readInt();
                maxBoost0 = stream.readInt();
                energy = stream.readInt();
                distanceRun = stream.readInt();
                gemCount = stream.readInt();
                bestScoreA = stream.readInt();
                // Classic layout reads four items instead of five; the record must have been
                // written under the same layout, or the reads go out of step.
                int count = 5;
                if (classicLayout) {
                    count = 4;
                }

                for (int index = 0; index < count; ++index) {
                    int id = stream.readInt();
                    int x = stream.readInt();
                    int y = stream.readInt();
                    int score = stream.readInt();
                    Item item = new Item(id, x, y, fruitNames[index], score);
                    messageQueue.addElement(item);
                }

                this.layoutFruits();
                layoutFirstRow();

                // Items flagged as pending snap straight to their target instead of animating
                // there.
                for (int index = 0; index < messageQueue.size(); ++index) {
                    Item item;
                    if ((item = (Item)messageQueue.elementAt(index)).pendingFlag == 1) {
                        item.currentX = item.targetX;
                        item.pendingFlag = 0;
                    }
                }

                // A stored maxBoost0 of 0 marks an unusable record, so the defaults are restored.
                // The items that were read stay in the queue.
                if (maxBoost0 == 0) {
                    this.resetFruits();
                }
                return;
            } catch (EOFException ignored) {
                return;
            }
        }

        this.resetFruits();
        Item item = null;
        Frame frame = enemySprites[0].getFrame(0);
        int width = frame.width;
        int height = enemySprites[0].getFrame(0).height;
        int x;
        if (classicLayout) {
            // Centers the row horizontally. Example: a width of 240 with frames 40 wide gives (240
            // - 160) >> 1 = 40 in classic layout.
            x = Device.getWidth() - (width << 2) >> 1;
        } else {
            x = Device.getWidth() - width * 5 >> 1;
        }

        int count = 5;
        if (classicLayout) {
            count = 4;
        }

        for (int index = 0; index < count; ++index) {
            switch (index) {
                case 0:
                    item = new Item(index, x, Device.getHeight() - height, fruitNames[index], stageWidths[index]);
                    x += width;
                    break;
                case 1:
                    item = new Item(index, x, Device.getHeight() - height, fruitNames[index], stageWidths[index]);
                    x += width;
                    break;
                case 2:
                    item = new Item(index, x, Device.getHeight() - height, fruitNames[index], stageWidths[index]);
                    x += width;
                    break;
                case 3:
                    item = new Item(index, x, Device.getHeight() - height, fruitNames[index], stageWidths[index]);
                    x += width;
                    break;
                case 4:
                    item = new Item(index, x, Device.getHeight() - height, fruitNames[index], stageWidths[index]);
                    break;
                default:
                    break;
            }

            messageQueue.addElement(item);
        }

        for (int index = 0; index < messageQueue.size(); ++index) {
            Item entry = (Item)messageQueue.elementAt(index);
            hiScores[index] = entry.currentX;
        }

        this.layoutFruits();
        layoutFirstRow();

        for (int index = 0; index < messageQueue.size(); ++index) {
            Item entry;
            if ((entry = (Item)messageQueue.elementAt(index)).pendingFlag == 1) {
                entry.currentX = entry.targetX;
                entry.pendingFlag = 0;
            }
        }
    }

    /**
     * The default maxBoost0 is 1, so a freshly reset game is never treated as an unusable save.
     * bufferF is rebuilt to show that value.
     */
    private void resetFruits() {
        bestScore = 0;
        maxBoost0 = 1;
        energy = 0;
        distanceRun = 100;
        gemCount = 10;
        bestScoreA = 0;
        this.bufferF.delete(0, this.bufferF.length());
        this.bufferF.append(maxBoost0);
    }

    private void resetSwap() {
        bestScore1 = 0;
        livesLeft = 1;
        energyMax = 0;
        jumpCount = 100;
        keyCount = 10;
        bestTime = 0;
        this.bufferG.delete(0, this.bufferG.length());
        this.bufferG.append(livesLeft);
    }

    private void resetSeeds() {
        bestScore2 = 0;
        ammoLeft = 1;
        seedLevel = 0;
        coinCount = 100;
        seedTime = 10;
        bestLevel = 0;
        this.bufferH.delete(0, this.bufferH.length());
        this.bufferH.append(ammoLeft);
    }

    /**
     * Fills the sprite arrays from the id tables. altLabels is built only while not active.
     * musicTrack and sfxTrack take the size of the first enemy frame.
     */
    private static void initButtons() {
        enemySprites = new Sprite[cycleBuffer.length];
        if (!active) {
            altLabels = new Sprite[stageGravity.length];
        }

        effectSprites = new Sprite[stageJumps.length];

        for (int index = 0; index < cycleBuffer.length; ++index) {
            enemySprites[index] = new Sprite(cycleBuffer[index]);
        }

        if (!active) {
            for (int index = 0; index < stageGravity.length; ++index) {
                altLabels[index] = new Sprite(stageGravity[index]);
            }
        }

        for (int index = 0; index < stageJumps.length; ++index) {
            effectSprites[index] = new Sprite(stageJumps[index]);
        }

        playerSprite = new Sprite(393222);
        bossSprite = new Sprite(393226);
        musicTrack = enemySprites[0].getFrame(0).width;
        sfxTrack = enemySprites[0].getFrame(0).height;
    }

    /**
     * The gap divides the spare width into count+1 slots in classic layout, and into 8 otherwise.
     * Example: 240 - 4*40 = 80, and 80/5 = 16, so x = (240 - 160 - 48) >> 1 = 16.
     */
    private void layoutFruits() {
        Frame frame = enemySprites[0].getFrame(0);
        int width = frame.width;
        if (classicLayout) {
            this.frameCounter = (screenWidth - (width << 2)) / 5;
        } else {
            this.frameCounter = (screenWidth - width * 5) / 8;
        }

        int count = 5;
        if (classicLayout) {
            count = 4;
        }

        int x = Device.getWidth() - count * width - this.frameCounter * (count - 1) >> 1;

        // Writes one x per queued item; hiScores must have room for every entry in messageQueue.
        for (int index = 0; index < messageQueue.size(); ++index) {
            hiScores[index] = x;
            x += width + this.frameCounter;
        }

    }

    private void layoutSwap() {
        Frame frame = enemySprites[0].getFrame(0);
        int width = frame.width;
        if (classicLayout) {
            this.frameCounter = (screenWidth - (width << 2)) / 5;
        } else {
            this.frameCounter = (screenWidth - width * 5) / 8;
        }

        int count = 5;
        if (classicLayout) {
            count = 4;
        }

        int x = Device.getWidth() - count * width - this.frameCounter * (count - 1) >> 1;

        for (int index = 0; index < eventQueue.size(); ++index) {
            hiTimes[index] = x;
            x += width + this.frameCounter;
        }

    }

    private void layoutSeeds() {
        Frame frame = enemySprites[0].getFrame(0);
        int width = frame.width;
        if (classicLayout) {
            this.frameCounter = (screenWidth - (width << 2)) / 5;
        } else {
            this.frameCounter = (screenWidth - width * 5) / 8;
        }

        int count = 5;
        if (classicLayout) {
            count = 4;
        }

        int x = Device.getWidth() - count * width - this.frameCounter * (count - 1) >> 1;

        for (int index = 0; index < effectQueue.size(); ++index) {
            hiLevels[index] = x;
            x += width + this.frameCounter;
        }

    }
}
