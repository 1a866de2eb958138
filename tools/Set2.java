/** Menu set 2 (1.pak entry 63): the first-run questions, language, sound and team colour. */
final class Set2 {
    private Set2() { }

    static byte[] build() {
        Blob b = new Blob();
        int font = b.font(b.slot("font.png", "font.pal", "font.gly"), 8, 8, 0, 2);
        b.slot("background.png", "", "");
        b.slot("top_bar.png", "", "");
        b.slot("menu_top.png", "", "");
        b.slot("select_bar.png", "", "");
        b.slot("menu_bar.png", "", "");
        b.slot("menu_bottom.png", "", "");
        Look l = new Look(b, 1, 5, 4, 2, font);
        b.defaultMenu = 1;

        // 0: the language list; confirm 3 loads the table of the chosen row.
        Blob.Menu m = l.menu(0, 1).keys(10, 11);
        m.root = l.screen(l.title(ResourceBuilder.s("lang.title")),
                l.row(0, ResourceBuilder.s("lang.english"), new Blob.Script().confirm(Blob.SELECT, 3)));

        // 1: sound on or off; confirm 1 reads values[1] (1 = off).
        m = l.menu(1, 2).keys(10, 11);
        m.root = l.screen(l.title(ResourceBuilder.s("setup.sound")),
                l.row(0, ResourceBuilder.s("opt.on"), new Blob.Script().value(Blob.SELECT, 1, 0).confirm(Blob.SELECT, 1)),
                l.row(1, ResourceBuilder.s("opt.off"), new Blob.Script().value(Blob.SELECT, 1, 1).confirm(Blob.SELECT, 1)));

        // 2: the favourite team, which colours every later menu; handler 10 wraps state 2 over the
        // 16 teams and confirm 0 keeps it.
        m = l.menu(2, 1).keys(10, 11).bound(2, 16, true);
        m.root = l.screen(l.title(ResourceBuilder.s("setup.team")),
                l.line(FIRST_ROW_LINE, ResourceBuilder.s("setup.teamhint")),
                Blob.Node.row(0, 90, l.value, new Blob.Patch[] {Blob.Patch.string(l.valueLabel, 359),
                        Blob.Patch.state(l.valueLabel, 6, 1, 2)}, new Blob.Script().handler(10)
                        .dec(Blob.UP, 2).inc(Blob.DOWN, 2).dec(Blob.LEFT, 2).inc(Blob.RIGHT, 2).confirm(Blob.SELECT, 0)));
        // 3: shown while the logos load.
        m = l.menu(3, 0).keys(11, 11);
        m.root = l.screen();
        return b.build(fallback(l));
    }

    static final int FIRST_ROW_LINE = 60;

    private static Blob.Menu fallback(Look l) {
        Blob.Menu m = new Blob.Menu();
        m.root = l.screen();
        return m;
    }
}
