import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * The numeric tables of 1.pak that Board and TrackView read: angles, sines, fields, bat swings, players.
 * World units are centimetres: the bowler lets go at y -1016, the striker's stumps stand at y 1005
 * (|x| 27 counts as hitting them), the boundary is 5500 from the middle of the pitch. For a
 * right-handed batsman +x is the leg side.
 */
final class MatchData {
    private MatchData() { }

    static void put(byte[][] numbered) {
        numbered[53] = atanSeed();
        numbered[66] = sines();
        numbered[58] = fields();
        numbered[56] = deliveries();
        numbered[65] = s16(SHOT_SPOTS);
        numbered[68] = swing(DRIVE);
        numbered[67] = swing(CUT);
        numbered[61] = swing(GLANCE);
        numbered[60] = swing(PULL);
        numbered[59] = swing(BLOCK);
        numbered[54] = swing(BACK_BLOCK);
        numbered[55] = players();
    }

    /** Values as little-endian s16, the order Board.loadShortArray reads. */
    static byte[] s16(int[] v) {
        byte[] b = new byte[v.length * 2];
        for (int i = 0; i < v.length; i++) {
            if (v[i] != (short) v[i]) throw new IllegalArgumentException("not s16: " + v[i]);
            b[2 * i] = (byte) v[i];
            b[2 * i + 1] = (byte) (v[i] >> 8);
        }
        return b;
    }

    /**
     * Entry 53, the seed Board.fillAtanTable expands into angleLookup's table (512 = a turn,
     * measured from +y toward +x). Values 0-15 are the (start, step) of the eight octant blocks,
     * in angleLookup's order (bit 512 dx < 0, 256 dy < 0, 128 |dy| < |dx|). Values 16-23 hold 128
     * bits, first bit highest: bit i is f(i + 1) - f(i) with f(i) = round(atan(i / 128) * 256 / pi),
     * the angle of the ratio i / 128 that every block walks. Values 24-31 are the exact
     * diagonals, read by the octant bits / 128.
     */
    static byte[] atanSeed() {
        int[] v = {0, 1, 128, -1, 256, -1, 128, 1, 512, -1, 384, 1, 256, 1, 384, -1,
            0, 0, 0, 0, 0, 0, 0, 0, 64, 64, 192, 192, 448, 448, 320, 320};
        for (int i = 0; i < 128; i++) {
            long step = Math.round(Math.atan((i + 1) / 128.0) * 256 / Math.PI)
                    - Math.round(Math.atan(i / 128.0) * 256 / Math.PI);
            if (step != 0) v[16 + i / 16] |= 1 << (15 - i % 16);
        }
        for (int i = 16; i < 24; i++) v[i] = (short) v[i];
        return s16(v);
    }

    /**
     * Entry 66: a quarter sine wave, 64 u16 round(65536 * sin(k * pi / 128)), k 0-63.
     * Board.loadSineTable mirrors it into the 256-step sine (65536 = 1) that Board's
     * sine and TrackView's projection read.
     */
    static byte[] sines() {
        byte[] b = new byte[128];
        for (int k = 0; k < 64; k++) {
            int s = (int) Math.round(65536 * Math.sin(k * Math.PI / 128));
            b[2 * k] = (byte) s;
            b[2 * k + 1] = (byte) (s >> 8);
        }
        return b;
    }

    /**
     * Fielding positions: name, angle in degrees from the line to the bowler (leg side
     * positive, 180 straight behind) and metres from the striker's stumps; 0 metres means deep,
     * 4 m inside the boundary.
     */
    static final String[] POSITIONS = {
        "slip1 -170 10", "slip2 -162 10", "slip3 -155 10", "gully -130 13", "legSlip 165 10",
        "legGully 140 13", "sillyPoint -80 5", "shortLeg 95 5", "point -95 22", "backPoint -112 21",
        "coverPoint -72 24", "cover -55 25", "extraCover -38 25", "midOff -18 22", "midOn 18 22",
        "midwicket 55 24", "squareLeg 95 22", "backSquare 118 21", "shortFine 150 18",
        "shortThird -150 20", "thirdMan -150 0", "deepPoint -100 0", "deepCover -58 0",
        "longOff -14 0", "longOn 14 0", "deepMid 55 0", "deepSquare 98 0", "fineLeg 158 0",
    };

