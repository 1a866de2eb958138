import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J12: a fielder the ball comes to in the air brings up the catch meter, and 5 in its window
 * catches it: the batsman is out caught, one wicket and no runs, and the summary names him.
 */
public class CatchTest {
    @Test
    public void fiveInTheMeterWindowCatchesTheBall() throws Exception {
        Friendly.start(false);
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 10 && GameScreen2.currentMenu == 10, 20000));
        Emulator.tap(Emulator.FIRE);
        int[] ball = (int[]) Emulator.field(Board.class, "ballPos3D");
        // The computer lofts each ball it reaches here. The first one that leaves the screen low
        // enough to be caught on the next tick goes to a fielder standing there.
        for (int tries = 0; ; tries++) {
            assertTrue("a ball in the air", tries < 6);
            Friendly.bowl();
            if (Friendly.gameState() != 30 || ball[9] != 1) continue;
            Friendly.pause();
            boolean low = ball[2] + ball[5] <= 250 << 16;
            if (low) {
                int[][] fielders = (int[][]) Emulator.field(Board.class, "blockGrid");
                int[][] targets = (int[][]) Emulator.field(Board.class, "scoreBoxes");
                fielders[3][0] = targets[0][0] = ball[0] + ball[3];
                fielders[3][1] = targets[0][1] = ball[1] + ball[4];
            }
            Friendly.resume();
            if (low) break;
        }
        int runs = Board.playerScores[1];
        assertTrue("the catch meter", Emulator.waitFor(() -> (Byte) Emulator.field(Board.class, "flashPhase") == 1, 1000));
        assertTrue(Emulator.waitFor(() -> (Integer) Emulator.field(Board.class, "ballSpeed") >= 25, 2000));
        // 5 held no longer than it takes, so that it does not pass the summary by.
        Emulator.press('5');
        Emulator.waitFor(() -> (Boolean) Emulator.field(Board.class, "hasPlayed"), 2000);
        Emulator.release('5');
        int[] howOut = ((int[][]) Emulator.field(Board.class, "active"))[1];
        assertTrue("out caught", Emulator.waitFor(() -> howOut[0] == 2 || howOut[1] == 2, 3000));
        byte[] wickets = (byte[]) Emulator.field(Board.class, "counters");
        assertTrue("one wicket", Emulator.waitFor(() -> wickets[0] == 1, 1000));
        assertEquals("no runs", runs, Board.playerScores[1]);
        // The batsmen crossed while the ball was in the air: the summary names the one out.
        int out = howOut[0] == 2 ? 0 : 1;
        assertTrue("the summary", Emulator.waitFor(() -> GameScreen2.currentMenu == 22 && Friendly.gameState() == 6, 3000));
        assertTrue("crossed", Board.playerSlots[Board.playerIndex] != out);
        int[] shown = (int[]) Emulator.field(GameScreen2.class, "colorTable3");
        assertEquals("the batsman out", Board.levelTiles[1][out], shown[1]);
        assertEquals("caught", 2, shown[15]);
    }
}
