package stubs.server;

/**
 * Part of the stand-in backend: start-up settings, banners, content slots and pages, messages, help and the contract.
 */
class Content {
    static void register(Backend b) throws Exception {
    }
}
