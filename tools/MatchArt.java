import java.io.IOException;
import java.util.Map;

/** The numbered pictures of a match in 1.pak: sprite sheets, their frame tables and palettes. */
final class MatchArt {
    private MatchArt() { }

    static void put(byte[][] numbered, Map<String, byte[]> named) throws IOException {
    }
}
