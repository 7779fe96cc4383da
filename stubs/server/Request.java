package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in server: one request's path, its fields (query, form or multipart), the
 * caller's token header and an uploaded file.
 */
public class Request {

    public final String path;
    public final Map<String, String> params = new HashMap<>();
    public final String token;
    public byte[] file;
    public String fileName;
    private final Store store;

    Request(Store store, HttpExchange ex, byte[] body) {
        this.store = store;
        String p = ex.getRequestURI().getPath();
        path = p.replaceAll("^/+", "");
        token = ex.getRequestHeaders().getFirst("token");
        parseForm(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The field's value, "" when absent. */
    public String get(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    /** The field's value; refused with msg when empty. */
    public String need(String name, String msg) throws Refusal {
        String v = get(name);
        if (v.isEmpty()) {
            throw new Refusal(msg);
        }
        return v;
    }

    public int getInt(String name, int def) {
        try {
            return Integer.parseInt(get(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The logged-in user that sent the token; refused when there is none. */
    public Store.User user() throws Refusal {
        Store.User u = token == null ? null : store.byToken(token);
        if (u == null) {
            throw new Refusal("请先登录");
        }
        return u;
    }

    /** The logged-in user, or null when the request carries no valid token. */
    public Store.User optUser() {
        return token == null ? null : store.byToken(token);
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
                params.put(k, v);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            String name = attr(headers, "name");
            String fn = attr(headers, "filename");
            if (fn != null) {
                fileName = fn;
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else if (name != null) {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }
}
