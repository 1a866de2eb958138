import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J12: a ball on the stumps bowls the batsman once: one wicket, and the next ball comes; where
 * the ball crosses the stumps' line decides it.
 */
public class DismissalTest {
    private static byte[] wickets() throws Exception {
        return (byte[]) Emulator.field(Board.class, "wicketsTaken");
    }

    @Test
    public void bowledCountsOneWicket() throws Exception {
        Friendly.start(true);
        assertTrue(Emulator.waitFor(() -> Friendly.gameState() == 17, 20000));
        // The stumps fly (and the ball ends) for a ball past the middle of the pitch.
        assertTrue(Emulator.waitFor(() -> ((int[]) Emulator.field(Board.class, "ballPos3D"))[1] > 0, 3000));
        Friendly.cheat(7);
        assertEquals(100, GameScreen2.screenState);
        Friendly.playOnTo(17);
        assertEquals("one wicket for the bowling side, and the next ball", 1, wickets()[1]);
        assertEquals(0, wickets()[0]);

        // A ball that crosses the stumps' line within them bowls the batsman, however far it
        // moves across in that step: here from 10 short of the line to 103 past it.
        int[] ball = (int[]) Emulator.field(Board.class, "ballPos3D");
        assertTrue(Emulator.waitFor(() -> ball[1] > 0, 3000));
        Friendly.pause();
        ball[0] = -10 << 16;
        ball[1] = 995 << 16;
        ball[2] = 40 << 16;
        ball[3] = 60 << 16;
        ball[4] = 113 << 16;
        ball[5] = 0;
        Friendly.resume();
        assertTrue("bowled", Emulator.waitFor(() -> wickets()[1] == 2, 3000));
    }
}
