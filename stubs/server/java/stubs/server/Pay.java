package stubs.server;

/**
 * Part of the stand-in backend: the pay center: payment password, bank cards, recharge and withdraw orders, account summary.
 */
class Pay {
    static void register(Backend b) throws Exception {
    }
}
