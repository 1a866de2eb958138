import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.Message;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;

/** Runs a MIDlet headless in MicroEmulator's default device and drives it as a player would. */
public final class Emulator {
    /** Durations passed to Display.vibrate, in call order. */
    public static final List<Integer> vibrations = new CopyOnWriteArrayList<>();
    /** URLs passed to MIDlet.platformRequest, in call order. */
    public static final List<String> platformRequests = new CopyOnWriteArrayList<>();
    private static final String URL_MESSAGE = "MIDlet requests that the device handle the following URL: ";

    /** The default device, recording vibrate calls (it is named to the emulator by --device). */
    public static class Device extends J2SEDevice {
        public boolean vibrate(int ms) { vibrations.add(ms); return true; }
    }

    static {
        // Headless answers platformRequest by posting this message from a new thread.
        Message.addListener((level, title, text, error) -> {
            if (text != null && text.startsWith(URL_MESSAGE)) platformRequests.add(text.substring(URL_MESSAGE.length()));
        });
    }

    private Emulator() { }

    /** Where the emulator keeps record stores: "memory" (gone with it) or "file" (under user.home). */
    public static String records = "memory";

    /**
     * Runs owner's public static method as a new launch of the game, as in a new Java VM: the game,
     * the emulator and the test classes are loaded afresh, and the record stores are kept on file
     * under user.home, so they outlive the launch. Returns what the method returns.
     */
    public static Object launchAgain(Class<?> owner, String method) throws Throwable {
        List<URL> path = new ArrayList<>();
        for (String p : System.getProperty("java.class.path").split(File.pathSeparator)) path.add(new File(p).toURI().toURL());
        ClassLoader launch = new URLClassLoader(path.toArray(new URL[0]), ClassLoader.getSystemClassLoader().getParent());
        launch.loadClass(Emulator.class.getName()).getField("records").set(null, "file");
        try {
            return launch.loadClass(owner.getName()).getMethod(method).invoke(null);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /**
     * Starts a MIDlet class from the test classpath, or a .jad/.jar file, and waits for its first screen.
     * appProperties are "name", "value" pairs that MIDlet.getAppProperty returns (class start only).
     */
    public static MIDlet start(String midletOrJad, String... appProperties) throws Exception {
        List<String> args = new ArrayList<>(Arrays.asList("--rms", records, "--device", Device.class.getName(),
                "--appclassloader", "system", midletOrJad));
        if (appProperties.length > 0) {
            File jad = File.createTempFile("props", ".jad");
            jad.deleteOnExit();
            try (FileWriter w = new FileWriter(jad)) {
                for (int i = 0; i < appProperties.length; i += 2) w.write(appProperties[i] + ": " + appProperties[i + 1] + "\n");
            }
            args.addAll(Arrays.asList("--propertiesjad", jad.getPath()));
        }
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        Thread boot = new Thread(() -> Headless.main(args.toArray(new String[0])), "emulator-boot");
        boot.setDaemon(true);
        boot.start();
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            MIDlet m = MIDletBridge.getCurrentMIDlet();
            if (m != null && m != before && !(m instanceof Launcher) && current() != null) {
                settle();
                return m;
            }
        }
        throw new AssertionError("MIDlet did not show a screen: " + midletOrJad);
    }

    /** What the display shows now. */
    public static Displayable current() {
        return MIDletBridge.getMIDletAccess() == null || MIDletBridge.getMIDletAccess().getDisplayAccess() == null
                ? null : MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    /** True once the MIDlet has called notifyDestroyed (the emulator then shows its launcher). */
    public static boolean destroyed() {
        return MIDletBridge.getCurrentMIDlet() instanceof Launcher;
    }

    /** Closes the MIDlet as the emulator does: MIDletAccess.destroyApp(true). */
    public static void destroyApp() throws Exception {
        MIDletBridge.getMIDletAccess().destroyApp(true);
    }

    private static J2SEButton button(int keyCode) {
        for (Object b : DeviceFactory.getDevice().getButtons()) {
            if (((J2SEButton) b).getKeyCode() == keyCode) return (J2SEButton) b;
        }
        throw new IllegalArgumentException("no key " + keyCode);
    }

    private static J2SEInputMethod input() {
        return (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
    }

    /**
     * Presses a phone key (Canvas.KEY_NUM0..9, KEY_STAR, KEY_POUND; -1 up, -2 down, -3 left, -4 right,
     * -5 select, -6 left soft, -7 right soft) through the emulator's input method, as its window does.
     */
    public static void press(int keyCode) { input().buttonPressed(button(keyCode), '\0'); }

    /** Releases the key; the emulator passes the release on 50 ms later. */
    public static void release(int keyCode) { input().buttonReleased(button(keyCode), '\0'); }

    /**
     * Presses the key for longer than one of the game's 60 ms frames, as a player does, releases
     * it and waits until the events have been handled.
     */
    public static void tap(int keyCode) throws InterruptedException {
        // A menu takes keys once it has been drawn: its row script is found by the paint.
        for (int i = 0; i < 200 && GameScreen2.screenState == 10 && script() <= 0; i++) Thread.sleep(10);
        press(keyCode);
        // Held until the game has had it for two of its frames and a frame has taken it (the game
        // clears its held keys then), however busy the machine is.
        settle();
        int frame = frames();
        long start = System.currentTimeMillis();
        Thread.sleep(70);
        for (long t = 70; t < 2000 && (frames() - frame < 2 || GameScreen2.keysHeld != 0 && t < 1070);
                t = System.currentTimeMillis() - start) {
            Thread.sleep(10);
        }
        release(keyCode);
        // The emulator's timer passes the release on after 50 ms; a task of ours on that timer,
        // due at 100 ms, runs after it.
        CountDownLatch passed = new CountDownLatch(1);
        try {
            java.lang.reflect.Field timer = J2SEInputMethod.class.getDeclaredField("keyReleasedDelayTimer");
            timer.setAccessible(true);
            ((java.util.Timer) timer.get(input())).schedule(new java.util.TimerTask() {
                public void run() { passed.countDown(); }
            }, 100);
            passed.await(5, TimeUnit.SECONDS);
            settle();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** How many frames the game has run. */
    private static int frames() {
        try {
            return (Integer) field(GameScreen2.class, "frameCounter");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the event thread has handled the events queued so far and the pending repaint. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(done::countDown);
            done.await(5, TimeUnit.SECONDS);
            MIDletBridge.getMIDletAccess().getDisplayAccess().serviceRepaints();
        }
    }

    private static int script() {
        try {
            return (Integer) field(GameScreen2.class, "itemScriptPos");
        } catch (Exception e) {
            return 1;
        }
    }

    /** Keys by their Canvas codes. */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** A static field of the game, public or not, read as a test looks at the game's state. */
    public static Object field(Class<?> owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /** Waits up to ms milliseconds for the condition, and tells whether it came true. */
    public static boolean waitFor(java.util.concurrent.Callable<Boolean> condition, long ms) throws Exception {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
            if (condition.call()) return true;
        }
        return condition.call();
    }

    /**
     * Starts the game and plays through the first run (sound on, the offered team), the logo and
     * the splash to the main menu.
     */
    public static void toMainMenu(String... appProperties) throws Exception {
        start("Main", appProperties);
        // However slow the machine, each screen is waited for, and a missed one stops the test here.
        if (!waitFor(() -> GameScreen2.screenState == 10 && GameScreen2.gameMode == 2 && GameScreen2.currentMenu == 1, 20000)) throw new AssertionError("no first-run menu");
        tap(FIRE);
        tap(FIRE);
        if (!waitFor(() -> GameScreen2.screenState == 2, 20000)) throw new AssertionError("no splash");
        Thread.sleep(1100);
        tap(FIRE);
        if (!waitFor(() -> GameScreen2.screenState == 10 && GameScreen2.gameMode == 1, 20000)) throw new AssertionError("no main menu");
    }

    /** The colour of a screen pixel, 0xRRGGBB. */
    public static int pixel(int x, int y) {
        return screen().getRGB(x, y) & 0xffffff;
    }

    /** What the screen shows: the emulator's display image (full-screen size), as ARGB pixels. */
    public static BufferedImage screen() {
        J2SEMutableImage image = (J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
        BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        copy.getGraphics().drawImage(image.getImage(), 0, 0, null);
        return copy;
    }

    /** Saves the screen as a PNG file. */
    public static void saveScreen(String path) throws Exception {
        ImageIO.write(screen(), "png", new File(path));
    }
}
