import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J18: #9317*0N typed on a menu does what Board.applyCheatCode says for N (bowled and the
 * instant win are driven by DismissalTest and MatchResultTest).
 */
public class CheatTest {
    private static void type(char n) throws Exception {
        for (char c : ("#9317*0" + n).toCharArray()) Emulator.tap(c);
    }

    @Test
    public void codesFillTheMetersAndLose() throws Exception {
        Friendly.start(false);
        assertEquals("the bowler's choice", 10, GameScreen2.screenState);
        type('4');
        assertEquals("the bowling meter is full", (byte) 13, Emulator.field(Board.class, "bowlingMeter"));
        Emulator.tap(Emulator.RIGHT_SOFT);
        type('3');
        assertEquals("the batting meter is full", (byte) 13, Emulator.field(Board.class, "battingMeter"));
        Emulator.tap(Emulator.RIGHT_SOFT);
        type('2');
        assertTrue(Emulator.waitFor(() -> GameScreen2.currentMenu == 20, 5000));
        assertTrue("the player's side loses", Board.teamRuns[1] > Board.teamRuns[0]);
    }
}
