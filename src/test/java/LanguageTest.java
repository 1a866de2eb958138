/*
 * With ms-multiLang set to 1, menu 0 is the first menu shown, and confirming a language must put a
 * new resourceStrings array in place.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J1 with ms-multiLang = 1: the language list comes first and loads the table chosen. */
public class LanguageTest {
    @Test
    public void languageListLoadsTheChosenTable() throws Exception {
        Emulator.start("Main", "ms-multiLang", "1");
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 10, 5000));
        assertEquals(0, GameScreen2.currentMenu);
        String[] before = (String[]) Emulator.field(GameScreen2.class, "resourceStrings");
        Emulator.tap(Emulator.FIRE);
        assertEquals(1, GameScreen2.currentMenu);
        String[] after = (String[]) Emulator.field(GameScreen2.class, "resourceStrings");
        // Compared by reference: refilling the old array in place would fail this check.
        assertTrue("a table was loaded", after != before);
        assertEquals("Press any key", after[1]);
    }
}
