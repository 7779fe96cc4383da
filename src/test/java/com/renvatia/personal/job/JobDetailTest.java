/*
 * Checks JobDetailActivity against the test server's positions. It covers the shown fields, the
 * map page loaded into the WebView, the similar-positions list, collect and uncollect, delivering
 * a resume through a dialog, sharing, reporting through JubaoActivity, and the refusals when the
 * server is down, the position is unknown or it was already delivered to. open() returns once
 * either mainLayout or tvError is visible, so tests that expect a failure can use it too. resume()
 * puts a linked Chinese and English resume straight into the store, and deliver() walks the dialog
 * to a toast.
 */
package com.renvatia.personal.job;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.renvatia.personal.R;
import com.renvatia.personal.ServerTestBase;
import com.renvatia.personal.activity.JubaoActivity;
import com.renvatia.personal.activity.job.JobDetailActivity;
import com.renvatia.personal.utils.SPHelper;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The job detail: the position with its company, tags, publish time, map page and similar
 * positions; collect, deliver a resume, share, report; the server's refusals.
 */
public class JobDetailTest extends ServerTestBase {

    /** The detail of that position once it has come (or its refusal has). */
    private JobDetailActivity open(int pid) {
        Intent intent = new Intent().putExtra("ID", pid);
        JobDetailActivity detail = Robolectric.buildActivity(JobDetailActivity.class, intent).setup().get();
        // A failed load shows tvError instead of mainLayout, so waiting for either lets the
        // stopped-server and unknown-id tests use this helper without hanging.
        waitFor(() -> detail.findViewById(R.id.mainLayout).getVisibility() == View.VISIBLE
                || detail.findViewById(R.id.tvError).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** A resume of the user as the resume paths keep it: the Chinese one and its English twin. */
    private int resume(Store.User u) {
        JSONObject zh = new JSONObject();
        JSONObject en = new JSONObject();
        // Both ids are drawn before the loop so each resume can store the other's id under pair.
        zh.put("id", server.store.nextId());
        en.put("id", server.store.nextId());
        for (JSONObject r : new JSONObject[]{zh, en}) {
            r.put("uid", u.id);
            r.put("resume_type", 2);
            r.put("name", "全职简历");
            r.put("pair", (r == zh ? en : zh).get("id"));
            r.put("lang", r == zh ? "ZH" : "EN");
            JSONObject base = new JSONObject();
            base.put("jobseeker", "王五");
            r.put("base", base);
            server.store.resumes.add(r);
        }
        // Only the Chinese id is returned; the delivery log line is expected to name that one.
        return zh.getIntValue("id");
    }

    /** Opens the deliver dialog, picks its first resume and confirms. */
    private void deliver(JobDetailActivity detail, String toast) {
        // Clearing ShadowDialog makes the latest dialog the one this click opens. The wait also
        // needs btnSure, because with no resume the dialog shown has no btnSure.
        ShadowDialog.reset();
        detail.findViewById(R.id.btnDeliver).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnSure) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.listView);
        // Row 0 is selected through performItemClick with its built view before confirming;
        // confirming without a pick gives a different toast.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        clickForToast(dialog.findViewById(R.id.btnSure), toast);
    }

