import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Main builds the canvas, and the game thread runs its first state, which reads the JAD. */
public class BootTest {
    @Test
    public void mainStartsTheGameThread() throws Exception {
        Emulator.start("Main", "GAMEEDITION", "RP");
        assertTrue(Emulator.current() instanceof GameScreen2);
        for (long end = System.currentTimeMillis() + 5000; GameScreen2.hardMode && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertFalse(GameScreen2.hardMode);
        assertTrue(GameScreen2.screenState >= 0);
    }
}
