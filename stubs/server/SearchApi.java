package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in server: the search and article paths (search/*, data/posHotWord, article/getlist).
 * Positions and companies come from jobs.json; articles and the starting hot words (each with the
 * count of earlier searches it stands for) from articles.json. The keywords searched through
 * search/searchPosition and search/searchCompany (first pages only, so paging on counts once) are
 * counted here; data/posHotWord answers the most searched. An article's ctime is epoch seconds,
 * moved forward at start so that the newest was published when the server started; its
 * "pictures" are colours, made into small PNGs served from the server's own /files/.
 */
class SearchApi {

    /** Hot words answered. */
    private static final int HOT_WORDS = 10;
    /** The days each search_pos_time title reaches back. */
    private static final Map<String, Integer> DAYS = new LinkedHashMap<>();

    static {
        DAYS.put("一天内", 1);
        DAYS.put("三天内", 3);
        DAYS.put("一周内", 7);
        DAYS.put("一月内", 30);
    }

    /** Keyword -> times searched, in the order first seen (ties keep that order). */
    private final Map<String, Integer> searched = new LinkedHashMap<>();
    /** The articles as the app's InformationBean, the newest first. */
    private final List<JSONObject> articles = new ArrayList<>();

    static void register(StubServer s) {
        SearchApi search = new SearchApi();
        Store store = s.store;
        JSONArray words = store.seedList("hot_words");
        for (int i = 0; i < words.size(); i++) {
            search.searched.put(words.getJSONObject(i).getString("word"), words.getJSONObject(i).getIntValue("count"));
        }
        search.loadArticles(store);

        // 热门搜索词：搜索最多的在前
        s.on("data/posHotWord", req -> {
            List<Map.Entry<String, Integer>> list;
            synchronized (search) {
                list = new ArrayList<>(search.searched.entrySet());
            }
            list.sort(Comparator.comparing((Map.Entry<String, Integer> e) -> -e.getValue()));
            JSONArray hot = new JSONArray();
            for (int i = 0; i < Math.min(HOT_WORDS, list.size()); i++) {
                hot.add(list.get(i).getKey());
            }
            return hot;
        });
        // 搜索职位：职位名或公司名含关键词，再按所传的每个筛选条件（空为不限）
        s.on("search/searchPosition", req -> {
            Store.User u = req.optUser();
            String keyword = search.count(req);
            JSONObject conf = store.seed.getJSONObject("searchconf");
            String city = req.get("cityname").replaceAll("市$", "");
            List<String> industries = req.get("industrys").isEmpty() ? null : Arrays.asList(req.get("industrys").split(","));
            String education = title(conf.getJSONArray("education"), req.get("education"));
            String workyear = title(conf.getJSONArray("experience"), req.get("workyear"));
            String time = title(conf.getJSONArray("search_pos_time"), req.get("create_time"));
            long since = time == null ? 0 : DAYS.containsKey(time) ? System.currentTimeMillis() / 1000 - 86400L * DAYS.get(time) : Long.MAX_VALUE;
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : JobApi.newestFirst(store)) {
                JSONObject c = JobApi.company(store, p.getIntValue("cid"));
                if (contains(keyword, p.getString("name"), c.getString("name_full"), c.getString("name_simple"))
                        && (city.isEmpty() || city.equals(p.getString("city")))
                        && (industries == null || !Collections.disjoint(industries, Arrays.asList(p.getString("industry").split(","))))
                        && any(req.get("salary"), p.getString("salary"))
                        && any(req.get("ctype"), p.getString("ctype"))
                        && (education == null || education.equals(p.getString("education_label")))
                        && (workyear == null || workyear.equals(p.getString("workyear_label")))
                        && (time == null || p.getLongValue("create_time") >= since)) {
                    list.add(p);
                }
            }
            return JobApi.rows(store, JobApi.page(list, req.getInt("page", 1), req.getInt("limit", 10)), u);
        });
        // 搜索企业：公司全称或简称含关键词
        s.on("search/searchCompany", req -> {
            Store.User u = req.optUser();
            String keyword = search.count(req);
            JSONArray all = store.seedList("companies");
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < all.size(); i++) {
                JSONObject c = all.getJSONObject(i);
                if (contains(keyword, c.getString("name_full"), c.getString("name_simple"))) {
                    list.add(c);
                }
            }
            return CompanyApi.rows(store, JobApi.page(list, req.getInt("page", 1), req.getInt("limit", 10)), u);
        });
        // 资讯列表：最新的在前，有关键词时只要标题含它的
        s.on("article/getlist", req -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject a : search.articles) {
                if (contains(req.get("keyword"), a.getString("title"))) {
                    list.add(a);
                }
            }
            List<JSONObject> page = JobApi.page(list, req.getInt("page", 1), req.getInt("limit", 10));
            return page.isEmpty() ? null : new JSONArray(new ArrayList<>(page));
        });
    }

    /** The request's keyword; a non-empty one on a first page is counted as searched. */
    private String count(Request req) {
        String keyword = req.get("keyword");
        if (!keyword.isEmpty() && req.getInt("page", 1) == 1) {
            synchronized (this) {
                searched.merge(keyword, 1, Integer::sum);
            }
        }
        return keyword;
    }

    private void loadArticles(Store store) {
        JSONArray seed = store.seedList("articles");
        Store.moveNewestToNow(seed, "ctime");
        for (int i = 0; i < seed.size(); i++) {
            JSONObject a = seed.getJSONObject(i);
            JSONObject bean = new JSONObject(true);
            bean.put("id", a.getIntValue("id"));
            bean.put("apptype", a.getIntValue("apptype"));
            bean.put("title", a.getString("title"));
            bean.put("ctime", a.getLongValue("ctime"));
            bean.put("htmlstrip", a.getString("htmlstrip"));
            JSONArray imgs = new JSONArray();
            JSONArray pictures = a.getJSONArray("pictures");
            for (int j = 0; pictures != null && j < pictures.size(); j++) {
                imgs.add(store.saveFile("article" + a.getIntValue("id") + "_" + (j + 1) + ".png", png(pictures.getString(j))));
            }
            bean.put("imgs", imgs);
            articles.add(bean);
        }
        articles.sort(Comparator.comparing((JSONObject a) -> -a.getLongValue("ctime")).thenComparing(a -> a.getIntValue("id")));
    }

    /** Empty keyword: any; otherwise one of the texts contains it (ignoring case). */
    private static boolean contains(String keyword, String... texts) {
        for (String t : texts) {
            if (keyword.isEmpty() || t != null && t.toLowerCase().contains(keyword.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /** A filter on a number field: "" or "0" (不限) is any, otherwise the value must be equal. */
    private static boolean any(String filter, String value) {
        return filter.isEmpty() || "0".equals(filter) || filter.equals(value);
    }

    /**
     * The title of the search conf entry with that index: null for any ("" or index 0, 不限),
     * "" (matching nothing) for an index the list does not have.
     */
    private static String title(JSONArray list, String index) {
        if (index.isEmpty() || "0".equals(index)) {
            return null;
        }
        for (int i = 0; i < list.size(); i++) {
            if (index.equals(list.getJSONObject(i).getString("index"))) {
                return list.getJSONObject(i).getString("title");
            }
        }
        return "";
    }

    /** A 160x100 PNG of one colour ("#rrggbb"). */
    private static byte[] png(String colour) {
        BufferedImage image = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(colour));
        g.fillRect(0, 0, 160, 100);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
