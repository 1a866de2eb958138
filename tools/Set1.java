/** Menu set 1 (1.pak entry 62): the front end. */
final class Set1 {
    private Set1() { }

    static int s(String key) {
        return ResourceBuilder.s(key);
    }

    static byte[] build() {
        Blob b = new Blob();
        // Slots 0 and 3 to 10 are reloaded with the favourite team's palette on the first enter;
        // slot 4's cells draw the rating bars and slot 11's the scroll arrows.
        b.slot("background.png", "", "");
        int font = b.font(b.slot("font.png", "font.pal", "font.gly"), 8, 8, 0, 2);
        b.slot("", "", "");
        b.slot("top_bar.png", "", "");
        b.slot("stat_bar.png", "", "stat_bar.cel");
        b.slot("menu_top.png", "", "");
        b.slot("menu_mid.png", "", "");
        b.slot("menu_bar.png", "", "");
        b.slot("select_bar.png", "", "");
        b.slot("menu_small_top.png", "", "");
        b.slot("menu_bottom.png", "", "");
        b.slot("arrows.png", "", "arrows.cel");
        Look l = new Look(b, 0, 7, 8, 3, font);
        b.defaultMenu = 0;

        // 0 to 3: the main menu; 1 and 2 add the upsell row, 2 and 3 are the demo's.
        for (int v = 0; v < 4; v++) {
            boolean upsell = v == 1 || v == 2;
            Blob.Menu m = l.menu(v, upsell ? 6 : 5).keys(10, 11);
            int n = 0;
            Blob.Node[] rows = new Blob.Node[upsell ? 7 : 6];
            rows[n++] = l.title(s("game.title"));
            rows[n] = l.row(n++ - 1, s("main.play"), new Blob.Script().confirm(Blob.SELECT, 2));
            rows[n] = l.row(n++ - 1, s("main.options"), new Blob.Script().go(Blob.SELECT, 7));
            rows[n] = l.row(n++ - 1, s("main.help"), new Blob.Script().go(Blob.SELECT, 5));
            rows[n] = l.row(n++ - 1, s("main.about"), new Blob.Script().go(Blob.SELECT, 30));
            if (upsell) rows[n] = l.row(n++ - 1, s("main.more"), new Blob.Script().confirm(Blob.SELECT, 33));
            rows[n] = l.row(n++ - 1, s("main.exit"), new Blob.Script().confirm(Blob.SELECT, 1));
            m.root = l.screen(rows);
        }

        // 5: help topics, each a page of text.
        int[] pages = {33, 34, 47, 48};
        String[] topics = {"help.howto", "help.keys", "help.batting", "help.bowling"};
        Blob.Menu m = l.menu(5, pages.length).keys(10, 12);
        Blob.Node[] rows = new Blob.Node[pages.length + 1];
        rows[0] = l.title(s("main.help"));
        for (int i = 0; i < pages.length; i++) {
            rows[i + 1] = l.row(i, s(topics[i]), new Blob.Script().go(Blob.SELECT, pages[i]).confirm(Blob.BACK, 35));
        }
        m.root = l.screen(rows);
        for (int i = 0; i < pages.length; i++) page(l, pages[i], s(topics[i]), s(topics[i] + ".text"));

        // 7 and 8: options. Sound and vibration take effect at once (handlers 57 and 58);
        // confirm 9 keeps them and the other switches, then returns to the main menu.
        for (int id = 7; id <= 8; id++) {
            String[] names = {"opt.sound", "opt.vibration", "opt.hawkeye", "opt.replays", "opt.hints", "opt.summary"};
            int[] slots = {17, 18, 19, 20, 24, 31};
            int[] handlers = {57, 58, 255, 255, 255, 255};
            m = l.menu(id, names.length + 1).keys(10, 12);
            rows = new Blob.Node[names.length + 2];
            rows[0] = l.title(s("main.options"));
            for (int i = 0; i < names.length; i++) {
                m.bound(slots[i], 2, true);
                rows[i + 1] = l.option(i, s(names[i]), s("opt.on"), slots[i], new Blob.Script().handler(handlers[i])
                        .dec(Blob.LEFT, slots[i]).inc(Blob.RIGHT, slots[i]).confirm(Blob.BACK, 9));
            }
            rows[names.length + 1] = l.row(names.length, s("opt.done"),
                    new Blob.Script().confirm(Blob.SELECT, 9).confirm(Blob.BACK, 9));
            m.root = l.screen(rows);
        }

        // 30: about; the version goes into strings 204 to 207 where they hold {30}.
        m = l.menu(30, 0).keys(11, 12);
        m.root = l.screen(l.title(s("main.about")), l.line(50, 204), l.line(70, 205), l.line(90, 206), l.line(110, 207),
                Blob.Node.row(0, 0, l.value, new Blob.Patch[] {Blob.Patch.set(l.valueLabel, 1, 0)},
                        new Blob.Script().back(Blob.BACK).back(Blob.SELECT)));
        return b.build(fallback(l));
    }

    /** A page of text under a title; up and down scroll it, back returns. */
    static void page(Look l, int id, int title, int text) {
        Blob.Menu m = l.menu(id, 0).keys(11, 12);
        m.root = l.screen(l.title(title), l.page(text, new Blob.Script().back(Blob.BACK).back(Blob.SELECT)));
    }

    /** Every menu not yet written: an empty screen that back leaves for the main menu. */
    private static Blob.Menu fallback(Look l) {
        Blob.Menu m = new Blob.Menu().keys(11, 12);
        m.root = l.screen(Blob.Node.row(0, 0, l.value, new Blob.Patch[] {Blob.Patch.set(l.valueLabel, 1, 0)},
                new Blob.Script().confirm(Blob.BACK, 35)));
        return m;
    }
}