    /**
     * Entry 58: 16 field settings x 9 fielders x (x, y), for a right-handed batsman
     * (Board.orientFielders mirrors x for a left-hander); the keeper and the bowler are not in
     * it. Settings 4-9 put more than two men outside the ring, so the field menu skips them in
     * powerplays; the computer picks 10-15 (and 0-3) for its bowlers.
     */
    static final String[] FIELDS = {
        /* 0 standard */ "slip1 point cover midOff midOn midwicket squareLeg thirdMan fineLeg",
        /* 1 attacking spin */ "slip1 sillyPoint shortLeg point cover midOff midOn midwicket deepSquare",
        /* 2 off-side ring */ "slip1 point coverPoint cover extraCover midOff midOn midwicket thirdMan",
        /* 3 leg-side ring */ "slip1 cover midOff midOn midwicket squareLeg backSquare shortFine deepMid",
        /* 4 defensive */ "point cover midOff midOn midwicket squareLeg deepCover deepMid fineLeg",
        /* 5 deep off side */ "cover midOff midOn midwicket squareLeg thirdMan deepPoint deepCover longOff",
        /* 6 deep leg side */ "point cover midOff midOn squareLeg longOn deepMid deepSquare fineLeg",
        /* 7 boundary riders */ "point cover midOn midwicket deepPoint deepCover longOff longOn deepMid",
        /* 8 spin, defensive */ "slip1 point cover midOff midwicket squareLeg deepCover longOn deepMid",
        /* 9 last overs */ "point extraCover midwicket thirdMan deepCover longOff longOn deepSquare fineLeg",
        /* 10 three slips */ "slip1 slip2 slip3 gully point cover midOff midOn fineLeg",
        /* 11 two slips */ "slip1 slip2 gully point cover midOff midOn squareLeg fineLeg",
        /* 12 pace standard */ "slip1 point cover midOff midOn midwicket squareLeg thirdMan fineLeg",
        /* 13 leg trap */ "slip1 legGully shortLeg backSquare midwicket midOff cover deepSquare fineLeg",
        /* 14 off-stump line */ "slip1 slip2 gully point coverPoint cover midOff midOn thirdMan",
        /* 15 saving singles */ "point cover extraCover midOff midOn midwicket squareLeg thirdMan fineLeg",
    };

    static byte[] fields() {
        Map<String, int[]> at = new HashMap<>();
        for (String p : POSITIONS) {
            String[] f = p.split(" ");
            double a = Math.toRadians(Integer.parseInt(f[1]));
            double ux = Math.sin(a), uy = -Math.cos(a);
            double d = Integer.parseInt(f[2]) * 100;
            if (d == 0) {
                // Where the line from the stumps (0, 1005) meets the circle of radius 5500.
                double b = 1005 * uy;
                d = -b + Math.sqrt(b * b - 1005 * 1005 + 5500.0 * 5500) - 400;
            }
            at.put(f[0], new int[] {(int) Math.round(d * ux), (int) Math.round(1005 + d * uy)});
        }
        int[] v = new int[16 * 9 * 2];
        int n = 0;
        for (String field : FIELDS) {
            String[] names = field.split(" ");
            if (names.length != 9) throw new IllegalStateException(field);
            for (String name : names) {
                int[] p = at.get(name);
                v[n++] = p[0];
                v[n++] = p[1];
            }
        }
        return s16(v);
    }

    /**
     * Where the computer bowls each kind of ball (Board.computeBallType: fast 3 1 7 0, medium
     * 2 8 6 9, spin 2 5 6 4): the length (y where it pitches) and the line it would hold to the
     * stumps, x for a right-hander.
     */
    static final int[][] DELIVERIES = {
        {420, -15}, // 0 fast, swings away: good length, off stump
        {560, -35}, // 1 fast, swings in: full, outside off
        {330, -20}, // 2 seam up, hurries on: back of a length, off stump
        {120, 5}, // 3 fast, short: bouncer at the body
        {500, 20}, // 4 spin turning to the off side: leg stump
        {480, -35}, // 5 spin turning to the leg side: outside off
        {540, 0}, // 6 skids on low: full, straight
        {620, 0}, // 7 slower ball (2/3 pace): full, straight
        {420, -40}, // 8 cutter into the batsman: outside off
        {400, 20}, // 9 cutter away: leg stump
    };

