/*
 * Checks that a resume on the test server with every section filled opens from the resume list and
 * shows each section's text. It checks this in Chinese and again after the row's English button,
 * for a full-time and an internship resume. SECTIONS is merged into both versions of the full-time
 * resume before the list screen loads. open() taps a row, builds the resume screen from the
 * started intent and waits for its cached load. assertShows then flattens every visible text of
 * that screen and looks for each expected one.
 */
package com.renvatia.personal.resume;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renvatia.personal.R;
import com.renvatia.personal.ServerTestBase;
import com.renvatia.personal.activity.resume.FullTimeResumeActivity;
import com.renvatia.personal.activity.resume.InternshipResumeActivity;
import com.renvatia.personal.activity.resume.ResumeActivity;
import com.renvatia.personal.utils.SPHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.Calendar;

import static com.renvatia.personal.resume.ResumeListTest.create;
import static com.renvatia.personal.resume.ResumeListTest.row;
import static com.renvatia.personal.resume.ResumeListTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Viewing a resume in Chinese and in English, every section.
 */
public class ResumeViewTest extends ServerTestBase {

    /** One entry of every list section and the hobby and self-evaluation, as the editors keep them. */
    private static final String SECTIONS = "{"
            + "'experience':[{'id':1,'name':'字节跳动','city':2,'city_label':'北京','sdate':'2018-01','edate':'2020-01','duty':'后端开发',"
            + "'duty_level':'高级','industry':'1,101','industry_label':'软件','salary':'20','reporto':'CTO','reporto_num':3,'describe':'负责接口'}],"
            + "'education':[{'id':2,'school':'清华大学','city':2,'city_label':'北京','sdate':'2013-09','edate':'2017-07','education':3,"
            + "'education_label':'本科','performance':1,'performance_label':'优秀','major':'软件','major_course':'数据结构','honor':'奖学金'}],"
            + "'academic':[{'id':3,'name':'图像识别','duty':'负责人','city':2,'city_label':'北京','sdate':'2016-01','edate':'2016-06','describe':'论文一篇'}],"
            + "'exp_campus':[{'id':4,'name':'学生会','duty':'主席','city':2,'city_label':'北京','sdate':'2014-01','edate':'2015-01','describe':'组织活动'}],"
            + "'skill':[{'id':5,'ctype':1,'describe':'熟悉Java'}],"
            + "'show':[{'id':6,'ctype':1,'url':'http://example.com/me','describe':'个人网站'}],"
            + "'evals':[{'id':7,'com_name':'某某科技','describe':'表现优秀'}]}";

    /** Every text the screen shows, lists included. */
    private static String shown(View v) {
        // An invisible or gone view returns before its children are visited, so nothing inside a
        // hidden section counts as shown.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Each TextView adds its text and a '|' as end mark, so assertShows matches a text only
        // where a view's text is it or ends with it: a view showing 北京 adds 北京|.
        StringBuilder all = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        // The instanceof test in the loop condition ends the loop for a plain view before any
        // cast; children are visited depth first, in child order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all.append(shown(((ViewGroup) v).getChildAt(i)));
        }
        return all.toString();
    }

    private static void assertShows(Activity a, String... texts) {
        String shown = shown(a.getWindow().getDecorView());
        for (String t : texts) {
            assertTrue(t + " not in " + shown, shown.contains(t + "|"));
        }
    }

    /** Opens the list's row as a tap does and waits for the resume to load. */
    private Activity open(ResumeActivity list, int position, Class<? extends Activity> screen) {
        ((ListView) list.findViewById(R.id.listResume)).performItemClick(null, position, position);
        // The tap only records the intent the list screen starts, and the resume screen is then
        // built from that same intent, so it gets the row's extras.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(screen, intent).setup().get();
        // The screen counts as loaded once the cache key RESUME_ plus the intent's ID extra (0 if
        // absent) is non-empty.
        waitFor(() -> !SPHelper.readString(app, "RESUME_" + intent.getIntExtra("ID", 0)).isEmpty());
        return a;
    }

    @Test
    public void viewsAResumeInChineseAndEnglish() throws IOException {
        loggedIn("13933330001", "secret1");
        JSONObject intern = create(this, 1, "张实习");
        // The edits below change the objects stored returns, and they are made before the list
        // screen is built, so every load comes after them.
        JSONObject full = stored(server, create(this, 2, "张全职").get("id"));
        // Both the full-time resume and the one its pair field names get the same sections, so the
        // entries are there whichever of the two a screen loads.
        for (JSONObject version : new JSONObject[]{full, stored(server, full.get("pair"))}) {
            // Single quotes in SECTIONS become double quotes so fastjson parses it as JSON; putAll
            // adds the seven section lists at the top level, beside base.
            version.putAll(JSON.parseObject(SECTIONS.replace('\'', '"')));
            version.getJSONObject("base").put("hobby", "篮球");
            version.getJSONObject("base").put("evaluation", "认真负责");
        }
        ResumeActivity list = Robolectric.buildActivity(ResumeActivity.class).setup().get();
        waitFor(() -> !SPHelper.readString(app, "RESUME_LIST_DATA").isEmpty());
        // With all sections filled, the second row reports a completion of 100%.
        assertEquals("完成度:100%", text(row(list, 1), R.id.tvCompletion));

        // The expected age is the current year minus 1995, computed at run time so it stays right
        // in any year.
        String age = "" + (Calendar.getInstance().get(Calendar.YEAR) - 1995);
        // Some texts join several fields: sdate 2018-01 and edate 2020-01 make 2018-01-2020-01,
        // salary 20 makes 月薪20K, and reporto CTO with reporto_num 3 make the reporting line.
        assertShows(open(list, 1, FullTimeResumeActivity.class), "全职简历", "张全职", "男", age, "北京", "在职，考虑机会",
                "13800000000", "a@example.com", "Java工程师", "北京,深圳", "20-99人", "5千-1万", "软件",
                "字节跳动", "2018-01-2020-01", "月薪20K", "高级", "汇报对象:CTO    下属3人", "负责接口",
                "清华大学", "本科", "在校成绩：优秀", "主修课程：数据结构", "荣誉奖励：奖学金",
                "图像识别", "负责人", "论文一篇", "学生会", "主席", "组织活动", "专业技能", "熟悉Java",
                "在线网站", "http://example.com/me", "个人网站", "篮球", "认真负责", "某某科技", "表现优秀");

        // After the English button of the same row, the next open of that row must show the
        // English headings, while entered values such as names stay as stored.
        row(list, 1).findViewById(R.id.btnEn).performClick();
        assertShows(open(list, 1, FullTimeResumeActivity.class), "Fulltime Resume", "Expected Positions", "Work Experience",
                "Education", "Academic Experience", "Activities", "Skills & Interests", "Hobby", "Enterprise",
                "Self Assessment", "Works Show", "Attachment", "张全职", "Employed, open to offers", "20-99", "5K-10K",
                "Software", "字节跳动", "篮球");

        assertShows(open(list, 0, InternshipResumeActivity.class), "实习简历", "张实习", "Java工程师", "北京,深圳",
                "5天/周", "150/天", "2021-07", "2021-07----2021-09");
        row(list, 0).findViewById(R.id.btnEn).performClick();
        assertShows(open(list, 0, InternshipResumeActivity.class), "Internship Resume", "Expected Positions", "张实习",
                "Employed, open to offers", "5天/周");
        // Following pair from the internship resume and then pair again leads back to its own id,
        // so the two versions point at each other.
        assertEquals(intern.get("id"), stored(server, stored(server, intern.get("id")).get("pair")).get("pair"));
    }
}
