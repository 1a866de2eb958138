/**
 * The front-end menus of the challenges in menu set 1: categories, the challenges, their results.
 *
 * Play's confirm 29 opens 46, the challenges' first page; its confirm 13 gives both sides the
 * default squad in its natural batting order (the lineup every match is built from) and opens 38,
 * the categories. Confirm 7 opens the category's list by the row (39, 40, 49, 50). A list shows
 * its challenges with the highlighted one's description under them, and select starts it with the
 * confirm of its match type (8 type 2, 20 type 4, 21 type 9, 22 type 5, 23 type 7, 24 type 8, 25
 * type 6). Types 4 and 6 take their variant (GameScreen2.bonus2) from the row's index by handler
 * 70 or 71, so those rows stand at the index of their variant, with empty rows between that the
 * selection steps over. Board.dispatchState ends a challenge on the menu of its type: 38 (type 2;
 * the running drill's exit also leads there), 43 (4), 44 (5), 46 (6), 41 (7 and 8); type 9 has
 * none and ends on the main menu.
 */
final class Challenges {
    private Challenges() { }

    static int s(String key) {
        return ResourceBuilder.s(key);
    }

    /**
     * Values the rows that start a challenge write for the menus it ends on: the string id of its
     * name; whether it was type 8 rather than 7 (menu 41); and, for 38 and 46, which also lead
     * on to other challenges, 1 while a challenge of type 2 or 6 may be retried there, which
     * turns their back row into retry.
     */
    static final int NAME = 60, OTHER = 61, AGAIN2 = 62, AGAIN6 = 63;

    /** Below the rows: the highlighted challenge's description. */
    static final int TEXT_Y = 104, TEXT_H = 100;

    /** A challenge: its index in the list, its strings ("chal.KEY" and "chal.KEY.text") and its start. */
    private static final class Challenge {
        final int index, confirm, handler, other, again;
        final String key;

        Challenge(int index, String key, int confirm, int handler, int other, int again) {
            this.index = index;
            this.key = key;
            this.confirm = confirm;
            this.handler = handler;
            this.other = other;
            this.again = again;
        }
    }

    static void menus(Look l) {
        // 46: what challenges are; on to the categories with the default squad (confirm 13).
        // Type 6 ends here: its name shows then, and back becomes retry (confirm 25). Values are
        // cleared after the confirm or go, which first keep the menu's states.
        Blob.Menu m = l.menu(46, 2).keys(10, 12).bound(NAME, 1, false).bound(AGAIN6, 1, false);
        int intro = l.b.target(Blob.Node.leaf(8, 44, 160, 90, l.pageText, 0));
        m.root = l.screen(l.title(s("chal.title")), name(l),
                Blob.Node.ref(0, 0, intro, Blob.Patch.string(l.pageText, s("chal.intro"))),
                l.row(5, s("chal.choose"), new Blob.Script().confirm(Blob.SELECT, 13).go(Blob.BACK, 4)
                        .value(Blob.SELECT, NAME, 0).value(Blob.SELECT, AGAIN6, 0).value(Blob.BACK, NAME, 0)
                        .value(Blob.BACK, AGAIN6, 0)),
                again(l, 6, AGAIN6, 25, 4, 46));

        // 38: the categories (confirm 7 by the row). Type 2 ends here, with its name, and back
        // becomes retry (confirm 8); the running drill, left with the right soft key, too.
        String[] kinds = {"chal.batting", "chal.bowling", "chal.pacespin", "chal.middle"};
        m = l.menu(38, kinds.length + 1).keys(10, 12).bound(NAME, 1, false).bound(AGAIN2, 1, false);
        Blob.Node[] rows = new Blob.Node[kinds.length + 3];
        rows[0] = l.title(s("chal.title"));
        rows[1] = name(l);
        for (int i = 0; i < kinds.length; i++) {
            rows[i + 2] = l.row(i, s(kinds[i]), new Blob.Script().confirm(Blob.SELECT, 7).go(Blob.BACK, 46)
                    .value(Blob.SELECT, NAME, 0).value(Blob.SELECT, AGAIN2, 0).value(Blob.BACK, NAME, 0)
                    .value(Blob.BACK, AGAIN2, 0));
        }
        rows[kinds.length + 2] = again(l, kinds.length, AGAIN2, 8, 46, 38);
        m.root = l.screen(rows);

        // 39: batting, match type 4 (confirm 20): 0 marks where the ball will reach the batsman, 3
        // is the running drill.
        list(l, 39, "chal.batting",
                new Challenge(0, "lineup", 20, 70, 0, 0),
                new Challenge(1, "nets", 20, 70, 0, 0),
                new Challenge(3, "drill", 20, 70, 0, 0));
        // 40: bowling: type 2 (confirm 8 reads its variant from values[16]), which marks the
        // line aimed at, and type 5.
        list(l, 40, "chal.bowling",
                new Challenge(0, "line", 8, 255, 0, AGAIN2),
                new Challenge(1, "bowlnets", 22, 255, 0, 0));
        // 49: types 7 and 8, every ball from a pace or a spin bowler's run-up.
        list(l, 49, "chal.pacespin",
                new Challenge(0, "pace", 23, 255, 0, 0),
                new Challenge(1, "spin", 24, 255, 1, 0));
        // 50: in the middle: type 9, a full field and the match screen, and type 6's variant 7,
        // whose hits in the air go into the field.
        list(l, 50, "chal.middle",
                new Challenge(0, "field", 21, 255, 0, 0),
                new Challenge(7, "hitrun", 25, 71, 0, AGAIN6));

        // The result menus: the challenge's name, then retry (its start again) and back (its list).
        result(l, 43, 20, 20, 39);
        result(l, 44, 22, 22, 40);
        result(l, 41, 23, 24, 49);
    }

