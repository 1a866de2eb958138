import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.function.IntFunction;

/**
 * The numbered pictures of a match in 1.pak: sprite sheets, their frame tables and palettes.
 * Every picture is one flat colour. A frame table lists, per frame, parts {dx, dy, w, h}: each
 * part is the region (0, 0, w, h) of its sheet drawn at (x + dx, y + dy) by Board.drawSprite, so
 * every frame is one or a few plain rectangles, and the sheet is as big as its largest part.
 * Screen places below come from Board.projectPoint: far stumps (depth 1005) stand on y 64, the
 * striker (depth 745) on y 72-77, the bowler's crease (depth -1016) on y 145.
 */
final class MatchArt {
    private MatchArt() { }

    /** Kit colours by palette frame: team index + 1 (frames 0 and 17 are spare). No greens. */
    static final int[] KITS = {0xffffff, 0x2050d0, 0xe03030, 0xf0d020, 0x8040c0, 0xff8020, 0x20c0d0,
            0xe060a0, 0x704020, 0x101010, 0x80e0ff, 0xc0c0c0, 0x800020, 0x004080, 0xffa0a0, 0xa0a000,
            0x606060, 0xffffff};
    /** Grass of the stadium backdrop by palette frame (Board.loadStadium uses 0-4 and 7). */
    static final int[] GRASS = {0x3c8c3c, 0x46963c, 0x328232, 0x50a046, 0x3c7832, 0x5a9a4a, 0x468c50,
            0x2d7d3c};

