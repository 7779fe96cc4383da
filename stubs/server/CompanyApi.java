package server;

/**
 * Part of the stand-in server: the company paths (com/*).
 */
class CompanyApi {

    static void register(StubServer s) {
    }
}
