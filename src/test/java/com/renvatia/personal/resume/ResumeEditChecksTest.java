package com.renvatia.personal.resume;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.resume.EditResumePersonalHobbyActivity;
import com.renvatia.personal.activity.resume.english.EditEnglishResumeProfessionalSkillsActivity;
import com.renvatia.personal.utils.SPHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the section editors check before sending, and what the server refuses.
 */
public class ResumeEditChecksTest extends ResumeEditTestBase {

    @Test
    public void editorsCheckBeforeSending() throws IOException {
        int[] ids = resume(2);
        String before = stored(ids[0]).toJSONString();
        screen(ids[0], true);
        Activity e = edit(R.id.btnLayoutEditPersonalinfo);
        type(e, R.id.etEmail, "a@example");
        refused(e, "邮箱格式不正确");
        e = edit(R.id.btnLayoutEditJobExpectation);
        type(e, R.id.etJobExpect, "");
        refused(e, "期望职位不能为空");
        refused(edit(R.id.btnLayoutEditWorkExpectation), "公司名称不能为空");
        refused(edit(R.id.btnLayoutEditEducationalBackground), "学校名称不能为空");
        refused(edit(R.id.btnLayoutEditAcademicExperience), "项目名称不能为空");
        refused(edit(R.id.btnLayoutEditInschoolExperience), "活动名称不能为空");
        e = edit(R.id.btnLayoutEditProfessionalSkills);
        pick(e, 11, 2, "语言技能");
        refused(e, "请选择语言种类");
        e = edit(R.id.btnLayoutEditOpusShow);
        pick(e, 10, 2, "图片作品");
        refused(e, "请上传图片作品");
        refused(edit(R.id.btnLayoutEditPersonalHobby), "并没有修改");
        refused(edit(R.id.btnLayoutEditSelfEvaluation), "并没有修改");
        screen(ids[1], false);
        e = edit(R.id.btnLayoutEditPersonalinfo);
        type(e, R.id.etName, "");
        refused(e, "名字不能为空");
        assertEquals(before, stored(ids[0]).toJSONString());

        int[] intern = resume(1);
        screen(intern[0], true);
        e = edit(R.id.btnLayoutInternshipExpectation);
        type(e, R.id.tvStartDate, "");
        refused(e, "开始时间不能为空");
    }

    @Test
    public void serverRefusesOthersResumesAndRowsNotThere() throws IOException {
        int[] other = resume(2);
        int[] mine = resume(2);
        Activity e = Robolectric.buildActivity(EditResumePersonalHobbyActivity.class, new Intent().putExtra("ID", other[0])).setup().get();
        type(e, R.id.etHobby, "篮球");
        refused(e, "简历不存在");
        assertEquals("", stored(other[0]).getJSONObject("base").getString("hobby"));

        String rid = "" + mine[0];
        JSONObject saved = post("resume/saveCampus", "rid", rid, "id", "0", "name", "社团", "duty", "社长",
                "sdate", "2015-09", "edate", "2016-06", "city", "2", "describe", "活动");
        assertEquals(1, saved.getIntValue("status"));
        String row = stored(mine[0]).getJSONArray("exp_campus").getJSONObject(0).getString("id");
        assertRefused("该记录不存在", post("resume/delModelRow", "rid", rid, "id", row, "class", "education"));
        assertRefused("该记录不存在", post("resume/saveCampus", "rid", rid, "id", "1", "name", "社团", "duty", "社长",
                "sdate", "2015-09", "edate", "2016-06", "city", "2", "describe", "活动"));
        assertRefused("简历不存在", post("resume/delModelRow", "rid", "" + other[0], "id", row, "class", "campus"));
        assertEquals(1, post("resume/delModelRow", "rid", rid, "id", row, "class", "campus").getIntValue("status"));

        assertRefused("您的学历不正确", post("resume/saveEducation", "rid", rid, "school", "北大", "city", "2", "major", "数学",
                "education", "9", "sdate", "2015-09", "edate", "2019-07"));
        assertRefused("图片不存在，请重新上传", post("resume/saveShow", "rid", rid, "ctype", "2", "attachment_id", "3",
                "describe", "海报"));
        assertRefused("企业评价不存在", post("resume/resumeEval", "rid", rid, "company_eval", "501,3"));
        SPHelper.saveString(app, "TOKEN", "");
        assertRefused("请先登录", post("eval/getUserRows"));
    }

    @Test
    public void anEditorSavingFirstMakesTheResume() throws IOException {
        resume(2);
        Intent start = new Intent().putExtra("ID", 0).putExtra("RESUME_TYPE", "1");
        Activity e = Robolectric.buildActivity(EditEnglishResumeProfessionalSkillsActivity.class, start).setup().get();
        pick(e, 11, 1, "Skill");
        type(e, R.id.etDescribe, "Java");
        click(e, R.id.btnSubmit);
        waitFor(e::isFinishing);
        JSONObject zh = stored(shadowOf(e).getResultIntent().getIntExtra("ID", 0));
        JSONObject en = stored(zh.getIntValue("pair"));
        assertEquals("ZH1EN1", zh.getString("lang") + zh.getIntValue("resume_type") + en.getString("lang") + en.getIntValue("resume_type"));
        assertEquals("Java", en.getJSONArray("skill").getJSONObject(0).getString("describe"));
    }
}
