/*
 * Checks search from the search screen into the results screen, whose position and company tabs
 * each search the word given in KEY_WORD. The helpers open results, read a tab's list, name its
 * rows, advance the main looper before waiting, and tap rows or tags in the latest popup.
 * searched() returns once both tabs show their expected first-page counts. Hot words and history
 * are read back from SPHelper keys. The filter tests first let MainActivity store, after a login,
 * the config lists the popups read.
 */
package com.renvatia.personal.search;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.renvatia.personal.R;
import com.renvatia.personal.ServerTestBase;
import com.renvatia.personal.activity.MainActivity;
import com.renvatia.personal.activity.job.JobDetailActivity;
import com.renvatia.personal.activity.job.bean.CompanyBean;
import com.renvatia.personal.activity.job.bean.JobListBean;
import com.renvatia.personal.activity.search.SearchActivity;
import com.renvatia.personal.activity.search.SearchResultActivity;
import com.renvatia.personal.activity.search.fragment.CompanyFragment;
import com.renvatia.personal.activity.search.fragment.JobFragment;
import com.renvatia.personal.utils.SPHelper;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Searching: hot words and history, the position results with their four filter popups, the company
 * results, the empty word and the end of the pages.
 */
public class SearchTest extends ServerTestBase {

    private SearchResultActivity results(String word) {
        Intent intent = new Intent().putExtra("KEY_WORD", word);
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    private static ListView list(Fragment f) {
        // Both tabs' fragments hold their list under the id swipe_target.
        return (ListView) f.getView().findViewById(R.id.swipe_target);
    }

    /** The names of the rows (positions or companies). */
    private static String names(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // A row that is not a JobListBean is cast to CompanyBean, so only these two row types
            // can be named.
            s.append(row instanceof JobListBean ? ((JobListBean) row).getName() : ((CompanyBean) row).getName_full()).append(';');
        }
        return s.toString();
    }

