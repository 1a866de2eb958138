import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J11: with powerplays on, the first overs restrict the field; after them the bowling side is
 * offered a powerplay, which restricts the field again for its over and then ends.
 */
public class PowerplayTest {
    /** Opens the field settings, steps right from setting 3 and goes back to play. */
    private static int fieldAfterSetting3() throws Exception {
        Emulator.tap(Emulator.RIGHT_SOFT);
        assertEquals("the field settings", 9, GameScreen2.currentMenu);
        while (Friendly.board("fieldSetting") > 3) Emulator.tap(Emulator.LEFT);
        while (Friendly.board("fieldSetting") < 3) Emulator.tap(Emulator.RIGHT);
        Emulator.tap(Emulator.RIGHT);
        int setting = Friendly.board("fieldSetting");
        Emulator.tap(Emulator.FIRE);
        assertTrue(Emulator.waitFor(() -> Friendly.gameState() == 8 && GameScreen2.screenState == 100, 3000));
        return setting;
    }

    @Test
    public void aPowerplayIsOfferedTakenAndEnds() throws Exception {
        Emulator.toMainMenu();
        Friendly.fromMainMenu(false, true);
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 10 && GameScreen2.currentMenu == 10, 20000));
        Emulator.tap(Emulator.FIRE);
        assertTrue(Emulator.waitFor(() -> Friendly.gameState() == 8, 5000));
        assertEquals("settings 4 to 9 are closed in the first overs", 10, fieldAfterSetting3());
        // One over bowled, the last ball of the second to come.
        Board.overs = 1;
        lastBallToMenu10();
        assertEquals("the powerplay offer, after two overs", 12, GameScreen2.currentMenu);
        Emulator.tap(Emulator.UP);
        Emulator.tap(Emulator.FIRE);
        assertTrue(Emulator.waitFor(() -> Friendly.gameState() == 8, 3000));
        assertEquals("the powerplay is on", 1, Friendly.board("powerplayPhase"));
        assertEquals("and closes settings 4 to 9", 10, fieldAfterSetting3());

        lastBallToMenu10();
        assertEquals("the powerplay ends after its over", 16, GameScreen2.currentMenu);
        assertEquals(3, ((int[]) Emulator.field(GameScreen2.class, "itemStates"))[3]);
        Emulator.tap(Emulator.FIRE);
        assertTrue(Emulator.waitFor(() -> Friendly.gameState() == 8, 3000));
        assertEquals("the whole field is open again", 4, fieldAfterSetting3());
    }

    /** Bowls the last ball of the over at random, plays on to the next bowler and picks him. */
    private static void lastBallToMenu10() throws Exception {
        Board.ballsLeft = 1;
        Emulator.tap('5');
        Emulator.tap('5');
        assertTrue(Emulator.waitFor(() -> Friendly.board("runUpPos") >= -2128, 5000));
        Emulator.tap('5');
        Friendly.playOnTo(-1, 10);
        Emulator.tap(Emulator.FIRE);
    }
}