    /**
     * Entry 56, read by Board.lookupPitchTarget(ballType, side, wicketSide) as the computer
     * bowler's pitching spot: 10 kinds x side (0 left-, 1 right-handed batsman) x release point
     * (x -78 or 78) x (x, y + 139). The ball flies straight from the release point (y -1016) to
     * the spot; the bounce keeps 89/256 of its x and 7/10 of its y speed, so x drifts on by
     * k = (89/256) / (7/10) * (1005 - y) / (y + 1016) times its drift before the bounce. The
     * spot's x is chosen so the ball reaches the stumps on the line above.
     */
    static byte[] deliveries() {
        int[] v = new int[80];
        for (int kind = 0; kind < 10; kind++) {
            int y = DELIVERIES[kind][0];
            double k = (89 / 256.0) / 0.7 * (1005 - y) / (y + 1016);
            for (int side = 0; side < 2; side++) {
                int line = side == 1 ? DELIVERIES[kind][1] : -DELIVERIES[kind][1];
                for (int release = 0; release < 2; release++) {
                    int x0 = release == 0 ? -78 : 78;
                    int i = kind * 8 + side * 4 + release * 2;
                    v[i] = (int) Math.round((line + x0 * k) / (1 + k));
                    v[i + 1] = y + 139;
                }
            }
        }
        return s16(v);
    }

    /**
     * Entry 65, read by Board.chooseShot: for each computer shot 0-8 the pitching spot it
     * answers, the nearest to the ball's spot winning (x for a right-hander, mirrored for a
     * left-hander; y as lookupPitchTarget returns it, without the 139).
     */
    static final int[] SHOT_SPOTS = {
        -40, 560, // 0 cover drive: full, outside off
        -60, 130, // 1 cut: short, wide of off stump
        30, 450, // 2 leg glance: on the pads
        10, 120, // 3 pull: short, middle and leg
        -30, 150, // 4 pull: short, outside off
        0, 420, // 5 forward defence: good length, straight
        -10, 330, // 6 back-foot defence: back of a length
        0, 580, // 7 straight drive: full, straight
        30, 590, // 8 on drive: full, leg stump
    };

    /**
     * Bat swings (entries 68: shots 0, 7, 8; 67: 1, 10; 61: 2; 60: 3, 4; 59: 5; 54: 6), one row
     * per sub-frame: hands (x, y, z) then the toe of the bat (x, y, z), x toward the off side of a
     * right-hander (Board.checkBatContact negates it and adds the batsman's step aimOffset). A sub-frame
     * lasts one tick for shots 2, 5 and 6 and two for the rest, whose last one is never tested
     * (Board.updateAnimation, checkBatContact). The computer starts its shot when the ball is 150-250
     * short of its spot (chooseShot), so the middle sub-frames hold the bat where the ball then
     * is: in front of the pad (checkLbw's line, y 745, or 595 for 5 and 6), at the height it
     * has after bouncing; cut and pull meet short balls at 100 or higher, the only ones checkBatContact
     * tests for them. Checked by bowling entry 56's and entry 65's balls through Board's own
     * updateBall and checkBatContact.
     */
    static final int[][] DRIVE = {
        {0, 760, 100, 0, 730, 0}, // bat coming down beside the front pad
        {0, 700, 90, 0, 650, 5}, // meets the ball in front of the pad
        {0, 650, 100, 0, 570, 30}, // through the line
        {0, 620, 130, 0, 540, 110}, // follow-through
        {0, 640, 160, 0, 600, 240}, // high finish
    };
    static final int[][] CUT = {
        {-20, 820, 160, 10, 860, 240}, // bat lifted behind
        {-20, 800, 150, 40, 800, 200}, // coming down
        {-30, 760, 115, 50, 740, 110}, // level, square of the ball
        {-30, 760, 110, 50, 770, 105}, // through it, late
        {-30, 760, 110, 40, 820, 110}, // guided down behind square
        {-20, 740, 150, -40, 700, 230}, // finish
    };
    static final int[][] GLANCE = {
        {0, 760, 100, 0, 730, 0}, // bat coming down
        {-10, 700, 90, -10, 660, 5}, // in front of the pad
        {-10, 700, 90, -30, 670, 10}, // face turned to leg
        {-10, 700, 90, -40, 700, 10},
        {-10, 710, 90, -40, 740, 15}, // held
    };
    static final int[][] PULL = {
        {-20, 820, 160, 10, 860, 240}, // bat lifted behind
        {-30, 800, 150, 30, 820, 200}, // coming round
        {-40, 760, 120, 40, 730, 115}, // level, across the rising ball
        {-40, 740, 120, 30, 700, 120},
        {-40, 740, 120, -10, 690, 125}, // round to leg
        {-30, 760, 150, -90, 780, 210}, // finish
    };
    static final int[][] BLOCK = {
        {5, 640, 90, 5, 700, 20}, // bat picked up
        {5, 580, 80, 5, 550, 0}, // forward, bat in front of the pad
        {5, 570, 80, 5, 540, 0},
        {5, 570, 80, 5, 540, 0}, // held
    };
    static final int[][] BACK_BLOCK = {
        {10, 680, 90, 10, 720, 20},
        {10, 620, 80, 10, 590, 0},
        {10, 600, 80, 10, 570, 0},
        {10, 600, 80, 10, 570, 0},
        {10, 600, 80, 10, 570, 0},
    };

