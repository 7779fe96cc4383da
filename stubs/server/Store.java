package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Part of the stand-in server: its in-memory store. Seed data (config lists, companies, positions,
 * schools, articles) comes from the seed files beside this class; users, tokens, resumes, uploaded
 * files and the log are kept while it runs.
 */
public class Store {

    /** An account. */
    public static class User {
        public int id;
        public String phone = "";
        public String email = "";
        public String password = "";
        public boolean confirmed = true;
        public String weixin = "";
        public String weibo = "";
        public String nickname = "";
        public String avatar = "";
        public String imToken = UUID.randomUUID().toString().replace("-", "");
    }

    /** The seed files beside this class, one an area; their top-level entries are merged. */
    private static final String[] SEED_FILES = {"data.json", "jobs.json", "articles.json", "resumes.json"};

    private final StubServer server;
    public final JSONObject seed;
    public final List<User> users = new ArrayList<>();
    /** Resumes of every user: each has "id" and "uid", the rest is the resume's own fields. */
    public final List<JSONObject> resumes = new ArrayList<>();
    /** Per user id: collected position ids, followed company ids, positions not to recommend. */
    public final Map<Integer, Set<Integer>> collected = new HashMap<>();
    public final Map<Integer, Set<Integer>> followed = new HashMap<>();
    public final Map<Integer, Set<Integer>> unwanted = new HashMap<>();
    public final List<String> logLines = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    Store(StubServer server) {
        this.server = server;
        seed = new JSONObject();
        for (String name : SEED_FILES) {
            try (InputStream in = Store.class.getResourceAsStream(name)) {
                if (in != null) {
                    seed.putAll(JSON.parseObject(new String(StubServer.readAll(in), StandardCharsets.UTF_8)));
                }
            } catch (IOException e) {
                throw new IllegalStateException(name, e);
            }
        }
    }

    public int nextId() {
        return ids.incrementAndGet();
    }

    /** The seed list itself (callers may change it), e.g. seedList("positions"); empty when absent. */
    public JSONArray seedList(String key) {
        JSONArray a = seed.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    /** What the server would send by SMS or mail goes here (and to standard output). */
    public void log(String line) {
        logLines.add(line);
        System.out.println("[stub-server] " + line);
    }

    public synchronized User newUser() {
        User u = new User();
        u.id = nextId();
        users.add(u);
        return u;
    }

    public synchronized User find(java.util.function.Predicate<User> test) {
        for (User u : users) {
            if (test.test(u)) {
                return u;
            }
        }
        return null;
    }

    /** The user's set in one of the per-user maps above (made when first asked). */
    public synchronized Set<Integer> of(Map<Integer, Set<Integer>> map, User u) {
        Set<Integer> set = map.get(u.id);
        if (set == null) {
            set = new LinkedHashSet<>();
            map.put(u.id, set);
        }
        return set;
    }

    /** Adds the id to the user's set in the map (status "true") or takes it out ("false"); refused otherwise. */
    public synchronized void toggle(Map<Integer, Set<Integer>> map, User u, int id, String status) throws Refusal {
        if (!"true".equals(status) && !"false".equals(status)) {
            throw new Refusal("参数错误");
        }
        if ("true".equals(status)) {
            of(map, u).add(id);
        } else {
            of(map, u).remove(id);
        }
    }

    /** Moves every entry's time (epoch seconds under key) forward by the same amount, so that the newest is now. */
    public static void moveNewestToNow(JSONArray list, String key) {
        long newest = 0;
        for (int i = 0; i < list.size(); i++) {
            newest = Math.max(newest, list.getJSONObject(i).getLongValue(key));
        }
        long shift = System.currentTimeMillis() / 1000 - newest;
        for (int i = 0; i < list.size(); i++) {
            list.getJSONObject(i).put(key, list.getJSONObject(i).getLongValue(key) + shift);
        }
    }

    /** Logs the user in: a new token for every login. */
    public synchronized String login(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return token;
    }

    public synchronized User byToken(String token) {
        return tokens.get(token);
    }

    /** The resume with that id if it belongs to the user; refused otherwise. */
    public synchronized JSONObject ownResume(User u, String rid) throws Refusal {
        for (JSONObject r : resumes) {
            if (String.valueOf(r.get("id")).equals(rid)) {
                if (r.getIntValue("uid") != u.id) {
                    break;
                }
                return r;
            }
        }
        throw new Refusal("简历不存在");
    }

    /** Keeps an uploaded file and answers the address it is served at. */
    public synchronized String saveFile(String name, byte[] body) {
        String key = nextId() + "_" + (name == null ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_"));
        files.put(key, body);
        return server.url() + "/files/" + key;
    }

    synchronized byte[] file(String key) {
        return files.get(key);
    }
}
