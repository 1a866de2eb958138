import java.util.ArrayList;
import java.util.List;

/**
 * Menu set 3 (1.pak entry 64): the menus of a match. The board is painted underneath, so most are
 * small panels; the scorecards and the result fill the screen. The states named below are those
 * GameScreen2.enterScreen fills for set 3, the handler and confirm ids those of handleMenuInput.
 */
final class Set3 {
    private static final int X = 8, W = 160, SELECT = Blob.SELECT, BACK = Blob.BACK, GAP = 17;

    private final Blob b = new Blob();
    private final int a, c, crease, n1, n2, n3, n4, panel, black, rowBox;
    private final int left, centre, number, numberLeft, row, option, none, batting, bowling, player, pick;
    /** The menu being made and the nodes of its screen, drawn in order. */
    private Blob.Menu menu;
    private final List<Blob.Node> on = new ArrayList<>();

    static int s(String key) {
        return ResourceBuilder.s(key);
    }

    static byte[] build() {
        return new Set3().make();
    }

    private Set3() {
        // Slots 0-5 are loaded again in the favourite team's colours when a match loads.
        for (String n : new String[] {"menu_top", "menu_bottom", "menu_mid", "menu_bar", "select_bar", "menu_small_top"}) {
            b.slot(n + ".png", "", "");
        }
        int font = b.font(b.slot("font.png", "font.pal", "font.gly"), 8, 8, 0, 2);
        a = b.label(W, 8, 0, 0, font);
        c = b.label(W, 8, 0, 0, font);
        // The scorecard's second text, over the how-out text: "not out" at the crease (state 1;
        // 5 once out reads the empty how-out text).
        crease = b.label(W, 8, 0, 0, font);
        n1 = b.number(4, font);
        n2 = b.number(4, font);
        n3 = b.number(4, font);
        n4 = b.number(4, font);
        // A panel: the top strip, the middle one repeated to the height, the bottom strip.
        panel = b.item(11, 1, 3, 1, 0, 0, 3, 1, 2, 0, 3, 1, 1, 0);
        black = b.box(176, 212, 0, 0, true);
        rowBox = b.box(W, 12, 0, 0, true);
        int bar = b.image(3, 0), lit = b.image(4, 0);
        left = b.target(Blob.Node.leaf(0, 0, 0, 8, a, 0));
        centre = b.target(Blob.Node.leaf(0, 0, W, 8, a, 2));
        number = b.target(Blob.Node.leaf(0, 0, 0, 8, n1, 1));
        numberLeft = b.target(Blob.Node.leaf(0, 0, 0, 8, n1, 0));
        none = b.target(Blob.Node.leaf(0, 0, 0, 0, 255, 0));
        // The highlighted row's texts turn yellow (font frame 1).
        row = b.target(Blob.Node.group(X, 0, W, 14, bar, lit, Blob.Node.leaf(0, 3, W, 8, a, 2)), Blob.Patch.set(a, 8, 1));
        option = b.target(Blob.Node.group(X, 0, W, 14, bar, lit, Blob.Node.leaf(6, 3, 0, 8, a, 0),
                Blob.Node.leaf(154, 3, 0, 8, c, 1)), Blob.Patch.set(a, 8, 1), Blob.Patch.set(c, 8, 1));
        // Table rows: a player's name, then texts or numbers in columns.
        batting = b.target(Blob.Node.box(0, 0, 176, 12, 255, Blob.Node.leaf(4, 0, 0, 8, a, 0), Blob.Node.leaf(96, 0, 0, 8, c, 0),
                Blob.Node.leaf(96, 0, 0, 8, crease, 0), Blob.Node.leaf(172, 0, 0, 8, n1, 1)));
        bowling = b.target(Blob.Node.box(0, 0, 176, 12, 255, Blob.Node.leaf(4, 0, 0, 8, a, 0), Blob.Node.leaf(106, 0, 0, 8, n1, 1),
                Blob.Node.leaf(124, 0, 0, 8, n2, 1), Blob.Node.leaf(148, 0, 0, 8, n3, 1), Blob.Node.leaf(172, 0, 0, 8, n4, 1)));
        player = b.target(Blob.Node.box(0, 0, 176, 10, 255, Blob.Node.leaf(12, 0, 0, 8, a, 0), Blob.Node.leaf(144, 0, 0, 8, n1, 1),
                Blob.Node.leaf(148, 0, 0, 8, c, 0)));
        pick = b.target(Blob.Node.group(X, 0, W, 12, rowBox, lit, Blob.Node.leaf(4, 2, 0, 8, a, 0),
                Blob.Node.leaf(104, 2, 0, 8, c, 0), Blob.Node.leaf(156, 2, 0, 8, n1, 1)),
                Blob.Patch.set(a, 8, 1), Blob.Patch.set(c, 8, 1), Blob.Patch.set(n1, 5, 1));
    }

