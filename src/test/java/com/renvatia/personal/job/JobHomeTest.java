/*
 * Exercises the job tab of MainActivity against the server kept by ServerTestBase: paging of
 * positions and companies, the job-type popup filter, the header counters, and collecting or
 * following from list rows. Each test logs a user in, seeds server.store where it needs to, then
 * builds the tab through jobTab, which returns only once the first page of positions has rows. The
 * field home is set by jobTab, or directly in the reload test, and is read by jobs, names and
 * pickType, so those helpers only work after it is set. Refusals are put in place with server.on
 * to show the tab stays usable when a path fails.
 */
package com.renvatia.personal.job;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.renvatia.personal.R;
import com.renvatia.personal.ServerTestBase;
import com.renvatia.personal.activity.MainActivity;
import com.renvatia.personal.activity.job.bean.CompanyBean;
import com.renvatia.personal.activity.job.bean.JobListBean;
import com.renvatia.personal.fragment.JobHomeFragment;
import com.renvatia.personal.utils.SPHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.Refusal;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The job home: positions and companies of the city three a page, the job-type filter, the header
 * counts, and collecting or following from a row.
 */
public class JobHomeTest extends ServerTestBase {

    /**
     * Null until jobTab or the reload test sets it; jobs(), names() and pickType() dereference it.
     */
    private JobHomeFragment home;

    /** The job tab of a new MainActivity, once its first page of positions has come. */
    private JobHomeFragment jobTab() {
        // setup() runs the activity through create, start and resume, so the tab's first requests
        // are already under way when the fragment is taken.
        home = fragment(Robolectric.buildActivity(MainActivity.class).setup().get(), JobHomeFragment.class);
        // The first page counts as arrived once the list has any row; the header counts may still
        // be pending, hence the settle after it.
        waitFor(() -> jobs().getCount() > 0);
        settle();
        return home;
    }

    private ListView jobs() {
        return (ListView) home.getView().findViewById(R.id.listJob);
    }

