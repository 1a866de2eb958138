/*
 * Opens the first four main-menu rows in turn, checking each one's menu number and that the right
 * soft key brings back menu 0. The fifth row must then clear GameScreen2.running and destroy the
 * MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J3: every main menu row leads where its confirm or link says, and Exit ends the MIDlet. */
public class MainMenuTest {
    /**
     * Counts rows from the top, so it relies on the cursor being on the first row each time the
     * main menu comes back.
     */
    private static void choose(int row) throws Exception {
        for (int i = 0; i < row; i++) Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
    }

    @Test
    public void rowsLeadToTheirScreensAndExitEnds() throws Exception {
        Emulator.toMainMenu();
        int[] screens = {4, 7, 5, 30};
        for (int row = 0; row < screens.length; row++) {
            choose(row);
            assertEquals(screens[row], GameScreen2.currentMenu);
            Emulator.tap(Emulator.RIGHT_SOFT);
            assertEquals("back returns to the main menu", 0, GameScreen2.currentMenu);
        }
        choose(4);
        assertFalse(GameScreen2.running);
        assertTrue(Emulator.waitFor(Emulator::destroyed, 3000));
    }
}
