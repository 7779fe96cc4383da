/*
 * Drives the internship and full-time create screens and the resume editors: filling fields
 * through popups, date dialogs and text, checking validation toasts, and reading back the resume
 * list and server.store. main waits for the config lists the pickers read; pick, date and type
 * fill the fields; save submits, waits for the screen to finish and hands its result to
 * ResumeActivity so the list reloads. Each created resume is stored as two records, a Chinese one
 * followed by an English one.
 */
package com.renvatia.personal.resume;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v4.content.ContextCompat;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renvatia.personal.R;
import com.renvatia.personal.ServerTestBase;
import com.renvatia.personal.activity.MainActivity;
import com.renvatia.personal.activity.resume.CreateFullTimeResumeActivity;
import com.renvatia.personal.activity.resume.CreateInternshipResumeActivity;
import com.renvatia.personal.activity.resume.EditResumeInternshipExpectationActivity;
import com.renvatia.personal.activity.resume.EditResumeJobExpectationActivity;
import com.renvatia.personal.activity.resume.EditResumePersonalInfoActivity;
import com.renvatia.personal.activity.resume.EditResumeProfessionalSkillsActivity;
import com.renvatia.personal.activity.resume.ResumeActivity;
import com.renvatia.personal.activity.resume.english.EditEnglishResumeInternshipExpectationActivity;
import com.renvatia.personal.activity.resume.english.EditEnglishResumeJobExpectationActivity;
import com.renvatia.personal.activity.resume.english.EditEnglishResumePersonalInfoActivity;
import com.renvatia.personal.activity.resume.english.EditEnglishResumeProfessionalSkillsActivity;
import com.renvatia.personal.fragment.MyFragment;
import com.renvatia.personal.utils.SPHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.renvatia.personal.resume.ResumeListTest.createFrom;
import static com.renvatia.personal.resume.ResumeListTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating resumes: the two create screens, their checks, and the list after.
 */
public class ResumeCreateTest extends ServerTestBase {

