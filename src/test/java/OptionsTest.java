/*
 * Opens options (menu 7) from the main menu's second row, where RIGHT and LEFT switch the
 * highlighted row. Sound and vibration are checked right after each tap. The other three switches
 * are checked only after Done returns to menu 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J4: sound and vibration switch at once; Done hands every switch to the game's flags. */
public class OptionsTest {
    @Test
    public void switchesTakeEffect() throws Exception {
        Emulator.toMainMenu();
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        assertEquals(7, GameScreen2.currentMenu);
        Emulator.tap(Emulator.RIGHT);
        assertFalse("sound off at once", GameScreen2.soundEnabled);
        Emulator.tap(Emulator.LEFT);
        assertTrue("and on again", GameScreen2.soundEnabled);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.RIGHT);
        assertFalse(GameScreen2.vibrationEnabled);
        // Cleared just before vibration goes back on, so a count of one shows the switch itself
        // shakes the phone once.
        Emulator.vibrations.clear();
        Emulator.tap(Emulator.RIGHT);
        assertTrue(GameScreen2.vibrationEnabled);
        assertEquals("vibration on shakes the phone", 1, Emulator.vibrations.size());
        // Hawk-Eye, replays and ball summary off, then Done.
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.RIGHT);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.RIGHT);
        // Two DOWN presses pass over one row left as it is, between replays and the ball summary.
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.RIGHT);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        assertEquals(0, GameScreen2.currentMenu);
        assertFalse(GameScreen2.hawkEyeOn);
        assertFalse(GameScreen2.replaysOn);
        assertFalse(GameScreen2.ballSummaryOn);
        // Sound was switched back on before Done, so it must still be on after the flags are
        // handed over.
        assertTrue(GameScreen2.soundEnabled);
    }
}
