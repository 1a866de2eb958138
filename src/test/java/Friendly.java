import java.util.Random;

import org.microemu.MIDletBridge;

/** Plays the friendly set-up a player goes through, to the first ball of the match. */
final class Friendly {
    private Friendly() { }

    /** A number field of the board. */
    static int board(String name) throws Exception {
        return ((Number) Emulator.field(Board.class, name)).intValue();
    }

    static int gameState() throws Exception {
        return board("gameState");
    }

    /**
     * From the main menu: Play, Friendly, Next with the shown settings, the first two teams, the
     * batting order as it is, a won toss (the game's dice seeded) and bat or bowl first; waits
     * through the loading screen and presses a key to play.
     */
    static void start(boolean batFirst) throws Exception {
        Emulator.toMainMenu();
        fromMainMenu(batFirst);
    }

    /** The same set-up from the main menu on. */
    static void fromMainMenu(boolean batFirst) throws Exception {
        fromMainMenu(batFirst, false);
    }

    /** The same, with the powerplays switched on or left off. */
    static void fromMainMenu(boolean batFirst, boolean powerplays) throws Exception {
        fromMainMenu(batFirst, powerplays, 0);
    }

    /** The same, with the stadium moved the given number of places to the left. */
    static void fromMainMenu(boolean batFirst, boolean powerplays, int left) throws Exception {
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.DOWN);
        for (int i = 0; i < left; i++) Emulator.tap(Emulator.LEFT);
        Emulator.tap(Emulator.DOWN);
        if (powerplays) Emulator.tap(Emulator.LEFT);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.RIGHT);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        winToss();
        if (!batFirst) Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        play();
    }

    /** On the toss menu (heads highlighted): seeds the game's dice so that heads wins, and calls it. */
    static void winToss() throws Exception {
        java.lang.reflect.Field f = GameScreen2.class.getDeclaredField("random");
        f.setAccessible(true);
        long seed = 0;
        while (new Random(seed).nextInt() % 2 != 0) seed++;
        f.set(null, new Random(seed));
        Emulator.tap(Emulator.FIRE);
    }

    /** True once the loading screen has run all its steps and waits for a key. */
    static boolean loaded() throws Exception {
        return GameScreen2.screenState == 3
                && (Integer) Emulator.field(GameScreen2.class, "loadStep") >= (Integer) Emulator.field(GameScreen2.class, "loadStepCount");
    }

    /** Waits for the end of the loading screen and presses a key. */
    static void play() throws Exception {
        if (!Emulator.waitFor(Friendly::loaded, 20000)) {
            throw new AssertionError("loading did not end: screen " + GameScreen2.screenState + ", menu " + GameScreen2.currentMenu);
        }
        Emulator.tap(Emulator.FIRE);
        if (!Emulator.waitFor(() -> GameScreen2.screenState != 3, 3000)) throw new AssertionError("no play");
    }

    /** Bowls the next ball with the marker where it stands, and waits until it has been played. */
    static void bowl() throws Exception {
        playOnTo(8);
        if ((Boolean) Emulator.field(Board.class, "autoAim")) Emulator.tap('0');
        Emulator.tap('5');
        Emulator.tap('5');
        if (!Emulator.waitFor(() -> board("runUpPos") >= -2128, 5000)) throw new AssertionError("no run-up");
        Emulator.tap('5');
        if (!Emulator.waitFor(() -> gameState() != 16 && gameState() != 17 && gameState() != 18, 8000)) {
            throw new AssertionError("the ball was not played");
        }
    }

    /** Pauses the MIDlet as the phone does and waits for the pause screen: the match stands still. */
    static void pause() throws Exception {
        MIDletBridge.getMIDletAccess().pauseApp();
        if (!Emulator.waitFor(() -> GameScreen2.screenState == 4, 3000)) throw new AssertionError("no pause");
    }

    /** Starts the MIDlet again and goes on with a key that the match itself does not take. */
    static void resume() throws Exception {
        MIDletBridge.getMIDletAccess().startApp();
        Emulator.press('0');
        Thread.sleep(80);
        Emulator.release('0');
    }

    /** Quits the match from the pause menu, confirmed, and waits for the main menu. */
    static void quit() throws Exception {
        Emulator.tap(Emulator.RIGHT_SOFT);
        for (int i = 0; i < 3; i++) Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        if (!Emulator.waitFor(() -> GameScreen2.screenState == 10 && GameScreen2.gameMode == 1, 20000)) throw new AssertionError("no main menu");
    }

    /** Opens the pause menu with the right soft key and types the cheat code ending in n. */
    static void cheat(int n) throws Exception {
        Emulator.tap(Emulator.RIGHT_SOFT);
        for (int key : new int[] {35, 57, 51, 49, 55, 42, 48, 48 + n}) Emulator.tap(key);
    }

    /**
     * Plays on as a player does until the board is in the given state, on the match screen:
     * runs with 5 once a shot is in the field, skips the summaries, replays and banners with 5
     * and takes the highlighted row of each menu. Returns the menus seen.
     */
    static String playOnTo(int state) throws Exception {
        return playOnTo(state, -99);
    }

    /** The same, up to the given state or until the given menu opens. */
    static String playOnTo(int state, int menu) throws Exception {
        StringBuilder menus = new StringBuilder();
        boolean ran = false;
        for (long end = System.currentTimeMillis() + 40000; System.currentTimeMillis() < end; Thread.sleep(40)) {
            int s = gameState();
            if (s == state && GameScreen2.screenState == 100) return menus.toString();
            if (GameScreen2.screenState == 10 && GameScreen2.currentMenu == menu) return menus.toString();
            if (GameScreen2.screenState == 10) {
                menus.append(GameScreen2.currentMenu).append(' ');
                Emulator.tap(Emulator.FIRE);
            } else if (s == 30 && !ran) {
                ran = true;
                Emulator.tap('5');
            } else if (s == 6 || s == 12 || s == 15 || s == 24 || s == 25 || s == 26 || s == 31) {
                Emulator.tap('5');
            }
        }
        throw new AssertionError("state " + state + " not reached, in " + gameState() + " after menus " + menus);
    }
}
