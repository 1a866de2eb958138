/*
 * Starts a friendly batting, then pauses with the right soft key and resumes with FIRE. It pauses
 * again, switches sound off in options and goes back, then quits with a confirm to the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J15: the right soft key pauses a match; resume, options and quit work. */
public class PauseMenuTest {
    @Test
    public void resumeOptionsAndQuit() throws Exception {
        Friendly.start(true);
        Emulator.tap(Emulator.RIGHT_SOFT);
        assertEquals(10, GameScreen2.screenState);
        // Kept because the pause menu may be 0 or 1, and back from options must return to
        // whichever one it was.
        int pause = GameScreen2.currentMenu;
        assertTrue(pause == 0 || pause == 1);
        Emulator.tap(Emulator.FIRE);
        assertEquals("resumed", 100, GameScreen2.screenState);
        Emulator.tap(Emulator.RIGHT_SOFT);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        assertEquals("options", 7, GameScreen2.currentMenu);
        Emulator.tap(Emulator.RIGHT);
        assertEquals("sound off at once", false, GameScreen2.soundEnabled);
        Emulator.tap(Emulator.RIGHT_SOFT);
        assertEquals(pause, GameScreen2.currentMenu);
        // Three DOWN presses from where back left the cursor must reach the row whose confirm is
        // menu 4.
        for (int i = 0; i < 3; i++) Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        assertEquals("quit?", 4, GameScreen2.currentMenu);
        Emulator.tap(Emulator.FIRE);
        // Allows up to 20 seconds for the menu screen with gameMode 1 to come back after quitting.
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 10 && GameScreen2.gameMode == 1, 20000));
        assertEquals("the main menu", 0, GameScreen2.currentMenu);
    }
}
