package stubs.server;

/**
 * Part of the stand-in backend: users: register, login, SMS codes, passwords, review state, the loan profile and credit files.
 */
class Accounts {
    static void register(Backend b) throws Exception {
    }
}
