package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend server (the maker's server can't be had). It listens on
 * 127.0.0.1 only and answers the paths the app calls with the envelope the app parses:
 * {"status":1|0,"msg":"...","data":...}, form fields or a query in, JSON out. Everything it answers
 * is computed from its in-memory store (seeded from the .json files beside this file) and the request.
 * SMS codes and mails it would send are written to its log instead.
 *
 * Start: java -cp ... server.StubServer [port]   (default 8080), or StubServer.start(0) in-process.
 */
public class StubServer {

    /** One path's logic: returns the data of a successful answer (null for none), or throws Refusal. */
    public interface Handler {
        Object handle(Request req) throws Refusal;
    }

    /** A raw page (not the JSON envelope), e.g. an uploaded file or the address map page. */
    public static class Page {
        final String type;
        final byte[] body;

        public Page(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    public final Store store;
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        store = new Store(this);
        ConfApi.register(this);
        AccountApi.register(this);
        MyApi.register(this);
        JobApi.register(this);
        CompanyApi.register(this);
        SearchApi.register(this);
        ResumeApi.register(this);
        ResumeEditApi.register(this);
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        server.store.log("stand-in server listening on " + server.url());
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    public void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    private int port() {
        return http.getAddress().getPort();
    }

    /** The base address the app is pointed at (its api.host setting). */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        try {
            Request req = new Request(store, ex, readAll(ex.getRequestBody()));
            byte[] file = req.path.startsWith("files/") ? store.file(req.path.substring(6)) : null;
            if (file != null) {
                send(ex, "application/octet-stream", file);
                return;
            }
            Handler handler = routes.get(req.path);
            if (handler == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            JSONObject answer = new JSONObject(true);
            try {
                Object data = handler.handle(req);
                if (data instanceof Page) {
                    send(ex, ((Page) data).type, ((Page) data).body);
                    return;
                }
                answer.put("status", 1);
                answer.put("msg", "成功");
                answer.put("data", data);
            } catch (Refusal r) {
                answer.put("status", 0);
                answer.put("msg", r.getMessage());
            }
            out = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            store.log("error on " + ex.getRequestURI() + ": " + e);
            out = ("{\"status\":0,\"msg\":\"" + e.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        send(ex, "application/json; charset=utf-8", out);
    }

    private static void send(HttpExchange ex, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }
}
