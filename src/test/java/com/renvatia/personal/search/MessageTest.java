/*
 * Checks the main screen's message tab for a logged-in user. It covers the article list paged by
 * pull-up to its end and the detail an item opens. It also covers three received IM custom
 * messages that raise the tab badge, render as cards and open a job. messageTab() logs in, clears
 * NimUIKit's unread count, builds MainActivity into main and returns its MessageFragment. badge()
 * reads the third badge view in main's bottom bar, so messageTab() must run first.
 */
package com.renvatia.personal.search;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.renvatia.personal.R;
import com.renvatia.personal.ServerTestBase;
import com.renvatia.personal.activity.InformationDetailActivity;
import com.renvatia.personal.activity.MainActivity;
import com.renvatia.personal.activity.job.JobDetailActivity;
import com.renvatia.personal.bean.InformationBean;
import com.renvatia.personal.fragment.MessageFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message tab: the articles page by page, the unread badge, and the IM message cards (the
 * README's example).
 */
public class MessageTest extends ServerTestBase {

    private MainActivity main;

    /** MainActivity of a logged-in user with nothing unread, and its message tab. */
    private MessageFragment messageTab() {
        loggedIn("13600000061", "secret1");
        // Clearing before the activity is built means the badge starts hidden.
        NimUIKit.clearUnreadCount();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return fragment(main, MessageFragment.class);
    }

    /** The badge of the 消息 tab (the third tab's badge view). */
    private TextView badge() {
        // Badge views are collected depth first, in child order, so index 2 is the third one in
        // the bar; with fewer than three, get throws.
        java.util.List<View> found = new java.util.ArrayList<>();
        collect(main.findViewById(R.id.bottomBar), found);
        return (TextView) found.get(2);
    }

    private static void collect(View v, java.util.List<View> found) {
        // The badge id comes from the bottom navigation library's R, not the app's.
        if (v.getId() == com.ashokvarma.bottomnavigation.R.id.fixed_bottom_navigation_badge) {
            found.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), found);
        }
    }

    @Test
    public void messageTabListsTheArticlesPageByPage() {
        MessageFragment tab = messageTab();
        ListView list = tab.getView().findViewById(R.id.swipe_target);
        // Advancing the main looper 400 ms lets the tab's first load start before the wait for a
        // page of ten rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        waitFor(() -> list.getCount() == 10);
        // the newest first, in their three row kinds: three pictures, one picture with its text, text only
        assertEquals("2025届秋招时间线：这些节点不要错过", ((InformationBean) list.getAdapter().getItem(0)).getTitle());
        assertNotNull(list.getAdapter().getView(0, null, list).findViewById(R.id.img3Iv));
        View single = list.getAdapter().getView(1, null, list);
        assertEquals("简历怎么写才能通过机器筛选", text(single, R.id.tvTitle));
        assertNotNull(single.findViewById(R.id.img1Iv));
        // The one-picture row's describe text must equal the item's getHtmlstrip value.
        assertEquals(((InformationBean) list.getAdapter().getItem(1)).getHtmlstrip(), text(single, R.id.tvDescribe));
        assertNull(list.getAdapter().getView(2, null, list).findViewById(R.id.img1Iv));

        SwipeToLoadLayout swipe = tab.getView().findViewById(R.id.swipeToLoadLayout);
        // Each setLoadingMore(true) asks for the next page: the first brings the list from 10 to
        // 12 rows, and the second only toasts the end while the count stays 12.
        swipe.setLoadingMore(true);
        waitFor(() -> list.getCount() == 12);
        swipe.setLoadingMore(true);
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, list.getCount());

        // The last row, index 11, opens the detail with its id as the int extra ID and the bean
        // itself as the serializable extra JAVA_BEAN.
        list.performItemClick(null, 11, 11);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(((InformationBean) list.getAdapter().getItem(11)).getId(), open.getIntExtra("ID", 0));
        assertEquals("跨专业求职：怎样说明你的转行理由", ((InformationBean) open.getSerializableExtra("JAVA_BEAN")).getTitle());
    }

    /** The README's example: the IM hands over three received custom messages. */
    @Test
    public void receivedImCardsAreDrawnCountedAndOpenTheirJob() {
        messageTab();
        // Nothing is unread yet, so the badge is gone.
        assertEquals(View.GONE, badge().getVisibility());

        // The type field picks the card: 1 is a position card from name, city, salary and company,
        // 2 an expired-position notice, 3 interview details.
        IMMessage position = NimUIKit.receiveCustomMessage("{\"type\":1,\"data\":{\"name\":\"Java开发工程师\",\"city\":\"北京\","
                + "\"salary\":\"1万-2万\",\"com_name\":\"北京云启科技有限公司\",\"com_logo\":\"\",\"pid\":1}}");
        IMMessage offline = NimUIKit.receiveCustomMessage("{\"type\":2,\"data\":{\"pos_name\":\"产品经理\",\"id\":3}}");
        IMMessage interview = NimUIKit.receiveCustomMessage("{\"type\":3,\"data\":{\"time\":\"1月6日 14:00\",\"position\":\"Java开发工程师\","
                + "\"resume\":\"我的简历\",\"hint\":\"请带上身份证\",\"position_id\":1}}");
        // Three received messages give the badge text 3 with a space on each side.
        assertEquals(" 3 ", badge().getText().toString());
        assertEquals(View.VISIBLE, badge().getVisibility());

        View card = NimUIKit.bindMessageView(main, position);
        // The four position fields are concatenated so one comparison checks them all.
        assertEquals("Java开发工程师北京1万-2万北京云启科技有限公司", text(card, R.id.tvPositionTitle) + text(card, R.id.tvPositionLocation)
                + text(card, R.id.tvPositionSalary) + text(card, R.id.tvPositionCompany));
        // The offline card builds its title from pos_name inside fixed text.
        assertEquals("贵公司发布的职位:产品经理 已经过期，自动下线", text(NimUIKit.bindMessageView(main, offline), R.id.tvTitle));
        View tips = NimUIKit.bindMessageView(main, interview);
        assertEquals("1月6日 14:00|Java开发工程师|我的简历|请带上身份证", text(tips, R.id.tvTitle) + "|" + text(tips, R.id.tvJobName)
                + "|" + text(tips, R.id.tvJobseekr) + "|" + text(tips, R.id.tvDescribe));

        // Tapping the position card opens the job detail with the message's pid, 1, as the ID
        // extra.
        card.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(JobDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("ID", 0));

        // After the unread count is cleared and a second of looper time passes, the badge hides
        // again.
        NimUIKit.clearUnreadCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, badge().getVisibility());
    }
}
