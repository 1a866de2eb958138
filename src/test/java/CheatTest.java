import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J18: #9317*0N typed on a menu does what Board.findMatchingFrame says for N. */
public class CheatTest {
    private static void type(char n) throws Exception {
        for (char c : ("#9317*0" + n).toCharArray()) Emulator.tap(c);
    }

    @Test
    public void codesFillMetersTakeAWicketAndWin() throws Exception {
        Emulator.toMainMenu();
        Emulator.toFriendly();
        if (GameScreen2.screenState == 100) Emulator.tap(Emulator.RIGHT_SOFT);
        assertEquals(10, GameScreen2.screenState);
        type('4');
        assertEquals("the bowling meter is full", (byte) 13, Emulator.field(Board.class, "defaultStage"));
        Emulator.tap(Emulator.RIGHT_SOFT);
        type('3');
        assertEquals("the batting meter is full", (byte) 13, Emulator.field(Board.class, "lapLevel"));
        Emulator.tap(Emulator.RIGHT_SOFT);
        int wickets = Board.counters[1 - Board.activeSide];
        type('7');
        assertEquals("bowled", wickets + 1, Board.counters[1 - Board.activeSide]);
        Emulator.tap(Emulator.RIGHT_SOFT);
        type('1');
        assertTrue(Emulator.waitFor(() -> GameScreen2.currentMenu == 20, 5000));
        assertTrue("the player's side wins", Board.playerScores[0] > Board.playerScores[1]);
        Emulator.tap(Emulator.FIRE);
        assertTrue(Emulator.waitFor(() -> GameScreen2.gameMode == 1 && GameScreen2.currentMenu == 0, 5000));
    }
}
