/*
 * Checks the three lists of DynamicStateActivity, chosen by the INDEX extra, against data put
 * straight into the server's store. btnMore's label shows the load state: 加载中... while loading,
 * 没有更多数据了 at the end of a list, and 暂无数据 for an empty one. rowAction taps a row's btnCommand and
 * waits for the list to shrink by one. The test then checks the store, since the row can leave
 * before the server has acted.
 */
package com.renvatia.personal.company;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renvatia.personal.R;
import com.renvatia.personal.ServerTestBase;
import com.renvatia.personal.activity.job.CompanyDetailActivity;
import com.renvatia.personal.activity.job.DynamicStateActivity;
import com.renvatia.personal.activity.job.bean.CompanyBean;
import com.renvatia.personal.activity.job.bean.JobListBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The follow lists: DynamicStateActivity's INDEX 0 推荐, 1 收藏, 2 关注, each with its row action.
 */
public class DynamicStateTest extends ServerTestBase {

    private DynamicStateActivity open(int index) {
        return Robolectric.buildActivity(DynamicStateActivity.class, new Intent().putExtra("INDEX", index)).setup().get();
    }

    private static ListView list(DynamicStateActivity a) {
        return a.findViewById(R.id.listView);
    }

    private static String more(DynamicStateActivity a) {
        return ((TextView) a.findViewById(R.id.btnMore)).getText().toString();
    }

    /** Taps the action button of a row and waits for the row to leave the list. */
    private void rowAction(DynamicStateActivity a, int position, String label) {
        // The count is taken before the click, so the wait below looks for exactly one fewer row.
        // The button belongs to a row view built by getView, and its click listener still acts on
        // the list's data.
        ListView list = list(a);
        int rows = list.getAdapter().getCount();
        TextView button = list.getAdapter().getView(position, null, list).findViewById(R.id.btnCommand);
        assertEquals(label, button.getText().toString());
        button.performClick();
        waitFor(() -> list.getAdapter().getCount() == rows - 1);
    }

    @Test
    public void recommendedPositionsMatchTheResumeAndDropTheUnwanted() {
        Store.User u = loggedIn("13900000031", "secret1");
        // A resume is put into the store by hand, with an expected region of 深圳 and this user's
        // uid, so the recommendations have something to match.
        JSONObject resume = new JSONObject();
        resume.put("id", server.store.nextId());
        resume.put("uid", u.id);
        resume.put("expect", JSONObject.parseObject("{\"region_label\":\"深圳\"}"));
        server.store.resumes.add(resume);
        DynamicStateActivity a = open(0);
        waitFor(() -> "没有更多数据了".equals(more(a)));
        assertEquals(3, list(a).getAdapter().getCount());
        assertEquals("嵌入式软件工程师", ((JobListBean) list(a).getAdapter().getItem(0)).getName());

        rowAction(a, 0, "不感兴趣");
        // the row leaves before the server has the request
        waitFor(() -> server.store.of(server.store.unwanted, u).contains(14));
        // Reopening the screen shows 2 rows instead of 3 because position 14 is now in the user's
        // unwanted set.
        DynamicStateActivity again = open(0);
        waitFor(() -> "没有更多数据了".equals(more(again)));
        assertEquals(2, list(again).getAdapter().getCount());
    }

    @Test
    public void collectedPositionsAreUncollected() {
        Store.User u = loggedIn("13900000032", "secret1");
        // The store gets 4 and then 9, and the list shows 9 first.
        server.store.of(server.store.collected, u).addAll(Arrays.asList(4, 9));
        DynamicStateActivity a = open(1);
        waitFor(() -> list(a).getAdapter().getCount() == 2);
        assertEquals(9, ((JobListBean) list(a).getAdapter().getItem(0)).getId());

        rowAction(a, 0, "取消收藏");
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // Set equality ignores the set's class, so a singleton of 4 matches the store's set once 9
        // is gone.
        assertEquals(Collections.singleton(4), server.store.of(server.store.collected, u));
    }

    @Test
    public void followedCompaniesAreUnfollowedAndOpen() {
        Store.User u = loggedIn("13900000033", "secret1");
        // Companies 1 and 3 are followed, and the list starts with company 3; a click on that row
        // must open its detail with ID 3.
        server.store.of(server.store.followed, u).addAll(Arrays.asList(1, 3));
        DynamicStateActivity a = open(2);
        waitFor(() -> list(a).getAdapter().getCount() == 2);
        assertEquals("上海乐游网络科技有限公司", ((CompanyBean) list(a).getAdapter().getItem(0)).getName_full());

        list(a).performItemClick(null, 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(CompanyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("ID", 0));

        rowAction(a, 0, "取消关注");
        assertEquals(new LinkedHashSet<>(Collections.singleton(1)), server.store.of(server.store.followed, u));
    }

    @Test
    public void emptyListsEnd() {
        loggedIn("13900000034", "secret1");
        DynamicStateActivity a = open(2);
        waitFor(() -> "暂无数据".equals(more(a)));
        a.findViewById(R.id.tabShouCang).performClick();
        // Switching to the 收藏 tab puts the label back to loading before the new fetch, which ends
        // empty again.
        assertEquals("加载中...", more(a));
        waitFor(() -> "暂无数据".equals(more(a)));
    }
}
