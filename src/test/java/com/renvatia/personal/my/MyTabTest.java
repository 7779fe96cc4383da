/*
 * Covers the my tab and the screens reached from it: the profile drawn from resumes in
 * server.store, avatar upload, feedback checks, navigation to feedback, help and settings, and the
 * settings screen's update check and logout. myTab builds a fresh MainActivity on each call, so
 * calling it again reloads the profile; opened reads the next started activity; resume builds one
 * language version of a resume in the shape the store keeps. Tests seed store.resumes, drive
 * clicks, then check toasts, views, SPHelper values and the store.
 */
package com.renvatia.personal.my;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.renvatia.personal.R;
import com.renvatia.personal.ServerTestBase;
import com.renvatia.personal.activity.MainActivity;
import com.renvatia.personal.activity.account.LoginActivity;
import com.renvatia.personal.activity.account.UpdatePasswordActivity;
import com.renvatia.personal.activity.my.AboutUsActivity;
import com.renvatia.personal.activity.my.FeedBackActivity;
import com.renvatia.personal.activity.my.HelpActivity;
import com.renvatia.personal.activity.my.SettingActivity;
import com.renvatia.personal.activity.my.XieyiActivity;
import com.renvatia.personal.fragment.MyFragment;
import com.renvatia.personal.utils.SPHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The my-tab jobs: profile, avatar, feedback, settings, help.
 */
public class MyTabTest extends ServerTestBase {

    /** The my tab of a new MainActivity (the last page of its pager). */
    private MyFragment myTab() {
        // A new activity on every call, so tests call it a second time to see data the server
        // changed in between.
        return fragment(Robolectric.buildActivity(MainActivity.class).setup().get(), MyFragment.class);
    }

    private static String opened(Activity from) {
        // getNextStartedActivity takes the next queued intent, so each call returns the next
        // activity started; if none was started the chained calls throw NullPointerException.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** One language version of a resume as the resume paths keep it: personal info and a job. */
    private JSONObject resume(int uid, String lang, String name) {
        // Fills base with name, city, major and school and expect with a duty; lang tells the two
        // language versions apart and avatar starts empty.
        JSONObject base = new JSONObject();
        base.put("jobseeker", name);
        base.put("city_label", "北京");
        base.put("major", "计算机");
        base.put("school", "清华大学");
        JSONObject expect = new JSONObject();
        expect.put("duty", "Java开发");
        JSONObject r = new JSONObject();
        r.put("id", server.store.nextId());
        r.put("uid", uid);
        r.put("lang", lang);
        r.put("avatar", "");
        r.put("base", base);
        r.put("expect", expect);
        return r;
    }

    @Test
    public void profileShowsTheFirstOwnResumeOrTheTips() {
        Store.User u = loggedIn("13900000001", "secret1");
        // With no resumes for the user, the tips view is shown.
        MyFragment empty = myTab();
        answered();
        assertEquals(View.VISIBLE, empty.getView().findViewById(R.id.tvTips).getVisibility());

        // Another user's ZH resume (uid + 100), then the user's EN and ZH versions; the name shown
        // is 张三, so both the other user's record and the English version are passed over.
        server.store.resumes.add(resume(u.id + 100, "ZH", "别人"));
        server.store.resumes.add(resume(u.id, "EN", "Zhang San"));
        server.store.resumes.add(resume(u.id, "ZH", "张三"));
        MyFragment my = myTab();
        waitFor(() -> "张三".equals(text(my, R.id.tvName)));
        // Four labels concatenated into one check; a resume with only these base and expect fields
        // reports 30%.
        assertEquals("北京计算机清华大学简历完整度30%", text(my, R.id.tvArea) + text(my, R.id.tvZhuanye)
                + text(my, R.id.tvSchool) + text(my, R.id.tvCompletion));
        assertEquals(View.GONE, my.getView().findViewById(R.id.tvTips).getVisibility());
        // The profile is also cached under MY_INFO.
        assertTrue(SPHelper.readString(app, "MY_INFO").contains("张三"));
    }

    @Test
    public void avatarIsUploadedAndShownFromTheServer() throws IOException {
        Store.User u = loggedIn("13900000002", "secret1");
        server.store.resumes.add(resume(u.id, "ZH", "李四"));
        // Both permissions are granted so the head-image click goes on to pick and upload rather
        // than being refused.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        myTab().getView().findViewById(R.id.headImg).performClick();
        // The upload is done once the server has set a non-empty avatar URL on the user.
        waitFor(() -> !u.avatar.isEmpty());
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        // Reads the served image in 4096-byte chunks until read returns -1, to compare it byte for
        // byte with the picked file.
        try (InputStream in = new URL(u.avatar).openStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                served.write(b, 0, n);
            }
        }
        // The picked image is the file in the cache dir; the served bytes must equal it exactly.
        File picked = new File(app.getCacheDir(), "picked_image.png");
        assertArrayEquals(Files.readAllBytes(picked.toPath()), served.toByteArray());
        // A new tab reloads the profile; MY_INFO then holds the avatar URL.
        myTab();
        waitFor(() -> SPHelper.readString(app, "MY_INFO").contains(u.avatar));
    }

