/*
 * Checks the article tab of the search results screen. It covers the first word's matching titles,
 * a new search started from that tab, the article detail a row opens, and a word with no match.
 * titles() joins the adapter's items as title; strings, so one comparison checks a whole list in
 * order. later() advances the main looper before each wait.
 */
package com.renvatia.personal.search;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvatia.personal.R;
import com.renvatia.personal.ServerTestBase;
import com.renvatia.personal.activity.InformationDetailActivity;
import com.renvatia.personal.activity.search.SearchResultActivity;
import com.renvatia.personal.activity.search.fragment.InformationFragment;
import com.renvatia.personal.bean.InformationBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The article tab of a search and the article detail.
 */
public class InformationTest extends ServerTestBase {

    private static String titles(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            s.append(((InformationBean) list.getAdapter().getItem(i)).getTitle()).append(';');
        }
        return s.toString();
    }

    private void later() {
        // Advancing the main looper by 400 ms runs work posted on it with a delay of up to that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void articleTabListsTheTitlesWithTheWordAndOpensTheDetail() throws Exception {
        SearchResultActivity r = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("KEY_WORD", "面试")).setup().get();
        ListView list = fragment(r, InformationFragment.class).getView().findViewById(R.id.swipe_target);
        later();
        // Exactly the three titles holding the first word, in this order.
        waitFor(() -> titles(list).equals("面试结束时，问面试官这三个问题;Java开发岗位面试常见问题整理;如何在面试中讲好项目经历;"));

        // a new search on the article tab
        ((ViewPager) r.findViewById(R.id.viewPager)).setCurrentItem(2);
        ((EditText) r.findViewById(R.id.etSearch)).setText("指南");
        // The viewPager is put on its third page first, so the search is started from the article
        // tab.
        r.findViewById(R.id.btnSearch).performClick();
        later();
        waitFor(() -> titles(list).equals("一线城市应届生租房指南;"));
        // The first row uses the layout with img3Iv, the three-picture kind.
        assertNotNull(list.getAdapter().getView(0, null, list).findViewById(R.id.img3Iv));

        list.performItemClick(null, 0, 0);
        // The tap records the started intent, and the detail screen is built from it so it gets
        // the row's extras.
        Intent open = shadowOf(r).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), open.getComponent().getClassName());
        InformationDetailActivity detail = Robolectric.buildActivity(InformationDetailActivity.class, open).setup().get();
        assertEquals("一线城市应届生租房指南", text(detail, R.id.tvArticleTitle));
        // published 30 hours before the newest article, which the server dates to its start
        assertEquals("昨天", text(detail, R.id.tvTime));
        assertEquals("通勤时间、合租还是整租、押金和合同里要看清的条款。", text(detail, R.id.tvContent));
        // The detail shows three pictures in a visible layoutImgs.
        assertEquals(3, ((LinearLayout) detail.findViewById(R.id.layoutImgs)).getChildCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutImgs).getVisibility());

        // a word with no article: the toast, and the earlier word's rows are gone
        ((EditText) r.findViewById(R.id.etSearch)).setText("没有这个词");
        // Resetting first keeps an older toast from meeting the wait below.
        ShadowToast.reset();
        r.findViewById(R.id.btnSearch).performClick();
        later();
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        // After a search with no match the list is empty, not left showing the earlier results.
        assertEquals(0, list.getCount());
    }
}
