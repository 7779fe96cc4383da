package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;

/**
 * Part of the stand-in server: the resume list, create and view paths (resume/getResumeListByUid, createRow, getResumeById, saveName, delResum).
 * Each resume is kept in Store.resumes as two versions, one a language, each shaped as
 * resume/getResumeById answers it (id, resume_type, avatar, base{...}, expect{...}, experience[],
 * education[], academic[], exp_campus[], skill[], show[], evals[]) plus "uid" (the owner), "lang"
 * ("ZH" or "EN"), "pair" (the id of the other version) and "name" (the resume's name, the same in
 * both). createRow makes the two versions with ResumeEditApi's personal-info and expectation
 * sections, labelled in each language.
 */
class ResumeApi {

    /** A birth month as the date pickers give it. */
    private static final String BIRTH = "\\d{4}-\\d{1,2}";

    static void register(StubServer s) {
        Store store = s.store;
        // 简历列表：{"ZH":[...],"EN":[...]}，同一份简历在两个列表中的位置相同；没有简历时不返回数据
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
            if (zh.isEmpty()) {
                return null;
            }
            JSONObject lists = new JSONObject(true);
            lists.put("ZH", zh);
            lists.put("EN", en);
            return lists;
        });
        // 创建简历：中文版和英文版一起创建，各按自己的语言标注
        ResumeEditApi edit = new ResumeEditApi(store);
        s.on("resume/createRow", req -> {
            Store.User u = req.user();
            String type = req.get("resume_type");
            if (!type.equals("1") && !type.equals("2")) {
                throw new Refusal("简历类型不正确");
            }
            JSONObject[] made = new JSONObject[4];
            for (int i = 0; i < 2; i++) {
                made[2 * i] = edit.base(req, i == 1);
                made[2 * i].put("hobby", "");
                made[2 * i].put("evaluation", "");
                made[2 * i + 1] = edit.expect(req, i == 1, type.equals("1"), "region");
            }
            synchronized (store) {
                JSONObject[] pair = edit.newResume(u, Integer.parseInt(type));
                for (int i = 0; i < 2; i++) {
                    pair[i].put("base", made[2 * i]);
                    pair[i].put("expect", made[2 * i + 1]);
                }
                return summary(pair[0]);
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
    static JSONObject withAvatar(JSONObject r, Store.User u) {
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
