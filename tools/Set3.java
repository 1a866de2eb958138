/** Menu set 3 (1.pak entry 64): the menus of a match. */
final class Set3 {
    private Set3() { }

    static byte[] build() {
        return null;
    }
}
