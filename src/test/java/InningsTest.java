import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J13: the tenth wicket ends the innings and the sides swap. */
public class InningsTest {
    @Test
    public void theTenthWicketEndsTheInningsAndTheSidesSwap() throws Exception {
        Friendly.start(true);
        byte[] wickets = (byte[]) Emulator.field(Board.class, "wicketsTaken");
        Friendly.playOnTo(17);
        wickets[1] = 9;
        // The stumps fly (and the ball ends) for a ball past the middle of the pitch.
        assertTrue(Emulator.waitFor(() -> ((int[]) Emulator.field(Board.class, "ballPos3D"))[1] > 0, 3000));
        Friendly.cheat(7);
        assertEquals(10, wickets[1]);
        // On to the bowler for the second innings: a ball that is further on when the stumps fly
        // ends with the summary and the scorecard first.
        Friendly.playOnTo(-1, 10);
        assertEquals("the player's side bowls", 0, Friendly.board("mode2"));
        assertEquals("no overs yet", 0, Friendly.board("overs"));
        assertEquals("no wickets yet", 0, ((byte[]) Emulator.field(Board.class, "wicketsTaken"))[0]);
    }
}