    /** Lets the fragments' delayed refresh start, then waits for the condition. */
    private void later(java.util.function.BooleanSupplier condition) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        waitFor(condition);
    }

    /** The content of the popup the last tap opened. */
    private View popup() {
        // popup() reads the popup window most recently shown in the app, so it must be called
        // after the tap that opens it.
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    private void pick(View popup, int listId, int position) {
        ((ListView) popup.findViewById(listId)).performItemClick(null, position, position);
    }

    private void tag(View popup, int tagsId, int position) {
        ((TagFlowLayout) popup.findViewById(tagsId)).getChildAt(position).performClick();
    }

    /** Opens the results of the word and waits for both tabs' first pages. */
    private SearchResultActivity searched(String word, int positions, int companies) {
        SearchResultActivity r = results(word);
        // The condition reads both lists' counts, so it holds only when the position tab shows
        // positions rows and the company tab companies rows.
        later(() -> list(fragment(r, JobFragment.class)).getCount() == positions && list(fragment(r, CompanyFragment.class)).getCount() == companies);
        return r;
    }

    @Test
    public void searchScreenShowsHotWordsAndHistoryAndOpensResults() {
        // each search counts its word on the server, once by the position tab and once by the company tab
        searched("深圳", 3, 1);
        List<String> old = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            old.add("旧词" + i);
        }
        // Saving twenty words replaces the history the first search wrote, so 深圳 is no longer in
        // it.
        SPHelper.saveString(app, "HISTORY_SEARCH_TAG", JSON.toJSONString(old));
        searched("保险", 3, 1);
        // The new word goes first and the list stays at 20 entries: 1 new plus 20 old is cut back
        // to 20, so one old word is dropped.
        assertTrue(SPHelper.readString(app, "HISTORY_SEARCH_TAG").startsWith("[\"保险\",\"旧词0\","));
        assertEquals(20, JSON.parseArray(SPHelper.readString(app, "HISTORY_SEARCH_TAG")).size());

        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // the seed's Java 5, 实习 4, 产品经理 3, 游戏 2, 保险 1, then 保险 and 深圳 counted twice each
        waitFor(() -> SPHelper.readString(app, "HOT_SEARCH_TAG").equals("[\"Java\",\"实习\",\"产品经理\",\"保险\",\"游戏\",\"深圳\"]"));
        TagFlowLayout hot = a.findViewById(R.id.tagsHot);
        waitFor(() -> hot.getChildCount() == 6);
        // With that order, the hot tag at index 3 is 保险, and tapping it starts a search for it.
        hot.getChildAt(3).performClick();
        assertEquals("保险", shadowOf(a).getNextStartedActivity().getStringExtra("KEY_WORD"));

        TagFlowLayout history = a.findViewById(R.id.tagsHistory);
        assertEquals("保险", text(history.getChildAt(0), R.id.tvText));
        // Deleting the first history tag moves 旧词0 to the front and leaves 19 stored words.
        history.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        assertEquals("旧词0", text(history.getChildAt(0), R.id.tvText));
        assertEquals(19, JSON.parseArray(SPHelper.readString(app, "HISTORY_SEARCH_TAG")).size());
        // Tapping a history tag starts a search for its word.
        history.getChildAt(0).performClick();
        assertEquals("旧词0", shadowOf(a).getNextStartedActivity().getStringExtra("KEY_WORD"));

        ((EditText) a.findViewById(R.id.etSearch)).setText("Java");
        // The typed word is passed to the results screen as KEY_WORD.
        a.findViewById(R.id.btnSearch).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Java", open.getStringExtra("KEY_WORD"));
    }

    @Test
    public void anEmptyWordIsRefusedOnBothScreens() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // With nothing typed, the search button only toasts and no activity is started.
        a.findViewById(R.id.btnSearch).performClick();
        assertEquals("请输入搜索词", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        SearchResultActivity r = searched("保险", 3, 1);
        ListView jobs = list(fragment(r, JobFragment.class));
        ((EditText) r.findViewById(R.id.etSearch)).setText("  ");
        // A word of spaces is refused like an empty one.
        r.findViewById(R.id.btnSearch).performClick();
        assertEquals("请输入搜索词", ShadowToast.getTextOfLatestToast());
        // After looper time and answered(), the job list still holds 3 rows and the history only
        // the earlier word, so the refused word started no search and was not saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        answered();
        assertEquals(3, jobs.getCount());
        assertEquals("[\"保险\"]", SPHelper.readString(app, "HISTORY_SEARCH_TAG"));
    }

    @Test
    public void positionResultsPageToTheEndAndNarrowByIndustryAreaAndSalary() {
        // the config lists the popups read, as MainActivity saves them after a login
        loggedIn("13500000001", "secret1");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The waits cover the industry, area and salary lists that the three popups read.
        waitFor(() -> !SPHelper.readString(app, "CONFIG_DATA_HANGYE").isEmpty() && !SPHelper.readString(app, "CONFIG_DATA_AREA").isEmpty()
                && !SPHelper.readString(app, "SALARY_DATA").isEmpty());

        SearchResultActivity r = results("有限公司");
        JobFragment f = fragment(r, JobFragment.class);
        ListView jobs = list(f);
        SwipeToLoadLayout swipe = f.getView().findViewById(R.id.swipeToLoadLayout);
        // Pages come 10 rows at a time: 10, then 20, then the last row for 21.
        later(() -> jobs.getCount() == 10);
        swipe.setLoadingMore(true);
        waitFor(() -> jobs.getCount() == 20);
        swipe.setLoadingMore(true);
        waitFor(() -> jobs.getCount() == 21);
        // the company tab may toast the same words: wait for this load to have come back
        ShadowToast.reset();
        swipe.setLoadingMore(true);
        answered();
        // The fourth pull finds no further page: the end toast shows and the list stays at 21.
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(21, jobs.getCount());

        // industries 软件, 游戏, 电子商务; a fourth is refused
        f.getView().findViewById(R.id.btnHy).performClick();
        View hy = popup();
        // Three second-level picks under the first group reach the limit, shown as 3/3.
        pick(hy, R.id.listOne, 0);
        pick(hy, R.id.listTwo, 0);
        pick(hy, R.id.listTwo, 2);
        pick(hy, R.id.listTwo, 1);
        assertEquals("3/3", text(hy, R.id.tvAlreadeyCheck));
        // A fourth pick, in the second group, is refused with the limit toast.
        pick(hy, R.id.listOne, 1);
        pick(hy, R.id.listTwo, 1);
        assertEquals("最多可以选择3个", ShadowToast.getTextOfLatestToast());
        hy.findViewById(R.id.btnSubmit).performClick();
        // With several industries the button reads 多个行业, and the narrowed search returns 9
        // positions.
        assertEquals("多个行业", text(f, R.id.btnHy));
        later(() -> jobs.getCount() == 9);

        // 广东 / 广州
        f.getView().findViewById(R.id.btnArea).performClick();
        // Each popup() call reads the popup again; a second-level area pick applies without any
        // submit tap.
        pick(popup(), R.id.listOne, 2);
        pick(popup(), R.id.listTwo, 0);
        later(() -> names(jobs).equals("电商运营专员;跨境客服实习生;Java开发工程师;"));

        // 1万-2万
        f.getView().findViewById(R.id.btnSalary).performClick();
        // Index 3 of the salary list is 1万-2万, which the button then shows; it also applies
        // without a submit.
        pick(popup(), R.id.listFilter, 3);
        assertEquals("1万-2万", text(f, R.id.btnSalary));
        later(() -> names(jobs).equals("Java开发工程师;"));
        jobs.performItemClick(null, 0, 0);
        Intent detail = shadowOf(r).getNextStartedActivity();
        assertEquals(JobDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The single remaining position opens its detail with ID 11.
        assertEquals(11, detail.getIntExtra("ID", 0));
    }

    @Test
    public void otherFiltersSendTheTagsShown() {
        loggedIn("13500000002", "secret1");
        Robolectric.buildActivity(MainActivity.class).setup();
        // These waits cover the publish-time and education lists that the other-filter popup
        // shows.
        waitFor(() -> !SPHelper.readString(app, "SEARCH_POS_TIME").isEmpty() && !SPHelper.readString(app, "SEARCHEDUCATION_DATA").isEmpty());
        SearchResultActivity r = results("有限公司");
        JobFragment f = fragment(r, JobFragment.class);
        ListView jobs = list(f);
        later(() -> jobs.getCount() == 10);

        // 全职, then 合作 in the same group: only 合作 is kept and sent
        f.getView().findViewById(R.id.btnOther).performClick();
        // Later steps tap tags on this same view after reopening the popup, so they rely on the
        // fragment showing it again.
        View other = popup();
        tag(other, R.id.tagsJobTypes, 1);
        tag(other, R.id.tagsJobTypes, 3);
        other.findViewById(R.id.btnSubmit).performClick();
        later(() -> names(jobs).equals("游戏美术设计;芯片方案合作顾问;保险代理合作伙伴;量化研究合作顾问;"));

        // 一周内 against each position's publish time
        f.getView().findViewById(R.id.btnOther).performClick();
        // Index 3 of the publish-time tags is 一周内, applied together with the kept job type.
        tag(other, R.id.tagsPublishTime, 3);
        other.findViewById(R.id.btnSubmit).performClick();
        later(() -> names(jobs).equals("游戏美术设计;"));

        // 一周内 off again, 硕士 (the search list's own index, not the resume list's)
        f.getView().findViewById(R.id.btnOther).performClick();
        // Tapping the same tag again turns it off before the education tag at index 3 is picked.
        tag(other, R.id.tagsPublishTime, 3);
        tag(other, R.id.tagsXueli, 3);
        other.findViewById(R.id.btnSubmit).performClick();
        later(() -> names(jobs).equals("芯片方案合作顾问;"));

        // 清空: every filter off
        f.getView().findViewById(R.id.btnOther).performClick();
        // Clearing and submitting brings back the unfiltered first page of 10.
        other.findViewById(R.id.btnClear).performClick();
        other.findViewById(R.id.btnSubmit).performClick();
        later(() -> jobs.getCount() == 10);
    }

    @Test
    public void companyResultsMatchTheNameAndSearchAgainOnTheirTab() {
        // positions of those companies too
        SearchResultActivity r = searched("科技", 7, 3);
        // Company rows are named by their full names, in this order.
        ListView companies = list(fragment(r, CompanyFragment.class));
        assertEquals("北京云启科技有限公司;上海乐游网络科技有限公司;上海明德教育科技有限公司;", names(companies));

        android.support.v4.view.ViewPager pager = r.findViewById(R.id.viewPager);
        // Page 1 is the company tab, so the next search runs there.
        pager.setCurrentItem(1);
        ((EditText) r.findViewById(R.id.etSearch)).setText("安信");
        r.findViewById(R.id.btnSearch).performClick();
        later(() -> names(companies).equals("杭州安信保险经纪有限公司;"));
        // The new word is saved in front of 科技.
        assertEquals("[\"安信\",\"科技\"]", SPHelper.readString(app, "HISTORY_SEARCH_TAG"));
        // only the tab shown searched again
        answered();
        // The position tab still holds its 7 rows from 科技.
        assertEquals(7, list(fragment(r, JobFragment.class)).getCount());
        ((EditText) r.findViewById(R.id.etSearch)).setText("没有这家");
        r.findViewById(R.id.btnSearch).performClick();
        // A word matching no company empties the company list.
        later(() -> companies.getCount() == 0);
    }
}
