package server;

/**
 * Part of the stand-in server: the resume section editors' paths (resume/save*, pInfoSave, delModelRow, resumeEval, eval/getUserRows, file/upload).
 */
class ResumeEditApi {

    static void register(StubServer s) {
    }
}
