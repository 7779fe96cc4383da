package server;

/**
 * Part of the stand-in server: the search and article paths (search/*, data/posHotWord, article/getlist).
 */
class SearchApi {

    static void register(StubServer s) {
    }
}
