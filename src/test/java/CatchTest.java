import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J12: a fielder the ball comes to in the air brings up the catch meter, and 5 in its window
 * catches it: the batsman is out caught, one wicket and no runs, and the summary names him. When
 * the player bats, a catch on the over's last ball is summed up and counted the same way.
 */
public class CatchTest {
    @Test
    public void catchesAreCountedAndTheSummaryNamesTheBatsmanOut() throws Exception {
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
                int[][] fielders = (int[][]) Emulator.field(Board.class, "fielderPos");
                int[][] targets = (int[][]) Emulator.field(Board.class, "chaseTargets");
                fielders[3][0] = targets[0][0] = ball[0] + ball[3];
                fielders[3][1] = targets[0][1] = ball[1] + ball[4];
            }
            Friendly.resume();
            if (low) break;
        }
        int runs = Board.teamRuns[1];
        assertTrue("the catch meter", Emulator.waitFor(() -> (Byte) Emulator.field(Board.class, "catchPhase") == 1, 1000));
        assertTrue(Emulator.waitFor(() -> (Integer) Emulator.field(Board.class, "catchMeter") >= 25, 2000));
        // 5 held no longer than it takes, so that it does not pass the summary by.
        Emulator.press('5');
        Emulator.waitFor(() -> (Boolean) Emulator.field(Board.class, "meterStopped"), 2000);
        Emulator.release('5');
        int[] howOut = ((int[][]) Emulator.field(Board.class, "howOut"))[1];
        assertTrue("out caught", Emulator.waitFor(() -> howOut[0] == 2 || howOut[1] == 2, 3000));
        byte[] wickets = (byte[]) Emulator.field(Board.class, "wicketsTaken");
        assertTrue("one wicket", Emulator.waitFor(() -> wickets[0] == 1, 1000));
        assertEquals("no runs", runs, Board.teamRuns[1]);
        // The batsmen crossed while the ball was in the air: the summary names the one out.
        int out = howOut[0] == 2 ? 0 : 1;
        assertTrue("the summary", Emulator.waitFor(() -> GameScreen2.currentMenu == 22 && Friendly.gameState() == 6, 3000));
        assertTrue("crossed", Board.playerSlots[Board.playerIndex] != out);
        int[] shown = (int[]) Emulator.field(GameScreen2.class, "itemStates");
        assertEquals("the batsman out", Board.lineups[1][out], shown[1]);
        assertEquals("caught", 2, shown[15]);

        // Quit from the pause menu, and bat in a new friendly.
        Friendly.quit();
        Friendly.fromMainMenu(true);
        int[] flight = (int[]) Emulator.field(Board.class, "ballPos3D");
        int[] batting = ((int[][]) Emulator.field(Board.class, "howOut"))[0];
        int[][] figures = (int[][]) Emulator.field(Board.class, "bowlingFigures");
        int bowler;
        int taken;
        // The over's last ball, with the striker at the other end from the last wicket's: the
        // batsmen set off for a run, and the fielder the game sends after the shot stands where
        // the ball comes after its first bounce. It is held three times in four.
        for (int tries = 0; ; tries++) {
            assertTrue("a catch", tries < 30);
            Friendly.playOnTo(14);
            boolean last = Board.playerIndex != Board.lastOut;
            if (last) Board.ballsLeft = 1;
            Friendly.playOnTo(17);
            bowler = Friendly.board("bowler");
            Thread.sleep(150 * (tries % 3));
            Emulator.tap(new int[] {'2', '8', '4', '6', '1', '3', '7', '9'}[tries % 8]);
            if (!last || !Emulator.waitFor(() -> Friendly.gameState() == 30, 3000)) continue;
            Emulator.tap('5');
            Emulator.waitFor(() -> Friendly.gameState() != 30 || flight[9] > 0, 5000);
            if (Friendly.gameState() != 30 || flight[9] != 1 || (Byte) Emulator.field(Board.class, "catchPhase") != 0) continue;
            Friendly.pause();
            taken = figures[1][(bowler << 2) + 3];
            int[][] fielders = (int[][]) Emulator.field(Board.class, "fielderPos");
            int[][] targets = (int[][]) Emulator.field(Board.class, "chaseTargets");
            int chaser = ((short[]) Emulator.field(Board.class, "chasers"))[0];
            fielders[chaser][0] = targets[0][0] = flight[0] + flight[3];
            fielders[chaser][1] = targets[0][1] = flight[1] + flight[4];
            Friendly.resume();
            assertTrue("the fielder has it", Emulator.waitFor(() -> (Byte) Emulator.field(Board.class, "catchPhase") > 1, 2000));
            if (Emulator.waitFor(() -> batting[Board.playerSlots[0]] == 2 || batting[Board.playerSlots[1]] == 2, 1000)) break;
        }
        out = batting[Board.playerSlots[0]] == 2 ? Board.playerSlots[0] : Board.playerSlots[1];
        assertTrue("the summary", Emulator.waitFor(() -> GameScreen2.currentMenu == 22 && Friendly.gameState() == 6, 3000));
        assertTrue("crossed", Board.playerSlots[Board.playerIndex] != out);
        shown = (int[]) Emulator.field(GameScreen2.class, "itemStates");
        assertEquals("the batsman out", Board.lineups[0][out], shown[1]);
        assertEquals("caught", 2, shown[15]);
        assertEquals("the bowler's wicket", taken + 1, figures[1][(bowler << 2) + 3]);
    }
}
