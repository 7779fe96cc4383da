/*
 * Checks HttpBuilder's post, get and upload against a test server route that echoes back what it
 * received. It also covers the failure and cancel paths, and WriteFileUtil's progress for a body
 * of unknown length. Success callbacks store the raw response text in body. data() waits for that
 * text, requires status 1 and parses the data field.
 */
package com.renvatia.personal.retrofit;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renvatia.personal.ServerTestBase;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.retrofit.utils.WriteFileUtil;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.ResponseBody;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HttpBuilderTest extends ServerTestBase {

    /**
     * Holds the raw text from a success callback; it stays null while no success has arrived,
     * which the failure tests check.
     */
    private final AtomicReference<String> body = new AtomicReference<>();

    private void echo() {
        // The echo route answers with the request's parameters, its token, and the uploaded file's
        // bytes as a string, or null when there is no file.
        server.on("echo", req -> {
            JSONObject seen = new JSONObject();
            seen.putAll(req.params);
            seen.put("token", req.token);
            seen.put("file", req.file == null ? null : new String(req.file));
            return seen;
        });
    }

    private JSONObject data() {
        waitFor(() -> body.get() != null);
        BaseResponse r = JSON.parseObject(body.get(), BaseResponse.class);
        assertEquals(1, r.getStatus());
        return JSON.parseObject(r.getData());
    }

    @Test
    public void postSendsTheParamsAsCopiedAtCallTimeAndTheToken() {
        echo();
        loggedIn("13800000001", "secret1");
        Map<String, String> params = new HashMap<>();
        params.put("a", "一");
        params.put("b", null);
        new HttpBuilder("echo").params(params).tag(this).success(body::set).post();
        // Clearing the map right after post still lets a arrive, so post must take the values when
        // it is called; the null b arrives as an empty string.
        params.clear();
        JSONObject seen = data();
        assertEquals("一", seen.getString("a"));
        assertEquals("", seen.getString("b"));
        assertNotNull(seen.getString("token"));
    }

    @Test
    public void getSendsQuery() {
        echo();
        Map<String, String> params = new HashMap<>();
        params.put("version", "7");
        new HttpBuilder("echo").params(params).success(body::set).get();
        JSONObject seen = data();
        assertEquals("7", seen.getString("version"));
        // This test does not log in, so a get carries no token.
        assertNull(seen.getString("token"));
    }

    @Test
    public void uploadSendsTheFile() throws IOException {
        echo();
        File f = File.createTempFile("upload", ".txt");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("hello".getBytes());
        }
        new HttpBuilder("echo").tag(this).success(body::set).uploadFile(f.getPath());
        assertEquals("hello", data().getString("file"));
    }

    @Test
    public void errorCallbackWhenNothingListens() {
        // With the server stopped the request fails: error hands its first argument to the list,
        // and success never runs.
        server.stop();
        List<Object> errors = new ArrayList<>();
        new HttpBuilder("conf/all").success(body::set).error(args -> errors.add(args[0])).post();
        waitFor(() -> !errors.isEmpty());
        assertNull(body.get());
    }

    @Test
    public void cancelledTagGetsNoCallback() {
        List<Object> errors = new ArrayList<>();
        new HttpBuilder("conf/all").tag(this).success(body::set).error(args -> errors.add(args[0])).post();
        // Cancelling by the same tag straight after post must silence both callbacks; both are
        // checked only after settle.
        HttpUtil.cancel(this);
        settle();
        assertNull(body.get());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void downloadOfUnknownLengthPostsNoNegativeProgress() throws IOException {
        File f = File.createTempFile("download", ".txt");
        f.deleteOnExit();
        List<Float> progress = new ArrayList<>();
        // A content length of -1 marks the length as unknown; an error would add -9 to progress
        // and fail the non-negative check.
        ResponseBody chunked = ResponseBody.create(null, -1, new Buffer().writeUtf8("hello"));
        WriteFileUtil.writeFile(chunked, f.getPath(), progress::add, body::set, args -> progress.add(-9f));
        // Idling the main looper runs any callbacks waiting on it before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(f.getPath(), body.get());
        // The five bytes of hello reach the file.
        assertEquals(5, f.length());
        assertTrue(progress.toString(), progress.stream().allMatch(p -> p >= 0));
    }
}
