import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * The sounds: 8.res, the menu music (a short MIDI tune that the game loops), and 0.res to 7.res,
 * the effects (short WAV tones, 8-bit mono). Each file starts with 4 bytes the game skips.
 */
final class Sound {
    private Sound() { }

    /** Tone frequency of each effect: 0 menu click, 1 bat, 2 bounce, 3 stumps, 4 appeal, 5 four, 6 six, 7 out. */
    private static final int[] HZ = {1200, 700, 300, 500, 900, 1000, 1400, 250};

    static void write(File out) throws IOException {
        for (int i = 0; i < HZ.length; i++) ResourceBuilder.write(new File(out, i + ".res"), wav(HZ[i], 120));
        ResourceBuilder.write(new File(out, "8.res"), midi(new int[] {60, 64, 67, 72, 67, 64}));
    }

    private static byte[] wav(int hz, int ms) throws IOException {
        int rate = 8000, n = rate * ms / 1000;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(new byte[4], 0, 4);
        b.write("RIFF".getBytes(), 0, 4);
        le32(b, 36 + n);
        b.write("WAVEfmt ".getBytes(), 0, 8);
        le32(b, 16);
        le16(b, 1);
        le16(b, 1);
        le32(b, rate);
        le32(b, rate);
        le16(b, 1);
        le16(b, 8);
        b.write("data".getBytes(), 0, 4);
        le32(b, n);
        for (int i = 0; i < n; i++) b.write(128 + (int) (60 * Math.sin(2 * Math.PI * hz * i / rate)));
        return b.toByteArray();
    }

    /** A format-0 MIDI file playing the notes one after another. */
    private static byte[] midi(int[] notes) throws IOException {
        ByteArrayOutputStream t = new ByteArrayOutputStream();
        for (int note : notes) {
            t.write(new byte[] {0, (byte) 0x90, (byte) note, 96, 96, (byte) 0x80, (byte) note, 0}, 0, 8);
        }
        t.write(new byte[] {0, (byte) 0xff, 0x2f, 0}, 0, 4);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.write(new byte[4]);
        d.writeBytes("MThd");
        d.writeInt(6);
        d.writeShort(0);
        d.writeShort(1);
        d.writeShort(96);
        d.writeBytes("MTrk");
        d.writeInt(t.size());
        d.write(t.toByteArray());
        return b.toByteArray();
    }

    private static void le16(ByteArrayOutputStream b, int v) {
        b.write(v);
        b.write(v >> 8);
    }

    private static void le32(ByteArrayOutputStream b, int v) {
        le16(b, v);
        le16(b, v >> 16);
    }
}
