import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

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
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Boots MicroEmulator's device without a window, so that MIDP classes work in tests, and runs the
 * game's MIDlet on it frame by frame. The suite's numbered settings reach the game as its JAD
 * gives them (surefire passes the pom's values as Setting-n properties).
 */
final class Phone {
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = 50, LEFT = 52, FIRE = 53, RIGHT = 54, DOWN = 56;
    private static boolean booted;
    private static Graphics graphics;
    static DCFun midlet;

    static synchronized void boot() throws Exception {
        if (booted) {
            return;
        }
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
            public InputStream getResourceAsStream(String name) { return getClass().getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        Common common = new Common(ctx) {
            public String getAppProperty(String key) {
                return key.startsWith("Setting-") ? System.getProperty(key) : null;
            }
        };
        common.setRecordStoreManager(new MemoryRecordStoreManager());
        MIDletBridge.setMicroEmulator(common);
        DeviceFactory.setDevice(DeviceImpl.create(ctx, Phone.class.getClassLoader(),
                DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
        booted = true;
    }

    /** Starts the game; its own loop thread is stopped, and the test runs the frames. */
    static DCFun start() throws Exception {
        boot();
        midlet = new DCFun();
        MIDletBridge.setCurrentMIDlet(midlet);
        midlet.startApp();
        DCFun.display.pause();
        Thread.sleep(200);
        graphics = Image.createImage(Device.getScreenWidth(), Device.getScreenHeight()).getGraphics();
        return midlet;
    }

    /** Runs n frames of delta ms each, painting after each. */
    static void frames(int n, int delta) {
        for (int i = 0; i < n; i++) {
            midlet.frame(delta);
            DCFun.display.paint(graphics);
        }
    }

    /** Presses and releases key, then runs frames until both are handled. */
    static void press(int key) {
        DCFun.display.keyPressed(key);
        DCFun.display.keyReleased(key);
        frames(2, 40);
    }

    /** Runs frames until the game shows screen s; fails after max frames. */
    static void waitFor(int s, int max) {
        for (int i = 0; i < max && midlet.screen != s; i++) {
            frames(1, 40);
        }
        org.junit.Assert.assertEquals("screen", s, midlet.screen);
    }
}
