package server;

/**
 * Part of the stand-in server: the job tab's position paths (position/*, center/getInfo, deliver/deliver, report/*, recommend/*).
 */
class JobApi {

    static void register(StubServer s) {
    }
}
