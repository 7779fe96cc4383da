package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Part of the stand-in server: the resume list, create and view paths (resume/getResumeListByUid, createRow, getResumeById, saveName, delResum).
 * Each resume is kept in Store.resumes as two versions, one a language, each shaped as
 * resume/getResumeById answers it (id, resume_type, avatar, base{...}, expect{...}, experience[],
 * education[], academic[], exp_campus[], skill[], show[], evals[]) plus "uid" (the owner), "lang"
 * ("ZH" or "EN"), "pair" (the id of the other version) and "name" (the resume's name, the same in
 * both). The codes sent are labelled from data.json's conf lists, region, industry and major.
 */
class ResumeApi {

    /** A birth month as the date pickers give it. */
    private static final String BIRTH = "\\d{4}-\\d{1,2}";

    static void register(StubServer s) {
        Store store = s.store;
        // 简历列表：{"ZH":[...],"EN":[...]}，同一份简历在两个列表中的位置相同
        s.on("resume/getResumeListByUid", req -> {
            Store.User u = req.user();
            JSONArray zh = new JSONArray();
            JSONArray en = new JSONArray();
            synchronized (store) {
                for (JSONObject r : store.resumes) {
                    if (r.getIntValue("uid") == u.id && "ZH".equals(r.getString("lang"))) {
                        zh.add(withAvatar(summary(r), u));
                        en.add(withAvatar(summary(store.ownResume(u, r.getString("pair"))), u));
                    }
                }
            }
            JSONObject lists = new JSONObject(true);
            lists.put("ZH", zh);
            lists.put("EN", en);
            return lists;
        });
        // 创建简历：中文版和英文版一起创建
        s.on("resume/createRow", req -> {
            Store.User u = req.user();
            JSONObject zh = create(store, req, false);
            JSONObject en = create(store, req, true);
            synchronized (store) {
                zh.put("id", store.nextId());
                en.put("id", store.nextId());
                for (JSONObject r : new JSONObject[]{zh, en}) {
                    r.put("uid", u.id);
                    r.put("avatar", u.avatar);
                    r.put("name", "1".equals(req.get("resume_type")) ? "实习简历" : "全职简历");
                    store.resumes.add(r);
                }
                zh.put("pair", en.get("id"));
                en.put("pair", zh.get("id"));
                return summary(zh);
            }
        });
        s.on("resume/getResumeById", req -> {
            Store.User u = req.user();
            synchronized (store) {
                JSONObject r = JSON.parseObject(store.ownResume(u, req.get("rid")).toJSONString());
                withAvatar(r, u);
                JSONObject base = r.getJSONObject("base");
                if (base != null && String.valueOf(base.getString("birth")).matches(BIRTH)) {
                    base.put("age", age(base.getString("birth")));
                }
                return r;
            }
        });
        s.on("resume/saveName", req -> {
            Store.User u = req.user();
            String name = req.need("name", "简历名称不能为空");
            synchronized (store) {
                JSONObject r = store.ownResume(u, req.get("rid"));
                r.put("name", name);
                store.ownResume(u, r.getString("pair")).put("name", name);
            }
            return null;
        });
        s.on("resume/delResum", req -> {
            Store.User u = req.user();
            synchronized (store) {
                JSONObject r = store.ownResume(u, req.get("rid"));
                store.resumes.remove(store.ownResume(u, r.getString("pair")));
                store.resumes.remove(r);
            }
            return null;
        });
    }

    /** The list row of a resume version (the fields of ResumeListBean, plus major for the my tab). */
    static JSONObject summary(JSONObject resume) {
        JSONObject base = obj(resume, "base");
        JSONObject expect = obj(resume, "expect");
        boolean en = "EN".equals(resume.getString("lang"));
        JSONObject row = new JSONObject(true);
        row.put("id", resume.get("id"));
        row.put("resume_type", resume.get("resume_type"));
        row.put("avatar", resume.getString("avatar"));
        row.put("jobseeker", base.getString("jobseeker"));
        row.put("name", resume.getString("name"));
        row.put("city_label", base.getString("city_label"));
        row.put("school", base.getString("school"));
        row.put("major", base.getString("major"));
        row.put("completion", String.valueOf(completion(resume)));
        row.put("work_year_label", base.getString("work_year_label"));
        row.put("job_status_label", base.getString("job_status_label"));
        row.put("salary_label", expect.getString("salary_label"));
        row.put("weekday_label", expect.getIntValue("weekday") == 0 ? ""
                : expect.getIntValue("weekday") + (en ? " days/week" : "天/周"));
        row.put("daily_wage", expect.getString("daily_wage"));
        row.put("language_type", en ? 2 : 1);
        row.put("duty", expect.getString("duty"));
        return row;
    }