    /**
     * Joins each row's name with a trailing ';', so three rows give "a;b;c;" and an empty list
     * gives "".
     */
    private String names() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < jobs().getCount(); i++) {
            s.append(((JobListBean) jobs().getAdapter().getItem(i)).getName()).append(';');
        }
        return s.toString();
    }

    /** Picks the row of that title in the job-type popup. */
    private void pickType(int row) {
        // The click must come first: getLatestPopupWindow returns the most recently shown popup,
        // which is only this one once the button has opened it.
        home.getView().findViewById(R.id.btnJobType).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.listView);
        // A fresh row view from the adapter is passed, with both position and id set to the row
        // index.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void listsPositionsOfTheCityByTypeWithTheCounts() {
        Store.User u = loggedIn("13700000001", "secret1");
        JSONObject expect = new JSONObject();
        // Seeds a resume of u with an expectation, plus one collected id (4) and one followed id
        // (1); those two entries give the 收藏(1) and 关注(1) checked below.
        expect.put("region_label", "深圳,杭州");
        JSONObject resume = new JSONObject();
        resume.put("id", server.store.nextId());
        resume.put("uid", u.id);
        resume.put("expect", expect);
        server.store.resumes.add(resume);
        server.store.of(server.store.collected, u).add(4);
        server.store.of(server.store.followed, u).add(1);

        jobTab();
        // 北京, no type chosen ("null"): six positions of every type, the newest first
        assertEquals("Java开发工程师;Android开发实习生;产品经理;", names());
        // The three header labels are concatenated so one assertion checks them all; 推荐(6) matches
        // the six positions the two pages hold.
        assertEquals("推荐(6)收藏(1)关注(1)", text(home, R.id.tvTuiJian) + text(home, R.id.tvShouCang) + text(home, R.id.tvGuanZhu));
        home.getView().findViewById(R.id.btnMoreJob).performClick();
        // Page two appends three rows, so 3 + 3 = 6.
        waitFor(() -> jobs().getCount() == 6);
        // Index 3 is the first row of page two; the seeded collected id makes it show as a
        // favourite.
        assertTrue(((JobListBean) jobs().getAdapter().getItem(3)).isIs_favor());
        assertEquals("行业研究员", ((JobListBean) jobs().getAdapter().getItem(3)).getName());
        // the third page is empty: the server's end
        clickForToast(home.getView().findViewById(R.id.btnMoreJob), "没有更多数据了");
        // The empty page appends nothing, so the count stays at six.
        assertEquals(6, jobs().getCount());

        // Row 2 of the type popup sets the button label and stores the index under ZHIYE_INDEX as
        // the string "2".
        pickType(2);
        assertEquals("实习", text(home, R.id.btnJobType));
        assertEquals("2", SPHelper.readString(app, "ZHIYE_INDEX"));
        // The filtered result replaces the list rather than appending, leaving two names.
        waitFor(() -> "Android开发实习生;投行部实习生;".equals(names()));
        // a short page: the list's own end
        clickForToast(home.getView().findViewById(R.id.btnMoreJob), "没有更多数据了");
        // Row 0 brings back a full first page of three.
        pickType(0);
        waitFor(() -> jobs().getCount() == 3);

        ListView companies = (ListView) home.getView().findViewById(R.id.listCompany);
        // Companies load into their own list; with two rows, asking for more gives the same end
        // toast as the positions.
        waitFor(() -> companies.getCount() == 2);
        assertEquals("北京", ((CompanyBean) companies.getAdapter().getItem(1)).getCity_label());
        clickForToast(home.getView().findViewById(R.id.btnMoreCompany), "没有更多数据了");
    }

    @Test
    public void collectsAPositionAndFollowsACompanyFromTheirRows() {
        Store.User u = loggedIn("13700000002", "secret1");
        jobTab();
        ListView companies = (ListView) home.getView().findViewById(R.id.listCompany);
        // Waits for the companies and for a settled 收藏(0), so the counts below are compared
        // against a known zero.
        waitFor(() -> companies.getCount() > 0 && text(home, R.id.tvShouCang).equals("收藏(0)"));

        // getView builds a new row view for position 1; its favorTouch toggles the collect state
        // of that row's position.
        clickForToast(jobs().getAdapter().getView(1, null, jobs()).findViewById(R.id.favorTouch), "操作成功");
        assertEquals("收藏(1)", text(home, R.id.tvShouCang));
        assertTrue(server.store.of(server.store.collected, u).contains(((JobListBean) jobs().getAdapter().getItem(1)).getId()));
        // A new row view is built after the toggle, so its image reflects the bean's updated
        // state; getCreatedFromResId checks it is R.mipmap.collect.
        View row = jobs().getAdapter().getView(1, null, jobs());
        assertEquals(R.mipmap.collect, shadowOf(((android.widget.ImageView) row.findViewById(R.id.imgCollect)).getDrawable()).getCreatedFromResId());
        // The same touch again uncollects: the counter drops back to 0 and the user's set in the
        // store is emptied.
        clickForToast(row.findViewById(R.id.favorTouch), "操作成功");
        assertEquals("收藏(0)", text(home, R.id.tvShouCang));
        assertTrue(server.store.of(server.store.collected, u).isEmpty());

        // Following works the same way from company row 0, raising 关注 to 1 and adding that
        // company's id to the followed set.
        clickForToast(companies.getAdapter().getView(0, null, companies).findViewById(R.id.followTouch), "操作成功");
        assertEquals("关注(1)", text(home, R.id.tvGuanZhu));
        assertTrue(server.store.of(server.store.followed, u).contains(((CompanyBean) companies.getAdapter().getItem(0)).getId()));
    }

    @Test
    public void refusedCountsAndPagesLeaveTheTabUsable() {
        loggedIn("13700000003", "secret1");
        // Every center/getInfo call is refused, so the header counts never load.
        server.on("center/getInfo", req -> {
            throw new Refusal("服务器繁忙");
        });
        jobTab();
        // Collecting still answers 操作成功, yet the counter stays at 收藏(0) because the count request
        // is refused.
        clickForToast(jobs().getAdapter().getView(0, null, jobs()).findViewById(R.id.favorTouch), "操作成功");
        assertEquals("收藏(0)", text(home, R.id.tvShouCang));

        server.on("position/indexShow", req -> {
            throw new Refusal("服务器繁忙");
        });
        // With position/indexShow refused, the more button must end up clickable again with its
        // original label, not stuck in a loading state.
        home.getView().findViewById(R.id.btnMoreJob).performClick();
        answered();
        assertTrue(home.getView().findViewById(R.id.btnMoreJob).isClickable());
        assertEquals("点击查看更多", text(home, R.id.btnMoreJob));
    }

    @Test
    public void aReloadWhileAPageIsOnItsWayStartsAgainAtTheFirstPage() {
        loggedIn("13700000004", "secret1");
        // The controller is kept so the activity can be paused and resumed mid-request.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        home = fragment(main.get(), JobHomeFragment.class);
        waitFor(() -> jobs().getCount() > 0);
        settle();
        // Page two is requested, then pause/resume reloads the tab before that page is answered;
        // the list must hold only the first page's three names.
        home.getView().findViewById(R.id.btnMoreJob).performClick();
        main.pause().resume();
        answered();
        assertEquals("Java开发工程师;Android开发实习生;产品经理;", names());
    }

    @Test
    public void collectingNeedsAValidLogin() {
        // An expired token is saved and initRetrofit is called after it, so the setting is in
        // place before the tab is built.
        SPHelper.saveString(app, "TOKEN", "expired");
        app.initRetrofit();
        jobTab();
        // Collecting is refused with 请先登录, and neither the row's favourite flag nor the counter
        // changes.
        clickForToast(jobs().getAdapter().getView(0, null, jobs()).findViewById(R.id.favorTouch), "请先登录");
        assertFalse(((JobListBean) jobs().getAdapter().getItem(0)).isIs_favor());
        assertEquals("收藏(0)", text(home, R.id.tvShouCang));
    }
}