    private byte[] make() {
        b.defaultMenu = 24;
        // 0 and 1 (as the ball summary option is on or off) pause a match, 3 a challenge. Resume
        // (confirm 13) also puts back the view the board shows; so does the right soft key.
        for (int id : new int[] {0, 1, 3}) {
            boolean ch = id == 3;
            list(id, 10, 13, s("match.paused"), false, 13,
                    new int[] {s("match.resume"), s(ch ? "match.restart" : "match.scorecard"), s("main.options"), s("match.quit")},
                    sc().confirm(SELECT, 13), sc().go(SELECT, ch ? 5 : 18), sc().go(SELECT, ch ? 8 : 7), sc().go(SELECT, ch ? 6 : 4));
        }
        // 4 to 6 ask first: quit (confirm 1: to the main menu; a tournament match is saved) or
        // restart the challenge (confirm 8). No and the right soft key go back.
        String[] asks = {"match.quitmatch", "match.restartchallenge", "match.quitchallenge"};
        for (int i = 0; i < 3; i++) {
            list(4 + i, 10, 11, s(asks[i]), false, -2, new int[] {s("match.yes"), s("match.no")},
                    sc().confirm(SELECT, i == 1 ? 8 : 1), sc().back(SELECT));
        }
        // 2: the demo may not bowl first (confirm 22); confirm 23 returns to the menu before.
        info(2, 11, 12, sc().confirm(SELECT, 23).confirm(BACK, 23), 86, 28);
        text(X, 96, centre, s("match.demo"), -1, 0);
        // 7 (from 0 and 1) and 8 (from 3): sound and vibration switch at once (handlers 51 and
        // 52 on states 5 and 6, which enterScreen takes from the game).
        for (int id = 7; id <= 8; id++) {
            int y = top(id, 3, 11, 12, s("main.options"));
            menu.bound(5, 2, true).bound(6, 2, true);
            String[] names = {"opt.sound", "opt.vibration"};
            for (int i = 0; i < 2; i++) {
                on.add(Blob.Node.row(0, y + GAP * i, option, new Blob.Patch[] {Blob.Patch.string(a, s(names[i])),
                        Blob.Patch.string(c, s("opt.on")), Blob.Patch.state(c, 6, 1, 5 + i)},
                        sc().handler(51 + i).dec(Blob.LEFT, 5 + i).inc(Blob.RIGHT, 5 + i).back(BACK)));
            }
            row(y + 2 * GAP, s("opt.done"), sc().back(SELECT).back(BACK));
        }
        // 9: the field setting (state 3, kept in value 3) under the fielders' diagram; handler 46
        // hands it to the board and skips what a powerplay forbids. Confirm 4 plays on.
        info(9, 11, 12, sc().handler(46).dec(Blob.LEFT, 3).inc(Blob.RIGHT, 3).dec(Blob.UP, 3).inc(Blob.DOWN, 3)
                .confirm(SELECT, 4).confirm(BACK, 4), 170, 36);
        menu.bound(3, 16, true);
        text(X, 177, centre, s("match.fieldtitle"), -1, 1);
        text(14, 191, left, s("match.left"), -1, 0);
        text(156, 191, left, s("match.right"), -1, 0);
        text(X, 191, centre, s("match.field"), 3, 0);
        // 10: the bowler of the next over, from the squad's bowlers (enterScreen sets the list
        // size), the last over's bowler on black; handler 47 takes the highlighted one.
        start(10, 11, 10, 11);
        on.add(Blob.Node.box(X, 20, W, 172, panel));
        text(X, 28, centre, s("match.bowler"), -1, 1);
        for (int i = 0; i < 11; i++) {
            on.add(Blob.Node.row(0, 44 + 13 * i, pick, new Blob.Patch[] {Blob.Patch.state(rowBox, 4, 3, 105 + i),
                    Blob.Patch.state(a, 4, 2, 100), Blob.Patch.state(a, 6, 1, i), Blob.Patch.string(c, s("match.kind")),
                    Blob.Patch.state(c, 6, 1, 18 + i), Blob.Patch.state(n1, 6, 4, 54 + i)}, sc().handler(47)));
        }
        // 12: take a powerplay? Row 0 (drawn lower) plays on, row 1 takes it; both confirm 11.
        list(12, 10, 11, s("match.takepowerplay"), true, -1, new int[] {s("match.no"), s("match.yes")},
                sc().confirm(SELECT, 11), sc().confirm(SELECT, 11));
        // 16: a powerplay starts (state 3 = 2) or ends (3); confirm 11 plays on.
        info(16, 8, 11, sc().confirm(SELECT, 11).confirm(BACK, 11), 76, 44);
        text(X, 85, centre, s("match.powerplay"), -1, 1);
        text(X, 101, centre, s("match.ppnotice") - 2, 3, 0);
        // 13 to 15: pages over the match: the tutorial (Skip leaves it), the keys (challenge 8) and
        // the running drill; handlers 54 to 56 set the scroll marks' states 0 and 1.
        page(13, 24, 180, s("help.howto"), s("match.tutorial"));
        page(14, 24, 180, s("help.keys"), s("match.keys"));
        page(15, 130, 76, -1, s("match.drill"));
        // 18: the batting card at the end of an over (confirm 6: the bowling figures or play on) or
        // from the pause menu (confirm 21 goes back to it).
        screen(18, sc().confirm(SELECT, 6).confirm(BACK, 21));
        text(X, 4, centre, 359, 0, 1);
        for (int i = 0; i < 11; i++) {
            on.add(Blob.Node.ref(0, 18 + 12 * i, batting, Blob.Patch.state(a, 4, 2, 100), Blob.Patch.state(a, 6, 1, 1 + i),
                    Blob.Patch.string(c, s("match.howout")), Blob.Patch.state(c, 6, 1, 15 + i),
                    Blob.Patch.string(crease, s("match.crease")), Blob.Patch.state(crease, 6, 1, 40 + i), Blob.Patch.state(n1, 6, 4, 26 + i)));
        }
        String[] foot = {"match.extras", "match.total", "match.overs"};
        for (int i = 0; i < 3; i++) text(4, 160 + 12 * i, left, s(foot[i]), -1, 0);
        number(172, 160, 39);
        pair(154, 172, 137, 138, s("match.dash"));
        pair(154, 184, 55, 56, s("match.dot"));
        // 19: the bowling figures after an over (the list size is the number of bowlers);
        // confirm 10 plays on.
        screen(19, null);
        text(X, 4, centre, s("match.bowling"), -1, 1);
        text(100, 16, left, s("match.figures"), -1, 0);
        for (int i = 0; i < 11; i++) {
            on.add(Blob.Node.row(0, 28 + 12 * i, bowling, new Blob.Patch[] {Blob.Patch.state(a, 4, 2, 100),
                    Blob.Patch.state(a, 6, 1, i), Blob.Patch.state(n1, 6, 4, 11 + i), Blob.Patch.state(n2, 6, 4, 22 + i),
                    Blob.Patch.state(n3, 6, 4, 33 + i), Blob.Patch.state(n4, 6, 4, 44 + i)}, sc().confirm(SELECT, 10)));
        }
        // 20: the result: the winner (state 100), then each side's score, overs and best two
        // batsmen and bowlers; confirm 9 hands the match back to the front end.
        screen(20, sc().confirm(SELECT, 9));
        text(X, 6, centre, 359, 100, 1);
        text(X, 18, centre, s("match.won"), -1, 0);
        for (int t = 0; t < 2; t++) {
            int y = 36 + 72 * t, o = 12 * t;
            text(4, y, left, 359, o, 1);
            pair(144, y, 1 + o, 2 + o, s("match.dash"));
            text(12, y + 12, left, s("match.overs"), -1, 0);
            pair(144, y + 12, 3 + o, 24 + t, s("match.dot"));
            for (int k = 0; k < 4; k++) {
                int slot = 4 + o + k % 2 * 4 + k / 2 * 2;
                on.add(Blob.Node.ref(0, y + 24 + 11 * k, player, Blob.Patch.state(a, 4, 2, 220 - 100 * t),
                        Blob.Patch.state(a, 6, 1, slot), Blob.Patch.state(n1, 6, 4, slot + 1),
                        Blob.Patch.string(c, s(k < 2 ? "match.runs" : "match.wkts"))));
            }
        }
        // 21 and 23: the caption strips of the board's Hawk-Eye view (y 26, and y 66 once it is
        // finished, with the decision in state 0). The board takes the keys; confirm 13 would
        // only put the view back.
        info(21, 11, 11, sc().confirm(SELECT, 13), 0, 0);
        text(X, 27, centre, s("match.hawkeye"), -1, 1);
        info(23, 11, 11, sc().confirm(SELECT, 13), 0, 0);
        text(X, 67, centre, s("match.review"), 0, 1);
        // 22: after the ball, over the wagon wheel: the batsman, how he is out and his runs.
        info(22, 11, 11, sc().confirm(SELECT, 13), 184, 22);
        on.add(Blob.Node.ref(14, 191, left, Blob.Patch.state(a, 4, 2, 0), Blob.Patch.state(a, 6, 1, 1)));
        text(100, 191, left, s("match.howout"), 15, 0);
        number(162, 191, 2);
        // 24: a tip (state 0) while the match loads; the loader draws its bar and prompt below.
        info(24, 11, 11, null, 22, 80);
        text(X, 30, centre, 160, -1, 1);
        pageText(14, 45, 148, 70, s("match.tip"), 0);
        // 25: the shot keys while batting, its title on the board's band at y 20 (0 closes it).
        info(25, 11, 11, sc().confirm(SELECT, 13), 0, 0);
        text(X, 28, centre, s("match.battingkeys"), -1, 1);
        pageText(14, 56, 148, 160, s("match.shotkeys"), -1);
        start(-1, 0, 11, 12);
        // Menus no code opens (11, 17): nothing over the board; either soft key pauses.
        Blob.Menu fallback = new Blob.Menu().keys(11, 12);
        fallback.root = Blob.Node.box(0, 0, 176, 220, 255, Blob.Node.row(0, 0, none, new Blob.Patch[0],
                sc().confirm(SELECT, 25).confirm(BACK, 25)));
        return b.build(fallback);
    }

