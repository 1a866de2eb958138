import static java.lang.Math.max;

/**
 * The shared look of the menus of one blob: a full-screen background, a title bar, rows of bars
 * with the highlighted one lit, option rows with a value on the right, and text pages.
 */
final class Look {
    static final int ROW_H = 14, ROW_GAP = 17, FIRST_ROW = 44;

    final Blob b;
    final int bg, bar, lit, titleLabel, title, rowLabel, row, optName, optValue, option, valueLabel, value, leftLabel,
            left, pageText, page;

    /** bgSlot, barSlot, selectSlot, topSlot: picture slots; font: the font number. */
    Look(Blob b, int bgSlot, int barSlot, int selectSlot, int topSlot, int font) {
        this.b = b;
        bg = b.image(bgSlot, 0);
        int top = b.image(topSlot, 0);
        bar = b.image(barSlot, 0);
        lit = b.image(selectSlot, 0);
        titleLabel = b.label(176, 8, 0, 0, font);
        title = b.target(Blob.Node.box(0, 0, 176, 20, top, Blob.Node.leaf(0, 6, 176, 8, titleLabel, 2)));
        rowLabel = b.label(160, 8, 0, 0, font);
        // The highlighted row's label turns yellow (font frame 1).
        row = b.target(Blob.Node.group(8, 0, 160, ROW_H, bar, lit, Blob.Node.leaf(0, 3, 160, 8, rowLabel, 2)),
                Blob.Patch.set(rowLabel, 8, 1));
        optName = b.label(100, 8, 0, 0, font);
        optValue = b.label(56, 8, 0, 0, font);
        option = b.target(Blob.Node.group(8, 0, 160, ROW_H, bar, lit,
                Blob.Node.leaf(6, 3, 90, 8, optName, 0), Blob.Node.leaf(96, 3, 58, 8, optValue, 1)),
                Blob.Patch.set(optName, 8, 1), Blob.Patch.set(optValue, 8, 1));
        valueLabel = b.label(176, 8, 0, 0, font);
        value = b.target(Blob.Node.leaf(0, 0, 176, 8, valueLabel, 2));
        leftLabel = b.label(60, 8, 0, 0, font);
        left = b.target(Blob.Node.leaf(0, 0, 60, 8, leftLabel, 0));
        pageText = b.text(160, 150, 0, font);
        page = b.target(Blob.Node.leaf(8, 28, 160, 150, pageText, 0));
    }

    /** The title bar showing string id. */
    Blob.Node title(int id) {
        return Blob.Node.ref(0, 0, title, Blob.Patch.string(titleLabel, id));
    }

    /** A selectable row labelled with string id, the n-th of the menu's rows. */
    Blob.Node row(int n, int id, Blob.Script s) {
        return Blob.Node.row(0, FIRST_ROW + n * ROW_GAP, row, new Blob.Patch[] {Blob.Patch.string(rowLabel, id)}, s);
    }

    /** An option row: name on the left, and on the right string first + the state of slot. */
    Blob.Node option(int n, int name, int first, int slot, Blob.Script s) {
        return Blob.Node.row(0, FIRST_ROW + n * ROW_GAP, option, new Blob.Patch[] {Blob.Patch.string(optName, name),
                Blob.Patch.string(optValue, first), Blob.Patch.state(optValue, 6, 1, slot)}, s);
    }

    /** A selectable row at y whose label the patches set. */
    Blob.Node row(int y, Blob.Script s, Blob.Patch... label) {
        return Blob.Node.row(0, y, row, label, s);
    }

    /** A centred line at y showing string first + the state of slot. */
    Blob.Node value(int y, int first, int slot) {
        return Blob.Node.ref(0, y, value, Blob.Patch.string(valueLabel, first), Blob.Patch.state(valueLabel, 6, 1, slot));
    }

    /** A centred line at y showing string id. */
    Blob.Node line(int y, int id) {
        return Blob.Node.ref(0, y, value, Blob.Patch.string(valueLabel, id));
    }

    /** A line at (x, y) showing string id, left-aligned. */
    Blob.Node left(int x, int y, int id) {
        return Blob.Node.ref(x, y, left, Blob.Patch.string(leftLabel, id));
    }

    /** A page of wrapped text (string id) that up and down scroll, under its title. */
    Blob.Node page(int id, Blob.Script s) {
        Blob.Node n = Blob.Node.row(0, 0, page, new Blob.Patch[] {Blob.Patch.string(pageText, id)}, s);
        return n;
    }

    /** The full screen: background with these nodes on it. */
    Blob.Node screen(Blob.Node... nodes) {
        return Blob.Node.box(0, 0, 176, 220, bg, nodes);
    }

    /** A menu of rows: sets the row count. */
    Blob.Menu menu(int id, int rows) {
        Blob.Menu m = b.menu(id);
        m.rows = max(rows, 0);
        return m;
    }
}
