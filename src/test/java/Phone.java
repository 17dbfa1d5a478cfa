import java.io.InputStream;
import java.util.function.IntConsumer;

import javax.microedition.lcdui.*;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.MutableImage;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.ui.*;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Boots MicroEmulator's device without a window, so that MIDP classes work in tests, and runs the
 * game's MIDlet on it frame by frame. The suite's numbered settings reach the game as its JAD
 * gives them (surefire passes the pom's values as Setting-n properties).
 */
final class Phone {
    /**
     * UP to DOWN are the character codes of the digit keys '2', '4', '5', '6' and '8'. The soft
     * keys use MicroEmulator's negative codes.
     */
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = 50, LEFT = 52, FIRE = 53, RIGHT = 54, DOWN = 56;
    private static boolean booted;
    private static Graphics graphics;
    static DCFun midlet;
    // The round's cursor on the board that layBoard lays, as select moves it.
    private static int cursorRow, cursorCol;

    /**
     * Test classes that share a JVM share one device and one record store. A second boot returns
     * at once, so it cannot replace them.
     */
    static synchronized void boot() throws Exception {
        if (booted) {
            return;
        }
        // This context has no screen. The component drops listeners and repaint requests, and
        // getDisplayImage gives null.
        EmulatorContext ctx = new EmulatorContext() {
            final FontManager fonts = new J2SEFontManager();
            final InputMethod input = new J2SEInputMethod();
            final DeviceDisplay display = new J2SEDeviceDisplay(this);
            final DisplayComponent component = new DisplayComponent() {
                public void addDisplayRepaintListener(DisplayRepaintListener l) {}
                public void removeDisplayRepaintListener(DisplayRepaintListener l) {}
                public MutableImage getDisplayImage() { return null; }
                public void repaintRequest(int x, int y, int w, int h) {}
            };
            public DisplayComponent getDisplayComponent() { return component; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return display; }
            public FontManager getDeviceFontManager() { return fonts; }
            // Resources come from the test class path, through the loader of this context class.
            public InputStream getResourceAsStream(String name) { return getClass().getResourceAsStream(name); }
            // No URL is ever opened, and the game is told the request failed.
            public boolean platformRequest(String url) { return false; }
        };
        Common common = new Common(ctx) {
            public String getAppProperty(String key) {
                // Only Setting- keys reach the system properties. Every other JAD key reads as
                // null.
                return key.startsWith("Setting-") ? System.getProperty(key) : null;
            }
        };
        // Records live in memory, so each JVM starts with none. Tests seed them between boot and
        // start.
        common.setRecordStoreManager(new MemoryRecordStoreManager());
        MIDletBridge.setMicroEmulator(common);
        // Passing Quiet makes the device the one whose dispatcher drops paint events.
        DeviceFactory.setDevice(DeviceImpl.create(ctx, Phone.class.getClassLoader(),
                DeviceImpl.DEFAULT_LOCATION, Quiet.class));
        // This is set last, so if any step above throws, the next call boots again.
        booted = true;
    }

    /**
     * The device, with an event thread that takes no paint requests: the tests paint the canvas
     * themselves, and MicroEmulator's dispatcher can throw when a repaint comes in just as it
     * takes the last one off its queue.
     */
    public static final class Quiet extends J2SEDevice {
        public UIFactory getUIFactory() {
            final UIFactory ui = super.getUIFactory();
            return new UIFactory() {
                public EventDispatcher createEventDispatcher(Display display) {
                    EventDispatcher events = new EventDispatcher() {
                        public void put(Event e) {
                            // Only paint events are dropped. Key and other events still reach the
                            // dispatcher.
                            if (!(e instanceof PaintEvent)) {
                                super.put(e);
                            }
                        }
                    };
                    Thread thread = new Thread(events);
                    // A daemon thread, so the dispatcher's endless loop does not keep the JVM
                    // alive after the tests.
                    thread.setDaemon(true);
                    thread.start();
                    return events;
                }
                // The default factory builds every other UI. Only the dispatcher differs.
                public AlertUI createAlertUI(Alert a) { return ui.createAlertUI(a); }
                public CanvasUI createCanvasUI(Canvas c) { return ui.createCanvasUI(c); }
                public CommandUI createCommandUI(Command c) { return ui.createCommandUI(c); }
                public FormUI createFormUI(Form f) { return ui.createFormUI(f); }
                public ListUI createListUI(List l) { return ui.createListUI(l); }
                public TextBoxUI createTextBoxUI(TextBox t) { return ui.createTextBoxUI(t); }
            };
        }
    }

    /** Starts the game; its own loop thread is stopped, and the test runs the frames. */
    static DCFun start() throws Exception {
        boot();
        midlet = new DCFun();
        MIDletBridge.setCurrentMIDlet(midlet);
        midlet.startApp();
        // From here on, frames run only when the test calls frames.
        DCFun.display.pause();
        // Gives the game's loop thread time to see the pause before the test drives frames.
        Thread.sleep(200);
        // An off-screen image the size of the device screen. All paints go here, and nothing
        // shows.
        graphics = Image.createImage(Device.getScreenWidth(), Device.getScreenHeight()).getGraphics();
        return midlet;
    }

    /** Runs n frames of delta ms each, painting after each. */
    static void frames(int n, int delta) {
        for (int i = 0; i < n; i++) {
            midlet.frame(delta);
            // The paint follows each frame, so painting is exercised on the state the frame left.
            DCFun.display.paint(graphics);
        }
    }

    /** Presses and releases key, then runs frames until both are handled. */
    static void press(int key) {
        DCFun.display.keyPressed(key);
        DCFun.display.keyReleased(key);
        // At 40 ms a frame, both the press and the release are handled within 80 ms.
        frames(2, 40);
    }

    /** Passes the start-up notice of the launch-limited trial. */
    static void passGate() {
        waitFor(17, 50);
        frames(3, 40);
        // The right soft key dismisses the notice on screen 17.
        press(RIGHT_SOFT);
    }

    /** On screen 32: opens a box and leaves when the summary is up, for page 35. Returns the coins won. */
    static int drawReward() {
        int before = ScreenManager.coinTotal;
        press(FIRE);
        // Only the first fire opens the box. Later fires only move the summary along, so they add
        // nothing to won.
        int won = ScreenManager.coinTotal - before;
        // The summary takes a while to come up: fire until the screen switches.
        for (int i = 0; i < 50 && midlet.screen == 32; i++) {
            frames(10, 40);
            press(FIRE);
            frames(10, 40);
        }
        waitFor(35, 100);
        return won;
    }

    /** Runs the start-up screens as a player would until the root menu shows. */
    static void toRoot() {
        // The presses are spaced 10 or 20 frames apart so each screen can come in first. 600
        // frames cap the run at 24 s.
        for (int i = 0; i < 600 && midlet.screen != 0; i++) {
            int s = midlet.screen;
            if (s == 17) {
                press(RIGHT_SOFT);
            } else if (s == 32 && i % 10 == 0) {
                press(FIRE);
            } else if (s == 35 && i % 20 == 0) {
                press(LEFT_SOFT);
            }
            frames(1, 40);
        }
        // One frame is enough here, since the loop has either reached screen 0 or given up.
        waitFor(0, 1);
    }

    /** Writes a "daybonus" record as the game does, all three bonus flags set. */
    static void saveDayBonus(int day, int coins, int hour) {
        RecordStream w = RecordStream.create();
        // The leading byte comes first, the byte readers skip before the day.
        w.writeByte(0);
        w.writeInt(day);
        w.writeInt(coins);
        w.writeInt(hour);
        w.writeBoolean(true);
        w.writeBoolean(true);
        w.writeBoolean(true);
        Device.saveRecord("daybonus", w, 1);
    }

    /**
     * Plays the round on screen 20 until it ends, then screen 30: each key is held over a frame,
     * and a cell is picked about once a second, slower than the board's drop delay.
     */
    static void playRound() {
        // One loop pass is 7 frames of 40 ms, or 280 ms. Fire comes every fourth pass, so a pick
        // every 1120 ms.
        int[] keys = {FIRE, RIGHT, DOWN, RIGHT};
        for (int i = 0; i < 2000 && midlet.screen == 20; i++) {
            DCFun.display.keyPressed(keys[i % 4]);
            frames(1, 40);
            DCFun.display.keyReleased(keys[i % 4]);
            frames(6, 40);
        }
        waitFor(30, 200);
    }

    /**
     * Lays BlockGameScreen's board with blocks of kinds 0 to 2, no two alike side by side, where it
     * holds a block (specials stay), and the cursor in the middle, where a round starts it.
     */
    static void layBoard() {
        int[][] g = BlockGameScreen.blockGrid;
        for (int r = 0; r < g.length; r++) {
            for (int c = 0; c < g[r].length; c++) {
                // Cells of 4 and above are kept: the empty cell (4) and the specials. Kinds 0 to 3
                // are replaced.
                if (g[r][c] < 4) {
                    // Any two neighbours differ by 1 mod 3, so no two are alike. Row 0 reads
                    // 0,1,2,0…, and row 1 reads 1,2,0,1…
                    g[r][c] = (r + c) % 3;
                }
            }
        }
        // select counts from here, so this must match where the round puts its cursor. For
        // example, 9 columns give column 4.
        cursorRow = g.length / 2;
        cursorCol = g[0].length / 2;
    }

    /** Moves the round's cursor to (row, col) one cell a key, then selects the cell; key plays one key. */
    static void select(int row, int col, IntConsumer key) {
        // Each key is counted as exactly one cell. The fields keep the end position, so the next
        // select goes on from it.
        for (; cursorCol < col; cursorCol++) key.accept(RIGHT);
        for (; cursorCol > col; cursorCol--) key.accept(LEFT);
        for (; cursorRow < row; cursorRow++) key.accept(DOWN);
        for (; cursorRow > row; cursorRow--) key.accept(UP);
        key.accept(FIRE);
    }

    /** A score table read as loadModeZero and loadModeTwo read it: 6 ints, then 4 entries of 4. */
    static int[] readTable(String name) throws java.io.EOFException {
        RecordStream r = Device.openRecord(name);
        // The leading byte is skipped, as the game's loaders skip it.
        r.readUnsignedByte();
        // That is 22 ints. Entry i starts at 6 + 4i, and its score is at 6 + 4i + 3. A shorter
        // record throws EOFException.
        int[] t = new int[6 + 4 * 4];
        for (int i = 0; i < t.length; i++) {
            t[i] = r.readInt();
        }
        return t;
    }

    /** Runs frames until the game shows screen s; fails after max frames. */
    static void waitFor(int s, int max) {
        for (int i = 0; i < max && midlet.screen != s; i++) {
            frames(1, 40);
        }
        // The assertion comes after up to max frames of 40 ms, so a slow screen fails only once
        // the budget is spent.
        org.junit.Assert.assertEquals("screen", s, midlet.screen);
    }
}