    private static Blob.Script sc() {
        return new Blob.Script();
    }

    /** Ends the menu being made and starts menu id (none if negative). */
    private void start(int id, int rows, int leftKey, int rightKey) {
        if (menu != null) menu.root = Blob.Node.box(0, 0, 176, 220, 255, on.toArray(new Blob.Node[0]));
        on.clear();
        if (id < 0) return;
        menu = b.menu(id).keys(leftKey, rightKey);
        menu.rows = rows;
    }

    /** A screen without a list: a panel (if h > 0) and a row carrying the script (if any). */
    private void info(int id, int leftKey, int rightKey, Blob.Script s, int y, int h) {
        start(id, 0, leftKey, rightKey);
        if (h > 0) on.add(Blob.Node.box(X, y, W, h, panel));
        if (s != null) on.add(Blob.Node.row(0, 0, none, new Blob.Patch[0], s));
    }

    /** A full screen on black above the soft keys (paint clears under 18 and 20, not under 19). */
    private void screen(int id, Blob.Script s) {
        info(id, 11, 11, s, 0, 0);
        on.add(Blob.Node.box(0, 0, 176, 212, black));
    }

    /** A panel of n rows under a title, centred; returns the first row's y. */
    private int top(int id, int n, int leftKey, int rightKey, int title) {
        int h = 30 + GAP * n, y = 104 - h / 2;
        start(id, n, leftKey, rightKey);
        on.add(Blob.Node.box(X, y, W, h, panel));
        text(X, y + 9, centre, title, -1, 1);
        return y + 24;
    }

