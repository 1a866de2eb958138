/*
 * Starts the game and takes the first menu with two FIRE taps. It checks the logo screen's white
 * corner and a dark grey pixel, then shows that the splash ignores FIRE until a second has passed
 * and then opens main menu 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J2: the logo on white, then the splash, which takes a key only after one second. */
public class SplashTest {
    @Test
    public void logoThenSplashThenMainMenu() throws Exception {
        Emulator.start("Main");
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 10 && GameScreen2.currentMenu == 1, 5000));
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        assertEquals(5, GameScreen2.screenState);
        Emulator.settle();
        assertEquals(0xffffff, Emulator.pixel(4, 4));
        assertEquals(0x404040, Emulator.pixel(88, 110));
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 2, 3000));
        Emulator.tap(Emulator.FIRE);
        // The splash has only just been reached, so this tap falls inside its first second.
        assertEquals("a key within the first second is ignored", 2, GameScreen2.screenState);
        Thread.sleep(1000);
        Emulator.tap(Emulator.FIRE);
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 10, 3000));
        assertEquals(1, GameScreen2.gameMode);
        assertEquals(0, GameScreen2.currentMenu);
    }
}
