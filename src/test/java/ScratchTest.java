import org.junit.Test;

public class ScratchTest {
    static void trace(long ms, String tag) throws Exception {
        int last = -1, lastMenu = -5;
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
            int s = Friendly.gameState();
            int m = GameScreen2.screenState == 10 ? GameScreen2.currentMenu : -1;
            if (s != last || m != lastMenu) {
                System.out.println("SCRATCH " + tag + " state " + s + " menu " + m + " wk " + java.util.Arrays.toString((byte[]) Emulator.field(Board.class, "counters")) + " finished " + Emulator.field(Board.class, "finished") + " tv " + TrackView.getMode() + " cm " + GameScreen2.currentMenu);
                Emulator.saveScreen("/tmp/scratch/" + tag + "_" + s + "_" + m + ".png");
                last = s; lastMenu = m;
            }
            if (s == 6 || s == 12 || s == 15 || s == 31) { Emulator.tap('5'); }
        }
    }

    @Test
    public void explore() throws Exception {
        Friendly.start(true);
        Friendly.playOnTo(17);
        Emulator.waitFor(() -> ((int[]) Emulator.field(Board.class, "ballPos3D"))[1] > 0, 3000);
        Friendly.cheat(5);
        trace(25000, "lbw");

    }
}
