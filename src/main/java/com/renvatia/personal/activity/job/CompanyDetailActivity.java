/*
 * Shows one company with its jobs, news and schools, and lets the user follow or unfollow it.
 * onCreate builds the views and adapters first, then, given a company id, posts one detail
 * request. setView fills the header and refills the three lists from the answer. The follow button
 * posts the opposite of the current flag and flips the flag and icon only after the server accepts
 * it. Both requests use the shared params map, the loading dialog and this page as tag.
 */
package com.renvatia.personal.activity.job;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.BaseActivity;
import com.renvatia.personal.activity.job.adapter.CompanyDynamicAdapter;
import com.renvatia.personal.activity.job.adapter.CompanyJobAdapter;
import com.renvatia.personal.activity.job.adapter.SchoolAdapter;
import com.renvatia.personal.activity.job.bean.CompanyBean;
import com.renvatia.personal.activity.job.bean.JobListBean;
import com.renvatia.personal.activity.job.bean.SchoolBean;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.retrofit.API;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Success;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司详情
 */
public class CompanyDetailActivity extends BaseActivity {
    /**
     * The company id from the "ID" extra; 0 means none was passed, and then nothing is requested.
     */
    private int companyId;
    /**
     * Null until a detail answer with a usable "com" object arrives. setFollow does nothing while
     * it is null.
     */
    private CompanyBean companyBean;
    /**
     * btnFollow is an image acting as the follow toggle; its picture shows the current state.
     */
    private ImageView imgLogo, btnFollow;
    private TextView tvCompanyName, tvCompanyShortName, tvCompanyDeman, tvCompanyLocation, tvDescribe;
    private ListView listJob, listDynamic;
    private GridView gridSchool;

