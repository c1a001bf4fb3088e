package stubs.server;

/**
 * Part of the stand-in backend: register, login, SMS codes and the login password.
 */
class Accounts {
    static void register(Backend b) throws Exception {
    }
}
