import java.io.EOFException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class GameController {
	private DCFun dcFun;

	private TextRenderer renderer;

	private ListRenderer listRenderer;

	private OptionsMenu optionsMenu;

	private GameSprite headerSprite;

	private GameSprite footerBarSprite;

	private boolean paused;

	private boolean redrawPending;

	private Listener currentListener;

	public static int currentScreen;

	private boolean exitRequested;

	/**
	 * A value of -1 means that no action is pending. Both the constructor and requestExit reset it
	 * to -1.
	 */
	private int pendingAction = -1;

	private boolean confirmShown;

	private boolean vibrationOn;

	private int keyHistoryIndex;

	/**
	 * A value of -1 means that no language has been chosen yet. Any other value is an index into
	 * Resources.getLanguages().
	 */
	private int menuState = -1;

	// Key codes of the digits 4, 7, 3, 3, 6
	private static final int[] KEY_SEQUENCE = {52, 55, 51, 51, 54};

	/**
	 * keyHistory works with keyHistoryIndex and is matched against KEY_SEQUENCE.
	 */
	private int[] keyHistory;

	private int selectedIndex;

	private Listener previousListener;

	private int itemCount;

	private boolean backEnabled;

	private boolean fromMenu = false;

	private Cursor cursor;

	private boolean needsRefresh;

	private boolean menuVisible;

	public static BitmapFont titleFont;

	private static BitmapFont smallFont;

	public static BitmapFont bodyFont;

	public static BitmapFont arrowSprite;

	public static BitmapFont font;

	private boolean scrolling;

	/**
	 * A value of -1 means that no item is highlighted.
	 */
	private int highlightedIndex = -1;

	private static int transitionFrame;

	private int scrollOffset;

	private int scrollRemainder;

	public static boolean fastMode;

	private int lastAction;

	public static int currentPage;

	private static int footerY;

	private static int buttonLeftX;

	private static int buttonRightX;

	private static int itemBaseY;

	private boolean keyLocked = false;

	private int idleFrames = 0;

	private Listener activeEffect;

	private int shakeFrames;

	private static GameSprite[] cornerSprites = new GameSprite[4];

	private GameSprite leftArrowSprite;

	private GameSprite rightArrowSprite;

	private GameSprite selectionSprite;

	private int listTop;

	private int listBottom;

	private int lastRowY;

	private int contentBottom;

	private int visibleRows;

	private String[] titleLines;

	private String[] bodyLines;

	private String[] footerLines;

	private String[] hintLines;

	private String[] creditLines;

	private String[] helpLines;

	private String[] optionLines;

	private String[] infoLines;

	private boolean showTitle;

	private boolean showFooter;

	private int textX;

	private int textY;

	private int textWidth;

	private static GameSprite backgroundTile;

	private static int musicTrack;

	private static int screenHeight;

	static int[] tabX;

	static int[] tabY;

	public static int[] tabWidths;

	public static GameSprite playerSprite;

	public static GameSprite cancelSprite;

	private int frameCounter = 0;

	private int overlayTimer;

	private boolean firstFrame = true;

	private int blinkTimer = 0;

	private int animationStep;

	private static boolean dialogOpen;

	private static GameSprite editSprite;

	private static GameSprite lockedIcon;

	private static GameSprite backButton;

	private static GameSprite exitSprite;

	private static GameSprite gemImage;

	private static GameSprite iconLarge;

	private static GameSprite starIcon;

	private static GameSprite coinIcon;

	private static GameSprite keyIcon;

	static boolean musicPlaying;

	private static boolean sfxPlaying;

	private GameSprite[] tabSprites = new GameSprite[3];

	private GameSprite[] tabSelectedSprites = new GameSprite[3];

	private GameSprite dividerSprite;

	private GameSprite cursorSprite;

	private int[][] gridPositions = new int[3][2];

	private int[][] gridSizes = new int[3][2];

	private GameSprite panelSprite;

	private GameSprite frameSprite;

	private boolean panelOpen;

	private GameSprite buttonSprite;

	private GameSprite highlightSprite;

	private GameSprite shadowSprite;

	private int cellX;

	private int cellY;

	private int cellWidth;

	private int cellHeight;

	private boolean fadingIn;

	private boolean dirty;

	private int iconWidth;

	private int iconHeight;

	private int progressWidth;

	private boolean animating;

	private static boolean chatEnabled;

	private static boolean chatOpen;

	private int lastHourSeen;

	public static boolean bonusPending;

	public static int score;

	private static int scoreTarget;

	public static int coins;

	public static int gems;

	public static int level;

	public static int stage;

	public static int lives;

	private static int combo;

	public static int timeBonus;

	public static int starCount;

	private static int keyCount;

	public static int jumpCount;

	public static int bestStreak;

	private static int frameTime;

	public static int totalPlays;

	private static Vector messageQueue;

	private static Vector effectQueue;

	private static Vector eventQueue;

	public static int bestDays;

	public static int bestScore;

	private static int slotIndex;

	public static int activeLevel;

	private static int requestCode;

	private static int clipWidth;

	private static int clipHeight;

	public static boolean levelUnlocked;

	public static boolean shopUnlocked;

	public static boolean tutorialDone;

	public static boolean hintsEnabled;

	public static boolean bonusActive;

	public static boolean rewardClaimed;

	public static boolean newRecord;

	public static boolean promoShown;

	private static boolean dayBonusFlag;

	private static boolean weeklyFlag;

	private static boolean monthlyFlag;

	private int textLineCount;

	private String[] wrappedLines;

	private String headerText;

	private static int[] cycleBuffer;

	private static int[] stageGravity;

	private static int[] stageJumps;

	static boolean classicLayout;

	private static GameSprite[] enemySprites;

	private static GameSprite[] itemSprites;

	private static GameSprite[] effectSprites;

	private static GameSprite bannerSprite;

	public static GameSprite logoSprite;

	private static int[] stageWidths;

	private static int[] stageHeights;

	private static int[] seedColors;

	private int randomSeed;

	private static Random random;

	private static int[] hintCounts;

	private static int[] hintLimits;

	private static int hintIndex;

	private static int[] arrowLeftBounds;

	private static int seedTime;

	private static int[] arrowRightBounds;

	private static String[] menuLabels;

	private static String[] errorTexts;

	private static String[] tipTexts;

	private static boolean dayChanged;

	private int currentDay;

	private static int[] rewardValues;

	private static int[] rewardTypes;

	private static int[] rewardDays;

	private String titleText;

	private static String[] helpLabels;

	private static StringBuffer logBuffer;

	private String labelTitle;

	private String footerLabel;

	private String headerLabel;

	private int scoreInt;

	private static boolean awaitingChoice;

	public static boolean composerEnabled;

	private StringBuffer textBuffer = new StringBuffer();

	private String creditText;

	private static boolean actionPending;

	private static String playerName;

	private static String bannerText;

	private static int seedColor;

	public static GameSprite scoreSprite;

	public static GameSprite digitSprite;

	private static GameSprite sharedSpriteQ;

	private static GameSprite popupSprite;

	private static boolean firstRun;

	private static boolean inputBlocked;

	private static GameSprite footerSprite;

	private static GameSprite footerRightSprite;

	private static int[] cornerX;

	private static int[] cornerY;

	private static GameSprite sharedSpriteU;

	private static GameSprite bonusSprite;

	private static GameSprite medalSprite;

	private static GameSprite trophySprite;

	private static Vector pendingEvents;

	private int scrollPosition;

	/**
	 * Rows are 20 pixels high unless this is changed later.
	 */
	private int rowHeight = 20;

	private boolean textWrapped;

	private String footerText;

	private String messageText;

	private int[] heroFrames = new int[3];

	private int[] heroDurations = new int[3];

	private int heroFrame = 0;

	private static boolean showHints;

	public static int selectedSlot;

	private static int[] pickedIds;

	private static int slotCount;

	private static GameSprite[] slotSprites;

	static GameSprite hintSprite;

	private String statusText;

	private int[] slotValues = new int[5];

	private boolean[] slotUsed = new boolean[5];

	/**
	 * slotCount is static and has already been set to 6 by the static initializer, so this array
	 * is 5 by 6.
	 */
	private boolean[][] slotFlags = new boolean[5][slotCount];

	private String[] slotNames = new String[5];

	/**
	 * This array is 5 by 6 for the same reason as slotFlags.
	 */
	private String[][] slotLabels = new String[5][slotCount];

	private static int[] indexOffsets;

	private static int[] panelHeights;

	private int[] slotOrder = new int[5];

	private int selectedItem;

	private static int[][][] slotPositions;

	private boolean selectionLocked;

	private GameSprite previewSprite;

	private String promptText;

	private String detailText;

	private GameSprite overlaySprite;

	private int menuIndex;

	private int panelIndex;

	private StringBuffer lineBuffer = new StringBuffer();

	private StringBuffer wordBuffer = new StringBuffer();

	private StringBuffer bufferH = new StringBuffer();

	public static boolean active;

	private int clipTop;

	private int fadeTarget;

	private int fadeLevel;

	private boolean soundEnabled = true;

	private boolean musicEnabled;

	/**
	 * A value of -1 means that no screen change is queued.
	 */
	private int pendingScreen = -1;

	private static int screenWidth;

	private static GameSprite arrowUpSprite;

	private static GameSprite arrowDownSprite;

	private static GameSprite scrollBarSprite;

	private static String footerText2;

	private static int messageIndex;

	private static int downArrowY;

	private static int upArrowY;

	private static int footerLabelToggle;

	static int activeLabelIndex;

	private static int templateTone;

	static int activeValueIndex;

	static int activeValueCount;

	private static Vector layoutItems;

	private static int[] itemX;

	private static int[] itemY;

	private static int[] itemWidths;

	public static int[] scrollBounds;

	private static int[] scrollLimits;

	public static int[] scrollSteps;

	private static Vector drawQueue;

	private static Vector removeQueue;

	private int layoutMode;

	private static int panelWidth;

	private static int panelHeight;

	public static GameSprite introIcon;

	private static GameSprite loadingSprite;

	static {
		// These return values are discarded. Only the later assignments keep the screen size.
		Resources.getScreenHeight();
		Resources.getScreenWidth();
		Resources.getScreenWidth();
		screenHeight = Resources.getScreenHeight();
		tabX = new int[4];
		tabY = new int[4];
		tabWidths = new int[4];
		editSprite = null;
		lockedIcon = null;
		backButton = null;
		exitSprite = null;
		gemImage = null;
		iconLarge = null;
		starIcon = null;
		coinIcon = null;
		keyIcon = null;
		musicPlaying = false;
		// These vectors are created and not stored.
		new Vector<>();
		new Vector<>();
		new Vector<>();
		bonusPending = false;
		messageQueue = new Vector<>();
		effectQueue = new Vector<>();
		eventQueue = new Vector<>();
		dayBonusFlag = false;
		weeklyFlag = false;
		monthlyFlag = false;
		classicLayout = true;
		hintCounts = new int[5];
		hintLimits = new int[5];
		arrowLeftBounds = new int[2];
		arrowRightBounds = new int[2];
		helpLabels = new String[20];
		logBuffer = new StringBuffer();
		cornerX = new int[4];
		cornerY = new int[4];
		pendingEvents = new Vector<>();
		showHints = true;
		// A value of -1 means that no slot is selected.
		selectedSlot = -1;
		pickedIds = new int[5];
		// slotCount must match the length of slotSprites on the next line. Both are 6.
		slotCount = 6;
		slotSprites = new GameSprite[6];
		indexOffsets = new int[5];
		panelHeights = new int[5];
		// This line must come after slotCount is assigned. Otherwise the second dimension would be
		// 0 and every slot position lookup would be out of bounds.
		slotPositions = new int[5][slotCount][2];
		active = true;
		screenWidth = Resources.getScreenWidth();
		arrowUpSprite = null;
		arrowDownSprite = null;
		scrollBarSprite = null;
		// This initial value must match case 0 of resetLayout.
		footerText2 = Resources.getText(72);
		activeLabelIndex = 0;
		layoutItems = new Vector<>();
		itemX = new int[5];
		itemY = new int[5];
		itemWidths = new int[5];
		scrollBounds = new int[2];
		scrollLimits = new int[2];
		scrollSteps = new int[2];
		drawQueue = new Vector<>();
		removeQueue = new Vector<>();
		// The panel starts at the full screen size.
		panelWidth = Resources.getScreenWidth();
		panelHeight = Resources.getScreenHeight();
	}

	public GameController(DCFun DCFun,
			 BitmapFont x1,
			 BitmapFont x2,
			 BitmapFont x3,
			 BitmapFont x4) {
		this.dcFun = DCFun;
		// random is static, so each new controller replaces the generator that earlier instances
		// used.
		random = new Random();
		this.renderer = new TextRenderer(x1, x2, x3);
		editSprite = new GameSprite(393290);
		bodyFont = x3;
		titleFont = x1;
		arrowSprite = x2;
		font = x4;
		listRenderer = new ListRenderer();
		optionsMenu = new OptionsMenu();

		// classicLayout is set to true in the static initializer, so the four-entry tables are
		// chosen unless the flag is changed before construction. Each set of tables is parallel by
		// index, and the last entry of the size tables is 0.
		if (classicLayout) {
			cycleBuffer = new int[]{393218, 393228, 393229, 393217};
			stageGravity = new int[]{-1, -1, 393229, 393217};
			stageJumps = new int[]{393223, 393220, 393224, 393217};
			stageWidths = new int[]{300, 450, 600, 0};
			stageHeights = new int[]{260, 480, 640, 0};
			seedColors = new int[]{400, 520, 740, 0};
		} else {
			cycleBuffer = new int[]{393218, 393228, 393229, 393223, 393217};
			stageGravity = new int[]{-1, -1, 393229, 393228, 393217};
			stageJumps = new int[]{393223, 393220, 393224, 393218, 393217};
			stageWidths = new int[]{300, 450, 600, 800, 0};
			stageHeights = new int[]{260, 480, 640, 800, 0};
			seedColors = new int[]{400, 520, 740, 800, 0};
		}

		initNames();

		this.backEnabled = Resources.getOption(5) != null;
		this.cursor = Resources.getCursor();
		// fromMenu is true only when the cursor is enabled.
		this.fromMenu = (cursor.enabled ? 4 : 2) == 4;
		this.needsRefresh = this.cursor.onKey(2);

		// The font built here is not stored. An IOException is ignored so that construction
		// continues.
		try {
			new BitmapFont(null,
					null,
					Font.getFont(32, 0, 8),
					0,
					-1);
		} catch (IOException ignored) {}

		// introIcon is static and is loaded only by the first instance. Because of that,
		// progressWidth is set only in that first instance. It is read from frame 1 before the
		// sprite is reset to frame 0.
		if (introIcon == null) {
			introIcon = new GameSprite(327707);
			progressWidth = introIcon.getFrame(1).width;
			introIcon.setFrame(0);
		}

		backgroundTile = new GameSprite(393260);

		// The shared font setup runs once per process and is keyed on sharedSpriteU still being
		// null.
		if (sharedSpriteU == null) initFonts();

		loadSharedImages();

		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);

		// Restore the stored daily bonus state; a missing or truncated record starts a fresh one
		RecordReader reader = Resources.openRecord("daybonus");

		if (reader != null) {
			try {
				// The first byte is read and discarded before the fields. Its value is not
				// checked.
				reader.readUnsignedByte();
				currentDay = reader.readInt();
				bestDays = reader.readInt();
				lastHourSeen = reader.readInt();
				dayBonusFlag = reader.readBoolean();
				weeklyFlag = reader.readBoolean();
				monthlyFlag = reader.readBoolean();

				// The stored day is kept when either the day of the month or the hour matches the
				// saved one. Only when both differ does the record roll over to today and the
				// current hour, with dayChanged set to true.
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
				// 8000 is the starting value for bestDays when there is no usable record.
				bestDays = 8000;
				lastHourSeen = hour;
				dayBonusFlag = true;
				weeklyFlag = true;
				monthlyFlag = true;
				dayChanged = true;
			}
		} else {
			currentDay = day;
			dayChanged = false;
			bestDays = 8000;
			lastHourSeen = hour;
			dayBonusFlag = true;
			weeklyFlag = true;
			monthlyFlag = true;
			dayChanged = true;
		}

		// This runs after the day bonus state is restored and before the "gamedata" record is
		// read. Because of that order, bestDays from "gamedata" wins.
		this.loadProgress();

		// When this record is readable, the bestDays it holds replaces the value just restored
		// from "daybonus".
		reader = Resources.openRecord("gamedata");

		if (reader != null) {
			try {
				reader.readUnsignedByte();
				bestDays = reader.readInt();
			} catch (EOFException ex) {
				Resources.saveRecord("gamedata", (RecordReader) null, 1);
			}
		}

		loadRecords();
		this.refreshUnlocks();

		// active starts true in the static initializer. This branch therefore runs only if it was
		// cleared before construction.
		if (!active) {
			this.prepareInactive();
		}

		this.pendingAction = -1;

		// When option 7 is present, the default language is preselected. With a single language,
		// index 0 is used. Otherwise menuState stays -1 until the settings record supplies a
		// value.
		if (Resources.getOption(7) != null) {
			this.menuState = Resources.getDefaultLanguage();
		} else if (Resources.getLanguages().length == 1) {
			this.menuState = 0;
		}

		RecordReader reader2 = Resources.openRecord("settings");

		if (reader2 != null) {
			try {
				// The first byte of the settings record is the language index. A value at or
				// beyond the number of languages falls back to 0, so setLanguage is never passed
				// an out-of-range index.
				this.menuState = reader2.readUnsignedByte();

				if (this.menuState < 0 || this.menuState >= Resources.getLanguages().length) {
					this.menuState = 0;
				}

				// The language is applied before the next byte is read. If the record ends after
				// the first byte, the language stays set, while the other setting and vibrationOn
				// keep their earlier values.
				this.dcFun.setLanguage(this.menuState);
				Resources.applySetting(reader2.readUnsignedByte());
				this.vibrationOn = reader2.readBoolean();
			} catch (EOFException ignored) {}
		}
	}

	/**
	 * Any pending action is dropped, so it cannot run after an exit is requested.
	 */
	public final void requestExit() {
		this.exitRequested = true;
		this.pendingAction = -1;
	}

	/**
	 * This chooses the footer text for a layout id. Id 1 changes the text only while the
	 * controller is inactive. Ids other than 0, 1 and 2 leave footerText2 unchanged.
	 */
	private static void resetLayout(int layoutId) {
		switch (layoutId) {
			case 1:
				if (!active) {
					footerText2 = Resources.getText(-2);
				}
				break;
			case 2:
				footerText2 = Resources.getText(73);
				break;
			case 0:
				footerText2 = Resources.getText(72);
				break;
		}
	}
}
