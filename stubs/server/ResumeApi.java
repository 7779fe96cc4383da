package server;

/**
 * Part of the stand-in server: the resume list, create and view paths (resume/getResumeListByUid, createRow, getResumeById, saveName, delResum).
 */
class ResumeApi {

    static void register(StubServer s) {
    }
}
