/*
 * Bats first and waits until the ball's ballPos3D[1] is above 0 before typing cheat 5. The state
 * must then go from the appeal (21) through the review (25) to 14, with one wicket counted for the
 * side and the bowler.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J12: an LBW (cheat 5) counts one wicket, the bowler's too, goes to the Hawk-Eye review and on to
 * the next ball.
 */
public class LbwReviewTest {
    @Test
    public void lbwIsReviewedThenTheNextBallComes() throws Exception {
        Friendly.start(true);
        Friendly.playOnTo(17);
        // Read before the cheat so the bowler's figures can be found afterwards.
        int bowler = Friendly.board("bowler");
        assertTrue(Emulator.waitFor(() -> ((int[]) Emulator.field(Board.class, "ballPos3D"))[1] > 0, 3000));
        Friendly.cheat(5);
        assertEquals("the appeal", 21, Friendly.gameState());
        assertTrue("the review", Emulator.waitFor(() -> Friendly.gameState() == 25, 8000));
        assertEquals("Hawk-Eye's track", 1, TrackView.getMode());
        assertEquals("the decision", 23, GameScreen2.currentMenu);
        assertTrue(Emulator.waitFor(() -> Friendly.gameState() == 14, 10000));
        assertEquals("one wicket", 1, ((byte[]) Emulator.field(Board.class, "wicketsTaken"))[1]);
        // Each bowler has four entries; (bowler << 2) + 3 is the fourth, e.g. bowler 2 gives 8 + 3
        // = 11.
        assertEquals("the bowler's wicket", 1, ((int[][]) Emulator.field(Board.class, "bowlingFigures"))[1][(bowler << 2) + 3]);
    }
}
