import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Writes indexed-colour PNGs (colour type 3, 8 bits a pixel) whose PLTE chunk follows IHDR at
 * byte 33, the layout the game's palette patching expects: PLTE data starts at byte 41.
 */
final class Png {
    private Png() { }

    /** An image of one flat colour. */
    static byte[] flat(int w, int h, int rgb) throws IOException {
        return indexed(w, h, new int[] {rgb}, new byte[w * h], -1);
    }

    /**
     * palette holds 0xRRGGBB colours; pixels one palette index a pixel, row by row; transparent is
     * the index drawn see-through (a tRNS chunk), or -1 for none.
     */
    static byte[] indexed(int w, int h, int[] palette, byte[] pixels, int transparent) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[] {8, 3, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        byte[] plte = new byte[palette.length * 3];
        for (int i = 0; i < palette.length; i++) {
            plte[3 * i] = (byte) (palette[i] >> 16);
            plte[3 * i + 1] = (byte) (palette[i] >> 8);
            plte[3 * i + 2] = (byte) palette[i];
        }
        chunk(out, "PLTE", plte);
        if (transparent >= 0) {
            byte[] trns = new byte[transparent + 1];
            for (int i = 0; i < transparent; i++) trns[i] = (byte) 255;
            chunk(out, "tRNS", trns);
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                z.write(pixels, y * w, w);
            }
        }
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes("ISO-8859-1");
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
