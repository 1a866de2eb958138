/** The front-end menus of a tournament in menu set 1: settings, the draw, the hub and its tables. */
final class Tournament {
    private Tournament() { }

    static void menus(Look l) {
    }
}
