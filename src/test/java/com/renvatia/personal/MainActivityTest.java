/*
 * Robolectric tests of the launcher's start paths against the test server ServerTestBase starts
 * for each test. They cover no token, a saved token, and a relaunch with saved IM credentials.
 * Answers arrive asynchronously, so each check first runs the main looper through waitFor or
 * answered.
 */
package com.renvatia.personal;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.netease.nim.uikit.api.NimUIKit;
import com.renvatia.personal.activity.MainActivity;
import com.renvatia.personal.activity.account.LoginActivity;
import com.renvatia.personal.bean.FilterConditionBean;
import com.renvatia.personal.utils.SPHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: MainActivity is the launcher. */
public class MainActivityTest extends ServerTestBase {

    @Test
    public void withoutTokenGoesToLoginAndSetsNothingUp() {
        // Sets the seed's app version_code to 2 before start; the asserts below show no dialog is
        // raised on this path.
        server.store.seed.getJSONObject("app").put("version_code", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Waits until HttpUtil holds no call in flight, so the dialog and storage checks see every
        // answer that was going to arrive.
        answered();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("", SPHelper.readString(app, "EDUCATION_DATA"));
    }

    @Test
    public void withTokenSavesTheConfigListsAndShowsFourTabsOnTheJobTab() {
        loggedIn("13800000002", "secret2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(main.isFinishing());
        ViewPager pager = main.findViewById(R.id.mainViewPager);
        BottomNavigationBar bar = main.findViewById(R.id.bottomBar);
        assertEquals(4, pager.getAdapter().getCount());
        // The pager opens on index 1 with the bar on the same tab, and moving the pager to 3 moves
        // the bar's selection with it.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, bar.getCurrentSelectedPosition());
        pager.setCurrentItem(3);
        assertEquals(3, bar.getCurrentSelectedPosition());

        // The four lists arrive asynchronously, so the main looper runs until each key is
        // non-empty.
        waitFor(() -> !SPHelper.readString(app, "CONFIG_DATA_ZHUANGYE_ENGLISH").isEmpty()
                && !SPHelper.readString(app, "SEARCH_POSITION_TYPE").isEmpty()
                && !SPHelper.readString(app, "CONFIG_DATA_AREA").isEmpty()
                && !SPHelper.readString(app, "EDUCATION_DATA").isEmpty());
        JSONObject seed = server.store.seed;
        List<FilterConditionBean> education = JSON.parseArray(SPHelper.readString(app, "EDUCATION_DATA"), FilterConditionBean.class);
        assertEquals(seed.getJSONObject("conf").getJSONArray("education").getJSONObject(0).getString("title"), education.get(0).getTitle());
        assertEquals(seed.getJSONObject("industry").getJSONArray("EN").toJSONString(), SPHelper.readString(app, "CONFIG_DATA_HANGYE_ENGLISH"));
        // Index 2 requires the seeded region list to hold at least three entries; only the child
        // count is compared.
        assertEquals(seed.getJSONArray("region").getJSONObject(2).getJSONArray("children").size(),
                JSON.parseArray(SPHelper.readString(app, "CONFIG_DATA_AREA"), FilterConditionBean.class).get(2).getChildren().size());
        assertEquals(32, SPHelper.readString(app, "CONFIG_DATA_VERSION").length());
    }

    @Test
    public void openedAgainLogsTheImInWithTheSavedAccount() {
        loggedIn("13800000003", "secret3");
        SPHelper.saveString(app, "IM_USER", "im_13800000003");
        SPHelper.saveString(app, "IM_TOKEN", "im-token-3");
        // Calls onCreate again so the application reads IM_USER and IM_TOKEN as on a fresh launch;
        // the test passes once NimUIKit reports that account.
        app.onCreate();
        waitFor(() -> "im_13800000003".equals(NimUIKit.getAccount()));
    }
}
