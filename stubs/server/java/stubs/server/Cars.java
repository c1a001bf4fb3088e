package stubs.server;

/**
 * Part of the stand-in backend: car search, dictionaries, details, hit counts, recommendations and instalment orders.
 */
class Cars {
    static void register(Backend b) throws Exception {
    }
}
