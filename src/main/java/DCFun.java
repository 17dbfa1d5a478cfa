import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. It owns the full-screen canvas whose thread runs the game loop, and the screen
 * table: which resource kind each screen loads, which Menu DCFun builds for it, where its -2 and
 * -3 lead, and which screens come first after start-up. Everything else about a screen is the
 * controller's (ScreenManager).
 */
public final class DCFun extends MIDlet {
    static DCFun instance;
    static View display;
    // Set by the controller when the screen must be painted again; the loop paints and clears it.
    static boolean repaintNeeded;
    // Set when screen 27 opens, as the controller restarts its timers (resetCounters): the loop
    // restarts its clock too, so no time from before counts in the next frame.
    boolean resetPending;

    // How a screen is driven. PLAIN: paintState, no Menu. LIST: a Menu of items, painted by
    // paintScreen. BOX: a message box (paintScreen draws the panel), the Menu holds its commands.
    // KEYS: paintState, with a Menu that holds only commands. PASS: the screen ends at once, as
    // with -2.
    private static final int PLAIN = 0, LIST = 1, BOX = 2, KEYS = 3, PASS = 4;
    // Targets that are not screens: the next start-up screen, and leaving the application.
    private static final int START = -5, QUIT = -4;

    // The screen table, indexed by screen id. KIND is the resource kind the screen loads (-1
    // none: what is loaded stays), END2 and END3 where -2 and -3 lead (-1 stays).
    private static final int[] TYPE = {
        LIST, LIST, BOX, BOX, LIST, LIST, BOX, PLAIN, PASS, PASS,       // 0-9
        PASS, PASS, PLAIN, PLAIN, PLAIN, PLAIN, PLAIN, PLAIN, PLAIN, PLAIN, // 10-19
        PLAIN, PLAIN, PLAIN, PLAIN, PASS, PASS, PASS, PASS, PLAIN, PLAIN, // 20-29
        PLAIN, KEYS, PLAIN, PLAIN, PLAIN, PLAIN, PLAIN };               // 30-36
    private static final int[] KIND = {
        0, 0, 0, 0, 0, 0, 0, -1, -1, -1,
        -1, -1, 4, 4, -1, -1, -1, 3, 3, 3,
        2, -1, 3, -1, -1, -1, -1, -1, -1, -1,
        6, 8, 9, 0, 0, 0, 0 };
    private static final int[] END2 = {
        -1, -1, -1, -1, -1, -1, -1, -1, 31, 0,
        20, 30, START, START, -1, -1, -1, START, START, -1,
        0, -1, 33, -1, 0, 33, 1, 0, -1, -1,
        -1, -1, -1, -1, -1, -1, -1 };
    private static final int[] END3 = {
        -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
        -1, -1, -1, -1, 30, 36, 0, -1, -1, QUIT,
        -1, 0, -1, 0, -1, -1, -1, -1, -1, -1,
        -1, -1, -1, -1, -1, -1, -1 };
    // The Menus DCFun builds, one entry per line: {command, row, text, target}. A row of 0 or
    // more is an item with that text id, chosen by the command of soft-key slot 0; row -1 is a
    // soft key, the third value being its slot. A target of -1 means "the target of the chosen
    // item". The rows of screens 4 and 5 are the languages (drawOptionList).
    private static final int[][][] MENUS = new int[37][][];
    static {
        MENUS[0] = new int[][] { {4, -1, 0, -1}, {6, -1, 1, 2}, {4, 2, 31, 30}, {4, 0, 43, 19}, {4, 6, 39, 1},
                {4, 7, 34, 33}, {4, 8, 79, 16} };
        MENUS[1] = new int[][] { {0, -1, 0, -1}, {5, -1, 1, 0}, {0, 0, 40, 36}, {0, 1, 10, 5}, {0, 2, 11, 3},
                {0, 3, 12, 6} };
        MENUS[2] = new int[][] { {2, -1, 0, 19}, {7, -1, 1, 0} };
        MENUS[3] = new int[][] { {2, -1, 0, 1}, {7, -1, 1, 1} };
        MENUS[4] = new int[][] { {38, -1, 0, START} };
        MENUS[5] = new int[][] { {24, -1, 0, 1}, {5, -1, 1, 1} };
        MENUS[6] = new int[][] { {2, -1, 0, 1}, {7, -1, 1, 1} };
        // The power-up screen shows its confirm and back keys itself only when opened muted.
        MENUS[31] = new int[][] { {0, -1, 1, -1}, {5, -1, 3, -1} };
    }
    // The start-up screens in order, each shown when isOptionEnabled gives true for its id.
    private static final int[] FIRST = {4, 17, 18, 12, 13, 32};
    private static final int[] FIRST_IF = {37, 38, 41, 39, 44, 48};

