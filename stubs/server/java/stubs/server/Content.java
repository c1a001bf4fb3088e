package stubs.server;

/**
 * Part of the stand-in backend: banners, content slots and pages, hot words, car activities, the ticker, messages and help.
 */
class Content {
    static void register(Backend b) throws Exception {
    }
}
