/*
 * Shows up to three message screens before the application proceeds, driven by settings 10, 11 and
 * 12. When setting 10 is null the gate is disabled and every entry point returns at once. A
 * non-zero launch limit makes the constructor count launches in a stored record and start on
 * screen 1 once the count passes the limit. tick builds the Menu screens lazily, opens the current
 * screen whenever it changes, and maps the screen's returned commands to a result, to opening
 * linkUrl, or to finishing. Finishing calls destroyApp. onKey switches screenIndex in response to
 * events 2 and 4.
 */
import javax.microedition.lcdui.Image;

public final class StartupGate implements Runnable {
    Menu currentScreen;
    private Menu[] screens;
    private String linkUrl;
    int screenIndex;
    int pendingResult;
    int timeoutMs;
    boolean exitPending;
    private int launchCount;
    private int maxLaunches;
    private boolean hasLink;
    boolean enabled;
    boolean finished;

    public StartupGate() {
        this.screenIndex = 0;
        this.linkUrl = Device.getSetting(10);
        // With a null setting 10, onKey returns false, tick returns 2 and getLink returns null.
        this.enabled = (this.linkUrl != null);
        this.hasLink = !"nolink".equals(this.linkUrl);
        final String setting = Device.getSetting(11);
        if (setting != null) {
            // The setting is in seconds; a non-numeric value makes Integer.parseInt throw from the
            // constructor.
            this.timeoutMs = Integer.parseInt(setting) * 1000;
        }
        final String setting2 = Device.getSetting(12);
        if (setting2 != null) {
            this.maxLaunches = Integer.parseInt(setting2);
            if (this.maxLaunches != 0) {
                // Launch counter kept in the "pc" record
                byte[] loadRecord = Device.loadRecord("pc");
                if (loadRecord != null) {
                    // The count is stored in a single byte, so once it passes 127 it is read back
                    // negative.
                    this.launchCount = loadRecord[0];
                }
                else {
                    loadRecord = new byte[1];
                }
                // The count is raised before the comparison, so with maxLaunches 3 the fourth
                // launch reaches 4 and starts on screen 1.
                this.launchCount++;
                loadRecord[0] = (byte)this.launchCount;
                Device.saveRecord("pc", loadRecord, 1);
                if (this.launchCount > this.maxLaunches) {
                    this.screenIndex = 1;
                }
            }
        }
    }

    public final boolean onKey(final int event) {
        if (!this.enabled) {
            return false;
        }
        // Event 2 saves records and returns to screen 0 or 1 depending on the launch count; event
        // 4 moves to screen 2.
        if (event == 2) {
            Device.flushRecords();
            if (this.launchCount > this.maxLaunches) {
                this.screenIndex = 1;
            }
            else {
                this.screenIndex = 0;
            }
            return true;
        }
        if (event == 4) {
            this.exitPending = false;
            this.screenIndex = 2;
            return true;
        }
        return false;
    }

    /**
     * Returns 2 when disabled, 4 when a command asks to leave, and 0 otherwise.
     */
    public final int tick(final int input) {
        if (!this.enabled) {
            return 2;
        }
        if (this.finished) {
            return 0;
        }
        int result = 0;
        if (this.screens == null) {
            this.buildScreens();
        }
        // A newly chosen screen is only opened on this tick; its update starts on the next tick.
        if (this.currentScreen == null || this.currentScreen != this.screens[this.screenIndex]) {
            this.currentScreen = this.screens[this.screenIndex];
            this.currentScreen.open();
        }
        else {
            final int[] action = this.currentScreen.update(input);
            if (action != null) {
                // Commands 1 and 5 give result 4, 24 opens linkUrl and finishes, and 6 finishes.
                if (action[1] == 1) {
                    this.exitPending = true;
                    result = 4;
                }
                else if (action[1] == 24) {
                    DCFun.openUrl(this.linkUrl);
                    this.finished = true;
                }
                else if (action[1] == 5) {
                    this.exitPending = true;
                    result = 4;
                }
                else if (action[1] == 6) {
                    this.finished = true;
                }
            }
        }
        // A non-zero result discards the screens, so the next tick rebuilds them and opens screen
        // 0.
        if (result != 0) {
            this.screenIndex = 0;
            Device.clearSoftKeys();
            this.currentScreen = null;
            this.screens = null;
        }
        if (this.finished) {
            // Any exception from destroyApp is ignored, and tick still returns its result.
            try {
                DCFun.instance.destroyApp(false);
            }
            catch (Exception ex) {}
        }
        return result;
    }

    public final void run() {
    }

    public final void buildScreens() {
        String text = Device.getText(164);
        String status;
        if (this.maxLaunches > 0) {
            // "\\n" adds a backslash and an n, not a newline character. The remaining count
            // includes the current launch: maxLaunches 5 and launchCount 2 give 4.
            text = text + "\\n" + Device.formatText(Device.getText(165), new String[] { "" + (this.maxLaunches - this.launchCount + 1) + "" });
            if (this.launchCount > this.maxLaunches) {
                status = Device.getText(166);
            }
            else {
                status = Device.getText(167);
            }
        }
        else {
            status = Device.getText(167);
        }
        String thirdText;
        String secondText;
        if (this.hasLink) {
            Device.setStatus(24, 168, null, 0);
            secondText = status + "\\n" + Device.getText(169);
            thirdText = Device.getText(170);
        }
        else {
            thirdText = Device.getText(171);
            secondText = status + "\\n" + thirdText;
        }
        // Screen 0 shows the text with command 1. Screen 1 shows the status with command 6, plus
        // 24 when there is a link. Screen 2 offers 24 when there is a link, and then 6 once the
        // limit is passed or 5 before that.
        this.screens = new Menu[3];
        final String title = Device.getText(172);
        (this.screens[0] = new Menu()).configure(1, 2, 0);
        this.screens[0].setTitle(title, (Image) null, 1);
        this.screens[0].addItem(1, 1, text, (Image[]) null, 0);
        this.screens[0].addCommand(1, 0);
        this.screens[0].setSize(Device.getScreenWidth(), Device.getScreenHeight());
        (this.screens[1] = new Menu()).configure(1, 2, 0);
        this.screens[1].setTitle(title, (Image) null, 1);
        this.screens[1].addItem(1, 1, secondText, (Image[]) null, 0);
        if (this.hasLink) {
            this.screens[1].addCommand(24, 0);
        }
        this.screens[1].addCommand(6, 1);
        this.screens[1].setSize(Device.getScreenWidth(), Device.getScreenHeight());
        (this.screens[2] = new Menu()).configure(1, 2, 0);
        this.screens[2].setTitle(title, (Image) null, 1);
        this.screens[2].addItem(1, 1, thirdText, (Image[]) null, 0);
        if (this.hasLink) {
            this.screens[2].addCommand(24, 0);
        }
        if (this.launchCount > this.maxLaunches) {
            this.screens[2].addCommand(6, 1);
        }
        else {
            this.screens[2].addCommand(5, 1);
        }
        this.screens[2].setSize(Device.getScreenWidth(), Device.getScreenHeight());
    }

    /**
     * Returns text 43, not linkUrl, and null when the gate is disabled.
     */
    public final String getLink() {
        if (!this.enabled) {
            return null;
        }
        return Device.getText(43);
    }
}
