package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Part of the stand-in server: the config lists (conf/*) and the update check (app/update),
 * answered from the "conf", "searchconf", "region", "industry", "major" and "app" entries of
 * data.json.
 */
class ConfApi {

    static void register(StubServer s) {
        JSONObject seed = s.store.seed;
        s.on("conf/all", req -> withMd5(seed.getJSONObject("conf")));
        s.on("conf/getallpossearchconf", req -> withMd5(seed.getJSONObject("searchconf")));
        s.on("conf/region", req -> seed.getJSONArray("region"));
        s.on("conf/industry", req -> seed.getJSONObject("industry"));
        s.on("conf/major", req -> seed.getJSONObject("major"));
        s.on("app/update", req -> {
            JSONObject app = seed.getJSONObject("app");
            if (req.getInt("version", 0) >= app.getIntValue("version_code")) {
                return null;
            }
            JSONObject update = new JSONObject(true);
            update.put("version_name", app.getString("version_name"));
            update.put("describe", app.getString("describe"));
            update.put("down_url", s.url() + "/" + app.getString("file"));
            return update;
        });
    }

    /** The lists with the md5 of their text, which the app keeps as its config version. */
    private static JSONObject withMd5(JSONObject lists) {
        JSONObject out = new JSONObject(true);
        out.putAll(lists);
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(JSON.toJSONString(lists).getBytes(StandardCharsets.UTF_8));
            out.put("md5", String.format("%032x", new BigInteger(1, d)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }
}
