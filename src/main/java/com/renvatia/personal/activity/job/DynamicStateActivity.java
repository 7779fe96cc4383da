/*
 * Shows the user's recommended jobs, collected jobs or followed companies in one list, one tab at
 * a time, loaded page by page through a more button. selectTab resets the list, adapter and page
 * and asks for page 1. getDataList posts the current page to the tab's path, appends the rows and
 * moves the page on, and the button text tells whether more can be loaded. index, page, the two
 * lists and the adapter are shared by these methods and the item click handler.
 */
package com.renvatia.personal.activity.job;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.BaseActivity;
import com.renvatia.personal.activity.job.adapter.CompanyListTwoAdapter;
import com.renvatia.personal.activity.job.adapter.JobListTwoAdapter;
import com.renvatia.personal.activity.job.bean.CompanyBean;
import com.renvatia.personal.activity.job.bean.JobListBean;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.retrofit.API;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Success;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的动态：推荐职位、收藏职位、关注企业
 */
public class DynamicStateActivity extends BaseActivity {
    /**
     * Rows asked for per page.
     */
    private static final String PAGE_LIMIT = "10";

    /**
     * The tab shown: 0 推荐, 1 收藏, 2 关注. The "INDEX" extra picks the first one.
     */
    private int index = 0;
    private TextView tabTuiJian, tabShouCang, tabGuanZhu, btnMore;
    private ListView listView;

    /**
     * The two job tabs share jobList. Only one list is filled at a time, and both lists are
     * cleared on each tab change.
     */
    private List<JobListBean> jobList = new ArrayList<>();
    private List<CompanyBean> companyList = new ArrayList<>();
    /**
     * Replaced on every tab change, so it points at the adapter over the list of the current tab.
     */
    private BaseAdapter adapter;

    /**
     * The next page to request, starting at 1. It advances only after a page that had rows.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_state);
        initTitle();
        initView();
        // A missing "INDEX" opens the recommended tab.
        selectTab(getIntent().getIntExtra("INDEX", 0));
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.tvTitle)).setText("我的动态");
        findViewById(R.id.btnBack).setOnClickListener(this);
    }

    private void initView() {
        tabTuiJian = (TextView) findViewById(R.id.tabTuiJian);
        tabTuiJian.setOnClickListener(this);
        tabShouCang = (TextView) findViewById(R.id.tabShouCang);
        tabShouCang.setOnClickListener(this);
        tabGuanZhu = (TextView) findViewById(R.id.tabGuanZhu);
        tabGuanZhu.setOnClickListener(this);
        btnMore = (TextView) findViewById(R.id.btnMore);
        btnMore.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Job tabs open the job, the follow tab opens the company.
                if (index == 2) {
                    Intent intent = new Intent(DynamicStateActivity.this, CompanyDetailActivity.class);
                    // position indexes the list of the current tab, which is the same list the
                    // adapter shows.
                    intent.putExtra("ID", companyList.get(position).getId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(DynamicStateActivity.this, JobDetailActivity.class);
                    intent.putExtra("ID", jobList.get(position).getId());
                    startActivity(intent);
                }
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
            case R.id.tabTuiJian:
                selectTab(0);
                break;
            case R.id.tabShouCang:
                selectTab(1);
                break;
            case R.id.tabGuanZhu:
                selectTab(2);
                break;
            case R.id.btnMore:
                getDataList();
                break;
        }
    }

    /**
     * Shows one tab and loads its list from page 1. Each tab gets a new adapter over its own list:
     * type 1 dismisses a recommendation, type 2 removes a collected job, and the company adapter
     * unfollows.
     */
    private void selectTab(int tab) {
        index = tab;
        // Only the chosen tab takes the highlight colour.
        tabTuiJian.setTextColor(getResources().getColor(tab == 0 ? R.color.colorff9000 : R.color.color999999));
        tabShouCang.setTextColor(getResources().getColor(tab == 1 ? R.color.colorff9000 : R.color.color999999));
        tabGuanZhu.setTextColor(getResources().getColor(tab == 2 ? R.color.colorff9000 : R.color.color999999));

        jobList.clear();
        companyList.clear();
        // Any tab value other than 0 or 1 gets the company adapter, which matches the default path
        // in getApi.
        switch (tab) {
            case 0:
                adapter = new JobListTwoAdapter(this, jobList, 1);
                break;
            case 1:
                adapter = new JobListTwoAdapter(this, jobList, 2);
                break;
            default:
                adapter = new CompanyListTwoAdapter(this, companyList);
                break;
        }
        listView.setAdapter(adapter);
        // page must be reset before getDataList, which reads it for the request.
        page = 1;
        getDataList();
    }

    /**
     * Picks the path for a tab: 0 is recommended, 1 is collected, and any other value is followed
     * companies.
     */
    private String getApi(int tab) {
        switch (tab) {
            case 0:
                return API.API_DYNAMIC_RECOMMEND;
            case 1:
                return API.API_DYNAMIC_COLLECT;
            default:
                return API.API_DYNAMIC_FOLLOW;
        }
    }

    /**
     * 获取当前标签的下一页
     */
    private void getDataList() {
        // The button is disabled while loading, so a second tap cannot ask for the same page
        // twice.
        btnMore.setText("加载中...");
        btnMore.setClickable(false);
        // The tab is fixed when the request starts, so the answer is parsed by the type of the tab
        // that asked for it.
        final int tab = index;
        params.clear();
        params.put("page", page + "");
        params.put("limit", PAGE_LIMIT);
        new HttpBuilder(getApi(tab))
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        btnMore.setClickable(true);
                        btnMore.setText("点击查看更多");
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        if (base.getStatus() == 1) {
                            // count stays 0 when data is empty or parsing gives null.
                            int count = 0;
                            if (!TextUtils.isEmpty(base.getData())) {
                                if (tab == 2) {
                                    List<CompanyBean> datas = JSON.parseArray(base.getData(), CompanyBean.class);
                                    if (datas != null) {
                                        companyList.addAll(datas);
                                        count = datas.size();
                                    }
                                } else {
                                    List<JobListBean> datas = JSON.parseArray(base.getData(), JobListBean.class);
                                    if (datas != null) {
                                        jobList.addAll(datas);
                                        count = datas.size();
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                            // Example with limit 10: page 1 returns 10 rows, so page becomes 2 and
                            // the button stays active. Page 2 then returns 4 rows, so page becomes
                            // 3 and the button shows 没有更多数据了 and is disabled.
                            if (count > 0) {
                                page++;
                            }
                            // A short page is the last one.
                            if (count < Integer.parseInt(PAGE_LIMIT)) {
                                // If page 1 returns nothing, page stays 1 and the empty list shows
                                // 暂无数据.
                                btnMore.setText(adapter.getCount() == 0 ? "暂无数据" : "没有更多数据了");
                                btnMore.setClickable(false);
                            }
                        } else {
                            // A rejected request leaves the list and the page as they were, with
                            // the button active again.
                            Toast.makeText(DynamicStateActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        // The page number is unchanged, so a retry asks for the same page.
                        btnMore.setClickable(true);
                        btnMore.setText("点击查看更多");
                        Toast.makeText(DynamicStateActivity.this, "服务器异常，请重试", Toast.LENGTH_LONG).show();
                    }
                })
                .post();
    }
}
