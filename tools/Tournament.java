import java.util.ArrayList;
import java.util.List;

/** The front-end menus of a tournament in menu set 1: settings, the draw, the hub and its tables. */
final class Tournament {
    private Tournament() { }

    static int s(String key) {
        return ResourceBuilder.s(key);
    }

    /** Team names: string 359 + the team in a state. */
    static final int TEAMS = 359;

    /** The blob's one font, the first Set1 makes. */
    static final int FONT = 0;

    /** The items of a fixture line, "home v away", and the target drawing them. */
    private static int home, vs, away, fixture;

    static void menus(Look l) {
        Blob b = l.b;
        home = b.label(80, 8, TEAMS, 0, FONT);
        vs = b.label(12, 8, s("tour.vs"), 0, FONT);
        away = b.label(80, 8, TEAMS, 0, FONT);
        fixture = b.target(Blob.Node.box(0, 0, 176, 8, 255, Blob.Node.leaf(0, 0, 80, 8, home, 1),
                Blob.Node.leaf(82, 0, 12, 8, vs, 2), Blob.Node.leaf(96, 0, 80, 8, away, 0)));

        // 9: the settings. Handler 46 keeps Super 8 off below 12 teams; Next sets values[5] = 1
        // (menu 12 then takes one team) and confirm 3 reads the values and opens menu 12.
        String[] names = {"tour.teams", "tour.super8", "set.overs", "set.stadium", "set.powerplays"};
        String[] firsts = {"tour.size.0", "opt.on", "set.overs.0", "stadium.0", "opt.on"};
        int[] slots = {8, 6, 7, 9, 12};
        int[] counts = {5, 2, 6, 17, 2};
        Blob.Menu m = l.menu(9, names.length + 1).keys(10, 12);
        Blob.Node[] rows = new Blob.Node[names.length + 2];
        rows[0] = l.title(s("play.tournament"));
        for (int i = 0; i < names.length; i++) {
            m.bound(slots[i], counts[i], true);
            rows[i + 1] = l.option(i, s(names[i]), s(firsts[i]), slots[i], new Blob.Script().handler(46)
                    .dec(Blob.LEFT, slots[i]).inc(Blob.RIGHT, slots[i]).go(Blob.BACK, 4));
        }
        rows[names.length + 1] = l.row(names.length, s("set.next"), new Blob.Script().handler(46)
                .value(Blob.SELECT, 5, 1).confirm(Blob.SELECT, 3).go(Blob.BACK, 4));
        m.root = l.screen(rows);

        // 13: the hub. Confirm 38 finds the next opponent (menu 22); confirm 35 leaves for the
        // main menu, where Play offers the tournament again once a match of it has been saved.
        m = l.menu(13, 5).keys(10, 12);
        m.root = l.screen(l.title(s("play.tournament")),
                l.row(0, s("tour.next"), new Blob.Script().confirm(Blob.SELECT, 38).confirm(Blob.BACK, 35)),
                l.row(1, s("tour.group"), new Blob.Script().go(Blob.SELECT, 14).confirm(Blob.BACK, 35)),
                l.row(2, s("tour.groups"), new Blob.Script().go(Blob.SELECT, 52).confirm(Blob.BACK, 35)),
                l.row(3, s("tour.fixtures"), new Blob.Script().go(Blob.SELECT, 18).confirm(Blob.BACK, 35)),
                l.row(4, s("tour.quit"), new Blob.Script().confirm(Blob.SELECT, 35).confirm(Blob.BACK, 35)));

        tables(l);
        fixtures(l);

        // 22: the next match, both teams in values 13 and 14; Play goes on to the batting order
        // (menu 23), whose back is confirm 18, which returns here.
        m = l.menu(22, 1).keys(10, 12).bound(13, 16, false).bound(14, 16, false);
        m.root = l.screen(l.title(s("tour.next")), line(76, 13, 14, -1),
                l.row(4, s("tour.play"), new Blob.Script().go(Blob.SELECT, 23).go(Blob.BACK, 13)));

        // 26: Play with a saved tournament. Confirm 10 continues it on row 0 and asks on row 1
        // (menu 29), where confirm 11 keeps it (row 0, main menu) or abandons it (row 1, menu 4).
        m = l.menu(26, 2).keys(10, 12);
        m.root = l.screen(l.title(s("play.tournament")), l.line(50, s("tour.saved")),
                l.row(2, s("tour.continue"), new Blob.Script().confirm(Blob.SELECT, 10).confirm(Blob.BACK, 35)),
                l.row(3, s("tour.abandon"), new Blob.Script().confirm(Blob.SELECT, 10).confirm(Blob.BACK, 35)));
        m = l.menu(29, 2).keys(10, 12);
        m.root = l.screen(l.title(s("tour.abandon")), l.line(50, s("tour.abandon.text")),
                l.row(2, s("tour.keep"), new Blob.Script().confirm(Blob.SELECT, 11).go(Blob.BACK, 26)),
                l.row(3, s("tour.abandon"), new Blob.Script().confirm(Blob.SELECT, 11).go(Blob.BACK, 26)));

        // 51: the end; state 101 is set while the player is in (the champion), 100 once out.
        m = l.menu(51, 0).keys(8, 11);
        m.root = l.screen(l.title(s("tour.over")),
                shown(l, 90, s("tour.champion"), 101), shown(l, 90, s("tour.out"), 100),
                hidden(l, new Blob.Script().confirm(Blob.SELECT, 35).confirm(Blob.BACK, 35)));
    }