    /**
     * A bat table: [0] unused, [1] the sub-frame count, then per sub-frame the two points
     * Board.checkBatContact tests, (x, y + 139, z) each. Its four contact samples start at the first
     * point and step away from the second by a quarter of their distance, so the second point is
     * the hands and the first lies 4/7 of the way to the toe: the samples then run to the toe.
     */
    static byte[] swing(int[][] frames) {
        int[] v = new int[2 + 6 * frames.length];
        v[1] = frames.length;
        for (int f = 0; f < frames.length; f++) {
            int[] p = frames[f];
            for (int a = 0; a < 3; a++) {
                int lift = a == 1 ? 139 : 0;
                v[2 + 6 * f + a] = p[a] + (p[a + 3] - p[a]) * 4 / 7 + lift;
                v[5 + 6 * f + a] = p[a] + lift;
            }
        }
        return s16(v);
    }

    /**
     * Each team's keeper: a record its row of Board.battingOrders (the computer's bowling
     * order) does not list, since the bowler picker takes anyone whose role is not 0.
     */
    static final int[] KEEPER = {6, 1, 3, 6, 3, 5, 3, 6, 3, 4, 5, 6, 5, 1, 4, 4};

    /**
     * Entry 55: 16 teams x 18 players x 8 bytes, 0-95 each: byte 0 batting (bit 7 set for a
     * left-hander), 1 reach (how early the computer picks its shot), 2 power, 3 lofting, 4 pace,
     * 5 accuracy (Board's aim jitter is 25 - it / 4, so it must stay below 100), 6 swing or spin,
     * 7 role (0 batsman, 1 fast, 2 medium, 3 spin, 4 keeper). Records 0-6 are batsmen and the
     * keeper, 7-10 the bowlers (every battingOrders row lists at least two of them), 11-17 the
     * reserves. A fixed seed draws each team's strength and every player's spread around it.
     */
    static byte[] players() {
        Random r = new Random(2304);
        byte[] b = new byte[2304];
        for (int team = 0; team < 16; team++) {
            int base = 45 + r.nextInt(31);
            int[] roles = {0, 0, 0, 0, 0, 0, 0, 1, team % 3 == 0 ? 3 : 1, 2, 3, 0, 0, 0, 1, 2, 3, 2};
            roles[KEEPER[team]] = 4;
            for (int p = 0; p < 18; p++) {
                int role = roles[p];
                int bat = role == 0 ? 15 : role == 4 ? 5 : role == 2 ? -10 : -30;
                int pace = role == 1 ? 25 : role == 2 ? 0 : role == 3 ? -30 : -35;
                int aim = role == 0 || role == 4 ? -30 : 15;
                int move = role == 3 ? 20 : role == 1 ? 5 : role == 2 ? 10 : -30;
                int[] v = {bat, bat, bat, bat, pace, aim, move};
                int at = (team * 18 + p) * 8;
                for (int i = 0; i < 7; i++) {
                    b[at + i] = (byte) Math.max(5, Math.min(95, base + v[i] + r.nextInt(21) - 10));
                }
                if (r.nextInt(4) == 0) b[at] |= (byte) 0x80;
                b[at + 7] = (byte) role;
            }
        }
        return b;
    }
}
