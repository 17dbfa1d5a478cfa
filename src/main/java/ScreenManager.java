/*
 * Drives every non-gameplay screen of the game: menus, splash screens, link pages, the power-up
 * shop, the daily reward boxes, the help pages and the score tables. Each screen has an integer
 * id. open runs on each switch, handleKey takes key events, update advances timers and returns the
 * next screen, and paintState or paintScreen draws the frame. loadStage builds resources in
 * numbered steps, which getStepCount counts and releaseResources undoes per kind. Settings, the
 * daily bonus, coins and three score tables are kept in records. Much of the state is static and
 * shared with GameScene, LevelScreen, MenuScreen and LinkScreen, so call order matters.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScreenManager {

	/**
	 * Passed in by the constructor. setLanguage is called on it when the settings record is read
	 * and when a language command runs.
	 */
	private DCFun dcFun;

	/**
	 * Owns the game round. Keys for screens 20 and 24 to 26, the update and painting of screen 20,
	 * and load steps of kinds 2 and 5 are passed to it.
	 */
	private GameScene gameScene;

	/**
	 * Runs screen 30. While that screen is current, its cursor minus one selects shownTableMode,
	 * and its update results 33 and 44 become screens 8 and 9.
	 */
	private MenuScreen menuScreen;

	/**
	 * Holds the power-up shop state for screen 31. loadStage kind 8 fills it, key events change
	 * it, and update reads its flags to choose the next screen.
	 */
	private LevelScreen levelScreen;

	/**
	 * Intro animation for screen 12. loadStage kind 4 step 0 builds it, and releaseResources(4)
	 * releases it without a null check.
	 */
	private Sprite splashSprite;

	/**
	 * Animation for screen 13, chosen by languageIndex in loadStage kind 4 step 1.
	 */
	private Sprite localizedSplash;

	/**
	 * Set by fire on screen 12. update then ends the intro and clears it.
	 */
	private boolean splashSkipped;

	/**
	 * Set by fire on screen 13 or when the animation finishes. Once it is true, update returns -2.
	 */
	private boolean localizedSplashDone;

	/**
	 * The menu passed to the last open call. Commands 4, 24 and 38 and the language list keys read
	 * its selected row.
	 */
	private Menu currentMenu;

	/**
	 * Id of the screen now shown. open writes it as its very last step, and static drawing code
	 * such as drawTiledBar, drawSliceRow and drawFooter branches on it.
	 */
	public static int currentScreen;

	/**
	 * Set by requestExit and consumed by the next update. That update restarts the track for
	 * screens 20 and 32, and returns 12 on screen 20 while a round is playing.
	 */
	private boolean resumePending;

	/**
	 * Track id last started by updateScreenMusic, or -1 for none. Setting it to -1 makes the next
	 * updateScreenMusic call start its track even when the id is unchanged.
	 */
	private int currentTrack = -1;

	/**
	 * True after a link screen ends by opening a URL. While it is set, open and updateScreenMusic
	 * leave the music alone whenever screen or item 16 is involved.
	 */
	private boolean urlOpened;

	/**
	 * Stored as the third field of the settings record. Command 3 sets it.
	 */
	private boolean vibrationOn;

	/**
	 * The selectedItem argument of the last open call. updateScreenMusic compares it with 16.
	 */
	private int selectedItem;

	/**
	 * A value of -1 means that no language has been chosen yet. Any other value is an index into
	 * Device.getLanguages().
	 */
	private int languageIndex = -1;

	// Key codes of the digits 4, 7, 3, 3, 6
	private static final int[] colorCodes = {52, 55, 51, 51, 54};

	/**
	 * itemX works with keyHistoryIndex and is matched against colorCodes.
	 */
	private int[] itemX;

	/**
	 * Counts presses recorded on screen 0 while setting 16 exists. Taken modulo colorCodes.length,
	 * it picks the itemX slot the next press writes.
	 */
	private int keyHistoryIndex;

	/**
	 * Panel opened when the key sequence on screen 0 matches. paintScreen draws it over screen id
	 * 0, and update closes it when overlayTimer runs out.
	 */
	private Menu activeEffect;

	/**
	 * Milliseconds left before activeEffect closes. It starts at 2000 and each update delta is
	 * taken off.
	 */
	private int overlayTimer;

	/**
	 * True when setting 5, the link list, is present. It enables item 8 of group 0 in
	 * isItemEnabled.
	 */
	private boolean hasLinkList;

	/**
	 * Makes textFor use text 19. It starts as cursor.enabled and later becomes true only when
	 * cursor.tick reports status 4.
	 */
	private boolean fromMenu = false;

	/**
	 * Start-up gate from Device.getCursor. Screens 17, 18, 19 and 22 pass keys to its current
	 * screen and end when its tick returns a non-zero status.
	 */
	private StartupGate cursor;

	/**
	 * Result of cursor.onKey(2) at construction. It answers option 38 and decides whether
	 * loadStage kind 3 step 0 rebuilds the gate screens.
	 */
	private boolean needsRefresh;

	/**
	 * When set, the next update clears it and returns 0 at once, without advancing any timer.
	 */
	private boolean skipFrame;

	/**
	 * The four fonts come from the constructor: titleFont from its first, menuItemFont from its
	 * second, bodyFont from its third and font from its fourth argument.
	 */
	public static TextFont titleFont;

	/**
	 * Font for item 1 of menu group 0. loadStage kind 0 step 0 builds it from resources and falls
	 * back to bodyFont when that fails; releaseResources(0) clears it.
	 */
	private static TextFont iconFont;

	public static TextFont bodyFont;

	public static TextFont menuItemFont;

	public static TextFont font;

	/**
	 * Guards loadStage kind 0 step 0. While it is true, getStepCount(0) returns 0 so that kind has
	 * no steps. releaseResources(0) clears it so the next load rebuilds everything.
	 */
	private boolean isInitialized;

	/**
	 * A value of -1 means that no root list row is remembered (command 4 stores one).
	 */
	private int savedRootRow = -1;

	/**
	 * Selects the score table that paint, drawItemImage and drawName use: 0, 1 or 2. Left and
	 * right on screen 30 cycle it, paintScores copies activeValueIndex into it, and paint turns 1
	 * into 2 while active is set.
	 */
	private static int shownTableMode;

	/**
	 * Delay in minutes, from 3 to 5, drawn once the three-minute mark has passed. reshuffleDelay
	 * is the same delay in milliseconds.
	 */
	private int reshuffleMinutes;

	private int reshuffleDelay;

	/**
	 * Set by code outside this class when a round ends. update on screen 20 clears it and records
	 * the score for the current mode.
	 */
	public static boolean gameFinished;

	/**
	 * Fixed-point timer with 8 fraction bits, advanced only while currentMenu reports state 101.
	 */
	private int animTimer;

	/**
	 * Delta of the last update in milliseconds. Paint code uses it to advance animations, and
	 * paintScreen caps it at 50 on message screens.
	 */
	public static int frameTime;

	/**
	 * Half of the last delta, given to each score table item as its frame time.
	 */
	private static int halfFrameTime;

	/**
	 * Milliseconds since the last score table reshuffle. resetCounters zeroes it, and so does each
	 * reshuffle.
	 */
	private static int cycleElapsed;

	/**
	 * Adds up update deltas. It goes back to 0 when the score table mode changes and in
	 * resetCounters.
	 */
	private static int hitCount;

	/**
	 * Timer used only on screen 32. update keeps it below 600 ms.
	 */
	private static int flashTimer;

	/**
	 * True while a help text replaces the item list on screen 33 or 36. Key, paint and soft key
	 * code all branch on it.
	 */
	private boolean showingDetail = false;

	/**
	 * Selects the help text paintMenu draws: 1, 2 or 3 for the three help texts, 0 for none.
	 */
	private int detailMode = 0;

	/**
	 * Panel of the message screens 2, 3 and 6. showMessage rebuilds it and paintScreen draws it.
	 */
	private Menu messagePanel;

	/**
	 * Row of the selection cursor on the pages, from 0 to panelIndex - 1.
	 */
	private int menuCursor;

	/**
	 * Four logos that paintMain chooses from by languageIndex. loadStage kind 0 step 0 builds them
	 * and releaseResources(0) releases them.
	 */
	private static Sprite[] languageLogos = new Sprite[4];

	/**
	 * Section headers of the first help text. Each header sprite has one frame per section, plus a
	 * last frame that paintMenu does not draw.
	 */
	private Sprite modeZeroHelpHeaders;

	private Sprite modeOneHelpHeaders;

	private Sprite modeTwoHelpHeaders;

	/**
	 * Pixels added to each scroll move while an arrow stays highlighted. A key release resets it
	 * to 0.
	 */
	private int scrollStep;

	/**
	 * Milliseconds an arrow has been held, used to grow scrollStep.
	 */
	private int scrollTimer;

	/**
	 * Top of the help text, moved by scrolling. paintMenu clamps it to viewTop, so the text never
	 * moves below its starting place.
	 */
	private int contentY;

	/**
	 * Height of the visible help area below contentY.
	 */
	private int viewHeight;

	/**
	 * Bottom of the help text as last drawn. It is compared with the bottom of the view to decide
	 * whether scrolling down is possible.
	 */
	int contentBottom;

	/**
	 * Help text lines that loadStage kind 0 step 4 wraps to the screen width less two S characters
	 * of titleFont. Help text 1 uses two arrays, help text 2 the next two and help text 3 the last
	 * four.
	 */
	private String[] modeZeroHelpFirst;

	private String[] modeZeroHelpSecond;

	private String[] modeOneHelpFirst;

	private String[] modeOneHelpSecond;

	private String[] modeTwoHelpFirst;

	private String[] modeTwoHelpSecond;

	private String[] modeTwoHelpThird;

	private String[] modeTwoHelpFourth;

	/**
	 * paintMenu sets these each frame. Key handling highlights an arrow only when its flag is
	 * true.
	 */
	private boolean canScrollDown;

	private boolean canScrollUp;

	/**
	 * Arrow positions that paintMenu recomputes each frame.
	 */
	private int arrowX;

	private int upArrowY;

	private int downArrowY;

	/**
	 * Animated piece drawn at both top corners of the message panel.
	 */
	private static Sprite animatedBar;

	/**
	 * Running x while loadModeOne and loadModeTwo build their default items. Each item moves it
	 * one sprite width to the right.
	 */
	private static int defaultItemX;

	/**
	 * Screen height read once when the class loads. drawFooter uses it.
	 */
	private static int screenHeight;

	static int[] tabX;

	static int[] tabY;

	public static int[] tabWidths;

	/**
	 * Its frame is reset to 0 by left or right presses on screen 0.
	 */
	public static Sprite iconLarge;

	public static Sprite cancelSprite;

	/**
	 * Current vertical offset of the bobbing message panel in pixels. It moves between 0 and about
	 * 5.
	 */
	private int idleFrames = 0;

	/**
	 * x of the message panel. showMessage starts it at the screen width, and paintScreen sets it
	 * to the centred x every frame.
	 */
	private int animStep;

	/**
	 * Direction of the panel bob: true moves it down, false moves it back up.
	 */
	private boolean showHints = true;

	/**
	 * Running total of frameTime on the message screens.
	 */
	private int shakeFrames = 0;

	/**
	 * Milliseconds since the bob last changed direction. Each full 256 ms held adds one more pixel
	 * per frame.
	 */
	private int lastAction;

	/**
	 * Asks for a one-time soft key setup. open sets it, and the code that sets the keys clears it
	 * first, so the keys are not rebuilt every frame.
	 */
	private static boolean softKeysPending;

	/**
	 * Background tile built in the constructor and again in loadStage kind 0 step 2. paintTiles
	 * needs it.
	 */
	private static Sprite patternTile;

	/**
	 * Header and side pieces built in loadStage kind 0 step 2. paintBackground and paintHeader
	 * read them without null checks, so that step must run first.
	 */
	private static Sprite headerLeft;

	private static Sprite headerMiddle;

	private static Sprite headerRight;

	private static Sprite headerUnderlay;

	private static Sprite sideUpperLeft;

	private static Sprite sideUpperRight;

	private static Sprite sideLowerLeft;

	private static Sprite sideLowerRight;

	/**
	 * Cleared by command 4 and when the shop is left without pause. updateScreenMusic reads it to
	 * pick the track for screen 30.
	 */
	static boolean bonusRound;

	/**
	 * Set by command 5 and cleared by every other command and on opening the root list. loadStage
	 * kind 8 step 6 reads it to open the shop as if from pause.
	 */
	private static boolean bonusPending;

	/**
	 * Three closed reward boxes on screen 32. buttons holds the opened versions, drawn in the
	 * chosen box's place after the choice.
	 */
	private Sprite[] itemSprites = new Sprite[3];

	private Sprite[] buttons = new Sprite[3];

	/**
	 * Reward screen sprites from loadStage kind 9 step 1. releaseResources(9) releases them.
	 */
	private Sprite leftArrow;

	/**
	 * Box drawn behind the reward amount on screen 32.
	 */
	private Sprite progressSprite;

	/**
	 * x and y of each of the three reward boxes, set in loadStage kind 9 step 2.
	 */
	private int[][] gridPositions = new int[3][2];

	/**
	 * Copy of gridPositions, used to place the arrow above the box under boxCursor.
	 */
	private int[][] boxArrowBases = new int[3][2];

	/**
	 * Built together with highlightButton in loadStage kind 9 step 3. releaseResources(9) releases
	 * both whenever this one is set.
	 */
	private Sprite cursorButton;

	private Sprite highlightButton;

	/**
	 * Set by fire once the reward summary is shown. update then returns 35.
	 */
	private boolean exitRequested;

	private Sprite cancelButton;

	/**
	 * Plays once after every particle is gone. When it ends, dirty is set.
	 */
	private Sprite confirmButton;

	private Sprite dividerSprite;

	/**
	 * Positions of the divider, the confirm button and the summary arrow, set in loadStage kind 9
	 * step 1.
	 */
	private int dividerX;

	private int dividerY;

	private int confirmButtonX;

	private int confirmButtonY;

	/**
	 * True while the confirm animation plays on screen 32, after every particle is gone.
	 */
	private boolean fadingIn;

	/**
	 * True once the confirm animation has finished. The summary is then drawn, and fire leaves the
	 * screen.
	 */
	private boolean dirty;

	private int summaryX;

	private int summaryY;

	/**
	 * Vertical offset for animatedBar, taken from introIcon frame 1: its width in the constructor
	 * and its height in loadStage kind 9 step 3.
	 */
	private int progressWidth;

	/**
	 * False while the player picks a box on screen 32, true after the reward has been drawn.
	 */
	private boolean animating;

	/**
	 * Music state shown by the on and off labels. It follows the vibrate mode read from settings
	 * and flips when a music item is pressed.
	 */
	private static boolean musicPlaying;

	private static boolean sfxPlaying;

	/**
	 * Hour of the day stored with the daily bonus. The constructor compares it with the current
	 * hour.
	 */
	private int lastHourSeen;

	/**
	 * Set when the key sequence on screen 0 matches. While it is true, the pound key on screen 31
	 * adds coins, and activeEffect is shown and counted down.
	 */
	public static boolean gameRunning;

	/**
	 * Best score of mode 0, saved in the "fruits" record. bestScore1 and bestScore2 belong to
	 * modes 1 and 2.
	 */
	public static int bestScore;

	private static int bestScore1;

	public static int bestScore2;

	/**
	 * Level of each mode. A stored 0 marks a record as unusable, and the reset methods set 1.
	 * loadStage kind 8 step 0 copies the current mode's value into the shop.
	 */
	public static int modeZeroLevel;

	public static int modeOneLevel;

	public static int modeTwoLevel;

	public static int modeZeroLines;

	private static int modeOneLines;

	public static int modeTwoLines;

	public static int modeZeroLinesPerLevel;

	private static int modeOneLinesPerLevel;

	public static int modeTwoLinesPerLevel;

	public static int modeZeroLevelStep;

	private static int modeOneLevelStep;

	public static int modeTwoLevelStep;

	/**
	 * Score table rows of each mode, as Item objects. The last position of a full table holds the
	 * player's item. The load methods fill each vector once, and this class never empties them.
	 */
	private static Vector modeZeroRows;

	private static Vector modeTwoRows;

	private static Vector modeOneRows;

	/**
	 * Coins owned. Restored from "daybonus" and then from "gamedata", raised by round bonuses and
	 * rewards, and changed through the shop.
	 */
	public static int coinTotal;

	/**
	 * Second figure shown for each mode on the loading screen: bestScoreA for mode 0, bestTime for
	 * mode 1 and bestLevel for mode 2.
	 */
	public static int bestScoreA;

	private static int bestTime;

	public static int bestLevel;

	/**
	 * Coins granted for the last round's rank in each mode. See update on screen 20.
	 */
	private static int modeZeroRankBonus;

	private static int modeOneRankBonus;

	private static int modeTwoRankBonus;

	/**
	 * Power-ups bought in the shop. When a round starts from screen 31, update clears all of them
	 * and then sets the ones for the enabled slots.
	 */
	public static boolean bombBought;

	public static boolean doubleScoreBought;

	public static boolean fastDropBought;

	public static boolean freezeBought;

	public static boolean lightningBought;

	public static boolean stoneBought;

	public static boolean iceBought;

	public static boolean extraTimeBought;

	/**
	 * Flags saved in the "daybonus" record. A missing or truncated record sets all three to true.
	 */
	private static boolean dayBonusFlag;

	private static boolean weeklyFlag;

	private static boolean monthlyFlag;

	/**
	 * Coins granted by the last box choice on screen 32.
	 */
	private int rewardAmount;

	/**
	 * Text 88 wrapped to the screen width less two s characters of bodyFont.
	 */
	private String[] rewardMessageLines;

	private String scoreText;

	/**
	 * Sprite ids of each table's row images, parallel by index to the names and default scores.
	 */
	private static int[] modeZeroImageIds;

	private static int[] modeOneImageIds;

	private static int[] modeTwoImageIds;

	/**
	 * Chooses four-row tables when true and five-row tables otherwise. Record sizes, defaults,
	 * names and layouts all follow it, so it must not change after construction.
	 */
	static boolean fourRowTables;

	/**
	 * Row images built from the id tables by loadRowImages. The mode 1 set exists only while
	 * active is false.
	 */
	private static Sprite[] modeZeroRowImages;

	private static Sprite[] modeOneRowImages;

	private static Sprite[] modeTwoRowImages;

	/**
	 * Its frames are the rank badges, one frame per table position.
	 */
	private static Sprite rankBadge;

	/**
	 * Built by loadRowImages.
	 */
	public static Sprite playerSprite;

	private static int[] modeZeroDefaultScores;

	private static int[] modeOneDefaultScores;

	private static int[] modeTwoDefaultScores;

	/**
	 * Horizontal gap between table slots, set by the layout methods.
	 */
	private int rowImageGap;

	private static Random random;

	/**
	 * Current scores of one table during a reshuffle, and the base scores of the picked rows in
	 * pickRandomEntries. A length of 5 fits the larger table.
	 */
	private static int[] rowScores;

	/**
	 * Largest score in the table being reshuffled. New scores are drawn up to this value plus
	 * 1499.
	 */
	private static int maxRowScore;

	/**
	 * Rows picked for a reshuffle, pickedCount of them, with a new score for each. -1 and 0 mark
	 * unused entries.
	 */
	private static int[] pickedSlots;

	private static int pickedCount;

	private static int[] pickedScores;

	/**
	 * Name for each table position, with text 71 last. initNames rebuilds them when the language
	 * changes.
	 */
	private static String[] modeZeroNames;

	private static String[] modeOneNames;

	private static String[] modeTwoNames;

	/**
	 * True when the stored day and hour both differ from now. It answers option 48 and is cleared
	 * when the reward screen closes.
	 */
	private static boolean dayChanged;

	/**
	 * Day of the month of the stored daily bonus.
	 */
	private int currentDay;

	/**
	 * Hint text ids per mode. paintInfo creates each array the first time it picks a hint for that
	 * mode, and paintScores steps through it with hintIndex, so paintInfo must run first.
	 */
	private static int[] modeZeroHintIds;

	private static int[] modeOneHintIds;

	private static int[] modeTwoHintIds;

	/**
	 * Hint text chosen by paintInfo.
	 */
	private String currentHint;

	/**
	 * Current hint, wrapped for display. paintInfo and paintScores both replace it.
	 */
	private static String[] hintLines;

	/**
	 * Mode line plus dots, drawn under the loading line.
	 */
	private static StringBuffer logBuffer;

	/**
	 * Mode lines for the loading screen: texts -2, 52 and 53 for modes 1, 0 and 2.
	 */
	private String helpText;

	private String creditText;

	private String footerText;

	/**
	 * Step of the loading dots, cycling from 0 to 4, one step per paintInfo call.
	 */
	private int dotFrame;

	/**
	 * Asks paintInfo to pick a new random hint. open sets it for screens 20 and 31.
	 */
	private static boolean hintPending;

	/**
	 * When true, paintInfo draws the hint and score panels. open clears it.
	 */
	public static boolean loadingRound;

	/**
	 * Reused buffer holding the loading text and its dots.
	 */
	private StringBuffer loadingBuffer = new StringBuffer();

	private String loadingText;

	/**
	 * Asks the next paintInfo or paintScores call to append the current mode's values to
	 * highScoreLine and bestLevelLine.
	 */
	private static boolean scoreLinesPending;

	/**
	 * Score lines at the bottom of the loading screen. open reloads their base text, so after each
	 * open exactly one value is appended.
	 */
	private static String highScoreLine;

	private static String bestLevelLine;

	/**
	 * Position in the current mode's hint id array, used by paintScores.
	 */
	private static int hintIndex;

	/**
	 * Arrows beside titles and slots, built in loadStage kind 0 step 0.
	 */
	public static Sprite arrowLeft;

	public static Sprite arrowRight;

	private static Sprite upArrow;

	private static Sprite downArrow;

	/**
	 * True while up or down is held on a scrollable help text. paintMenu then draws the
	 * highlighted arrow and scrolls.
	 */
	private static boolean upHighlighted;

	private static boolean downHighlighted;

	private static Sprite upArrowHighlight;

	private static Sprite downArrowHighlight;

	/**
	 * Touch areas around the two arrows as x, y, width and height, set by drawArrowPair.
	 */
	private static int[] arrowLeftBounds;

	private static int[] arrowRightBounds;

	/**
	 * paintState on screen 32 draws the bottom strip only while this is set.
	 */
	private static Sprite sharedSpriteU;

	/**
	 * Bottom strip pieces from initSharedSprites, drawn along the foot of screen 32.
	 */
	private static Sprite bottomStripLeft;

	private static Sprite bottomStripTile;

	private static Sprite bottomStripRight;

	/**
	 * Flying particles on screen 32, added once per box choice. In this class only removeEntry
	 * takes them out.
	 */
	private static Vector particles;

	/**
	 * Adds up frameTime while the opened box is drawn.
	 */
	private int selectedRow;

	/**
	 * Number of particles launched when a box opens.
	 */
	private int rowHeight = 20;

	/**
	 * Makes the particles launch only once per box opening.
	 */
	private boolean mirrored;

	/**
	 * Title and prompt of screen 32, texts 86 and 87.
	 */
	private String rewardTitle;

	private String pickBoxPrompt;

	/**
	 * Arrow position above each box, rebuilt each frame from boxArrowBases.
	 */
	private int[] boxArrowX = new int[3];

	private int[] boxArrowY = new int[3];

	/**
	 * Box under the cursor on screen 32, from 0 to 2.
	 */
	private int boxCursor = 0;

	/**
	 * Set true when the class loads and never changed in this class. It hides one item on page 4
	 * and changes what several page 4 items do.
	 */
	private static boolean firstRun;

	/**
	 * Page shown on screens 33 to 36. open sets 2 for 33, 3 for 34, 1 for 35 and 4 for 36.
	 */
	public static int currentPage;

	/**
	 * Number of items on each of the five pages, set in loadStage kind 0 step 3.
	 */
	private static int[] itemCounts;

	/**
	 * Most items any page can hold. It sizes itemDone, pageItemLabels and pageItemPositions.
	 */
	private static int slotCount;

	/**
	 * One sprite per item row. Frame 5 marks a revealed or toggled item and frame 0 the plain
	 * state.
	 */
	private static Sprite[] iconSprites;

	/**
	 * Title bar with left cap, tile and right cap in frames 0, 1 and 2. initSharedSprites replaces
	 * it on every call.
	 */
	static Sprite titleBarSprite;

	/**
	 * Title of the message screens, text 21.
	 */
	private String titleText;

	/**
	 * For each page, the index of the item whose press animation is playing, or -1.
	 */
	private int[] pressedItem = new int[5];

	/**
	 * For each page, true while a pressed item's cursor animation plays. handleKey(int) acts when
	 * the animation ends.
	 */
	private boolean[] pressPending = new boolean[5];

	/**
	 * For each page and item, true once the item is revealed. Instance initializers run after the
	 * static block, so slotCount is already 6 here and each row gets 6 entries.
	 */
	private boolean[][] itemDone = new boolean[5][slotCount];

	/**
	 * One title per page, from loadStrings.
	 */
	private String[] pageTitles = new String[5];

	/**
	 * This array is 5 by 6 for the same reason as itemDone.
	 */
	private String[][] pageItemLabels = new String[5][slotCount];

	/**
	 * Title bar position of each page, set in loadStage kind 0 step 3.
	 */
	private static int[] titleBarX;

	private static int[] titleBarY;

	/**
	 * y of each page's title text, centred in title bar frame 2.
	 */
	private int[] pageTitleY = new int[5];

	/**
	 * Number of rows shown on the current page. open sets it to 1, and handleKey(int) raises it up
	 * to itemCounts as items are revealed.
	 */
	private int panelIndex;

	/**
	 * x and y of each item on each page, as [page][item][0 or 1].
	 */
	private static int[][][] pageItemPositions;

	/**
	 * Set by soft key 5 on the pages and consumed by handleKey(int), where it leaves the page or
	 * closes a help text.
	 */
	private boolean confirmPressed;

	/**
	 * Three times its height is kept clear below the help view.
	 */
	private Sprite qSprite;

	/**
	 * Texts 8 and 9, drawn beside the music toggle.
	 */
	private String onLabel;

	private String offLabel;

	/**
	 * Press animation on the pages. handleKey(int) advances it and acts once it is done.
	 */
	private Sprite cursorSprite;

	/**
	 * Where the press animation is drawn: the pressed item's position.
	 */
	private int animOffsetX;

	private int animOffsetY;

	/**
	 * Level number of each mode, drawn on page 0. loadStage kind 0 step 3 and the reset methods
	 * refresh them.
	 */
	private StringBuffer modeZeroLevelText = new StringBuffer();

	private StringBuffer modeOneLevelText = new StringBuffer();

	private StringBuffer modeTwoLevelText = new StringBuffer();

	/**
	 * When true, mode 1 is left out: its table, images and record are not loaded, page 0 lists two
	 * modes, and a choice of mode 1 becomes mode 2.
	 */
	public static boolean active;

	/**
	 * Clip rectangle of the help view, taken from contentY and viewHeight while a layout is
	 * pending.
	 */
	private int clipY;

	private int clipHeight;

	/**
	 * Top of the help view. contentY may be above it while scrolling up is possible.
	 */
	private int viewTop;

	/**
	 * Asks paintMenu to recompute the help view before drawing.
	 */
	private boolean layoutPending = true;

	/**
	 * Set by fire on screen 32 before the animation. update grants the reward once and clears it.
	 */
	private boolean rewardPending;

	/**
	 * A value of -1 means that no reward box is highlighted.
	 */
	private int highlightIndex = -1;

	/**
	 * Screen width read once when the class loads.
	 */
	private static int screenWidth;

	/**
	 * Footer pieces of screen 30: the bar, the banner behind the table title and an overlay drawn
	 * by paint. loadStage kind 0 step 1 builds them.
	 */
	private static Sprite footerBar;

	private static Sprite scoreTitleBanner;

	private static Sprite bannerOverlay;

	/**
	 * Title shown above the score table footer. paint and setScoreTableTitle both set it from the
	 * shown mode.
	 */
	private static String scoreTableTitle;

	/**
	 * y of the footer bar. drawFooter sets it every frame and paint reads it.
	 */
	private static int footerY;

	/**
	 * Positions of the arrows beside the table title, set by drawFooter on screen 30.
	 */
	private static int leftArrowX;

	private static int rightArrowX;

	private static int arrowY;

	/**
	 * Mode chosen on page 0: 0, 1 or 2. While active is set, 1 is turned into 2 wherever it is
	 * read for a round.
	 */
	static int activeValueIndex;

	/**
	 * y of the last item paint drew. The badges are placed above it.
	 */
	private static int itemBaseY;

	/**
	 * Size of the first mode 0 row image, set by loadRowImages.
	 */
	static int rowImageWidth;

	static int rowImageHeight;

	/**
	 * Scratch list used during ranking, emptied at the end of each rank call.
	 */
	private static Vector modeZeroRanking;

	/**
	 * x of each table slot per mode, filled by the layout methods. Five entries cover both table
	 * sizes.
	 */
	private static int[] modeZeroSlotX;

	private static int[] modeOneSlotX;

	private static int[] modeTwoSlotX;

	/**
	 * Rank of the player's item per mode, counted from 1: [0] before and [1] after the last
	 * ranking.
	 */
	public static int[] modeZeroRanks;

	private static int[] modeOneRanks;

	public static int[] modeTwoRanks;

	private static Vector modeOneRanking;

	private static Vector modeTwoRanking;

	/**
	 * Milliseconds spent on message screens. paintScreen caps it at 400 and showMessage resets it.
	 */
	private int idleTime;

	/**
	 * Canvas size read once when the class loads.
	 */
	private static int canvasWidth;

	private static int canvasHeight;

	/**
	 * Nine-slice frame source for drawScalable. The constructor builds it once, and loadStage kind
	 * 9 step 3 rebuilds it.
	 */
	public static Sprite introIcon;

	/**
	 * Nine-slice frame source for drawScalableGraphics, built in loadStage kind 0 step 2. While it
	 * is null, that method draws nothing and returns true.
	 */
	private static Sprite borderSprite;

	static {
		// Screen and canvas sizes are read once here and reused by all the static layout code.
		screenHeight = Device.getScreenHeight();
		tabX = new int[4];
		tabY = new int[4];
		tabWidths = new int[4];
		patternTile = null;
		headerLeft = null;
		headerMiddle = null;
		headerRight = null;
		headerUnderlay = null;
		sideUpperLeft = null;
		sideUpperRight = null;
		sideLowerLeft = null;
		sideLowerRight = null;
		bonusRound = false;
		new Vector<>();
		new Vector<>();
		new Vector<>();
		gameRunning = false;
		modeZeroRows = new Vector<>();
		modeTwoRows = new Vector<>();
		modeOneRows = new Vector<>();
		dayBonusFlag = false;
		weeklyFlag = false;
		monthlyFlag = false;
		fourRowTables = true;
		rowScores = new int[5];
		pickedSlots = new int[2];
		pickedScores = new int[2];
		hintLines = new String[20];
		logBuffer = new StringBuffer();
		arrowLeftBounds = new int[4];
		arrowRightBounds = new int[4];
		particles = new Vector<>();
		firstRun = true;
		// A value of -1 means that no page is open.
		currentPage = -1;
		itemCounts = new int[5];
		// slotCount must match the length of iconSprites on the next line. Both are 6.
		slotCount = 6;
		iconSprites = new Sprite[6];
		titleBarX = new int[5];
		titleBarY = new int[5];
		pageItemPositions = new int[5][slotCount][2];
		// active starts true, so by default mode 1 is left out everywhere.
		active = true;
		screenWidth = Device.getScreenWidth();
		footerBar = null;
		scoreTitleBanner = null;
		bannerOverlay = null;
		// This initial value must match case 0 of setScoreTableTitle.
		scoreTableTitle = Device.getText(72);
		activeValueIndex = 0;
		modeZeroRanking = new Vector<>();
		modeZeroSlotX = new int[5];
		modeOneSlotX = new int[5];
		modeTwoSlotX = new int[5];
		modeZeroRanks = new int[2];
		modeOneRanks = new int[2];
		modeTwoRanks = new int[2];
		modeOneRanking = new Vector<>();
		modeTwoRanking = new Vector<>();
		canvasWidth = Device.getScreenWidth();
		canvasHeight = Device.getScreenHeight();
	}

	/**
	 * The order of steps matters. The tables and names come first. Row images are loaded before
	 * the score tables, whose default layouts read modeZeroRowImages[0]. "daybonus" is read before
	 * "gamedata", so the latter's coin total wins. The settings record comes last, so a stored
	 * language overrides the default choice.
	 */
	public ScreenManager(DCFun DCFun,
			 TextFont x1,
			 TextFont x2,
			 TextFont x3,
			 TextFont x4) {
		this.dcFun = DCFun;
		random = new Random();
		// GameScene gets the first three fonts.
		this.gameScene = new GameScene(x1, x2, x3);
		// patternTile is built again in loadStage kind 0 step 2.
		patternTile = new Sprite(393290);
		bodyFont = x3;
		titleFont = x1;
		menuItemFont = x2;
		font = x4;
		menuScreen = new MenuScreen();
		levelScreen = new LevelScreen();

		// fourRowTables is set to true in the static initializer, so the four-entry tables are
		// chosen unless the flag is changed before construction. Each set of tables is parallel by
		// index, and the last entry of the size tables is 0.
		if (fourRowTables) {
			modeZeroImageIds = new int[]{393218, 393228, 393229, 393217};
			modeOneImageIds = new int[]{-1, -1, 393229, 393217};
			modeTwoImageIds = new int[]{393223, 393220, 393224, 393217};
			modeZeroDefaultScores = new int[]{300, 450, 600, 0};
			modeOneDefaultScores = new int[]{260, 480, 640, 0};
			modeTwoDefaultScores = new int[]{400, 520, 740, 0};
		} else {
			modeZeroImageIds = new int[]{393218, 393228, 393229, 393223, 393217};
			modeOneImageIds = new int[]{-1, -1, 393229, 393228, 393217};
			modeTwoImageIds = new int[]{393223, 393220, 393224, 393218, 393217};
			modeZeroDefaultScores = new int[]{300, 450, 600, 800, 0};
			modeOneDefaultScores = new int[]{260, 480, 640, 800, 0};
			modeTwoDefaultScores = new int[]{400, 520, 740, 800, 0};
		}

		// The names must exist before the score tables load, because every stored or default item
		// takes its name by position.
		initNames();

		// The link list setting decides whether menu item 8 of group 0 is offered.
		this.hasLinkList = Device.getSetting(5) != null;
		this.cursor = Device.getCursor();
		// This works out to cursor.enabled: the conditional yields 4 when enabled and 2 otherwise.
		this.fromMenu = (cursor.enabled ? 4 : 2) == 4;
		this.needsRefresh = this.cursor.onKey(2);

		try {
			new TextFont(null,
					null,
					Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL),
					0,
					-1);
		} catch (IOException ignored) {}

		// introIcon is static, so later instances keep the first one. progressWidth is set only
		// when it is built here.
		if (introIcon == null) {
			introIcon = new Sprite(327707);
			progressWidth = introIcon.getFrame(1).width;
			introIcon.setFrame(0);
		}

		// Built on every construction, unlike introIcon.
		animatedBar = new Sprite(393260);

		// The shared sprites are built only once here; loadStage kind 9 step 0 and kind 0 step 3
		// may rebuild them.
		if (sharedSpriteU == null) initSharedSprites();

		// Row images must be loaded before the score tables, because their default layouts read
		// modeZeroRowImages[0].
		loadRowImages();

		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);

		// Restore the stored daily bonus state; a missing or truncated record starts a fresh one
		RecordStream reader = Device.openRecord("daybonus");

		if (reader != null) {
			try {
				// The first byte is a version marker and is skipped.
				reader.readUnsignedByte();
				currentDay = reader.readInt();
				coinTotal = reader.readInt();
				lastHourSeen = reader.readInt();
				dayBonusFlag = reader.readBoolean();
				weeklyFlag = reader.readBoolean();
				monthlyFlag = reader.readBoolean();

				// The stored state is kept when either the day of the month or the hour matches.
				// Example: stored day 5 at hour 9, now day 6 at hour 9, keeps day 5 and dayChanged
				// false. Now day 6 at hour 10 stores 6 and 10 and sets dayChanged.
				if (currentDay == day || lastHourSeen == hour) {
					dayChanged = false;
				} else {
					currentDay = day;
					dayChanged = true;
					lastHourSeen = hour;
				}
			} catch (EOFException ex) {
				currentDay = day;
				dayChanged = false;
				// 8000 is the starting value for coinTotal when there is no usable record.
				coinTotal = 8000;
				lastHourSeen = hour;
				dayBonusFlag = true;
				weeklyFlag = true;
				monthlyFlag = true;
				dayChanged = true;
			}
		} else {
			currentDay = day;
			dayChanged = false;
			coinTotal = 8000;
			lastHourSeen = hour;
			dayBonusFlag = true;
			weeklyFlag = true;
			monthlyFlag = true;
			dayChanged = true;
		}

		// This runs after the day bonus state is restored and before the "gamedata" record is
		// read. Because of that order, coinTotal from "gamedata" wins.
		this.loadModeZero();

		// When this record is readable, the coinTotal it holds replaces the value just restored
		// from "daybonus".
		reader = Device.openRecord("gamedata");

		// This record holds a version byte and then the coin total.
		if (reader != null) {
			try {
				reader.readUnsignedByte();
				coinTotal = reader.readInt();
			} catch (EOFException ex) {
				// On a truncated "gamedata" record, Device.saveRecord is called for that key with
				// a null stream. coinTotal keeps the value from the day bonus.
				Device.saveRecord("gamedata", (RecordStream) null, 1);
			}
		}

		// The mode 2 table always loads; the mode 0 table was loaded above.
		loadModeTwo();
		this.refreshUnlocks();

		// The mode 1 table is loaded only while active is false, in line with loadRowImages.
		if (!active) {
			this.loadModeOne();
		}

		// A -1 track makes the first updateScreenMusic call start its track.
		this.currentTrack = -1;

		// When option 7 is present, the default language is preselected. With a single language,
		// index 0 is used. Otherwise languageIndex stays -1 until the settings record supplies a
		// value.
		if (Device.getSetting(7) != null) {
			this.languageIndex = Device.getDefaultLanguage();
		} else if (Device.getLanguages().length == 1) {
			this.languageIndex = 0;
		}

		// Settings layout: a language byte, a vibrate mode byte and the vibrationOn boolean.
		// saveSettings also writes a fourth byte, which is not read here.
		RecordStream reader2 = Device.openRecord("settings");

		if (reader2 != null) {
			try {
				this.languageIndex = reader2.readUnsignedByte();

				// A stored language outside the list falls back to index 0.
				if (this.languageIndex < 0 || this.languageIndex >= Device.getLanguages().length) {
					this.languageIndex = 0;
				}

				// The stored language is applied before the remaining fields are read.
				this.dcFun.setLanguage(this.languageIndex);
				Device.setVibrateMode(reader2.readUnsignedByte());
				// Music counts as on whenever the stored vibrate mode is non-zero.
				musicPlaying = Device.getVibrateMode() != 0;
				this.vibrationOn = reader2.readBoolean();
			} catch (EOFException ignored) {}
		}
	}

	/**
	 * Marks a pending resume for the next update and forgets the current track, so
	 * updateScreenMusic starts the track of screen 20 or 32 again.
	 */
	public final void requestExit() {
		this.resumePending = true;
		this.currentTrack = -1;
	}

	/**
	 * This chooses the footer text for a layout id. Id 1 changes the text only while the
	 * controller is inactive. Ids other than 0, 1 and 2 leave scoreTableTitle unchanged.
	 */
	private static void setScoreTableTitle(int layoutId) {
		switch (layoutId) {
			case 1:
				if (!active) {
					scoreTableTitle = Device.getText(-2);
				}
				break;
			case 2:
				scoreTableTitle = Device.getText(73);
				break;
			case 0:
				scoreTableTitle = Device.getText(72);
				break;
		}
	}

	/**
	 * Runs once at start-up after the records are read. Nothing the constructor does afterwards
	 * depends on it: the unlock thresholds (LevelScreen.powerUpCosts) are loaded when the
	 * power-up screen opens.
	 */
	private void refreshUnlocks() {
	}

  /**
   * Replaces any open message panel with a panel holding one text item and two commands. index
   * picks the width from the widths table. On a 240 px screen that gives 192, 216, 240, 192 or
   * 192. Height is the measured height plus half a reference height, clamped between that
   * reference and the screen less two bars. Example: 240x320 screen, bar 20, measured 100,
   * introIcon frame 0 10 high: reference 20, limit 280, result 110.
   */
  private void showMessage(String text, int index, int margin) {
    if (messagePanel != null) {
      messagePanel.close();
      messagePanel = null;
    }
    // paintScreen recentres animStep on every frame, so this value is replaced at the first paint.
    animStep = screenWidth;
    // Restarts the bob and the idle time for the new panel.
    idleFrames = 0;
    idleTime = 0;

    messagePanel = new Menu();
    messagePanel.configure(1, 1, 3);

    messagePanel.setStyle(2);

    // The single text item sits in row 0, column 1.
    messagePanel.addItem(0, 1, text, (Sprite) null, 0);
    messagePanel.addCommand(2, 0);
    messagePanel.addCommand(7, 1);

    // Width choices by index: 80, 90, 100, 80 and 80 percent of the screen width.
    int[] widths = {
        Device.getScreenWidth() * 8 / 10,
        Device.getScreenWidth() * 9 / 10,
        Device.getScreenWidth() * 10 / 10,
        Device.getScreenWidth() * 8 / 10,
        Device.getScreenWidth() * 8 / 10 };
    // measure returns the panel height needed at the chosen width, within the space left between
    // two bars.
    int panelTop = messagePanel.measure(widths[index], Device.getScreenHeight() - (Device.getBarHeight() << 1));
    int height = titleFont.getHeight(), maxHeight = Device.getScreenHeight() - (Device.getBarHeight() << 1);
    // With introIcon loaded, the reference height is twice its top frame, so the nine-slice frame
    // always fits; otherwise it is the title font height.
    if (introIcon != null) {
      introIcon.setFrame(0);
      height = introIcon.getFrameHeight() << 1;
    }
    int centerY, clamped;
    // centerY adds half the reference height, clamped is at most maxHeight, and finalY is at least
    // the reference height.
    int finalY = (clamped = (centerY = panelTop + (height >> 1)) > maxHeight ? maxHeight : centerY) < height ? height : clamped;
    messagePanel.setSize(widths[index], finalY);
    // Asks for a repaint so the new panel shows at once.
    DCFun.refresh();
  }

  /**
   * Called on every screen switch. Strings and cursors are reset first, per-screen state comes
   * next, and currentScreen is updated only at the very end. Until then, currentScreen still holds
   * the previous screen, which updateScreenMusic may depend on.
   */
  public final void open(int selectedItem, int screen, Menu listener) {
    { loadingText = Device.getText(75); }
    { highScoreLine = Device.getText(51); }
    { bestLevelLine = Device.getText(50); }
    // Only the first row of a page shows at first; handleKey(int) reveals the rest.
    panelIndex = 1;
    { menuCursor = 0; }
    // The loading screen starts without its hint and score panels.
    loadingRound = false;
    switch (screen) {
      // The shop screen picks a fresh hint and sets its soft keys once.
      case 31:
        hintPending = true;
        softKeysPending = true;
        break;

      case 33:
        // Pages 1 to 4 each clear their done flags up to itemCounts[page]. itemCounts must never
        // exceed slotCount, or the array index goes out of bounds.
        currentPage = 2;
        for (int index = 0; index < itemCounts[currentPage]; index++)
          itemDone[currentPage][index] = false;
        // Icons go back to frame 0, so revealed items play again.
        resetMenuItems();
        softKeysPending = true;
        break;

      case 34:
        currentPage = 3;
        for (int index = 0; index < itemCounts[currentPage]; index++)
          itemDone[currentPage][index] = false;
        resetMenuItems();
        softKeysPending = true;
        break;

      // Page 1 also drops a confirm press left over from before.
      case 35:
        currentPage = 1;
        confirmPressed = false;
        for (int index = 0; index < itemCounts[currentPage]; index++)
          itemDone[currentPage][index] = false;
        resetMenuItems();
        softKeysPending = true;
        break;

      case 36:
        currentPage = 4;
        for (int index = 0; index < itemCounts[currentPage]; index++)
          itemDone[currentPage][index] = false;
        resetMenuItems();
        softKeysPending = true;
        break;

      default:
        break;
    }

    // The score lines were reloaded above, so the next paintInfo or paintScores appends exactly
    // one value to each.
    scoreLinesPending = true;
    softKeysPending = true;

    switch (screen) {
      case 0:
        // Returning to the root list restores the item that was remembered by command 4, and does
        // so only once, because savedRootRow is cleared to -1 afterwards.
        clearPending();
        // Item 16 always selects row 8 of the root list.
        if (selectedItem == 16)
          listener.select(8);
        else if (this.savedRootRow != -1) {
          listener.select(this.savedRootRow);
          this.savedRootRow = -1;
        }
        break;

      case 2:
        // Message screens use width index 1, 90 percent, or index 2, full width, for screen 6.
        showMessage(Device.getText(17), 1, 0);
        break;

      case 3:
      case 29:
        showMessage(Device.getText(41), 1, 0);
        break;

      case 6:
        showMessage(Device.getText(42), 2, 0);
        break;

      // Screen 20 picks a new hint for its loading screen.
      case 20:
        hintPending = true;
        break;

      case 27:
        // Screen 27 restarts the shared timers and asks DCFun to reset.
        resetCounters();
        DCFun.instance.resetPending = true;
        break;

    }

    // Choosing item 35 saves the settings record.
    if (selectedItem == 35)
      saveSettings();

    this.selectedItem = selectedItem;

    // When urlOpened is set and item 16 is selected, updateScreenMusic is skipped.
    if (!urlOpened || this.selectedItem != 16)
      updateScreenMusic(screen);

    // The listener becomes currentMenu before currentScreen changes, so the last line publishes a
    // fully set up screen.
    this.currentMenu = listener;
    currentScreen = screen;
  }

  private static void initDefaults() {
    new Sprite(393294);
  }

  /**
   * Called when the root list opens. bonusPending is set by the back command (5) and makes the
   * next power-up screen open as if from pause; it does not carry over to the root list.
   */
  private static void clearPending() {
    bonusPending = false;
  }

  /**
   * Called when screen 27 opens, together with DCFun.resetPending. cycleElapsed and hitCount are
   * static and keep counting across instances, so they start again from 0 here.
   */
  private static void resetCounters() {
    cycleElapsed = 0;
    hitCount = 0;
  }

  /**
   * Routes one key event by the screen id in context. gameKey is the key's code compared with
   * Canvas key numbers. fire is 1 for action 0 with KEY_NUM5, or for action 3 with a key whose
   * type is 0. Shared checks for the help scroll, the reward boxes and the pages come first, then
   * a switch per screen. Several branches return early, so later branches never see that event.
   */
  public final void handleKey(int context, int rawKey, int action) {
    int gameKey = Device.getKeyCode(rawKey);
    int fire = action == 0 && gameKey == Canvas.KEY_NUM5 || action == 3 && Device.getKeyType(rawKey) == 0 ? 1 : 0;

    // On the root screen, left or right resets the large icon to frame 0.
    if (context == 0 && (action == 0 || action == 2)
        && (gameKey == Canvas.KEY_NUM4 || gameKey == Canvas.KEY_NUM6))
      iconLarge.setFrame(0);

    // Up and down light an arrow only when paintMenu found room to scroll in that direction. Any
    // action 1 event clears both arrows and the scroll speed.
    if (context == 33 || (context == 36 && showingDetail)) {
      if ((action == 0 || action == 2) && (gameKey == Canvas.KEY_NUM2 || gameKey == Canvas.KEY_NUM8)) {
        if (gameKey == Canvas.KEY_NUM2 && canScrollUp)
          upHighlighted = true;

        if (gameKey == Canvas.KEY_NUM8 && canScrollDown)
          downHighlighted = true;
      }

      if (action == 1) {
        upHighlighted = false;
        downHighlighted = false;
        scrollTimer = 0;
        scrollStep = 0;
      }
    }

    // Screen 32: left and right move between the three boxes. For example, boxCursor 0 with left
    // gives 2, and boxCursor 2 with right gives 0.
    if (context == 32) {
      if (action == 1 && (gameKey == Canvas.KEY_NUM4 || gameKey == Canvas.KEY_NUM6)) {
        // Left and right cycle boxCursor through 0 to 2, wrapping at each end.
        if (gameKey == Canvas.KEY_NUM4) {
          if (boxCursor > 0)
            boxCursor--;
          else if (boxCursor == 0)
            boxCursor = 2;
        }

        if (gameKey == Canvas.KEY_NUM6) {
          if (boxCursor < 2)
            boxCursor++;
          else if (boxCursor == 2)
            boxCursor = 0;
        }
      }

      // Before the animation, fire marks the box under boxCursor for update to open and reward.
      // After it, fire is taken only once dirty shows the summary, and it asks update to leave the
      // screen.
      if (fire != 0) {
        if (!animating) {
          for (int slot = 0; slot < itemSprites.length; slot++) {
            rewardPending = true;
            highlightIndex = boxCursor;
          }

        } else if (dirty)
          exitRequested = true;
      }
    }

    // Pages 33 to 36: soft key 5 only raises confirmPressed, and handleKey(int) acts on it in
    // update.
    if (context == 33 || context == 34 || context == 35 || context == 36) {
      if (action == 3 && !confirmPressed && rawKey == 5) {
        confirmPressed = true;
        return;
      }

      // Up and down move menuCursor around the panelIndex rows, wrapping at each end. When it wraps,
      // the code does not return, so the same key can still reach the fire check below.
      if (action == 1 && (gameKey == Canvas.KEY_NUM2 || gameKey == Canvas.KEY_NUM8)) {
        if (gameKey == Canvas.KEY_NUM2) {
          if (menuCursor > 0) {
            menuCursor--;
            return;
          }

          menuCursor = panelIndex - 1;
        }

        if (gameKey == Canvas.KEY_NUM8) {
          if (menuCursor < panelIndex - 1) {
            menuCursor++;
            return;
          }

          menuCursor = 0;
        }
      }

      // Fire acts only on a revealed item. It records the press and its position, and the cursor
      // animation plays there until handleKey(int) runs the item's action.
      if (fire != 0 && itemDone[currentPage][menuCursor]) {
        pressPending[currentPage] = true;
        pressedItem[currentPage] = menuCursor;
        animOffsetX = pageItemPositions[currentPage][menuCursor][0];
        animOffsetY = pageItemPositions[currentPage][menuCursor][1];
        return;
      }
    }

    switch (context) {
      case 0:
        // Root screen: when setting 16 is present, every press is kept in a ring of
        // colorCodes.length keys.
        if (action == 0) {
          if (Device.getSetting(16) != null) {
            if (itemX == null)
              itemX = new int[colorCodes.length];

            // The newest key goes to keyHistoryIndex mod 5, and the check starts one slot later,
            // at the oldest key. Example: presses 52, 55, 51, 51, 54 fill slots 0 to 4 with
            // keyHistoryIndex 4. The loop reads slots 0 to 4 in order, and the sequence matches.
            itemX[keyHistoryIndex % colorCodes.length] = gameKey;

            // Compare the last keys pressed with the secret sequence
            int mismatch = 0;

            for (int j = 0; j < colorCodes.length && mismatch == 0; j++) {
              if (itemX[(keyHistoryIndex + j + 1) % colorCodes.length] != colorCodes[j])
                mismatch = 1;
            }

            if (mismatch == 0) {
              gameRunning = true;

              if (gameRunning) {
                // The panel takes three quarters of the width and three quarters of the height
                // less one bar, centred. Example: 240x320 with bar 20 gives 180 by 220 at x 30, y
                // 50.
                int panelW = Device.getScreenWidth() - (Device.getScreenWidth() >> 2), panelH = Device.getScreenHeight()
                    - (Device.getScreenHeight() >> 2) - Device.getBarHeight();
                int panelX = Device.getScreenWidth() - panelW >> 1, panelY = Device.getScreenHeight() - panelH >> 1;

                // update closes the panel after 2000 ms.
                overlayTimer = 2000;

                activeEffect = new Menu();

                activeEffect.configure(1, 1, 3);

                activeEffect.addItem(0, 1, Device.getText(20), (Image[]) null, -1);
                activeEffect.addCommand(1, 0);

                activeEffect.setStyle(4);

                activeEffect.setBounds(panelX, panelY, panelW, panelH);
              }
            }

            // keyHistoryIndex grows on every recorded press; the modulo above wraps it.
            keyHistoryIndex++;
          }
        }
        break;

      case 4:
      case 5:
        // On the language lists, up and down apply the option of the highlighted language at once.
        // The second column of Device.getLanguages() holds the option passed on.
        if (action == 0 && (gameKey == Canvas.KEY_NUM2 || gameKey == Canvas.KEY_NUM8)) {
          int index = currentMenu.getSelected();

          Device.applyOption(Device.getLanguages()[index][1]);
          return;
        }
        break;

      case 12:
        // Fire skips the intro; update ends it on the next frame.
        if (fire != 0) {
          splashSkipped = true;
          return;
        }
        break;

      case 13:
        if (fire != 0) {
          localizedSplashDone = true;
          return;
        }
        break;

      // Link screens: left and right change LinkScreen.focusIndex, wrapping at both ends, but only
      // while a link page is shown (shownIndex >= 0). update opens the focused menu when it
      // differs from the shown one. Every event is then passed to the active menu.
      case 14:
      case 15:
      case 16:
      case 21:
      case 23: {
        if (LinkScreen.activeMenu != null) {
          if (LinkScreen.links != null) {
            int code = 0;

            if (action == 0)
              code = Device.getKeyCode(rawKey);

            if (LinkScreen.shownIndex >= 0) {
              if (code == Canvas.KEY_NUM4) {
                if (--LinkScreen.focusIndex < 0)
                  LinkScreen.focusIndex = LinkScreen.links.length - 1;
              } else if (code == Canvas.KEY_NUM6 && ++LinkScreen.focusIndex > LinkScreen.links.length - 1) {
                LinkScreen.focusIndex = 0;
              }
            }
          }
          LinkScreen.activeMenu.keyEvent(rawKey, action);
        }
        return;
      }

      // Gate screens pass keys to the gate's current screen only while the gate is enabled and not
      // finished.
      case 17:
      case 18:
      case 19:
      case 22: {
        StartupGate gate = cursor, ln = gate;
        if (gate.enabled) {
          if (!ln.finished) {
            if (ln.currentScreen != null)
              ln.currentScreen.keyEvent(rawKey, action);
            return;
          }
        }
        return;
      }

      // Round screens hand every key to the game scene.
      case 20:
      case 24:
      case 25:
      case 26:
        gameScene.keyPressed(rawKey, action);
        return;

      // Left and right cycle shownTableMode through 0 to 2, reset hitCount and rebuild the layout.
      // The key is then always passed on to the list.
      case 30:
        if (action == 0) {
          if (gameKey == Canvas.KEY_NUM4) {
            shownTableMode--;
            hitCount = 0;
            if (shownTableMode < 0)
              shownTableMode = 2;
            setScoreTableTitle(shownTableMode);
          }
          if (gameKey == Canvas.KEY_NUM6) {
            shownTableMode++;
            hitCount = 0;
            if (shownTableMode > 2)
              shownTableMode = 0;
            setScoreTableTitle(shownTableMode);
          }
        }

        // The key reaches the menu screen in every case.
        menuScreen.handleKey(rawKey, action);
        return;

      case 31: {
        LevelScreen level = levelScreen;
        // Level input is handled only while mode equals 21.
        if (level.mode == 21) {
          int code2 = Device.getKeyCode(rawKey), fire2 = action == 0 && code2 == Canvas.KEY_NUM5
              || action == 3 && Device.getKeyType(rawKey) == 0 ? 1 : 0;

          // On the first soft key press, rawKey 5 sets isDragging, which update treats as leaving
          // the shop, and rawKey 0 sets isPressed, which update treats as starting the round.
          if (action == 3 && !level.isDragging) {
            if (rawKey == 5) {
              level.isDragging = true;
              return;
            } else if (rawKey == 0) {
              level.isPressed = true;
              return;
            }
          }

          // Slots form two rows of three: 0 to 2 and 3 to 5. Left and right wrap across all six.
          // Up sends 0 to 2 to 3, 3 to 0, 4 to 1 and 5 to 2. Down sends 0 to 3, 1 to 4, 2 to 5,
          // and 3 to 5 back to 0. The page offset resets only on the paths that do not return.
          if (action == 1) {
            if (code2 == Canvas.KEY_NUM4) {
              if (level.focusIndex > 0) {
                level.focusIndex--;
                return;
              } else if (level.focusIndex == 0)
                level.focusIndex = level.slotSprites.length - 1;
              level.pageOffset = 0;
              level.textScrolling = false;
            } else if (code2 == Canvas.KEY_NUM6) {
              if (level.focusIndex < level.slotSprites.length - 1) {
                level.focusIndex++;
                return;
              } else if (level.focusIndex == level.slotSprites.length - 1)
                level.focusIndex = 0;
              level.pageOffset = 0;
              level.textScrolling = false;
            } else if (code2 == Canvas.KEY_NUM2) {
              if (level.focusIndex >= 0 && level.focusIndex <= 2) {
                level.focusIndex = 3;
                return;
              } else if (level.focusIndex == 3) {
                level.focusIndex = 0;
                return;
              } else if (level.focusIndex == 4) {
                level.focusIndex = 1;
                return;
              } else if (level.focusIndex == 5) {
                level.focusIndex = 2;
                return;
              }
              level.pageOffset = 0;
              level.textScrolling = false;
            } else if (code2 == Canvas.KEY_NUM8) {
              if (level.focusIndex == 0) {
                level.focusIndex = 3;
                return;
              } else if (level.focusIndex == 1) {
                level.focusIndex = 4;
                return;
              } else if (level.focusIndex == 2) {
                level.focusIndex = 5;
                return;
              } else if (level.focusIndex >= 3 && level.focusIndex <= 5) {
                level.focusIndex = 0;
                return;
              }
              level.pageOffset = 0;
              level.textScrolling = false;
            }
          }

          if (fire2 != 0) {
            int focus = level.focusIndex;

            level.scrollPauseTicks = 0;

            // Moving to another slot restarts its description text from the top.
            if (level.previousFocus != level.focusIndex) {
              level.pageOffset = 0;
              level.textScrolling = false;
            }

            // Fire toggles a slot. A slot can be enabled only while fewer than 3 are on, and only
            // if coinTotal has reached its difficulty threshold. Slot 5 also needs modeLevel
            // above 14. Disabling always succeeds and calls addScore with true.
            if (!level.slotEnabled[focus]) {
              if (level.selectedCount < 3) {
                if (coinTotal >= LevelScreen.powerUpCosts[focus]) {
                  if (focus == 5) {
                    if (level.modeLevel > 14) {
                      level.selectedCount++;
                      level.slotEnabled[focus] = true;
                      level.slotSprites[focus].setFrame(1);
                      LevelScreen.addCoins(LevelScreen.powerUpCosts[focus], false);
                    }
                  } else {
                    level.selectedCount++;
                    level.slotEnabled[focus] = true;
                    level.slotSprites[focus].setFrame(1);
                    LevelScreen
                        .addCoins(LevelScreen.powerUpCosts[focus], false);
                  }
                }
              }
            } else {
              level.slotEnabled[focus] = false;
              level.selectedCount--;
              level.slotSprites[focus].setFrame(0);
              LevelScreen.addCoins(LevelScreen.powerUpCosts[focus], true);
            }
            // Remembers the slot so the next fire on the same slot keeps the text position.
            level.previousFocus = focus;
          }

          // Direction and fire keys keep a bit mask: 1 left, 2 right, 4 up, 8 down, 16 fire. A
          // press sets the bit and a release clears it. update resets the page offset while any
          // direction bit is held.
          if (action == 0 || action == 1) {
            int mask = 0;

            switch (code2) {
              case Canvas.KEY_NUM4:
                mask = 1;
                break;
              case Canvas.KEY_NUM6:
                mask = 2;
                break;
              case Canvas.KEY_NUM2:
                mask = 4;
                break;
              case Canvas.KEY_NUM8:
                mask = 8;
                break;
              case Canvas.KEY_NUM5:
                mask = 16;
                break;
            }

            // While gameRunning is set and the shop is open, releasing the pound key adds 50000 to
            // the shown coins and copies them into coinTotal.
            if (!level.isFinished && gameRunning && action == 1 && code2 == Canvas.KEY_POUND) {
              LevelScreen.shownCoins += 50000;
              LevelScreen.shownCoinsText = new StringBuffer().append("")
                  .append(LevelScreen.shownCoins).toString();
              coinTotal = LevelScreen.shownCoins;
            }
            if (action == 0) {
              level.pressedMask |= mask;
              return;
            }

            level.pressedMask &= ~mask;
            return;
          }

          // Any other soft key is stored in pendingKey, and update then resets the shop input.
          if (action == 3)
            level.pendingKey = rawKey;
        }
        return;
      }
    }
  }

  /**
   * Answers whether an option id is enabled. 37 is true only before any language is chosen, 38
   * follows needsRefresh, 41 asks the gate, and 48 follows dayChanged. 39 and 44 are always on,
   * and every other id is off.
   */
  public final boolean isOptionEnabled(int id) {
    switch (id) {
      case 37:
        if (this.languageIndex == -1)
          return true;
        return false;

      case 38:
        return needsRefresh;

      case 39:
        return true;

      case 40:
        return false;

      case 41:
        return cursor.onKey(3);

      case 42:
        return false;

      case 43:
        return false;

      case 44:
        return true;

      case 45:
      case 46:
      case 47:
        return false;

      case 48:
        return dayChanged;

      default:
        return false;
    }
  }

  /**
   * Paints a menu screen. Menus of style 4 or 5 get only a white fill. Screens 1, 9, 10 and 11 get
   * the background, the title bar and a title. Every other screen goes through paintMain. Message
   * screens 2, 3 and 6 then draw the bobbing panel, and the others draw the menu itself.
   * activeEffect goes on top last.
   */
  public final void paintScreen(int id, Graphics graphics, Menu menu) {
    if (hasSpecialStyle(menu)) {
      Renderer buffer;
      (buffer = Device.getRenderer()).setColor(16777215);
      buffer.fillRect(0, 0, Device.getScreenWidth(), Device.getScreenHeight());
    } else if (currentScreen == 9 || currentScreen == 10
        || currentScreen == 11 || currentScreen == 1) {
      // Screen 9 shows label 0 of page 2 as its title; the other three screens show label 1 of
      // page 3.
      paintAll(graphics);
      drawTiledBar(graphics, titleBarX[currentPage], 0);

      if (currentScreen == 9)
        titleFont.drawString(graphics, pageItemLabels[2][0], screenWidth / 2, titleBarSprite
            .getFrame(2).y + (titleBarSprite.getFrame(2).height - titleFont.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
      else
        titleFont.drawString(graphics, pageItemLabels[3][1], screenWidth / 2, titleBarSprite
            .getFrame(2).y + (titleBarSprite.getFrame(2).height - titleFont.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
    } else
      this.paintMain(graphics, id);

    // Message screens: a solid fill, the title bar except on screen 3, and the framed panel with
    // its corner animation.
    if (currentScreen == 2 || currentScreen == 3 || currentScreen == 6) {
      graphics.setColor(1605900);
      graphics.fillRect(0, 0, canvasWidth, canvasHeight);

      if (currentScreen != 3) {
        drawTiledBar(graphics, titleBarSprite.getFrameWidth(0) / 2, 0);

        titleBarSprite.setFrame(0);

        titleFont.drawString(graphics, titleText, screenWidth / 2, titleBarSprite.getFrame(2).y
            + (titleBarSprite.getFrame(2).height - titleFont.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
      }

      // frameTime is capped at 50 ms, so one slow frame cannot jump the bob.
      if (idleTime > 400)
        idleTime = 400;
      if (frameTime > 50)
        frameTime = 50;
      shakeFrames += frameTime;
      // The panel is centred on the canvas. animStep holds its x and y adds the bob offset.
      int width = messagePanel.getWidth(), height = messagePanel.getHeight();
      int panelX = canvasWidth - width >> 1, panelY = canvasHeight - height >> 1, y;
      animStep = panelX;
      // Bob the panel down and up by a few pixels
      if (showHints) {
        // The offset grows by lastAction >> 8 each frame until it reaches 5, then shrinks the same
        // way to 0. At 50 ms frames, lastAction stays below 256 for 5 frames and then adds 1 a
        // frame, so each way takes about 10 frames.
        y = panelY + (idleFrames += (lastAction += frameTime) >> 8);

        if (idleFrames >= 5) {
          lastAction = 0;
          idleFrames -= lastAction >> 8;
          showHints = false;
        }
      } else {
        y = panelY + (idleFrames -= (lastAction += frameTime) >> 8);
        if (idleFrames <= 0) {
          lastAction = 0;
          idleFrames += lastAction >> 8;
          showHints = true;
        }
      }

      // The frame is drawn into the renderer behind the panel.
      drawScalable(animStep, y, width, height);
      // animatedBar sits on both top corners, raised by its own height and lowered by
      // progressWidth.
      animatedBar.update(frameTime);

      animatedBar.draw(graphics, animStep + 5, y
          - animatedBar.getFrame(0).height + this.progressWidth);
      animatedBar.draw(graphics, animStep + width - animatedBar.getFrame(0).width, y
          - animatedBar.getFrame(0).height + this.progressWidth);
      messagePanel.refresh();
      // Screen 3 has no title bar, so its panel text is not raised by a menu font line.
      if (currentScreen != 3) {
        messagePanel.paint(graphics, animStep, y - menuItemFont.getHeight());
      } else {
        messagePanel.paint(graphics, animStep, y);
      }
    } else {
      // Painting the root screen clears softKeysPending, which open() set.
      if (currentScreen == 0)
        softKeysPending = false;

      // Screen 5 draws the tile pattern behind its menu.
      if (currentScreen == 5)
        paintTiles(graphics);

      menu.paint(graphics);
    }

    // The activeEffect panel is drawn only over screen id 0 and while gameRunning is set.
    if (gameRunning && id == 0 && activeEffect != null)
      activeEffect.paint(graphics);
  }

  /**
   * Clears to white and, for id 0, draws the background and a logo chosen by languageIndex. The
   * logo's x works out to the screen centre: for a 240 px screen and a 100 px logo it is 50 + 70 =
   * 120. y is half the logo height.
   */
  private void paintMain(Graphics graphics, int id) {
    Renderer buffer;
    (buffer = Device.getRenderer()).setColor(16777215);
    buffer.fillRect(0, 0, Device.getScreenWidth(), Device.getScreenHeight());

    if (id == 0) {
      paintBackground(graphics);

      // Every state not listed, including -1 before any language is chosen, uses languageLogos[3].
      switch (languageIndex) {
        // Languages 0, 1, 2 and any other value share logo 3; languages 3, 4 and 5 use logos 1, 0
        // and 2.
        case 0:
          languageLogos[3].draw(graphics, languageLogos[3].getWidth() / 2
              + (Device.getScreenWidth() - languageLogos[3].getWidth()) / 2,
              languageLogos[3].getHeight() / 2);
          break;

        case 1:
          languageLogos[3].draw(graphics, languageLogos[3].getWidth() / 2
              + (Device.getScreenWidth() - languageLogos[3].getWidth()) / 2,
              languageLogos[3].getHeight() / 2);
          break;

        case 2:
          languageLogos[3].draw(graphics, languageLogos[3].getWidth() / 2
              + (Device.getScreenWidth() - languageLogos[3].getWidth()) / 2,
              languageLogos[3].getHeight() / 2);
          break;

        case 3:
          languageLogos[1].draw(graphics, languageLogos[1].getWidth() / 2
              + (Device.getScreenWidth() - languageLogos[1].getWidth()) / 2,
              languageLogos[1].getHeight() / 2);
          break;

        case 4:
          languageLogos[0].draw(graphics, languageLogos[0].getWidth() / 2
              + (Device.getScreenWidth() - languageLogos[0].getWidth()) / 2,
              languageLogos[0].getHeight() / 2);
          break;

        case 5:
          languageLogos[2].draw(graphics, languageLogos[2].getWidth() / 2
              + (Device.getScreenWidth() - languageLogos[2].getWidth()) / 2,
              languageLogos[2].getHeight() / 2);
          break;

        default:
          languageLogos[3].draw(graphics, languageLogos[3].getWidth() / 2
              + (Device.getScreenWidth() - languageLogos[3].getWidth()) / 2,
              languageLogos[3].getHeight() / 2);
          break;
      }
    }
  }

  /**
   * Fills the canvas and draws the header with its underlay and the four side pieces. The upper
   * right and lower left pieces animate with frameTime. The header is drawn after the underlay and
   * upper sides so that it lies on top of them.
   */
  private static void paintBackground(Graphics graphics) {
    graphics.setColor(6412533);
    graphics.fillRect(0, 0, canvasWidth, canvasHeight);

    // The underlay is drawn twice, at x 0 and after the left header piece, just below the middle
    // header piece.
    headerUnderlay.draw(graphics, headerLeft.getFrame(0).width, headerMiddle.getFrame(0).height);
    headerUnderlay.draw(graphics, 0, headerMiddle.getFrame(0).height);
    sideUpperLeft.draw(graphics, 0, headerLeft.getFrame(1).height);
    sideUpperRight.update(frameTime);
    sideUpperRight.draw(graphics, screenWidth, headerLeft.getFrame(1).height);

    paintHeader(graphics);
    // The lower side pieces start below the upper left piece.
    sideLowerLeft.update(frameTime);
    sideLowerLeft.draw(graphics, 0, headerLeft.getFrame(1).height + sideUpperLeft.getFrame(0).height);
    sideLowerRight.draw(graphics, screenWidth, headerLeft.getFrame(1).height + sideUpperLeft.getFrame(0).height);
  }

  /**
   * Draws the left header piece at the origin, the middle piece after it and the right piece at
   * the canvas width.
   */
  private static void paintHeader(Graphics graphics) {
    headerLeft.draw(graphics, 0, 0);
    headerMiddle.draw(graphics, headerLeft.getFrame(0).width, 0);
    headerRight.draw(graphics, canvasWidth, 0);
  }

  /**
   * Background first, then the pattern tiles over it.
   */
  public static void paintAll(Graphics graphics) {
    paintBackground(graphics);
    paintTiles(graphics);
  }

  /**
   * Tiles patternTile over the whole canvas, row by row. The for update resets tileX for each row.
   * Example: a 240x320 canvas with 32 px tiles draws 8 tiles in each of 10 rows.
   */
  public static void paintTiles(Graphics graphics) {
    for (int tileY = 0, tileX = 0; tileY < canvasHeight; tileY += patternTile
        .getHeight(), tileX = 0) {
      for (; tileX < screenWidth; tileX += patternTile.getWidth())
        patternTile.draw(graphics, tileX, tileY);
    }
  }

  /**
   * Runs a menu command. bonusPending is cleared first on every command, so only a command 5 just
   * before the shop opens makes it count.
   */
  public final void handleCommand(int command) {
    bonusPending = false;
    switch (command) {
      case 3:
        vibrationOn = true;
        break;

      case 4:
        // Command 4 remembers the root list row for open to restore and schedules a normal round.
        this.savedRootRow = this.currentMenu.getSelected();
        this.gameScene.scheduleStart();
        bonusRound = false;
        return;

      case 5:
        bonusPending = true;
        return;

      case 8:
        this.gameScene.scheduleStart();
        // Command 8 also takes the shop out of mode 21, which stops its key handling.
        this.levelScreen.mode = 0;
        return;

      case 10:
        break;

      case 14:
        this.menuScreen.state = 1;
        return;

      case 15:
        gameScene.restart();
        return;

      case 24:
        // Command 24 acts only when the chosen language differs from the current one. It applies
        // it, saves settings and reloads the strings and names, since names end with a translated
        // text.
        languageIndex = currentMenu.getSelected();
        if (this.languageIndex != Device.getLanguage()) {
          dcFun.setLanguage(languageIndex);
          saveSettings();
          loadStrings();
          initNames();
          return;
        }
        break;

      case 36:
        // Commands 36 and 37 turn music on or off through the vibrate mode.
        toggleVibrate(true);
        musicPlaying = true;
        return;

      case 37:
        toggleVibrate(false);
        musicPlaying = false;
        return;

      case 38:
        // Command 38 applies and saves the chosen language even when it is unchanged.
        languageIndex = currentMenu.getSelected();
        dcFun.setLanguage(languageIndex);
        saveSettings();
        return;
    }
  }

    /**
     * Releases what loadStage built for a kind: 0 the icon font, logos and help headers; 2 the
     * game scene; 4 the splash sprites; 6 the menu screen sprites; 7 the shop sprites; 9 the
     * reward sprites. Other kinds do nothing.
     */
    public final void releaseResources(int kind) {
        switch (kind) {
            case 0:
                iconFont = null;
                // Clearing isInitialized makes the next load of kind 0 run its first step again.
                isInitialized = false;

                for (int index = 0; index < languageLogos.length; ++index) {
                    if (languageLogos[index] != null) {
                        languageLogos[index].release();
                        languageLogos[index] = null;
                    }
                }

                // The help headers are released only while firstRun is set.
                if (firstRun) {
                    if (modeZeroHelpHeaders != null) {
                        modeZeroHelpHeaders.release();
                        modeZeroHelpHeaders = null;
                    }

                    if (modeOneHelpHeaders != null) {
                        modeOneHelpHeaders.release();
                        modeOneHelpHeaders = null;
                    }

                    if (modeTwoHelpHeaders != null) {
                        modeTwoHelpHeaders.release();
                        modeTwoHelpHeaders = null;
                    }
                }
                break;
            case 2:
                this.gameScene.dispose();
                break;
            case 4:
                this.splashSprite.release();
                this.splashSprite = null;
                // localizedSplash may be absent; splashSprite is assumed present.
                if (this.localizedSplash != null) {
                    this.localizedSplash.release();
                    this.localizedSplash = null;
                }
                break;
            case 6:
                this.menuScreen.releaseSprites();
                break;
            case 7:
                LevelScreen screen;
                // Only some LevelScreen sprites are fields of levelScreen; the title, score and
                // timer sprites are static and are shared by every LevelScreen.
                if ((screen = levelScreen).lockedMarkerSprite != null) {
                    screen.lockedMarkerSprite.release();
                    screen.lockedMarkerSprite = null;
                }

                if (LevelScreen.coinBoxSprite != null) {
                    LevelScreen.coinBoxSprite.release();
                    LevelScreen.coinBoxSprite = null;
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

                // Every slot sprite is released and cleared, so the shop must be loaded again
                // before it is drawn.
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
     * Returns 100 for screens 14, 15, 16, 19 and 26, and 0 for every other screen.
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
     * With stop true, currentTrack is cleared so that updateScreenMusic restarts the track next time;
     * otherwise only the display is paused.
     */
    public final void applyVibration(boolean stop) {
        if (stop) {
            Device.stopVibration();
            this.currentTrack = -1;
        } else {
            DCFun.display.pause();
        }

    }

    /**
     * Runs the choice made on a screen. Screens 14 and 19 notify the gate and rebuild its screens.
     * Screens 15 and 16 build the link pages on choice 1 and save settings on choice 2.
     */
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
                    // The resource starts with a count byte, followed by count columns of four
                    // ints. These are stored as table[row][column]. For a count of 3, the 12 ints
                    // fill table[0][0], table[1][0], table[2][0], table[3][0], then table[0][1],
                    // and so on. A read error leaves the rest of the table at 0.
                    byte[] data = Device.readResource(262147);
                    ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
                    DataInputStream dataStream = new DataInputStream(byteStream);

                    try {
                        byte count = dataStream.readByte();
                        LinkScreen.table = new int[4][count];

                        for (int column = 0; column < count; ++column) {
                            for (int row = 0; row < 4; ++row) {
                                LinkScreen.table[row][column] = dataStream.readInt();
                            }
                        }

                        dataStream.close();
                        byteStream.close();
                    } catch (IOException ignored) {
                    }

                    // Status 34 is set before the links are parsed.
                    Device.setStatus(34, 160, null, 0);
                    String linkList;
                    String[] links;
                    if ((linkList = Device.getSetting(5)) != null) {
                        // links are separated by "!.!"
                        int linkCount = 0;

                        int separator;
                        // Counts pieces between "!.!" separators; the loop stops when start
                        // reaches the end. "a!.!b!.!c" counts 3, "a!.!" counts 1, and "a!.!!.!b"
                        // counts 3 with an empty middle piece.
                        for (int start = 0; start < linkList.length(); start = separator + "!.!".length()) {
                            ++linkCount;
                            if ((separator = linkList.indexOf("!.!", start)) == -1) {
                                break;
                            }
                        }

                        String[] parsed = new String[linkCount];
                        int start = 0;
                        // Text 161 is added as the lng value of each link.
                        String language = Device.getText(161);

                        for (int index = 0; index < linkCount; ++index) {
                            int end;
                            if ((end = linkList.indexOf("!.!", start)) == -1) {
                                end = linkList.length();
                            }

                            // An empty piece becomes "nolink".
                            if (start < end) {
                                String link = linkList.substring(start, end);
                                // "none" becomes null and "nolink" stays as it is. Any other link
                                // gets aid, clk, car and lng query values appended for each one it
                                // lacks. The lng check looks for "lng" without "=".
                                if ("none".equals(link)) {
                                    parsed[index] = null;
                                } else if (!"nolink".equals(link)) {
                                    if (link.indexOf("aid=") == -1) {
                                        link = new StringBuffer().append(link).append("&aid=4").toString();
                                    }

                                    if (link.indexOf("clk=") == -1) {
                                        link = new StringBuffer().append(link).append("&clk=0").toString();
                                    }

                                    if (link.indexOf("car=") == -1) {
                                        link = new StringBuffer().append(link).append("&car=").append(Device.getSetting(2)).toString();
                                    }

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
                            // A non-empty application attribute whose name ends in the index
                            // replaces the parsed link.
                            if ((override = Device.getAttribute(new StringBuffer().append("DCHOC-GMG-").append(index).toString())) != null && !override.equals("")) {
                                // An override of "none", or one equal to Device.getSetting(25),
                                // clears the slot to null.
                                if ((override = override.trim()).equals("none") || override.equals(Device.getSetting(25))) {
                                    override = null;
                                }

                                parsed[index] = override;
                            }

                            // Moves past this piece and its separator to the next one.
                            start = end + "!.!".length();
                        }

                        links = parsed;
                    } else {
                        // Without a link list, a single "none" entry is shown.
                        links = new String[]{"none"};
                    }

                    // The table rows are passed in the order 1, 3, 0, 2, together with the links,
                    // status 34 and 5.
                    LinkScreen.build(LinkScreen.table[1], LinkScreen.table[3], LinkScreen.table[0], LinkScreen.table[2], links, 34, 5);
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
     * Enabling keeps a non-zero vibrate mode and turns 0 into 3. Disabling always sets 0.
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

    /**
     * Picks the track for a screen and plays it unless it is already current. Screens 0, 1, 9, 10,
     * 11, 13, 31, 33, 34 and screen 30 outside a bonus round share one track. Screen 32 has its
     * own, and screen 20 chooses by game state.
     */
    private void updateScreenMusic(int mode) {
        // While urlOpened is set, switching to or away from mode 16 leaves the current track
        // untouched.
        if (this.urlOpened && (mode == 16 || this.selectedItem == 16)) {
            return;
        }

        // -1 means no track; the default case leaves it, so unlisted screens stop the music.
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
            // In a round, the ending track wins, then the countdown track at 10 or less, then a
            // track by mode. Mode 1 has no track and stops the music.
            case 20:
                if (GameScene.endingSequence) {
                    track = 196611;
                    break;
                }

                if (GameScene.countdown <= 10) {
                    track = 196612;
                    break;
                }

                if (activeValueIndex == 0) {
                    track = 196608;
                }

                if (activeValueIndex == 1) {
                    track = -1;
                }

                if (activeValueIndex == 2) {
                    track = 196609;
                }
                break;
            case 30:
                if (ScreenManager.bonusRound) {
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

        // A matching id is not restarted, and -1 stops playback.
        if (track == -1) {
            Device.stopVibration();
        } else if (track != this.currentTrack) {
            Device.playEffect(track, -1);
        }

        // The id is stored even when it is -1, so the next real track always starts.
        this.currentTrack = track;
    }

    /**
     * Writes the settings record in the order the constructor reads it, plus the day as a fourth
     * byte.
     */
    private void saveSettings() {
        RecordStream stream;
        (stream = RecordStream.create()).writeByte(this.languageIndex);
        stream.writeByte(Device.getVibrateMode());
        stream.writeBoolean(this.vibrationOn);
        stream.writeByte(this.currentDay);
        Device.saveRecord("settings", stream, 1);
    }

    /**
     * Writes the daily bonus record in the same order the constructor reads it: version, day,
     * coins, hour and three flags.
     */
    private void saveDayBonus() {
        RecordStream stream;
        (stream = RecordStream.create()).writeByte(0);
        stream.writeInt(this.currentDay);
        stream.writeInt(coinTotal);
        stream.writeInt(this.lastHourSeen);
        stream.writeBoolean(dayBonusFlag);
        stream.writeBoolean(weeklyFlag);
        stream.writeBoolean(monthlyFlag);
        Device.saveRecord("daybonus", stream, 0);
    }

    /**
     * Layout: a version byte, six ints, then four ints per item (id, x, size, score). loadModeZero
     * must read the fields in this same order.
     */
    private void saveModeZero() {
        // Each table save also saves the daily bonus and coins.
        this.saveDayBonus();

        RecordStream stream;
        (stream = RecordStream.create()).writeByte(0);
        stream.writeInt(bestScore);
        stream.writeInt(modeZeroLevel);
        stream.writeInt(modeZeroLines);
        stream.writeInt(modeZeroLinesPerLevel);
        stream.writeInt(modeZeroLevelStep);
        stream.writeInt(bestScoreA);

        // The player's row, position 3 with four rows or 4 with five, always takes the mode's best
        // score, both in memory and in the record.
        for (int index = 0; index < modeZeroRows.size(); ++index) {
            Item item;
            if ((item = (Item)modeZeroRows.elementAt(index)) != null) {
                stream.writeInt(item.index);
                stream.writeInt(item.x);
                stream.writeInt(item.y);
                if (!fourRowTables) {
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
     * Same record layout as saveModeZero, but it writes targetX rather than x for each item.
     */
    private void saveModeOne() {
        // Like saveModeZero, but for mode 1 into the "swap" record.
        this.saveDayBonus();

        RecordStream stream;
        (stream = RecordStream.create()).writeByte(0);
        stream.writeInt(bestScore1);
        stream.writeInt(modeOneLevel);
        stream.writeInt(modeOneLines);
        stream.writeInt(modeOneLinesPerLevel);
        stream.writeInt(modeOneLevelStep);
        stream.writeInt(bestTime);

        for (int index = 0; index < modeOneRows.size(); ++index) {
            Item item;
            if ((item = (Item)modeOneRows.elementAt(index)) != null) {
                stream.writeInt(item.index);
                stream.writeInt(item.targetX);
                stream.writeInt(item.y);
                if (!fourRowTables) {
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

    /**
     * Like saveModeZero, but for mode 2 into the "seeds" record, with bestLevel as the sixth int.
     */
    private void saveModeTwo() {
        this.saveDayBonus();

        RecordStream stream;
        (stream = RecordStream.create()).writeByte(0);
        stream.writeInt(bestScore2);
        stream.writeInt(modeTwoLevel);
        stream.writeInt(modeTwoLines);
        stream.writeInt(modeTwoLinesPerLevel);
        stream.writeInt(modeTwoLevelStep);
        stream.writeInt(bestLevel);

        for (int index = 0; index < modeTwoRows.size(); ++index) {
            Item item;
            if ((item = (Item)modeTwoRows.elementAt(index)) != null) {
                stream.writeInt(item.index);
                stream.writeInt(item.x);
                stream.writeInt(item.y);
                if (!fourRowTables) {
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

    /**
     * Clears all eight power-up flags, unlike clearUsedPowerUps, which keeps freezeBought and
     * extraTimeBought.
     */
    private static void clearAllPowerUps() {
        bombBought = false;
        doubleScoreBought = false;
        fastDropBought = false;
        lightningBought = false;
        stoneBought = false;
        iceBought = false;
        extraTimeBought = false;
        freezeBought = false;
    }

    /**
     * Loads the mode 0 table from "fruits", or builds the defaults when there is no record. Both
     * paths lay out the slots, rank the rows and move each moving item straight to its target. A
     * truncated record returns at once, with the items read so far in the table and without layout
     * or ranking.
     */
    private void loadModeZero() {
        RecordStream stream;
        if ((stream = Device.openRecord("fruits")) != null) {
            try {
                // keeps the end-of-record handler valid for the compiler
                if (false) {
                    throw (EOFException) null;
                }
                stream.readUnsignedByte();
                bestScore = stream.readInt();
                modeZeroLevel = stream.readInt();
                modeZeroLines = stream.readInt();
                modeZeroLinesPerLevel = stream.readInt();
                modeZeroLevelStep = stream.readInt();
                bestScoreA = stream.readInt();
                // The record must hold as many items as the table size, since names are taken by
                // position.
                int count = 5;
                if (fourRowTables) {
                    count = 4;
                }

                for (int index = 0; index < count; ++index) {
                    int id = stream.readInt();
                    int x = stream.readInt();
                    int y = stream.readInt();
                    int score = stream.readInt();
                    Item item = new Item(id, x, y, modeZeroNames[index], score);
                    modeZeroRows.addElement(item);
                }

                // Slots are laid out before ranking because ranking assigns slot x values as
                // targets.
                this.layoutModeZeroSlots();
                rankModeZeroRows();

                // Items that ranking set moving (state 1) jump to their target, so the table
                // starts settled.
                for (int index = 0; index < modeZeroRows.size(); ++index) {
                    Item item;
                    if ((item = (Item)modeZeroRows.elementAt(index)).state == 1) {
                        item.x = item.targetX;
                        item.state = 0;
                    }
                }

                // A stored modeZeroLevel of 0 marks an unusable record, so the defaults are restored.
                // The items that were read stay in the queue.
                if (modeZeroLevel == 0) {
                    this.resetModeZero();
                }
                return;
            } catch (EOFException ignored) {
                return;
            }
        }

        // Defaults: items side by side, centred without gaps and one sprite height above the
        // bottom. Example: 240 px screen, 40 px sprites, four rows: x 40, 80, 120, 160.
        this.resetModeZero();
        Item item = null;
        Frame frame = modeZeroRowImages[0].getFrame(0);
        int width = frame.width;
        int height = modeZeroRowImages[0].getFrame(0).height;
        int x;
        if (fourRowTables) {
            x = Device.getScreenWidth() - (width << 2) >> 1;
        } else {
            x = Device.getScreenWidth() - width * 5 >> 1;
        }

        int count = 5;
        if (fourRowTables) {
            count = 4;
        }

        for (int index = 0; index < count; ++index) {
            switch (index) {
                case 0:
                    item = new Item(index, x, Device.getScreenHeight() - height, modeZeroNames[index], modeZeroDefaultScores[index]);
                    x += width;
                    break;
                case 1:
                    item = new Item(index, x, Device.getScreenHeight() - height, modeZeroNames[index], modeZeroDefaultScores[index]);
                    x += width;
                    break;
                case 2:
                    item = new Item(index, x, Device.getScreenHeight() - height, modeZeroNames[index], modeZeroDefaultScores[index]);
                    x += width;
                    break;
                case 3:
                    item = new Item(index, x, Device.getScreenHeight() - height, modeZeroNames[index], modeZeroDefaultScores[index]);
                    x += width;
                    break;
                case 4:
                    item = new Item(index, x, Device.getScreenHeight() - height, modeZeroNames[index], modeZeroDefaultScores[index]);
                    break;
                default:
                    break;
            }

            modeZeroRows.addElement(item);
        }

        // The starting x values are copied into the slot table before layoutModeZeroSlots replaces
        // them with spaced slots.
        for (int index = 0; index < modeZeroRows.size(); ++index) {
            Item entry = (Item)modeZeroRows.elementAt(index);
            modeZeroSlotX[index] = entry.x;
        }

        this.layoutModeZeroSlots();
        rankModeZeroRows();

        for (int index = 0; index < modeZeroRows.size(); ++index) {
            Item entry;
            if ((entry = (Item)modeZeroRows.elementAt(index)).state == 1) {
                entry.x = entry.targetX;
                entry.state = 0;
            }
        }
    }

    /**
     * The default modeZeroLevel is 1, so a freshly reset game is never treated as an unusable save.
     * modeZeroLevelText is rebuilt to show that value.
     */
    private void resetModeZero() {
        // Resets mode 0's scores and counters and shows level 1.
        bestScore = 0;
        modeZeroLevel = 1;
        modeZeroLines = 0;
        modeZeroLinesPerLevel = 100;
        modeZeroLevelStep = 10;
        bestScoreA = 0;
        this.modeZeroLevelText.delete(0, this.modeZeroLevelText.length());
        this.modeZeroLevelText.append(modeZeroLevel);
    }

    private void resetModeOne() {
        bestScore1 = 0;
        modeOneLevel = 1;
        modeOneLines = 0;
        modeOneLinesPerLevel = 100;
        modeOneLevelStep = 10;
        bestTime = 0;
        this.modeOneLevelText.delete(0, this.modeOneLevelText.length());
        this.modeOneLevelText.append(modeOneLevel);
    }

    private void resetModeTwo() {
        bestScore2 = 0;
        modeTwoLevel = 1;
        modeTwoLines = 0;
        modeTwoLinesPerLevel = 100;
        modeTwoLevelStep = 10;
        bestLevel = 0;
        this.modeTwoLevelText.delete(0, this.modeTwoLevelText.length());
        this.modeTwoLevelText.append(modeTwoLevel);
    }

    /**
     * Fills the sprite arrays from the id tables. modeOneRowImages is built only while not active.
     * rowImageWidth and rowImageHeight take the size of the first row image.
     */
    private static void loadRowImages() {
        // Each table gets one sprite per id.
        modeZeroRowImages = new Sprite[modeZeroImageIds.length];
        if (!active) {
            modeOneRowImages = new Sprite[modeOneImageIds.length];
        }

        modeTwoRowImages = new Sprite[modeTwoImageIds.length];

        for (int index = 0; index < modeZeroImageIds.length; ++index) {
            modeZeroRowImages[index] = new Sprite(modeZeroImageIds[index]);
        }

        if (!active) {
            for (int index = 0; index < modeOneImageIds.length; ++index) {
                modeOneRowImages[index] = new Sprite(modeOneImageIds[index]);
            }
        }

        for (int index = 0; index < modeTwoImageIds.length; ++index) {
            modeTwoRowImages[index] = new Sprite(modeTwoImageIds[index]);
        }

        playerSprite = new Sprite(393222);
        rankBadge = new Sprite(393226);
        // Row images of all tables share these sizes.
        rowImageWidth = modeZeroRowImages[0].getFrame(0).width;
        rowImageHeight = modeZeroRowImages[0].getFrame(0).height;
    }

    /**
     * Spaces the slots evenly. With four rows the gap is a fifth of the free width, and the group
     * is centred. Example: 240 px screen, 40 px sprites: gap 16, first x (240 - 160 - 48) / 2 =
     * 16, slots 16, 72, 128, 184.
     */
    private void layoutModeZeroSlots() {
        Frame frame = modeZeroRowImages[0].getFrame(0);
        int width = frame.width;
        if (fourRowTables) {
            this.rowImageGap = (screenWidth - (width << 2)) / 5;
        } else {
            this.rowImageGap = (screenWidth - width * 5) / 8;
        }

        int count = 5;
        if (fourRowTables) {
            count = 4;
        }

        int x = Device.getScreenWidth() - count * width - this.rowImageGap * (count - 1) >> 1;

        // Writes one x per row; modeZeroSlotX must have room for every entry in modeZeroRows.
        for (int index = 0; index < modeZeroRows.size(); ++index) {
            modeZeroSlotX[index] = x;
            x += width + this.rowImageGap;
        }

    }

    /**
     * Same spacing as layoutModeZeroSlots, based on the mode 0 sprite width, for the mode 1 slots.
     */
    private void layoutModeOneSlots() {
        Frame frame = modeZeroRowImages[0].getFrame(0);
        int width = frame.width;
        if (fourRowTables) {
            this.rowImageGap = (screenWidth - (width << 2)) / 5;
        } else {
            this.rowImageGap = (screenWidth - width * 5) / 8;
        }

        int count = 5;
        if (fourRowTables) {
            count = 4;
        }

        int x = Device.getScreenWidth() - count * width - this.rowImageGap * (count - 1) >> 1;

        for (int index = 0; index < modeOneRows.size(); ++index) {
            modeOneSlotX[index] = x;
            x += width + this.rowImageGap;
        }

    }

    /**
     * Same spacing, for the mode 2 slots.
     */
    private void layoutModeTwoSlots() {
        Frame frame = modeZeroRowImages[0].getFrame(0);
        int width = frame.width;
        if (fourRowTables) {
            this.rowImageGap = (screenWidth - (width << 2)) / 5;
        } else {
            this.rowImageGap = (screenWidth - width * 5) / 8;
        }

        int count = 5;
        if (fourRowTables) {
            count = 4;
        }

        int x = Device.getScreenWidth() - count * width - this.rowImageGap * (count - 1) >> 1;

        for (int index = 0; index < modeTwoRows.size(); ++index) {
            modeTwoSlotX[index] = x;
            x += width + this.rowImageGap;
        }

    }

	/**
	 * Draws the score table chosen by shownTableMode, with a rank badge above each slot and the
	 * banner overlay. While active, mode 1 is shown as mode 2. Each case also resets
	 * scoreTableTitle for the shown mode.
	 */
	public static void paint(Graphics graphics) {
		if (active && shownTableMode == 1) {
			shownTableMode = 2;
		}
		switch (shownTableMode) {
		case 0:
			for (int n = 0; n < modeZeroRows.size(); ++n) {
				Item item = (Item) modeZeroRows.elementAt(n);
				if (item != null) {
					// Items advance by half the frame delta.
					item.setFrameTime(halfFrameTime);
					item.paint(graphics);
					// Badges use the y of the last item drawn, so every badge sits on the same
					// line.
					itemBaseY = item.y;
				}
			}
			scoreTableTitle = Device.getText(72);
			break;
		case 1:
			for (int n = 0; n < modeOneRows.size(); ++n) {
				Item item = (Item) modeOneRows.elementAt(n);
				if (item != null) {
					item.setFrameTime(halfFrameTime);
					item.paint(graphics);
					itemBaseY = item.y;
				}
			}
			scoreTableTitle = Device.getText(-2);
			break;
		case 2:
			for (int n = 0; n < modeTwoRows.size(); ++n) {
				Item item = (Item) modeTwoRows.elementAt(n);
				if (item != null) {
					item.setFrameTime(halfFrameTime);
					item.paint(graphics);
					itemBaseY = item.y;
				}
			}
			scoreTableTitle = Device.getText(73);
			break;
		}
		// One badge frame is drawn per entry in modeZeroRows, whatever the mode, so modeZeroSlotX needs
		// at least that many slots.
		for (int n = 0; n < modeZeroRows.size(); ++n) {
			rankBadge.setFrame(n);
			// Each badge sits 7 px left of its slot and 15 px above the items.
			rankBadge.draw(graphics, modeZeroSlotX[n] - 7,
					itemBaseY - 15);
		}
		// The overlay is centred like the banner that drawFooter draws and sits 12 px below the
		// banner's top, so drawFooter must run first to set footerY.
		bannerOverlay.draw(graphics, (screenWidth - scoreTitleBanner.getWidth()) / 2,
				footerY - scoreTitleBanner.getHeight() + 12);
	}

	// Ranks the first row by score and records the player's slot before and after.
	private static void rankModeZeroRows() {
		// The player's item is element n - 1: the fifth, or the fourth when fourRowTables is set. The
		// queue must hold at least that many items.
		int n = 5;
		if (fourRowTables) {
			n = 4;
		}
		// The player's item is taken by position and keeps its score during the bump below, where
		// only its index field is compared.
		final Item player = (Item) modeZeroRows.elementAt(n - 1);
		for (int i = 0; i < modeZeroSlotX.length; ++i) {
			if (player.x == modeZeroSlotX[i]) {
				// Ranks are 1-based: a match at modeZeroSlotX[0] stores 1. If x matches no slot, the old
				// value stays.
				modeZeroRanks[0] = i + 1;
			}
		}
		// Separate equal scores so every item gets its own slot.
		for (int j = 0; j < modeZeroRows.size(); ++j) {
			Item row = (Item) modeZeroRows.elementAt(j);
			// Example: two rows both at 450. The first one visited rises to 455, and the loop
			// repeats until it equals no other row, so a third 455 would push it to 460.
			boolean raised = true;
			while (raised) {
				raised = false;
				for (int k = 0; k < modeZeroRows.size(); ++k) {
					final Item other = (Item) modeZeroRows.elementAt(k);
					if (row != other && row.score == other.score
							&& row.index != n - 1) {
						row.score += 5;
						raised = true;
					}
				}
			}
		}
		for (int l = 0; l < modeZeroRows.size(); ++l) {
			final Item entry = (Item) modeZeroRows.elementAt(l);
			// Copies are sorted, so the items themselves keep their order in the table.
			final Item copy = new Item(entry.index, entry.x,
					entry.y, entry.name, entry.score);
			modeZeroRanking.addElement(copy);
		}
		// Only scores are swapped, not whole items. Afterwards the scores fall from high to low
		// along modeZeroRanking, and position j is rank j.
		for (int i = 0; i < modeZeroRanking.size(); ++i) {
			final Item entry = (Item) modeZeroRanking.elementAt(i);
			for (int k = i + 1; k < modeZeroRanking.size(); ++k) {
				final Item other = (Item) modeZeroRanking.elementAt(k);
				if (entry.score < other.score) {
					final int value = entry.score;
					entry.score = other.score;
					other.score = value;
				}
			}
		}
		// Each item targets the slot of the ranking position holding its score. Example: scores
		// 300, 450, 600 and a player at 500 give the ranking 600, 500, 450, 300. The 600 row
		// targets slot 0 and the player slot 1.
		for (int i = 0; i < modeZeroRows.size(); ++i) {
			final Item row = (Item) modeZeroRows.elementAt(i);
			for (int j = 0; j < modeZeroRanking.size(); ++j) {
				final Item other = (Item) modeZeroRanking.elementAt(j);
				if (row.score == other.score) {
					row.targetX = modeZeroSlotX[j];
					row.state = 1;
					row.moveStep = 0;
				}
			}
		}
		// player.x is not changed by this method; only targetX is. So ranks[1] reflects the x the
		// player's item has at this point.
		for (int j = 0; j < modeZeroSlotX.length; ++j) {
			if (player.x == modeZeroSlotX[j]) {
				modeZeroRanks[1] = j + 1;
			}
		}
		// modeZeroRanking is shared scratch space and must be empty before the next call, or old
		// copies would take up ranks.
		modeZeroRanking.removeAllElements();
	}

	// Ranks the second row by score and records the player's slot before and after.
	private static void rankModeOneRows() {
		// Ranks the mode 1 table the same way.
		int n = 5;
		if (fourRowTables) {
			n = 4;
		}
		// Same steps as rankModeZeroRows, using modeOneRows, modeOneSlotX and modeOneRanking.
		final Item player = (Item) modeOneRows.elementAt(n - 1);
		for (int i = 0; i < modeOneSlotX.length; ++i) {
			if (player.x == modeOneSlotX[i]) {
				modeOneRanks[0] = i + 1;
			}
		}
		for (int j = 0; j < modeOneRows.size(); ++j) {
			Item row = (Item) modeOneRows.elementAt(j);
			boolean raised = true;
			while (raised) {
				raised = false;
				for (int k = 0; k < modeOneRows.size(); ++k) {
					final Item other = (Item) modeOneRows.elementAt(k);
					if (row != other && row.score == other.score
							&& row.index != n - 1) {
						row.score += 5;
						raised = true;
					}
				}
			}
		}
		for (int l = 0; l < modeOneRows.size(); ++l) {
			final Item entry = (Item) modeOneRows.elementAt(l);
			final Item copy = new Item(entry.index, entry.x,
					entry.y, entry.name, entry.score);
			modeOneRanking.addElement(copy);
		}
		for (int i = 0; i < modeOneRanking.size(); ++i) {
			final Item entry = (Item) modeOneRanking.elementAt(i);
			for (int k = i + 1; k < modeOneRanking.size(); ++k) {
				final Item other = (Item) modeOneRanking.elementAt(k);
				if (entry.score < other.score) {
					final int value = entry.score;
					entry.score = other.score;
					other.score = value;
				}
			}
		}
		for (int i = 0; i < modeOneRows.size(); ++i) {
			final Item row = (Item) modeOneRows.elementAt(i);
			for (int j = 0; j < modeOneRanking.size(); ++j) {
				final Item other = (Item) modeOneRanking.elementAt(j);
				if (row.score == other.score) {
					row.targetX = modeOneSlotX[j];
					row.state = 1;
					row.moveStep = 0;
				}
			}
		}
		for (int j = 0; j < modeOneSlotX.length; ++j) {
			if (player.x == modeOneSlotX[j]) {
				modeOneRanks[1] = j + 1;
			}
		}
		modeOneRanking.removeAllElements();
	}

	// Ranks the third row by score and records the player's slot before and after.
	private static void rankModeTwoRows() {
		// Ranks the mode 2 table the same way.
		int n = 5;
		if (fourRowTables) {
			n = 4;
		}
		// Same steps as rankModeZeroRows, using modeTwoRows, modeTwoSlotX and modeTwoRanking.
		final Item player = (Item) modeTwoRows.elementAt(n - 1);
		for (int i = 0; i < modeTwoSlotX.length; ++i) {
			if (player.x == modeTwoSlotX[i]) {
				modeTwoRanks[0] = i + 1;
			}
		}
		for (int j = 0; j < modeTwoRows.size(); ++j) {
			Item row = (Item) modeTwoRows.elementAt(j);
			boolean raised = true;
			while (raised) {
				raised = false;
				for (int k = 0; k < modeTwoRows.size(); ++k) {
					final Item other = (Item) modeTwoRows.elementAt(k);
					if (row != other && row.score == other.score
							&& row.index != n - 1) {
						row.score += 5;
						raised = true;
					}
				}
			}
		}
		for (int l = 0; l < modeTwoRows.size(); ++l) {
			final Item entry = (Item) modeTwoRows.elementAt(l);
			final Item copy = new Item(entry.index, entry.x,
					entry.y, entry.name, entry.score);
			modeTwoRanking.addElement(copy);
		}
		for (int i = 0; i < modeTwoRanking.size(); ++i) {
			final Item entry = (Item) modeTwoRanking.elementAt(i);
			for (int k = i + 1; k < modeTwoRanking.size(); ++k) {
				final Item other = (Item) modeTwoRanking.elementAt(k);
				if (entry.score < other.score) {
					final int value = entry.score;
					entry.score = other.score;
					other.score = value;
				}
			}
		}
		for (int i = 0; i < modeTwoRows.size(); ++i) {
			final Item row = (Item) modeTwoRows.elementAt(i);
			for (int j = 0; j < modeTwoRanking.size(); ++j) {
				final Item other = (Item) modeTwoRanking.elementAt(j);
				if (row.score == other.score) {
					row.targetX = modeTwoSlotX[j];
					row.state = 1;
					row.moveStep = 0;
				}
			}
		}
		for (int j = 0; j < modeTwoSlotX.length; ++j) {
			if (player.x == modeTwoSlotX[j]) {
				modeTwoRanks[1] = j + 1;
			}
		}
		modeTwoRanking.removeAllElements();
	}

	// Draws a nine-slice frame; returns false when the area is too small for it.
	public static boolean drawScalable(int x, int y, int width, int height) {
		// Draws into the renderer from introIcon. Frames 0 to 2 are the top row, 3 to 5 the middle
		// and 6 to 8 the bottom: left piece, tile and right piece.
		final Renderer buffer = Device.getRenderer();
		if (introIcon != null) {
			introIcon.setFrame(6);
			final int bottomHeight = introIcon.getFrameHeight();
			introIcon.setFrame(0);
			final int topHeight = introIcon.getFrameHeight();
			// The area must be at least two frames wide and two top rows high, or nothing is drawn
			// and false is returned.
			if (width >= introIcon.getFrameWidth() << 1 && height >= topHeight << 1) {
				drawSliceRowClip(buffer, 0, x, y, width, introIcon
						.getFrameHeight());
				// middleHeight is the height left for middle rows. For height = 50 with top and
				// bottom frames 10 high, middleHeight = 30. With 12-high middle frames the rows are
				// 12, 12 and a clipped 6.
				final int middleHeight = height - topHeight - bottomHeight;
				final int middleY = y + topHeight;
				introIcon.setFrame(3);
				final int rowHeight = introIcon.getFrameHeight();
				int offset = 0;
				while (offset < middleHeight) {
					drawSliceRowClip(buffer, 3, x, middleY + offset, width,
							(offset + rowHeight > middleHeight) ? (middleHeight - offset) : rowHeight);
					offset += rowHeight;
				}
				// The bottom row goes right below the middle rows.
				drawSliceRowClip(buffer, 6, x, y + (middleHeight + topHeight), width,
						bottomHeight);
				// The clip is reset to the full screen for later drawing.
				buffer.setClip(0, 0, Device.getScreenWidth(), Device.getScreenHeight());
				return true;
			}
		} else {
			// With no introIcon, nothing is drawn and true is returned.
			return true;
		}
		return false;
	}

	/**
	 * Same nine-slice drawing as drawScalable, from borderSprite and on a Graphics. It marks
	 * DisplayState.borderDrawn on every call, even when nothing is drawn.
	 */
	public static boolean drawScalableGraphics(final Graphics graphics, final int x, final int y,
			final int width, final int height) {
		DisplayState.borderDrawn = true;
		if (borderSprite != null) {
			borderSprite.setFrame(6);
			final int bottomHeight = borderSprite.getFrameHeight();
			borderSprite.setFrame(0);
			final int topHeight = borderSprite.getFrameHeight();
			if (width >= borderSprite.getFrameWidth() << 1
					&& height >= topHeight << 1) {
				drawSliceRow(graphics, 0, x, y, width,
						borderSprite.getFrameHeight());
				final int middleHeight = height - topHeight - bottomHeight;
				final int middleY = y + topHeight;
				borderSprite.setFrame(3);
				final int rowHeight = borderSprite.getFrameHeight();
				for (int offset = 0; offset < middleHeight; offset += rowHeight) {
					drawSliceRow(graphics, 3, x, middleY + offset,
							width, (offset + rowHeight > middleHeight) ? (middleHeight - offset) : rowHeight);
				}
				drawSliceRow(graphics, 6, x, y + (middleHeight + topHeight),
						width, bottomHeight);
				graphics.setClip(0, 0, Device.getScreenWidth(),
						Device.getScreenHeight());
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Draws one nine-slice row: the left piece clipped to the row, the right piece at x + width,
	 * and the tile repeated between them under a narrower clip. On screen 30 only the top row,
	 * frames 0 to 2, is drawn; the middle and bottom rows only set clips.
	 */
	private static void drawSliceRow(final Graphics graphics, final int frame, final int x, final int y,
			final int width, final int height) {
		borderSprite.setFrame(frame);
		if (currentScreen == 30) {
			final int cornerWidth = borderSprite.getFrameWidth();
			final int fillWidth = width - (borderSprite.getFrameWidth() << 1);
			graphics.setClip(x, y, width, height);
			if (frame == 0 || frame == 1 || frame == 2) {
				borderSprite.drawAt(x, y);
			}
			borderSprite.setFrame(frame + 2);
			if (frame == 0 || frame == 1 || frame == 2) {
				borderSprite.drawAt(x + width, y);
			}
			final int fillX = x + cornerWidth;
			borderSprite.setFrame(frame + 1);
			final int tileWidth = borderSprite.getFrameWidth();
			graphics.setClip(fillX, y, fillWidth, height);
			for (int offset = 0; offset < fillWidth; offset += tileWidth) {
				if (frame == 0 || frame == 1 || frame == 2) {
					borderSprite.drawAt(fillX + offset, y);
				}
			}
		} else {
			// The clip limits the left piece to the row's height, which is how the last middle row
			// is cut short.
			final int cornerWidth = borderSprite.getFrameWidth();
			final int fillWidth = width - (borderSprite.getFrameWidth() << 1);
			graphics.setClip(x, y, width, height);
			borderSprite.drawAt(x, y);
			borderSprite.setFrame(frame + 2);
			borderSprite.drawAt(x + width, y);
			final int fillX = x + cornerWidth;
			borderSprite.setFrame(frame + 1);
			final int tileWidth = borderSprite.getFrameWidth();
			graphics.setClip(fillX, y, fillWidth, height);
			for (int offset = 0; offset < fillWidth; offset += tileWidth) {
				borderSprite.drawAt(fillX + offset, y);
			}
		}
	}

	/**
	 * Renderer version of drawSliceRow for introIcon, with no screen 30 case.
	 */
	private static void drawSliceRowClip(final Renderer buffer, final int frame, final int x, final int y,
			final int width, final int height) {
		introIcon.setFrame(frame);
		final int cornerWidth = introIcon.getFrameWidth();
		// fillWidth is the width between the corners. It is positive only when the width passes
		// the check in drawScalable.
		final int fillWidth = width - (introIcon.getFrameWidth() << 1);
		buffer.setClip(x, y, width, height);
		// The left piece, then the right piece at x + width, then the tiles between.
		introIcon
				.drawAt(x, y);
		introIcon.setFrame(frame + 2);
		introIcon.drawAt(
				x + width, y);
		final int fillX = x + cornerWidth;
		introIcon.setFrame(frame + 1);
		final int tileWidth = introIcon
				.getFrameWidth();
		// The tile clip keeps the last tile from spilling onto the right piece.
		buffer.setClip(fillX, y, fillWidth, height);
		for (int offset = 0; offset < fillWidth; offset += tileWidth) {
			introIcon.drawAt(fillX + offset, y);
		}
	}

    /**
     * Resolves the label text for a row. When cond is 1 and bool is 0 with fromMenu set, string 19
     * replaces the requested key. When cond is 0 and bool is 0, the active item's own text is
     * returned and key is ignored.
     */
    public final String textFor(int cond, int key, int bool) {
        if (cond == 1) {
            if (bool == 0 && fromMenu)
                key = 19;
        } else if (cond == 0 && bool == 0)
            return cursor.getLink();
        String s;
        // An empty string from Device.getText is turned into null, so callers only need one
        // check for "no label". Both a missing and an empty entry come back as null.
        if ((s = Device.getText(key)) != null && s.length() == 0)
            s = null;
        return s;
    }

    /**
     * Only i == 1 does anything; i == 0 and every other value return with no change to the menu.
     * For j equal to 3, 4 or 5 the menu gets the same fonts, with a null first argument,
     * menuItemFont second and bodyFont third. Any other j leaves the menu as it was.
     */
    public static void setupMenuFonts(int j, Menu menu, int i) {
        if (i == 0)
            return;
        if (i != 1)
            return;
        switch (j) {
            case 3:
                menu.setFonts(null, ScreenManager.menuItemFont, ScreenManager.bodyFont);

                return;

            case 4:
                menu.setFonts(null, ScreenManager.menuItemFont, ScreenManager.bodyFont);

                return;

            case 5:
                menu.setFonts(null, ScreenManager.menuItemFont, ScreenManager.bodyFont);

                return;
        }
    }

    /**
     * Returns false only for screen 5 when Device.getLanguages() has exactly one entry. Every
     * other screen, and 5 with zero or several entries, is available.
     */
    public static boolean isScreenAvailable(int screen) {
        switch (screen) {

            case 5:
                if (Device.getLanguages().length == 1)
                    return false;

                break;
        }
        return true;
    }

    /**
     * True when either argument is 1.
     */
    public static boolean anyEqualsOne(int i, int j) {
        if (j == 1 || i == 1)
            return true;
        else
            return false;
    }

    /**
     * Number of load steps per kind, from 0 up to the count minus 1. Kind 0 has 5 until
     * initialized and then none, kind 9 has 4, kind 6 has 6, kind 3 has 3, kind 2 has 5, kind 8
     * has 7, and kind 4 has 20, of which only steps 0 and 1 load anything. Kinds 5, 7 and unknown
     * kinds have none.
     */
    public final int getStepCount(int kind) {
        switch (kind) {
            case 0:
                return !isInitialized ? 5 : 0;

            case 9:
                return 4;

            case 6:
                return 6;

            case 3:
                return 3;

            case 2:
                return 5;

            case 8:
                return 7;

            case 4:
                return 20;

            case 5:
            case 7:
            default:
                return 0;
        }
    }

    // Loads the resources for one step of a screen's setup.
    public final void loadStage(int kind, int step) {
        int middleX;
        Item item;
        switch (kind) {
            default:
                break;

            // Kind 0 loads the shared menu resources. Each step first requests a refresh.
            case 0:
                DCFun.refresh();
                initDefaults();
                switch (step) {
                    case 0:
                        // Step 0 runs only once until releaseResources(0) clears isInitialized.
                        if (isInitialized)
                            break;
                        languageLogos[0] = new Sprite(458801);
                        languageLogos[1] = new Sprite(458800);
                        languageLogos[2] = new Sprite(458799);
                        languageLogos[3] = new Sprite(327685);
                        // iconFont falls back to bodyFont if the resource font cannot be built.
                        ScreenManager.iconFont = ScreenManager.bodyFont;
                        Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
                        try {
                            ScreenManager.iconFont = new TextFont(
                                    Device.getImage(65537),
                                    Device.readResource(65538), font, 0xff0000, 0);
                        } catch (IOException ioexception) {
                        }
                        ScreenManager.arrowLeft = new Sprite(327693);

                        ScreenManager.arrowRight = new Sprite(327695);

                        new Sprite(327694);

                        new Sprite(327696);

                        upArrow = new Sprite(327687);
                        upArrowHighlight = new Sprite(327689);
                        downArrowHighlight = new Sprite(327692);
                        ScreenManager.iconLarge = new Sprite(393270);

                        ScreenManager.cancelSprite = new Sprite(393319);

                        // Names are rebuilt here so their last entry, text 71, is translated.
                        isInitialized = true;
                        initNames();
                        break;

                    case 1:
                        // Step 1 loads the footer and puts every score table row just above it.
                        footerBar = new Sprite(393219);
                        // Each non-null queued item is placed at canvasHeight - footer height +
                        // frame 1 height. For example, with canvasHeight 320, a 40 px footer and
                        // a 12 px frame 1 the item sits at y = 292. Null entries are skipped.
                        for (int i = 0; i < modeZeroRows.size(); i++) {
                            if ((item = (Item) modeZeroRows.elementAt(i)) != null)
                                item.y = canvasHeight
                                        - footerBar.getHeight()
                                        + footerBar.getFrame(1).height;
                        }

                        // String 72 is kept only in low-memory mode. Otherwise it is overwritten
                        // by string -2 after mode 1's rows are also repositioned.
                        scoreTableTitle = Device.getText(72);
                        if (!active) {
                            for (int i = 0; i < modeOneRows.size(); i++) {
                                if ((item = (Item) modeOneRows.elementAt(i)) != null)
                                    item.y = canvasHeight
                                            - footerBar.getHeight()
                                            + footerBar.getFrame(1).height;
                            }

                            scoreTableTitle = Device.getText(-2);
                        }
                        for (int i = 0; i < modeTwoRows.size(); i++) {
                            if ((item = (Item) modeTwoRows.elementAt(i)) != null)
                                item.y = canvasHeight
                                        - footerBar.getHeight()
                                        + footerBar.getFrame(1).height;
                        }

                        // Banner and overlay for the score table title.
                        ScreenManager.scoreTitleBanner = new Sprite(393254);

                        ScreenManager.bannerOverlay = new Sprite(393225);

                        break;

                    case 2:
                        // Step 2 loads the background pieces and the border sprite.
                        ScreenManager.patternTile = new Sprite(393290);

                        new Sprite(393284);

                        new Sprite(393287);

                        ScreenManager.headerLeft = new Sprite(393282);

                        ScreenManager.headerMiddle = new Sprite(393283);

                        ScreenManager.headerRight = new Sprite(393286);

                        ScreenManager.headerUnderlay = new Sprite(393285);

                        ScreenManager.sideUpperLeft = new Sprite(393278);

                        ScreenManager.sideUpperRight = new Sprite(393281);

                        ScreenManager.sideLowerLeft = new Sprite(393280);

                        ScreenManager.sideLowerRight = new Sprite(393279);

                        ScreenManager.borderSprite = new Sprite(458790);

                        break;

                    case 3:
                        // Step 3 loads the page cursor, the level numbers, the item counts and
                        // positions, and the strings.
                        cursorSprite = new Sprite(393221);
                        titleText = Device
                                .getText(21);
                        modeZeroLevelText.delete(0, modeZeroLevelText.length());
                        modeZeroLevelText.append(modeZeroLevel);
                        modeTwoLevelText.delete(0, modeTwoLevelText.length());
                        modeTwoLevelText.append(modeTwoLevel);
                        if (!active) {
                            modeOneLevelText.delete(0, modeOneLevelText.length());
                            modeOneLevelText.append(modeOneLevel);
                        }
                        qSprite = new Sprite(-1);
                        // titleBarSprite is built only when missing, but initSharedSprites always rebuilds it.
                        // setFrame(0) then resets it either way.
                        if (ScreenManager.titleBarSprite == null)
                            ScreenManager.titleBarSprite = new Sprite(
                                    393227);
                        ScreenManager.titleBarSprite.setFrame(0);
                        // Low-memory mode drops one row from menu 0 and one from menu 2, and
                        // firstRun drops one from menu 4. The pageItemPositions rows filled below follow the
                        // same counts, so the two must be changed together.
                        if (!active) {
                            ScreenManager.itemCounts[0] = 3;
                        } else {
                            ScreenManager.itemCounts[0] = 2;
                        }
                        ScreenManager.itemCounts[1] = 2;
                        if (!active) {
                            ScreenManager.itemCounts[2] = 4;
                        } else {
                            ScreenManager.itemCounts[2] = 3;
                        }
                        ScreenManager.itemCounts[3] = 2;
                        if (!ScreenManager.firstRun) {
                            ScreenManager.itemCounts[4] = 4;
                        } else {
                            ScreenManager.itemCounts[4] = 3;
                        }
                        // Every page's title bar starts half a left cap in from the edge and 5 px
                        // above the top.
                        ScreenManager.titleBarX[0] = ScreenManager.titleBarSprite
                                .getFrameWidth(0) / 2;
                        ScreenManager.titleBarX[1] = ScreenManager.titleBarSprite
                                .getFrameWidth(0) / 2;
                        ScreenManager.titleBarX[2] = ScreenManager.titleBarSprite
                                .getFrameWidth(0) / 2;
                        ScreenManager.titleBarX[3] = ScreenManager.titleBarSprite
                                .getFrameWidth(0) / 2;
                        ScreenManager.titleBarX[4] = ScreenManager.titleBarSprite
                                .getFrameWidth(0) / 2;
                        ScreenManager.titleBarY[0] = -5;
                        ScreenManager.titleBarY[1] = -5;
                        ScreenManager.titleBarY[2] = -5;
                        ScreenManager.titleBarY[3] = -5;
                        ScreenManager.titleBarY[4] = -5;
                        // The title text is centred vertically in frame 2 of titleBarSprite. For
                        // example, with panel height -5, frame top 4, frame height 30 and font
                        // height 10 the result is -5 + 4 + (30 - 10) / 2 = 9.
                        pageTitleY[0] = ScreenManager.titleBarY[0]
                                + ScreenManager.titleBarSprite.getFrame(2).y
                                + (ScreenManager.titleBarSprite.getFrame(2).height - ScreenManager.titleFont
                                        .getHeight()) / 2;
                        pageTitleY[1] = ScreenManager.titleBarY[1]
                                + ScreenManager.titleBarSprite.getFrame(2).y
                                + (ScreenManager.titleBarSprite.getFrame(2).height - ScreenManager.titleFont
                                        .getHeight()) / 2;
                        pageTitleY[2] = ScreenManager.titleBarY[2]
                                + ScreenManager.titleBarSprite.getFrame(2).y
                                + (ScreenManager.titleBarSprite.getFrame(2).height - ScreenManager.titleFont
                                        .getHeight()) / 2;
                        pageTitleY[3] = ScreenManager.titleBarY[3]
                                + ScreenManager.titleBarSprite.getFrame(2).y
                                + (ScreenManager.titleBarSprite.getFrame(2).height - ScreenManager.titleFont
                                        .getHeight()) / 2;
                        pageTitleY[4] = ScreenManager.titleBarY[4]
                                + ScreenManager.titleBarSprite.getFrame(2).y
                                + (ScreenManager.titleBarSprite.getFrame(2).height - ScreenManager.titleFont
                                        .getHeight()) / 2;

                        // Six icon sprites, one per possible item row.
                        iconSprites[0] = new Sprite(393294);
                        iconSprites[1] = new Sprite(393294);
                        iconSprites[2] = new Sprite(393294);
                        iconSprites[3] = new Sprite(393294);
                        iconSprites[4] = new Sprite(393294);
                        iconSprites[5] = new Sprite(393294);
                        // Every item is centred horizontally on the first icon's width.
                        if (!active) {
                            pageItemPositions[0][0][0] = (screenWidth - iconSprites[0]
                                    .getWidth()) / 2;
                            pageItemPositions[0][1][0] = (screenWidth - iconSprites[0]
                                    .getWidth()) / 2;
                            pageItemPositions[0][2][0] = (screenWidth - iconSprites[0]
                                    .getWidth()) / 2;
                        } else {
                            pageItemPositions[0][0][0] = (screenWidth - iconSprites[0]
                                    .getWidth()) / 2;
                            pageItemPositions[0][1][0] = (screenWidth - iconSprites[0]
                                    .getWidth()) / 2;
                        }
                        pageItemPositions[1][0][0] = (screenWidth - iconSprites[0]
                                .getWidth()) / 2;
                        pageItemPositions[1][1][0] = (screenWidth - iconSprites[0]
                                .getWidth()) / 2;
                        pageItemPositions[2][0][0] = (screenWidth - iconSprites[0]
                                .getWidth()) / 2;
                        pageItemPositions[2][1][0] = (screenWidth - iconSprites[0]
                                .getWidth()) / 2;
                        pageItemPositions[2][2][0] = (screenWidth - iconSprites[0]
                                .getWidth()) / 2;
                        pageItemPositions[2][3][0] = (screenWidth - iconSprites[0]
                                .getWidth()) / 2;
                        pageItemPositions[3][0][0] = (screenWidth - iconSprites[0]
                                .getWidth()) / 2;
                        pageItemPositions[3][1][0] = (screenWidth - iconSprites[0]
                                .getWidth()) / 2;
                        pageItemPositions[4][0][0] = (screenWidth - iconSprites[0]
                                .getWidth()) / 2;
                        pageItemPositions[4][1][0] = (screenWidth - iconSprites[0]
                                .getWidth()) / 2;
                        if (!ScreenManager.firstRun) {
                            pageItemPositions[4][2][0] = (screenWidth - iconSprites[0]
                                    .getWidth()) / 2;
                            pageItemPositions[4][3][0] = (screenWidth - iconSprites[0]
                                    .getWidth()) / 2;
                        } else {
                            pageItemPositions[4][2][0] = (screenWidth - iconSprites[0]
                                    .getWidth()) / 2;
                        }
                        if (!active) {
                            // The first row starts 5 px below frame 1 of titleBarSprite. Each later
                            // row adds icon frame 4's height minus 2, so the rows overlap by 2 px.
                            // For example, a 30 px frame gives rows at y, y + 28 and y + 56.
                            pageItemPositions[0][0][1] = ScreenManager.titleBarY[0] + ScreenManager.titleBarSprite.getFrame(1).height
                                    + 5;
                            pageItemPositions[0][1][1] = pageItemPositions[0][0][1] + iconSprites[1].getFrameHeight(4) - 2;
                            pageItemPositions[0][2][1] = pageItemPositions[0][1][1] + iconSprites[1].getFrameHeight(4) - 2;
                        } else {
                            pageItemPositions[0][0][1] = ScreenManager.titleBarY[0] + ScreenManager.titleBarSprite.getFrame(1).height
                                    + 5;
                            pageItemPositions[0][1][1] = pageItemPositions[0][0][1] + iconSprites[1].getFrameHeight(4) - 2;
                        }
                        pageItemPositions[1][0][1] = ScreenManager.titleBarY[1] + ScreenManager.titleBarSprite.getFrame(1).height
                                + 5;
                        pageItemPositions[1][1][1] = pageItemPositions[1][0][1] + iconSprites[1].getFrameHeight(4) - 2;
                        pageItemPositions[2][0][1] = ScreenManager.titleBarY[2] + ScreenManager.titleBarSprite.getFrame(1).height
                                + 5;
                        pageItemPositions[2][1][1] = pageItemPositions[2][0][1] + iconSprites[1].getFrameHeight(4) - 2;
                        pageItemPositions[2][2][1] = pageItemPositions[2][1][1] + iconSprites[1].getFrameHeight(4) - 2;
                        pageItemPositions[2][3][1] = pageItemPositions[2][2][1] + iconSprites[1].getFrameHeight(4) - 2;
                        pageItemPositions[3][0][1] = ScreenManager.titleBarY[3] + ScreenManager.titleBarSprite.getFrame(1).height
                                + 5;
                        pageItemPositions[3][1][1] = pageItemPositions[3][0][1] + iconSprites[1].getFrameHeight(4) - 2;
                        pageItemPositions[4][0][1] = ScreenManager.titleBarY[4] + ScreenManager.titleBarSprite.getFrame(1).height
                                + 5;
                        pageItemPositions[4][1][1] = pageItemPositions[4][0][1] + iconSprites[1].getFrameHeight(4) - 2;
                        if (!ScreenManager.firstRun) {
                            pageItemPositions[4][2][1] = pageItemPositions[4][1][1] + iconSprites[1].getFrameHeight(4) - 2;
                            pageItemPositions[4][3][1] = pageItemPositions[4][2][1] + iconSprites[1].getFrameHeight(4) - 2;
                        } else {
                            pageItemPositions[4][2][1] = pageItemPositions[4][1][1] + iconSprites[1].getFrameHeight(4) - 2;
                        }
                        // Labels are loaded after the counts so that the two agree.
                        loadStrings();
                        initDefaults();
                        // Shared sprites are rebuilt here only when the day has not changed.
                        if (!dayChanged)
                            initSharedSprites();
                        // Mode lines for the loading screen.
                        helpText = Device
                                .getText(-2);
                        footerText = Device
                                .getText(52);
                        creditText = Device
                                .getText(53);

                        break;

                    case 4:
                        // Step 4 loads the help headers and wraps the help texts.
                        modeZeroHelpHeaders = new Sprite(458760);

                        modeOneHelpHeaders = new Sprite(-1);

                        modeTwoHelpHeaders = new Sprite(458761);

                        // The help view starts under the title bar and runs to the bottom of the
                        // screen.
                        contentY = ScreenManager.titleBarSprite.getHeight();
                        viewHeight = Device.getScreenHeight() - contentY;
                        int k = ScreenManager.titleFont
                                .stringWidth("SS");
                        modeZeroHelpFirst = Menu.wrapText(
                                Device.getText(111),
                                ScreenManager.titleFont, Device.getScreenWidth() - k);
                        modeZeroHelpSecond = Menu
                                .wrapText(Device.getText(112),
                                        ScreenManager.titleFont, Device.getScreenWidth() - k);
                        modeOneHelpFirst = Menu
                                .wrapText(Device.getText(118),
                                        ScreenManager.titleFont, Device.getScreenWidth() - k);
                        modeOneHelpSecond = Menu.wrapText(
                                Device.getText(-2),
                                ScreenManager.titleFont, Device.getScreenWidth() - k);
                        modeTwoHelpFirst = Menu
                                .wrapText(Device.getText(114),
                                        ScreenManager.titleFont, Device.getScreenWidth() - k);
                        modeTwoHelpSecond = Menu.wrapText(
                                Device.getText(116),
                                ScreenManager.titleFont, Device.getScreenWidth() - k);
                        modeTwoHelpThird = Menu
                                .wrapText(Device.getText(115),
                                        ScreenManager.titleFont, Device.getScreenWidth() - k);
                        modeTwoHelpFourth = Menu
                                .wrapText(Device.getText(117),
                                        ScreenManager.titleFont, Device.getScreenWidth() - k);
                        break;
                }

                break;

            case 4:
                switch (step) {
                    case 0:
                        // Kind 4 loads the intro at step 0 and the localized animation at step 1.
                        splashSprite = new Sprite(327683);

                        break;

                    case 1:
                        // The outro sprite depends on languageIndex. States 0, 1 and 2 share one
                        // sprite, and states 3, 4 and 5 each have their own. For any other value,
                        // including the initial -1, localizedSplash keeps its previous value.
                        switch (ScreenManager.this.languageIndex) {
                            default:
                                break;

                            case 0:
                                ScreenManager.this.localizedSplash = new Sprite(
                                        327684);

                                break;

                            case 1:
                                ScreenManager.this.localizedSplash = new Sprite(
                                        327684);

                                break;

                            case 2:
                                ScreenManager.this.localizedSplash = new Sprite(
                                        327684);

                                break;

                            case 5:
                                ScreenManager.this.localizedSplash = new Sprite(
                                        458807);

                                break;

                            case 4:
                                ScreenManager.this.localizedSplash = new Sprite(
                                        458808);

                                break;

                            case 3:
                                ScreenManager.this.localizedSplash = new Sprite(
                                        458806);

                                break;
                        }
                        break;

                    case 2:
                        break;
                }
                break;

            case 3:
                switch (step) {
                    default:
                        break;

                    case 0:
                        // Screens are rebuilt only when needsRefresh is set; cursor must not
                        // be null at that point.
                        if (needsRefresh)
                            cursor.buildScreens();
                        break;

                    case 1:
                        break;

                    case 2:
                        break;
                }
                break;

            // Kinds 6, 2 and 5 are loaded by other screens.
            case 6:
                // Screen 6 is loaded by menuScreen, and screens 2 and 5 by gameScene. The step
                // index is passed on unchanged.
                menuScreen.loadStep(step);
                return;

            case 2:
            case 5:
                gameScene.enterStage(step);
                return;

            case 9:
                // Kind 9 loads the reward screen. Step 0 builds the shared sprites and texts, and
                // the later steps depend on them.
                switch (step) {
                    case 0:
                        initSharedSprites();
                        rewardTitle = Device.getText(86);
                        pickBoxPrompt = Device.getText(87);

                        break;

                    case 1:
                        // Each box shares the same closed and opened sprites.
                        itemSprites[0] = new Sprite(393301);
                        itemSprites[1] = new Sprite(393301);
                        itemSprites[2] = new Sprite(393301);
                        buttons[0] = new Sprite(393295);
                        buttons[1] = new Sprite(393295);
                        buttons[2] = new Sprite(393295);
                        leftArrow = new Sprite(393300);

                        cancelButton = new Sprite(393316);

                        confirmButton = new Sprite(393317);

                        dividerSprite = new Sprite(393314);

                        // The confirm button, divider and summary arrow are centred and share one
                        // y: title bar frame 0 top plus two title lines, less 10. With a frame at
                        // 0 and 12 px lines, that is 14.
                        confirmButtonX = (screenWidth - confirmButton
                                .getWidth()) / 2;
                        confirmButtonY = ScreenManager.titleBarSprite.getFrame(0).y
                                + (ScreenManager.titleFont.getHeight() << 1)
                                - 10;
                        dividerX = (screenWidth - dividerSprite
                                .getWidth()) / 2;
                        dividerY = ScreenManager.titleBarSprite.getFrame(0).y
                                + (ScreenManager.titleFont.getHeight() << 1)
                                - 10;
                        summaryX = (screenWidth - leftArrow
                                .getWidth()) / 2;
                        summaryY = ScreenManager.titleBarSprite.getFrame(0).y
                                + (ScreenManager.titleFont.getHeight() << 1)
                                - 10;
                        // The reward animation starts from its first phase.
                        fadingIn = false;
                        dirty = false;
                        break;

                    case 2:
                        // Three item sprites with 25 px gaps between them are centred as a group:
                        // the total width is 3w + 50. For example, with screenWidth 240 and w 50
                        // the first x is 20, then 95 and 170. Every entry of boxArrowBases mirrors
                        // gridPositions.
                        int x = (screenWidth - itemSprites[0]
                                .getWidth()
                                * 3 - 50) / 2;
                        // The row is placed 15 px above a button that sits over frame 1 of
                        // bottomStripLeft. bottomStripLeft comes from initSharedSprites, so it must already
                        // have run.
                        int y = canvasHeight - ScreenManager.bottomStripLeft.getFrame(1).height
                                - buttons[0].getHeight() - 15;
                        gridPositions[0][0] = x;
                        gridPositions[0][1] = y;
                        boxArrowBases[0][0] = x;
                        boxArrowBases[0][1] = y;
                        middleX = x + (itemSprites[0].getWidth() + 25);
                        gridPositions[1][0] = middleX;
                        gridPositions[1][1] = y;
                        boxArrowBases[1][0] = middleX;
                        boxArrowBases[1][1] = y;
                        x = middleX + (itemSprites[0].getWidth() + 25);
                        gridPositions[2][0] = x;
                        gridPositions[2][1] = y;
                        boxArrowBases[2][0] = x;
                        boxArrowBases[2][1] = y;
                        break;

                    case 3:
                        // introIcon is rebuilt, and progressWidth now comes from frame 1's height.
                        introIcon = new Sprite(327707);

                        progressWidth = introIcon.getFrame(1).height;
                        cursorButton = new Sprite(-1);
                        highlightButton = new Sprite(-1);
                        progressSprite = new Sprite(458792);
                        // No box is highlighted until fire picks one.
                        highlightIndex = -1;
                        break;
                }
                break;

            case 8:
                // Kind 8 loads the shop in steps 0 to 6.
                switch (step) {
                    case 0:
                        // The starting value is taken from the selected mode's counter. For any
                        // mode other than 0, 1 or 2, modeLevel keeps what it held before.
                        switch (activeValueIndex) {
                            case 0:
                                levelScreen.modeLevel = modeZeroLevel;
                                break;

                            case 1:
                                levelScreen.modeLevel = modeOneLevel;
                                break;

                            case 2:
                                levelScreen.modeLevel = modeTwoLevel;
                                break;
                        }
                        // The shop panel, like the title bars, starts 5 px above the screen top.
                        levelScreen.panelY = -5;
                        // Integer division truncates, so a layoutWidth below 10 gives a step size
                        // of 0.
                        levelScreen.stepSize = levelScreen.layoutWidth / 10;
                        levelScreen.scrollOffset = 0;
                        break;

                    case 2:
                        // Step 2 depends on steps 0 and 1.
                        LevelScreen.coinBoxSprite = new Sprite(393318);

                        LevelScreen.scoreSprite = new Sprite(393318);

                        LevelScreen.timerSprite = new Sprite(-1);
                        // This centres introIcon within layoutWidth, so step 2 reads the panelY set
                        // in step 0. topY uses hintY, which is set in step 1, so step 1 has to run
                        // before step 2.
                        levelScreen.coinBoxX = (levelScreen.layoutWidth - LevelScreen.coinBoxSprite
                                .getWidth()) / 2;
                        levelScreen.topY = levelScreen.hintY
                                + ScreenManager.menuItemFont
                                        .getHeight();
                        break;

                    case 4:
                        // Step 4 resets the shop state and builds its texts and layout.
                        levelScreen.isFinished = false;
                        levelScreen.showLockedMarker = false;
                        levelScreen.isMuted = false;
                        levelScreen.mode = 21;
                        levelScreen.modeZeroDescriptions = new String[]{Device.getText(131), Device.getText(135), Device.getText(133), Device.getText(139), Device.getText(141), Device.getText(137)};
                        levelScreen.modeOneDescriptions = new String[]{Device.getText(131), Device.getText(135), Device.getText(133), Device.getText(139), Device.getText(141), Device.getText(-2)};
                        levelScreen.modeTwoDescriptions = new String[]{Device.getText(131), Device.getText(135), Device.getText(133), Device.getText(139), Device.getText(146), Device.getText(144)};
                        levelScreen.modeZeroTitles = new String[]{Device.getText(132), Device.getText(136), Device.getText(134), Device.getText(140), Device.getText(142), Device.getText(138)};
                        levelScreen.modeOneTitles = new String[]{Device.getText(132), Device.getText(136), Device.getText(134), Device.getText(140), Device.getText(142), Device.getText(143)};
                        levelScreen.modeTwoTitles = new String[]{Device.getText(132), Device.getText(136), Device.getText(134), Device.getText(140), Device.getText(147), Device.getText(145)};
                        // Below level 15, slot 5's title is replaced by text 129. This is the same
                        // boundary the key handler uses to lock slot 5.
                        if (levelScreen.modeLevel < 15) {
                            levelScreen.modeZeroTitles[5] = Device.getText(129);
                            levelScreen.modeOneTitles[5] = Device.getText(129);
                            levelScreen.modeTwoTitles[5] = Device.getText(129);
                        }
                        // The unlock costs load here, so step 5, which turns them into labels,
                        // must come after this step.
                        levelScreen.buildLayout();
                        LevelScreen.loadPowerUpCosts();
                        break;

                    default:
                        break;

                    case 1:
                        // Step 1 shows the current coins and places the hint line below the title
                        // bar. With a 30 px frame 1 and panelY -5, hintY is 15.
                        levelScreen.shopTitle = Device.getText(127);
                        LevelScreen.shownCoins = ScreenManager.coinTotal;
                        LevelScreen.shownCoinsText = (new StringBuffer()).append(
                                "").append(LevelScreen.shownCoins).toString();
                        levelScreen.hintY = ScreenManager.titleBarSprite.getFrame(1).height
                                + levelScreen.panelY - 10;
                        break;

                    case 5:
                        // Step 5 builds the labels.
                        levelScreen.cursorSprite = new Sprite(-1);
                        levelScreen.menuSprite = new Sprite(-1);
                        levelScreen.multiplierSuffix = Device
                                .getText(62);
                        // Each label is its Labels entry with multiplierSuffix appended. Labels.labels
                        // must therefore hold at least 5 entries, and powerUpCosts at least 6.
                        levelScreen.multiplierLabels[0] = (new StringBuffer()).append(Labels.labels[0]).append(levelScreen.multiplierSuffix).toString();

                        levelScreen.multiplierLabels[1] = (new StringBuffer()).append(Labels.labels[1]).append(levelScreen.multiplierSuffix).toString();

                        levelScreen.multiplierLabels[2] = (new StringBuffer()).append(Labels.labels[2]).append(levelScreen.multiplierSuffix).toString();

                        levelScreen.multiplierLabels[3] = (new StringBuffer()).append(Labels.labels[3]).append(levelScreen.multiplierSuffix).toString();

                        levelScreen.multiplierLabels[4] = (new StringBuffer()).append(Labels.labels[4]).append(levelScreen.multiplierSuffix).toString();

                        // Cost labels come from powerUpCosts, loaded in step 4.
                        levelScreen.costLabels[0] = (new StringBuffer()).append("").append(LevelScreen.powerUpCosts[0]).toString();

                        levelScreen.costLabels[1] = (new StringBuffer()).append("").append(LevelScreen.powerUpCosts[1]).toString();

                        levelScreen.costLabels[2] = (new StringBuffer()).append("").append(LevelScreen.powerUpCosts[2]).toString();

                        levelScreen.costLabels[3] = (new StringBuffer()).append("").append(LevelScreen.powerUpCosts[3]).toString();

                        levelScreen.costLabels[4] = (new StringBuffer()).append("").append(LevelScreen.powerUpCosts[4]).toString();

                        levelScreen.costLabels[5] = (new StringBuffer()).append("").append(LevelScreen.powerUpCosts[5]).toString();

                        levelScreen.introLines = Menu.wrapText(
                                Device.getText(125),
                                ScreenManager.titleFont, Device.getScreenWidth() - 10);
                        break;

                    case 6:
                        // Step 6: when command 5 came just before, the shop opens as if from
                        // pause.
                        levelScreen.soundSprite = new Sprite(-1);

                        levelScreen.helpSprite = new Sprite(-1);


                        if (ScreenManager.bonusPending) {
                            levelScreen.isMuted = true;

                        }

                        // Slots start as all locked until the first paint counts them.
                        levelScreen.mostSlotsLocked = true;
                        // -1 matches no slot, so the first fire on any slot resets the text
                        // scroll.
                        levelScreen.previousFocus = -1;
                        break;
                }
                break;

            case 7:
                break;
        }
    }

    /**
     * Builds the shared sprites used by the option screens. Each call replaces every one of them,
     * titleBarSprite included.
     */
    private static void initSharedSprites() {
        ScreenManager.sharedSpriteU = new Sprite(393305);

        new Sprite(458803);

        new Sprite(393306);

        ScreenManager.bottomStripLeft = new Sprite(393304);

        ScreenManager.bottomStripTile = new Sprite(393303);

        ScreenManager.bottomStripRight = new Sprite(393302);

        ScreenManager.downArrow = new Sprite(327690);

        ScreenManager.titleBarSprite = new Sprite(393227);
    }

	/**
	 * Loads the mode 1 table from "swap", or builds defaults when there is no record, following
	 * the same steps as loadModeZero.
	 */
	private void loadModeOne() {
		RecordStream recordStore;
		if ((recordStore = Device.openRecord("swap")) != null) {
			try {
				recordStore.readUnsignedByte();
				bestScore1 = recordStore.readInt();
				modeOneLevel = recordStore.readInt();
				modeOneLines = recordStore.readInt();
				modeOneLinesPerLevel = recordStore.readInt();
				modeOneLevelStep = recordStore.readInt();
				bestTime = recordStore.readInt();

				// The classic layout holds 4 items, the other layout 5; the record must contain
				// the same count, since modeOneNames is indexed by position i, not by the stored
				// idx.
				int size = 5;
				if (fourRowTables)
					size = 4;
				for (int i = 0; i < size; ++i) {
					int idx = recordStore.readInt();
					int x = recordStore.readInt();
					int y = recordStore.readInt();
					int value = recordStore.readInt();
					Item storeItem = new Item(idx, x, y, modeOneNames[i], value);
					modeOneRows.addElement(storeItem);
				}

				// Slots are laid out before ranking, which turns slot x values into targets.
				layoutModeOneSlots();
				rankModeOneRows();
				// items left in state 1 take their target value
				for (int x = 0; x < modeOneRows.size(); ++x) {
					Item storeItem;
					if ((storeItem = (Item) modeOneRows.elementAt(x)).state == 1) {
						storeItem.x = storeItem.targetX;
						storeItem.state = 0;
					}
				}
				// A record with zero lives still gets the resetModeOne setup the no-record branch
				// always runs.
				if (modeOneLevel == 0) {
					resetModeOne();
				}
			} catch (EOFException ignored) {
				return;
			}
		} else {
			// Defaults are centred side by side without gaps, one sprite height above the bottom.
			resetModeOne();
			Item storeItem = null;
			int w = modeZeroRowImages[0].getFrame(0).width;
			int h = modeZeroRowImages[0].getFrame(0).height;
			if (fourRowTables) {
				defaultItemX = Device.getScreenWidth() - (w << 2) >> 1;
			} else {
				defaultItemX = Device.getScreenWidth() - (w * 5) >> 1;
			}
			int size = 5;
			if (fourRowTables) {
				size = 4;
			}

			for (int i = 0; i < size; i++) {
				switch (i) {
					case 0:
						// Every item sits one sprite height above the bottom edge and one sprite
						// width right of the previous one; the last case does not advance, so
						// defaultItemX ends on the last item's x.
						storeItem = new Item(i, defaultItemX, Device.getScreenHeight() - h, modeOneNames[i], modeOneDefaultScores[i]);
						defaultItemX += w;
						break;
					case 1:
						storeItem = new Item(i, defaultItemX, Device.getScreenHeight() - h, modeOneNames[i], modeOneDefaultScores[i]);
						defaultItemX += w;
						break;
					case 2:
						storeItem = new Item(i, defaultItemX, Device.getScreenHeight() - h, modeOneNames[i], modeOneDefaultScores[i]);
						defaultItemX += w;
						break;
					case 3:
						storeItem = new Item(i, defaultItemX, Device.getScreenHeight() - h, modeOneNames[i], modeOneDefaultScores[i]);
						defaultItemX += w;
						break;
					case 4:
						storeItem = new Item(i, defaultItemX, Device.getScreenHeight() - h, modeOneNames[i], modeOneDefaultScores[i]);
						break;
				}

				modeOneRows.addElement(storeItem);
			}

			// modeOneSlotX keeps each item's starting value before layout can change it; it must have
			// room for at least 5 entries.
			for (int x = 0; x < modeOneRows.size(); ++x) {
				Item item = (Item) modeOneRows.elementAt(x);
				modeOneSlotX[x] = item.x;
			}

			layoutModeOneSlots();
			rankModeOneRows();
			for (int x = 0; x < modeOneRows.size(); ++x) {
				Item item;
				if ((item = (Item) modeOneRows.elementAt(x)).state == 1) {
					item.x = item.targetX;
					item.state = 0;
				}
			}
		}
	}

	/**
	 * Same load-or-default flow as loadModeOne, for the "seeds" record, modeTwoRows, modeTwoNames
	 * and modeTwoDefaultScores.
	 */
	private void loadModeTwo() {
		// Reads the "seeds" record in the order saveModeTwo writes it.
		RecordStream recordStore;
		if ((recordStore = Device.openRecord("seeds")) != null) {
			try {
				recordStore.readUnsignedByte();
				bestScore2 = recordStore.readInt();
				modeTwoLevel = recordStore.readInt();
				modeTwoLines = recordStore.readInt();
				modeTwoLinesPerLevel = recordStore.readInt();
				modeTwoLevelStep = recordStore.readInt();
				bestLevel = recordStore.readInt();

				int size = 5;
				if (fourRowTables)
					size = 4;
				for (int i = 0; i < size; ++i) {
					int idx = recordStore.readInt();
					int x = recordStore.readInt();
					int y = recordStore.readInt();
					int value = recordStore.readInt();
					Item storeItem = new Item(idx, x, y, modeTwoNames[i], value);
					modeTwoRows.addElement(storeItem);
				}

				layoutModeTwoSlots();
				rankModeTwoRows();
				// items left in state 1 take their target value
				for (int x = 0; x < modeTwoRows.size(); ++x) {
					Item storeItem;
					if ((storeItem = (Item) modeTwoRows.elementAt(x)).state == 1) {
						storeItem.x = storeItem.targetX;
						storeItem.state = 0;
					}
				}
				if (modeTwoLevel == 0) {
					resetModeTwo();
				}
			} catch (EOFException ignored) {
				return;
			}
		} else {
			resetModeTwo();
			Item storeItem = null;
			int w = modeZeroRowImages[0].getFrame(0).width;
			int h = modeZeroRowImages[0].getFrame(0).height;
			if (fourRowTables) {
				defaultItemX = Device.getScreenWidth() - (w << 2) >> 1;
			} else {
				defaultItemX = Device.getScreenWidth() - (w * 5) >> 1;
			}
			int size = 5;
			if (fourRowTables) {
				size = 4;
			}

			for (int i = 0; i < size; i++) {
				switch (i) {
					case 0:
						storeItem = new Item(i, defaultItemX, Device.getScreenHeight() - h, modeTwoNames[i], modeTwoDefaultScores[i]);
						defaultItemX += w;
						break;
					case 1:
						storeItem = new Item(i, defaultItemX, Device.getScreenHeight() - h, modeTwoNames[i], modeTwoDefaultScores[i]);
						defaultItemX += w;
						break;
					case 2:
						storeItem = new Item(i, defaultItemX, Device.getScreenHeight() - h, modeTwoNames[i], modeTwoDefaultScores[i]);
						defaultItemX += w;
						break;
					case 3:
						storeItem = new Item(i, defaultItemX, Device.getScreenHeight() - h, modeTwoNames[i], modeTwoDefaultScores[i]);
						defaultItemX += w;
						break;
					case 4:
						storeItem = new Item(i, defaultItemX, Device.getScreenHeight() - h, modeTwoNames[i], modeTwoDefaultScores[i]);
						break;
				}

				modeTwoRows.addElement(storeItem);
			}

			// modeTwoSlotX keeps the starting values before layoutModeTwoSlots runs.
			for (int x = 0; x < modeTwoRows.size(); ++x) {
				Item item = (Item) modeTwoRows.elementAt(x);
				modeTwoSlotX[x] = item.x;
			}

			layoutModeTwoSlots();
			rankModeTwoRows();
			for (int x = 0; x < modeTwoRows.size(); ++x) {
				Item item;
				if ((item = (Item) modeTwoRows.elementAt(x)).state == 1) {
					item.x = item.targetX;
					item.state = 0;
				}
			}
		}
	}

	/**
	 * Returns a value from min up to max - 1; max must be larger than min, or Random.nextInt
	 * throws. Example: randomInRange(3, 6) gives 3, 4 or 5.
	 */
	private static int randomInRange(int min, int max) {
		return min + random.nextInt(max - min);
	}

	/**
	 * Picks one or two table rows of the given mode for a reshuffle and draws a new score for
	 * each. Rows are drawn from 0 to 2 with four rows or 0 to 3 with five, so the player's
	 * position is never picked.
	 */
	private static void pickRandomEntries(int source) {
		for (int x = 0; x < pickedSlots.length; ++x) {
			pickedSlots[x] = -1;
			pickedScores[x] = 0;
		}

		// pickedCount briefly holds a draw from 0 to 98. Values 31 to 54, 24 of the 99, pick two
		// rows.
		if ((pickedCount = randomInRange(0, 99)) > 30 && pickedCount < 55) {
			if (!fourRowTables) {
				pickedSlots[0] = randomInRange(0, 4);
			} else {
				pickedSlots[0] = randomInRange(0, 3);
			}
			// pick a second slot that differs from the first
			int y = pickedSlots[0];
			// y is refreshed from pickedSlots[1] after each draw, so the second slot is redrawn
			// until it differs from the first. The first draw always runs because y starts equal
			// to pickedSlots[0].
			for (y = pickedSlots[0]; y == pickedSlots[0]; y = pickedSlots[1]) {
				if (!fourRowTables) {
					pickedSlots[1] = randomInRange(0, 4);
				} else {
					pickedSlots[1] = randomInRange(0, 3);
				}
			}

			pickedCount = 2;
		} else {
			if (!fourRowTables) {
				pickedSlots[0] = randomInRange(0, 4);
			} else {
				pickedSlots[0] = randomInRange(0, 3);
			}
			pickedCount = 1;
		}

		Item[] picked = new Item[2];
		// source chooses the table: 0, 1 or 2.
		for (int x = 0; x < pickedCount; ++x) {
			if (source == 0) {
				picked[x] = (Item) modeZeroRows.elementAt(pickedSlots[x]);
			} else if (source == 1) {
				picked[x] = (Item) modeOneRows.elementAt(pickedSlots[x]);
			} else if (source == 2) {
				picked[x] = (Item) modeTwoRows.elementAt(pickedSlots[x]);
			}
			rowScores[x] = picked[x].score;
			// The time falls between the item's base value and maxRowScore + 1499; base value
			// must stay below maxRowScore + 1500.
			pickedScores[x] = randomInRange(rowScores[x], maxRowScore + 1500);
		}

	}

	/**
	 * Makes the next update return 0 without advancing anything.
	 */
	public final void skipNextFrame() {
		skipFrame = true;
	}

	/**
	 * True for menus of style 4 or 5, which get the centred panel layout and a white fill.
	 */
	private static boolean hasSpecialStyle(Menu menu) {
		if (menu.getStyle() != 4 && menu.getStyle() != 5) {
			return false;
		}
		return true;
	}

	/**
	 * Group 0 hides items 1, 3, 4, 5, 9 and 10. Item 8 needs the link list and item 0 needs a gate
	 * link. Every other group and item is enabled.
	 */
	private boolean isItemEnabled(int group, int id) {
		switch (group) {
			case 0 :
				if (id == 9) {
					return false;
				}
				if (id == 1) {
					return false;
				}
				if (id == 8) {
					return hasLinkList;
				}
				if (id == 4) {
					return false;
				}
				if (id == 0) {
					if (cursor.getLink() != null) {
						return true;
					}
					return false;
				}
				if (id == 10) {
					return false;
				}
				if (id == 5) {
					return false;
				}
				if (id == 3) {
					return false;
				}
				break;
		}

		return true;
	}

	/**
	 * Modes 4 and 5 list the languages, one row each. Rows of list 4 carry 38 and rows of list 5
	 * carry 24, the same numbers handleCommand uses for its two language commands. Other modes
	 * only size the menu.
	 */
	public final void drawOptionList(int mode, Menu menu, int columns, int rows, int gap) {
		if (mode == 4 || mode == 5) {
			String[][] entries = Device.getLanguages();
			menu.configure(columns, entries.length, gap);
			int fontId = mode == 4 ? 38 : 24;
			for (int row = 0; row < entries.length; row++) {
				menu.addItem(row, 0, entries[row][0], (Image[]) null, fontId);
			}
			return;
		}
		menu.configure(columns, rows, gap);
	}

	/**
	 * A sprite title hides the plain text; without one, the text is shown.
	 */
	public static void drawLabel(Menu menu, String plain, Sprite anim, int style) {
		menu.setTitle(anim == null ? plain : null, anim, style);
	}

	public static void drawLabelImage(Menu menu, String plain, Image image, int style) {
		menu.setTitle(image == null ? plain : null, image, style);
	}

	public static void setLayoutSize(Menu menu, int width, int height) {
		menu.setSize(width, height);
	}

	/**
	 * Adds an item only when isItemEnabled allows it, using the sprite if given and the images
	 * otherwise.
	 */
	public final void drawItem(int mode, Menu menu, int index, int column, String label, Sprite icon, Image[] images, int style) {
		if (isItemEnabled(mode, index)) {
			if (icon != null) {
				menu.addItem(index, column, label, icon, style);
			} else {
				menu.addItem(index, column, label, images, style);
			}

			if (mode == 0) {
				if (index == 1) {
					// Item 1 of group 0 gets its own frame timing, with a long fifth frame, and
					// the icon font.
					menu.setFrameTimes(index, new int[]{300, 300, 300, 300, 1000, 300});
					menu.setItemFont(index, iconFont);
				}
			}

		}
	}

	/**
	 * Sets an enabled item's text, using sprites when either is given and images otherwise.
	 */
	public final void drawItemText(int mode, Menu menu, int index, String label, Sprite icon, Image[] images, String[] subtitle, Sprite arrow, Image[] arrowImages, int style) {
		if (isItemEnabled(mode, index)) {
			if (icon != null || arrow != null) {
				menu.setTextItem(index, label, icon, subtitle, arrow, style);
				return;
			}

			menu.setTextItem(index, label, images, subtitle, arrowImages, style);
		}
	}

	/**
	 * Sets an enabled item's range, using the sprite if given and images otherwise.
	 */
	public final void drawItemRange(int mode, Menu menu, int index, String label, Sprite anim, Image[] images, int x, int y, int align) {
		if (isItemEnabled(mode, index)) {
			if (anim != null) {
				menu.setRangeItem(index, label, anim, x, y, align);
				return;
			}

			menu.setRangeItem(index, label, images, x, y, align);
		}
	}

	public static void setFontStyle(Menu menu, int fontStyle) {
		menu.setStyle(fontStyle);
	}

	/**
	 * Menus of style 4 or 5 are measured and centred in the area above the bar; every other menu
	 * covers the whole screen. Example: a 240x320 screen with a 20 px bar and a 200x100 panel
	 * gives x 20, y 100.
	 */
	public final void layoutCentered(Menu menu) {
		int width = Device.getScreenWidth();
		int height = Device.getScreenHeight();
		int left = 0;
		int top = 0;
		if (hasSpecialStyle(menu)) {
			int screenWidth = Device.getScreenWidth();
			int areaHeight = Device.getScreenHeight() - Device.getBarHeight();
			width = menu.getContentWidth(screenWidth);
			height = menu.measure(width, areaHeight);
			left = screenWidth - width >> 1;
			top = areaHeight - height >> 1;
		}

		menu.setBounds(left, top, width, height);
	}

	/**
	 * States 3, 4, 12 and 13 are not selectable; every other state is.
	 */
	public static boolean isSelectableState(int state) {
		switch (state) {
			case 3 :
			case 4 :
			case 12 :
			case 13 :
				return false;
			default :
				return true;
		}
	}

	/**
	 * Paints the loading screen. Dots after the loading text cycle with dotFrame. During a round
	 * load it also picks and shows a hint for the mode, the mode's line and its two score lines,
	 * each in a framed panel.
	 */
	public final void paintInfo(Graphics g) {
		int width = Device.getScreenWidth();
		int height = Device.getScreenHeight();
		Device.beginPaint();
		Renderer fill;
		(fill = Device.getRenderer()).setColor(1605900);
		fill.fillRect(0, 0, width, height);
		// dotFrame goes 1, 2, 3, 4, 0, adding that many dots, none at 0.
		if (++dotFrame > 4) {
			dotFrame = 0;
		}

		loadingBuffer.delete(0, loadingBuffer.length());
		loadingBuffer.append(loadingText);
		switch (dotFrame) {
			case 2 :
				loadingBuffer.append("..");
				break;
			case 3 :
				loadingBuffer.append("...");
				break;
			case 4 :
				loadingBuffer.append("....");
				break;
			case 1 :
				loadingBuffer.append(".");
		}

		// The hint is picked once per hintPending from the current mode's id table and wrapped to
		// the screen width less one S.
		if (loadingRound) {
			if (hintPending) {
				hintPending = false;
				switch (activeValueIndex) {
					case 0 :
						modeZeroHintIds = new int[]{89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100};
						this.currentHint = Device.getText(modeZeroHintIds[randomInRange(0, modeZeroHintIds.length)]);
						break;
					case 2 :
						modeTwoHintIds = new int[]{89, 90, 91, 92, 93, 94, 95, 101, 102, 103, 104, 105};
						this.currentHint = Device.getText(modeTwoHintIds[randomInRange(0, modeTwoHintIds.length)]);
						break;
					case 1 :
						modeOneHintIds = new int[]{89, 90, 91, 92, 93, 94, 95, -2, -2, -2, 106, -2};
						this.currentHint = Device.getText(modeOneHintIds[randomInRange(0, modeOneHintIds.length)]);
				}

				hintLines = Menu.wrapText(this.currentHint, menuItemFont, Device.getScreenWidth() - menuItemFont.stringWidth("S"));
			}

			// Hint lines start 18 px above two title lines, drawn 10 px higher still inside their
			// frame.
			int y = (titleFont.getHeight() << 1) - 18;
			drawScalableGraphics(g, 4, y - menuItemFont.getHeight(), width - 8, (hintLines.length + 1) * font.getHeight() - 10);

			int i;
			for (i = 0; i < hintLines.length; ++i) {
				font.drawString(g, hintLines[i], width >> 1, y - 10, Graphics.HCENTER);
				y += font.getHeight();
			}

			// The mode line shows text for mode 1 only while active is false; modes 0 and 2 always
			// have one.
			if (!active && activeValueIndex == 1) {
				logBuffer.delete(0, logBuffer.length());
				logBuffer.append(helpText);
			}

			if (activeValueIndex == 0) {
				logBuffer.delete(0, logBuffer.length());
				logBuffer.append(footerText);
			}

			if (activeValueIndex == 2) {
				logBuffer.delete(0, logBuffer.length());
				logBuffer.append(creditText);
			}

			switch (dotFrame) {
				case 2 :
					logBuffer.append("..");
					break;
				case 3 :
					logBuffer.append("...");
					break;
				case 4 :
					logBuffer.append("....");
					break;
				case 1 :
					logBuffer.append(".");
			}

			// The loading text and mode line sit one and two title lines below the hint.
			titleFont.drawBuffer(g, loadingBuffer, Device.getScreenWidth() >> 1, y + titleFont.getHeight(), Graphics.HCENTER);
			titleFont.drawBuffer(g, logBuffer, Device.getScreenWidth() >> 1, y + (titleFont.getHeight() << 1), Graphics.HCENTER);
			// Scores are appended once per scoreLinesPending request; each new request appends another "
			// : value" to the existing names.
			if (scoreLinesPending) {
				scoreLinesPending = false;
				// While active, mode 1 is treated as mode 2 for the score lines.
				if (active && activeValueIndex == 1) {
					activeValueIndex = 2;
				}

				switch (activeValueIndex) {
					case 0 :
						highScoreLine = new StringBuffer().append(highScoreLine).append(" : ").append(bestScore).toString();
						break;
					case 1 :
						highScoreLine = new StringBuffer().append(highScoreLine).append(" : ").append(bestScore1).toString();
						break;
					case 2 :
						highScoreLine = new StringBuffer().append(highScoreLine).append(" : ").append(bestScore2).toString();
						break;
					default :
						break;
				}

				switch (activeValueIndex) {
					case 0 :
						bestLevelLine = new StringBuffer().append(bestLevelLine).append(" : ").append(bestScoreA).toString();
						break;
					case 1 :
						bestLevelLine = new StringBuffer().append(bestLevelLine).append(" : ").append(bestTime).toString();
						break;
					case 2 :
						bestLevelLine = new StringBuffer().append(bestLevelLine).append(" : ").append(bestLevel).toString();
				}
			}

			// The score panel sits at the bottom; the best score line is last and the second
			// figure above it.
			drawScalableGraphics(g, 4, height - (bodyFont.getHeight() << 1) - menuItemFont.getHeight() + 15, width - 8, menuItemFont.getHeight() * 3 - 15);
			font.drawString(g, highScoreLine, Device.getScreenWidth() >> 1, Device.getScreenHeight() - font.getHeight(), Graphics.HCENTER);
			font.drawString(g, bestLevelLine, Device.getScreenWidth() >> 1, Device.getScreenHeight() - (font.getHeight() << 1), Graphics.HCENTER);
		} else {
			titleFont.drawBuffer(g, loadingBuffer, Device.getScreenWidth() >> 1, (Device.getScreenHeight() >> 1) + titleFont.getHeight(), Graphics.HCENTER);
		}
	}

	/**
	 * Paints the in-round hint screen. When the game asks, it steps to the next hint of the
	 * current mode. It draws the hint and, once GameScene.flashOffset passes 700,
	 * GameScene.hintText. The score panel follows, with the same one-time score line update as
	 * paintInfo.
	 */
	public static void paintScores(Graphics g, TextFont textFont) {
		// Key three steps to the next hint; hintIndex wraps to 0 at the end of the current
		// index's array.
		if (GameScene.nextHintRequested) {
			GameScene.nextHintRequested = false;
			switch (activeValueIndex) {
				case 0 :
					if (++hintIndex >= modeZeroHintIds.length) {
						hintIndex = 0;
					}

					hintLines = Menu.wrapText(Device.getText(modeZeroHintIds[hintIndex]), textFont, Device.getScreenWidth() - textFont.stringWidth("SSSS"));
					break;
				case 2 :
					if (++hintIndex >= modeTwoHintIds.length) {
						hintIndex = 0;
					}

					hintLines = Menu.wrapText(Device.getText(modeTwoHintIds[hintIndex]), textFont, Device.getScreenWidth() - textFont.stringWidth("SSSS"));
					break;
				case 1 :
					if (++hintIndex >= modeOneHintIds.length) {
						hintIndex = 0;
					}

					hintLines = Menu.wrapText(Device.getText(modeOneHintIds[hintIndex]), textFont, Device.getScreenWidth() - textFont.stringWidth("SSSS"));
			}
		}

		// shownTableMode mirrors the index that was in use for this frame.
		shownTableMode = activeValueIndex;
		int width = Device.getScreenWidth();
		int height = Device.getScreenHeight();
		Renderer fill;
		(fill = Device.getRenderer()).setColor(1605900);
		fill.fillRect(0, 0, width, height);
		// Hint lines use the same layout as paintInfo.
		int y = (titleFont.getHeight() << 1) - 18;
		drawScalableGraphics(g, 4, y - textFont.getHeight(), width - 8, (hintLines.length + 1) * font.getHeight() - 10);

		int i;
		for (i = 0; i < hintLines.length; ++i) {
			font.drawString(g, hintLines[i], width >> 1, y - 10, Graphics.HCENTER);
			y += font.getHeight();
		}

		// The hint text goes 40 px below half a title line under the hint. With 12 px lines it is
		// y + 46.
		if (GameScene.flashOffset > 700) {
			titleFont.drawString(g, GameScene.hintText, Device.getScreenWidth() >> 1, y + titleFont.getHeight() / 2 - -40, Graphics.HCENTER);
		}

		drawScalableGraphics(g, 4, height - (bodyFont.getHeight() << 1) - textFont.getHeight() + 15, width - 8, textFont.getHeight() * 3 - 15);
		if (scoreLinesPending) {
			scoreLinesPending = false;
			if (active && activeValueIndex == 1) {
				activeValueIndex = 2;
			}

			switch (activeValueIndex) {
				case 0 :
					highScoreLine = new StringBuffer().append(highScoreLine).append(" : ").append(bestScore).toString();
					break;
				case 1 :
					highScoreLine = new StringBuffer().append(highScoreLine).append(" : ").append(bestScore1).toString();
					break;
				case 2 :
					highScoreLine = new StringBuffer().append(highScoreLine).append(" : ").append(bestScore2).toString();
					break;
				default :
					break;
			}

			switch (activeValueIndex) {
				case 0 :
					bestLevelLine = new StringBuffer().append(bestLevelLine).append(" : ").append(bestScoreA).toString();
					break;
				case 1 :
					bestLevelLine = new StringBuffer().append(bestLevelLine).append(" : ").append(bestTime).toString();
					break;
				case 2 :
					bestLevelLine = new StringBuffer().append(bestLevelLine).append(" : ").append(bestLevel).toString();
			}
		}

		font.drawString(g, highScoreLine, Device.getScreenWidth() >> 1, Device.getScreenHeight() - font.getHeight(), Graphics.HCENTER);
		font.drawString(g, bestLevelLine, Device.getScreenWidth() >> 1, Device.getScreenHeight() - (font.getHeight() << 1), Graphics.HCENTER);
	}

	/**
	 * Draws the two arrows at span apart, the left one moved right by the width of "x". It records
	 * touch areas one and a half sprites wide, starting half a sprite before each centre. Example:
	 * a 20x20 arrow at 100, 50 gives x 90, y 40, 30 by 30.
	 */
	public static void drawArrowPair(Graphics g, int centerX, int y, int span) {
		int leftX;
		leftX = centerX - span / 2 + titleFont.stringWidth("x");
		arrowLeft.drawCentered(g, leftX, y);
		arrowRight.drawCentered(g, centerX + span / 2, y);
		// touch areas around both arrows
		arrowLeftBounds[0] = leftX - arrowLeft.getWidth() / 2;
		arrowLeftBounds[1] = y - arrowLeft.getHeight() / 2;
		arrowLeftBounds[2] = arrowLeft.getWidth() + arrowLeft.getWidth() / 2;
		arrowLeftBounds[3] = arrowLeft.getHeight() + arrowLeft.getHeight() / 2;
		arrowRightBounds[0] = centerX + span / 2 - arrowRight.getWidth() / 2;
		arrowRightBounds[1] = y - arrowRight.getHeight() / 2;
		arrowRightBounds[2] = arrowRight.getWidth() + arrowRight.getWidth() / 2;
		arrowRightBounds[3] = arrowRight.getHeight() + arrowRight.getHeight() / 2;
	}

	/**
	 * Removes one particle; once none remain, screen 32 starts the confirm animation.
	 */
	public static void removeEntry(Blast entry) {
		particles.removeElement(entry);
	}

    /**
     * Advances the pages for one update and returns an action code, or -1. The argument is the
     * frame delta, used to advance the cursor animation. A pressed item acts only once that
     * animation ends. confirmPressed leaves the page or closes a help text. Any items not yet
     * revealed are marked during the call. update maps the codes to screens.
     */
    private int handleKey(int keyCode) {
        DCFun.repaintNeeded = true;

        // Page 0: a finished press records the chosen mode and returns 878.
        if (currentPage == 0) {
            int cp = 0;
            // pressPending[page] is set while a pressed item plays its confirm animation. pressedItem[page]
            // holds that item's index, or -1 when no item is pending.
            if (pressPending[cp]) {
                for (int i = 0; i < itemCounts[cp]; i++) {
                    if (i == pressedItem[cp]) {
                        cursorSprite.update(keyCode);
                        // The selection fires only after the cursor animation has finished, so the
                        // action waits for it. Resetting the animation, clearing pressPending and
                        // setting pressedItem to -1 keeps the same press from firing twice.
                        if (cursorSprite.isDone()) {
                            cursorSprite.setFrame(0);
                            pressPending[cp] = false;

                            // activeValueIndex records the item chosen on page 0. When active, page 0 holds
                            // only two captions (see loadStrings), so index 1 is moved to 2 to
                            // match the three-item layout. For example, active with the second
                            // item chosen gives activeValueIndex 2.
                            activeValueIndex = pressedItem[cp];
                            if (active) {
                                if (activeValueIndex == 1) {
                                    activeValueIndex = 2;
                                }
                            }

                            pressedItem[cp] = -1;
                            scoreLinesPending = true;
                            return 878;
                        }
                    }
                }
            }
            // Confirm on page 0 returns 877.
            if (confirmPressed) {
                confirmPressed = false;
                return 877;
            }
        }

        // Page 1 (screen 35): item 0 toggles the music and saves it, items 1 and 2 return 891, and
        // confirm returns 892.
        if (currentPage == 1) {
            if (pressPending[currentPage]) {
                for (int i = 0; i < itemCounts[currentPage]; i++) {
                    if (i == pressedItem[currentPage]) {
                        cursorSprite.update(keyCode);
                        if (cursorSprite.isDone()) {
                            cursorSprite.setFrame(0);
                            pressPending[currentPage] = false;
                            pressedItem[currentPage] = -1;
                            switch (i) {
                                case 0: {
                                    iconSprites[i].setFrame(5);

                                    // Turning music on plays a confirmation effect.
                                    musicPlaying = !musicPlaying;
                                    toggleVibrate(musicPlaying);

                                    if (musicPlaying) {
                                        System.out.println(" settings cmg.............");
                                        Device.playEffect(131077, 1);
                                    }

                                    saveSettings();
                                    break;
                                }
                                case 1: {
                                    return 891;
                                }
                                case 2: {
                                    return 891;
                                }
                            }
                        }
                    }
                }
            }
            if (confirmPressed) {
                confirmPressed = false;
                return 892;
            }
        }

        // Page 2 (screen 33): item 0 returns 879, and items 1 to 3 open a help text and return
        // 880, 882 or 881. Confirm returns 885 from the list, or goes back to the list from a help
        // text.
        if (currentPage == 2) {
            // Presses are ignored while a help text is shown.
            if (pressPending[currentPage] && !showingDetail) {
                for (int i = 0; i < itemCounts[currentPage]; i++) {
                    if (i == pressedItem[currentPage]) {
                        cursorSprite.update(keyCode);
                        if (cursorSprite.isDone()) {
                            cursorSprite.setFrame(0);
                            pressPending[currentPage] = false;
                            pressedItem[currentPage] = -1;
                            int choice = i;
                            // This uses the same remap as page 0. In active mode, slot 2 of pageItemLabels[2]
                            // holds text 113, which the full layout keeps at slot 3, so the choice
                            // is shifted to case 3.
                            if (active && choice == 2) {
                                choice = 3;
                            }
                            switch (choice) {
                                case 0: {
                                    return 879;
                                }
                                case 1: {
                                    layoutPending = true;
                                    showingDetail = softKeysPending = true;
                                    detailMode = 1;
                                    return 880;
                                }
                                case 2: {
                                    layoutPending = true;
                                    showingDetail = softKeysPending = true;
                                    detailMode = 2;
                                    return 882;
                                }
                                case 3: {
                                    layoutPending = true;
                                    showingDetail = softKeysPending = true;
                                    detailMode = 3;
                                    return 881;
                                }
                            }
                        }
                    }
                }
            }
            // Outside the detail view, confirm leaves the page. Inside it, confirm returns to the
            // list. Clearing itemDone and setting panelIndex to 1 restarts the item reveal from
            // the first item.
            if (confirmPressed) {
                confirmPressed = false;
                if (!showingDetail) {
                    return 885;
                }
                showingDetail = false;
                softKeysPending = true;
                currentPage = 2;
                for (int i = 0; i < itemCounts[currentPage]; i++) {
                    itemDone[currentPage][i] = false;
                }
                resetMenuItems();
                menuCursor = 0;
                panelIndex = 1;
            }
        }

        // Page 3 (screen 34): items 0 and 1 return 886 and 887, and confirm returns 889.
        if (currentPage == 3) {
            if (pressPending[currentPage]) {
                for (int i = 0; i < itemCounts[currentPage]; i++) {
                    if (i == pressedItem[currentPage]) {
                        cursorSprite.update(keyCode);
                        if (cursorSprite.isDone()) {
                            cursorSprite.setFrame(0);
                            pressPending[currentPage] = false;
                            pressedItem[currentPage] = -1;
                            switch (i) {
                                case 0: {
                                    return 886;
                                }
                                case 1: {
                                    return 887;
                                }
                            }
                        }
                    }
                }
            }
            if (confirmPressed) {
                confirmPressed = false;
                return 889;
            }
        }

        // animate the items of this page that have not been shown yet
        for (int i = 0; i < panelIndex; i++) {
            // The loop bound grows as items are revealed, so this runs until every item on the
            // page is marked. panelIndex is capped at itemCounts[currentPage]. For example, with 3
            // items it steps 1, 2, 3 and stops.
            if (!itemDone[currentPage][i]) {
                iconSprites[i].setFrame(5);
                itemDone[currentPage][i] = true;

                if (panelIndex < itemCounts[currentPage]) {
                    panelIndex++;
                }
            }
        }

        // Page 4 (screen 36): item 0 returns 893, item 1 toggles music, and item 3 opens the help
        // of the current mode unless firstRun is set. Items 2 and 4 return 895. Confirm only
        // closes an open help text.
        if (currentPage == 4) {
            if (pressPending[currentPage]) {
                for (int i = 0; i < itemCounts[currentPage]; i++) {
                    if (i == pressedItem[currentPage]) {
                        cursorSprite.update(keyCode);
                        if (cursorSprite.isDone()) {
                            cursorSprite.setFrame(0);
                            pressPending[currentPage] = false;
                            pressedItem[currentPage] = -1;
                            switch (i) {
                                case 0: {
                                    return 893;
                                }
                                case 1: {
                                    iconSprites[i].setFrame(5);
                                    musicPlaying = !musicPlaying;
                                    toggleVibrate(musicPlaying);
                                    if (musicPlaying) {
                                        System.out.println("cmg.............");
                                        Device.playEffect(131077, 1);
                                    }
                                    saveSettings();
                                    break;
                                }
                                // With firstRun set, item 2 returns 895 at once; without it, the
                                // later return gives 895 as well.
                                case 2: {
                                    if (firstRun) {
                                        return 895;
                                    }
                                    if (firstRun) {
                                        iconSprites[i].setFrame(5);
                                        sfxPlaying = !sfxPlaying;
                                        saveSettings();
                                        break;
                                    }
                                    return 895;
                                }
                                case 3: {
                                    if (firstRun) {
                                        return 895;
                                    }
                                    layoutPending = true;
                                    showingDetail = softKeysPending = true;
                                    // The detail view opened from page 4 depends on the last
                                    // page-0 choice stored in activeValueIndex, with the same active remap. A
                                    // activeValueIndex outside 0 to 2 leaves detailMode unchanged.
                                    if (active && activeValueIndex == 1) {
                                        activeValueIndex = 2;
                                    }
                                    switch (activeValueIndex) {
                                        case 0: {
                                            detailMode = 1;
                                            break;
                                        }
                                        case 1: {
                                            detailMode = 2;
                                            break;
                                        }
                                        case 2: {
                                            detailMode = 3;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 4: {
                                    return 895;
                                }
                            }
                        }
                    }
                }
            }
            // Confirm acts on page 4 only while a help text is open, restarting the reveal of its
            // items.
            if (confirmPressed && showingDetail) {
                confirmPressed = false;
                if (showingDetail) {
                    showingDetail = false;
                    softKeysPending = true;
                    currentPage = 4;
                    for (int i = 0; i < itemCounts[currentPage]; i++) {
                        itemDone[currentPage][i] = false;
                    }
                    resetMenuItems();
                    panelIndex = 1;
                }
            }

        }
        // -1 means no action this frame.
        return (-1);
    }

    /**
     * Clears the six flags for this round's power-ups; freezeBought and extraTimeBought are kept.
     */
    public static void clearUsedPowerUps() {
        bombBought = doubleScoreBought = fastDropBought = lightningBought = stoneBought = iceBought = false;
    }

    /**
     * Puts every item icon back to frame 0.
     */
    private static void resetMenuItems() {
        for (int i = 0; i < iconSprites.length; i++) {
            iconSprites[i].setFrame(0);
        }
    }

    /**
     * Loads the titles and item labels of all five pages. The counts must match itemCounts from
     * loadStage kind 0 step 3: page 0 has three or two labels by active, page 2 four or three, and
     * page 4 by firstRun.
     */
    private void loadStrings() {
        int page = 0;
        this.onLabel = Device.getText(8);
        this.offLabel = Device.getText(9);
        this.pageTitles[page] = Device.getText(57);
        this.pageTitles[page + 1] = Device.getText(25);
        this.pageTitles[page + 2] = Device.getText(34);
        this.pageTitles[page + 3] = Device.getText(35);
        this.pageTitles[page + 4] = Device.getText(40);
        int block = 0;
        // Without active, page 0 shows three modes; with active, mode 1's label is left out.
        if (!active) {
            this.pageItemLabels[page][block] = Device.getText(52);
            this.pageItemLabels[page][block + 1] = Device.getText(-2);
            this.pageItemLabels[page][block + 2] = Device.getText(53);
        } else {
            this.pageItemLabels[page][block] = Device.getText(52);
            this.pageItemLabels[page][block + 1] = Device.getText(53);
        }

        block = 1;
        this.pageItemLabels[page + 1][block - 1] = Device.getText(27);
        this.pageItemLabels[page + 1][block] = Device.getText(31);
        block = 2;
        this.pageItemLabels[page + 2][block - 2] = Device.getText(107);
        this.pageItemLabels[page + 2][block - 1] = Device.getText(110);
        // With active, text 113 moves from slot 3 to slot 2, which handleKey(int) remaps back.
        if (!active) {
            this.pageItemLabels[page + 2][block] = Device.getText(-2);
            this.pageItemLabels[page + 2][block + 1] = Device.getText(113);
        } else {
            this.pageItemLabels[page + 2][block] = Device.getText(113);
        }

        block = 3;
        this.pageItemLabels[page + 3][block - 3] = Device.getText(34);
        this.pageItemLabels[page + 3][block - 2] = Device.getText(39);
        block = 4;
        this.pageItemLabels[page + 4][block - 4] = Device.getText(24);
        this.pageItemLabels[page + 4][block - 3] = Device.getText(27);
        // With firstRun set, page 4 gets three labels, the third being text 7.
        if (firstRun) {
            this.pageItemLabels[page + 4][block - 2] = Device.getText(7);
        } else {
            if (firstRun) {
                this.pageItemLabels[page + 4][block - 2] = Device.getText(-2);
                this.pageItemLabels[page + 4][block - 1] = Device.getText(7);
            } else {
                this.pageItemLabels[page + 4][block - 2] = Device.getText(79);
                this.pageItemLabels[page + 4][block - 1] = Device.getText(7);
            }
        }
    }

    /**
     * Draws the title bar: left cap at px, frame 1 tiles across, and the right cap mirrored at px
     * from the right edge. Example: a 240 px screen with caps 40 and tile 10 and px 20: tiles from
     * 60 to 170, right cap at 180.
     */
    public static void drawTiledBar(Graphics g, int px, int py) {
        int i = 0;
        titleBarSprite.setFrame(i);
        titleBarSprite.draw(g, px, py);
        titleBarSprite.setFrame(1);
        int lw = px + titleBarSprite.getFrameWidth(i);
        while (true) {
            // Tiling stops half a left cap plus a right cap before the edge.
            int rw = (titleBarSprite.getFrameWidth(0) / 2 + titleBarSprite.getFrameWidth(2));
            if (lw >= screenWidth - rw) {
                break;
            }
            titleBarSprite.draw(g, lw, py);
            lw += titleBarSprite.getFrameWidth(1);
        }
        titleBarSprite.setFrame(2);
        // On screens 20, 30, 31 and 32 the right cap moves 1 px left and 1 px down.
        if (currentScreen == 32 || currentScreen == 20 || currentScreen == 30 || currentScreen == 31) {
            titleBarSprite.draw(g, screenWidth - px - titleBarSprite.getFrameWidth(2) - 1, py + 1);
        } else {
            titleBarSprite.draw(g, screenWidth - px - titleBarSprite.getFrameWidth(2), py);
        }
    }

    /**
     * Draws the help text for detailMode with its section headers, clipped to the view. It then
     * updates the scroll arrows and moves contentY while an arrow is held.
     */
    private void paintMenu(Graphics g) {
        DCFun.repaintNeeded = true;
        g.setColor(0x18810C);
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        paintHeader(g);
        drawTiledBar(g, titleBarX[currentPage], titleBarY[currentPage]);

        // The view starts four title lines below the title bar, less 25. With titleBarY -5 and 12
        // px lines that is 18. It ends three qSprite heights and 15 px above the bottom.
        if (layoutPending) {
            contentY = titleBarY[currentPage] + (titleFont.getHeight() << 2) - 25;
            viewTop = contentY;
            if (qSprite != null) {
                viewHeight = canvasHeight - contentY - qSprite.getHeight() * 3 - 15;
            } else {
                viewHeight = canvasHeight - contentY - 4 - 15;
            }
            clipY = contentY;
            clipHeight = viewHeight;
        }

        if (detailMode == 1) {
            titleFont.drawString(g, this.pageItemLabels[2][1], screenWidth / 2, this.pageTitleY[currentPage], Graphics.TOP | Graphics.HCENTER);
            modeZeroHelpHeaders.setFrame(0);
            int headerX = (canvasWidth - modeZeroHelpHeaders.getWidth()) / 2;
            int headerY = contentY;
            int textY = headerY + modeZeroHelpHeaders.getHeight();
            g.setClip(0, clipY, canvasWidth, clipHeight);
            // the sprite's last frame is not a section header
            int sections = modeZeroHelpHeaders.getFrameCount() - 1;
            // Each section draws its header and then its wrapped lines; the next header comes one
            // title line lower.
            for (int section = 0; section < sections; section++) {
                switch (section) {
                    case 0:
                        modeZeroHelpHeaders.draw(g, headerX, headerY);
                        for (int line = 0; line < modeZeroHelpFirst.length; line++) {
                            titleFont.drawString(g, modeZeroHelpFirst[line], 10, textY, Graphics.TOP);
                            textY += titleFont.getHeight();
                        }
                        break;

                    case 1:
                        modeZeroHelpHeaders.setFrame(1);
                        headerY = textY + titleFont.getHeight();
                        textY = headerY + modeZeroHelpHeaders.getHeight();
                        modeZeroHelpHeaders.draw(g, headerX, headerY);
                        for (int line = 0; line < modeZeroHelpSecond.length; line++) {
                            titleFont.drawString(g, modeZeroHelpSecond[line], 10, textY, Graphics.TOP);
                            textY += titleFont.getHeight();
                        }
                        break;
                }
            }
            // The bottom includes one blank title line after the last section.
            contentBottom = textY + titleFont.getHeight();

            if (layoutPending) {
                layoutPending = false;
                if (contentBottom <= viewTop + clipHeight) {
                }
            }
        } else if (detailMode == 2) {
            titleFont.drawString(g, this.pageItemLabels[2][2], screenWidth / 2, this.pageTitleY[currentPage], Graphics.TOP | Graphics.HCENTER);
            modeOneHelpHeaders.setFrame(0);
            modeOneHelpHeaders.setFrame(0);
            int headerX = (canvasWidth - modeOneHelpHeaders.getWidth()) / 2;
            int headerY = contentY;
            int textY = headerY + modeOneHelpHeaders.getHeight();
            g.setClip(0, clipY, canvasWidth, clipHeight);
            int sections = modeOneHelpHeaders.getFrameCount() - 1;
            for (int section = 0; section < sections; section++) {
                switch (section) {
                    case 0:
                        modeOneHelpHeaders.draw(g, headerX, headerY);
                        for (int line = 0; line < modeOneHelpFirst.length; line++) {
                            titleFont.drawString(g, modeOneHelpFirst[line], 10, textY, Graphics.TOP);
                            textY += titleFont.getHeight();
                        }
                        break;

                    case 1:
                        modeOneHelpHeaders.setFrame(1);
                        headerY = textY + titleFont.getHeight();
                        textY = headerY + modeOneHelpHeaders.getHeight();
                        modeOneHelpHeaders.draw(g, headerX, headerY);
                        for (int line = 0; line < modeOneHelpSecond.length; line++) {
                            titleFont.drawString(g, modeOneHelpSecond[line], 10, textY, Graphics.TOP);
                            textY += titleFont.getHeight();
                        }
                        break;
                }
            }
            // Help text 2 ends without the extra blank line.
            contentBottom = textY;
            if (layoutPending) {
                layoutPending = false;
                if (contentBottom <= viewTop + clipHeight) {
                }
            }
        } else if (detailMode == 3) {
            titleFont.drawString(g, this.pageItemLabels[2][2], screenWidth / 2, this.pageTitleY[currentPage], Graphics.TOP | Graphics.HCENTER);
            modeTwoHelpHeaders.setFrame(0);
            modeTwoHelpHeaders.setFrame(0);
            int headerX = (canvasWidth - modeTwoHelpHeaders.getWidth()) / 2;
            int headerY = contentY;
            int textY = headerY + modeTwoHelpHeaders.getHeight();
            g.setClip(0, clipY, canvasWidth, clipHeight);
            int sections = modeTwoHelpHeaders.getFrameCount() - 1;
            for (int section = 0; section < sections; section++) {
                switch (section) {
                    case 0:
                        modeTwoHelpHeaders.draw(g, headerX, headerY);
                        for (int line = 0; line < modeTwoHelpFirst.length; line++) {
                            titleFont.drawString(g, modeTwoHelpFirst[line], 10, textY, Graphics.TOP);
                            textY += titleFont.getHeight();
                        }
                        break;

                    case 1:
                        modeTwoHelpHeaders.setFrame(1);
                        headerY = textY + titleFont.getHeight();
                        textY = headerY + modeTwoHelpHeaders.getHeight();
                        modeTwoHelpHeaders.draw(g, headerX, headerY);
                        for (int line = 0; line < modeTwoHelpSecond.length; line++) {
                            titleFont.drawString(g, modeTwoHelpSecond[line], 10, textY, Graphics.TOP);
                            textY += titleFont.getHeight();
                        }
                        break;

                    case 2:
                        modeTwoHelpHeaders.setFrame(2);
                        headerY = textY + titleFont.getHeight();
                        textY = headerY + modeTwoHelpHeaders.getHeight();
                        modeTwoHelpHeaders.draw(g, headerX, headerY);
                        for (int line = 0; line < modeTwoHelpThird.length; line++) {
                            titleFont.drawString(g, modeTwoHelpThird[line], 10, textY, Graphics.TOP);
                            textY += titleFont.getHeight();
                        }
                        break;

                    case 3:
                        modeTwoHelpHeaders.setFrame(3);
                        headerY = textY + titleFont.getHeight();
                        textY = headerY + modeTwoHelpHeaders.getHeight();
                        modeTwoHelpHeaders.draw(g, headerX, headerY);
                        for (int line = 0; line < modeTwoHelpFourth.length; line++) {
                            titleFont.drawString(g, modeTwoHelpFourth[line], 10, textY, Graphics.TOP);
                            textY += titleFont.getHeight();
                        }
                        break;
                }
            }
            contentBottom = textY + titleFont.getHeight();
            if (layoutPending) {
                layoutPending = false;
            }
        }
        // The clip goes back to the full canvas before the arrows are drawn.
        g.setClip(0, 0, canvasWidth, canvasHeight);
        // Scrolling up is possible while the text starts above the view. Scrolling down is
        // possible while it ends more than one title line below the view.
        if (contentY < viewTop) {
            canScrollUp = true;
        } else {
            canScrollUp = false;
        }
        if (contentBottom > viewTop + clipHeight + titleFont.getHeight()) {
            canScrollDown = true;
        } else {
            canScrollDown = false;
        }
        arrowX = (canvasWidth - upArrow.getWidth()) / 2;
        upArrowY = viewTop - upArrow.getHeight();
        // The down arrow sits just under the view.
        downArrowY = viewTop + clipHeight + downArrow.getWidth() / 3;
        if (canScrollUp) {
            if (!upHighlighted) {
                upArrow.update(frameTime);
                upArrow.draw(g, arrowX + upArrow.getWidth() / 2, upArrowY + upArrow.getHeight() / 2);
            } else {
                upArrowHighlight.update(frameTime);
                upArrowHighlight.draw(g, arrowX + upArrow.getWidth() / 2, upArrowY + upArrow.getHeight() / 2);
            }
        }
        if (canScrollDown) {
            if (!downHighlighted) {
                downArrow.update(frameTime);
                downArrow.draw(g, arrowX + upArrow.getWidth() / 2, downArrowY + upArrow.getHeight() / 2);
            } else {
                downArrowHighlight.update(frameTime);
                downArrowHighlight.draw(g, arrowX + upArrow.getWidth() / 2, downArrowY + upArrow.getHeight() / 2);
            }
        }
        // the scroll step grows while an arrow stays highlighted
        int step;
        // While an arrow is held, the step is the menu font height for the first 200 ms, then
        // grows with the held time.
        if (upHighlighted) {
            scrollTimer += frameTime;
            if ((step = scrollTimer / 200) > 0) {
                scrollTimer -= step;
                scrollStep += step;
            } else {
                scrollStep = menuItemFont.getHeight();
            }
        } else if (downHighlighted) {
            scrollTimer += frameTime;
            if ((step = scrollTimer / 200) > 0) {
                scrollTimer -= step;
                scrollStep += step;
            } else {
                scrollStep = menuItemFont.getHeight();
            }
        }
        // Each frame moves the text by step + 40 px. The new bottom is measured at the next draw.
        if (upHighlighted) {
            if (contentY < viewTop) {
                contentY = contentY + scrollStep + 40;
            }

        }
        if (downHighlighted) {
            if (contentBottom > viewTop + clipHeight) {
                contentY = contentY - (scrollStep + 40);
            }
        }
        // The text never moves below its starting place.
        if (contentY > viewTop) {
            contentY = viewTop;
        }
    }

    /**
     * Draws the label buffer for icon i, centred on frame 1 of that icon. Active mode uses two
     * labels (modeZeroLevelText, modeTwoLevelText). Otherwise it uses three (modeZeroLevelText, modeOneLevelText, modeTwoLevelText). Other indices draw nothing.
     */
    private void drawMenuLabel(Graphics g, int i) {
        if (active) {
            switch (i) {
                case 0: {
                    bodyFont.drawBuffer(g, modeZeroLevelText,
                            pageItemPositions[currentPage][i][0] + iconSprites[i].getFrame(1).x + (iconSprites[i].getFrame(1).width / 2),
                            pageItemPositions[currentPage][i][1] + iconSprites[i].getFrame(1).y + bodyFont.getHeight() / 2,
                            0);

                    break;
                }
                case 1: {
                    bodyFont.drawBuffer(g, modeTwoLevelText,
                            pageItemPositions[currentPage][i][0] + iconSprites[i].getFrame(1).x + (iconSprites[i].getFrame(1).width / 2),
                            pageItemPositions[currentPage][i][1] + iconSprites[i].getFrame(1).y + bodyFont.getHeight() / 2,
                            0);

                    break;
                }
            }
            return;
        }
        switch (i) {
            case 0: {
                bodyFont.drawBuffer(g, modeZeroLevelText,
                        pageItemPositions[currentPage][i][0] + iconSprites[i].getFrame(1).x + (iconSprites[i].getFrame(1).width / 2),
                        pageItemPositions[currentPage][i][1] + iconSprites[i].getFrame(1).y + bodyFont.getHeight() / 2,
                        0);

                break;
            }
            case 1: {
                bodyFont.drawBuffer(g, modeOneLevelText,
                        pageItemPositions[currentPage][i][0] + iconSprites[i].getFrame(1).x + (iconSprites[i].getFrame(1).width / 2),
                        pageItemPositions[currentPage][i][1] + iconSprites[i].getFrame(1).y + bodyFont.getHeight() / 2,
                        0);

                break;
            }
            case 2: {
                bodyFont.drawBuffer(g, modeTwoLevelText,
                        pageItemPositions[currentPage][i][0] + iconSprites[i].getFrame(1).x + (iconSprites[i].getFrame(1).width / 2),
                        pageItemPositions[currentPage][i][1] + iconSprites[i].getFrame(1).y + bodyFont.getHeight() / 2,
                        0);

                break;
            }
        }
    }

    /**
     * Draws the footer bar 15 px above the bottom, the title banner above it and the table title
     * in the banner. On screen 30 it also places the title arrows. It sets footerY, which paint
     * reads.
     */
    public static void drawFooter(Graphics g) {
        int y1 = screenHeight - footerBar.getFrame(0).height - 15;
        footerY = y1;
        footerBar.setFrame(0);
        footerBar.draw(g, 0, footerY);
        footerBar.setFrame(1);
        // Tiles run to the screen edge, and the right cap is drawn over them.
        int lw = footerBar.getFrameWidth(0);
        while (lw < screenWidth) {
            footerBar.draw(g, lw, footerY);
            lw += footerBar.getFrameWidth(1);
        }
        footerBar.setFrame(2);
        footerBar.draw(g, screenWidth - footerBar.getFrameWidth(2), footerY);
        bannerOverlay.update(frameTime);
        scoreTitleBanner.draw(g, (screenWidth - scoreTitleBanner.getWidth()) / 2,
                footerY - scoreTitleBanner.getHeight() - 2);
        // Title arrows sit two arrow widths in from each edge, a third of the banner height plus 5
        // above the footer.
        if (currentScreen == 30) {
            leftArrowX = arrowLeft.getWidth() << 1;
            rightArrowX = screenWidth - (arrowRight.getWidth() << 1);
            arrowY = footerY - scoreTitleBanner.getHeight() / 3 - 5;
            arrowLeft.setPosition(leftArrowX, arrowY);
            arrowRight.setPosition(rightArrowX, arrowY);
        }
        // The title is drawn at the banner's top, centred.
        titleFont.drawString(g, scoreTableTitle, screenWidth / 2, footerY - scoreTitleBanner.getHeight() - 2, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Picks the image set by shownTableMode. Set 1 draws nothing while active. Values other than 0
     * to 2 draw nothing.
     */
    public static void drawItemImage(Graphics g, int idx, int x, int y) {
        switch (shownTableMode) {
            case 0: {
                modeZeroRowImages[idx].draw(g, x, y);
                break;
            }
            case 1: {
                if (!active) {
                    modeOneRowImages[idx].draw(g, x, y);
                }
                break;
            }
            case 2: {
                modeTwoRowImages[idx].draw(g, x, y);
            }
        }
    }

    /**
     * With fourRowTables, each list holds three names followed by text 71. Otherwise each holds
     * four names followed by text 71. Text 71 is always the last entry.
     */
    private static void initNames() {
        if (fourRowTables) {
            modeZeroNames = new String[] { //
                    "Alex", "Betty", "Jeff", Device.getText(71) };
            modeOneNames = new String[] { //
                    "Cindy", "Emma", "Jeff", Device.getText(71) };
            modeTwoNames = new String[] { //
                    "Ron", "Annie", "Jorge", Device.getText(71) };
        } else {
            modeZeroNames = new String[] { //
                    "Alex", "Betty", "Jeff", "Ron", Device.getText(71) };
            modeOneNames = new String[] { //
                    "Cindy", "Emma", "Jeff", "Betty", Device.getText(71) };
            modeTwoNames = new String[] { //
                    "Ron", "Annie", "Jorge", "Alex", Device.getText(71) };
        }
    }

    /**
     * Picks the name list by shownTableMode. i must be below the list length, which is 4 or 5
     * depending on fourRowTables.
     */
    public static void drawName(Graphics g, int i, int x, int y) {

        switch (shownTableMode) {
            case 0:
                font.drawString(g, modeZeroNames[i], x, y, 0);
                break;
            case 1:
                font.drawString(g, modeOneNames[i], x, y, 0);
                break;
            case 2:
                font.drawString(g, modeTwoNames[i], x, y, 0);
                break;
        }
    }

    /* Per-frame update of the given screen. Returns the screen to switch to,
       or a negative status code (-1 means stay). */
    public final int update(int screen, int delta) {
        // Repaints are requested every frame, except during a round that is not in its ending
        // phase.
        if (currentScreen != 20 || GameScene.phase == 5 && GameScene.endingSequence) {
            DCFun.repaintNeeded = true;
        }
        // A skipped frame does not advance any timer.
        if (skipFrame) {
            skipFrame = false;
            return 0;
        }
        // frameTime and halfFrameTime are shared with the static paint code.
        frameTime = delta;
        halfFrameTime = delta / 2;
        cycleElapsed += delta;
        hitCount += delta;
        if (screen == 32) {
            flashTimer += delta;
            // The timer is reset when it is 0 or less, exactly 300, or 600 or more. With 50 ms
            // frames it runs 50 to 250 and resets at 300.
            if ((flashTimer <= 0 || flashTimer >= 300) && (flashTimer <= 300 || flashTimer >= 600)) {
                flashTimer = 0;
            }
        }
        // On screen 30 the shown table follows the menu cursor.
        if (currentScreen == 30) {
            shownTableMode = menuScreen.cursor - 1;
        }
        /* After three minutes, reshuffle the score tables once a random 3-6 minute delay has passed. */
        if (cycleElapsed > 180000) {
            this.reshuffleMinutes = randomInRange(3, 6);
            this.reshuffleDelay = this.reshuffleMinutes * 1000 * 60;
            // A new delay is drawn every frame past 180000 ms, so a draw of 3 (180000 ms) fires at
            // once, while 4 or 5 wait until past 240000 or 300000 ms.
            if (cycleElapsed > this.reshuffleDelay) {
                cycleElapsed = 0;
                // The second table, built from modeOneRows, is only reshuffled while active is
                // false. The first and third tables are reshuffled regardless.
                if (!active) {
                    // The mode 1 table is reshuffled only while active is false.
                    int modeOneCount = 5;
                    if (fourRowTables) {
                        modeOneCount = 4;
                    }
                    // modeOneAnchor is read by position, while the skip test below compares
                    // entry.index. The two agree only if slot numbers match queue positions.
                    Item modeOneAnchor = (Item) modeOneRows.elementAt(modeOneCount - 1);
                    for (int index = 0; index < modeOneRows.size(); index++) {
                        Item entry;
                        // Null entries leave the previous rowScores value in place, so rowScores
                        // must be at least as long as the queue.
                        if ((entry = (Item) modeOneRows.elementAt(index)) != null) {
                            rowScores[index] = entry.score;
                        }
                    }
                    // maxRowScore is the largest current time in this queue; it is computed
                    // here before pickRandomEntries runs.
                    maxRowScore = rowScores[0];
                    for (int index = 0; index < modeOneRows.size(); index++) {
                        if (rowScores[index] > maxRowScore) {
                            maxRowScore = rowScores[index];
                        }
                    }
                    // The argument selects which table to draw for (0, 1 or 2, the
                    // mode). The call fills pickedSlots, pickedScores and pickedCount.
                    pickRandomEntries(1);
                    // For each pick, the row with that index, other than the player's, gets its
                    // new score, capped. Scanning stops before the last position.
                    for (int pick = 0; pick < pickedCount; pick++) {
                        for (int index = 0; index < modeOneRows.size() - 1; index++) {
                            Item entry;
                            if ((entry = (Item) modeOneRows.elementAt(index)) != null && entry.index != modeOneCount - 1 && entry.index == pickedSlots[pick]) {
                                entry.score = pickedScores[pick];
                                // New times are capped at the anchor's time plus modeOneLevel * 800.
                                // With modeOneLevel = 3, the cap is anchor + 2400.
                                if (entry.score > modeOneAnchor.score + modeOneLevel * 800) {
                                    entry.score = modeOneAnchor.score + modeOneLevel * 800;
                                }
                                // A tie with another row adds 20. Then every earlier row with the
                                // new score adds another 20.
                                for (int other = 0; other < modeOneRows.size() - 1; other++) {
                                    Item otherEntry;
                                    if ((otherEntry = (Item) modeOneRows.elementAt(other)) != entry && otherEntry.score == entry.score) {
                                        entry.score += 20;
                                        for (int back = other; back >= 0; back--) {
                                            Item earlier;
                                            if ((earlier = (Item) modeOneRows.elementAt(back)) != entry && earlier.score == entry.score) {
                                                entry.score += 20;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The table is ranked again and saved after the new scores.
                    rankModeOneRows();
                    this.saveModeOne();
                }
                // The first table, mode 0's, with the same anchor, cap, bump and layout steps as
                // the second. Its cap uses modeZeroLevel in place of modeOneLevel.
                int modeZeroCount = 5;
                if (fourRowTables) {
                    modeZeroCount = 4;
                }
                Item modeZeroAnchor = (Item) modeZeroRows.elementAt(modeZeroCount - 1);
                for (int index = 0; index < modeZeroRows.size(); index++) {
                    Item entry;
                    if ((entry = (Item) modeZeroRows.elementAt(index)) != null) {
                        rowScores[index] = entry.score;
                    }
                }
                maxRowScore = rowScores[0];
                for (int index = 0; index < modeZeroRows.size(); index++) {
                    if (rowScores[index] > maxRowScore) {
                        maxRowScore = rowScores[index];
                    }
                }
                pickRandomEntries(0);
                for (int pick = 0; pick < pickedCount; pick++) {
                    for (int index = 0; index < modeZeroRows.size() - 1; index++) {
                        Item entry;
                        if ((entry = (Item) modeZeroRows.elementAt(index)) != null && entry.index != modeZeroCount - 1 && entry.index == pickedSlots[pick]) {
                            entry.score = pickedScores[pick];
                            if (entry.score > modeZeroAnchor.score + modeZeroLevel * 800) {
                                entry.score = modeZeroAnchor.score + modeZeroLevel * 800;
                            }
                            for (int other = 0; other < modeZeroRows.size() - 1; other++) {
                                Item otherEntry;
                                if ((otherEntry = (Item) modeZeroRows.elementAt(other)) != entry && otherEntry.score == entry.score) {
                                    entry.score += 20;
                                    for (int back = other; back >= 0; back--) {
                                        Item earlier;
                                        if ((earlier = (Item) modeZeroRows.elementAt(back)) != entry && earlier.score == entry.score) {
                                            entry.score += 20;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                rankModeZeroRows();
                this.saveModeZero();
                // The third table, mode 2's, with the same procedure. Its cap uses modeTwoLevel.
                int modeTwoCount = 5;
                if (fourRowTables) {
                    modeTwoCount = 4;
                }
                Item modeTwoAnchor = (Item) modeTwoRows.elementAt(modeTwoCount - 1);
                for (int index = 0; index < modeTwoRows.size(); index++) {
                    Item entry;
                    if ((entry = (Item) modeTwoRows.elementAt(index)) != null) {
                        rowScores[index] = entry.score;
                    }
                }
                maxRowScore = rowScores[0];
                for (int index = 0; index < modeTwoRows.size(); index++) {
                    if (rowScores[index] > maxRowScore) {
                        maxRowScore = rowScores[index];
                    }
                }
                pickRandomEntries(2);
                for (int pick = 0; pick < pickedCount; pick++) {
                    for (int index = 0; index < modeTwoRows.size() - 1; index++) {
                        Item entry;
                        if ((entry = (Item) modeTwoRows.elementAt(index)) != null && entry.index != modeTwoCount - 1 && entry.index == pickedSlots[pick]) {
                            entry.score = pickedScores[pick];
                            if (entry.score > modeTwoAnchor.score + modeTwoLevel * 800) {
                                entry.score = modeTwoAnchor.score + modeTwoLevel * 800;
                            }
                            for (int other = 0; other < modeTwoRows.size() - 1; other++) {
                                Item otherEntry;
                                if ((otherEntry = (Item) modeTwoRows.elementAt(other)) != entry && otherEntry.score == entry.score) {
                                    entry.score += 20;
                                    for (int back = other; back >= 0; back--) {
                                        Item earlier;
                                        if ((earlier = (Item) modeTwoRows.elementAt(back)) != entry && earlier.score == entry.score) {
                                            entry.score += 20;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                rankModeTwoRows();
                this.saveModeTwo();
            }
        }
        // animTimer counts 62 ms frames in 8-bit fixed point and keeps the remainder. Example: a
        // 100 ms delta gives 25600, one frame, leaving 9728.
        if (currentMenu != null && currentMenu.getState() == 101) {
            animTimer += delta << 8;
            int frames;
            if ((frames = animTimer / 62 >> 8) > 0) {
                animTimer -= frames * 62 << 8;
            }
        }
        // A resume restarts the track on screens 20 and 32 and returns 12 while a round is still
        // playing.
        if (resumePending) {
            resumePending = false;
            if (screen == 20) {
                if (GameScene.endingSequence) {
                    updateScreenMusic(screen);
                }
                if (GameScene.isPlaying()) {
                    return 12;
                }
            } else if (screen == 32) {
                updateScreenMusic(screen);
            }
        }
        // Per-screen work; a case that returns ends the update there.
        switch (screen) {
            case 2:
            case 28:
            case 29:
                // idleTime accumulates only on screens 2, 3, 6, 28 and 29.
                idleTime += delta;
                break;
            case 3:
                idleTime += delta;
                break;
            case 6:
                idleTime += delta;
                break;
            case 12:
                // The intro plays until its animation finishes or splashSkipped is set. splashSkipped is
                // cleared on leaving, so a later visit plays the intro again.
                if (!splashSkipped && !splashSprite.isDone()) {
                    splashSprite.update(delta);
                    break;
                }
                splashSkipped = false;
                return -2;
            case 13:
                // The outro runs one extra update after it finishes, then returns -2 on the next
                // frame. localizedSplashDone is never cleared in this method.
                if (localizedSplashDone) {
                    return -2;
                }
                if (localizedSplash.isDone()) {
                    localizedSplashDone = true;
                }
                localizedSplash.update(delta);
                break;
            case 14:
            case 15:
            case 16:
            case 21:
            case 23:
                {
                    // Link screens: update the shown menu, open the focused one when it changed,
                    // and end with -3 once a link is opened or the pages are left.
                    DCFun.repaintNeeded = true;
                    int outcome = 0;
                    LinkScreen.elapsed += delta;
                    int status;
                    // With no links the screen ends with status 2.
                    if (LinkScreen.links.length == 0) {
                        status = 2;
                    } else {
                        Menu target = null;
                        // focusIndex -1 shows the fail menu and -2 the no-link menu; other values
                        // show that link's menu.
                        if (LinkScreen.focusIndex >= 0) {
                            target = LinkScreen.linkMenus[LinkScreen.focusIndex];
                        } else if (LinkScreen.focusIndex == -1) {
                            target = LinkScreen.failMenu;
                        } else if (LinkScreen.focusIndex == -2) {
                            target = LinkScreen.noLinkMenu;
                        }
                        if (LinkScreen.activeMenu != null && LinkScreen.activeMenu == target) {
                            int[] selection;
                            if ((selection = LinkScreen.activeMenu.update(delta)) != null) {
                                // From the no-link menu, any selection returns to the last link.
                                // From the fail menu it ends with outcome 2.
                                if (LinkScreen.shownIndex < 0) {
                                    if (LinkScreen.shownIndex == -2) {
                                        LinkScreen.focusIndex = LinkScreen.returnIndex;
                                    } else {
                                        outcome = 2;
                                    }
                                } else if (selection[1] == LinkScreen.confirmCommand) {
                                    if ((LinkScreen.currentLink = LinkScreen.links[LinkScreen.shownIndex]).equals("nolink")) {
                                        LinkScreen.returnIndex = LinkScreen.shownIndex;
                                        LinkScreen.focusIndex = -2;
                                    } else if (DCFun.openUrl(LinkScreen.currentLink)) {
                                        outcome = 1;
                                    } else {
                                        LinkScreen.focusIndex = -1;
                                    }
                                } else {
                                    outcome = 2;
                                }
                            }
                        } else {
                            // A changed focus opens that menu, which takes effect on the next
                            // frame.
                            LinkScreen.shownIndex = LinkScreen.focusIndex;
                            LinkScreen.activeMenu = target;
                            target.open();
                        }
                        // Leaving drops all link pages and soft keys.
                        if (outcome != 0) {
                            LinkScreen.shownIndex = 0;
                            LinkScreen.focusIndex = 0;
                            Device.clearSoftKeys();
                            LinkScreen.activeMenu = null;
                            LinkScreen.linkMenus = null;
                            LinkScreen.failMenu = null;
                            LinkScreen.noLinkMenu = null;
                            LinkScreen.titles = null;
                            LinkScreen.descriptions = null;
                        }
                        status = outcome;
                    }
                    // Status 1 means a URL was opened, which later keeps the music running.
                    if (status != 0) {
                        urlOpened = status == 1;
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
                    // A non-zero tick ends the gate; screen 19 ends with -3 and the others with
                    // -2.
                    if ((status = cursor.tick(delta)) != 0) {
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
                    // Round screen: after a round ends, the score is recorded for the current
                    // mode, the table ranked and saved, and a rank bonus added when the stage
                    // beats the new rank.
                    int result = gameScene.update(delta);
                    // The game scene asks for re-entry by setting GameScene.countdownWarning; this method
                    // only reads that flag and does not clear it.
                    if (GameScene.countdownWarning) {
                        updateScreenMusic(20);
                    }
                    if (gameFinished) {
                        gameFinished = false;
                        // While active, mode 1 counts as mode 2.
                        if (active && activeValueIndex == 1) {
                            activeValueIndex = 2;
                        }
                        if (activeValueIndex == 0) {
                            if (bestScore < GameScene.score) {
                                GameScene.newRecordBlink = true;
                                bestScore = GameScene.score;
                                System.out.println("highest score....");
                            }
                            // The table is saved once before ranking, with the player's row
                            // holding the best score, and once after.
                            saveModeZero();
                            rankModeZeroRows();
                            saveModeZero();
                            // The bonus is 110 / modeZeroRanks[1] + 15, plus 150 when that value is
                            // 1. At 1 this gives 110 + 15 + 150 = 275; at 5 it gives 22 + 15 = 37.
                            // A value of 0 would throw on the division.
                            if (BlockGameScreen.stage > modeZeroRanks[1]) {
                                GameScene.newRecordBlink = true;
                                if (modeZeroRanks[1] == 1) {
                                    modeZeroRankBonus = 110 / modeZeroRanks[1] + 15 + 150;
                                    coinTotal += modeZeroRankBonus;
                                } else {
                                    modeZeroRankBonus = 110 / modeZeroRanks[1] + 15;
                                    coinTotal += modeZeroRankBonus;
                                }
                            }
                        } else if (activeValueIndex == 1) {
                            // Mode 1 results are recorded only while active is false.
                            if (!active) {
                                if (bestScore1 < GameScene.score) {
                                    GameScene.newRecordBlink = true;
                                    bestScore1 = GameScene.score;
                                }
                                saveModeOne();
                                rankModeOneRows();
                                saveModeOne();
                                if (BlockGameScreen.stage > modeOneRanks[1]) {
                                    GameScene.newRecordBlink = true;
                                    if (modeOneRanks[1] == 1) {
                                        modeOneRankBonus = 110 / modeOneRanks[1] + 19 + 150;
                                        coinTotal += modeOneRankBonus;
                                    } else {
                                        modeOneRankBonus = 110 / modeOneRanks[1] + 19;
                                        coinTotal += modeOneRankBonus;
                                    }
                                }
                            }
                        } else if (activeValueIndex == 2) {
                            if (bestScore2 < GameScene.score) {
                                GameScene.newRecordBlink = true;
                                bestScore2 = GameScene.score;
                            }
                            saveModeTwo();
                            rankModeTwoRows();
                            saveModeTwo();
                            // Mode 2 uses the same formula with base 33; at modeTwoRanks[1] = 1 it
                            // gives 110 + 33 + 150 = 293.
                            if (BlockGameScreen.stage > modeTwoRanks[1]) {
                                GameScene.newRecordBlink = true;
                                if (modeTwoRanks[1] == 1) {
                                    modeTwoRankBonus = 110 / modeTwoRanks[1] + 33 + 150;
                                    coinTotal += modeTwoRankBonus;
                                } else {
                                    modeTwoRankBonus = 110 / modeTwoRanks[1] + 33;
                                    coinTotal += modeTwoRankBonus;
                                }
                            }
                        }
                    }
                    // Game result 1 goes to screen 12, 3 to screen 14 after clearing the scene's
                    // finished flag, and 2 ends with -2.
                    if (result == 1) {
                        return 12;
                    }
                    if (result == 3) {
                        gameScene.finished = false;
                        return 14;
                    }
                    if (result == 2) {
                        return -2;
                    }
                    break;
                }
            case 30:
                {
                    int result = menuScreen.update(delta);
                    // The menu screen sets its soft keys once after open.
                    if (currentScreen == 30 && softKeysPending) {
                        softKeysPending = false;
                        Device.clearSoftKeys();
                        Device.setSoftKey(13, 0);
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
                    levelScreen.lastFrameDelta = delta;
                    // Long slot text scrolls one pixel per 200 ms step. Once past the content
                    // height less three font lines, it waits more than 20 ms of pause and then
                    // starts again from the top.
                    if (levelScreen.textScrolling) {
                        levelScreen.scrollTicks += delta;
                        int steps;
                        if ((steps = levelScreen.scrollTicks / 200) > 0) {
                            levelScreen.scrollTicks -= steps * 300;
                            int previousOffset = levelScreen.pageOffset;
                            levelScreen.pageOffset += steps;
                            int limit = levelScreen.contentHeight - font.getHeight() * 3;
                            if (levelScreen.pageOffset > limit) {
                                levelScreen.scrollPauseTicks += delta;
                                if (levelScreen.scrollPauseTicks > 20) {
                                    levelScreen.scrollPauseTicks = 0;
                                    levelScreen.pageOffset = 0;
                                    levelScreen.textScrolling = false;
                                } else {
                                    levelScreen.pageOffset = previousOffset;
                                }
                            }
                        }
                    }
                    // Holding any direction resets the text and the shop input.
                    if ((levelScreen.pressedMask & 2) != 0 || (levelScreen.pressedMask & 1) != 0 || (levelScreen.pressedMask & 4) != 0 || (levelScreen.pressedMask & 8) != 0) {
                        levelScreen.pageOffset = 0;
                        levelScreen.resetInput();
                    }
                    int action;
                    if (levelScreen.mode == 21) {
                        if (levelScreen.pendingKey != -1) {
                            levelScreen.resetInput();
                        }
                        // The shop's own animation plays once and then returns to frame 0.
                        if (levelScreen.animating) {
                            levelScreen.animation.update(delta);
                            if (levelScreen.animation.isDone()) {
                                levelScreen.animating = false;
                                levelScreen.animation.setFrame(0);
                            }
                        }
                        // Starting the round turns the enabled slots into power-up flags and
                        // returns screen 10.
                        if (levelScreen.isPressed) {
                            levelScreen.isPressed = false;
                            clearAllPowerUps();
                            // Index-to-flag mapping differs by mode. Index 4 sets freezeBought
                            // only in mode 2. Index 5 sets extraTimeBought in mode 1 and
                            // lightningBought in modes 0 and 2. Indexes above 5 set nothing.
                            for (int index = 0; index < levelScreen.slotSprites.length; index++) {
                                if (levelScreen.slotEnabled[index]) {
                                    if (activeValueIndex == 1) {
                                        switch (index) {
                                            case 0:
                                                bombBought = true;
                                                break;
                                            case 1:
                                                doubleScoreBought = true;
                                                break;
                                            case 2:
                                                fastDropBought = true;
                                                break;
                                            case 3:
                                                stoneBought = true;
                                                break;
                                            case 4:
                                                iceBought = true;
                                                break;
                                            case 5:
                                                extraTimeBought = true;
                                                break;
                                            default:
                                                break;
                                        }
                                    } else if (activeValueIndex == 0) {
                                        switch (index) {
                                            case 0:
                                                bombBought = true;
                                                break;
                                            case 1:
                                                doubleScoreBought = true;
                                                break;
                                            case 2:
                                                fastDropBought = true;
                                                break;
                                            case 3:
                                                stoneBought = true;
                                                break;
                                            case 4:
                                                iceBought = true;
                                                break;
                                            case 5:
                                                lightningBought = true;
                                                break;
                                            default:
                                                break;
                                        }
                                    } else if (activeValueIndex == 2) {
                                        switch (index) {
                                            case 0:
                                                bombBought = true;
                                                break;
                                            case 1:
                                                doubleScoreBought = true;
                                                break;
                                            case 2:
                                                fastDropBought = true;
                                                break;
                                            case 3:
                                                stoneBought = true;
                                                break;
                                            case 4:
                                                freezeBought = true;
                                                break;
                                            case 5:
                                                lightningBought = true;
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            }
                            Device.setSoftLabel(Device.getText(4));
                            action = 1221;
                        } else if (levelScreen.isDragging) {
                            levelScreen.isDragging = false;
                            int backAction;
                            if (levelScreen.isMuted) {
                                levelScreen.isMuted = false;
                                if (bonusPending) {
                                    bonusPending = false;
                                    backAction = 1431;
                                } else {
                                    backAction = -1;
                                }
                            } else {
                                // Leaving without pause resets progress and takes back this
                                // round's MenuScreen.bonusCoins. coinTotal is overwritten with the new
                                // total, and the method returns screen 11 (action 1331).
                                clearUsedPowerUps();
                                LevelScreen.shownCoins -= MenuScreen.bonusCoins;
                                LevelScreen.shownCoinsText = new StringBuffer().append("").append(LevelScreen.shownCoins).toString();
                                coinTotal = LevelScreen.shownCoins;
                                bonusRound = false;
                                MenuScreen.bonusCoins = 0;
                                backAction = 1331;
                            }
                            Device.setSoftLabel(Device.getText(4));
                            action = backAction;
                        } else {
                            action = -1;
                        }
                    } else {
                        action = -1;
                    }
                    // Only actions 1221 and 1331 become screens; every other value, 1431 included,
                    // ends with -1.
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
                    // Before the choice, all three boxes animate; afterwards only the chosen
                    // button, the arrow, then the confirm and divider animate.
                    if (!animating) {
                        for (int index = 0; index < this.itemSprites.length; index++) {
                            this.itemSprites[index].update(delta);
                        }
                    }
                    if (this.animating) {
                        for (int index = 0; index < this.buttons.length; index++) {
                            // Only the highlighted button animates; highlightIndex -1 animates
                            // none.
                            if (this.highlightIndex == index) {
                                this.buttons[index].update(delta);
                            }
                        }
                        this.leftArrow.update(delta);
                        if (this.fadingIn) {
                            this.confirmButton.update(delta);
                            // Opening plays once, then dividerSprite loops from the next frame.
                            if (this.confirmButton.isDone()) {
                                this.fadingIn = false;
                                this.dirty = true;
                            }
                        }
                        if (this.dirty) {
                            this.dividerSprite.update(delta);
                        }
                    }
                    // The reward is granted once: a random amount is added to coinTotal, its text
                    // and message are built, and the opening animation starts.
                    if (this.rewardPending) {
                        // The draw range is 0-3. If randomInRange can return 3, the default case
                        // keeps the previous rewardAmount, and that amount is still added to
                        // coinTotal.
                        switch (randomInRange(0, 3)) {
                            case 0:
                                this.rewardAmount = randomInRange(RewardTable.ranges[0][0], RewardTable.ranges[0][1]);
                                break;
                            case 1:
                                this.rewardAmount = randomInRange(RewardTable.ranges[1][0], RewardTable.ranges[1][1]);
                                break;
                            case 2:
                                this.rewardAmount = randomInRange(RewardTable.ranges[2][0], RewardTable.ranges[2][1]);
                                break;
                            default:
                                break;
                        }
                        coinTotal += this.rewardAmount;
                        this.scoreText = new StringBuffer().append("").append(this.rewardAmount).toString();
                        this.rewardMessageLines = Menu.wrapText(Device.getText(88), bodyFont, Device.getScreenWidth() - bodyFont.stringWidth("ss"));
                        rewardPending = false;
                        animating = true;
                    }
                    if (exitRequested) {
                        exitRequested = false;
                        // dayChanged is cleared on exit, so the reward screen can come up again
                        // later; the method returns screen 35.
                        dayChanged = false;
                        return 35;
                    }
                    break;
                }
            case 33:
                {
                    int key;
                    // Page screens: handleKey(int) runs the pages and its code picks the screen.
                    // On screen 33, 879 gives 28, 880 gives 29, 881 gives 30, 882 gives 31 and 885
                    // gives 34.
                    if ((key = handleKey(delta)) == 879) {
                        return 28;
                    }
                    if (key == 880) {
                        softKeysPending = true;
                        return 29;
                    }
                    if (key == 881) {
                        softKeysPending = true;
                        return 30;
                    }
                    if (key == 882) {
                        softKeysPending = true;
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
                    // Screen 34: 886 gives 25, 887 gives 26 and 889 gives 27.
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
                    // Screen 35: 890 gives 19, 891 starts a round on screen 20 and 892 gives 21.
                    if ((key = handleKey(delta)) == 890) {
                        return 19;
                    }
                    if (key == 891) {
                        // The round starts without the power-up screen, which sets the results'
                        // coin box from the coins.
                        LevelScreen.shownCoins = coinTotal;
                        LevelScreen.shownCoinsText = "" + coinTotal;
                        return 20;
                    }
                    if (key == 892) {
                        return 21;
                    }
                    break;
                }
            case 36:
                {
                    // Screen 36 requests soft keys every frame; 893 gives 15 and 895 gives 16.
                    int key = handleKey(delta);
                    softKeysPending = true;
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
        // The activeEffect panel closes once its timer runs out.
        if (gameRunning && overlayTimer > 0) {
            overlayTimer -= delta;
            if (overlayTimer <= 0) {
                if (gameRunning && this.activeEffect != null) {
                    this.activeEffect.close();
                    this.activeEffect = null;
                }
            }
        }
        return -1;
    }

    /** Draws the screen that belongs to the given state. */
    public final void paintState(int state, Graphics graphics) {
        Renderer gfx = Device.getRenderer();
        // The renderer draws through this frame's Graphics.
        gfx.bind(graphics);

        switch (state) {
            case 1:
            case 9:
            case 29:
                break;
            case 12:
                // Splash screens: white fill and the animation at the screen centre.
                gfx.setColor(0xFFFFFF);
                gfx.fillRect(0, 0, Device.getScreenWidth(), Device.getScreenHeight());
                this.splashSprite.drawAt(Device.getScreenWidth() >> 1, Device.getScreenHeight() >> 1);
                break;
            case 13:
                gfx.setColor(0xFFFFFF);
                gfx.fillRect(0, 0, Device.getScreenWidth(), Device.getScreenHeight());
                this.localizedSplash.drawAt(Device.getScreenWidth() >> 1, Device.getScreenHeight() >> 1);
                break;
            case 14:
            case 15:
            case 16:
            case 21:
            case 23:
                // Link screens: the fail or no-link menu when shown. Otherwise the link page,
                // shifted right when several links allow paging.
                gfx.setColor(0x18810C);
                gfx.fillRect(0, 0, canvasWidth, canvasHeight);
                if (LinkScreen.shownIndex < 0) {
                    if (LinkScreen.shownIndex == -1) LinkScreen.failMenu.paint(graphics, 0, 0);
                    if (LinkScreen.shownIndex == -2) LinkScreen.noLinkMenu.paint(graphics, 0, 0);
                } else if (LinkScreen.activeMenu != null) {
                    int posX = 0;
                    if (LinkScreen.links.length > 1) posX = LinkScreen.nextArrow.getWidth() + 5;
                    LinkScreen.activeMenu.paint(graphics, posX, 0);
                    if ((LinkScreen.shownIndex > -1) && (LinkScreen.links.length > 1)) {
                        // The paging arrows move outward by 0 to 4 px, one step every 120 ms. At
                        // 360 ms elapsed they are 3 px out.
                        int tmp = (LinkScreen.elapsed / 120) % 5;
                        graphics.drawImage(LinkScreen.prevArrow, 5 - tmp, Device.getScreenHeight() / 2, Graphics.LEFT | Graphics.VCENTER);
                        graphics.drawImage(LinkScreen.nextArrow, Device.getScreenWidth() - 5 + tmp, Device.getScreenHeight() / 2, Graphics.RIGHT | Graphics.VCENTER);
                    }
                }
                break;
            case 17:
            case 18:
            case 19:
            case 22:
            case 28:
                // Gate screens draw the main background and then the gate's current screen.
                this.paintMain(graphics, state);
                if (this.cursor.enabled && this.cursor.currentScreen != null) {
                    this.cursor.currentScreen.paint(graphics, 0, 0);
                }
                break;
            case 20:
                this.gameScene.paint(graphics);
                break;
            case 24:
            case 25:
            case 26:
            case 27:
                // Screens 24 to 27 are cleared to black.
                gfx.setColor(0x000000);
                gfx.fillRect(0, 0, Device.getScreenWidth(), Device.getScreenHeight());
                break;
            case 30:
                // Score table screen: the menu, then the footer, then the table, so footerY is
                // ready.
                this.menuScreen.paint(graphics);
                drawFooter(graphics);
                paint(graphics);
                break;
            case 31: {

                int viewWidth = Device.getScreenWidth();

                Renderer screenBuffer = Device.getRenderer();

                // Shop screen: the background, the title bar, and either the shop title or the
                // intro lines when finished. The slot panel follows in mode 21.
                screenBuffer.reset();

                // When opened from pause, the shop shows soft keys 0 and 5 with text 23.
                if (levelScreen.isMuted) {
                    Device.clearSoftKeys();
                    Device.setSoftKey(0, 1);
                    Device.setSoftKey(5, 3);
                    Device.setSoftLabel(Device.getText(23));
                }


                paintAll(graphics);

                drawTiledBar(graphics, titleBarSprite.getWidth() / 2, levelScreen.panelY);
                if (!levelScreen.isFinished) {
                    titleFont.drawString(graphics, levelScreen.shopTitle, viewWidth / 2, titleBarSprite.getFrame(2).y + levelScreen.panelY + (titleBarSprite.getFrame(2).height - titleFont.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
                } else {

                    for (int i = 0; i < levelScreen.introLines.length; i++) {
                        titleFont.drawString(graphics, levelScreen.introLines[i], viewWidth / 2, titleBarSprite.getFrame(2).y + levelScreen.panelY + (titleBarSprite.getFrame(2).height - titleFont.getHeight()) / 2 + i * titleFont.getHeight(), Graphics.TOP | Graphics.HCENTER);

                    }
                }


                // all slots but at most one still locked
                int count = 0;
                for (int i = 0; i < levelScreen.slotSprites.length; i++) {
                    // Each slot is compared with its own threshold, so powerUpCosts needs at least
                    // as many entries as slotSprites.
                    if (LevelScreen.shownCoins < LevelScreen.powerUpCosts[i]) {
                        count++;
                    }
                }
                // The slot area is treated as ready only when every slot, or all but one, is still
                // below its unlock score. With 6 slots, 5 or 6 locked slots set mostSlotsLocked and 4 or
                // fewer clear it. This flag picks the highlight colour and which hint lines are
                // drawn further down.
                if (count >= levelScreen.slotSprites.length - 1) {
                    levelScreen.mostSlotsLocked = true;

                } else {
                    levelScreen.mostSlotsLocked = false;
                }


                // The slot panel and its score box are drawn only while mode is 21 and the
                // level is not finished.
                if (levelScreen.mode == 21 && !levelScreen.isFinished) {
                    drawScalable(levelScreen.marginX, levelScreen.hintY, levelScreen.rightEdge, levelScreen.bottomGap);
                    LevelScreen.coinBoxSprite.draw(graphics, levelScreen.coinBoxX, levelScreen.topY);

                    LevelScreen.timerSprite.update(levelScreen.lastFrameDelta);
                    LevelScreen.timerSprite.draw(graphics, levelScreen.coinBoxX, levelScreen.topY);

                    bodyFont.drawString(graphics, LevelScreen.shownCoinsText, levelScreen.coinBoxX + LevelScreen.coinBoxSprite.getFrame(0).x + (LevelScreen.coinBoxSprite.getFrame(0).width - bodyFont.stringWidth(LevelScreen.shownCoinsText)) / 2, levelScreen.topY + LevelScreen.coinBoxSprite.getFrame(0).y + (LevelScreen.coinBoxSprite.getFrame(0).height - bodyFont.getHeight()) / 2, Graphics.TOP);


                    // Text scrolling also advances by the paint delta.
                    levelScreen.scrollTicks += levelScreen.lastFrameDelta;
                    for (int slot = 0; slot < levelScreen.slotSprites.length; slot++) {
                        // Only the focused slot gets the description panel; every slot gets its
                        // sprite and labels below.
                        if (levelScreen.focusIndex == slot) {
                            // A focused slot that is still locked and not enabled records its
                            // position. The marker sprite is later drawn there while showLockedMarker is
                            // set. showLockedMarker is never cleared in this method.
                            if (LevelScreen.shownCoins < LevelScreen.powerUpCosts[slot] && !levelScreen.slotEnabled[slot]) {
                                levelScreen.showLockedMarker = true;
                                levelScreen.lockedMarkerX = levelScreen.slotPositions[slot][0];
                                levelScreen.lockedMarkerY = levelScreen.slotPositions[slot][1];

                            }

                            // Slot 5 gets its back sprite only once modeLevel passes 14. The
                            // same 15 boundary decides its colour, its line set and its banner
                            // below.
                            if (slot != 5 || (levelScreen.modeLevel > 14)) {
                                levelScreen.backSprite.update(levelScreen.lastFrameDelta);
                                levelScreen.backSprite.draw(graphics, levelScreen.slotPositions[slot][0], levelScreen.slotPositions[slot][1]);
                            }
                            // The panel gets a dark outline. The fill is red when most slots are
                            // locked, orange for a locked slot, and dark otherwise.
                            graphics.setColor(0x4D4A06);
                            graphics.drawRect(levelScreen.labelX - 1, levelScreen.contentTop - levelScreen.textHalfHeight - 1, levelScreen.textWidth + 2, levelScreen.contentHeight + 2);

                            graphics.setColor(0x4D4A06);
                            if (levelScreen.mostSlotsLocked) {
                                graphics.setColor(0xCE2C2C);
                            } else {

                                if (slot == 5) {
                                    if (levelScreen.modeLevel < 15) {
                                        graphics.setColor(0xE48D37);
                                    }
                                } else {
                                    if (LevelScreen.shownCoins < LevelScreen.powerUpCosts[slot] && !levelScreen.slotEnabled[slot]) {
                                        graphics.setColor(0xE48D37);
                                    }
                                }

                            }
                            graphics.fillRect(levelScreen.labelX, levelScreen.contentTop - levelScreen.textHalfHeight, levelScreen.textWidth, levelScreen.contentHeight);

                            int lineY = levelScreen.contentTop + 2;

                            boolean hasMore = false;
                            if (!levelScreen.mostSlotsLocked) {

                                // Hint lines are 5/6 of a font line apart. With 12 px fonts that
                                // is 6 + 4 = 10.
                                int lineGap = font.getHeight() / 2 + font.getHeight() / 3;

                                switch (slot) {
                                    case 0:
                                        if (LevelScreen.shownCoins >= LevelScreen.powerUpCosts[slot]) {
                                            // Hints show only for unlocked slots; hasMore marks
                                            // hints with more than one line.
                                            for (int j = 0; j < levelScreen.slot0Hints.length; j++) {
                                                bodyFont.drawString(graphics, levelScreen.slot0Hints[j], viewWidth / 2, lineY, Graphics.HCENTER);
                                                lineY += lineGap;
                                                if (j > 0) {
                                                    hasMore = true;
                                                }
                                            }
                                        }
                                        break;
                                    case 1:

                                        if (LevelScreen.shownCoins >= LevelScreen.powerUpCosts[slot]) {
                                            for (int j = 0; j < levelScreen.slot1Hints.length; j++) {
                                                bodyFont.drawString(graphics, levelScreen.slot1Hints[j], viewWidth / 2, lineY, Graphics.HCENTER);
                                                lineY += lineGap;
                                                if (j > 0) {
                                                    hasMore = true;
                                                }
                                            }
                                        }

                                        break;
                                    case 2:

                                        if (LevelScreen.shownCoins >= LevelScreen.powerUpCosts[slot]) {
                                            for (int j = 0; j < levelScreen.slot2Hints.length; j++) {
                                                bodyFont.drawString(graphics, levelScreen.slot2Hints[j], viewWidth / 2, lineY, Graphics.HCENTER);
                                                lineY += lineGap;
                                                if (j > 0) {
                                                    hasMore = true;
                                                }
                                            }
                                        }
                                        break;
                                    case 3:
                                        if (LevelScreen.shownCoins >= LevelScreen.powerUpCosts[slot]) {
                                            for (int j = 0; j < levelScreen.slot3Hints.length; j++) {
                                                bodyFont.drawString(graphics, levelScreen.slot3Hints[j], viewWidth / 2, lineY, Graphics.HCENTER);
                                                lineY += lineGap;
                                                if (j > 0) {
                                                    hasMore = true;
                                                }
                                            }
                                        }
                                        break;
                                    case 4:
                                        if (LevelScreen.shownCoins >= LevelScreen.powerUpCosts[slot]) {
                                            for (int j = 0; j < levelScreen.slot4Hints.length; j++) {
                                                bodyFont.drawString(graphics, levelScreen.slot4Hints[j], viewWidth / 2, lineY, Graphics.HCENTER);
                                                lineY += lineGap;
                                                if (j > 0) {
                                                    hasMore = true;
                                                }
                                            }
                                        }
                                        break;

                                    case 5:
                                        if (LevelScreen.shownCoins >= LevelScreen.powerUpCosts[slot]) {
                                            for (int j = 0; j < levelScreen.slot5Hints.length; j++) {
                                                bodyFont.drawString(graphics, levelScreen.slot5Hints[j], viewWidth / 2, lineY, Graphics.HCENTER);
                                                lineY += lineGap;
                                                if (j > 0) {
                                                    hasMore = true;
                                                }
                                            }
                                        }
                                        break;
                                }
                            }


                            int textY = lineY;

                            {
                                int textLength = levelScreen.slotDescriptions[slot].length();
                                int rectH = levelScreen.contentHeight;
                                // long texts get clipped and scrolled
                                if (!levelScreen.textScrolling) {
                                    // The length of the slot text in characters is compared with a
                                    // pixel height. Scrolling is switched on once that count
                                    // exceeds the content height plus three hint-font lines. Once
                                    // textScrolling is set it is not cleared here, so the offsets are
                                    // reset only on that first switch.
                                    if (textLength > rectH + (menuItemFont.getHeight() * 3)) {
                                        levelScreen.textScrolling = true;

                                        levelScreen.pageOffset = 0;
                                        levelScreen.scrollOffset = 0;
                                    }
                                }

                                // Scrolling text is clipped to the panel, one menu line lower when
                                // there are extra hints.
                                if (levelScreen.textScrolling) {
                                    if (hasMore) {
                                        graphics.setClip(levelScreen.labelX + 2, levelScreen.contentTop + 5 + menuItemFont.getHeight(), levelScreen.textWidth, levelScreen.contentHeight - bodyFont.getHeight() - menuItemFont.getHeight());
                                    } else {
                                        graphics.setClip(levelScreen.labelX + 2, levelScreen.contentTop + 5, levelScreen.textWidth, levelScreen.contentHeight - bodyFont.getHeight());
                                    }


                                } else {
                                    levelScreen.pageOffset = 0;
                                }

                                // Unlocked slots show their description lines, scrolled by
                                // pageOffset except on slot 5.
                                if (!levelScreen.mostSlotsLocked) {
                                    int lineGap = font.getHeight() / 2 + font.getHeight() / 3;
                                    switch (slot) {
                                        case 0:
                                            if (LevelScreen.shownCoins >= LevelScreen.powerUpCosts[slot]) {
                                                for (int j = 0; j < levelScreen.slot0Lines.length; j++) {
                                                    font.drawString(graphics, levelScreen.slot0Lines[j], viewWidth / 2, textY - levelScreen.pageOffset, Graphics.HCENTER);
                                                    textY += lineGap;
                                                }
                                            }
                                            break;
                                        case 1:

                                            if (LevelScreen.shownCoins >= LevelScreen.powerUpCosts[slot]) {
                                                for (int j = 0; j < levelScreen.slot1Lines.length; j++) {
                                                    font.drawString(graphics, levelScreen.slot1Lines[j], viewWidth / 2, textY - levelScreen.pageOffset, Graphics.HCENTER);
                                                    textY += lineGap;
                                                }
                                            }
                                            break;
                                        case 2:

                                            if (LevelScreen.shownCoins >= LevelScreen.powerUpCosts[slot]) {
                                                for (int j = 0; j < levelScreen.slot2Lines.length; j++) {
                                                    font.drawString(graphics, levelScreen.slot2Lines[j], viewWidth / 2, textY - levelScreen.pageOffset, Graphics.HCENTER);
                                                    textY += lineGap;
                                                }
                                            }
                                            break;
                                        case 3:

                                            if (LevelScreen.shownCoins >= LevelScreen.powerUpCosts[slot]) {
                                                for (int j = 0; j < levelScreen.slot3Lines.length; j++) {
                                                    font.drawString(graphics, levelScreen.slot3Lines[j], viewWidth / 2, textY - levelScreen.pageOffset, Graphics.HCENTER);
                                                    textY += lineGap;
                                                }
                                            }
                                            break;
                                        case 4:

                                            if (LevelScreen.shownCoins >= LevelScreen.powerUpCosts[slot]) {
                                                for (int j = 0; j < levelScreen.slot4Lines.length; j++) {
                                                    font.drawString(graphics, levelScreen.slot4Lines[j], viewWidth / 2, textY - levelScreen.pageOffset, Graphics.HCENTER);
                                                    textY += lineGap;
                                                }
                                            }
                                            break;
                                        case 5:
                                            if (LevelScreen.shownCoins >= LevelScreen.powerUpCosts[slot]) {
                                                for (int j = 0; j < levelScreen.slot5Lines.length; j++) {
                                                    font.drawString(graphics, levelScreen.slot5Lines[j], viewWidth / 2, textY, Graphics.HCENTER);
                                                    textY += lineGap;
                                                }
                                            }
                                            break;
                                    }
                                }
                                // Locked slots add a message one font line below: slot 5 under
                                // level 15 repeats its lines, and other locked slots show the cost
                                // warning.
                                if (!levelScreen.mostSlotsLocked) {

                                    if (slot == 5) {
                                        if (levelScreen.modeLevel < 15) {
                                            if (LevelScreen.shownCoins < LevelScreen.powerUpCosts[slot]) {
                                                textY = textY + font.getHeight();
                                                for (int j = 0; j < levelScreen.slot5Lines.length; j++) {
                                                    font.drawString(graphics, levelScreen.slot5Lines[j], viewWidth / 2, textY, Graphics.HCENTER);
                                                    textY += font.getHeight();
                                                }
                                            }
                                        } else {
                                            if (LevelScreen.shownCoins < LevelScreen.powerUpCosts[slot]) {
                                                textY = textY + font.getHeight();
                                                for (int j = 0; j < levelScreen.costTooHighLines.length; j++) {
                                                    font.drawString(graphics, levelScreen.costTooHighLines[j], viewWidth / 2, textY, Graphics.HCENTER);
                                                    textY += font.getHeight();
                                                }

                                            }
                                        }
                                    } else {
                                        if (LevelScreen.shownCoins < LevelScreen.powerUpCosts[slot]) {
                                            textY = textY + font.getHeight();
                                            for (int j = 0; j < levelScreen.costTooHighLines.length; j++) {
                                                font.drawString(graphics, levelScreen.costTooHighLines[j], viewWidth / 2, textY, Graphics.HCENTER);
                                                textY += font.getHeight();
                                            }
                                        }

                                    }

                                }


                                // When most slots are locked, the message is the not-enough-coins
                                // text, scrolled by pageOffset.
                                if (levelScreen.mostSlotsLocked) {
                                    if (slot == 5) {
                                        if (levelScreen.modeLevel < 15) {
                                            if (LevelScreen.shownCoins < LevelScreen.powerUpCosts[slot]) {
                                                textY = textY + font.getHeight();
                                                for (int j = 0; j < levelScreen.slot5Lines.length; j++) {
                                                    font.drawString(graphics, levelScreen.slot5Lines[j], viewWidth / 2, textY, Graphics.HCENTER);
                                                    textY += font.getHeight();
                                                }
                                            }
                                        } else {
                                            if (LevelScreen.shownCoins < LevelScreen.powerUpCosts[slot]) {
                                                textY = textY + font.getHeight();
                                                for (int j = 0; j < levelScreen.notEnoughCoinsLines.length; j++) {
                                                    font.drawString(graphics, levelScreen.notEnoughCoinsLines[j], viewWidth / 2, textY - levelScreen.pageOffset, Graphics.HCENTER);
                                                    textY += font.getHeight();
                                                }
                                            }
                                        }
                                    } else {
                                        if (LevelScreen.shownCoins < LevelScreen.powerUpCosts[slot]) {

                                            textY = textY + font.getHeight();
                                            for (int j = 0; j < levelScreen.notEnoughCoinsLines.length; j++) {

                                                font.drawString(graphics, levelScreen.notEnoughCoinsLines[j], viewWidth / 2, textY - levelScreen.pageOffset, Graphics.HCENTER);

                                                textY += font.getHeight();

                                            }
                                        }
                                    }
                                }


                            }
                        }
                        // The clip is restored before the slot sprite is drawn.
                        if (levelScreen.textScrolling) {
                            graphics.setClip(0, 0, Device.getScreenWidth(), Device.getScreenHeight());
                        }
                        // Every slot gets its sprite, its cost label and the arrows.
                        levelScreen.slotSprites[slot].draw(graphics, levelScreen.slotPositions[slot][0], levelScreen.slotPositions[slot][1]);

                        titleFont.drawString(graphics, levelScreen.costLabels[slot], levelScreen.slotLabelPositions[slot][0], levelScreen.slotLabelPositions[slot][1], Graphics.HCENTER);

                        arrowLeft.draw(graphics, levelScreen.slotArrowLeftX, levelScreen.slotArrowY);
                        arrowRight.draw(graphics, levelScreen.slotArrowRightX, levelScreen.slotArrowY);

                        // Slot 5 shows its locked banner below level 15.
                        if (slot == 5 && (levelScreen.modeLevel < 15)) {
                            levelScreen.lockedBannerSprite.draw(graphics, levelScreen.slotPositions[slot][0], levelScreen.slotPositions[slot][1]);
                        }
                        // The ok sprite marks a slot that is not enabled, either when selectedCount
                        // is 3 or while the area is ready.
                        if ((!levelScreen.slotEnabled[slot] && levelScreen.selectedCount == 3) || (levelScreen.mostSlotsLocked && !levelScreen.slotEnabled[slot])) {
                            levelScreen.okSprite.draw(graphics, levelScreen.slotPositions[slot][0], levelScreen.slotPositions[slot][1]);
                        }
                    }

                    // The marker stays at the last locked slot that was focused.
                    if (levelScreen.showLockedMarker) {


                        levelScreen.lockedMarkerSprite.draw(graphics, levelScreen.lockedMarkerX, levelScreen.lockedMarkerY);
                    }


                }


                break;
            }
            case 32: {
                // Reward screen: sky fill, bottom strip, boxes or opening animation, and the title
                // bar.
                graphics.setColor(0xAFE2F6);
                graphics.fillRect(0, 0, screenWidth, canvasHeight);


                // The check is on sharedSpriteU, but the drawing uses bottomStripLeft, bottomStripTile and
                // bottomStripRight, so those must be loaded whenever sharedSpriteU is set.
                if (ScreenManager.sharedSpriteU != null) {
                    ScreenManager.bottomStripLeft.update(frameTime);
                    ScreenManager.bottomStripLeft.draw(graphics, 0, canvasHeight - ScreenManager.bottomStripLeft.getHeight());
                    // The strip is tiled between its caps, each tile overlapping 1 px. Example:
                    // 240 px wide, 20 px caps and 32 px tiles give 7 tiles from x 20, 31 px apart.
                    int loop = ((screenWidth - ScreenManager.bottomStripLeft.getWidth() - bottomStripRight.getWidth()) / ScreenManager.bottomStripTile.getWidth()) + 1;
                    int k = ScreenManager.bottomStripLeft.getWidth();

                    for (int i = 0; i < loop; i++) {
                        ScreenManager.bottomStripTile.draw(graphics, k, canvasHeight - ScreenManager.bottomStripTile.getHeight());
                        k += ScreenManager.bottomStripTile.getWidth() - 1;
                    }
                    ScreenManager.bottomStripRight.update(frameTime);
                    ScreenManager.bottomStripRight.draw(graphics, screenWidth, canvasHeight - ScreenManager.bottomStripLeft.getHeight());
                }


                // Before the choice: the prompt three title lines above the boxes, the boxes, and
                // an arrow above the one under the cursor.
                if (!this.animating) {
                    titleFont.drawString(graphics, this.pickBoxPrompt, screenWidth / 2, this.gridPositions[0][1] - (titleFont.getHeight() * 3),
                            Graphics.HCENTER);
                    // The cases have no break, so they fall through. From boxCursor 0 all three
                    // arrow targets are refreshed, and from 2 only the last one. A value outside 0
                    // to 2 refreshes none and draws no arrow.
                    switch (this.boxCursor) {
                        case 0:
                            this.boxArrowX[0] = this.boxArrowBases[0][0] + this.itemSprites[0].getWidth() / 2;
                            this.boxArrowY[0] = this.boxArrowBases[0][1];

                        case 1:
                            this.boxArrowX[1] = this.boxArrowBases[1][0] + this.itemSprites[0].getWidth() / 2;
                            this.boxArrowY[1] = this.boxArrowBases[1][1];

                        case 2:
                            this.boxArrowX[2] = this.boxArrowBases[2][0] + this.itemSprites[0].getWidth() / 2;
                            this.boxArrowY[2] = this.boxArrowBases[2][1];
                    }


                    for (int i = 0; i < this.itemSprites.length; i++) {
                        if (this.highlightIndex != i) {
                            this.itemSprites[i].draw(graphics, this.gridPositions[i][0], this.gridPositions[i][1]);
                        }
                        if ((this.boxCursor >= 0) && (this.boxCursor <= 2)) {
                            ScreenManager.downArrow.draw(graphics, this.boxArrowX[this.boxCursor], this.boxArrowY[this.boxCursor] - ScreenManager.downArrow.getHeight());
                        }
                    }
                } else {
                    // After the choice, the other boxes stay and the chosen one is replaced by its
                    // opened button.
                    for (int i = 0; i < this.itemSprites.length; i++) {
                        if (this.highlightIndex != i) {
                            this.itemSprites[i].draw(graphics, this.gridPositions[i][0], this.gridPositions[i][1]);
                        }
                    }
                    for (int i = 0; i < this.buttons.length; i++) {
                        if (this.highlightIndex == i) {
                            this.buttons[i].draw(graphics, this.gridPositions[i][0], this.gridPositions[i][1]);

                            this.selectedRow += frameTime;
                            {


                                // On its first frame, the button launches its particles from
                                // random points across it toward the confirm button's centre.
                                if (!this.mirrored) {
                                    this.mirrored = true;
                                    int btnIndex = i;

                                    // particles fly from the pressed button to the confirm button
                                    for (int k = 0; k < this.rowHeight; k++) {

                                        int startX = randomInRange(this.gridPositions[btnIndex][0] + this.buttons[btnIndex].getFrame(0).x, this.gridPositions[btnIndex][0] + this.buttons[btnIndex].getFrame(0).x + this.buttons[btnIndex].getFrame(0).width);

                                        int targetX = this.confirmButtonX + this.confirmButton.getWidth() / 2 + this.confirmButton.getFrame(0).x + this.confirmButton.getFrame(0).width / 2;
                                        int targetY = this.confirmButtonY + this.confirmButton.getHeight() / 2 + this.confirmButton.getFrame(0).y + this.confirmButton.getFrame(0).height / 2;
                                        Blast blast = new Blast(startX, this.gridPositions[btnIndex][1], targetX, targetY, this.cancelButton);

                                        ScreenManager.particles.addElement(blast);

                                    }
                                }
                            }

                        }
                    }


                    {

                        // Particles move until none are left, then the confirm animation starts.
                        if (!this.fadingIn) {

                            for (int i = 0; i < ScreenManager.particles.size(); i++) {
                                Blast blast = null;
                                if ((blast = (Blast) ScreenManager.particles.elementAt(i)) != null) {
                                    blast.update(frameTime);
                                    blast.paint(graphics);

                                }
                            }
                            if (ScreenManager.particles.size() == 0) {
                                this.fadingIn = true;
                            }
                        }
                        if (this.fadingIn) {
                            this.confirmButton.draw(graphics, this.confirmButtonX + this.confirmButton.getWidth() / 2, this.confirmButtonY + this.confirmButton.getHeight() / 2);
                        }
                        // Once dirty, the summary shows the arrow, divider, message and the reward
                        // amount centred in its box.
                        if (this.dirty) {

                            this.leftArrow.draw(graphics, this.summaryX + this.leftArrow.getWidth() / 2, this.summaryY + this.leftArrow.getHeight() / 2 - ((this.leftArrow.getHeight() - this.dividerSprite.getHeight()) / 2));
                            this.dividerSprite.draw(graphics, this.dividerX + this.dividerSprite.getWidth() / 2, this.dividerY + this.dividerSprite.getHeight() / 2);
                            int textHeight = bodyFont.getHeight();
                            int posY = this.dividerY + this.dividerSprite.getHeight() + bodyFont.getHeight();
                            for (int i = 0; i < this.rewardMessageLines.length; i++) {
                                bodyFont.drawString(graphics, this.rewardMessageLines[i], screenWidth / 2, posY, Graphics.HCENTER);
                                posY += textHeight;
                            }


                            int cmHC = (screenWidth - this.progressSprite.getWidth()) / 2;
                            int cmVC = posY - textHeight - 10;
                            this.progressSprite.draw(graphics, cmHC, cmVC);


                            bodyFont.drawString(graphics, this.scoreText, cmHC + this.progressSprite.getFrame(0).x + (this.progressSprite.getFrame(0).width - bodyFont.stringWidth(
                                    this.scoreText)) / 2, cmVC + this.progressSprite.getFrame(0).y - 5, Graphics.TOP);

                        }
                    }


                }

                if (titleBarSprite != null) {
                    String name = this.rewardTitle;
                    drawTiledBar(graphics, titleBarSprite.getFrameWidth(0) / 2, 0);
                    titleBarSprite.setFrame(0);
                    titleFont.drawString(graphics, name, screenWidth / 2, titleBarSprite.getFrame(2).y + (titleBarSprite.getFrame(2).height - titleFont.getHeight()) / 2,
                            Graphics.TOP | Graphics.HCENTER);
                }


                // Soft keys are reset every frame: key 0 before the choice, key 1 after.
                Device.clearSoftKeys();

                if (!this.animating) Device.setSoftKey(0, 1);
                else Device.setSoftKey(1, 1);

                break;
            }
            case 33:
            case 34:
            case 35:
            case 36: {

                // Page screens: background, title bar, page title and the revealed rows, with
                // labels only for revealed items.
                paintAll(graphics);
                drawTiledBar(graphics, ScreenManager.titleBarX[ScreenManager.currentPage], ScreenManager.titleBarY[currentPage]);
                titleFont.drawString(graphics, this.pageTitles[currentPage], ScreenManager.screenWidth / 2, this.pageTitleY[ScreenManager.currentPage], Graphics.TOP | Graphics.HCENTER);
                for (int i = 0; i < this.panelIndex; i++) {
                    ScreenManager.iconSprites[i].draw(graphics, ScreenManager.pageItemPositions[ScreenManager.currentPage][i][0], ScreenManager.pageItemPositions[ScreenManager.currentPage][i][1]);
                    {
                        boolean flag = this.itemDone[ScreenManager.currentPage][i];
                        String str = this.pageItemLabels[ScreenManager.currentPage][i];
                        if (flag) {
                            // Page 0 shows the level number of each mode on its icon.
                            if (ScreenManager.currentPage == 0) {
                                if (!ScreenManager.active) {
                                    if ((i >= 0) && (i <= 2)) {
                                        this.drawMenuLabel(graphics, i);
                                    }
                                } else {
                                    if ((i >= 0) && (i <= 1)) {
                                        this.drawMenuLabel(graphics, i);
                                    }
                                }
                            }

                            // Pages 1 and 4 have a music row with an on or off label; other rows
                            // are centred.
                            if ((ScreenManager.currentPage == 1) || (ScreenManager.currentPage == 4)) {

                                if (ScreenManager.currentPage == 1) {
                                    if ((i < 0) || (i > 1)) {
                                        bodyFont.drawString(graphics, str, ScreenManager.screenWidth / 2, ScreenManager.pageItemPositions[ScreenManager.currentPage][i][1] + bodyFont.getHeight() / 2 + ScreenManager.iconSprites[i].getFrame(0).height, Graphics.HCENTER);
                                    } else if (i == 0) {
                                        // The item with a toggle (item 0 on page 1, item 1 on page
                                        // 4) is drawn left-aligned, one "S" width in from its
                                        // column. onLabel or offLabel is placed near the
                                        // right side of its frame 4, depending on musicPlaying.
                                        bodyFont.drawString(graphics, str,
                                                ScreenManager.pageItemPositions[ScreenManager.currentPage][i][0] + bodyFont.stringWidth("S"), ScreenManager.pageItemPositions[ScreenManager.currentPage][i][1] + bodyFont.getHeight() / 2 + ScreenManager.iconSprites[i].getFrame(0).height, Graphics.LEFT);
                                        if (ScreenManager.musicPlaying) {
                                            bodyFont.drawString(graphics, this.onLabel,
                                                    ScreenManager.pageItemPositions[ScreenManager.currentPage][i][0] + ScreenManager.iconSprites[i].getFrameWidth(4) - bodyFont.stringWidth("SSSS"),
                                                    ScreenManager.pageItemPositions[ScreenManager.currentPage][i][1] + bodyFont.getHeight() / 2 + ScreenManager.iconSprites[i].getFrame(0).height,
                                                    Graphics.HCENTER);
                                        } else {
                                            bodyFont.drawString(graphics, this.offLabel,
                                                    ScreenManager.pageItemPositions[ScreenManager.currentPage][i][0] + ScreenManager.iconSprites[i].getFrameWidth(4) - bodyFont.stringWidth("SSSS"),
                                                    ScreenManager.pageItemPositions[ScreenManager.currentPage][i][1] + bodyFont.getHeight() / 2 + ScreenManager.iconSprites[i].getFrame(0).height,
                                                    Graphics.HCENTER);

                                        }
                                    } else if (i == 1) {
                                        bodyFont.drawString(graphics, str, ScreenManager.screenWidth / 2, ScreenManager.pageItemPositions[ScreenManager.currentPage][i][1] + bodyFont.getHeight() / 2 + ScreenManager.iconSprites[i].getFrame(0).height, Graphics.HCENTER);
                                    }
                                } else if (ScreenManager.currentPage == 4) {
                                    if ((i < 1) || (i > 2)) {
                                        bodyFont.drawString(graphics, str, ScreenManager.screenWidth / 2, ScreenManager.pageItemPositions[ScreenManager.currentPage][i][1] + bodyFont.getHeight() / 2 + ScreenManager.iconSprites[i].getFrame(0).height, Graphics.HCENTER);
                                    } else if (i == 1) {
                                        bodyFont.drawString(graphics, str, ScreenManager.pageItemPositions[ScreenManager.currentPage][i][0] + bodyFont.stringWidth("S"), ScreenManager.pageItemPositions[ScreenManager.currentPage][i][1] + bodyFont.getHeight() / 2 + ScreenManager.iconSprites[i].getFrame(0).height, Graphics.LEFT);
                                        if (ScreenManager.musicPlaying) {
                                            bodyFont.drawString(graphics, this.onLabel, ScreenManager.pageItemPositions[ScreenManager.currentPage][i][0] + ScreenManager.iconSprites[i].getFrameWidth(4) - bodyFont.stringWidth("SSSS"), ScreenManager.pageItemPositions[ScreenManager.currentPage][i][1] + bodyFont.getHeight() / 2 + ScreenManager.iconSprites[i].getFrame(0).height, Graphics.HCENTER);
                                        } else {
                                            bodyFont.drawString(graphics, this.offLabel, ScreenManager.pageItemPositions[ScreenManager.currentPage][i][0] + ScreenManager.iconSprites[i].getFrameWidth(4) - bodyFont.stringWidth("SSSS"), ScreenManager.pageItemPositions[ScreenManager.currentPage][i][1] + bodyFont.getHeight() / 2 + ScreenManager.iconSprites[i].getFrame(0).height, Graphics.HCENTER);
                                        }
                                    } else if (i == 2) {
                                        bodyFont.drawString(graphics, str, ScreenManager.screenWidth / 2, ScreenManager.pageItemPositions[ScreenManager.currentPage][i][1] + bodyFont.getHeight() / 2 + ScreenManager.iconSprites[i].getFrame(0).height, Graphics.HCENTER);
                                    }
                                }

                            } else {

                                bodyFont.drawString(graphics, str, ScreenManager.screenWidth / 2, ScreenManager.pageItemPositions[ScreenManager.currentPage][i][1] + bodyFont.getHeight() / 2 + ScreenManager.iconSprites[i].getFrame(0).height, Graphics.HCENTER);
                            }

                        }
                    }
                    // The pressed item plays its cursor animation at its position.
                    if ((this.pressPending[ScreenManager.currentPage]) && (i == this.pressedItem[ScreenManager.currentPage])) {
                        this.cursorSprite.draw(graphics, this.animOffsetX, this.animOffsetY);
                    }
                }

                // The selection cursor is drawn on the menuCursor row.
                for (int i = 0; i < this.panelIndex; i++) {
                    if (i == this.menuCursor) {
                        this.cursorSprite.draw(graphics, ScreenManager.pageItemPositions[ScreenManager.currentPage][i][0], ScreenManager.pageItemPositions[ScreenManager.currentPage][i][1]);
                    }
                }

                // Screen 30 also draws the footer and table here.
                if (ScreenManager.currentScreen == 30) {
                    drawFooter(graphics);
                    paint(graphics);
                }
                // softKeysPending makes the soft keys get set once per request instead of on every
                // frame. It is cleared before the keys are set.
                if ((ScreenManager.currentScreen != 36) && (ScreenManager.softKeysPending)) {

                    ScreenManager.softKeysPending = false;
                    Device.clearSoftKeys();
                    if ((ScreenManager.currentScreen == 33) || (ScreenManager.currentScreen == 35) || (ScreenManager.currentScreen == 34)) {
                        if (!showingDetail) Device.setSoftKey(0, 1);
                    }
                    Device.setSoftKey(5, 3);

                }

                // Screen 36 sets soft key 5 in a help text, and otherwise key 0 with text 4.
                if ((ScreenManager.currentScreen == 36) && (ScreenManager.softKeysPending)) {

                    ScreenManager.softKeysPending = false;
                    if (showingDetail) {
                        Device.clearSoftKeys();
                        Device.setSoftKey(5, 3);

                    } else {
                        Device.clearSoftKeys();
                        Device.setSoftKey(0, 1);
                        Device.setSoftLabel(Device.getText(4));
                    }
                }


                // Screens 33 and 36 draw the help text over the page while it is shown.
                if ((state == 33) && (showingDetail)) paintMenu(graphics);
                if ((state == 36) && (showingDetail)) {
                    paintMenu(graphics);
                }
                break;
            }
            default:
                break;
        }
    }
}
