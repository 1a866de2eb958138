import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * The named pictures of 1.pak that the menus show: flat placeholders in the sizes the menus
 * use, their palette file and cell tables, and the font.
 */
final class Art {
    private Art() { }

    /**
     * The menu background colour for each palette frame (favourite team + 1, or 2 and 3 in the
     * first-run menus), as GameScreen2.enterScreen sets it; frame 0 and 17 use the first one.
     */
    static final int[] BACKGROUNDS = {6563346, 6563346, 2769716, 1589627, 3169918, 610851, 2907923, 2434341,
            2378387, 9048320, 1589627, 3695671, 405871, 1858618, 2903339, 7872002, 8921856, 73};

    static void menuArt(Map<String, byte[]> named, Font font) throws IOException {
        // Palette index 0 is the background tone and 1 the highlight tone of each frame; every
        // picture is one flat colour, drawn with one of the two.
        named.put("background.png", indexed(176, 220, 0));
        named.put("top_bar.png", indexed(176, 20, 1));
        named.put("menu_top.png", indexed(160, 6, 1));
        named.put("menu_mid.png", indexed(160, 6, 0));
        named.put("menu_bottom.png", indexed(160, 6, 1));
        named.put("menu_small_top.png", indexed(120, 6, 1));
        named.put("menu_bar.png", indexed(160, 14, 0));
        named.put("select_bar.png", indexed(160, 14, 1));
        named.put("stat_bar.png", indexed(14, 6, 1));
        ByteArrayOutputStream pal = new ByteArrayOutputStream();
        pal.write(new byte[] {41, 0, 0, 0, 6, 0, 0, 0}, 0, 8);
        for (int rgb : BACKGROUNDS) {
            pal.write(rgb(rgb), 0, 3);
            pal.write(rgb(lighter(rgb)), 0, 3);
        }
        named.put("menu_toppal.bin", pal.toByteArray());
        // stat_bar cells: 0 the bar, 1 its 7-pixel segment mark.
        named.put("stat_bar.cel", new byte[] {14, 6, 0, 0, 1, 6, 0, 0});
        // Scroll arrows: cells 0 up, 1 unused, 2 down, each a small flat block.
        named.put("arrows.png", Png.flat(21, 4, 0xffffff));
        named.put("arrows.cel", new byte[] {7, 4, 0, 0, 7, 4, 7, 0, 7, 4, 14, 0});
        named.put("font.png", font.png);
        named.put("font.pal", font.frames);
        named.put("font.gly", font.table);
    }

    /** A flat picture drawn with palette entry index of a two-entry palette. */
    private static byte[] indexed(int w, int h, int index) throws IOException {
        byte[] px = new byte[w * h];
        java.util.Arrays.fill(px, (byte) index);
        return Png.indexed(w, h, new int[] {BACKGROUNDS[0], lighter(BACKGROUNDS[0])}, px, -1);
    }

    private static int lighter(int rgb) {
        int r = rgb >> 16 & 255, g = rgb >> 8 & 255, b = rgb & 255;
        return (r + 255) / 2 << 16 | (g + 255) / 2 << 8 | (b + 255) / 2;
    }

    private static byte[] rgb(int v) {
        return new byte[] {(byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }
}