    /**
     * The three lists are filled in place from the detail answer, so the adapters keep working
     * on the same objects.
     */
    private List<JobListBean> jobs = new ArrayList<>();
    private List<CompanyBean> dynamics = new ArrayList<>();
    private List<SchoolBean> schools = new ArrayList<>();
    private CompanyJobAdapter jobAdapter;
    private CompanyDynamicAdapter dynamicAdapter;
    private SchoolAdapter schoolAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_detail);
        initTitle();
        // initView runs before the request, so the adapters and the hidden main layout exist when
        // the answer is handled.
        initView();
        companyId = getIntent().getIntExtra("ID", 0);
        if (companyId != 0) {
            getCompanyDetail();
        }
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.tvTitle)).setText("公司详情");
        findViewById(R.id.btnBack).setOnClickListener(this);
    }

    private void initView() {
        // Hidden until the detail arrives, so the follow button can't be used without a company.
        findViewById(R.id.mainLayout).setVisibility(View.GONE);
        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        btnFollow = (ImageView) findViewById(R.id.btnFollow);
        btnFollow.setOnClickListener(this);
        tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
        tvCompanyShortName = (TextView) findViewById(R.id.tvCompanyShortName);
        tvCompanyDeman = (TextView) findViewById(R.id.tvCompanyDeman);
        tvCompanyLocation = (TextView) findViewById(R.id.tvCompanyLocation);
        tvDescribe = (TextView) findViewById(R.id.tvDescribe);

        listJob = (ListView) findViewById(R.id.listJob);
        jobAdapter = new CompanyJobAdapter(this, jobs);
        listJob.setAdapter(jobAdapter);
        listJob.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes jobs, the list the adapter shows, so the tapped row opens that
                // job's id.
                Intent intent = new Intent(CompanyDetailActivity.this, JobDetailActivity.class);
                intent.putExtra("ID", jobs.get(position).getId());
                startActivity(intent);
            }
        });

        listDynamic = (ListView) findViewById(R.id.listDynamic);
        dynamicAdapter = new CompanyDynamicAdapter(this, dynamics);
        listDynamic.setAdapter(dynamicAdapter);

        gridSchool = (GridView) findViewById(R.id.gridSchool);
        // The schools sit in a grid, which is not resized the way the two lists are.
        schoolAdapter = new SchoolAdapter(this, schools);
        gridSchool.setAdapter(schoolAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnFollow:
                setFollow();
                break;
        }
    }

    /**
     * 获取公司详情
     */
    private void getCompanyDetail() {
        // Example: company 12 is posted as cid=12.
        showLoadingDialog("正在努力加载中...");
        params.clear();
        params.put("cid", "" + companyId);
        new HttpBuilder(API.API_COMPANY_DETAIL)
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        // Status 1 with empty data leaves the page hidden. Any other status shows
                        // the server's msg.
                        if (base.getStatus() == 1) {
                            if (!TextUtils.isEmpty(base.getData())) {
                                setView(JSON.parseObject(base.getData()));
                            }
                        } else {
                            Toast.makeText(CompanyDetailActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        dismissLoadingDialog();
                        // After a failed request the page stays hidden, so the follow button stays
                        // out of reach.
                        Toast.makeText(CompanyDetailActivity.this, "服务器异常，请重试", Toast.LENGTH_LONG).show();
                    }
                })
                .post();
    }

    /**
     * The answer holds the company under "com" and its lists under "positions", "dynamics" and
     * "schools". A missing list leaves its section empty.
     */
    private void setView(JSONObject data) {
        // When this yields null, the page stays hidden and all three lists are left untouched.
        companyBean = JSON.parseObject(data.getString("com"), CompanyBean.class);
        if (companyBean == null) {
            return;
        }
        findViewById(R.id.mainLayout).setVisibility(View.VISIBLE);
        // Uses the base round-crop options, so the logo shows the default image while loading or
        // when loading fails.
        Glide.with(this).asBitmap().apply(requestOptions).load(companyBean.getLogo()).into(imgLogo);
        tvCompanyName.setText(companyBean.getName_full());
        tvCompanyShortName.setText(companyBean.getName_simple());
        // Three labels joined by spaced bars: industry A, scale B and property C give "A  |  B  |
        // C". A missing label shows as "null", from string concatenation.
        tvCompanyDeman.setText(companyBean.getIndustry_label() + "  |  " + companyBean.getScale_label() + "  |  " + companyBean.getProperty_label());
        tvCompanyLocation.setText("公司地址：" + companyBean.getAddress());
        tvDescribe.setText(companyBean.getDescribe());
        // The follow icon starts from is_follow as it came in the answer.
        setFollowImage();

        // Cleared before adding, so a second answer replaces the list rather than extending it.
        // The adapter is told after the list changes and before the height is measured.
        jobs.clear();
        if (!TextUtils.isEmpty(data.getString("positions"))) {
            jobs.addAll(JSON.parseArray(data.getString("positions"), JobListBean.class));
        }
        jobAdapter.notifyDataSetChanged();
        // The lists sit inside the scroll view, so they are sized to their rows.
        setListViewHeightBasedOnChildren(listJob);

        dynamics.clear();
        if (!TextUtils.isEmpty(data.getString("dynamics"))) {
            dynamics.addAll(JSON.parseArray(data.getString("dynamics"), CompanyBean.class));
        }
        dynamicAdapter.notifyDataSetChanged();
        // Measured after notifyDataSetChanged, so the height counts the new rows.
        setListViewHeightBasedOnChildren(listDynamic);

        schools.clear();
        if (!TextUtils.isEmpty(data.getString("schools"))) {
            schools.addAll(JSON.parseArray(data.getString("schools"), SchoolBean.class));
        }
        schoolAdapter.notifyDataSetChanged();
    }

    private void setFollowImage() {
        // The icon mirrors the flag: follow when true, no_follow when false.
        if (companyBean.isIs_follow()) {
            btnFollow.setImageResource(R.mipmap.follow);
        } else {
            btnFollow.setImageResource(R.mipmap.no_follow);
        }
    }

    /**
     * 关注、取消关注公司. Sends the opposite of is_follow as "true"/"false", as the company lists
     * do.
     */
    private void setFollow() {
        if (companyBean == null) {
            return;
        }
        showLoadingDialog("正在努力加载中...");
        params.clear();
        // Example: with is_follow false this posts status=true to follow; with is_follow true it
        // posts status=false to unfollow.
        params.put("cid", "" + companyBean.getId());
        params.put("status", (!companyBean.isIs_follow()) + "");
        new HttpBuilder("com/follow")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        if (base.getStatus() == 1) {
                            // The flag flips only once the server has accepted the change.
                            companyBean.setIs_follow(!companyBean.isIs_follow());
                            setFollowImage();
                            Toast.makeText(CompanyDetailActivity.this, "操作成功", Toast.LENGTH_LONG).show();
                        } else {
                            // On a rejected change, the flag and icon stay as they were.
                            Toast.makeText(CompanyDetailActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        // A failed request also leaves the flag unchanged, so tapping again sends
                        // the same status.
                        dismissLoadingDialog();
                        Toast.makeText(CompanyDetailActivity.this, "服务器异常，请重试", Toast.LENGTH_LONG).show();
                    }
                })
                .post();
    }
}
