package com.renvatia.personal;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renvatia.personal.retrofit.HttpUtil;
import com.renvatia.personal.utils.SPHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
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
        synchronized (inFlight()) {
            inFlight().clear();
        }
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

    /** Runs the main looper until the app has no request in flight: every answer has come and been handled. */
    protected void answered() {
        waitFor(() -> {
            synchronized (inFlight()) {
                return inFlight().isEmpty();
            }
        });
    }

    /** HttpUtil's calls in flight by tag (an earlier test's that never came back stay there). */
    private static Map<?, ?> inFlight() {
        try {
            Field calls = HttpUtil.class.getDeclaredField("CALLS");
            calls.setAccessible(true);
            return (Map<?, ?>) calls.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** An account on the server. */
    protected Store.User user(String phone, String password) {
        Store.User u = server.store.newUser();
        u.phone = phone;
        u.password = password;
        return u;
    }

    /** An account on the server, logged in on the phone as the login screen would leave it. */
    protected Store.User loggedIn(String phone, String password) {
        Store.User u = user(phone, password);
        SPHelper.saveString(app, "TOKEN", server.store.login(u));
        app.initRetrofit();
        return u;
    }

    /** Posts a form (names and values) as the logged-in user; answers the whole answer {status, msg, data}. */
    public JSONObject post(String path, String... pairs) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        okhttp3.Request req = new okhttp3.Request.Builder().url(server.url() + "/" + path)
                .header("token", SPHelper.readString(app, "TOKEN")).post(form.build()).build();
        try (okhttp3.Response res = new OkHttpClient().newCall(req).execute()) {
            return JSON.parseObject(res.body().string());
        }
    }

    /** Clicks and waits for the toast the click leads to. */
    protected void clickForToast(View v, String toast) {
        ShadowToast.reset();
        v.performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected void clickForToast(Activity a, int id, String toast) {
        clickForToast(a.findViewById(id), toast);
    }

    /** The fragment of that class among the activity's (MainActivity's tabs, a result screen's pages). */
    protected static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(Fragment f, int id) {
        return text(f.getView(), id);
    }

    /** Types into an EditText, or sets a TextView's text as a picker would. */
    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }
}
