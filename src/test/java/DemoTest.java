/*
 * Launches Main with ms-demoMode 1 and walks from the first-run menu through the splash to the
 * demo's main menu. It then checks the demo's screens in order: the banner pixel, the tournament
 * lock (menu 17), the notice (menu 31) and the friendly settings (menu 11). Each step depends on
 * the menu the one before left on screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J21: the demo edition shows its banner, locks modes and shortens friendlies, as the code checks. */
public class DemoTest {
    @Test
    public void demoBannerLocksAndShortMatches() throws Exception {
        Emulator.start("Main", "ms-demoMode", "1");
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 10 && GameScreen2.currentMenu == 1, 5000));
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 2, 5000));
        // Lets the pending repaint finish, so the pixel read shows the splash as drawn.
        Emulator.settle();
        assertEquals("the banner", 0, Emulator.pixel(2, 2));
        // Like Emulator.toMainMenu, waits over a second on the splash before the tap moves on.
        Thread.sleep(1100);
        Emulator.tap(Emulator.FIRE);
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 10 && GameScreen2.gameMode == 1, 5000));
        assertEquals("the demo's main menu", 3, GameScreen2.currentMenu);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        assertEquals("tournaments are locked", 17, GameScreen2.currentMenu);
        Emulator.tap(Emulator.RIGHT_SOFT);
        assertEquals(4, GameScreen2.currentMenu);
        Emulator.tap(Emulator.FIRE);
        assertEquals("the demo's notice", 31, GameScreen2.currentMenu);
        Emulator.tap(Emulator.FIRE);
        assertEquals("friendly settings without overs", 11, GameScreen2.currentMenu);
        int[] states = (int[]) Emulator.field(GameScreen2.class, "itemStates");
        assertEquals(6, states[7]);
    }
}
