import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J20: the upsell link asks the phone to open the JAD's address, then the game ends. */
public class LinksTest {
    @Test
    public void upsellLinkOpensTheAddressAndEnds() throws Exception {
        Emulator.toMainMenu("ms-upSell", "2", "ms-upSellUrl", "http://localhost/more");
        assertEquals("the upsell variant", 1, GameScreen2.currentMenu);
        for (int i = 0; i < 4; i++) Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        assertTrue(Emulator.waitFor(() -> Emulator.platformRequests.contains("http://localhost/more"), 3000));
        assertTrue(Emulator.waitFor(Emulator::destroyed, 3000));
    }
}
