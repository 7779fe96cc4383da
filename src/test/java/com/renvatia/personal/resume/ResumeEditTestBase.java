package com.renvatia.personal.resume;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.renvatia.personal.R;
import com.renvatia.personal.ServerTestBase;
import com.renvatia.personal.activity.resume.FullTimeResumeActivity;
import com.renvatia.personal.activity.resume.InternshipResumeActivity;
import com.renvatia.personal.bean.FilterConditionBean;
import com.renvatia.personal.callback.ResultObjectCallBack;
import com.renvatia.personal.utils.SPHelper;

import org.robolectric.Robolectric;

import java.io.IOException;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The section editors as the resume screens start them: a resume made through resume/createRow, its
 * screen in one language, the editor a click starts, its result handed back.
 */
abstract class ResumeEditTestBase extends ServerTestBase {

    protected Activity screen;
    private int screenId;
    private Intent request;

    /** A new user's resume made as a create screen makes it (type 1 internship, 2 full-time): its Chinese and English version ids. */
    protected int[] resume(int type) throws IOException {
        loggedIn("1391111" + (2000 + server.store.users.size()), "secret1");
        int zh = ResumeListTest.create(this, type, "张三").getIntValue("id");
        return new int[]{zh, stored(zh).getIntValue("pair")};
    }

    protected JSONObject stored(int id) {
        return ResumeListTest.stored(server, id);
    }

    /** The resume screen of a version, as the list opens it, once loaded. */
    protected Activity screen(int id, boolean zh) {
        Class<? extends Activity> c = stored(id).getIntValue("resume_type") == 1
                ? InternshipResumeActivity.class : FullTimeResumeActivity.class;
        screenId = id;
        screen = Robolectric.buildActivity(c, new Intent(app, c).putExtra("ID", id).putExtra("ZH_OR_EN", zh)).setup().get();
        waitFor(() -> !SPHelper.readString(app, "RESUME_" + id).isEmpty());
        return screen;
    }

    /** Clicks a view of the resume screen (a section's edit button) and opens the editor it starts. */
    protected Activity edit(int button) {
        screen.findViewById(button).performClick();
        return started();
    }

    /** Clicks a row of a list section of the resume screen and opens the editor it starts. */
    protected Activity editRow(int list, int position) {
        ListView l = (ListView) screen.findViewById(list);
        l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
        return started();
    }

    private Activity started() {
        request = shadowOf(screen).getNextStartedActivityForResult().intent;
        try {
            Class<? extends Activity> c = Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(c, request).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Submits the editor and, once it has closed, hands its result to the resume screen and waits for the reload. */
    protected void submit(Activity editor) {
        click(editor, R.id.btnSubmit);
        waitFor(editor::isFinishing);
        returned(editor);
    }

    /** Hands the closed editor's result to the resume screen and waits for the reload it makes. */
    protected void returned(Activity editor) {
        SPHelper.saveString(app, "RESUME_" + screenId, "");
        shadowOf(screen).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        waitFor(() -> !SPHelper.readString(app, "RESUME_" + screenId).isEmpty());
    }

    /** Submits the editor and expects it to stay open with the toast. */
    protected void refused(Activity editor, String toast) {
        clickForToast(editor, R.id.btnSubmit, toast);
        assertFalse(editor.isFinishing());
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** A pick in the editor's single-select popup of that code. */
    protected static void pick(Activity a, int code, int index, String title) {
        ((ResultObjectCallBack) a).result(new FilterConditionBean(index, title), code);
    }

    /** A pick in the editor's two-level popup of that code (3 area, 4 major type, 5 industry). */
    protected static void pick(Activity a, int code, int father, int index, String title) {
        FilterConditionBean bean = new FilterConditionBean(index, title);
        bean.setFatherIndex(father);
        ((ResultObjectCallBack) a).result(bean, code);
    }

    /** The number of rows a list section of the resume screen shows. */
    protected int rows(int list) {
        return ((ListView) screen.findViewById(list)).getAdapter().getCount();
    }

    /** A text of a row of a list section of the resume screen. */
    protected String row(int list, int position, int textId) {
        ListView l = (ListView) screen.findViewById(list);
        return text(l.getAdapter().getView(position, null, l), textId);
    }
}