    @Test
    public void avatarRefusedWithoutPermissionOrWithAnEmptyImage() throws IOException {
        Store.User u = loggedIn("13900000003", "secret1");
        MyFragment my = myTab();
        View head = my.getView().findViewById(R.id.headImg);
        // Resets toasts so the wait below only sees a toast from this click.
        ShadowToast.reset();
        head.performClick();
        // String.valueOf turns a missing toast into "null", so the condition is false instead of
        // throwing.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("权限拒绝"));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File empty = File.createTempFile("empty", ".png");
        empty.deleteOnExit();
        // The pick.image property is set only around this click and cleared in finally, so later
        // tests do not see the empty file.
        System.setProperty("pick.image", empty.getPath());
        try {
            clickForToast(head, "上传的图片为空，请重新选择");
        } finally {
            System.clearProperty("pick.image");
        }
        // A refused upload leaves the user's avatar unchanged at "".
        assertEquals("", u.avatar);
    }

    @Test
    public void feedbackIsCheckedAndKept() {
        loggedIn("13900000004", "secret1");
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        View submit = feedback.findViewById(R.id.btnSubmit);
        // The log size before submitting shows the rejected submits below add no line.
        int logged = server.store.logLines.size();
        // Neither a reason nor a description is given.
        clickForToast(submit, "反馈理由，反馈描述必须有一个");
        ((CheckBox) feedback.findViewById(R.id.ck1)).setChecked(true);
        ((CheckBox) feedback.findViewById(R.id.ck3)).setChecked(true);
        // Two reason boxes are checked; their labels are joined in the faq value asserted at the
        // end.
        clickForToast(submit, "请输入联系方式");
        EditText contact = (EditText) feedback.findViewById(R.id.etPhone);
        contact.setText("12345");
        // "12345" is neither an email address nor a phone number.
        clickForToast(submit, "您输入的联系方式非邮箱或者手机");
        assertEquals(logged, server.store.logLines.size());
        contact.setText("wang@example.com");
        ((EditText) feedback.findViewById(R.id.etDescribe)).setText("列表打开很慢");
        clickForToast(submit, "提交成功，谢谢您的反馈!");
        // The last log line must hold the submitted JSON: the two checked reasons joined into faq,
        // plus describe and contact.
        String kept = server.store.logLines.get(server.store.logLines.size() - 1);
        assertTrue(kept, kept.contains("{\"faq\":\"页面卡顿职位信息不实\",\"describe\":\"列表打开很慢\","
                + "\"contact\":\"wang@example.com\"}"));
    }

    @Test
    public void tabOpensFeedbackHelpAndSettings() {
        loggedIn("13900000005", "secret1");
        MyFragment my = myTab();
        Activity main = my.getActivity();
        my.getView().findViewById(R.id.btnFeedBackLayout).performClick();
        assertEquals(FeedBackActivity.class.getName(), opened(main));
        my.getView().findViewById(R.id.btnSettingLayout).performClick();
        assertEquals(SettingActivity.class.getName(), opened(main));
        my.getView().findViewById(R.id.btnHelpLayout).performClick();
        assertEquals(HelpActivity.class.getName(), opened(main));
    }

    @Test
    public void settingsCheckUpdatesOpenPagesAndLogOut() {
        loggedIn("13900000006", "secret1");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The screen shows version 1.0, and with the seeded version the check reports it is
        // current.
        assertEquals("当前版本：1.0", text(setting, R.id.tvVersion));
        clickForToast(setting.findViewById(R.id.btnCheckUpdate), "当前已是最新版本");
        // Raising the seeded app version_code to 2 makes the next check offer an update in an
        // alert dialog.
        server.store.seed.getJSONObject("app").put("version_code", 2);
        setting.findViewById(R.id.btnCheckUpdate).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版，是否需要更新?", shadowOf(dialog).getTitle().toString());
        assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());

        setting.findViewById(R.id.btnAboutUs).performClick();
        assertEquals(AboutUsActivity.class.getName(), opened(setting));
        setting.findViewById(R.id.btnLookXieyi).performClick();
        assertEquals(XieyiActivity.class.getName(), opened(setting));
        setting.findViewById(R.id.btnUpdatePass).performClick();
        assertEquals(UpdatePasswordActivity.class.getName(), opened(setting));

        // Logout opens LoginActivity, clears TOKEN to "" and finishes the settings screen.
        setting.findViewById(R.id.btnLogout).performClick();
        assertEquals(LoginActivity.class.getName(), opened(setting));
        assertEquals("", SPHelper.readString(app, "TOKEN"));
        assertTrue(setting.isFinishing());
    }
}
