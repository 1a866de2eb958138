import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J13: a won match shows the result (menu 20), and Continue goes back to the front end. */
public class MatchResultTest {
    @Test
    public void resultThenContinueToTheMenus() throws Exception {
        Friendly.start(true);
        Friendly.cheat(1);
        assertTrue(Emulator.waitFor(() -> GameScreen2.currentMenu == 20, 3000));
        assertEquals("the result", 28, Friendly.gameState());
        int[] runs = (int[]) Emulator.field(Board.class, "teamRuns");
        assertTrue("the player's side won by runs", runs[0] > runs[1]);
        Emulator.tap(Emulator.FIRE);
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 10 && GameScreen2.gameMode == 1, 20000));
        assertEquals("the main menu", 0, GameScreen2.currentMenu);
    }
}
