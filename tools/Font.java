import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The 6x8 bitmap font of src/res/font.txt as the menus use it: font.png (16 glyphs a row),
 * font.gly (the glyph table: a glyph number for each character code, then six bytes a glyph) and
 * font.pal (the ink colours, one frame each).
 */
final class Font {
    static final int W = 6, H = 8;
    /** Ink colours of the font's frames: 0 white, 1 yellow, 2 black, 3 grey. */
    static final int[] INKS = {0xffffff, 0xffe040, 0x000000, 0x909090};

    byte[] png, table, frames;

    static Font read(File f) throws IOException {
        List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
        boolean[][] ink = new boolean[95][W * H];
        int i = 0;
        while (i < lines.size()) {
            String l = lines.get(i++);
            if (!l.startsWith("= ")) continue;
            int c = Integer.parseInt(l.substring(2).trim()) - 32;
            for (int y = 0; y < H; y++) {
                String row = lines.get(i++);
                for (int x = 0; x < W; x++) ink[c][y * W + x] = row.charAt(x) == '#';
            }
        }
        Font font = new Font();
        int cols = 16, rows = 6;
        byte[] px = new byte[cols * W * rows * H];
        ByteArrayOutputStream t = new ByteArrayOutputStream();
        for (int c = 0; c < 256; c++) t.write(c >= 32 && c < 127 ? c - 32 : 255);
        for (int g = 0; g < 95; g++) {
            int sx = g % cols * W, sy = g / cols * H;
            for (int p = 0; p < W * H; p++) {
                if (ink[g][p]) px[(sy + p / W) * cols * W + sx + p % W] = 1;
            }
            t.write(new byte[] {W, H, (byte) sx, (byte) sy, 0, H}, 0, 6);
        }
        t.write(new byte[30], 0, 30);
        font.table = t.toByteArray();
        font.png = Png.indexed(cols * W, rows * H, new int[] {0, INKS[0]}, px, 0);
        // Each frame rewrites the PLTE chunk's data and its CRC, which the menu loader copies
        // into the PNG at byte 41 as they are.
        ByteArrayOutputStream fr = new ByteArrayOutputStream();
        fr.write(new byte[] {41, 0, 0, 0, 10, 0, 0, 0}, 0, 8);
        for (int rgb : INKS) {
            byte[] plte = {0, 0, 0, (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb};
            fr.write(plte, 0, 6);
            fr.write(ResourceBuilder.crc("PLTE", plte), 0, 4);
        }
        font.frames = fr.toByteArray();
        return font;
    }
}
