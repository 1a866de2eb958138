/** The numeric tables of 1.pak that Board and TrackView read: angles, sines, fields, bat swings, players. */
final class MatchData {
    private MatchData() { }

    static void put(byte[][] numbered) {
    }
}
