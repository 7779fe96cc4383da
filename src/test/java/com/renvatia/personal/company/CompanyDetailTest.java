/*
 * Checks CompanyDetailActivity against the test server's company 2. It checks the fields and the
 * three lists it fills, that a position row opens JobDetailActivity with that position's ID, and
 * that the follow button flips both its icon and the store's followed set. Screens are opened
 * through shown(), which waits until mainLayout becomes visible, the point at which the detail has
 * loaded.
 */
package com.renvatia.personal.company;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.renvatia.personal.R;
import com.renvatia.personal.ServerTestBase;
import com.renvatia.personal.activity.job.CompanyDetailActivity;
import com.renvatia.personal.activity.job.JobDetailActivity;
import com.renvatia.personal.activity.job.bean.CompanyBean;
import com.renvatia.personal.activity.job.bean.JobListBean;
import com.renvatia.personal.activity.job.bean.SchoolBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The company detail: the company with its positions, dynamics and schools, follow and unfollow.
 */
public class CompanyDetailTest extends ServerTestBase {

    /**
     * The company is chosen by the int extra ID; this helper does not wait for loading.
     */
    private CompanyDetailActivity open(int cid) {
        Intent intent = new Intent().putExtra("ID", cid);
        return Robolectric.buildActivity(CompanyDetailActivity.class, intent).setup().get();
    }

    private CompanyDetailActivity shown(int cid) {
        CompanyDetailActivity a = open(cid);
        waitFor(() -> a.findViewById(R.id.mainLayout).getVisibility() == View.VISIBLE);
        return a;
    }

    /**
     * The drawable's source resource id tells no_follow from follow, so the icon state can be
     * compared without pixels.
     */
    private static int followIcon(CompanyDetailActivity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.btnFollow)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void detailShowsTheCompanyItsListsAndKeepsTheFollow() {
        Store.User u = loggedIn("13900000021", "secret1");
        CompanyDetailActivity a = shown(2);
        assertEquals("北京华信证券股份有限公司", text(a, R.id.tvCompanyName));
        assertEquals("华信证券", text(a, R.id.tvCompanyShortName));
        assertEquals("证券  |  500人以上  |  国有企业", text(a, R.id.tvCompanyDeman));
        assertEquals("公司地址：北京市西城区金融大街9号", text(a, R.id.tvCompanyLocation));
        assertTrue(text(a, R.id.tvDescribe).startsWith("综合类证券公司"));
        ListView jobs = a.findViewById(R.id.listJob);
        assertEquals(3, jobs.getAdapter().getCount());
        assertEquals("行业研究员", ((JobListBean) jobs.getAdapter().getItem(0)).getName());
        assertEquals("华信证券研究所招聘行业研究员",
                ((CompanyBean) ((ListView) a.findViewById(R.id.listDynamic)).getAdapter().getItem(0)).getName_full());
        GridView schools = a.findViewById(R.id.gridSchool);
        assertEquals(3, schools.getAdapter().getCount());
        assertEquals("清华大学", ((SchoolBean) schools.getAdapter().getItem(1)).getName());

        // Clicking row 1 must open JobDetailActivity with ID 5, the id of the second position in
        // the list.
        jobs.performItemClick(null, 1, 1);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(JobDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5, detail.getIntExtra("ID", 0));

        assertEquals(R.mipmap.no_follow, followIcon(a));
        clickForToast(a, R.id.btnFollow, "操作成功");
        assertEquals(R.mipmap.follow, followIcon(a));
        assertTrue(server.store.of(server.store.followed, u).contains(2));
        // A fresh screen must show the follow icon from the server's state, not from the first
        // screen. Unfollowing there removes company 2 from the store again.
        CompanyDetailActivity again = shown(2);
        assertEquals(R.mipmap.follow, followIcon(again));
        clickForToast(again, R.id.btnFollow, "操作成功");
        assertEquals(R.mipmap.no_follow, followIcon(again));
        assertFalse(server.store.of(server.store.followed, u).contains(2));
    }
}
