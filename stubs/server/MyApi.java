package server;

import com.alibaba.fastjson.JSONObject;

/**
 * Part of the stand-in server: the my-tab paths (resume/myFirst, file/avatar, feedback/add).
 * The avatar is kept on the user (Store.User.avatar); feedback is noted in the log, as a mail to
 * the staff would be.
 */
class MyApi {

    static void register(StubServer s) {
        // 我的页：用户的第一份中文简历的摘要（ResumeApi.summary）；没有简历时 data 为空
        s.on("resume/myFirst", req -> {
            Store.User u = req.user();
            synchronized (s.store) {
                for (JSONObject r : s.store.resumes) {
                    if (r.getIntValue("uid") != u.id || !"ZH".equals(r.getString("lang"))) {
                        continue;
                    }
                    return ResumeApi.withAvatar(ResumeApi.summary(r), u);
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
            item.put("contact", req.get("contact"));
            s.store.log("反馈 <- u" + u.id + "：" + item.toJSONString());
            return null;
        });
    }
}
