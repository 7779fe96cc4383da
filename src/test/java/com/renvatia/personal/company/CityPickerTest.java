/*
 * Checks the city picker round trip. Tapping tvArea on JobHomeFragment starts CityPickerActivity
 * for a result, the picked city comes back as the picked_city extra, and the fragment shows it,
 * saves it as HOME_AREA and reloads its company and position lists. The picker's rows are read by
 * asking its adapter for views at fixed positions, and the result is handed back to MainActivity
 * by hand because Robolectric does not route it.
 */
package com.renvatia.personal.company;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvatia.personal.R;
import com.renvatia.personal.ServerTestBase;
import com.renvatia.personal.activity.MainActivity;
import com.renvatia.personal.activity.job.bean.CompanyBean;
import com.renvatia.personal.activity.job.bean.JobListBean;
import com.renvatia.personal.citypicker.CityPickerActivity;
import com.renvatia.personal.fragment.JobHomeFragment;
import com.renvatia.personal.utils.SPHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The city picker: tvArea opens it, it lists the cities under letter headers with the 定位 and 热门
 * rows, and the picked city reloads the job home.
 */
public class CityPickerTest extends ServerTestBase {

    /**
     * Goes through the ListView's adapter so counts and items reflect the loaded data and not the
     * rows laid out on screen.
     */
    private static ListAdapter adapter(View root, int id) {
        return ((ListView) root.findViewById(id)).getAdapter();
    }

    @Test
    public void pickedCityReloadsTheJobHome() {
        loggedIn("13900000041", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View view = fragment(main, JobHomeFragment.class).getView();
        // The first load gives 2 companies and 3 positions. The Shanghai reload gives the same
        // counts, so only the Shanghai names checked after it tell the two loads apart.
        waitFor(() -> adapter(view, R.id.listCompany).getCount() == 2 && adapter(view, R.id.listJob).getCount() == 3);
        view.findViewById(R.id.tvArea).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CityPickerActivity.class.getName(), request.getComponent().getClassName());

        CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class, request).setup().get();
        ListView cities = picker.findViewById(R.id.listCity);
        // getView with a null convertView builds a fresh row. Row 0 is the 定位 row and shows 定位失败,
        // row 1 is the 热门 row, and cities start at row 2.
        View locate = cities.getAdapter().getView(0, null, cities);
        assertEquals("定位", text(locate, R.id.tvLetter));
        assertEquals("定位失败", text(locate, R.id.tvLocateCity));
        View hot = cities.getAdapter().getView(1, null, cities);
        assertEquals("热门", text(hot, R.id.tvLetter));
        View beijing = cities.getAdapter().getView(2, null, cities);
        assertEquals("B北京", text(beijing, R.id.tvLetter) + text(beijing, R.id.tvCityName));
        View changchun = cities.getAdapter().getView(3, null, cities);
        View changsha = cities.getAdapter().getView(4, null, cities);
        // A letter header shows only on the first city of its letter: 长春 carries C, and 长沙 after
        // it hides tvLetter.
        assertEquals("C", text(changchun, R.id.tvLetter));
        assertEquals(View.GONE, changsha.findViewById(R.id.tvLetter).getVisibility());

        // layoutHot holds rows of city TextViews; the second child of the first row is 上海.
        ViewGroup firstHotRow = (ViewGroup) ((ViewGroup) hot.findViewById(R.id.layoutHot)).getChildAt(0);
        TextView shanghai = (TextView) firstHotRow.getChildAt(1);
        assertEquals("上海", shanghai.getText().toString());
        shanghai.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("上海", result.getStringExtra("picked_city"));

        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals("上海", text(view, R.id.tvArea));
        assertEquals("上海", SPHelper.readString(app, "HOME_AREA"));
        waitFor(() -> adapter(view, R.id.listCompany).getCount() == 2 && adapter(view, R.id.listJob).getCount() == 3);
        assertEquals("上海乐游网络科技有限公司", ((CompanyBean) adapter(view, R.id.listCompany).getItem(0)).getName_full());
        assertEquals("上海", ((JobListBean) adapter(view, R.id.listJob).getItem(2)).getCity_label());

        // A city without companies or positions ends both lists at once.
        ShadowToast.reset();
        view.findViewById(R.id.tvArea).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("picked_city", "南京"));
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(0, adapter(view, R.id.listCompany).getCount() + adapter(view, R.id.listJob).getCount());
    }
}
