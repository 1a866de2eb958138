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

        // 0 to 3: the main menu; 1 and 2 add the upsell row (confirm 33), 2 and 3 are the demo's
        // with its link to the full game (confirm 34).
        for (int v = 0; v < 4; v++) {
            boolean upsell = v == 1 || v == 2, demo = v >= 2;
            int count = 5 + (upsell ? 1 : 0) + (demo ? 1 : 0);
            Blob.Menu m = l.menu(v, count).keys(10, 11);
            int n = 0;
            Blob.Node[] rows = new Blob.Node[count + 1];
            rows[n++] = l.title(s("game.title"));
            rows[n] = l.row(n++ - 1, s("main.play"), new Blob.Script().confirm(Blob.SELECT, 2));
            rows[n] = l.row(n++ - 1, s("main.options"), new Blob.Script().go(Blob.SELECT, 7));
            rows[n] = l.row(n++ - 1, s("main.help"), new Blob.Script().go(Blob.SELECT, 5));
            rows[n] = l.row(n++ - 1, s("main.about"), new Blob.Script().go(Blob.SELECT, 30));
            if (demo) rows[n] = l.row(n++ - 1, s("main.full"), new Blob.Script().confirm(Blob.SELECT, 34));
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

        // 17: a part the demo leaves out; confirm 28 returns to the menu that led here.
        m = l.menu(17, 0).keys(11, 12);
        m.root = l.screen(l.title(s("demo.title")),
                l.page(s("demo.locked"), new Blob.Script().confirm(Blob.SELECT, 28).confirm(Blob.BACK, 28)));

        // 31: the demo's and the upsell's notices, the text by state 0 (set with the soft keys by
        // the context in frameTimer); select goes on (confirm 36), back returns (confirm 37).
        m = l.menu(31, 0).keys(11, 12);
        m.root = l.screen(l.title(s("game.title")), Blob.Node.row(0, 0, l.page, new Blob.Patch[] {
                Blob.Patch.string(l.pageText, s("notice.0")), Blob.Patch.state(l.pageText, 6, 1, 0)},
                new Blob.Script().confirm(Blob.SELECT, 36).confirm(Blob.BACK, 37)));

        // 30: about; the version goes into strings 204 to 207 where they hold {30}.
        m = l.menu(30, 0).keys(11, 12);
        m.root = l.screen(l.title(s("main.about")), l.line(50, 204), l.line(70, 205), l.line(90, 206), l.line(110, 207),
                Blob.Node.row(0, 0, l.value, new Blob.Patch[] {Blob.Patch.set(l.valueLabel, 1, 0)},
                        new Blob.Script().back(Blob.BACK).back(Blob.SELECT)));
        friendly(l);
        Tournament.menus(l);
        Challenges.menus(l);
        return b.build(fallback(l));
    }

    /** A confirm id this set does not handle: its one effect is to keep the menu's states. */
    static final int KEEP = 27;

    /**
     * The way to a friendly match: what to play, the settings, both teams, the batting order and
     * the toss.
     */
    static void friendly(Look l) {
        // 4: friendly (confirm 14), tournament (15), challenges (29), practice (19).
        String[] kinds = {"play.friendly", "play.tournament", "play.challenges", "play.practice"};
        int[] confirms = {14, 15, 29, 19};
        Blob.Menu m = l.menu(4, kinds.length).keys(10, 12);
        Blob.Node[] rows = new Blob.Node[kinds.length + 1];
        rows[0] = l.title(s("main.play"));
        for (int i = 0; i < kinds.length; i++) {
            rows[i + 1] = l.row(i, s(kinds[i]), new Blob.Script().confirm(Blob.SELECT, confirms[i]).confirm(Blob.BACK, 35));
        }
        m.root = l.screen(rows);

        // 10 and 11 (the demo's, overs fixed): overs, stadium and powerplays; confirm 16 reads them
        // with values[5] = 0, a friendly.
        for (int id = 10; id <= 11; id++) {
            String[] names = {"set.overs", "set.stadium", "set.powerplays"};
            String[] firsts = {"set.overs.0", "stadium.0", "opt.on"};
            int[] slots = {7, 9, 12};
            int[] counts = {6, 17, 2};
            int first = id == 10 ? 0 : 1;
            m = l.menu(id, names.length - first + 1).keys(10, 12);
            rows = new Blob.Node[names.length - first + 2];
            rows[0] = l.title(s("play.friendly"));
            for (int i = first; i < names.length; i++) {
                m.bound(slots[i], counts[i], true);
                rows[i - first + 1] = l.option(i - first, s(names[i]), s(firsts[i]), slots[i], new Blob.Script()
                        .dec(Blob.LEFT, slots[i]).inc(Blob.RIGHT, slots[i]).go(Blob.BACK, 4));
            }
            rows[rows.length - 1] = l.row(rows.length - 2, s("set.next"),
                    new Blob.Script().value(Blob.SELECT, 5, 0).confirm(Blob.SELECT, 16).go(Blob.BACK, 4));
            m.root = l.screen(rows);
        }

        // 12: a team, yours and then the opponent (title option: state 0); handler 51 takes it
        // on select, and paint draws the team's three rating bars from states 19 to 21.
        m = l.menu(12, 1).keys(10, 12).bound(13, 16, true);
        m.root = l.screen(Blob.Node.ref(0, 0, l.title, Blob.Patch.string(l.titleLabel, s("team.title")),
                Blob.Patch.state(l.titleLabel, 6, 1, 0)),
                l.line(60, s("setup.teamhint")),
                Blob.Node.row(0, 90, l.value, new Blob.Patch[] {Blob.Patch.string(l.valueLabel, 359),
                        Blob.Patch.state(l.valueLabel, 6, 1, 13)}, new Blob.Script().handler(51).dec(Blob.UP, 13)
                        .inc(Blob.DOWN, 13).dec(Blob.LEFT, 13).inc(Blob.RIGHT, 13).confirm(Blob.SELECT, KEEP)
                        .confirm(Blob.BACK, 17)),
                l.left(4, 142, s("team.bat")), l.left(4, 160, s("team.bowl")), l.left(4, 178, s("team.field")));

        // 23: the batting order, a scrolling list of the 18 players (string state 100 + the
        // player in state 1 + row); up and down move the chosen row in state 23, where handler 50
        // reads it to mark and swap with key 0 and to show the chosen player's bars.
        int rowH = 14, shown = 7;
        m = l.menu(23, 18).keys(10, 12).bound(23, 18, false);
        int[] ys = new int[18];
        rows = new Blob.Node[18];
        for (int i = 0; i < 18; i++) {
            ys[i] = i * rowH;
            rows[i] = l.row(ys[i], new Blob.Script().handler(50).dec(Blob.UP, 23).inc(Blob.DOWN, 23).go(Blob.SELECT, 36).confirm(Blob.BACK, 18),
                    Blob.Patch.state(l.rowLabel, 4, 2, 100), Blob.Patch.state(l.rowLabel, 6, 1, i + 1));
        }
        m.scroll((shown - 1) * rowH + rowH - 1, ys);
        m.root = l.screen(l.title(s("squad.title")), Blob.Node.scroll(0, 24, 176, shown * rowH, rows),
                l.left(4, 142, s("team.bat")), l.left(4, 160, s("team.bowl")), l.left(4, 178, s("team.field")));

        // 24: confirm a swap of the players in states 0 and 1 (names from string state 3);
        // handler 49 swaps them. 25: a keeper may not leave the top eleven.
        m = l.menu(24, 2).keys(10, 12);
        m.root = l.screen(l.title(s("swap.title")),
                Blob.Node.ref(0, 60, l.value, Blob.Patch.state(l.valueLabel, 4, 2, 3), Blob.Patch.state(l.valueLabel, 6, 1, 0)),
                Blob.Node.ref(0, 76, l.value, Blob.Patch.state(l.valueLabel, 4, 2, 3), Blob.Patch.state(l.valueLabel, 6, 1, 1)),
                l.row(3, s("swap.yes"), new Blob.Script().handler(49).go(Blob.BACK, 23)),
                l.row(4, s("swap.no"), new Blob.Script().go(Blob.SELECT, 23).go(Blob.BACK, 23)));
        m = l.menu(25, 0).keys(8, 11);
        m.root = l.screen(l.title(s("swap.title")),
                l.page(s("keeper.text"), new Blob.Script().go(Blob.SELECT, 23).go(Blob.BACK, 23)));

        // 36: call the toss (confirm 31 compares the selection with a coin); 37: won, bat or
        // bowl (confirm 4); 32: lost, the opponent's choice (state 0 team, state 1), then
        // confirm 39 starts.
        m = l.menu(36, 2).keys(10, 12);
        m.root = l.screen(l.title(s("toss.title")),
                l.row(0, s("toss.heads"), new Blob.Script().confirm(Blob.SELECT, 31).go(Blob.BACK, 23)),
                l.row(1, s("toss.tails"), new Blob.Script().confirm(Blob.SELECT, 31).go(Blob.BACK, 23)));
        m = l.menu(37, 2).keys(10, 11);
        m.root = l.screen(l.title(s("won.title")),
                l.row(0, s("won.bat"), new Blob.Script().confirm(Blob.SELECT, 4)),
                l.row(1, s("won.bowl"), new Blob.Script().confirm(Blob.SELECT, 4)));
        m = l.menu(32, 1).keys(10, 11);
        m.root = l.screen(l.title(s("lost.title")), l.value(60, 359, 0), l.value(76, s("lost.chose"), 1),
                l.row(3, s("set.next"), new Blob.Script().confirm(Blob.SELECT, 39)));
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
