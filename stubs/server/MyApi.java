package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server: the my-tab paths (resume/myFirst, file/avatar, feedback/add).
 * The avatar is kept on the user (Store.User.avatar); feedback is kept per user here and noted in
 * the log, as a mail to the staff would be.
 */
class MyApi {

    /** Feedback of each user, by user id: {faq, describe, contact}. */
    private final Map<Integer, List<JSONObject>> feedback = new HashMap<>();

    static void register(StubServer s) {
        MyApi my = new MyApi();
        // 我的页：用户的第一份中文简历的摘要（ResumeApi.summary）；没有简历时 data 为空
        s.on("resume/myFirst", req -> {
            Store.User u = req.user();
            synchronized (s.store) {
                for (JSONObject r : s.store.resumes) {
                    if (r.getIntValue("uid") != u.id || !"ZH".equals(r.getString("lang"))) {
                        continue;
                    }
                    JSONObject info = ResumeApi.summary(r);
                    if (!u.avatar.isEmpty()) {
                        info.put("avatar", u.avatar);
                    }
                    return info;
                }
            }
            return null;
        });
        s.on("file/avatar", req -> {
            Store.User u = req.user();
            if (req.file == null || req.file.length == 0) {
                throw new Refusal("上传的图片为空，请重新选择");
            }
            String path = s.store.saveFile(req.fileName, req.file);
            u.avatar = path;
            JSONObject image = new JSONObject(true);
            image.put("id", s.store.nextId());
            image.put("path", path);
            return image;
        });
        s.on("feedback/add", req -> {
            Store.User u = req.user();
            JSONObject item = new JSONObject(true);
            item.put("faq", req.get("faq"));
            item.put("describe", req.get("describe"));
            item.put("contact", req.need("contact", "请输入联系方式"));
            if (item.getString("faq").isEmpty() && item.getString("describe").isEmpty()) {
                throw new Refusal("反馈理由，反馈描述必须有一个");
            }
            String contact = item.getString("contact");
            if (!contact.matches(AccountApi.MOBILE) && !contact.matches(AccountApi.EMAIL)) {
                throw new Refusal("您输入的联系方式非邮箱或者手机");
            }
            synchronized (my) {
                my.feedback.computeIfAbsent(u.id, k -> new ArrayList<>()).add(item);
            }
            s.store.log("反馈 <- u" + u.id + "：" + item.toJSONString());
            return null;
        });
    }
}