    /** The main screen, once it has loaded the config lists that the pickers read. */
    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // All four cached lists must be non-empty, since the pickers fill their popups from them.
        waitFor(() -> !SPHelper.readString(app, "LODGE_DATA").isEmpty() && !SPHelper.readString(app, "CONFIG_DATA_AREA").isEmpty()
                && !SPHelper.readString(app, "CONFIG_DATA_ZHUANGYE").isEmpty() && !SPHelper.readString(app, "CONFIG_DATA_HANGYE").isEmpty());
        return main;
    }

    /** Picks rows in the popup the button opens: one row, or a parent and a child. */
    private void pick(Activity a, int button, int... rows) {
        // Clicked first, so getLatestPopupWindow returns the popup this button opened.
        a.findViewById(button).performClick();
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        // One row picks from the single list; two rows click the parent list (listOne) first, then
        // the child list (listTwo). No row view is passed.
        if (rows.length == 1) {
            ((ListView) pop.findViewById(R.id.listView)).performItemClick(null, rows[0], 0);
        } else {
            ((ListView) pop.findViewById(R.id.listOne)).performItemClick(null, rows[0], 0);
            ((ListView) pop.findViewById(R.id.listTwo)).performItemClick(null, rows[1], 0);
        }
    }

    /** Takes the month the date picker opens at. */
    private void date(Activity a, int button) {
        a.findViewById(button).performClick();
        // The positive button accepts the month the dialog opened at; idling the main looper then
        // runs any work the click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String submitFor(Activity a) {
        // Reset first, so the result is null when the submit shows no toast.
        ShadowToast.reset();
        a.findViewById(R.id.btnSubmit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The fields both create screens share. */
    private void fillCommon(Activity a, String name) {
        type(a, R.id.etName, name);
        pick(a, R.id.btnGender, 0);
        pick(a, R.id.btnArea, 0, 0);
        date(a, R.id.btnBirth);
        pick(a, R.id.btnXueli, 2);
        date(a, R.id.btnBiyeTime);
        type(a, R.id.etSchool, "北京大学");
        type(a, R.id.etZhuanye, "计算机");
        pick(a, R.id.btnZhuanyeType, 0, 0);
        type(a, R.id.etPhoneNumber, "13800000000");
        type(a, R.id.etEmail, "li@example.com");
        pick(a, R.id.btnWorkExp, 0);
        pick(a, R.id.btnZhuangtai, 2);
        // The expectation area is picked twice, through two buttons; together they give the
        // region_label 深圳,北京 checked later.
        pick(a, R.id.btnJobExpectationArea, 2, 1);
        pick(a, R.id.tvJobExpectationArea1, 0, 0);
        type(a, R.id.etJobExpect, "Android开发");
    }

    /** Saves the screen and hands its result back to the list, which reloads. */
    private void save(ResumeActivity list, Activity create, Intent start, int position) {
        create.findViewById(R.id.btnSubmit).performClick();
        // Submitting finishes the create screen once the server has accepted it.
        waitFor(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // Delivers the result to the list as if returning from the start intent, which makes the
        // list reload.
        shadowOf(list).receiveResult(start, Activity.RESULT_OK, null);
        // The reload is done once the row at that position has a name view.
        waitFor(() -> row(list, position).findViewById(R.id.tvName) != null);
    }

    /**
     * Joins five labels with '/'; the last is lodge_label when expect has a lodge key, else
     * industry_label. A stored internship record gives "本科/计算机科学与技术/无经验/深圳,北京/提供住宿".
     */
    private static String labels(JSONObject r) {
        JSONObject base = r.getJSONObject("base");
        JSONObject expect = r.getJSONObject("expect");
        return base.getString("education_label") + "/" + base.getString("major_type_label") + "/" + base.getString("work_year_label")
                + "/" + expect.getString("region_label") + "/" + expect.getString(expect.containsKey("lodge") ? "lodge_label" : "industry_label");
    }

    @Test
    public void createsAnInternshipAndAFullTimeResume() {
        loggedIn("13922220001", "secret1");
        MainActivity main = main();
        // The my tab's resume entry starts ResumeActivity; that intent is used to build the list.
        fragment(main, MyFragment.class).getView().findViewById(R.id.btnMyResumeLayout).performClick();
        ResumeActivity list = Robolectric.buildActivity(ResumeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        answered();

        // The returned intent starts the create screen, and save hands it back with the result.
        Intent start = createFrom(list, 0, 0);
        CreateInternshipResumeActivity intern = Robolectric.buildActivity(CreateInternshipResumeActivity.class, start).setup().get();
        fillCommon(intern, "李实习");
        pick(intern, R.id.btnLodge, 0);
        pick(intern, R.id.btnWorkDay, 4);
        type(intern, R.id.etSalary, "150");
        date(intern, R.id.tvStartDate);
        date(intern, R.id.tvEndDate);
        date(intern, R.id.btnDaoGangTime);
        // The first resume lands at row 0; the second, created below, lands at row 1.
        save(list, intern, start, 0);
        View r0 = row(list, 0);
        assertEquals("类型：实习简历李实习完成度:30%工作:5天/周期望薪资150", text(r0, R.id.tvResumeType) + text(r0, R.id.tvName)
                + text(r0, R.id.tvCompletion) + text(r0, R.id.tvWorkExp) + text(r0, R.id.tvSalary));

        start = createFrom(list, 1, 1);
        CreateFullTimeResumeActivity full = Robolectric.buildActivity(CreateFullTimeResumeActivity.class, start).setup().get();
        fillCommon(full, "李全职");
        pick(full, R.id.btnCompanyScale, 1);
        pick(full, R.id.btnSalary, 2);
        pick(full, R.id.btnHangye, 0, 0);
        save(list, full, start, 1);
        View r1 = row(list, 1);
        assertEquals("类型：全职简历李全职完成度:30%无经验在校学生期望薪资5千-1万", text(r1, R.id.tvResumeType) + text(r1, R.id.tvName)
                + text(r1, R.id.tvCompletion) + text(r1, R.id.tvWorkExp) + text(r1, R.id.tvCurrentStatus) + text(r1, R.id.tvSalary));

        // 每份简历都有中文版和英文版
        assertEquals(4, server.store.resumes.size());
        // Records are stored in pairs: Chinese then English for the internship (0, 1), then the
        // same for the full-time resume (2, 3).
        assertEquals("本科/计算机科学与技术/无经验/深圳,北京/提供住宿", labels(server.store.resumes.get(0)));
        assertEquals("Bachelor/Computer Science/None/深圳,北京/Lodging", labels(server.store.resumes.get(1)));
        assertEquals("本科/计算机科学与技术/无经验/深圳,北京/软件", labels(server.store.resumes.get(2)));
        assertEquals("Bachelor/Computer Science/None/深圳,北京/Software", labels(server.store.resumes.get(3)));
        // The typed daily wage 150 is kept in the English internship record too.
        assertEquals("150", server.store.resumes.get(1).getJSONObject("expect").getString("daily_wage"));
    }

    @Test
    public void createScreensCheckTheTrimmedText() {
        loggedIn("13922220002", "secret1");
        main();
        CreateInternshipResumeActivity intern = Robolectric.buildActivity(CreateInternshipResumeActivity.class).setup().get();
        // A name of only spaces fails as empty, so the text is trimmed before the check.
        type(intern, R.id.etName, "   ");
        assertEquals("名字不能为空", submitFor(intern));
        type(intern, R.id.etName, "李");
        assertEquals("性别不能为空", submitFor(intern));
        // Gender and area are filled, so the next missing field is the birth month.
        pick(intern, R.id.btnGender, 1);
        pick(intern, R.id.btnArea, 0, 0);
        assertEquals("出生年月不能为空", submitFor(intern));

        CreateFullTimeResumeActivity full = Robolectric.buildActivity(CreateFullTimeResumeActivity.class).setup().get();
        fillCommon(full, "李");
        // Every other field is filled, so a major of one space is the only failure; the job
        // expectation is then checked the same way.
        type(full, R.id.etZhuanye, " ");
        assertEquals("所学专业不能为空", submitFor(full));
        type(full, R.id.etZhuanye, "计算机");
        type(full, R.id.etJobExpect, "  ");
        assertEquals("期望职位不能为空", submitFor(full));
        // After letting pending work finish, the store must still be empty: no rejected submit
        // reached the server.
        settle();
        assertTrue(server.store.resumes.isEmpty());
    }

    /** Create screens and editors: a popup opened for an empty field marks no row, whatever another field's popup marked. */
    @Test
    public void aPopupForAnEmptyFieldMarksNoRow() {
        loggedIn("13922220003", "secret1");
        main();
        // Each entry is a screen class, a field that gets a value, and a field left empty.
        Object[][] screens = {{CreateFullTimeResumeActivity.class, R.id.btnGender, R.id.btnXueli},
                {CreateInternshipResumeActivity.class, R.id.btnGender, R.id.btnWorkDay},
                {EditResumePersonalInfoActivity.class, R.id.btnGender, R.id.btnXueli},
                {EditEnglishResumePersonalInfoActivity.class, R.id.btnGender, R.id.btnXueli},
                {EditResumeJobExpectationActivity.class, R.id.btnSalary, R.id.btnCompanyScale},
                {EditEnglishResumeJobExpectationActivity.class, R.id.btnSalary, R.id.btnCompanyScale},
                {EditResumeInternshipExpectationActivity.class, R.id.btnLodge, R.id.btnWorkDay},
                {EditEnglishResumeInternshipExpectationActivity.class, R.id.btnLodge, R.id.btnWorkDay},
                {EditResumeProfessionalSkillsActivity.class, R.id.btnSkillType, R.id.btnLanguageType},
                {EditEnglishResumeProfessionalSkillsActivity.class, R.id.btnSkillType, R.id.btnLanguageType}};
        for (Object[] screen : screens) {
            // An empty Intent is passed so every screen starts with no extras.
            Activity a = Robolectric.buildActivity(((Class<?>) screen[0]).asSubclass(Activity.class), new Intent()).setup().get();
            // Row 1 is picked in the first field and its popup is reopened and dismissed, so that
            // popup has shown a marked row.
            pick(a, (int) screen[1], 1);
            a.findViewById((int) screen[1]).performClick();
            shadowOf(app).getLatestPopupWindow().dismiss();
            a.findViewById((int) screen[2]).performClick();
            ListView rows = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
            // More than one row, so the colour check below covers several rows.
            assertTrue(rows.getCount() > 1);
            for (int i = 0; i < rows.getCount(); i++) {
                TextView title = (TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.tvTitle);
                // Every row of the empty field's popup must keep the plain title colour; the
                // message names the screen and the row.
                assertEquals(screen[0] + " row " + i, ContextCompat.getColor(app, R.color.color333333), title.getCurrentTextColor());
            }
        }
    }
}
