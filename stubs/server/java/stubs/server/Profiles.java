package stubs.server;

/**
 * Part of the stand-in backend: review state, the loan profile, credit files, the contract and the user's summary.
 */
class Profiles {
    static void register(Backend b) throws Exception {
    }
}
