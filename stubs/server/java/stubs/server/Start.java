package stubs.server;

/**
 * Part of the stand-in backend: the version check, the image base and the update download.
 */
class Start {
    static void register(Backend b) throws Exception {
    }
}
