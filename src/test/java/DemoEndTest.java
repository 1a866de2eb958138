import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J21: the demo's friendly ends after its third over on the demo's closing page. */
public class DemoEndTest {
    @Test
    public void theDemoMatchEndsAfterThreeOvers() throws Exception {
        Emulator.toMainMenu("ms-demoMode", "1");
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        assertEquals("the demo's notice", 31, GameScreen2.currentMenu);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.RIGHT);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        Friendly.play();
        Friendly.playOnTo(14);
        // Two overs played, the last ball of the third to come.
        Board.overs = 2;
        Board.ballsLeft = 1;
        Friendly.playOnTo(-1, 31);
        assertEquals("three overs", 3, Friendly.board("overs"));
        assertEquals("the demo's closing page", 4, Emulator.field(GameScreen2.class, "frameTimer"));
    }
}
