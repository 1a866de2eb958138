import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds one menu blob, the data that GameScreen2's menu loader, renderFrame, drawItem and
 * handleMenuInput read: a header of little-endian offsets, the resource list, the item templates,
 * the fonts, the jump table with its targets, the menu directory and one section a menu.
 */
final class Blob {
    /** A node of the tree a menu draws. */
    static final class Node {
        final ByteArrayOutputStream b = new ByteArrayOutputStream();

        private Node(int header, int x, int y, int w, int h) {
            b.write(header);
            u16(b, x);
            u16(b, y);
            u16(b, w);
            u16(b, h);
        }

        /** A container drawing item (or none) behind its children. */
        static Node box(int x, int y, int w, int h, int item, Node... children) {
            return group(x, y, w, h, item, 255, children);
        }

        /** A container whose item changes to highlight when it lies in the highlighted row. */
        static Node group(int x, int y, int w, int h, int item, int highlight, Node... children) {
            Node n = new Node((item != 255 ? 0x80 : 0) | (highlight != 255 ? 0x40 : 0), x, y, w, h);
            n.b.write(children.length);
            if (item != 255) n.b.write(item);
            if (highlight != 255) n.b.write(highlight);
            for (Node c : children) n.add(c);
            return n;
        }

        /**
         * A container whose children scroll with the menu's vertical list section and are hidden
         * outside its window.
         */
        static Node scroll(int x, int y, int w, int h, Node... children) {
            Node n = new Node(0x20, x, y, w, h);
            n.b.write(children.length);
            n.b.write(0);
            for (Node c : children) n.add(c);
            return n;
        }

        /** A leaf: mode 0 left, 1 right, 2 centred. */
        static Node leaf(int x, int y, int w, int h, int item, int mode) {
            Node n = new Node(2, x, y, w, h);
            n.b.write(item);
            n.b.write(mode);
            return n;
        }

        /** A selectable row: the jump target drawn at (x, y) after patches, with the row's script. */
        static Node row(int x, int y, int target, Patch[] patches, Script script) {
            Node n = new Node(0x83, x, y, 0, 0);
            n.b.write(target);
            Patch.write(n.b, patches);
            script.write(n.b);
            return n;
        }

        /** The jump target drawn at (x, y) after patches, not selectable. */
        static Node ref(int x, int y, int target, Patch... patches) {
            Node n = new Node(3, x, y, 0, 0);
            n.b.write(target);
            Patch.write(n.b, patches);
            return n;
        }

        private void add(Node c) {
            byte[] d = c.b.toByteArray();
            b.write(d, 0, d.length);
        }
    }

    /** Writes bytes into an item's template before it is drawn. */
    static final class Patch {
        final int item, k, f, slot;
        final byte[] bytes;

        private Patch(int item, int k, int f, int slot, byte[] bytes) {
            this.item = item;
            this.k = k;
            this.f = f;
            this.slot = slot;
            this.bytes = bytes;
        }

        /** Literal bytes at item byte first onwards. */
        static Patch set(int item, int first, int... values) {
            byte[] v = new byte[values.length];
            for (int i = 0; i < v.length; i++) v[i] = (byte) values[i];
            return new Patch(item, first - 1, values.length, -1, v);
        }

        /** A label's string id (bytes 4 and 5, big-endian). */
        static Patch string(int item, int id) {
            return set(item, 4, id >> 8, id & 255);
        }

        /** A label's option (byte 6). */
        static Patch option(int item, int option) {
            return set(item, 6, option);
        }

        /** The low count bytes of a menu state, most significant first, at item byte first. */
        static Patch state(int item, int first, int count, int slot) {
            return new Patch(item, first - 1, 0x80 | count, slot, null);
        }

        static void write(ByteArrayOutputStream b, Patch[] ps) {
            b.write(ps.length);
            for (Patch p : ps) {
                b.write(p.item);
                b.write(p.k);
                b.write(p.f);
                if ((p.f & 0x80) != 0) b.write(p.slot);
                else b.write(p.bytes, 0, p.bytes.length);
            }
        }
    }

    /** Actions a script entry answers to. */
    static final int LEFT = 0, RIGHT = 1, UP = 2, DOWN = 3, BACK = 5, SELECT = 6, KEY0 = 7;

    /** A row's script: selection steps, a handler id and entries run on actions. */
    static final class Script {
        int up = -1, down = 1, left = 0, right = 0, handler = 255;
        final ByteArrayOutputStream e = new ByteArrayOutputStream();

