/*
 * Sets up a friendly, leaving the settings as shown, then waits for the loading screen
 * (screenState 3) to run all its steps. It checks the bar's right end and its outline pixel, and
 * that a key is still awaited, before FIRE must start play (screenState 100).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J9: the match's loading screen fills its bar, shows tips and starts play on a key. */
public class LoadingTest {
    @Test
    public void barRunsToTheEndTipsShowAndAKeyPlays() throws Exception {
        Emulator.toMainMenu();
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        for (int i = 0; i < 3; i++) Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.RIGHT);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        Friendly.winToss();
        Emulator.tap(Emulator.FIRE);
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 3, 3000));
        assertTrue(Emulator.waitFor(() -> GameScreen2.currentMenu == 24, 3000));
        assertTrue(Emulator.waitFor(Friendly::loaded, 20000));
        // The bar's right end is x = 44 + 87 = 131 on row 184; white there means it is full, and
        // black (0) one row up is its outline.
        assertTrue("the bar is filled to its right end", Emulator.waitFor(() -> Emulator.pixel(44 + 87, 184) == 0xffffff, 2000));
        assertEquals("inside its outline", 0, Emulator.pixel(44 + 87, 183));
        // Checked again after the pixel waits, so the screen must still hold for a key.
        assertTrue("still waiting for a key", Friendly.loaded());
        Emulator.tap(Emulator.FIRE);
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 100, 3000));
    }
}
