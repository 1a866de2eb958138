import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J10, J11, J13, J14: balls played through to their end, overs, scorecards and the innings change. */
public class MatchPlayTest {
    private static int board(String name) throws Exception {
        return ((Number) Emulator.field(Board.class, name)).intValue();
    }

    private static int sum(int[] values) {
        int total = 0;
        for (int v : values) total += v;
        return total;
    }

    /**
     * Plays on as a player does until the board is in the given state, on the match screen:
     * runs with 5 once a shot is in the field, skips the summaries, replays and banners with 5
     * and takes the highlighted row of each menu. Returns the menus seen.
     */
    static String playOnTo(int state) throws Exception {
        StringBuilder menus = new StringBuilder();
        boolean ran = false;
        for (long end = System.currentTimeMillis() + 40000; System.currentTimeMillis() < end; Thread.sleep(40)) {
            int s = Friendly.gameState();
            if (s == state && GameScreen2.screenState == 100) return menus.toString();
            if (GameScreen2.screenState == 10) {
                menus.append(GameScreen2.currentMenu).append(' ');
                Emulator.tap(Emulator.FIRE);
            } else if (s == 30 && !ran) {
                ran = true;
                Emulator.tap('5');
            } else if (s == 6 || s == 12 || s == 15 || s == 24 || s == 25 || s == 26 || s == 31) {
                Emulator.tap('5');
            }
        }
        throw new AssertionError("state " + state + " not reached, in " + Friendly.gameState() + " after menus " + menus);
    }

    @Test
    public void anOverOfShotsScoresAndEndsOnTheBattingCard() throws Exception {
        Friendly.start(true);
        int[] shots = {'2', '8', '4', '6', '1', '3', '7', '9', '5'};
        String menus = "";
        for (int ball = 0; ball < 12 && !(board("animTick2") == 1 && board("ballsLeft") == 5); ball++) {
            playOnTo(17);
            Thread.sleep(150 * (ball % 3));
            Emulator.tap(shots[ball % shots.length]);
            assertTrue(Emulator.waitFor(() -> Friendly.gameState() != 17, 3000));
            menus = playOnTo(17);
        }
        assertEquals("one over", 1, board("animTick2"));
        int[] runs = (int[]) Emulator.field(Board.class, "playerScores");
        int[][] batsmen = (int[][]) Emulator.field(Board.class, "hitCounts");
        int[] extras = (int[]) Emulator.field(Board.class, "teamBonus");
        assertTrue("runs scored", runs[0] > 0);
        assertEquals("the batsmen's runs and the extras make the total", runs[0], sum(batsmen[0]) + extras[0]);
        assertTrue("the batting card after the over: " + menus, menus.startsWith("18 "));
    }

    @Test
    public void aBowlerSetsTheFieldAndBowlsADelivery() throws Exception {
        Friendly.start(false);
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 10 && GameScreen2.currentMenu == 10, 20000));
        Emulator.tap(Emulator.FIRE);
        assertTrue("the bowler bowls", Emulator.waitFor(() -> Friendly.gameState() == 8, 5000));
        int bowler = board("currentBall");
        int[][] figures = (int[][]) Emulator.field(Board.class, "edgeTable");
        assertEquals("an over for the chosen bowler", 1, figures[0][bowler << 2]);

        Emulator.tap(Emulator.RIGHT_SOFT);
        assertEquals("the field settings", 9, GameScreen2.currentMenu);
        assertEquals(33, Friendly.gameState());
        Emulator.tap(Emulator.RIGHT);
        Emulator.tap(Emulator.RIGHT);
        assertEquals("the second setting", 2, board("animPhase"));
        Emulator.tap(Emulator.FIRE);
        assertTrue(Emulator.waitFor(() -> Friendly.gameState() == 8 && GameScreen2.screenState == 100, 3000));

        if ((Boolean) Emulator.field(Board.class, "isPaused")) Emulator.tap('0');
        assertEquals("aiming by hand", false, Emulator.field(Board.class, "isPaused"));
        int side = board("curveIndex");
        Emulator.tap('4');
        assertEquals("round the wicket", 1 - side, board("curveIndex"));
        Emulator.tap('5');
        assertEquals("the pitch marker", 10, Friendly.gameState());
        int aim = ((int[]) Emulator.field(Board.class, "anchorPos"))[0];
        Emulator.press('6');
        Thread.sleep(150);
        Emulator.release('6');
        assertTrue("the marker moves right", ((int[]) Emulator.field(Board.class, "anchorPos"))[0] > aim);
        Emulator.tap('5');
        assertEquals("the run-up", 11, Friendly.gameState());
        assertTrue(Emulator.waitFor(() -> board("cameraY") >= -2128, 5000));
        Emulator.tap('4');
        assertEquals("the delivery swings left", 0, board("shotType"));
        assertTrue(Emulator.waitFor(() -> Friendly.gameState() == 16, 3000));
        playOnTo(8);
        assertEquals("the next ball, after " + ((int[]) Emulator.field(Board.class, "teamBonus"))[1] + " extras", 5, board("ballsLeft"));
    }

    @Test
    public void theTenthWicketEndsTheInningsAndTheSidesSwap() throws Exception {
        Friendly.start(true);
        byte[] wickets = (byte[]) Emulator.field(Board.class, "counters");
        playOnTo(17);
        wickets[1] = 9;
        // The stumps fly (and the ball ends) for a ball past the middle of the pitch.
        assertTrue(Emulator.waitFor(() -> ((int[]) Emulator.field(Board.class, "ballPos3D"))[1] > 0, 3000));
        Friendly.cheat(7);
        assertEquals(10, wickets[1]);
        assertTrue("the bowler for the second innings",
                Emulator.waitFor(() -> GameScreen2.screenState == 10 && GameScreen2.currentMenu == 10, 30000));
        assertEquals("the player's side bowls", 0, board("mode2"));
        assertEquals("no overs yet", 0, board("animTick2"));
        assertEquals("no wickets yet", 0, ((byte[]) Emulator.field(Board.class, "counters"))[0]);
    }
}
