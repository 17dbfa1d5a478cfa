import javax.microedition.lcdui.Image;

/**
 * State of the link pages (screens 14, 15, 16, 21 and 23): one page (a Menu) per link, a
 * failure page (-1) and a "nolink" notice (-2). build makes them; the controller's update, paint
 * and key code run them. With no links the pages close at once.
 */
public final class LinkScreen {
    // One entry per page: a URL, or "nolink" for a page without one.
    public static String[] links = new String[0];
    // The page asked for: 0 and up a link page, -1 the failure page, -2 the "nolink" notice.
    public static int focusIndex;
    // The page shown.
    public static int shownIndex;
    public static Menu activeMenu;
    public static Menu[] linkMenus;
    public static Menu failMenu;
    public static Menu noLinkMenu;
    // The page to go back to from the "nolink" notice.
    public static int returnIndex;
    // The command that opens the shown page's link.
    public static int confirmCommand;
    public static String currentLink;
    // Time on the pages in ms; it sways the arrows.
    public static int elapsed;
    public static String[] titles;
    public static String[] descriptions;
    public static Image prevArrow;
    public static Image nextArrow;
    // Rows of resource 262147, one column per entry of the link list: text ids, icons, styles.
    public static int[][] table = new int[4][0];

    /**
     * Builds a page for every entry of entries that is not null or "none". The page for entry i
     * takes its title text, body text, icon sprite and item style from column i of the four rows;
     * an entry without a column gets the link label (text 160) as its title. Each page offers
     * confirmCmd, which opens the link, and backCmd.
     */
    public static void build(int[] titleIds, int[] textIds, int[] iconIds, int[] styles, String[] entries,
            int confirmCmd, int backCmd) {
        // The entries are counted first so the arrays fit the pages exactly. The second loop skips
        // the same entries, so page never reaches count.
        int count = 0;
        for (int i = 0; i < entries.length; i++) {
            if (entries[i] != null && !"none".equals(entries[i])) {
                count++;
            }
        }
        // The arrays are replaced even when count is 0, which leaves no pages.
        links = new String[count];
        titles = new String[count];
        descriptions = new String[count];
        linkMenus = new Menu[count];
        if (prevArrow == null) {
            // Art is not shipped: the arrows are blank placeholders.
            prevArrow = Image.createRGBImage(new int[8 * 16], 8, 16, true);
            nextArrow = Image.createRGBImage(new int[8 * 16], 8, 16, true);
        }
        int width = Device.getScreenWidth();
        int height = Device.getScreenHeight();
        // With more than one page the page is drawn between the two arrows.
        if (count > 1) {
            // Addition binds tighter than the shift, so this removes twice the arrow width plus 5.
            // An 8-pixel arrow takes 26 pixels.
            width -= nextArrow.getWidth() + 5 << 1;
        }
        int page = 0;
        for (int i = 0; i < entries.length; i++) {
            if (entries[i] == null || "none".equals(entries[i])) {
                continue;
            }
            links[page] = entries[i];
            // A column exists only for entries before titleIds.length. textIds, iconIds and styles
            // must be at least as long as titleIds.
            boolean known = i < titleIds.length;
            titles[page] = Device.getText(known ? titleIds[i] : 160);
            descriptions[page] = Device.getText(known ? textIds[i] : -2);
            Menu menu = new Menu();
            menu.configure(1, 1, 3);
            menu.setTitle(titles[page], (Image) null, 1);
            menu.addItem(0, 1, descriptions[page], known ? new Sprite(iconIds[i]) : null, known ? styles[i] : 0);
            menu.addCommand(confirmCmd, 0);
            menu.addCommand(backCmd, 1);
            menu.setSize(width, height);
            linkMenus[page] = menu;
            page++;
        }
        // The two notice pages use the full screen width, not the narrowed width.
        failMenu = notice(162, backCmd);
        noLinkMenu = notice(163, backCmd);
        confirmCommand = confirmCmd;
        // These are reset so that a rebuild starts on the first page with no menu shown.
        focusIndex = 0;
        shownIndex = 0;
        returnIndex = 0;
        activeMenu = null;
        elapsed = 0;
    }

    private static Menu notice(int textId, int backCmd) {
        Menu menu = new Menu();
        menu.configure(1, 1, 3);
        menu.addItem(0, 1, Device.getText(textId), (Image[]) null, 0);
        menu.addCommand(backCmd, 1);
        menu.setSize(Device.getScreenWidth(), Device.getScreenHeight());
        return menu;
    }
}