    // Length of one frame of the loop, in ms.
    private static final int FRAME = 40;

    ScreenManager manager;
    int screen = -1;
    private Menu menu;
    private int loadedKind = -1;
    // While a screen switch runs: the screen being opened, and the load steps done and to do.
    private boolean loading;
    private int opening;
    private int step, steps;

    protected void startApp() {
        if (instance == null) {
            instance = this;
            // The Display exists before anything asks for a repaint (Device.init adds commands).
            Display.getDisplay(this);
            display = new View();
            Device.init(this, display);
            TextFont titleFont = null, menuFont = null, bodyFont = null, font = null;
            // A TextFont that throws leaves it and every font after it null, and the controller is
            // built with those nulls.
            try {
                titleFont = new TextFont(null, null, Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM), 0, 0);
                menuFont = new TextFont(null, null, Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM), 0, 0);
                bodyFont = new TextFont(null, null, Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0, 0);
                font = new TextFont(null, null, Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0, 0);
            } catch (IOException e) {
            }
            manager = new ScreenManager(this, titleFont, menuFont, bodyFont, font);
            // -1 is not a start-up screen, so the scan starts at the first of them.
            show(firstAfter(-1));
            Display.getDisplay(this).setCurrent(display);
        }
        // Runs on every startApp, the first and each one after a pause; a loop that is still
        // flagged as running is kept.
        display.resume();
    }

    protected void pauseApp() {
        manager.applyVibration(false);
    }

    protected void destroyApp(boolean unconditional) {
        // The loop ends after the frame it is in.
        display.pause();
        notifyDestroyed();
    }

    public void setLanguage(int index) {
        Device.setLanguage(index);
    }

    /**
     * Asks for the screen to be painted again.
     */
    public static void refresh() {
        repaintNeeded = true;
    }

    /**
     * Opens url on the phone; false when the phone cannot.
     */
    public static boolean openUrl(String url) {
        try {
            instance.platformRequest(url);
            return true;
        } catch (ConnectionNotFoundException e) {
            return false;
        }
    }

    /**
     * One frame: a step of the screen switch under way, or else keys, the controller's update,
     * the Menu's choice, and the screen switch that follows from them.
     */
    void frame(int delta) {
        int[] key;
        if (loading) {
            // Keys pressed while a screen loads were meant for the screen before: they are dropped.
            while (display.nextKey() != null) {
            }
            load();
            return;
        }
        // Each key goes to the Menu first, then to the controller, in the order the keys were
        // posted.
        while ((key = display.nextKey()) != null) {
            if (menu != null) {
                menu.keyEvent(key[0], key[1]);
            }
            manager.handleKey(screen, key[0], key[1]);
        }
        // The controller's answer: a screen id, -1 to stay, -2 or -3 to end the screen through
        // END2 or END3, or START or QUIT.
        int next = manager.update(screen, delta);
        // Page 33 shows its help views itself (handleKey sets showingDetail); of its items only
        // Trial info leads on, to the gate's notice on screen 22.
        if (screen == 33 && next >= 28 && next <= 31) {
            next = next == 28 ? 22 : -1;
        }
        // A PASS screen that names no next screen ends at once, as with -2.
        if (next == -1 && TYPE[screen] == PASS) {
            next = -2;
        }
        // The table may give -1 here, which keeps the screen.
        if (next == -2) {
            next = END2[screen];
        } else if (next == -3) {
            next = END3[screen];
        }
        // The Menu is asked only when nothing else leads on, so on a frame that switches screens
        // its update is not run.
        if (next == -1 && menu != null) {
            int[] chosen = menu.update(delta);
            if (chosen != null) {
                // The controller sees the command before the target is looked up and before the
                // switch starts.
                manager.handleCommand(chosen[1]);
                next = target(chosen[0], chosen[1]);
            }
        }
        go(next);
    }

    /**
     * The target of the current Menu's choice: the item on row with command cmd, else the soft
     * key cmd.
     */
    private int target(int row, int cmd) {
        // Screen 0, row 2, command 4: the item {4, 2, 31, 30} gives 30.
        int[][] entries = MENUS[screen];
        for (int i = 0; i < entries.length; i++) {
            if (entries[i][0] == cmd && entries[i][1] == row) {
                return entries[i][3];
            }
        }
        // No item with that row and command: the soft key's own target. A soft key whose target is
        // -1 gives -1, which keeps the screen.
        for (int i = 0; i < entries.length; i++) {
            if (entries[i][0] == cmd && entries[i][1] == -1) {
                return entries[i][3];
            }
        }
        // A command that the table lacks keeps the screen.
        return -1;
    }

    private void go(int next) {
        // Any other negative value leaves the screen as it is.
        if (next == QUIT) {
            destroyApp(true);
        } else if (next == START) {
            show(firstAfter(screen));
        } else if (next >= 0) {
            show(next);
        }
    }

    /**
     * The start-up screen after s whose condition holds (the first one for any s not among
     * them), or else page 35, where the reward screen ends them too.
     */
    private int firstAfter(int s) {
        int i = 0;
        // i ends at FIRST.length when s is not a start-up screen.
        while (i < FIRST.length && FIRST[i] != s) {
            i++;
        }
        // The scan begins after s. From 17 it tries 18 (option 41), then 12 (39), 13 (44) and 32
        // (48).
        for (i = i < FIRST.length ? i + 1 : 0; i < FIRST.length; i++) {
            if (manager.isOptionEnabled(FIRST_IF[i])) {
                return FIRST[i];
            }
        }
        return 35;
    }

    /**
     * Starts the switch to screen s: the resource kind of the screen before is released, and
     * the loop loads that of s one step a frame (load), painting the loading view meanwhile.
     */
    private void show(int s) {
        loading = true;
        opening = s;
        step = 0;
        steps = 0;
        // steps stays 0 when s loads no kind, or the kind already loaded, so load opens s on the
        // next frame without loading anything.
        if (KIND[s] != -1 && KIND[s] != loadedKind) {
            if (loadedKind != -1) {
                // loadStage 8 builds the power-up screen, releaseResources 7 frees it.
                manager.releaseResources(loadedKind == 8 ? 7 : loadedKind);
            }
            loadedKind = KIND[s];
            steps = manager.getStepCount(loadedKind);
        }
    }

    /**
     * The next load step of the switch; after the last one the Menu of the new screen is built
     * and the controller opens it.
     */
    private void load() {
        // One step a frame, so the loading view is painted between steps.
        if (step < steps) {
            manager.loadStage(loadedKind, step++);
            return;
        }
        int s = opening;
        manager.handleAction(s, 1);
        // The commands of the screen before move to the dropped set; any that the new screen shows
        // again are reused.
        Device.clearSoftKeys();
        menu = buildMenu(s);
        if (menu != null) {
            menu.open();
        }
        // screen still holds the previous id here and becomes s just after, so the controller gets
        // both.
        manager.open(screen, s, menu);
        screen = s;
        loading = false;
        repaintNeeded = true;
    }

    /**
     * The Menu of screen s from the table, or null when s has none. The first item in the table
     * is highlighted.
     */
    private Menu buildMenu(int s) {
        int[][] entries = MENUS[s];
        if (entries == null) {
            return null;
        }
        Menu m = new Menu();
        // rows is one past the highest item row. On screen 0 the items sit on rows 2, 0, 6, 7 and
        // 8, which gives 9.
        int rows = 0;
        for (int i = 0; i < entries.length; i++) {
            if (entries[i][1] >= rows) {
                rows = entries[i][1] + 1;
            }
        }
        manager.drawOptionList(s, m, 1, rows, 0);
        ScreenManager.setupMenuFonts(3, m, 1);
        int first = -1;
        for (int i = 0; i < entries.length; i++) {
            int[] e = entries[i];
            if (e[1] == -1) {
                m.addCommand(e[0], e[2]);
            } else if (ScreenManager.isScreenAvailable(e[3])) {
                manager.drawItem(s, m, e[1], 0, manager.textFor(e[1], e[2], s), null, null, 0);
                // The first shown item in table order, not the lowest row: on screen 0 this is row
                // 2.
                if (first == -1) {
                    first = e[1];
                }
            }
        }
        if (first != -1) {
            m.select(first);
        }
        manager.layoutCentered(m);
        return m;
    }

    /**
     * The full-screen canvas: its thread runs the loop, and it queues keys and commands for it.
     */
    final class View extends Canvas implements Runnable, CommandListener {
        /**
         * volatile, since pause is called from another thread than the loop's.
         */
        private volatile boolean running;
        private final Vector keys = new Vector();

        View() {
            setFullScreenMode(true);
            setCommandListener(this);
        }

        void resume() {
            if (!running) {
                running = true;
                new Thread(this).start();
            }
        }

        void pause() {
            running = false;
        }

        public void run() {
            long last = System.currentTimeMillis();
            while (running) {
                long now = System.currentTimeMillis();
                // paint takes the same lock, so it never sees a screen half switched or updated.
                synchronized (DCFun.this) {
                    // The delta is the time since the previous frame began, its paint and sleep
                    // included.
                    frame((int) (now - last));
                }
                last = now;
                // After screen 27 opens, the time spent in that frame is not passed on to the next
                // one.
                if (resetPending) {
                    resetPending = false;
                    last = System.currentTimeMillis();
                }
                // Screen 20 is painted on every frame, the others only when asked or while
                // loading.
                if (repaintNeeded || loading || screen == 20) {
                    repaintNeeded = false;
                    repaint();
                    serviceRepaints();
                }
                // Each frame is 40 ms from its start: 15 ms of work leaves 25 ms of sleep. An
                // overrun still sleeps 1 ms, so other threads get to run.
                long wait = FRAME - (System.currentTimeMillis() - now);
                try {
                    Thread.sleep(wait > 1 ? wait : 1);
                } catch (InterruptedException e) {
                }
            }
        }

        protected void paint(Graphics g) {
            synchronized (DCFun.this) {
                Device.getRenderer().bind(g);
                // Before the first screen has opened, the canvas is filled black.
                if (screen == -1) {
                    g.setColor(0);
                    g.fillRect(0, 0, getWidth(), getHeight());
                } else if (loading) {
                    manager.paintInfo(g);
                } else if (TYPE[screen] == LIST || TYPE[screen] == BOX) {
                    manager.paintScreen(screen, g, menu);
                } else {
                    manager.paintState(screen, g);
                }
            }
        }

        protected void keyPressed(int keyCode) {
            // A full-screen canvas gets the soft keys as keys: each runs the command on its side.
            int id = Device.softKeyCommand(keyCode);
            // A command is posted with action 3. Keys are posted with 0 for pressed, 1 for
            // released and 2 for repeated.
            if (id != -1) {
                post(id, 3);
            } else {
                post(keyCode, 0);
            }
        }

        protected void keyReleased(int keyCode) {
            post(keyCode, 1);
        }

        protected void keyRepeated(int keyCode) {
            post(keyCode, 2);
        }

        public void commandAction(Command c, Displayable d) {
            int id = Device.commandId(c);
            if (id != -1) {
                post(id, 3);
            }
        }

        protected void hideNotify() {
            // Taken under the loop's lock, since the system calls these from its own thread,
            // possibly mid-frame.
            synchronized (DCFun.this) {
                manager.applyVibration(true);
            }
        }

        protected void showNotify() {
            synchronized (DCFun.this) {
                manager.requestExit();
            }
        }

        private void post(int key, int action) {
            // The event thread adds and the loop thread takes; the queue stays first in, first
            // out.
            synchronized (keys) {
                keys.addElement(new int[] { key, action });
            }
        }

        int[] nextKey() {
            synchronized (keys) {
                if (keys.isEmpty()) {
                    return null;
                }
                int[] key = (int[]) keys.elementAt(0);
                keys.removeElementAt(0);
                return key;
            }
        }
    }
}
