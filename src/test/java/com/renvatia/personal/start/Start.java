package com.renvatia.personal.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The start (not a test): starts the stand-in server and the app's launcher activity under
 * Robolectric, pointed at that server, prints what the screen shows and saves a PNG of it.
 * Run it with `mvn -q test-compile exec:exec@start` (README).
 */
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartScreen.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