    /**
     * The resume's completion in percent: personal info 20, expectation 10, work experience,
     * education, in-school experience, skills and works 10 each, academic experience, hobby,
     * self-evaluation and enterprise evaluations 5 each.
     */
    static int completion(JSONObject resume) {
        JSONObject base = obj(resume, "base");
        int sum = 0;
        sum += filled(base.getString("jobseeker")) ? 20 : 0;
        sum += filled(obj(resume, "expect").getString("duty")) ? 10 : 0;
        for (String list : new String[]{"experience", "education", "exp_campus", "skill", "show"}) {
            sum += filled(resume.getJSONArray(list)) ? 10 : 0;
        }
        sum += filled(resume.getJSONArray("academic")) ? 5 : 0;
        sum += filled(resume.getJSONArray("evals")) ? 5 : 0;
        sum += filled(base.getString("hobby")) ? 5 : 0;
        sum += filled(base.getString("evaluation")) ? 5 : 0;
        return sum;
    }

    /** One language version from the create screens' params, labelled in that language. */
    private static JSONObject create(Store store, Request req, boolean en) throws Refusal {
        JSONObject conf = store.seed.getJSONObject("conf");
        String suffix = en ? "_english" : "";
        String type = req.get("resume_type");
        if (!type.equals("1") && !type.equals("2")) {
            throw new Refusal("简历类型不正确");
        }
        JSONObject base = new JSONObject(true);
        base.put("jobseeker", req.need("jobseeker", "名字不能为空"));
        base.put("sex", code(req, "sex", "性别不能为空"));
        if (base.getIntValue("sex") != 1 && base.getIntValue("sex") != 2) {
            throw new Refusal("性别不正确");
        }
        JSONObject[] city = region(store, req.need("city", "所在城市不能为空"));
        base.put("province", city[0].getString("index"));
        base.put("province_label", city[0].getString("title"));
        base.put("city", city[1].getIntValue("index"));
        base.put("city_label", city[1].getString("title"));
        base.put("birth", req.need("birth", "出生年月不能为空"));
        base.put("age", age(base.getString("birth")));
        base.put("education", code(req, "education", "最高学历不能为空"));
        base.put("education_label", title(conf.getJSONArray("education" + suffix), base.getIntValue("education"), "最高学历"));
        base.put("graduate_year", req.need("graduate_year", "毕业时间不能为空"));
        base.put("school", req.need("school", "就读院校不能为空"));
        base.put("major", req.need("major", "所学专业不能为空"));
        base.put("major_type", req.need("major_type", "专业类别不能为空"));
        base.put("major_type_label", twoLevel(store.seed.getJSONObject("major").getJSONArray(en ? "EN" : "ZH"), base.getString("major_type"), "专业类别"));
        String phone = req.need("phone", "手机号不能为空");
        if (!phone.matches(AccountApi.MOBILE)) {
            throw new Refusal("手机号格式不正确");
        }
        base.put("phone", phone);
        String email = req.need("email", "邮箱不能为空");
        if (!email.matches(AccountApi.EMAIL)) {
            throw new Refusal("邮箱格式不正确");
        }
        base.put("email", email);
        base.put("work_year", code(req, "work_year", "工作经验不能为空"));
        base.put("work_year_label", title(conf.getJSONArray("experience" + suffix), base.getIntValue("work_year"), "工作经验"));
        base.put("job_status", code(req, "job_status", "当前状态不能为空"));
        base.put("job_status_label", title(conf.getJSONArray("job_status" + suffix), base.getIntValue("job_status"), "当前状态"));
        base.put("is_public", "1".equals(req.get("is_public")));
        base.put("entrust", "1".equals(req.get("entrust")));
        base.put("hobby", "");
        base.put("evaluation", "");

        JSONObject expect = new JSONObject(true);
        String region = req.need("region", "期望工作地点不能为空");
        List<String> labels = new ArrayList<>();
        for (String index : region.split("\\|")) {
            labels.add(region(store, index)[1].getString("title"));
        }
        expect.put("region", region);
        expect.put("region_label", String.join(",", labels));
        expect.put("duty", req.need("duty", "期望职位不能为空"));
        if (type.equals("1")) {
            expect.put("lodge", code(req, "lodge", "食宿要求不能为空"));
            expect.put("lodge_label", title(conf.getJSONArray("lodge" + suffix), expect.getIntValue("lodge"), "食宿要求"));
            expect.put("weekday", code(req, "weekday", "每周工作天数不能为空"));
            if (expect.getIntValue("weekday") < 1 || expect.getIntValue("weekday") > 7) {
                throw new Refusal("每周工作天数不正确");
            }
            expect.put("daily_wage", req.need("daily_wage", "期望薪资不能为空"));
            expect.put("sdate", req.need("sdate", "开始时间不能为空"));
            expect.put("edate", req.need("edate", "结束时间不能为空"));
            expect.put("duty_time", req.need("duty_time", "到岗时间不能为空"));
        } else {
            expect.put("scale", code(req, "scale", "公司规模不能为空"));
            expect.put("scale_label", title(conf.getJSONArray("comscale" + suffix), expect.getIntValue("scale"), "公司规模"));
            expect.put("salary", code(req, "salary", "期望薪资不能为空"));
            expect.put("salary_label", title(conf.getJSONArray("salary" + suffix), expect.getIntValue("salary"), "期望薪资"));
            expect.put("industry", req.need("industry", "期望行业不能为空"));
            expect.put("industry_label", twoLevel(store.seed.getJSONObject("industry").getJSONArray(en ? "EN" : "ZH"), expect.getString("industry"), "期望行业"));
        }

        JSONObject resume = new JSONObject(true);
        resume.put("lang", en ? "EN" : "ZH");
        resume.put("resume_type", Integer.parseInt(type));
        resume.put("base", base);
        resume.put("expect", expect);
        for (String list : new String[]{"experience", "education", "academic", "exp_campus", "skill", "show", "evals"}) {
            resume.put(list, new JSONArray());
        }
        return resume;
    }

