/** The front-end menus of the challenges in menu set 1: categories, the challenges, their results. */
final class Challenges {
    private Challenges() { }

    static void menus(Look l) {
    }
}
