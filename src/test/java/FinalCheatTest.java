import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J18: cheat 8 wins a tournament's first match and makes the next one the final. */
public class FinalCheatTest {
    private static void choose(int row) throws Exception {
        for (int i = 0; i < row; i++) Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
    }

    /** From the hub: the next match, won with the cheat ending in n, back to the menus. */
    private static void nextMatchWith(char n) throws Exception {
        choose(0);
        for (int i = 0; i < 4; i++) Emulator.tap(Emulator.FIRE);
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 3 && GameScreen2.currentMenu == 24, 20000));
        Friendly.play();
        // The pause menu clears the code keys; on the bowler list eight other keys push them out.
        if (GameScreen2.screenState == 100) Emulator.tap(Emulator.RIGHT_SOFT);
        else for (int i = 0; i < 8; i++) Emulator.tap('*');
        for (char key : ("#9317*0" + n).toCharArray()) Emulator.tap(key);
        assertTrue("the result", Emulator.waitFor(() -> GameScreen2.screenState == 10 && GameScreen2.currentMenu == 20, 5000));
        Emulator.tap(Emulator.FIRE);
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 10 && GameScreen2.gameMode == 1, 10000));
    }

    @Test
    public void cheat8LeadsToTheFinal() throws Exception {
        Emulator.toMainMenu();
        choose(0);
        choose(1);
        assertEquals("settings", 9, GameScreen2.currentMenu);
        choose(5);
        assertEquals("team", 12, GameScreen2.currentMenu);
        choose(0);
        assertEquals("hub", 13, GameScreen2.currentMenu);
        nextMatchWith('8');
        assertEquals("the final", 3, GameScreen2.difficulty);
        assertEquals("hub", 13, GameScreen2.currentMenu);
        nextMatchWith('1');
        assertEquals("the end", 51, GameScreen2.currentMenu);
        assertEquals("champion", 1, ((int[]) Emulator.field(GameScreen2.class, "colorTable3"))[101]);
    }
}
