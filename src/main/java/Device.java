import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Enumeration;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * What the game asks of the phone: the screen, the texts, the numbered settings, records,
 * resources, soft keys, key codes and the sound state. DCFun calls init before any game class
 * loads, since the game's static initialisers already read the screen size and texts.
 */
public final class Device {
    private static MIDlet midlet;
    private static Canvas canvas;
    private static int screenWidth;
    private static int screenHeight;
    private static int barHeight;
    private static final Renderer renderer = new Renderer();
    private static StartupGate cursor;

    // Texts by id, from the table /texts.txt: one "id=text" per line, UTF-8.
    private static Hashtable texts;
    // One row per language: its name and the label of command 0 in that language.
    private static String[][] languages;
    private static int language;

    // Sound mode, 0 = off, and the track started last (-1 = none). No sound data ships, so
    // nothing is played.
    private static int soundMode;
    private static int track = -1;

    // Flag 1 forces a write at once; flag 0 writes are held here until flushRecords (the start-up
    // gate's event 2) switches writing on, and go straight to the store after it.
    private static boolean writeRecords;
    private static final Hashtable heldRecords = new Hashtable();
    private static final byte[] CLEARED = new byte[0];

    // Default labels (text ids) of the commands the game and DCFun's menus use, and the key type
    // getKeyType reports for each: 0 selects, 1 goes back, 2 other. Any other command is
    // labelled "OK" (text 23) with type 2.
    private static final int[] COMMANDS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 13, 14, 15, 24, 34, 36, 37, 38};
    private static final int[] COMMAND_TEXTS = {4, 1, 23, 23, 4, 5, 6, 5, 23, 2, 23, 5, 4, 3, 4, 160, 8, 9, 4};
    private static final int[] KEY_TYPES = {0, 0, 0, 0, 0, 1, 1, 1, 0, 2, 0, 1, 0, 0, 2, 2, 0, 0, 0};
    private static final int[] COMMAND_TYPES = {Command.OK, Command.BACK, Command.SCREEN};
    // Label text ids given by setStatus, and the label of command 0 given by setSoftLabel.
    private static final Hashtable statusTexts = new Hashtable();
    private static String selectLabel;
    // The commands on the canvas, by command id.
    private static final Hashtable commands = new Hashtable();
    // Commands dropped by clearSoftKeys stay on the canvas until the next clear, so that a screen
    // which sets the same keys on every paint reuses them instead of making the canvas repaint.
    private static final Hashtable dropped = new Hashtable();

    public static void init(MIDlet m, Canvas c) {
        midlet = m;
        canvas = c;
        screenWidth = c.getWidth();
        screenHeight = c.getHeight();
        // The bar height is taken as one line of the default font.
        barHeight = Font.getDefaultFont().getHeight();
        texts = new Hashtable();
        try {
            String table = new String(readBytes("/texts.txt"), "UTF-8");
            int start = 0;
            while (start < table.length()) {
                // The last line may lack a newline; a CR before a newline is stripped below.
                int end = table.indexOf('\n', start);
                if (end < 0) {
                    end = table.length();
                }
                String line = table.substring(start, end);
                if (line.endsWith("\r")) {
                    line = line.substring(0, line.length() - 1);
                }
                int eq = line.indexOf('=');
                // Lines with no '=', with '=' first, or with a leading '#' are skipped. The id is
                // trimmed; the text after '=' is kept as it is, spaces included.
                if (eq > 0 && !line.startsWith("#")) {
                    texts.put(new Integer(Integer.parseInt(line.substring(0, eq).trim())), line.substring(eq + 1));
                }
                start = end + 1;
            }
        } catch (IOException e) {
        }
        // A single language, whose command-0 label is text 4.
        languages = new String[][] {{"English", getText(4)}};
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    /**
     * The whole height, soft-key bar included.
     */
    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getBarHeight() {
        return barHeight;
    }

    public static Renderer getRenderer() {
        return renderer;
    }

    public static void beginPaint() {
        renderer.reset();
    }

    /**
     * The text of the current language; -2 is the empty text. A backslash followed by n in a
     * text is a line break, left for the fonts and Menu.wrapText to break on.
     */
    public static String getText(int id) {
        // An id with no line in the table gives null.
        return (String) texts.get(new Integer(id));
    }

    /**
     * The template with each {i} replaced by args[i].
     */
    public static String formatText(String template, String[] args) {
        for (int i = 0; i < args.length; i++) {
            String mark = "{" + i + "}";
            int at;
            // Every occurrence is replaced, in order of i: "{0} of {1}" with {"3", "5"} gives "3
            // of 5". A later mark that appears inside args[i] is replaced too.
            while ((at = template.indexOf(mark)) >= 0) {
                template = template.substring(0, at) + args[i] + template.substring(at + mark.length());
            }
        }
        return template;
    }

    public static String getSetting(int n) {
        // Null when the application has no such property.
        return midlet.getAppProperty("Setting-" + n);
    }

    public static String getAttribute(String name) {
        return midlet.getAppProperty(name);
    }

    public static String[][] getLanguages() {
        return languages;
    }

    public static int getLanguage() {
        return language;
    }

    public static int getDefaultLanguage() {
        return 0;
    }

    public static void setLanguage(int index) {
        language = index;
    }

    /**
     * Shows the highlighted row's label (column 1 of getLanguages) on the select key.
     */
    public static void applyOption(String label) {
        setSoftLabel(label);
    }

    private static int commandIndex(int cmd) {
        for (int i = 0; i < COMMANDS.length; i++) {
            if (COMMANDS[i] == cmd) {
                return i;
            }
        }
        return -1;
    }

    private static String label(int cmd) {
        // Label order: the select label for command 0, then a setStatus label, then the default
        // table, then text 23.
        if (cmd == 0 && selectLabel != null) {
            return selectLabel;
        }
        Integer textId = (Integer) statusTexts.get(new Integer(cmd));
        if (textId != null) {
            return getText(textId.intValue());
        }
        int i = commandIndex(cmd);
        return getText(i < 0 ? 23 : COMMAND_TEXTS[i]);
    }

    /**
     * Shows command cmd as a soft key; slot orders it among the keys shown.
     */
    public static void setSoftKey(int cmd, int slot) {
        Integer key = new Integer(cmd);
        String text = label(cmd);
        Command old = (Command) commands.get(key);
        if (old == null) {
            // A command dropped by the last clear is taken back, so showing it again costs
            // nothing.
            old = (Command) dropped.remove(key);
        }
        // An unchanged command is kept, so the canvas is not touched and does not lay out its keys
        // again.
        if (old != null && old.getLabel().equals(text) && old.getPriority() == slot) {
            commands.put(key, old);
            return;
        }
        if (old != null) {
            canvas.removeCommand(old);
        }
        // The key type picks the Command type (0 OK, 1 BACK, 2 SCREEN); the slot becomes its
        // priority.
        Command c = new Command(text, COMMAND_TYPES[getKeyType(cmd)], slot);
        commands.put(key, c);
        canvas.addCommand(c);
    }

    public static void clearSoftKeys() {
        // Commands dropped at the previous clear and not shown again since then are removed now.
        for (Enumeration e = dropped.elements(); e.hasMoreElements(); ) {
            canvas.removeCommand((Command) e.nextElement());
        }
        dropped.clear();
        // The current ones stay on the canvas and are only moved to dropped.
        for (Enumeration e = commands.keys(); e.hasMoreElements(); ) {
            Object key = e.nextElement();
            dropped.put(key, commands.get(key));
        }
        commands.clear();
    }

    private static void relabel(int cmd) {
        // Only a command now shown is relabelled; the others take the new label when next set.
        Command c = (Command) commands.get(new Integer(cmd));
        if (c != null) {
            setSoftKey(cmd, c.getPriority());
        }
    }

    /**
     * The label of the select key, command 0.
     */
    public static void setSoftLabel(String label) {
        selectLabel = label;
        relabel(0);
    }

    /**
     * Gives command cmd the label text textId.
     */
    public static void setStatus(int cmd, int textId, Object icon, int slot) {
        statusTexts.put(new Integer(cmd), new Integer(textId));
        relabel(cmd);
    }

    /**
     * The game's id of a command on the canvas, -1 for any other.
     */
    static int commandId(Command c) {
        for (Enumeration e = commands.keys(); e.hasMoreElements(); ) {
            Integer key = (Integer) e.nextElement();
            // Compared by identity, so a dropped command still on the canvas gives -1 and its
            // press posts nothing.
            if (commands.get(key) == c) {
                return key.intValue();
            }
        }
        return -1;
    }

    /**
     * The game's id of the command on soft key keyCode, as the phone places them: the back
     * commands on the left one (-6), the others on the right one (-7); the one of lowest slot
     * wins. -1 for any other key, or a soft key with no command.
     */
    static int softKeyCommand(int keyCode) {
        int id = -1;
        if (keyCode != -6 && keyCode != -7) {
            return id;
        }
        int slot = Integer.MAX_VALUE;
        for (Enumeration e = commands.keys(); e.hasMoreElements(); ) {
            Integer key = (Integer) e.nextElement();
            Command c = (Command) commands.get(key);
            // BACK commands match the left key and all others the right. The lowest priority wins;
            // on a tie, the first one the Hashtable enumerates wins.
            if ((c.getCommandType() == Command.BACK) == (keyCode == -6) && c.getPriority() < slot) {
                id = key.intValue();
                slot = c.getPriority();
            }
        }
        return id;
    }

    /**
     * The game's key code: the arrows and fire as the digits 2, 4, 6, 8 and 5 (50, 52, 54, 56,
     * 53); digits, star and pound, and anything else, as they are.
     */
    public static int getKeyCode(int raw) {
        // Digits, star and pound return before getGameAction, so they never turn into arrows.
        if (raw >= Canvas.KEY_NUM0 && raw <= Canvas.KEY_NUM9 || raw == Canvas.KEY_STAR || raw == Canvas.KEY_POUND) {
            return raw;
        }
        int action;
        try {
            // getGameAction throws IllegalArgumentException for a value that is not a key code.
            action = canvas.getGameAction(raw);
        } catch (IllegalArgumentException e) {
            // Command ids are not key codes.
            return raw;
        }
        switch (action) {
            case Canvas.UP:
                return Canvas.KEY_NUM2;
            case Canvas.LEFT:
                return Canvas.KEY_NUM4;
            case Canvas.FIRE:
                return Canvas.KEY_NUM5;
            case Canvas.RIGHT:
                return Canvas.KEY_NUM6;
            case Canvas.DOWN:
                return Canvas.KEY_NUM8;
        }
        return raw;
    }

    /**
     * The key type of command cmd: 0 selects, 1 goes back, 2 other.
     */
    public static int getKeyType(int cmd) {
        int i = commandIndex(cmd);
        // Unknown commands are type 2, so they show as Command.SCREEN.
        return i < 0 ? 2 : KEY_TYPES[i];
    }

    public static int getVibrateMode() {
        return soundMode;
    }

    public static void setVibrateMode(int mode) {
        soundMode = mode;
        // Turning sound off forgets the current track.
        if (mode == 0) {
            stopVibration();
        }
    }

    public static void playEffect(int resId, int loops) {
        // With sound off the track is not recorded. loops is not used.
        if (soundMode != 0) {
            track = resId;
        }
    }

    public static void stopVibration() {
        track = -1;
    }

    public static RecordStream openRecord(String name) {
        byte[] data = loadRecord(name);
        return data == null ? null : new RecordStream(data);
    }

    public static byte[] loadRecord(String name) {
        // Held writes are read back first, so a load sees a save not yet flushed. CLEARED tells a
        // held clear apart from no held value, which get would otherwise both give as null.
        byte[] held = (byte[]) heldRecords.get(name);
        if (held != null) {
            return held == CLEARED ? null : held;
        }
        try {
            // Opened with false: an absent store throws, and the load gives null instead of
            // creating it.
            RecordStore store = RecordStore.openRecordStore(name, false);
            try {
                if (store.getNumRecords() > 0) {
                    // Only record 1 is used; the first record added to a store takes id 1.
                    return store.getRecord(1);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
        }
        return null;
    }

    public static void saveRecord(String name, RecordStream data, int flag) {
        saveRecord(name, data == null ? null : data.toByteArray(), flag);
    }

    /**
     * Stores data as record name; null clears it.
     */
    public static void saveRecord(String name, byte[] data, int flag) {
        if (flag == 0 && !writeRecords) {
            // A later save of the same name replaces the held one.
            heldRecords.put(name, data == null ? CLEARED : data);
        } else {
            // A forced write drops any held value, so a later flush cannot overwrite it with older
            // data.
            heldRecords.remove(name);
            writeRecord(name, data);
        }
    }

    public static void flushRecords() {
        // Stays on: saves after this go straight to the store.
        writeRecords = true;
        for (Enumeration e = heldRecords.keys(); e.hasMoreElements(); ) {
            String name = (String) e.nextElement();
            byte[] data = (byte[]) heldRecords.get(name);
            writeRecord(name, data == CLEARED ? null : data);
        }
        heldRecords.clear();
    }

    private static void writeRecord(String name, byte[] data) {
        try {
            if (data == null) {
                // Clearing deletes the whole store; a store that does not exist throws, and that
                // is ignored.
                RecordStore.deleteRecordStore(name);
                return;
            }
            RecordStore store = RecordStore.openRecordStore(name, true);
            try {
                // A new store gets its record through addRecord; after that, record 1 is
                // overwritten.
                if (store.getNumRecords() == 0) {
                    store.addRecord(data, 0, data.length);
                } else {
                    store.setRecord(1, data, 0, data.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            // An absent record to clear, or a full store: nothing is kept.
        }
    }

    private static byte[] readBytes(String name) throws IOException {
        InputStream in = Device.class.getResourceAsStream(name);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int n;
            // Reads until the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * The bytes of data resource resId (/res/resId.bin). Data is not shipped: an absent resource
     * is one zero byte, an empty table (a count of 0).
     */
    public static byte[] readResource(int resId) {
        byte[] data = null;
        try {
            data = readBytes("/res/" + resId + ".bin");
        } catch (IOException e) {
        }
        // An IOException while reading gives the same one zero byte as an absent file.
        return data != null ? data : new byte[1];
    }

    /**
     * Image resource resId (/res/resId.png), or null when it is absent.
     */
    public static Image getImage(int resId) {
        try {
            // createImage throws IOException for an absent resource.
            return Image.createImage("/res/" + resId + ".png");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The start-up gate, made on the first call.
     */
    public static StartupGate getCursor() {
        // Made once, then shared by every caller.
        if (cursor == null) {
            cursor = new StartupGate();
        }
        return cursor;
    }

    /**
     * Called when a round's countdown runs out (BlockGameScreen calls it on every frame after
     * that). Nothing on the phone follows it.
     */
    public static void onTimeUp() {
    }

    /**
     * Called when the player leaves a round. Nothing on the phone follows it.
     */
    public static void onExit() {
    }
}