    /**
     * A list: rows labelled labels with their scripts, the right soft key doing back (-2: go
     * back, -1: nothing, else that confirm); flip draws row 0 at the bottom.
     */
    private void list(int id, int leftKey, int rightKey, int title, boolean flip, int back, int[] labels, Blob.Script... scripts) {
        int y = top(id, labels.length, leftKey, rightKey, title);
        for (int i = 0; i < labels.length; i++) {
            if (back == -2) scripts[i].back(BACK);
            else if (back >= 0) scripts[i].confirm(BACK, back);
            row(y + GAP * (flip ? labels.length - 1 - i : i), labels[i], scripts[i]);
        }
    }

    private void row(int y, int id, Blob.Script s) {
        on.add(Blob.Node.row(0, y, row, new Blob.Patch[] {Blob.Patch.string(a, id)}, s));
    }

    /** String id (+ the state of slot, if not negative) through target at (x, y), in font frame. */
    private void text(int x, int y, int target, int id, int slot, int frame) {
        Blob.Patch o = slot < 0 ? Blob.Patch.option(a, 0) : Blob.Patch.state(a, 6, 1, slot);
        on.add(Blob.Node.ref(x, y, target, Blob.Patch.string(a, id), o, Blob.Patch.set(a, 8, frame)));
    }

