import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J13, J14: a chasing side that passes the target wins the match at the end of the ball, and the
 * result names the bowler who took the wicket and each side's top batsmen with their runs.
 */
public class ChaseTest {
    @Test
    public void passingTheTargetWinsAndTheResultNamesTheBowlers() throws Exception {
        Friendly.start(true);
        byte[] wickets = (byte[]) Emulator.field(Board.class, "wicketsTaken");
        Friendly.playOnTo(17);
        int bowler = Friendly.board("bowler");
        wickets[1] = 9;
        assertTrue(Emulator.waitFor(() -> ((int[]) Emulator.field(Board.class, "ballPos3D"))[1] > 0, 3000));
        Friendly.cheat(7);
        Friendly.playOnTo(-1, 10);
        // The first side's card: its top batsmen are the second and the third.
        Board.batsmanRuns[0][0] = 3;
        Board.batsmanRuns[0][1] = 25;
        Board.batsmanRuns[0][2] = 12;
        int[] card = Board.batsmanRuns[0].clone();
        Emulator.tap(Emulator.FIRE);
        assertTrue(Emulator.waitFor(() -> Friendly.gameState() == 8, 5000));
        // The chasing side needs nothing more: the end of this ball ends the match.
        Board.teamRuns[1] = Board.teamRuns[0] + 1;
        Emulator.tap('5');
        Emulator.tap('5');
        assertTrue(Emulator.waitFor(() -> Friendly.board("runUpPos") >= -2128, 5000));
        Emulator.tap('5');
        for (long end = System.currentTimeMillis() + 30000; GameScreen2.currentMenu != 20 && System.currentTimeMillis() < end; Thread.sleep(40)) {
            int s = Friendly.gameState();
            if (GameScreen2.screenState == 100 && (s == 6 || s == 12 || s == 15 || s == 24 || s == 25 || s == 26 || s == 31)) Emulator.tap('5');
        }
        int[] shown = (int[]) Emulator.field(GameScreen2.class, "itemStates");
        assertEquals("the result", 20, GameScreen2.currentMenu);
        assertEquals("the chasing side wins", 1, Friendly.board("winner"));
        assertEquals("the bowler with the wicket", bowler, shown[18]);
        assertArrayEquals("the top batsmen and their runs", new int[] {Board.lineups[0][1], 25, Board.lineups[0][2], 12},
                new int[] {shown[4], shown[5], shown[8], shown[9]});
        assertArrayEquals("the card as it was", card, Board.batsmanRuns[0]);
    }
}