    /** An int code param: refused with msg when absent, "...不正确" when not a number. */
    private static int code(Request req, String name, String msg) throws Refusal {
        req.need(name, msg);
        int code = req.getInt(name, -1);
        if (code < 0) {
            throw new Refusal(msg.replace("不能为空", "不正确"));
        }
        return code;
    }

    /** The title of the code in a conf list ([{index, title}]); refused when it is not there. */
    private static String title(JSONArray list, int index, String what) throws Refusal {
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.getJSONObject(i).getIntValue("index") == index) {
                return list.getJSONObject(i).getString("title");
            }
        }
        throw new Refusal(what + "不正确");
    }

    /** The child's title for a "fatherIndex,index" code in a two-level list. */
    private static String twoLevel(JSONArray list, String code, String what) throws Refusal {
        String[] parts = code.split(",");
        if (parts.length == 2 && parts[0].matches("\\d+") && parts[1].matches("\\d+")) {
            for (int i = 0; i < list.size(); i++) {
                if (list.getJSONObject(i).getString("index").equals(parts[0])) {
                    return title(list.getJSONObject(i).getJSONArray("children"), Integer.parseInt(parts[1]), what);
                }
            }
        }
        throw new Refusal(what + "不正确");
    }

    /** The province and the city of a city index in data.json's region list. */
    private static JSONObject[] region(Store store, String index) throws Refusal {
        JSONArray provinces = store.seed.getJSONArray("region");
        for (int i = 0; i < provinces.size(); i++) {
            JSONArray cities = provinces.getJSONObject(i).getJSONArray("children");
            for (int j = 0; j < cities.size(); j++) {
                if (cities.getJSONObject(j).getString("index").equals(index)) {
                    return new JSONObject[]{provinces.getJSONObject(i), cities.getJSONObject(j)};
                }
            }
        }
        throw new Refusal("地区不正确");
    }

    /** Age in full years today for a "yyyy-MM" birth month. */
    static int age(String birth) throws Refusal {
        if (!birth.matches(BIRTH)) {
            throw new Refusal("出生年月不正确");
        }
        Calendar now = Calendar.getInstance();
        int year = Integer.parseInt(birth.substring(0, 4));
        int month = Integer.parseInt(birth.substring(5));
        return now.get(Calendar.YEAR) - year - (now.get(Calendar.MONTH) + 1 < month ? 1 : 0);
    }

    /** The user's current avatar (set on the my tab) in place of the one kept with the resume. */
    private static JSONObject withAvatar(JSONObject r, Store.User u) {
        if (!u.avatar.isEmpty()) {
            r.put("avatar", u.avatar);
        }
        return r;
    }

    private static JSONObject obj(JSONObject r, String key) {
        JSONObject o = r.getJSONObject(key);
        return o == null ? new JSONObject() : o;
    }

    private static boolean filled(Object value) {
        return value instanceof String ? !((String) value).isEmpty() : value instanceof JSONArray && !((JSONArray) value).isEmpty();
    }
}