        Script handler(int id) {
            handler = id;
            return this;
        }

        private Script entry(int action, int cmd, int operand) {
            e.write(action << 4 | cmd);
            e.write(operand);
            return this;
        }

        Script go(int action, int menu) { return entry(action, 0, menu); }
        Script goSilently(int action, int menu) { return entry(action, 1, menu); }
        Script back(int action) { return entry(action, 2, 0); }
        Script inc(int action, int slot) { return entry(action, 4, slot); }
        Script dec(int action, int slot) { return entry(action, 5, slot); }
        Script confirm(int action, int id) { return entry(action, 6, id); }

        Script value(int action, int index, int value) {
            entry(action, 7, value);
            e.write(index);
            return this;
        }

        /** Goes to menu state[slot] == 0 ? whenZero : otherwise. */
        Script goIf(int action, int slot, int otherwise, int whenZero) {
            return entryIf(action, 0, slot, otherwise, whenZero);
        }

        /** Confirm id state[slot] == 0 ? whenZero : otherwise. */
        Script confirmIf(int action, int slot, int otherwise, int whenZero) {
            return entryIf(action, 6, slot, otherwise, whenZero);
        }

        private Script entryIf(int action, int cmd, int slot, int otherwise, int whenZero) {
            e.write(0x80 | action << 4 | cmd);
            e.write(otherwise);
            e.write(slot);
            e.write(whenZero);
            return this;
        }

        /** values[index] = state[slot] == 0 ? whenZero : otherwise. */
        Script valueIf(int action, int index, int slot, int otherwise, int whenZero) {
            e.write(0x80 | action << 4 | 7);
            e.write(otherwise);
            e.write(slot);
            e.write(whenZero);
            e.write(index);
            return this;
        }

        void write(ByteArrayOutputStream b) {
            int h = (up & 63) | (down & 63) << 6 | (left & 63) << 12 | (right & 63) << 18 | handler << 24;
            b.write(h);
            b.write(h >> 8);
            b.write(h >> 16);
            b.write(h >>> 24);
            byte[] d = e.toByteArray();
            b.write(d.length);
            b.write(d, 0, d.length);
        }
    }

    /** One menu: soft keys, rows, the states it starts with and its tree. */
    static final class Menu {
        int softFont = 0, softFrame = 0, leftKey = 10, rightKey = 12, bar = 255, placement = 0x22, rows;
        final ByteArrayOutputStream init = new ByteArrayOutputStream();
        byte[] listA, listB;
        Node root;

        Menu keys(int left, int right) {
            leftKey = left;
            rightKey = right;
            return this;
        }

        /** A state the menu starts with: states is the number of values (wrap adds 0x80). */
        Menu state(int slot, int states, boolean wrap, int value) {
            init.write(slot);
            init.write(states | (wrap ? 0x80 : 0));
            u32(init, value);
            return this;
        }

        /** A state bound to the persistent value of the same index. */
        Menu bound(int slot, int states, boolean wrap) {
            init.write(slot);
            init.write(states | (wrap ? 0x80 : 0) | 0x40);
            u32(init, slot);
            return this;
        }

        /** The vertical list section: rows' y positions and the window shown. */
        Menu scroll(int window, int... ys) {
            ByteArrayOutputStream s = new ByteArrayOutputStream();
            s.write(ys.length - 1);
            u16(s, window);
            for (int y : ys) u16(s, y);
            listB = s.toByteArray();
            return this;
        }

        byte[] bytes() {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write(softFont);
            b.write(softFrame);
            b.write(leftKey);
            b.write(rightKey);
            b.write(bar);
            b.write(placement);
            b.write(rows);
            byte[] in = init.toByteArray();
            b.write(in.length);
            b.write(in, 0, in.length);
            b.write(0);
            b.write(0);
            section(b, listA);
            section(b, listB);
            byte[] r = root.b.toByteArray();
            b.write(r, 0, r.length);
            return b.toByteArray();
        }

        private static void section(ByteArrayOutputStream b, byte[] s) {
            if (s == null) {
                b.write(0);
                return;
            }
            b.write(s.length);
            b.write(s, 0, s.length);
        }
    }

    private final List<String[]> slots = new ArrayList<>();
    private final List<byte[]> items = new ArrayList<>();
    private final List<byte[]> fonts = new ArrayList<>();
    private final List<byte[]> targets = new ArrayList<>();
    private final List<Menu> menus = new ArrayList<>();
    int defaultMenu;

