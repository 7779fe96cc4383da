package com.renvatia.personal;

import android.os.Looper;

import com.renvatia.personal.utils.SPHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.Store;
import server.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server in-process on a free port for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected StubServer server;
    protected App app;

    @Before
    public void startServer() throws IOException {
        server = StubServer.start(0);
        System.setProperty("api.host", server.url());
        app = App.getInstane();
        app.initRetrofit();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("api.host");
    }

    /** Runs the main looper until the condition holds: answers arrive on OkHttp's threads. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting");
    }

    /** Lets the requests in flight come back and their callbacks run. */
    protected void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An account on the server, logged in on the phone as the login screen would leave it. */
    protected Store.User loggedIn(String phone, String password) {
        Store.User u = server.store.newUser();
        u.phone = phone;
        u.password = password;
        SPHelper.saveString(app, "TOKEN", server.store.login(u));
        app.initRetrofit();
        return u;
    }
}
