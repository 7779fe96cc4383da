/*
 * Edits the single-value sections of a resume through their editors and checks what the resume
 * screen shows once the result is handed back and the screen reloads. Each test makes a fresh
 * resume and works on the Chinese screen. It then repeats on the English version's screen, where
 * the same buttons start English editors and labels come out in English. Some checks read the stub
 * server's stored JSON for label fields the screen does not show.
 */
package com.renvatia.personal.resume;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.renvatia.personal.R;
import com.renvatia.personal.activity.resume.english.EditEnglishResumePersonalInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;

/**
 * Editing the resume's single sections: personal info, the job and internship expectations, hobby
 * and self-evaluation, the enterprise evaluations, in Chinese and in English.
 */
public class ResumeEditInfoTest extends ResumeEditTestBase {

    @Test
    public void personalInfoInBothLanguages() throws IOException {
        int[] ids = resume(2);
        screen(ids[0], true);
        Activity e = edit(R.id.btnLayoutEditPersonalinfo);
        // The editor opens pre-filled with the jobseeker name the resume was created with.
        assertEquals("张三", text(e, R.id.etName));
        type(e, R.id.etName, "李四");
        // Code 3 is the two-level area popup; the pick's title is what the screen is expected to
        // show as the area.
        pick(e, 3, 3, 5, "深圳");
        submit(e);
        // The current state was not edited here, so its text still comes from the created
        // job_status.
        assertEquals("李四深圳在职，考虑机会", text(screen, R.id.tvName) + text(screen, R.id.tvArea) + text(screen, R.id.tvCurrentState));

        screen(ids[1], false);
        e = edit(R.id.btnLayoutEditPersonalinfo);
        // On the English screen the same button starts the English editor class.
        assertEquals(EditEnglishResumePersonalInfoActivity.class, e.getClass());
        pick(e, 2, 1, "Available now");
        submit(e);
        // Name and area keep their created values; only the current state changes, to the picked
        // English title.
        assertEquals("张三北京Available now", text(screen, R.id.tvName) + text(screen, R.id.tvArea) + text(screen, R.id.tvCurrentState));
    }

    @Test
    public void jobExpectationInBothLanguages() throws IOException {
        int[] ids = resume(2);
        screen(ids[0], true);
        Activity e = edit(R.id.btnLayoutEditJobExpectation);
        type(e, R.id.etJobExpect, "产品经理");
        pick(e, 3, 3, 4, "广州");
        pick(e, 7, 4, "1万-2万");
        // Code 5 is the industry popup; father 2 with index 201 is shown by its title.
        pick(e, 5, 2, 201, "银行");
        submit(e);
        assertEquals("产品经理|广州,深圳|1万-2万|银行", text(screen, R.id.tvJobExpect) + "|" + text(screen, R.id.tvExpectArea)
                + "|" + text(screen, R.id.tvSalary) + "|" + text(screen, R.id.tvHangye));

        screen(ids[1], false);
        e = edit(R.id.btnLayoutEditJobExpectation);
        pick(e, 6, 4, "500 and above");
        submit(e);
        // Only the company scale changed on this version; areas, salary and industry keep their
        // created labels, in English.
        assertEquals("北京,深圳|500 and above|5K-10K|Software", text(screen, R.id.tvExpectArea) + "|"
                + text(screen, R.id.tvCompanyScale) + "|" + text(screen, R.id.tvSalary) + "|" + text(screen, R.id.tvHangye));
    }