    static void put(byte[][] numbered, Map<String, byte[]> named) throws IOException {
        // 0/1: the pitching spot of a delivery (drawPitchMarker): 5 the spot, 6 its larger blink; 0-2 the
        // hint pointer bobbing just above it (demo); 3, 4 unused.
        sheet(numbered, 0, -1, 1, new int[] {0xff4040}, 7,
                f -> f < 5 ? r(-1, -6 - f % 3, 2, 6) : r(-4 - (f - 5), -1, 8 + 2 * (f - 5), 3));

        // 2/3: the two meters at the bottom left (drawMeters, at 26,180): 0 three label
        // blocks, 1 and 2 the bars (the clip shows 2 px a level, 0-13), 3 the third row (the
        // clip shows 0, 10 or 26 px).
        sheet(numbered, 2, -1, 3, new int[] {0xffd040}, 4, f -> f == 0
                ? r(-21, 3, 12, 5, -21, 11, 12, 5, -21, 19, 12, 5)
                : f == 3 ? r(0, 19, 26, 5) : r(-5, 3 + 8 * (f - 1), 26, 5));

        // 4/5: the stumps, three posts under a bail bar. 0-4 (drawStumps, origin 0,-1): the far
        // wicket on the crease at 88,64, 1-4 broken (middle post down, a bail flying off); frame
        // 0 is also drawn 108 px lower as the near wicket. 5-9 (catch close-up, origin 0,0): a
        // big wicket in the panel, 6-9 broken.
        sheet(numbered, 4, -1, 5, new int[] {0xf5e6b4}, 10, f -> {
            int k = f % 5, s = f < 5 ? 2 : 3, x = f < 5 ? 83 : 48, y = f < 5 ? 51 : 120, h = f < 5 ? 14 : 40;
            return k == 0 ? r(x, y, 5 * s, 2, x, y, s, h, x + 2 * s, y, s, h, x + 4 * s, y, s, h)
                    : r(x, y, s, h, x + 2 * s, y + h * k / 5, s, h - h * k / 5, x + 4 * s, y, s, h,
                            x - 3 * s * k, y - 2 - 2 * s * k, 2 * s, 2);
        });

        // 6/7/8: the batsmen in the batting kit (drawField). Striker at his feet (pos + 5):
        // frames 0-56 right-handed (shots 0-40, stance 41-48, 53-56), 63-119 the left-handed
        // mirror; a body and a bat whose place steps through a swing. Non-striker at the
        // bowler's end: 58 right of the wicket, 121 left of it (bowler round the other side).
        sheet(numbered, 6, 7, 8, KITS, 128, f -> {
            if (f == 58 || f == 121) return r(f == 58 ? 14 : -40, 29, 12, 36);
            int b = f % 63, p = b >= 41 && b <= 52 ? 0 : b % 5;
            int[][] bat = {{5, -14, 3, 14}, {3, -44, 3, 14}, {5, -24, 14, 3}, {-19, -24, 14, 3}, {-8, -46, 3, 14}};
            int[] a = bat[p];
            return r(-5, -32, 10, 32, f >= 63 ? -a[0] - a[2] : a[0], a[1], a[2], a[3]);
        });

        // 9/10/11: the two batsmen running between the wickets in the side view (batting kit,
        // anchors on y 70 and 80): 0-9 bat held left, 10-19 bat held right, legs in stride.
        sheet(numbered, 9, 10, 11, KITS, 20, f -> {
            int[] legs = f % 2 == 0 ? new int[] {-5, -6, 3, 6, 2, -6, 3, 6} : new int[] {-2, -6, 4, 6};
            return join(r(-4, -22, 8, 16, f < 10 ? -11 : 4, -14, 7, 2), legs);
        });

        // 12: header plate at the top of the side view (centred, y 6).
        numbered[12] = Png.flat(120, 14, 0x202860);
        // 13: band behind the in-game menu (state 3/19, at 0,20).
        numbered[13] = Png.flat(176, 24, 0x203040);

        // 14/15/16: the bowler in the fielding kit, feet on the projected run-up point (drawn
        // 75 px above): frames 0-33 right-arm (run-up, delivery, follow-through), 40-61 the
        // left-arm mirror of 5-26; the arm turns through down, out, up, across.
        sheet(numbered, 14, 15, 16, KITS, 64, f -> {
            int[][] arm = {{6, 45, 3, 12}, {6, 40, 10, 3}, {3, 22, 3, 13}, {-16, 40, 10, 3}};
            int[] a = arm[f >= 27 && f <= 33 ? 3 : f % 4];
            return r(-6, 35, 12, 40, f >= 40 ? -a[0] - a[2] : a[0], a[1], a[2], a[3]);
        });

        // 17/18: side view (drawFieldingView, at 88,110): 0 the pitch from x 28 to 148 under the
        // runners with a wicket at each crease; 1 and 2 the four and six tags (k blocks, also at
        // 30,180 in the boundary celebration), 3 a third step of the same cycle.
        sheet(numbered, 17, -1, 18, new int[] {0xd2b48c}, 4, f -> {
            if (f == 0) return r(-60, -30, 120, 6, -58, -46, 3, 16, 54, -46, 3, 16);
            int[] v = new int[4 * f];
            for (int i = 0; i < f; i++) System.arraycopy(r(10 * i, 0, 8, 8), 0, v, 4 * i, 4);
            return v;
        });

        // 19/20: the overview map at the bottom right, centred on 144,180 (dots at 1 px a 200
        // world units, so +-27 px).
        sheet(numbered, 19, -1, 20, new int[] {0x2a6a2a}, 1, f -> r(-27, -27, 54, 54));

        // 21/22: the fielder under the ball in the side view (drawn at 88,60, standing in the
        // foreground on y 140): frame = action (0-4 pick up, 5-8 run, 9-12 throw, 13-18 wait
        // to catch, 19-23 dive) + 0, 48 or 72 by direction.
        sheet(numbered, 21, -1, 22, new int[] {0x80c0ff}, 96, f -> {
            int v = f % 24;
            if (v < 5) return r(-8, 56, 16, 24);
            if (v > 18) return r(-18, 68, 36, 12);
            int[] arms = v < 9 ? r(v % 2 == 0 ? 6 : -9, 50, 3, 10)
                    : v < 13 ? (v < 11 ? r(4, 30, 3, 14) : r(6, 50, 12, 3)) : r(-9, 32, 3, 12, 6, 32, 3, 12);
            return join(r(-6, 44, 12, 36), arms);
        });

        // 23: a fielder's mark on the field diagram (state 33, centred on each place).
        numbered[23] = Png.flat(5, 5, 0xffffff);

        // 24/25/26: the fielders in the fielding kit (loaded with the kits, drawn by no code
        // yet): one standing figure for every frame.
        sheet(numbered, 24, 25, 26, KITS, 32, f -> r(-5, -26, 10, 26));

        // 27: the field diagram and wagon wheel ground (centred; fielders reach +-54 px).
        numbered[27] = Png.flat(116, 116, 0x2f7f2f);
        // 28: the ball-tracking caption strip (at 0,26 or 0,66 over the replay).
        numbered[28] = Png.flat(176, 10, 0x303030);
        // 29: the ball-tracking decision badge (centred, bottom 15 px above the screen's).
        numbered[29] = Png.flat(64, 16, 0xc02020);
        // 30: the badge of the bowling set-up (centred in the bottom strip, y 208).
        numbered[30] = Png.flat(40, 10, 0x404080);
        // 31: the practice net behind the far wicket (challenges and help pages, at 0,0).
        numbered[31] = Png.flat(176, 60, 0x5a6a5a);
        // 32: the outfield behind the side view, the whole screen.
        numbered[32] = Png.flat(176, 220, 0x4aa04a);

        // 33/34: the stadium backdrop behind the match, the whole screen, grass by stadium.
        numbered[33] = Png.flat(176, 220, GRASS[0]);
        numbered[34] = palette(GRASS);

        // 35/36: the replay mark (state 15, at 35,35): 0 the label, 1 the blinking dot.
        sheet(numbered, 35, -1, 36, new int[] {0xe02020}, 2, f -> f == 0 ? r(0, 0, 48, 10) : r(-10, 2, 6, 6));

        // 37/38: pitch wear after 10, 20, 30, 40 overs (at 88,110): a worn patch down the
        // middle of the pitch, growing.
        sheet(numbered, 37, -1, 38, new int[] {0xc8aa6e}, 4,
                f -> r(-(12 + 6 * f) / 2, -6 - (50 + 12 * f) / 2, 12 + 6 * f, 50 + 12 * f));

        // 39: the catch close-up panel, centred (its width places the ball, the catch line and
        // the umpire close-up).
        numbered[39] = Png.flat(96, 128, 0x87b8e0);

        // 40/41: the throw meter (state 30, at 44,173): 0 rails and the good zone (25-45),
        // 1 the fill, shown up to the meter's value.
        sheet(numbered, 40, -1, 41, new int[] {0xffd040}, 2,
                f -> f == 0 ? r(-42, 0, 114, 2, -42, 10, 114, 2, -9, 13, 20, 3) : r(-40, 3, 110, 6));

        // 42: the target on the far crease in the challenges (top left at the projected point).
        numbered[42] = Png.flat(16, 3, 0xffff00);

        // 43/44: the pitching spot while it is placed (drawAimMarker): larger for a less accurate
        // bowler (frame 0 accurate, 2 wayward).
        sheet(numbered, 43, -1, 44, new int[] {0xffff60}, 3, f -> r(-3 - 2 * f, -1 - f / 2, 6 + 4 * f, 3 + f));

        // 45/46: the run-up meter on the left (drawTimingBar, at 25,100): 0 its rails, 1 the
        // fill (the clip shows it from its top edge down), 2 the no-ball warning, 3 the line.
        sheet(numbered, 45, -1, 46, new int[] {0xffa030}, 4, f -> new int[][] {
                r(-8, -32, 2, 79, 7, -32, 2, 79, -8, 47, 17, 2), r(-5, -30, 10, 75), r(-8, -42, 17, 8),
                r(-11, -16, 22, 2)}[f]);

        // 47/48/49: the umpire, large, standing in front of the near wicket (drawUmpire at
        // 88,87; at 88,72 in the close-up, whose clip keeps his upper half): a body and the
        // signals: 2-4 six, 5-6 wide, 7-9 out, 10-12 four, 15-16 no-ball.
        sheet(numbered, 47, 48, 49, new int[] {0xf4f4f4}, 17, f -> {
            int[] s = f >= 2 && f <= 4 ? r(-10, 36 - 6 * f, 3, 6 * f - 2, 7, 36 - 6 * f, 3, 6 * f - 2)
                    : f == 5 || f == 6 ? r(-7 - 6 * f + 22, 34, 6 * f - 22, 3, 7, 34, 6 * f - 22, 3)
                    : f >= 7 && f <= 9 ? r(4, 30 - 4 * (f - 6), 3, 4 * (f - 6))
                    : f >= 10 && f <= 12 ? r(-14 + 7 * (f - 10), 46, 14, 3)
                    : f >= 15 ? r(7, 34, 6 * f - 82, 3) : new int[0];
            return join(r(-7, 30, 14, 70), s);
        });

        // 50/51/52: the wicket-keeper in the fielding kit, off to the side of the far wicket
        // (or in the catch close-up at 88,75): crouching, 6-14 diving right, 15-23 left,
        // 24-29 standing (catch, appeal).
        sheet(numbered, 50, 51, 52, KITS, 64, f -> f >= 6 && f <= 14 ? r(-6 + 2 * (f - 6), -10, 20, 8)
                : f >= 15 && f <= 23 ? r(-14 - 2 * (f - 15), -10, 20, 8)
                : f >= 24 && f <= 29 ? r(-5, -26, 10, 26) : r(-6, -18, 12, 18));

        // 98/95: the score bar across the top in the favourite team's colour (frame =
        // favourite team + 1, the menus' colours); the match text is drawn on it.
        numbered[98] = Png.flat(176, 12, Art.BACKGROUNDS[0]);
        numbered[95] = palette(Art.BACKGROUNDS);
    }

