package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server: the resume section editors' paths (resume/save*, pInfoSave, delModelRow, resumeEval, eval/getUserRows, file/upload).
 * Each save changes one section of one language version of a resume (see ResumeApi for the
 * versions' shape): base{...} (personal info, hobby, self-evaluation), expect{...}, or a row of a
 * list section (row "id" 0 adds a row with a new id, another id replaces that row). The codes sent
 * are labelled in the version's language from data.json. A resume id ("rid") of 0 makes a new
 * resume (both versions, the section saved in each) and answers {"rid": the Chinese version's id}.
 * The evaluations companies wrote ("company_evals" in resumes.json) are given to every user; the
 * images uploaded with file/upload are kept here with their owner for resume/saveShow.
 */
class ResumeEditApi {

    /** The list sections of a resume version, by the "class" that resume/delModelRow names them with. */
    private static final Map<String, String> SECTIONS = new HashMap<>();

    static {
        SECTIONS.put("work", "experience");
        SECTIONS.put("education", "education");
        SECTIONS.put("academic", "academic");
        SECTIONS.put("campus", "exp_campus");
        SECTIONS.put("skill", "skill");
        SECTIONS.put("show", "show");
    }

    /** A section's new values in one language (en or not), made from the request's params. */
    private interface Fields {
        JSONObject make(Request req, boolean en) throws Refusal;
    }

    private final Store store;
    /** Uploaded images by id: {id, path, uid}. */
    private final Map<Integer, JSONObject> images = new HashMap<>();

    ResumeEditApi(Store store) {
        this.store = store;
    }

    static void register(StubServer s) {
        ResumeEditApi a = new ResumeEditApi(s.store);
        s.on("resume/pInfoSave", req -> a.save(req, "base", a::base));
        s.on("resume/saveJobExpect", req -> a.save(req, "expect", (q, en) -> a.expect(q, en, false, "city")));
        s.on("resume/saveExpect", req -> a.save(req, "expect", (q, en) -> a.expect(q, en, true, "city")));
        s.on("resume/saveWork", req -> a.save(req, "experience", a::work));
        s.on("resume/saveEducation", req -> a.save(req, "education", a::education));
        s.on("resume/saveAcademic", req -> a.save(req, "academic", (q, en) -> a.activity(q)));
        s.on("resume/saveCampus", req -> a.save(req, "exp_campus", (q, en) -> a.activity(q)));
        s.on("resume/saveSkill", req -> a.save(req, "skill", a::skill));
        s.on("resume/saveShow", req -> a.save(req, "show", a::show));
        s.on("resume/saveHobby", req -> a.save(req, "base", (q, en) -> text(q, "hobby")));
        s.on("resume/saveEvaluation", req -> a.save(req, "base", (q, en) -> text(q, "evaluation")));
        s.on("resume/delModelRow", a::deleteRow);
        // 企业对用户的评价（每个用户都有种子数据中的这些评价）；没有评价时 data 为空
        s.on("eval/getUserRows", req -> {
            req.user();
            JSONArray rows = s.store.seedList("company_evals");
            return rows.isEmpty() ? null : JSON.parseArray(rows.toJSONString());
        });
        s.on("resume/resumeEval", a::chooseEvals);
        s.on("file/upload", a::upload);
    }

    /**
     * Saves one section: checks the resume is the user's (or makes a new one for rid 0) and the
     * row to replace exists, makes the values (a refusal changes nothing), then puts them.
     */
    private Object save(Request req, String key, Fields fields) throws Refusal {
        Store.User u = req.user();
        synchronized (store) {
            boolean isNew = req.get("rid").isEmpty() || req.get("rid").equals("0");
            JSONObject old = isNew ? null : store.ownResume(u, req.get("rid"));
            int rowId = SECTIONS.containsValue(key) ? req.getInt("id", 0) : 0;
            if (rowId != 0 && (old == null || row(old, key, rowId) < 0)) {
                throw new Refusal("该记录不存在");
            }
            List<JSONObject> versions = new ArrayList<>();
            List<JSONObject> values = new ArrayList<>();
            if (old != null) {
                versions.add(old);
                values.add(fields.make(req, "EN".equals(old.getString("lang"))));
            } else {
                values.add(fields.make(req, false));
                values.add(fields.make(req, true));
                // 没有 resume_type 时：实习期望属于实习简历，其余按全职简历
                int type = req.get("resume_type").matches("[12]") ? Integer.parseInt(req.get("resume_type"))
                        : req.path.equals("resume/saveExpect") ? 1 : 2;
                versions.addAll(Arrays.asList(newResume(u, type)));
            }
            for (int i = 0; i < versions.size(); i++) {
                JSONObject r = versions.get(i);
                JSONObject v = values.get(i);
                if (req.get("resume_type").matches("[12]")) {
                    r.put("resume_type", Integer.parseInt(req.get("resume_type")));
                }
                if (!SECTIONS.containsValue(key)) {
                    r.getJSONObject(key).putAll(v);
                } else if (rowId == 0) {
                    v.put("id", store.nextId());
                    r.getJSONArray(key).add(v);
                } else {
                    v.put("id", rowId);
                    r.getJSONArray(key).set(row(r, key, rowId), v);
                }
            }
            if (old != null) {
                return null;
            }
            JSONObject answer = new JSONObject(true);
            answer.put("rid", versions.get(0).getIntValue("id"));
            return answer;
        }
    }

    /** A new resume of the user, its Chinese and English versions with nothing filled in. */
    JSONObject[] newResume(Store.User u, int type) {
        JSONObject[] pair = new JSONObject[2];
        for (int i = 0; i < 2; i++) {
            JSONObject r = new JSONObject(true);
            r.put("id", store.nextId());
            r.put("uid", u.id);
            r.put("lang", i == 0 ? "ZH" : "EN");
            r.put("name", type == 1 ? "实习简历" : "全职简历");
            r.put("resume_type", type);
            r.put("avatar", u.avatar);
            r.put("base", new JSONObject(true));
            r.put("expect", new JSONObject(true));
            for (String list : new String[]{"experience", "education", "academic", "exp_campus", "skill", "show", "evals"}) {
                r.put(list, new JSONArray());
            }
            pair[i] = r;
            store.resumes.add(r);
        }
        pair[0].put("pair", pair[1].get("id"));
        pair[1].put("pair", pair[0].get("id"));
        return pair;
    }

    /** The position of the row with that id in a list section, -1 when there is none. */
    private static int row(JSONObject resume, String key, int id) {
        JSONArray rows = resume.getJSONArray(key);
        for (int i = 0; rows != null && i < rows.size(); i++) {
            if (rows.getJSONObject(i).getIntValue("id") == id) {
                return i;
            }
        }
        return -1;
    }

    // 个人信息
    JSONObject base(Request req, boolean en) throws Refusal {
        JSONObject b = new JSONObject(true);
        b.put("jobseeker", req.get("jobseeker"));
        if (!req.get("sex").matches("[12]")) {
            throw new Refusal("性别不正确");
        }
        b.put("sex", req.getInt("sex", 0));
        JSONObject[] city = region(req.get("city"));
        b.put("province", city[0].getString("index"));
        b.put("province_label", city[0].getString("title"));
        b.put("city", city[1].getIntValue("index"));
        b.put("city_label", city[1].getString("title"));
        b.put("birth", req.get("birth"));
        b.put("age", ResumeApi.age(b.getString("birth")));
        coded(b, req, en, "education", "education", "最高学历不能为空");
        b.put("graduate_year", req.get("graduate_year"));
        b.put("school", req.get("school"));
        b.put("major", req.get("major"));
        twoLevel(b, req, en, "major_type", "major", "专业类别不能为空");
        b.put("phone", req.get("phone"));
        b.put("email", req.get("email"));
        coded(b, req, en, "work_year", "experience", "工作经验不能为空");
        coded(b, req, en, "job_status", "job_status", "当前状态不能为空");
        b.put("is_public", "1".equals(req.get("is_public")));
        b.put("entrust", "1".equals(req.get("entrust")));
        return b;
    }

    // 求职期望（全职）或实习期望；期望工作地点（编辑页的 city，创建页的 region）为一个或两个城市："a" 或 "a|b"
    JSONObject expect(Request req, boolean en, boolean internship, String place) throws Refusal {
        JSONObject e = new JSONObject(true);
        String region = req.get(place);
        List<String> labels = new ArrayList<>();
        for (String index : region.split("\\|")) {
            labels.add(region(index)[1].getString("title"));
        }
        e.put("region", region);
        e.put("region_label", String.join(",", labels));
        e.put("duty", req.get("duty"));
        if (internship) {
            coded(e, req, en, "lodge", "lodge", "食宿要求不能为空");
            e.put("weekday", req.getInt("weekday", 0));
            if (e.getIntValue("weekday") < 1 || e.getIntValue("weekday") > 7) {
                throw new Refusal("每周工作天数不正确");
            }
            e.put("daily_wage", req.get("daily_wage"));
            e.put("sdate", req.get("sdate"));
            e.put("edate", req.get("edate"));
            e.put("duty_time", req.get("duty_time"));
        } else {
            coded(e, req, en, "scale", "comscale", "公司规模不能为空");
            coded(e, req, en, "salary", "salary", "期望薪资不能为空");
            twoLevel(e, req, en, "industry", "industry", "期望行业不能为空");
        }
        return e;
    }

    // 工作经历；职位级别、汇报对象、下属人数、月薪可不填
    private JSONObject work(Request req, boolean en) throws Refusal {
        JSONObject w = new JSONObject(true);
        w.put("name", req.get("name"));
        w.put("duty", req.get("duty"));
        dates(w, req);
        w.put("describe", req.get("describe"));
        city(w, req);
        twoLevel(w, req, en, "industry", "industry", "请选择职位类别");
        w.put("duty_level", req.get("duty_level"));
        w.put("reporto", req.get("reporto"));
        w.put("reporto_num", Math.max(0, req.getInt("reporto_num", 0)));
        w.put("salary", req.get("salary"));
        return w;
    }

    // 教育背景；在校成绩（"0"为未填）、专业类别、主修课程、荣誉奖励可不填
    private JSONObject education(Request req, boolean en) throws Refusal {
        JSONObject e = new JSONObject(true);
        e.put("school", req.get("school"));
        city(e, req);
        e.put("major", req.get("major"));
        coded(e, req, en, "education", "education", "请选择您的学历");
        dates(e, req);
        if (!req.get("performance").isEmpty() && !req.get("performance").equals("0")) {
            coded(e, req, en, "performance", "performance", "在校成绩不能为空");
        }
        if (!req.get("major_type").isEmpty()) {
            twoLevel(e, req, en, "major_type", "major", "专业类别不能为空");
        }
        e.put("major_course", req.get("major_course"));
        e.put("honor", req.get("honor"));
        return e;
    }

    // 学术经历、在校经历：名称、职务、起止时间、地区、描述
    private JSONObject activity(Request req) throws Refusal {
        JSONObject a = new JSONObject(true);
        a.put("name", req.get("name"));
        a.put("duty", req.get("duty"));
        dates(a, req);
        city(a, req);
        a.put("describe", req.get("describe"));
        return a;
    }

    // 专业技能（ctype 1）或语言技能（ctype 2，带语言种类）
    private JSONObject skill(Request req, boolean en) throws Refusal {
        JSONObject k = new JSONObject(true);
        if (!req.get("ctype").matches("[12]")) {
            throw new Refusal("技能类型不正确");
        }
        k.put("ctype", req.getInt("ctype", 0));
        k.put("language", 0);
        k.put("language_label", "");
        if (k.getIntValue("ctype") == 2) {
            coded(k, req, en, "language", "language", "请选择语言种类");
        }
        k.put("describe", req.get("describe"));
        return k;
    }

    // 作品展示：在线网站（ctype 1，url）或图片作品（ctype 2，attachment_id 为上传图片的 id，逗号分隔）
    private JSONObject show(Request req, boolean en) throws Refusal {
        Store.User u = req.user();
        JSONObject w = new JSONObject(true);
        if (!req.get("ctype").matches("[12]")) {
            throw new Refusal("作品类型不正确");
        }
        w.put("ctype", req.getInt("ctype", 0));
        JSONArray attachments = new JSONArray();
        if (w.getIntValue("ctype") == 1) {
            w.put("url", req.get("url"));
        } else {
            w.put("url", "");
            for (String id : req.get("attachment_id").split(",")) {
                JSONObject image = images.get(id.trim().matches("\\d+") ? Integer.parseInt(id.trim()) : -1);
                if (image == null || image.getIntValue("uid") != u.id) {
                    throw new Refusal("图片不存在，请重新上传");
                }
                JSONObject a = new JSONObject(true);
                a.put("id", image.get("id"));
                a.put("path", image.get("path"));
                attachments.add(a);
            }
        }
        w.put("attachments", attachments);
        w.put("describe", req.get("describe"));
        return w;
    }

    /** One free-text field of base (hobby, evaluation), which may be cleared. */
    private static JSONObject text(Request req, String name) {
        JSONObject t = new JSONObject(true);
        t.put(name, req.get(name));
        return t;
    }

    // 删除列表中的一条：rid, id, class（work, education, academic, campus, skill, show）
    private Object deleteRow(Request req) throws Refusal {
        Store.User u = req.user();
        String key = SECTIONS.get(req.get("class"));
        synchronized (store) {
            JSONObject r = store.ownResume(u, req.get("rid"));
            int at = key == null ? -1 : row(r, key, req.getInt("id", 0));
            if (at < 0) {
                throw new Refusal("该记录不存在");
            }
            r.getJSONArray(key).remove(at);
        }
        return null;
    }

    // 选择简历中展示的企业评价：company_eval 为评价 id，逗号分隔，空为都不展示
    private Object chooseEvals(Request req) throws Refusal {
        Store.User u = req.user();
        JSONArray chosen = new JSONArray();
        for (String id : req.get("company_eval").split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            JSONObject eval = null;
            for (Object o : store.seedList("company_evals")) {
                if (((JSONObject) o).getString("id").equals(id.trim())) {
                    eval = JSON.parseObject(((JSONObject) o).toJSONString());
                }
            }
            if (eval == null) {
                throw new Refusal("企业评价不存在");
            }
            chosen.add(eval);
        }
        synchronized (store) {
            JSONObject r = store.ownResume(u, req.get("rid"));
            r.put("evals", chosen);
            r.getJSONObject("base").put("company_eval", req.get("company_eval"));
        }
        return null;
    }

    // 上传图片：answers the ImageBean {id, path}
    private Object upload(Request req) throws Refusal {
        Store.User u = req.user();
        if (req.file == null || req.file.length == 0) {
            throw new Refusal("上传的图片为空，请重新选择");
        }
        JSONObject image = new JSONObject(true);
        synchronized (store) {
            image.put("id", store.nextId());
            image.put("path", store.saveFile(req.fileName, req.file));
            JSONObject kept = new JSONObject(image);
            kept.put("uid", u.id);
            images.put(image.getIntValue("id"), kept);
        }
        return image;
    }

    private static void dates(JSONObject to, Request req) throws Refusal {
        to.put("sdate", req.get("sdate"));
        to.put("edate", req.get("edate"));
    }

    private void city(JSONObject to, Request req) throws Refusal {
        JSONObject city = region(req.get("city"))[1];
        to.put("city", city.getIntValue("index"));
        to.put("city_label", city.getString("title"));
    }

    /** The province and the city of a city index in data.json's region list (the same in both languages). */
    private JSONObject[] region(String index) throws Refusal {
        for (Object p : store.seedList("region")) {
            for (Object c : ((JSONObject) p).getJSONArray("children")) {
                if (((JSONObject) c).getString("index").equals(index)) {
                    return new JSONObject[]{(JSONObject) p, (JSONObject) c};
                }
            }
        }
        throw new Refusal("地区不正确");
    }

    /**
     * Puts the int code param and its title from conf's list (list_english in English) as name and
     * name_label; refused with e.g. "最高学历不正确" when not in the list.
     */
    private void coded(JSONObject to, Request req, boolean en, String name, String list, String msg) throws Refusal {
        to.put(name + "_label", title(store.seed.getJSONObject("conf").getJSONArray(en ? list + "_english" : list), req.get(name), msg));
        to.put(name, req.getInt(name, 0));
    }

    /** Puts a "fatherIndex,index" code param and its child's title from data.json's industry or major list. */
    private void twoLevel(JSONObject to, Request req, boolean en, String name, String list, String msg) throws Refusal {
        String[] code = req.get(name).split(",");
        for (Object father : store.seed.getJSONObject(list).getJSONArray(en ? "EN" : "ZH")) {
            if (code.length == 2 && ((JSONObject) father).getString("index").equals(code[0])) {
                to.put(name + "_label", title(((JSONObject) father).getJSONArray("children"), code[1], msg));
                to.put(name, req.get(name));
                return;
            }
        }
        throw new Refusal(invalid(msg));
    }

    private static String title(JSONArray list, String index, String msg) throws Refusal {
        for (Object o : list) {
            if (((JSONObject) o).getString("index").equals(index)) {
                return ((JSONObject) o).getString("title");
            }
        }
        throw new Refusal(invalid(msg));
    }

    /** "最高学历不能为空" or "请选择您的学历" -> "最高学历不正确", "您的学历不正确". */
    private static String invalid(String msg) {
        return msg.replace("不能为空", "").replace("请选择", "") + "不正确";
    }
}