    @Test
    public void internshipExpectationInBothLanguages() throws IOException {
        int[] ids = resume(1);
        screen(ids[0], true);
        Activity e = edit(R.id.btnLayoutInternshipExpectation);
        type(e, R.id.etSalary, "200");
        pick(e, 14, 3, "3");
        // The start date is typed straight into its text view rather than picked.
        type(e, R.id.tvStartDate, "2021-08");
        submit(e);
        // The shown period joins the typed start date with the created end date (edate 2021-09);
        // the salary shows per day.
        assertEquals("3天/周|200/天|2021-08----2021-09", text(screen, R.id.tvWorkDay) + "|" + text(screen, R.id.tvSalary)
                + "|" + text(screen, R.id.tvShixiTime));

        screen(ids[1], false);
        e = edit(R.id.btnLayoutInternshipExpectation);
        type(e, R.id.etJobExpect, "Java developer");
        pick(e, 13, 2, "No lodging");
        submit(e);
        assertEquals("Java developer北京,深圳", text(screen, R.id.tvJobExpect) + text(screen, R.id.tvExpectArea));
        // The lodging label has no view on the screen, so it is read from the stored English
        // version.
        assertEquals("No lodging", stored(ids[1]).getJSONObject("expect").getString("lodge_label"));
    }

    @Test
    public void hobbyAndSelfEvaluationInBothLanguages() throws IOException {
        int[] ids = resume(2);
        for (int id : ids) {
            // The Chinese version gets a Chinese word and the English one an English word, and
            // each is opened on its own language screen.
            String word = id == ids[0] ? "篮球" : "Basketball";
            screen(id, id == ids[0]);
            Activity e = edit(R.id.btnLayoutEditPersonalHobby);
            type(e, R.id.etHobby, word);
            submit(e);
            e = edit(R.id.btnLayoutEditSelfEvaluation);
            // The expected text shows the leading space dropped while the inner space stays.
            type(e, R.id.etSelfEvaluate, " 踏实 " + word);
            submit(e);
            assertEquals(word + "踏实 " + word, text(screen, R.id.tvHobby) + text(screen, R.id.tvSelfEvaluation));
        }
    }

    @Test
    public void aClearedHobbyIsNoLongerShown() throws IOException {
        // Runs once for an internship (1) and once for a full-time (2) resume, each made by a new
        // user.
        for (int type : new int[]{1, 2}) {
            screen(resume(type)[0], true);
            Activity e = edit(R.id.btnLayoutEditPersonalHobby);
            type(e, R.id.etHobby, "篮球");
            submit(e);
            e = edit(R.id.btnLayoutEditPersonalHobby);
            // Saving an empty hobby after a non-empty one must both clear the text and hide the
            // view.
            type(e, R.id.etHobby, "");
            submit(e);
            assertEquals("", text(screen, R.id.tvHobby));
            assertEquals(View.GONE, screen.findViewById(R.id.tvHobby).getVisibility());
        }
    }

    @Test
    public void enterpriseEvaluationsAreChosenInBothLanguages() throws IOException {
        int[] ids = resume(1);
        for (int id : ids) {
            screen(id, id == ids[0]);
            Activity e = edit(R.id.btnLayoutEditEnterpriseEvaluation);
            ListView list = (ListView) e.findViewById(R.id.listView);
            // The adapter is only set once the editor's evaluation request answers, so the test
            // waits before touching rows.
            waitFor(() -> list.getAdapter() != null);
            // The Chinese screen ticks the first evaluation and the English screen the second, so
            // each version ends with a different single company.
            int pick = id == ids[0] ? 0 : 1;
            ((CheckBox) list.getAdapter().getView(pick, null, list).findViewById(R.id.checkBox)).setChecked(true);
            submit(e);
            assertEquals(1, rows(R.id.listEnterpriseEva));
            assertEquals(pick == 0 ? "云启科技" : "华信证券", row(R.id.listEnterpriseEva, 0, R.id.tvCompanyName));
        }
        // 没有企业评价时服务器不给数据：两种语言的编辑页都提示“您还没有被企业评价”
        server.store.seedList("company_evals").clear();
        // With the seeded evaluation list emptied, each editor has to toast instead of offering
        // rows.
        for (int id : ids) {
            screen(id, id == ids[0]);
            // Reset so the wait below can only match a toast shown by this editor.
            ShadowToast.reset();
            edit(R.id.btnLayoutEditEnterpriseEvaluation);
            waitFor(() -> "您还没有被企业评价".equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
