/*
 * Adds, changes and deletes rows in the list sections of a resume through their editors, on the
 * Chinese and the English screen of one resume. It checks both the rows the screen shows and the
 * stored JSON. An add button starts an empty editor, while clicking a list row starts an editor
 * filled from that row. Each submit hands the result back and waits for the screen to reload.
 * Several checks read rows by position, so they depend on the order in which rows were added.
 */
package com.renvatia.personal.resume;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renvatia.personal.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * Adding, changing and deleting rows of the resume's list sections: work, education, academic,
 * in-school, skills, works, in Chinese and in English.
 */
public class ResumeEditRowsTest extends ResumeEditTestBase {

    /** Fills an editor: view ids and their texts. */
    private static void fill(Activity e, Object... idsAndTexts) {
        // Arguments come in pairs, a view id then its text; an odd count reads past the end of the
        // array.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            type(e, (Integer) idsAndTexts[i], (String) idsAndTexts[i + 1]);
        }
    }

    @Test
    public void workRowsAreAddedAndChangedInBothLanguages() throws IOException {
        int[] ids = resume(2);
        // The same work row is added to the Chinese version and then to the English one; the loop
        // leaves the English screen open.
        for (int id : ids) {
            screen(id, id == ids[0]);
            Activity e = edit(R.id.btnLayoutEditWorkExpectation);
            fill(e, R.id.etCompany, "云启科技", R.id.etZhiwei, "开发", R.id.tvStartDate, "2018-07", R.id.tvEndDate, "2020-06",
                    R.id.etDescribe, "后台开发", R.id.etSalary, "15");
            pick(e, 3, 1, 2, "北京");
            pick(e, 5, 1, 101, "软件");
            submit(e);
        }
        // Read on the English screen: the industry shows as Software although the Chinese pick was
        // titled 软件, and the salary 15 shows in a monthly K format.
        assertEquals("云启科技|Software|月薪15K", row(R.id.listWorkExperience, 0, R.id.tvCompanyName) + "|"
                + row(R.id.listWorkExperience, 0, R.id.tvDutyType) + "|" + row(R.id.listWorkExperience, 0, R.id.tvSalary));

        // 改一条：同一行（同一 id）换了内容
        Activity e = editRow(R.id.listWorkExperience, 0);
        // Clicking row 0 starts the editor filled from that row.
        assertEquals("云启科技", text(e, R.id.etCompany));
        type(e, R.id.etZhiwei, "架构师");
        submit(e);
        // Still one row: editing replaces the row in place instead of adding another.
        assertEquals(1, rows(R.id.listWorkExperience));
        assertEquals("架构师", row(R.id.listWorkExperience, 0, R.id.tvDuty));
        // The Chinese stored version keeps its own industry label, separate from the English one.
        assertEquals("软件", stored(ids[0]).getJSONArray("experience").getJSONObject(0).getString("industry_label"));
    }

    @Test
    public void educationRowsInBothLanguages() throws IOException {
        int[] ids = resume(1);
        for (int id : ids) {
            screen(id, id == ids[0]);
            Activity e = edit(R.id.btnLayoutEditEducationalBackground);
            fill(e, R.id.etSchool, "清华大学", R.id.etZhuanye, "软件工程", R.id.tvStartDate, "2019-09", R.id.tvEndDate, "2022-07");
            pick(e, 3, 1, 2, "北京");
            pick(e, 1, 4, "硕士");
            pick(e, 9, 1, "优秀");
            submit(e);
        }
        // Degree and grade come out as English labels on the English screen, while the grade
        // prefix stays Chinese.
        assertEquals("清华大学|Master|在校成绩：Excellent", row(R.id.listEducation, 0, R.id.tvSchool) + "|"
                + row(R.id.listEducation, 0, R.id.tvXueli) + "|" + row(R.id.listEducation, 0, R.id.tvGrade));
        assertEquals("优秀", stored(ids[0]).getJSONArray("education").getJSONObject(0).getString("performance_label"));

        // 不填在校成绩的一行：再打开保存，照样保存
        Activity e = edit(R.id.btnLayoutEditEducationalBackground);
        // This second row gets no grade pick (code 9), and reopening and saving it must still
        // work.
        fill(e, R.id.etSchool, "北京大学", R.id.etZhuanye, "数学", R.id.tvStartDate, "2015-09", R.id.tvEndDate, "2019-07");
        pick(e, 3, 1, 2, "北京");
        pick(e, 1, 3, "本科");
        submit(e);
        // The new row sits at position 1, after the row added first.
        e = editRow(R.id.listEducation, 1);
        assertEquals("北京大学", text(e, R.id.etSchool));
        type(e, R.id.etZhuanye, "应用数学");
        submit(e);
        assertEquals("应用数学", row(R.id.listEducation, 1, R.id.tvZhuanye));
    }

    @Test
    public void academicAndInschoolRowsInBothLanguages() throws IOException {
        int[] ids = resume(2);
        for (int id : ids) {
            screen(id, id == ids[0]);
            Activity e = edit(R.id.btnLayoutEditAcademicExperience);
            fill(e, R.id.etProject, "图像识别", R.id.etZhiwu, "组长", R.id.tvStartDate, "2016-03", R.id.tvEndDate, "2016-12",
                    R.id.etDescribe, "论文一篇");
            // Code 3 is the area popup; the academic and in-school rows both use the same pick.
            pick(e, 3, 3, 4, "广州");
            submit(e);
            e = edit(R.id.btnLayoutEditInschoolExperience);
            fill(e, R.id.etActive, "学生会", R.id.etZhiwu, "部长", R.id.tvStartDate, "2015-09", R.id.tvEndDate, "2016-06",
                    R.id.etDescribe, "组织活动");
            pick(e, 3, 3, 4, "广州");
            submit(e);
            assertEquals("图像识别|广州|学生会|部长", row(R.id.listAcademic, 0, R.id.tvProject) + "|" + row(R.id.listAcademic, 0, R.id.tvArea)
                    + "|" + row(R.id.listInschool, 0, R.id.tvActive) + "|" + row(R.id.listInschool, 0, R.id.tvZhiwu));
        }
    }

    @Test
    public void skillRowsInBothLanguages() throws IOException {
        int[] ids = resume(2);
        for (int id : ids) {
            screen(id, id == ids[0]);
            Activity e = edit(R.id.btnLayoutEditProfessionalSkills);
            pick(e, 11, 2, "语言技能");
            pick(e, 12, 2, "日语");
            type(e, R.id.etDescribe, "N1");
            submit(e);
            assertEquals("语言技能N1", row(R.id.listSkill, 0, R.id.tvSkillType) + row(R.id.listSkill, 0, R.id.tvDescribe));
        }
        // The same pick index stores a Chinese language label on the Chinese version and an
        // English one on the English version.
        assertEquals("日语", stored(ids[0]).getJSONArray("skill").getJSONObject(0).getString("language_label"));
        assertEquals("Japanese", stored(ids[1]).getJSONArray("skill").getJSONObject(0).getString("language_label"));
    }

    @Test
    public void worksWithUploadedPicturesAndSitesInBothLanguages() throws IOException {
        int[] ids = resume(2);
        for (int id : ids) {
            screen(id, id == ids[0]);
            Activity e = edit(R.id.btnLayoutEditOpusShow);
            pick(e, 10, 2, "图片作品");
            GridView grid = (GridView) e.findViewById(R.id.gridView);
            // Clicks at position 0 and then 1 each add a picture; the waits let each add finish as
            // the grid grows to two and then three cells.
            grid.performItemClick(null, 0, 0);
            waitFor(() -> grid.getAdapter().getCount() == 2);
            grid.performItemClick(null, 1, 1);
            waitFor(() -> grid.getAdapter().getCount() == 3);
            type(e, R.id.etDescribe, "海报");
            submit(e);
            // 打开有两张图的一行，删掉一张：两张格子（一图一加号）
            GridView saved = (GridView) editRow(R.id.listOpus, 0).findViewById(R.id.gridView);
            // A fresh cell view is built so its delete button acts on position 0.
            saved.getAdapter().getView(0, null, saved).findViewById(R.id.imageDelete).performClick();
            assertEquals(2, saved.getAdapter().getCount());
            e = edit(R.id.btnLayoutEditOpusShow);
            // Switching the editor to the website type needs a URL in place of pictures.
            pick(e, 10, 1, "在线网站");
            fill(e, R.id.etHttpUrl, "https://example.com/me", R.id.etDescribe, "个人主页");
            submit(e);
        }
        // Picture row first, website row second, in the English list left open by the loop.
        assertEquals("海报个人主页", row(R.id.listOpus, 0, R.id.tvDescribe) + row(R.id.listOpus, 1, R.id.tvDescribe));
        // The first uploaded picture's stored path is fetched; 0x89 is the first byte of the PNG
        // signature.
        JSONObject picture = stored(ids[1]).getJSONArray("show").getJSONObject(0).getJSONArray("attachments").getJSONObject(0);
        try (InputStream in = new URL(picture.getString("path")).openStream()) {
            assertEquals(0x89, in.read());
        }
        // 网站一行用上图片一行的旧视图时：显示网址，文字颜色不是图片一行的橙色
        ListView list = (ListView) screen.findViewById(R.id.listOpus);
        View old = list.getAdapter().getView(0, null, list);
        // Passing the picture row's view as convertView makes the adapter reuse it for the website
        // row, so text and color must be reset on reuse.
        TextView url = (TextView) list.getAdapter().getView(1, old, list).findViewById(R.id.tvOpus);
        assertEquals("https://example.com/me", url.getText().toString());
        assertNotEquals(Color.parseColor("#ff9000"), url.getCurrentTextColor());
    }

    @Test
    public void rowsAreDeletedFromTheirOwnSection() throws IOException {
        int[] ids = resume(2);
        for (int id : ids) {
            for (String section : new String[]{"education", "academic", "exp_campus"}) {
                // A row with id 77 goes straight into the stored education, academic and
                // exp_campus arrays, with name and school both set so each section has text to
                // show.
                JSONObject row = new JSONObject();
                row.put("id", 77);
                row.put("name", section);
                row.put("school", section);
                stored(id).getJSONArray(section).add(row);
            }
            screen(id, id == ids[0]);
            // Deletes only the in-school and academic rows; each delete must empty just its own
            // list.
            for (int list : new int[]{R.id.listInschool, R.id.listAcademic}) {
                Activity e = editRow(list, 0);
                ShadowToast.reset();
                click(e, R.id.btnDelete);
                waitFor(e::isFinishing);
                assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
                // The editor finishes itself after deleting; returned hands its result back and
                // waits for the reload.
                returned(e);
                assertEquals(0, rows(list));
            }
            // Education keeps its row, so deleting rows with the same id 77 in other sections left
            // it alone.
            assertEquals(1, rows(R.id.listEducation));
        }
    }
}