    /** The line under the title: the name of the challenge that ended here (state NAME), if any. */
    private static Blob.Node name(Look l) {
        return Blob.Node.ref(0, 28, l.value, Blob.Patch.state(l.valueLabel, 4, 2, NAME));
    }

    /**
     * The n-th row: back to menu back, or, while state again is 1, retry (confirm) instead; its
     * label is string chal.leave + that state.
     */
    private static Blob.Node again(Look l, int n, int again, int confirm, int back, int self) {
        return Blob.Node.row(0, Look.FIRST_ROW + n * Look.ROW_GAP, l.row, new Blob.Patch[] {Blob.Patch.string(l.rowLabel, s("chal.leave")),
                Blob.Patch.state(l.rowLabel, 6, 1, again)},
                new Blob.Script().goIf(Blob.SELECT, again, self, back).confirmIf(Blob.SELECT, again, confirm, Set1.KEEP)
                        .go(Blob.BACK, back).value(Blob.BACK, NAME, 0).value(Blob.BACK, again, 0));
    }

    /**
     * A list of challenges under a title: each row starts its challenge, after writing the values
     * the menu it ends on reads; back returns to the categories.
     */
    private static void list(Look l, int id, String title, Challenge... cs) {
        int count = cs[cs.length - 1].index + 1;
        Blob.Menu m = l.menu(id, count).keys(10, 12);
        Blob.Node[] rows = new Blob.Node[count + 1];
        rows[0] = l.title(s(title));
        int empty = l.b.target(Blob.Node.leaf(0, 0, 0, 0, 255, 0));
        for (int i = 1; i <= count; i++) {
            rows[i] = Blob.Node.row(0, 0, empty, new Blob.Patch[0], new Blob.Script());
        }
        for (int n = 0; n < cs.length; n++) {
            Challenge c = cs[n];
            Blob.Script s = new Blob.Script().handler(c.handler);
            // Steps over the empty rows to the neighbouring challenges; the ends wrap by themselves.
            if (n > 0) s.up = cs[n - 1].index - c.index;
            if (n < cs.length - 1) s.down = cs[n + 1].index - c.index;
            if (c.confirm == 8) s.value(Blob.SELECT, 16, 5);
            if (c.again != 0) s.value(Blob.SELECT, c.again, 1);
            s.value(Blob.SELECT, NAME, s("chal." + c.key)).value(Blob.SELECT, OTHER, c.other)
                    .confirm(Blob.SELECT, c.confirm).go(Blob.BACK, 38).value(Blob.BACK, NAME, 0);
            rows[c.index + 1] = challenge(l, n, s("chal." + c.key), s("chal." + c.key + ".text"), s);
        }
        m.root = l.screen(rows);
    }

    /**
     * The n-th row, labelled name, with text shown under the rows while the row is highlighted:
     * its own jump target holds the bar at the row's place and the text, which the highlight
     * patches show.
     */
    private static Blob.Node challenge(Look l, int n, int name, int text, Blob.Script s) {
        int t = l.b.target(Blob.Node.box(0, 0, 176, 220, 255,
                Blob.Node.group(8, Look.FIRST_ROW + n * Look.ROW_GAP, 160, Look.ROW_H, l.bar, l.lit,
                        Blob.Node.leaf(0, 3, 160, 8, l.rowLabel, 2)),
                Blob.Node.leaf(8, TEXT_Y, 160, TEXT_H, l.pageText, 0)),
                Blob.Patch.set(l.rowLabel, 8, 1), Blob.Patch.set(l.pageText, 1, 1));
        return Blob.Node.row(0, 0, t, new Blob.Patch[] {Blob.Patch.string(l.rowLabel, name), Blob.Patch.string(l.pageText, text),
                Blob.Patch.set(l.pageText, 1, 0)}, s);
    }

    /**
     * A result menu: "challenge over", the name (state NAME), retry and back to the list. Menu 41
     * ends two challenges: state OTHER picks the second's confirm.
     */
    private static void result(Look l, int id, int retry, int otherRetry, int back) {
        Blob.Menu m = l.menu(id, 2).keys(10, 12).bound(NAME, 1, false).bound(OTHER, 1, false);
        m.root = l.screen(l.title(s("chal.over")), Blob.Node.ref(0, 60, l.value, Blob.Patch.state(l.valueLabel, 4, 2, NAME)),
                l.row(3, s("chal.retry"), new Blob.Script().confirmIf(Blob.SELECT, OTHER, otherRetry, retry).go(Blob.BACK, back)),
                l.row(4, s("chal.back"), new Blob.Script().go(Blob.SELECT, back).go(Blob.BACK, back)));
    }
}
