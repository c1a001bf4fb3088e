package stubs.server;

/**
 * Part of the stand-in backend: the modules that answer the app's paths, each registering its
 * own routes.
 */
class Modules {
    static void register(Backend b) throws Exception {
        Start.register(b);
        Accounts.register(b);
        Content.register(b);
        Cars.register(b);
        Profiles.register(b);
        Pay.register(b);
        Plans.register(b);
    }
}