    /**
     * A flat sheet of the given colour (the first one when a palette file is made of them),
     * its palette file (at pal, unless -1) and its frame table of count frames.
     */
    private static void sheet(byte[][] numbered, int png, int pal, int table, int[] colours, int count,
            IntFunction<int[]> frame) throws IOException {
        ByteArrayOutputStream t = new ByteArrayOutputStream();
        t.write(new byte[] {0, (byte) count, (byte) (count >> 8), 0}, 0, 4);
        t.write(new byte[2 * count], 0, 2 * count);
        int w = 1, h = 1;
        for (int f = 0; f < count; f++) {
            int[] p = frame.apply(f);
            t.write(p.length / 4);
            t.write(0);
            for (int i = 0; i < p.length; i += 4) {
                if (p[i + 2] < 1 || p[i + 2] > 127 || p[i + 3] < 1 || p[i + 3] > 127) {
                    throw new IllegalStateException("part size of frame " + f + " in entry " + table);
                }
                w = Math.max(w, p[i + 2]);
                h = Math.max(h, p[i + 3]);
                t.write(new byte[] {0, 0, (byte) p[i + 2], (byte) p[i + 3], (byte) p[i], (byte) p[i + 1]}, 0, 6);
            }
        }
        numbered[png] = Png.flat(w, h, colours[0]);
        if (pal >= 0) numbered[pal] = palette(colours);
        numbered[table] = t.toByteArray();
    }

    /** A palette file for a one-colour PNG: u32 41 (the PLTE data), u32 3, one colour a frame. */
    private static byte[] palette(int[] colours) {
        byte[] b = new byte[8 + 3 * colours.length];
        b[0] = 41;
        b[4] = 3;
        for (int i = 0; i < colours.length; i++) {
            b[8 + 3 * i] = (byte) (colours[i] >> 16);
            b[9 + 3 * i] = (byte) (colours[i] >> 8);
            b[10 + 3 * i] = (byte) colours[i];
        }
        return b;
    }

    private static int[] r(int... parts) {
        return parts;
    }

    private static int[] join(int[] a, int[] b) {
        int[] v = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, v, a.length, b.length);
        return v;
    }
}
