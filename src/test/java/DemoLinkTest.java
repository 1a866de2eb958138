import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J20: in the demo (ms-demoMode 2) the full-game link opens the JAD's demo address and ends. */
public class DemoLinkTest {
    @Test
    public void fullGameLinkOpensTheAddressAndEnds() throws Exception {
        Emulator.toMainMenu("ms-demoMode", "2", "ms-demoUrl", "http://localhost/full");
        assertEquals(3, GameScreen2.currentMenu);
        for (int i = 0; i < 4; i++) Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        assertTrue(Emulator.waitFor(() -> Emulator.platformRequests.contains("http://localhost/full"), 3000));
        assertTrue(Emulator.waitFor(Emulator::destroyed, 3000));
    }
}
