import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J12: a delivery chosen after the timing bar has run out is a no-ball, and one pitched and swung
 * far to the left a wide: each is one extra, and the ball is bowled again.
 */
public class ExtrasTest {
    private static int extras() throws Exception {
        return ((int[]) Emulator.field(Board.class, "extras"))[1];
    }

    @Test
    public void lateDeliveriesAreNoBallsAndWideOnesWides() throws Exception {
        Friendly.start(false);
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 10 && GameScreen2.currentMenu == 10, 20000));
        Emulator.tap(Emulator.FIRE);
        assertTrue(Emulator.waitFor(() -> Friendly.gameState() == 8, 5000));
        if ((Boolean) Emulator.field(Board.class, "autoAim")) Emulator.tap('0');
        Emulator.tap('5');
        Emulator.tap('5');
        assertEquals("the run-up", 11, Friendly.gameState());
        assertTrue("the timing bar runs out", Emulator.waitFor(() -> (Boolean) Emulator.field(Board.class, "noBall"), 8000));
        Emulator.tap('5');
        Friendly.playOnTo(8);
        assertEquals("one extra", 1, extras());
        assertEquals("and the ball bowled again", 6, Friendly.board("ballsLeft"));

        Emulator.tap('5');
        Emulator.press('4');
        Thread.sleep(1500);
        Emulator.release('4');
        Emulator.tap('5');
        assertTrue(Emulator.waitFor(() -> Friendly.board("runUpPos") >= -2128, 5000));
        Emulator.tap('4');
        assertTrue("a wide", Emulator.waitFor(() -> (Boolean) Emulator.field(Board.class, "wide"), 8000));
        Friendly.playOnTo(8);
        assertEquals("one extra more", 2, extras());
        assertEquals(6, Friendly.board("ballsLeft"));
    }
}
