/*
 * Drives each section editor of a resume screen into an invalid state and checks that submitting
 * is refused with a toast while the editor stays open. Afterwards it confirms that the stored
 * Chinese and English versions are unchanged as JSON text. A second test starts the English skills
 * editor with no resume behind it and checks that its first save creates a paired Chinese and
 * English resume, with the skill stored on the English one. ResumeEditTestBase makes the resume,
 * opens its screen and starts each editor as the screen's buttons start it.
 */
package com.renvatia.personal.resume;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.resume.english.EditEnglishResumeProfessionalSkillsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the section editors check before sending: a refused submit sends nothing.
 */
public class ResumeEditChecksTest extends ResumeEditTestBase {

    @Test
    public void editorsCheckBeforeSending() throws IOException {
        int[] ids = resume(2);
        // Snapshot of both versions before any edit; the last assertion compares against this
        // concatenation, so any refused submit that still reached the server would fail it.
        String before = stored(ids[0]).toJSONString() + stored(ids[1]).toJSONString();
        screen(ids[0], true);
        Activity e = edit(R.id.btnLayoutEditPersonalinfo);
        // A lone space must still count as blank, so the editor has to trim before its empty
        // check.
        type(e, R.id.etName, " ");
        refused(e, "名字不能为空");
        // Each broken field is repaired before the next one is broken, so each toast can only come
        // from the single field left invalid.
        type(e, R.id.etName, "张三");
        type(e, R.id.etZhuanye, " ");
        refused(e, "所学专业不能为空");
        type(e, R.id.etZhuanye, "软件");
        // Name and major are valid here, so only the email format check can refuse this address.
        type(e, R.id.etEmail, "a@example");
        refused(e, "邮箱格式不正确");
        e = edit(R.id.btnLayoutEditJobExpectation);
        type(e, R.id.etJobExpect, " ");
        refused(e, "期望职位不能为空");
        // List-section editors opened from their add buttons are submitted untouched and must
        // refuse on their first required field.
        refused(edit(R.id.btnLayoutEditWorkExpectation), "公司名称不能为空");
        refused(edit(R.id.btnLayoutEditEducationalBackground), "学校名称不能为空");
        refused(edit(R.id.btnLayoutEditAcademicExperience), "项目名称不能为空");
        refused(edit(R.id.btnLayoutEditInschoolExperience), "活动名称不能为空");
        e = edit(R.id.btnLayoutEditProfessionalSkills);
        // Choosing the language skill type without choosing a language must be refused.
        pick(e, 11, 2, "语言技能");
        refused(e, "请选择语言种类");
        e = edit(R.id.btnLayoutEditOpusShow);
        pick(e, 10, 1, "在线网站");
        type(e, R.id.etHttpUrl, " ");
        refused(e, "请填写作品网址");
        // Switching the same editor to the picture type makes the missing upload, not the URL, the
        // reason for refusal.
        pick(e, 10, 2, "图片作品");
        refused(e, "请上传图片作品");
        // Hobby and self-evaluation refuse an unchanged submit, not a blank one.
        refused(edit(R.id.btnLayoutEditPersonalHobby), "并没有修改");
        refused(edit(R.id.btnLayoutEditSelfEvaluation), "并没有修改");
        // The English screen's personal-info editor must keep the same blank-name rule.
        screen(ids[1], false);
        e = edit(R.id.btnLayoutEditPersonalinfo);
        type(e, R.id.etName, " ");
        refused(e, "名字不能为空");
        assertEquals(before, stored(ids[0]).toJSONString() + stored(ids[1]).toJSONString());

        // An internship resume (type 1) is needed for the internship-expectation editor.
        int[] intern = resume(1);
        screen(intern[0], true);
        e = edit(R.id.btnLayoutInternshipExpectation);
        type(e, R.id.etJobExpect, " ");
        refused(e, "期望职位不能为空");
        type(e, R.id.etJobExpect, "Java工程师");
        // The job title is valid again, so clearing the start date leaves the date check as the
        // only one that can fail.
        type(e, R.id.tvStartDate, "");
        refused(e, "开始时间不能为空");
    }

    @Test
    public void anEditorSavingFirstMakesTheResume() throws IOException {
        resume(2);
        // ID 0 starts the editor with no resume behind it, so its save has to create one;
        // RESUME_TYPE goes as the string "1".
        Intent start = new Intent().putExtra("ID", 0).putExtra("RESUME_TYPE", "1");
        Activity e = Robolectric.buildActivity(EditEnglishResumeProfessionalSkillsActivity.class, start).setup().get();
        pick(e, 11, 1, "Skill");
        type(e, R.id.etDescribe, "Java");
        click(e, R.id.btnSubmit);
        waitFor(e::isFinishing);
        // The created Chinese version's id comes back in the result intent, and its pair field
        // leads to the English version.
        JSONObject zh = stored(shadowOf(e).getResultIntent().getIntExtra("ID", 0));
        JSONObject en = stored(zh.getIntValue("pair"));
        // One string checks both language tags and that both versions got resume type 1.
        assertEquals("ZH1EN1", zh.getString("lang") + zh.getIntValue("resume_type") + en.getString("lang") + en.getIntValue("resume_type"));
        assertEquals("Java", en.getJSONArray("skill").getJSONObject(0).getString("describe"));
    }
}