    /** A resource slot: an image, an image with frame patches, a glyph or cell table ("" = none). */
    int slot(String image, String frames, String table) {
        slots.add(new String[] {image, frames, table});
        return slots.size() - 1;
    }

    int font(int slot, int pitch, int height, int tracking, int pitchB) {
        fonts.add(new byte[] {(byte) slot, (byte) pitch, (byte) height, (byte) tracking, (byte) pitchB, 0});
        return fonts.size() - 1;
    }

    int item(int... bytes) {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < b.length; i++) b[i] = (byte) bytes[i];
        items.add(b);
        return items.size() - 1;
    }

    /** A one-line label of string id + option. */
    int label(int w, int h, int id, int option, int font) {
        return item(7, 1, w, h, id >> 8, id & 255, option, font, 0);
    }

    /** A word-wrapped text box ('\' breaks a line). */
    int text(int w, int h, int id, int font) {
        return item(8, 1, w, h, id >> 8, id & 255, 0, font, 0, 0, 0, 0, 0);
    }

    /** A filled box with a border; hidden boxes are shown by a patch of byte 1. */
    int box(int w, int h, int fill, int border, boolean visible) {
        return item(5, visible ? 1 : 0, w, h, fill >> 16 & 255, fill >> 8 & 255, fill & 255,
                border >> 16 & 255, border >> 8 & 255, border & 255, 0, 0, 0, 0, 0);
    }

    /** A decimal number of up to digits digits; its value (bytes 6 to 9) is patched from a state. */
    int number(int digits, int font) {
        return item(12, 1, digits, 0, font, 0, 0, 0, 0, 0);
    }

    int image(int slot, int frame) {
        return item(3, 1, slot, frame);
    }

    int cell(int slot, int cell, int frame) {
        return item(1, 1, slot, cell, frame);
    }

    /** A jump target: the node a row or reference draws, with patches for the highlighted row. */
    int target(Node node, Patch... highlighted) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0);
        Patch.write(b, highlighted);
        byte[] n = node.b.toByteArray();
        b.write(n, 0, n.length);
        targets.add(b.toByteArray());
        return targets.size() - 1;
    }

    /** Sets menu id's definition; ids left out get the fallback. */
    Menu menu(int id) {
        while (menus.size() <= id) menus.add(null);
        Menu m = new Menu();
        menus.set(id, m);
        return m;
    }

    byte[] build(Menu fallback) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] head = new byte[18];
        b.write(head, 0, head.length);
        int r = b.size();
        b.write(slots.size());
        for (String[] s : slots) {
            for (String n : s) {
                if (!n.isEmpty()) {
                    byte[] t = ("/" + n).getBytes();
                    b.write(t, 0, t.length);
                }
                b.write(0);
            }
        }
        int t = b.size();
        int at = items.size() * 2;
        for (byte[] i : items) {
            u16(b, at);
            at += i.length;
        }
        for (byte[] i : items) b.write(i, 0, i.length);
        int e = b.size();
        for (byte[] f : fonts) b.write(f, 0, f.length);
        int j = b.size();
        at = j + targets.size() * 2;
        for (byte[] g : targets) {
            u16(b, at);
            at += g.length;
        }
        for (byte[] g : targets) b.write(g, 0, g.length);
        int d = b.size();
        b.write(menus.size());
        byte[] fb = fallback.bytes();
        List<byte[]> sections = new ArrayList<>();
        at = d + 1 + menus.size() * 2;
        int fallbackAt = -1;
        for (Menu m : menus) {
            if (m == null && fallbackAt >= 0) {
                u16(b, fallbackAt);
                continue;
            }
            byte[] s = m == null ? fb : m.bytes();
            if (m == null) fallbackAt = at;
            u16(b, at);
            at += s.length;
            sections.add(s);
        }
        for (byte[] s : sections) b.write(s, 0, s.length);
        byte[] out = b.toByteArray();
        if (out.length > 65535) throw new IllegalStateException("menu blob over 64 KiB");
        put16(out, 2, d);
        put16(out, 4, j);
        put16(out, 6, t);
        put16(out, 8, e);
        put16(out, 12, r);
        out[16] = (byte) defaultMenu;
        return out;
    }

    static void u16(ByteArrayOutputStream b, int v) {
        b.write(v);
        b.write(v >> 8);
    }

    static void u32(ByteArrayOutputStream b, int v) {
        u16(b, v);
        u16(b, v >> 16);
    }

    private static void put16(byte[] a, int at, int v) {
        a[at] = (byte) v;
        a[at + 1] = (byte) (v >> 8);
    }
}
