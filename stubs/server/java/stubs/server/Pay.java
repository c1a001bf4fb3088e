package stubs.server;

/**
 * Part of the stand-in backend: payment password, bank cards, recharge and withdraw orders, the account summary.
 */
class Pay {
    static void register(Backend b) throws Exception {
    }
}
