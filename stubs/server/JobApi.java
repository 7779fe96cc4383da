package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in server: the job tab's position paths (position/*, center/getInfo,
 * deliver/deliver, report/*, recommend/*) and the address map page (map?address=).
 * Positions, companies and schools come from jobs.json. A position's create_time is epoch
 * seconds; at start every position's time is moved forward by the same amount so that the
 * newest one was published when the server started (the seed keeps their spacing).
 * Per user: collected positions (Store.collected), positions not to recommend (Store.unwanted),
 * and here the deliveries; deliveries and reports are noted in the log.
 */
class JobApi {

    /** Positions the home lists show on one page. */
    private static final int HOME_PAGE = 3;

    /** Deliveries of each user, by user id: the ids of the positions delivered to. */
    private final Map<Integer, Set<Integer>> delivered = new HashMap<>();

    static void register(StubServer s) {
        JobApi job = new JobApi();
        Store store = s.store;
        Store.moveNewestToNow(store.seedList("positions"), "create_time");

        // 首页热招职位：所选城市、所选类型，每页三个
        s.on("position/indexShow", req -> {
            Store.User u = req.optUser();
            String city = req.get("cityname").replaceAll("市$", "");
            int ctype = req.getInt("ctype", 0);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : newestFirst(store)) {
                if ((city.isEmpty() || city.equals(p.getString("city"))) && (ctype == 0 || ctype == p.getIntValue("ctype"))) {
                    list.add(p);
                }
            }
            return rows(store, page(list, req.getInt("page", 1), HOME_PAGE), u);
        });
        s.on("position/follow", req -> {
            Store.User u = req.user();
            store.toggle(store.collected, u, position(store, req.get("pid")).getIntValue("id"), req.get("status"));
            return null;
        });
        // 顶部推荐、收藏、关注的数量
        s.on("center/getInfo", req -> {
            Store.User u = req.user();
            JSONObject top = new JSONObject(true);
            top.put("recommend", recommended(store, u).size());
            synchronized (store) {
                top.put("follow_position", store.of(store.collected, u).size());
                top.put("follow_company", store.of(store.followed, u).size());
            }
            return top;
        });
        s.on("position/detail", req -> {
            Store.User u = req.optUser();
            JSONObject p = position(store, req.get("pid"));
            JSONObject c = company(store, p.getIntValue("cid"));
            JSONObject detail = row(store, p, u);
            detail.put("describe", p.getString("describe"));
            detail.put("tags", p.getJSONArray("tags"));
            detail.put("cid", p.getIntValue("cid"));
            detail.put("com", CompanyApi.row(store, c, u));
            synchronized (job) {
                detail.put("is_deliver", u != null && job.delivered.containsKey(u.id) && job.delivered.get(u.id).contains(p.getIntValue("id")));
            }
            try {
                detail.put("map", s.url() + "/map?address=" + URLEncoder.encode(c.getString("address"), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            return detail;
        });
        // 地图页：显示地址
        s.on("map", req -> new StubServer.Page("text/html; charset=utf-8",
                ("<html><body><p>" + req.get("address") + "</p></body></html>").getBytes(StandardCharsets.UTF_8)));
        // 类似职位：同一行业或同一类型，同行业、同城市的在前，最多五个
        s.on("position/similar", req -> {
            Store.User u = req.optUser();
            JSONObject self = position(store, req.get("pid"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : newestFirst(store)) {
                if (p.getIntValue("id") != self.getIntValue("id")
                        && (p.getString("industry").equals(self.getString("industry")) || p.getIntValue("ctype") == self.getIntValue("ctype"))) {
                    list.add(p);
                }
            }
            list.sort(Comparator.comparing((JSONObject p) -> !p.getString("industry").equals(self.getString("industry")))
                    .thenComparing(p -> !p.getString("city").equals(self.getString("city"))));
            return rows(store, list.subList(0, Math.min(5, list.size())), u);
        });
        s.on("deliver/deliver", req -> {
            Store.User u = req.user();
            JSONObject p = position(store, req.get("pid"));
            JSONObject r = store.ownResume(u, req.get("rid"));
            synchronized (job) {
                if (!job.delivered.computeIfAbsent(u.id, k -> new HashSet<>()).add(p.getIntValue("id"))) {
                    throw new Refusal("您已投递过该职位");
                }
            }
            store.log("投递 <- u" + u.id + "：简历 " + r.get("id") + " 投递职位 " + p.get("id") + " " + p.getString("name"));
            return null;
        });
        s.on("report/reportPosition", req -> {
            Store.User u = req.user();
            JSONObject p = position(store, req.get("id"));
            JSONObject report = new JSONObject(true);
            report.put("uid", u.id);
            report.put("id", p.getIntValue("id"));
            report.put("reason", req.get("reason"));
            store.log("举报 <- u" + u.id + "：" + report.toJSONString());
            return null;
        });
        // 推荐的职位：用户简历期望城市的职位，去掉不感兴趣的
        s.on("position/recommendList", req -> {
            Store.User u = req.user();
            return rows(store, page(recommended(store, u), req.getInt("page", 1), req.getInt("limit", 10)), u);
        });
        // 收藏的职位，最近收藏的在前
        s.on("position/followList", req -> {
            Store.User u = req.user();
            List<JSONObject> list = new ArrayList<>();
            synchronized (store) {
                for (Integer pid : store.of(store.collected, u)) {
                    list.add(0, position(store, pid + ""));
                }
            }
            return rows(store, page(list, req.getInt("page", 1), req.getInt("limit", 10)), u);
        });
        // 不感兴趣：不再推荐该职位
        s.on("recommend/delete", req -> {
            Store.User u = req.user();
            int pid = position(store, req.get("id")).getIntValue("id");
            synchronized (store) {
                store.of(store.unwanted, u).add(pid);
            }
            return null;
        });
    }

    /** The seed position with that id; refused when there is none. */
    static JSONObject position(Store store, String pid) throws Refusal {
        JSONArray all = store.seedList("positions");
        for (int i = 0; i < all.size(); i++) {
            if (String.valueOf(all.getJSONObject(i).get("id")).equals(pid)) {
                return all.getJSONObject(i);
            }
        }
        throw new Refusal("职位不存在");
    }

    static JSONObject company(Store store, int cid) throws Refusal {
        JSONArray all = store.seedList("companies");
        for (int i = 0; i < all.size(); i++) {
            if (all.getJSONObject(i).getIntValue("id") == cid) {
                return all.getJSONObject(i);
            }
        }
        throw new Refusal("公司不存在");
    }

    /** Every position, the newest first. */
    static List<JSONObject> newestFirst(Store store) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = store.seedList("positions");
        for (int i = 0; i < all.size(); i++) {
            list.add(all.getJSONObject(i));
        }
        list.sort(Comparator.comparing((JSONObject p) -> -p.getLongValue("create_time")).thenComparing(p -> p.getIntValue("id")));
        return list;
    }

    /** One position as a list row (JobListBean), with is_favor for the user (null: none). */
    static JSONObject row(Store store, JSONObject p, Store.User u) throws Refusal {
        JSONObject c = company(store, p.getIntValue("cid"));
        JSONObject row = new JSONObject(true);
        for (String key : new String[]{"id", "name", "salary_label", "city_label", "education_label", "workyear_label"}) {
            row.put(key, p.get(key));
        }
        row.put("com_logo", c.getString("logo"));
        row.put("com_full_name", c.getString("name_full"));
        row.put("fresh_time", p.getLongValue("create_time"));
        row.put("ctime", p.getLongValue("create_time"));
        synchronized (store) {
            row.put("is_favor", u != null && store.of(store.collected, u).contains(p.getIntValue("id")));
        }
        return row;
    }

    /** The rows of the positions; null for none, which the app reads as the end of the list. */
    static JSONArray rows(Store store, List<JSONObject> positions, Store.User u) throws Refusal {
        if (positions.isEmpty()) {
            return null;
        }
        JSONArray rows = new JSONArray();
        for (JSONObject p : positions) {
            rows.add(row(store, p, u));
        }
        return rows;
    }

    /** Page (from 1) of the list, size a page. */
    static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= list.size() || size <= 0 ? Collections.emptyList() : list.subList(from, Math.min(list.size(), from + size));
    }

    /**
     * The positions recommended to the user: those in the cities that the user's resumes expect,
     * newest first, without the unwanted ones.
     */
    static List<JSONObject> recommended(Store store, Store.User u) {
        Set<String> cities = new HashSet<>();
        Set<Integer> unwanted;
        synchronized (store) {
            for (JSONObject r : store.resumes) {
                if (r.getIntValue("uid") == u.id) {
                    cities.addAll(Arrays.asList(String.valueOf(JSONPath.eval(r, "$.expect.region_label")).split(",")));
                }
            }
            unwanted = new HashSet<>(store.of(store.unwanted, u));
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : newestFirst(store)) {
            if (cities.contains(p.getString("city")) && !unwanted.contains(p.getIntValue("id"))) {
                list.add(p);
            }
        }
        return list;
    }
}
