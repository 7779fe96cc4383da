/*
 * Shows search results for one term across three tabs (jobs, companies, news), each a fragment
 * built with the term from the "KEY_WORD" extra. A new search from the keyboard action or the
 * search button trims the term and stores it in history through SPHelper. It then asks only the
 * fragment of the currently visible tab to search again. The keyWord field is shared state: it is
 * written by both input paths and read by startSearch.
 */
package com.renvatia.personal.activity.search;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvatia.personal.App;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.BaseActivity;
import com.renvatia.personal.activity.search.fragment.CompanyFragment;
import com.renvatia.personal.activity.search.fragment.InformationFragment;
import com.renvatia.personal.activity.search.fragment.JobFragment;
import com.renvatia.personal.adapter.FragmentTabLayoutViewPagerAdapter;
import com.renvatia.personal.utils.SPHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener {

    private EditText etSearch = null;

    /**
     * Starts as the intent extra and is overwritten with the trimmed field text on each new search
     * attempt, including empty ones.
     */
    private String keyWord = null;

    private TabLayout tabLayout;

    private ViewPager viewPager;

    /**
     * The order of this list fixes the tab index used by the switch in startSearch.
     */
    private List<Fragment> fragments = null;

    private JobFragment jobFragment = null;                  //  工作

    private CompanyFragment companyFragment = null;          //  公司

    private InformationFragment informationFragment = null;  //  资讯

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_result);

        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSearch).setOnClickListener(this);

        getIntentData();

        initView();
    }

    private void getIntentData() {
        keyWord = getIntent().getStringExtra("KEY_WORD");
        // Echoes the received term as a long toast when the screen opens.
        Toast.makeText(this, keyWord, Toast.LENGTH_LONG).show();
    }

    private void initView() {

        // Each fragment gets the initial term at creation; later terms reach them only through
        // startSearch.
        jobFragment = JobFragment.newInstance(keyWord, "");

        companyFragment = CompanyFragment.newInstance(keyWord, "");

        informationFragment = InformationFragment.newInstance(keyWord, "");

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        fragments = new ArrayList<>();

        // Order must match the title array and startSearch: index 0 jobs, 1 companies, 2 news.
        fragments.add(jobFragment);
        fragments.add(companyFragment);
        fragments.add(informationFragment);

        FragmentTabLayoutViewPagerAdapter adapter = new FragmentTabLayoutViewPagerAdapter(getSupportFragmentManager(), fragments,
                new String[]{"在招职位", "企业", "优品资讯"});
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // With three pages and a limit of 3, ViewPager keeps every fragment alive, so the fragment
        // fields stay attached when switching tabs.
        viewPager.setOffscreenPageLimit(fragments.size());

        etSearch = (EditText) findViewById(R.id.etSearch);
        // Pre-fills the field so the user can edit the term that opened this screen.
        etSearch.setText(keyWord);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimming turns "  java " into "java" and "   " into an empty string, which
                    // is rejected below.
                    keyWord = etSearch.getText().toString().trim();
                    if (TextUtils.isEmpty(keyWord)) {
                        Toast.makeText(SearchResultActivity.this, "请输入搜索词", Toast.LENGTH_LONG).show();
                    } else {
                        startSearch();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSearch:
                keyWord = etSearch.getText().toString().trim();
                if (TextUtils.isEmpty(keyWord)) {
                    Toast.makeText(this, "请输入搜索词", Toast.LENGTH_LONG).show();
                } else {
                    startSearch();
                }
                break;
        }
    }

    private void startSearch() {
        // History is saved before the search runs, on every non-empty search, including repeats of
        // the same term.
        SPHelper.saveHistorySearchTag(App.getInstane(), keyWord);

        // Only the visible tab searches again; the other tabs keep the results of their last term
        // until the user searches while on them.
        switch (viewPager.getCurrentItem()) {
            case 0:
                jobFragment.startSearch(keyWord);
                break;
            case 1:
                companyFragment.startSearch(keyWord);
                break;
            case 2:
                informationFragment.startSearch(keyWord);
                break;
        }
    }
}