    @Test
    public void showsThePositionWithMapAndSimilarOnesAndCollects() throws IOException {
        Store.User u = loggedIn("13600000001", "secret1");
        JobDetailActivity detail = open(1);
        // Job name, salary and demand are joined and compared in one string.
        assertEquals("Java开发工程师1万-2万北京  |  本科", text(detail, R.id.tvJobName) + text(detail, R.id.tvSalary) + text(detail, R.id.tvDeman));
        assertEquals("云启科技软件  |  500人以上  |  民营企业", text(detail, R.id.tvCompanyName) + text(detail, R.id.tvCompanyDeman));
        waitFor(() -> ((TagFlowLayout) detail.findViewById(R.id.tagsJob)).getChildCount() == 3);
        assertEquals("发布时间：刚刚", text(detail, R.id.tvPublishTime));
        assertEquals("公司地址：北京市海淀区中关村大街27号", text(detail, R.id.tvCompanyLocation));
        // The WebView's last loaded URL must point at the server's /map page, and fetching that
        // page must give back the company address.
        String map = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(map, map.startsWith(server.url() + "/map?"));
        try (InputStream in = new URL(map).openStream()) {
            String page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(page, page.contains("北京市海淀区中关村大街27号"));
        }

        ListView similar = (ListView) detail.findViewById(R.id.listView);
        waitFor(() -> similar.getAdapter() != null);
        // Five similar positions are listed. The first opens JobDetailActivity, whose own screen
        // shows that position's name.
        assertEquals(5, similar.getCount());
        similar.performItemClick(similar.getAdapter().getView(0, null, similar), 0, 0);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(JobDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Android开发实习生", text(open(next.getIntExtra("ID", 0)), R.id.tvJobName));

        clickForToast(detail.findViewById(R.id.btnCollect), "操作成功");
        assertEquals("取消收藏", text(detail, R.id.btnCollect));
        assertTrue(server.store.of(server.store.collected, u).contains(1));
        // A fresh screen shows 取消收藏, so the collected state comes from the server. The second
        // click on the first screen removes position 1 again.
        assertEquals("取消收藏", text(open(1), R.id.btnCollect));
        clickForToast(detail.findViewById(R.id.btnCollect), "操作成功");
        assertEquals("收藏", text(detail, R.id.btnCollect));
        assertFalse(server.store.of(server.store.collected, u).contains(1));
    }

    @Test
    public void deliveringWithNoResumeAsksForOne() {
        loggedIn("13600000003", "secret1");
        JobDetailActivity detail = open(6);
        ShadowDialog.reset();
        clickForToast(detail.findViewById(R.id.btnDeliver), "您还没有简历，请先去创建简历");
        // The no-resume toast comes with a dialog that has no btnSure, so nothing can be
        // confirmed.
        assertEquals(null, ShadowDialog.getLatestDialog().findViewById(R.id.btnSure));
    }

    @Test
    public void deliversAPickedResumeOnce() {
        Store.User u = loggedIn("13600000002", "secret1");
        int rid = resume(u);
        JobDetailActivity detail = open(6);
        detail.findViewById(R.id.btnDeliver).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnSure) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Both the ZH and the EN resume appear as rows.
        assertEquals(2, ((ListView) dialog.findViewById(R.id.listView)).getCount());
        clickForToast(dialog.findViewById(R.id.btnSure), "您还没选定要投递的简历");
        // Opening the dialog leaves the resume list in SPHelper under RESUME_LIST_DATA, including
        // the ZH entry.
        assertTrue(SPHelper.readString(app, "RESUME_LIST_DATA").contains("\"ZH\""));

        deliver(detail, "投递成功");
        assertEquals("已投递", text(detail, R.id.btnDeliver));
        assertFalse(detail.findViewById(R.id.btnDeliver).isClickable());
        // The server logs the delivery with the user, the ZH resume id, the position id and the
        // position name.
        assertTrue(server.store.logLines.contains("投递 <- u" + u.id + "：简历 " + rid + " 投递职位 6 游戏客户端开发工程师"));
        // A reopened screen must also show the button as delivered and unclickable, so the state
        // comes from the server.
        JobDetailActivity again = open(6);
        assertEquals("已投递", text(again, R.id.btnDeliver));
        assertFalse(again.findViewById(R.id.btnDeliver).isClickable());
    }

    @Test
    public void sharesThePosition() {
        loggedIn("13600000003", "secret1");
        clickForToast(open(2).findViewById(R.id.btnShare), "分享成功");
    }

    @Test
    public void aDetailThatCannotLoadShowsTheErrorPage() {
        // With the server stopped, the detail shows tvError. The company button then starts
        // nothing, and sharing reports failure.
        server.stop();
        JobDetailActivity detail = open(1);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvError).getVisibility());
        detail.findViewById(R.id.btnGoCompanyDetail).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        clickForToast(detail.findViewById(R.id.btnShare), "分享失败");
    }

    @Test
    public void reportsThePositionWithAReason() {
        Store.User u = loggedIn("13600000004", "secret1");
        JobDetailActivity detail = open(3);
        detail.findViewById(R.id.btnJubao).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The report screen is told which endpoint to call through the API extra.
        assertEquals("report/reportPosition", intent.getStringExtra("API"));
        JubaoActivity jubao = Robolectric.buildActivity(JubaoActivity.class, intent).setup().get();
        clickForToast(jubao.findViewById(R.id.btnSubmit), "请输入举报原因");
        ((EditText) jubao.findViewById(R.id.etReason)).setText("职位信息不实");
        clickForToast(jubao.findViewById(R.id.btnSubmit), "举报成功");
        assertTrue(jubao.isFinishing());
        String kept = server.store.logLines.get(server.store.logLines.size() - 1);
        // The logged request body keeps the fields in the order uid, id, reason.
        assertEquals("举报 <- u" + u.id + "：{\"uid\":" + u.id + ",\"id\":3,\"reason\":\"职位信息不实\"}", kept);
    }

    @Test
    public void serverRefusesAnUnknownPositionAndASecondDelivery() {
        // No user is logged in for this first part. For id 999 the toast comes from the server,
        // and mainLayout stays gone, so open() returned through tvError.
        JobDetailActivity missing = open(999);
        assertEquals("职位不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, missing.findViewById(R.id.mainLayout).getVisibility());

        resume(loggedIn("13600000006", "secret1"));
        // Both screens load before either delivers, so the second still offers delivery and only
        // the server refuses it. Its button keeps the 投递简历 label.
        JobDetailActivity first = open(2);
        JobDetailActivity second = open(2);
        deliver(first, "投递成功");
        deliver(second, "您已投递过该职位");
        assertEquals("投递简历", text(second, R.id.btnDeliver));
    }
}