    /**
     * 14: the player's group and 52: any group (handler 52, up and down). The code puts the teams
     * of group state 15 in states 0-3 (shown while 100-103 are set), and their played, won, lost,
     * points and net run rate (sign 80-83, whole, thousandths) in states 10-13, 20-23, 30-33,
     * 50-53, 80-83, 60-63 and 70-73.
     */
    private static void tables(Look l) {
        Blob b = l.b;
        int name = b.label(76, 8, TEAMS, 0, FONT);
        int nameAt = b.target(Blob.Node.leaf(0, 0, 76, 8, name, 0));
        int count = b.item(12, 1, 2, 0, FONT, 0, 0, 0, 0, 0);
        int countAt = b.target(Blob.Node.leaf(0, 0, 12, 8, count, 0));
        int whole = b.item(12, 1, 2, 0, FONT, 0, 0, 0, 0, 0);
        int wholeAt = b.target(Blob.Node.leaf(0, 0, 12, 8, whole, 1));
        int part = b.item(12, 1, 3, 1, FONT, 0, 0, 0, 0, 0);
        int partAt = b.target(Blob.Node.leaf(0, 0, 18, 8, part, 0));
        String[] heads = {"tour.team", "tour.p", "tour.w", "tour.l", "tour.pts", "tour.nrr"};
        int[] xs = {4, 80, 92, 104, 116, 138};
        for (int id : new int[] {14, 52}) {
            Blob.Menu m = l.menu(id, 0).keys(11, 12);
            List<Blob.Node> nodes = new ArrayList<>();
            nodes.add(Blob.Node.ref(0, 0, l.title, Blob.Patch.string(l.titleLabel, s("tour.group.0")),
                    Blob.Patch.state(l.titleLabel, 6, 1, 15)));
            for (int i = 0; i < heads.length; i++) nodes.add(l.left(xs[i], 40, s(heads[i])));
            for (int i = 0; i < 4; i++) {
                int y = 58 + i * 16, shown = 100 + i;
                nodes.add(Blob.Node.ref(4, y, nameAt, Blob.Patch.state(name, 6, 1, i), Blob.Patch.state(name, 1, 1, shown)));
                int[] from = {10, 20, 30, 50};
                for (int k = 0; k < from.length; k++) nodes.add(number(countAt, count, xs[k + 1], y, from[k] + i, shown));
                nodes.add(Blob.Node.ref(132, y, nameAt, Blob.Patch.string(name, s("tour.minus")),
                        Blob.Patch.state(name, 1, 1, 80 + i)));
                nodes.add(number(wholeAt, whole, 138, y, 60 + i, shown));
                nodes.add(Blob.Node.ref(150, y, nameAt, Blob.Patch.string(name, s("tour.point")),
                        Blob.Patch.state(name, 1, 1, shown)));
                nodes.add(number(partAt, part, 156, y, 70 + i, shown));
            }
            Blob.Script keys = new Blob.Script().go(Blob.BACK, 13).go(Blob.SELECT, 13);
            if (id == 52) {
                keys.handler(52);
                nodes.add(shown(l, 130, s("tour.keys.group"), 150));
            }
            nodes.add(hidden(l, keys));
            m.root = l.screen(nodes.toArray(new Blob.Node[0]));
        }
    }

