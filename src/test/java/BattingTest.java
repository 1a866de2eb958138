/*
 * Plays one over of a batting friendly and checks that the scores add up and that the over ends on
 * the batting card. The loop bowls at most 12 balls and stops once the board reads overs 1 with
 * ballsLeft 5. The board's totals are then read by reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J10, J13: an over of shots scores, the total adds up and the over ends on the batting card. */
public class BattingTest {
    private static int sum(int[] values) {
        int total = 0;
        for (int v : values) total += v;
        return total;
    }

    @Test
    public void anOverOfShotsScoresAndEndsOnTheBattingCard() throws Exception {
        Friendly.start(true);
        int[] shots = {'2', '8', '4', '6', '1', '3', '7', '9', '5'};
        String menus = "";
        // A ball that is not taken, or an extra, can make the over run past six, hence the limit
        // of 12.
        for (int ball = 0; ball < 12 && !(Friendly.board("overs") == 1 && Friendly.board("ballsLeft") == 5); ball++) {
            Friendly.playOnTo(17);
            // Waits 0, 150 or 300 ms in turn, so the shots meet the ball at different times.
            Thread.sleep(150 * (ball % 3));
            // Ball 9 wraps back to the first key, '2'.
            Emulator.tap(shots[ball % shots.length]);
            assertTrue(Emulator.waitFor(() -> Friendly.gameState() != 17, 3000));
            // Only the last result is kept, the one after the over.
            menus = Friendly.playOnTo(17);
        }
        assertEquals("one over", 1, Friendly.board("overs"));
        int[] runs = (int[]) Emulator.field(Board.class, "teamRuns");
        int[][] batsmen = (int[][]) Emulator.field(Board.class, "batsmanRuns");
        int[] extras = (int[]) Emulator.field(Board.class, "extras");
        assertTrue("runs scored", runs[0] > 0);
        assertEquals("the batsmen's runs and the extras make the total", runs[0], sum(batsmen[0]) + extras[0]);
        assertTrue("the batting card after the over: " + menus, menus.startsWith("18 "));
    }
}
