package stubs.server;

/**
 * Part of the stand-in backend: the one plain placeholder picture (a solid blue square,
 * placeholder.png beside seed.json) that it serves for every image path.
 */
class Placeholder {
    static final byte[] PNG = load();

    private static byte[] load() {
        try {
            return Backend.readAll(Placeholder.class.getResourceAsStream("/placeholder.png"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