    /**
     * The fixtures, a ring that left and right walk: 18 the group rounds (handler 54; up and down
     * change the group), 19 the Super 8 in three pages (72), 20 the semi-finals (73), 21 the final
     * (74). State 100 is set once a stage's pairs are known.
     */
    private static void fixtures(Look l) {
        Blob b = l.b;
        int n = b.item(12, 1, 1, 0, FONT, 0, 0, 0, 0, 0);
        int nAt = b.target(Blob.Node.leaf(0, 0, 8, 8, n, 0));

        // 18: group state 4, round state 1 of 3; its matches in states 10/20 and 11/21 (101 set
        // for the second, in groups of four).
        Blob.Menu m = l.menu(18, 0).keys(11, 12);
        m.root = l.screen(Blob.Node.ref(0, 0, l.title, Blob.Patch.string(l.titleLabel, s("tour.group.0")),
                Blob.Patch.state(l.titleLabel, 6, 1, 4)),
                l.left(52, 44, s("tour.round")), number(nAt, n, 88, 44, 1, -1), l.left(100, 44, s("tour.of3")),
                line(76, 10, 20, 100), line(94, 11, 21, 101),
                l.line(170, s("tour.keys.round")), hidden(l, keys(54)));

        // 19: the Super 8, page state 210 of 3, pairs in states 0-7 and 24-31.
        m = l.menu(19, 0).keys(11, 12);
        List<Blob.Node> nodes = new ArrayList<>();
        nodes.add(l.title(s("tour.super8")));
        nodes.add(l.left(58, 34, s("tour.page")));
        nodes.add(number(nAt, n, 88, 34, 210, -1));
        nodes.add(l.left(100, 34, s("tour.of3")));
        for (int i = 0; i < 8; i++) nodes.add(line(52 + i * 14, i, 24 + i, 100));
        nodes.add(tbd(l, 100));
        nodes.add(l.line(180, s("tour.keys.stage")));
        nodes.add(hidden(l, keys(72)));
        m.root = l.screen(nodes.toArray(new Blob.Node[0]));

        // 20: the semi-finals, states 1 v 2 and 3 v 4; 21: the final, states 0 v 1.
        m = l.menu(20, 0).keys(11, 12);
        m.root = l.screen(l.title(s("tour.semis")), line(76, 1, 2, 100), line(94, 3, 4, 100), tbd(l, 100),
                l.line(180, s("tour.keys.stage")), hidden(l, keys(73)));
        m = l.menu(21, 0).keys(11, 12);
        m.root = l.screen(l.title(s("tour.final")), line(84, 0, 1, 100), tbd(l, 100),
                l.line(180, s("tour.keys.stage")), hidden(l, keys(74)));
    }

    /** Back and select return to the hub; the handler walks the fixtures. */
    private static Blob.Script keys(int handler) {
        return new Blob.Script().handler(handler).go(Blob.BACK, 13).go(Blob.SELECT, 13);
    }

    /** "To be decided" while state slot is 0 (its option 1 is empty). */
    private static Blob.Node tbd(Look l, int slot) {
        return Blob.Node.ref(0, 84, l.value, Blob.Patch.string(l.valueLabel, s("tour.tbd")),
                Blob.Patch.state(l.valueLabel, 6, 1, slot));
    }

    /** A fixture line at y, the teams of states a and b, shown while state shown is set (-1 always). */
    private static Blob.Node line(int y, int a, int b, int shown) {
        if (shown < 0) return Blob.Node.ref(0, y, fixture, Blob.Patch.state(home, 6, 1, a), Blob.Patch.state(away, 6, 1, b));
        return Blob.Node.ref(0, y, fixture, Blob.Patch.state(home, 6, 1, a), Blob.Patch.state(away, 6, 1, b),
                Blob.Patch.state(home, 1, 1, shown), Blob.Patch.state(vs, 1, 1, shown), Blob.Patch.state(away, 1, 1, shown));
    }

    /** A number of state slot at (x, y), shown while state shown is set (-1 always). */
    private static Blob.Node number(int target, int item, int x, int y, int slot, int shown) {
        if (shown < 0) return Blob.Node.ref(x, y, target, Blob.Patch.state(item, 6, 4, slot));
        return Blob.Node.ref(x, y, target, Blob.Patch.state(item, 6, 4, slot), Blob.Patch.state(item, 1, 1, shown));
    }

    /** A centred line at y showing string id while state slot is set. */
    private static Blob.Node shown(Look l, int y, int id, int slot) {
        return Blob.Node.ref(0, y, l.value, Blob.Patch.string(l.valueLabel, id), Blob.Patch.state(l.valueLabel, 1, 1, slot));
    }

    /** The one script of a screen without rows, on a node that draws nothing. */
    private static Blob.Node hidden(Look l, Blob.Script s) {
        return Blob.Node.row(0, 0, l.value, new Blob.Patch[] {Blob.Patch.set(l.valueLabel, 1, 0)}, s);
    }
}
