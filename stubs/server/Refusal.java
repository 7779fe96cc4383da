package server;

/** Part of the stand-in server: an answer with status 0 and this message. */
public class Refusal extends Exception {
    public Refusal(String msg) {
        super(msg);
    }
}
