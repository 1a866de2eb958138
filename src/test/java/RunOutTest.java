import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J12: the keeper who gathers the ball breaks the stumps while a batsman is short of his ground:
 * run out, one wicket.
 */
public class RunOutTest {
    @Test
    public void aBatsmanShortOfHisGroundIsRunOut() throws Exception {
        // On the second ground the computer's openers play along the ground, and its batsmen run
        // until the ball comes back.
        Emulator.toMainMenu();
        Friendly.fromMainMenu(false, false, 1);
        assertEquals(1, Friendly.board("difficulty"));
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 10 && GameScreen2.currentMenu == 10, 20000));
        Emulator.tap(Emulator.FIRE);
        int[] ball = (int[]) Emulator.field(Board.class, "ballPos3D");
        int wickets;
        for (int tries = 0; ; tries++) {
            assertTrue("a ball in the field", tries < 10);
            Friendly.bowl();
            // The keeper gets the ball late in the batsmen's run.
            Emulator.waitFor(() -> Friendly.gameState() != 30 || (Boolean) Emulator.field(Board.class, "runUnderWay") && Friendly.board("ballX") <= 85, 5000);
            if (Friendly.gameState() != 30 || (Byte) Emulator.field(Board.class, "catchPhase") != 0 || ball[9] < 2) continue;
            Friendly.pause();
            wickets = ((byte[]) Emulator.field(Board.class, "wicketsTaken"))[0];
            // The keeper stands where the ball comes next.
            int[][] fielders = (int[][]) Emulator.field(Board.class, "fielderPos");
            fielders[0][0] = ball[0] + ball[3];
            fielders[0][1] = ball[1] + ball[4];
            Friendly.resume();
            break;
        }
        assertTrue("the keeper has the ball", Emulator.waitFor(() -> Friendly.gameState() == 32, 1000));
        int[] howOut = ((int[][]) Emulator.field(Board.class, "howOut"))[1];
        assertTrue("run out", Emulator.waitFor(() -> howOut[0] == 4 || howOut[1] == 4, 10000));
        byte[] fallen = (byte[]) Emulator.field(Board.class, "wicketsTaken");
        int before = wickets;
        assertTrue("one wicket", Emulator.waitFor(() -> fallen[0] == before + 1, 1000));
    }
}
