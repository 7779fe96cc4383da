/*
 * Exercises the resume list screen against the stub server. It covers each resume's row in Chinese
 * or English, switching a row to English, opening a resume, renaming and deleting both language
 * versions together, and the create row that fills empty slots. Static helpers make a resume
 * through resume/createRow with fixed fields and read a stored version by id; ResumeEditTestBase
 * uses both. Rows are always read through a fresh adapter view, since a view's listeners act on
 * the position it was built for.
 */
package com.renvatia.personal.resume;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.renvatia.personal.R;
import com.renvatia.personal.ServerTestBase;
import com.renvatia.personal.activity.resume.CreateFullTimeResumeActivity;
import com.renvatia.personal.activity.resume.FullTimeResumeActivity;
import com.renvatia.personal.activity.resume.InternshipResumeActivity;
import com.renvatia.personal.activity.resume.ResumeActivity;
import com.renvatia.personal.utils.SPHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import server.StubServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The resume list: rows in both languages, rename, delete, the create row.
 */
public class ResumeListTest extends ServerTestBase {

    /** Makes a resume of the logged-in user through resume/createRow, as a create screen sends it; answers its list row. */
    static JSONObject create(ServerTestBase test, int type, String name) throws IOException {
        // Only the name and resume_type vary; the labels asserted elsewhere (area, salary, work
        // years, weekdays, daily wage) come from these fixed values. The created row is taken from
        // the response's data object.
        return test.post("resume/createRow", "jobseeker", name, "sex", "1", "city", "2", "birth", "1995-01", "education", "3",
                "graduate_year", "2017-07", "school", "北京大学", "major", "计算机", "major_type", "1,101",
                "phone", "13800000000", "email", "a@example.com", "work_year", "3", "job_status", "2",
                "is_public", "1", "entrust", "0", "region", "2|5", "duty", "Java工程师", "resume_type", "" + type,
                "scale", "2", "salary", "3", "industry", "1,101",
                "lodge", "1", "weekday", "5", "daily_wage", "150", "sdate", "2021-07", "edate", "2021-09", "duty_time", "2021-07")
                .getJSONObject("data");
    }

    /** The stored version of a resume by id. */
    static JSONObject stored(StubServer server, Object id) {
        for (JSONObject r : server.store.resumes) {
            // Compared with equals, so the id must be the same boxed type as the stored one; null
            // is returned when no version matches, which tests use to prove a delete.
            if (r.get("id").equals(id)) {
                return r;
            }
        }
        return null;
    }

