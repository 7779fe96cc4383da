package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in server: the company paths (com/*): a city's companies on the job home, the
 * company detail with its positions, dynamics and schools, following a company and the followed
 * list. Companies (with the ids of their schools and their dynamics) and schools come from
 * jobs.json; the followed companies are kept per user in Store.followed.
 */
class CompanyApi {

    /** Companies the home list shows on one page. */
    private static final int HOME_PAGE = 3;
    /** The fields of a company that its list rows and its detail carry (CompanyBean). */
    private static final String[] FIELDS = {"id", "name_full", "name_simple", "logo", "city_label", "scale_label",
            "industry_label", "property_label", "address", "describe"};

    static void register(StubServer s) {
        Store store = s.store;
        // 首页公司：所选城市的公司，每页三家；末页之后 data 为空
        s.on("com/indexShow", req -> {
            Store.User u = req.optUser();
            String city = req.get("cityname").replaceAll("市$", "");
            List<JSONObject> list = new ArrayList<>();
            JSONArray all = store.seedList("companies");
            for (int i = 0; i < all.size(); i++) {
                if (city.isEmpty() || city.equals(all.getJSONObject(i).getString("city_label"))) {
                    list.add(all.getJSONObject(i));
                }
            }
            return rows(store, JobApi.page(list, req.getInt("page", 1), HOME_PAGE), u);
        });
        // 关注 (status "true")、取消关注 ("false")
        s.on("com/follow", req -> {
            Store.User u = req.user();
            store.toggle(store.followed, u, JobApi.company(store, req.getInt("cid", 0)).getIntValue("id"), req.get("status"));
            return null;
        });
        // 公司详情：公司、在招职位（最新的在前）、公司动态、校招学校
        s.on("com/getCompanyInfo", req -> {
            Store.User u = req.optUser();
            JSONObject c = JobApi.company(store, req.getInt("cid", 0));
            List<JSONObject> positions = new ArrayList<>();
            for (JSONObject p : JobApi.newestFirst(store)) {
                if (p.getIntValue("cid") == c.getIntValue("id")) {
                    positions.add(p);
                }
            }
            JSONArray schools = new JSONArray();
            JSONArray all = store.seedList("schools");
            for (int i = 0; i < all.size(); i++) {
                if (c.getJSONArray("schools") != null && c.getJSONArray("schools").contains(all.getJSONObject(i).getInteger("id"))) {
                    schools.add(all.getJSONObject(i));
                }
            }
            JSONObject info = new JSONObject(true);
            info.put("com", row(store, c, u));
            info.put("positions", JobApi.rows(store, positions, u));
            info.put("dynamics", c.getJSONArray("dynamics"));
            info.put("schools", schools);
            return info;
        });
        // 关注的企业，最近关注的在前
        s.on("com/followList", req -> {
            Store.User u = req.user();
            List<JSONObject> list = new ArrayList<>();
            synchronized (store) {
                for (Integer cid : store.of(store.followed, u)) {
                    list.add(0, JobApi.company(store, cid));
                }
            }
            return rows(store, JobApi.page(list, req.getInt("page", 1), req.getInt("limit", 10)), u);
        });
    }

    /** One company as the app's CompanyBean, with is_follow for the user (null: none). */
    static JSONObject row(Store store, JSONObject c, Store.User u) {
        JSONObject row = new JSONObject(true);
        for (String key : FIELDS) {
            row.put(key, c.get(key));
        }
        synchronized (store) {
            row.put("is_follow", u != null && store.of(store.followed, u).contains(c.getIntValue("id")));
        }
        return row;
    }

    /** The rows of the companies; null for none, which the app reads as the end of the list. */
    static JSONArray rows(Store store, List<JSONObject> companies, Store.User u) {
        if (companies.isEmpty()) {
            return null;
        }
        JSONArray rows = new JSONArray();
        for (JSONObject c : companies) {
            rows.add(row(store, c, u));
        }
        return rows;
    }
}