    /** The number in state slot, right-aligned at x. */
    private void number(int x, int y, int slot) {
        on.add(Blob.Node.ref(x, y, number, Blob.Patch.state(n1, 6, 4, slot)));
    }

    /** Two numbers joined by a one-letter string starting at x, as "120-3" or "5.4". */
    private void pair(int x, int y, int first, int second, int joint) {
        number(x, y, first);
        text(x, y, left, joint, -1, 0);
        on.add(Blob.Node.ref(x + 6, y, numberLeft, Blob.Patch.state(n1, 6, 4, second)));
    }

    /** Wrapped text, string id (+ the state of slot, if not negative), in a w x h box at (x, y). */
    private void pageText(int x, int y, int w, int h, int id, int slot) {
        int t = b.text(w, h, id, 0);
        Blob.Patch[] p = slot < 0 ? new Blob.Patch[0] : new Blob.Patch[] {Blob.Patch.state(t, 6, 1, slot)};
        on.add(Blob.Node.ref(0, y, b.target(Blob.Node.leaf(x, 0, w, h, t, 0)), p));
    }

    /** A page of text that up and down scroll, with marks while there is more above or below. */
    private void page(int id, int y, int h, int title, int textId) {
        info(id, 11, 11, sc().handler(54 + id - 13).confirm(BACK, 1), y, h);
        int textY = title < 0 ? y + 6 : y + 22;
        if (title >= 0) text(X, y + 8, centre, title, -1, 1);
        pageText(14, textY, 146, (y + h - 6 - textY) / 10 * 10 + 20, textId, -1);
        on.add(Blob.Node.ref(162, textY, left, Blob.Patch.string(a, s("match.up")), Blob.Patch.state(a, 1, 1, 0)));
        on.add(Blob.Node.ref(162, y + h - 14, left, Blob.Patch.string(a, s("match.down")), Blob.Patch.state(a, 1, 1, 1)));
    }
}
