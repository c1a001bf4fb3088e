package stubs.server;

/**
 * Part of the stand-in backend: repayment plans and their payment.
 */
class Plans {
    static void register(Backend b) throws Exception {
    }
}