    /** A fresh view of the list's row (its listeners act on that position). */
    static View row(ResumeActivity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.listResume);
        // A null convertView makes the adapter build a new view for that position.
        return list.getAdapter().getView(position, null, list);
    }

    private ResumeActivity open() {
        ResumeActivity a = Robolectric.buildActivity(ResumeActivity.class).setup().get();
        answered();
        return a;
    }

    /** The create row of the list opens the dialog; which = 0 internship, 1 full-time. */
    static Intent createFrom(ResumeActivity a, int position, int which) {
        row(a, position).findViewById(R.id.btnCreate).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        // Both item labels are checked before picking, so which indexes a known choice.
        assertEquals("实习简历", items.getAdapter().getItem(0));
        assertEquals("全职/合作简历", items.getAdapter().getItem(1));
        items.performItemClick(null, which, which);
        // The create screen is started for a result; its intent is returned for the caller to
        // answer.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    @Test
    public void listShowsBothLanguagesRenamesAndDeletes() throws IOException {
        Store.User u = loggedIn("13911110001", "secret1");
        String token = SPHelper.readString(app, "TOKEN");
        JSONObject intern = create(this, 1, "王实习");
        JSONObject full = create(this, 2, "王全职");
        stored(server, full.get("id")).getJSONObject("base").put("evaluation", "认真负责");
        // A second user's resume is made and the first user's token restored before initRetrofit;
        // the count of 2 below shows the other user's resume is left out.
        loggedIn("13911110002", "secret1");
        create(this, 2, "别人");
        SPHelper.saveString(app, "TOKEN", token);
        app.initRetrofit();

        ResumeActivity a = open();
        assertEquals(2, ((ListView) a.findViewById(R.id.listResume)).getAdapter().getCount());
        View r0 = row(a, 0);
        // Row 0 is the internship resume: its work field shows days per week and its salary the
        // daily wage 150.
        assertEquals("类型：实习简历王实习求职：Java工程师实习简历完成度:30%北京工作:5天/周期望薪资150",
                text(r0, R.id.tvResumeType) + text(r0, R.id.tvName) + text(r0, R.id.tvDuty) + text(r0, R.id.tvResumeName)
                        + text(r0, R.id.tvCompletion) + text(r0, R.id.tvArea) + text(r0, R.id.tvWorkExp) + text(r0, R.id.tvSalary));
        View r1 = row(a, 1);
        assertEquals("类型：全职简历完成度:35%1-3年在职，考虑机会期望薪资5千-1万", text(r1, R.id.tvResumeType)
                + text(r1, R.id.tvCompletion) + text(r1, R.id.tvWorkExp) + text(r1, R.id.tvCurrentStatus) + text(r1, R.id.tvSalary));

        // 英文版：另一份简历，英文标签；点开的是英文版
        r1.findViewById(R.id.btnEn).performClick();
        // The row is rebuilt after the language switch, because the old view still holds the
        // Chinese text.
        r1 = row(a, 1);
        assertEquals("1-3 yearsEmployed, open to offers5K-10K", text(r1, R.id.tvWorkExp) + text(r1, R.id.tvCurrentStatus)
                + text(r1, R.id.tvSalary).replace("期望薪资", ""));
        ListView list = (ListView) a.findViewById(R.id.listResume);
        // Opening row 1 now starts the full-time screen on the English version: ID is the pair's
        // id and ZH_OR_EN is false.
        list.performItemClick(null, 1, 1);
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(FullTimeResumeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(stored(server, full.get("id")).get("pair"), opened.getIntExtra("ID", 0));
        assertFalse(opened.getBooleanExtra("ZH_OR_EN", true));
        list.performItemClick(null, 0, 0);
        opened = shadowOf(a).getNextStartedActivity();
        assertEquals(InternshipResumeActivity.class.getName(), opened.getComponent().getClassName());
        // Row 0 was not switched, so it still opens in Chinese.
        assertTrue(opened.getBooleanExtra("ZH_OR_EN", true));

        // 改名：两种语言一起改
        r0.findViewById(R.id.btnUpdateResumeName).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.etResumeName)).setText("  ");
        rename.findViewById(R.id.btnSure).performClick();
        // A blank name must keep the rename dialog open.
        assertTrue(rename.isShowing());
        ((EditText) rename.findViewById(R.id.etResumeName)).setText(" 暑期实习 ");
        rename.findViewById(R.id.btnSure).performClick();
        // The surrounding spaces are trimmed, and the row shows the new name once the rename
        // answers.
        waitFor(() -> "暑期实习".equals(text(row(a, 0), R.id.tvResumeName)));
        JSONObject internZh = stored(server, intern.get("id"));
        assertEquals("暑期实习", internZh.getString("name"));
        // The paired version is renamed as well.
        assertEquals("暑期实习", stored(server, internZh.get("pair")).getString("name"));

        // 删除：两种语言一起删，下面的一行（英文）上移，空出创建行
        row(a, 0).findViewById(R.id.btnDelete).performClick();
        // After deleting row 0, the English full-time row moves up, which shows in its English
        // work-years text.
        waitFor(() -> "1-3 years".equals(text(row(a, 0), R.id.tvWorkExp)));
        assertEquals(null, stored(server, intern.get("id")));
        assertEquals(null, stored(server, internZh.get("pair")));
        // Four versions remain: this user's full-time pair and the other user's pair.
        assertEquals(4, server.store.resumes.size());
        assertNotNull(row(a, 1).findViewById(R.id.btnCreate));
    }

    @Test
    public void languageChoicesFollowTheirRowsThroughDeleteAndReload() throws IOException {
        loggedIn("13911110003", "secret1");
        JSONObject first = create(this, 1, "甲");
        create(this, 2, "乙");
        ResumeActivity a = open();
        row(a, 1).findViewById(R.id.btnEn).performClick();
        // Row 1 is switched to English before row 0 is deleted, so the choice must move with the
        // row to position 0.
        row(a, 0).findViewById(R.id.btnDelete).performClick();
        waitFor(() -> row(a, 1).findViewById(R.id.btnCreate) != null);
        assertEquals(null, stored(server, first.get("id")));

        // 在空出的创建行建一份新简历，回来后重新加载列表
        Intent start = createFrom(a, 1, 1);
        create(this, 1, "丙");
        shadowOf(a).receiveResult(start, Activity.RESULT_OK, null);
        waitFor(() -> row(a, 1).findViewById(R.id.tvName) != null);
        // 乙 still shows in English after the delete and the reload, while the new 丙 row shows in
        // Chinese.
        assertEquals("乙" + "1-3 years", text(row(a, 0), R.id.tvName) + text(row(a, 0), R.id.tvWorkExp));
        assertEquals("丙" + "工作:5天/周", text(row(a, 1), R.id.tvName) + text(row(a, 1), R.id.tvWorkExp));
    }

    @Test
    public void emptyListOffersTheCreateRow() throws IOException {
        loggedIn("13911110004", "secret1");
        create(this, 2, "唯一");
        row(open(), 0).findViewById(R.id.btnDelete).performClick();
        answered();
        // 删掉最后一份简历后：服务器不返回数据，缓存已清，两行都是创建行
        ResumeActivity a = open();
        // When the server returns no list, the cached list data must be cleared as well.
        assertEquals("", SPHelper.readString(app, "RESUME_LIST_DATA"));
        assertNotNull(row(a, 1).findViewById(R.id.btnCreate));
        Intent start = createFrom(a, 0, 1);
        // Item 1 on the create row starts the full-time create screen, and the chosen label is
        // toasted.
        assertEquals(CreateFullTimeResumeActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("全职/合作简历", ShadowToast.getTextOfLatestToast());
    }
}
