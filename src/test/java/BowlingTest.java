import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J11: the bowler sets the field, bowls round the wicket at a moved marker, and the ball is counted;
 * the next friendly of the launch asks for its bowler again.
 */
public class BowlingTest {
    @Test
    public void aBowlerSetsTheFieldAndBowlsADelivery() throws Exception {
        Friendly.start(false);
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 10 && GameScreen2.currentMenu == 10, 20000));
        Emulator.tap(Emulator.FIRE);
        assertTrue("the bowler bowls", Emulator.waitFor(() -> Friendly.gameState() == 8, 5000));
        int bowler = Friendly.board("bowler");
        int[][] figures = (int[][]) Emulator.field(Board.class, "bowlingFigures");
        assertEquals("an over for the chosen bowler", 1, figures[0][bowler << 2]);

        Emulator.tap(Emulator.RIGHT_SOFT);
        assertEquals("the field settings", 9, GameScreen2.currentMenu);
        assertEquals(33, Friendly.gameState());
        Emulator.tap(Emulator.RIGHT);
        Emulator.tap(Emulator.RIGHT);
        assertEquals("the second setting", 2, Friendly.board("fieldSetting"));
        Emulator.tap(Emulator.FIRE);
        assertTrue(Emulator.waitFor(() -> Friendly.gameState() == 8 && GameScreen2.screenState == 100, 3000));

        if ((Boolean) Emulator.field(Board.class, "autoAim")) Emulator.tap('0');
        assertEquals("aiming by hand", false, Emulator.field(Board.class, "autoAim"));
        int side = Friendly.board("wicketSide");
        Emulator.tap('4');
        assertEquals("round the wicket", 1 - side, Friendly.board("wicketSide"));
        Emulator.tap('5');
        assertEquals("the pitch marker", 10, Friendly.gameState());
        int aim = ((int[]) Emulator.field(Board.class, "pitchMarker"))[0];
        Emulator.press('6');
        Thread.sleep(150);
        Emulator.release('6');
        assertTrue("the marker moves right", ((int[]) Emulator.field(Board.class, "pitchMarker"))[0] > aim);
        Emulator.tap('5');
        assertEquals("the run-up", 11, Friendly.gameState());
        assertTrue(Emulator.waitFor(() -> Friendly.board("runUpPos") >= -2128, 5000));
        Emulator.tap('4');
        assertEquals("the delivery swings left", 0, Friendly.board("shotType"));
        assertTrue(Emulator.waitFor(() -> Friendly.gameState() == 16, 3000));
        Friendly.playOnTo(8);
        assertEquals("the next ball, after " + ((int[]) Emulator.field(Board.class, "extras"))[1] + " extras", 5, Friendly.board("ballsLeft"));

        // The over's last ball, the next over's bowler, and the pause menu quits with that ball
        // under way; a second friendly, bowling first, asks for a bowler again.
        Board.ballsLeft = 1;
        Friendly.bowl();
        Friendly.playOnTo(-1, 10);
        Emulator.tap(Emulator.FIRE);
        Friendly.playOnTo(8);
        Emulator.tap('5');
        Friendly.quit();
        Friendly.fromMainMenu(false);
        assertTrue("the bowler list", Emulator.waitFor(() -> GameScreen2.screenState == 10 && GameScreen2.currentMenu == 10, 20000));
    }
}
