import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Makes the game's resource files from the readable sources in src/res: lang.dat (the string
 * table, from strings*.txt and teams.txt), multi.dat, the sounds, the logo and splash images and 1.pak (menus, fonts, menu art). Run by Maven in
 * generate-resources as: java ResourceBuilder src/res target/classes
 * src/main/java/GameScreen2.java.
 */
public final class ResourceBuilder {
    /** String ids by key, from strings.txt. */
    static final Map<String, Integer> ids = new HashMap<>();
    static final String[] texts = new String[720];

    /** The id of a string key in strings.txt. */
    static int s(String key) {
        Integer id = ids.get(key);
        if (id == null) throw new IllegalArgumentException("no string " + key);
        return id;
    }

    public static void main(String[] args) throws IOException {
        File src = new File(args[0]);
        File out = new File(args[1]);
        out.mkdirs();
        // strings*.txt are keyed; each file keeps to its own ids.
        for (File f : src.listFiles()) {
            if (f.getName().startsWith("strings")) readStrings(f, true);
        }
        readStrings(new File(src, "teams.txt"), false);
        write(new File(out, "lang.dat"), lang());
        write(new File(out, "multi.dat"), multi());

        // The splashes of the standard and the RP edition, one flat colour each, under the
        // names GameScreen2.loadBrandImage reads them by, in that order.
        java.util.regex.Matcher splash = java.util.regex.Pattern.compile("readResource\\(\"(\\w+\\.png)\", false\\)")
                .matcher(new String(Files.readAllBytes(new File(args[2]).toPath()), StandardCharsets.UTF_8));
        int[] colours = {0x1f5f2f, 0x2f3f6f};
        for (int i = 0; i < colours.length && splash.find(); i++) {
            write(new File(out, splash.group(1)), Png.flat(176, 220, colours[i]));
        }

        Sound.write(out);

        // One publisher logo, shown on white before the splash.
        write(new File(out, "brand0.png"), Png.flat(96, 48, 0x404040));

        Map<String, byte[]> named = new LinkedHashMap<>();
        Art.menuArt(named, Font.read(new File(src, "font.txt")));
        byte[][] numbered = new byte[99][];
        MatchData.put(numbered);
        MatchArt.put(numbered, named);
        numbered[62] = Set1.build();
        numbered[63] = Set2.build();
        numbered[64] = Set3.build();
        write(new File(out, "1.pak"), pak(numbered, named));
    }

    private static void readStrings(File f, boolean keyed) throws IOException {
        if (!f.exists()) return;
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] p = line.split("\t", keyed ? 3 : 2);
            int id = Integer.parseInt(p[0]);
            if (texts[id] != null) throw new IllegalStateException("string " + id + " twice");
            if (keyed) {
                if (!p[1].equals("-")) ids.put(p[1], id);
                texts[id] = p.length > 2 ? p[2] : "";
            } else {
                texts[id] = p[1];
            }
        }
    }

    /** s32 count, then every string as writeUTF. */
    private static byte[] lang() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeInt(texts.length);
        for (String t : texts) d.writeUTF(t == null ? "" : t);
        return b.toByteArray();
    }

    /** The language list: s32 count, the display names, then the string tables to load. */
    private static byte[] multi() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeInt(1);
        d.writeUTF("English");
        d.writeUTF("/lang.dat");
        return b.toByteArray();
    }

    /**
     * s16 count, count x (s32 name hash, s32 offset, s32 size), then the entries back to back.
     * Numbered entries keep their index (an absent one is empty); named ones follow.
     */
    private static byte[] pak(byte[][] numbered, Map<String, byte[]> named) throws IOException {
        List<byte[]> data = new ArrayList<>();
        List<Integer> hashes = new ArrayList<>();
        for (byte[] e : numbered) {
            data.add(e == null ? new byte[0] : e);
            hashes.add(0);
        }
        for (Map.Entry<String, byte[]> e : named.entrySet()) {
            data.add(e.getValue());
            hashes.add(e.getKey().hashCode());
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeShort(data.size());
        int at = 2 + 12 * data.size();
        for (int i = 0; i < data.size(); i++) {
            d.writeInt(hashes.get(i));
            d.writeInt(at);
            d.writeInt(data.get(i).length);
            at += data.get(i).length;
        }
        for (byte[] e : data) d.write(e);
        return b.toByteArray();
    }

    static void write(File f, byte[] data) throws IOException {
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(data);
        }
    }

    /** The CRC a PNG chunk of this type and data ends with, big-endian. */
    static byte[] crc(String type, byte[] data) {
        CRC32 c = new CRC32();
        c.update(type.getBytes(StandardCharsets.ISO_8859_1));
        c.update(data);
        long v = c.getValue();
        return new byte[] {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }
}
