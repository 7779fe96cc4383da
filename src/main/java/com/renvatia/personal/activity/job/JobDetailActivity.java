/*
 * Shows one job posting, picked by the integer "ID" extra, and lets the user save it, send a
 * resume to it, report it, share it or open its company. onCreate starts two requests:
 * position/detail fills jobBean and the page, and position/similar fills jobs and the list below.
 * Saving, delivering and sharing all read jobBean, so they work only once the detail response has
 * been parsed. Every request reuses the inherited params map, clearing it first. Resume picking
 * uses a list cached under "RESUME_LIST_DATA", which is fetched and saved first if it is missing.
 */
package com.renvatia.personal.activity.job;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.renvatia.personal.App;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.BaseActivity;
import com.renvatia.personal.activity.JubaoActivity;
import com.renvatia.personal.activity.job.adapter.DeliverResumeAdapter;
import com.renvatia.personal.activity.job.bean.JobDetailBean;
import com.renvatia.personal.activity.job.bean.JobListBean;
import com.renvatia.personal.activity.resume.bean.ResumeListBean;
import com.renvatia.personal.adapter.JobListAdapter;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.retrofit.API;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.utils.SPHelper;
import com.renvatia.personal.utils.TimeFormatUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 职位详情
 */
public class JobDetailActivity extends BaseActivity implements UMShareListener{
    /**
     * Id of the shown job, read from the "ID" extra; 0 means none was given, and then no request
     * is made.
     */
    private int jobId;
    /**
     * Parsed detail response; it stays null until position/detail succeeds, and setCollect flips
     * its favorite flag to mirror the server.
     */
    private JobDetailBean jobBean;
    /**
     * Similar jobs in the order the adapter shows them, so a list position indexes straight into
     * it; null until position/similar returns a non-empty array.
     */
    private List<JobListBean> jobs = null;
    private TextView tvJobName,btnCollect,btnDeliver,tvCompanyName,tvDescribe,tvCompanyDeman;
    private TextView tvPublishTime,tvSalary,tvCompanyLocation,tvDeman;
    private ImageView imgLogo;
    private WebView webView;
    private TagFlowLayout tagsJob;
    private TagAdapter tagsJobAdapter;
    private ListView listView;
    /**
     * Id of the resume picked in the deliver dialog; -1 means none. It is a field, so a choice
     * made in an earlier dialog is still set when the dialog reopens.
     */
    private int resumeId = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_detail);
        // The error text starts hidden and is shown only by displayErrorPage.
        findViewById(R.id.tvError).setVisibility(View.GONE);
        // The requests start before initView looks up the views; their callbacks write to the
        // TextViews, ListView and WebView that initView assigns.
        getIntenData();
        initTitle();
        initView();
    }

    private void getIntenData(){
        // Default 0 when the extra is missing, e.g. no "ID" leaves jobId 0, nothing is loaded and
        // mainLayout stays hidden.
        jobId = getIntent().getIntExtra("ID",0);
        if (jobId != 0){
            getJobDetail();
            getJobSimilar();
        }
    }

    private void initTitle(){
        TextView title = findViewById(R.id.tvTitle);
        title.setText("职位详情");
        // All four buttons route to this activity's onClick, which switches on the view id.
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnShare).setOnClickListener(this);
        findViewById(R.id.btnJubao).setOnClickListener(this);
        findViewById(R.id.btnGoCompanyDetail).setOnClickListener(this);
    }


    private void initView(){
        // Hidden until setView shows it, so no empty fields appear while loading.
        findViewById(R.id.mainLayout).setVisibility(View.GONE);
        tvJobName = findViewById(R.id.tvJobName);
        tvDeman = findViewById(R.id.tvDeman);
        tvSalary = findViewById(R.id.tvSalary);
        tvCompanyLocation = findViewById(R.id.tvCompanyLocation);
        tvPublishTime = findViewById(R.id.tvPublishTime);
        tvDescribe = findViewById(R.id.tvDescribe);
        webView = findViewById(R.id.webView);
        // A plain WebViewClient keeps links inside this WebView instead of handing them to a
        // browser; the view shows the map URL from the detail.
        webView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小



        imgLogo = findViewById(R.id.imgLogo);
        tvCompanyName = findViewById(R.id.tvCompanyName);
        tvCompanyDeman = findViewById(R.id.tvCompanyDeman);

        btnCollect = findViewById(R.id.btnCollect);
        btnCollect.setOnClickListener(this);
        btnDeliver = findViewById(R.id.btnDeliver);
        btnDeliver.setOnClickListener(this);


        listView = findViewById(R.id.listView);
        // Opens another instance of this screen for the tapped similar job; jobs is set before the
        // adapter is attached, so taps only happen once it is filled.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(JobDetailActivity.this,JobDetailActivity.class);
                intent.putExtra("ID",jobs.get(position).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * A null array leaves tagsJob unset and the flow layout empty.
     */
    private void initJobTag(String[] tags){
        if (tags != null) {
            tagsJob = findViewById(R.id.tagsJob);
            tagsJobAdapter = new TagAdapter<String>(tags) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    // Inflated with attachToRoot false, because the flow layout adds each returned
                    // view itself.
                    TextView tv = (TextView) getLayoutInflater().inflate(R.layout.tv_tag, tagsJob, false);
                    tv.setText(s);
                    return tv;
                }
            };
            tagsJob.setAdapter(tagsJobAdapter);
        }
    }


    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the switch below.
        super.onClick(v);
        switch (v.getId()){
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnCollect:
                setCollect();
                break;
            case R.id.btnDeliver:
                showDialogDeliver();
                break;
            case R.id.btnGoCompanyDetail:
                // Uses the company id from jobBean, so nothing opens until the detail response has
                // been parsed.
                if (jobBean == null) {
                    break;
                }
                Intent intent = new Intent(this,CompanyDetailActivity.class);
                intent.putExtra("ID",jobBean.getCid());
                startActivity(intent);
                break;
            case R.id.btnJubao:
                Intent jbIntent = new Intent(this, JubaoActivity.class);
                jbIntent.putExtra("ID",jobId);
                // The report screen receives both the job id and the endpoint to post it to.
                jbIntent.putExtra("API","report/reportPosition");
                startActivity(jbIntent);
                break;
            case R.id.btnShare:
                // Permissions are requested and the share panel opens at once;
                // onRequestPermissionsResult is empty, so sharing does not wait for the user's
                // answer.
                initApplyPermission();
                shareWeb();
                break;
        }
    }

    /**
     * 展示错误界面
     */
    void displayErrorPage() {
        // Swaps the two views, so a failed load shows only the error text.
        findViewById(R.id.tvError).setVisibility(View.VISIBLE);
        findViewById(R.id.mainLayout).setVisibility(View.GONE);
    }


    /**
     * 获取职位详情
     */
    private void getJobDetail() {
        showLoadingDialog("正在努力加载中...");
        // params is shared by every request here, so it is cleared to drop keys such as rid or
        // status from an earlier call.
        params.clear();
        params.put("pid", "" + jobId);
        new HttpBuilder("position/detail")
                .params(params)
                .tag(this)
                .success(new com.renvatia.personal.retrofit.interfaces.Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model,BaseResponse.class);
                        // Status 1 with empty data does nothing, so the page stays hidden without
                        // an error message.
                        if (base.getStatus() == 1) {
                            if (!TextUtils.isEmpty(base.getData())) {
                                jobBean = JSON.parseObject(base.getData(), JobDetailBean.class);
                                // setView runs only after jobBean is assigned, since it reads
                                // every field from it.
                                setView();
                            }
                        } else {
                            displayErrorPage();
                            Toast.makeText(JobDetailActivity.this, base.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        dismissLoadingDialog();
                        // A network failure shows the error page but no toast, unlike a non-1
                        // status.
                        displayErrorPage();
                    }
                })
                .post();
    }

    private void setView(){
        // Any exception, such as a null company object, stops the remaining updates; mainLayout is
        // already visible by then, so fields after the failing line keep their layout defaults.
        try {
            findViewById(R.id.mainLayout).setVisibility(View.VISIBLE);
            tvJobName.setText(jobBean.getName());
            tvSalary.setText(jobBean.getSalary_label());
            tvDeman.setText(jobBean.getCity_label() + "  |  " + jobBean.getEducation_label());
            tvDescribe.setText(jobBean.getDescribe());
            initJobTag(jobBean.getTags());
            // fresh_time goes through TimeFormatUtil for a year-month-day hour:minute label.
            tvPublishTime.setText("发布时间：" + TimeFormatUtil.getYearMonthDayHourMin(jobBean.getFresh_time()));
            tvCompanyLocation.setText("公司地址：" + jobBean.getCom().getAddress());
            webView.loadUrl(jobBean.getMap());
            // requestOptions is inherited from BaseActivity and applied before loading the company
            // logo URL.
            Glide.with(this).asBitmap().apply(requestOptions).load(jobBean.getCom().getLogo()).into(imgLogo);
            tvCompanyName.setText(jobBean.getCom().getName_simple());
            tvCompanyDeman.setText(jobBean.getCom().getIndustry_label() + "  |  " + jobBean.getCom().getScale_label() + "  |  " + jobBean.getCom().getProperty_label());

            // Only the true cases change the buttons, because their layout text already covers not
            // saved and not delivered.
            if (jobBean.isIs_favor()) {
                btnCollect.setText("取消收藏");
            }
            if (jobBean.isIs_deliver()) {
                btnDeliver.setText("已投递");
                // setClickable(false) stops further taps, so a resume can't be sent twice from
                // this screen.
                btnDeliver.setClickable(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取类似职位
     */
    private void getJobSimilar() {
        // Cleared again because getJobDetail filled the same map just before in getIntenData.
        params.clear();
        params.put("pid", "" + jobId);
        new HttpBuilder("position/similar")
                .params(params)
                .tag(this)
                .success(new com.renvatia.personal.retrofit.interfaces.Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model,BaseResponse.class);
                        if (base.getStatus() == 1) {
                            if (!TextUtils.isEmpty(base.getData())) {
                                jobs = JSON.parseArray(base.getData(), JobListBean.class);
                                // A null or empty result leaves the list without an adapter, so it
                                // shows nothing.
                                if (jobs != null && jobs.size() > 0) {
                                    JobListAdapter adapter = new JobListAdapter(JobDetailActivity.this, jobs,null);
                                    listView.setAdapter(adapter);
                                    // Inherited helper, called only after the adapter is set so it
                                    // has rows to work with.
                                    setListViewHeightBasedOnChildren(listView);
                                }
                            }
                        }
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        dismissLoadingDialog();
                    }
                })
                .post();
    }

    /**
     * 收藏功能
     */
    private void setCollect() {
        showLoadingDialog("正在努力加载中...");
        params.clear();
        params.put("pid", "" + jobId);
        // Sends the wanted state, the opposite of the current one: is_favor false sends "true",
        // and on success the flag becomes true and the button reads 取消收藏.
        params.put("status", (!jobBean.isIs_favor()) + "");
        new HttpBuilder("position/follow")
                .params(params)
                .tag(this)
                .success(new com.renvatia.personal.retrofit.interfaces.Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model,BaseResponse.class);
                        if (base.getStatus() == 1) {
                            // The local flag and button flip only on status 1, so a rejected
                            // request leaves both as they were.
                            if (jobBean.isIs_favor()) {
                                jobBean.setIs_favor(false);
                                btnCollect.setText("收藏");
                            } else {
                                jobBean.setIs_favor(true);
                                btnCollect.setText("取消收藏");
                            }
                            Toast.makeText(JobDetailActivity.this,"操作成功",Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(JobDetailActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        Toast.makeText(JobDetailActivity.this,"服务器异常，请重试",Toast.LENGTH_LONG).show();
                        dismissLoadingDialog();
                    }
                })
                .post();
    }

    /**
     * 展示投递简历框
     */
    private void showDialogDeliver(){
        // The cache holds the resume-list data saved by getResumeList, a JSON object with "ZH" and
        // "EN" arrays.
        String datas = SPHelper.readString(App.getInstane(), "RESUME_LIST_DATA");
        if (!TextUtils.isEmpty(datas)){
            Map maps = JSON.parseObject(datas,Map.class);
            JSONArray jsonZh = (JSONArray) maps.get("ZH");
            JSONArray jsonEn = (JSONArray) maps.get("EN");
            // ZH resumes are added before EN ones, so a dialog position maps to the same index in
            // rlbs.
            final List<ResumeListBean> rlbs = new ArrayList<>();
            rlbs.addAll(JSON.parseArray(jsonZh.toString(),ResumeListBean.class));
            rlbs.addAll(JSON.parseArray(jsonEn.toString(),ResumeListBean.class));
            View view = getLayoutInflater().inflate(R.layout.dialog_deliver_resume,null);

            AlertDialog.Builder builder = new AlertDialog.Builder(this,0);
            builder.setView(view);
            builder.create();
            final Dialog dialog = builder.show();

            final DeliverResumeAdapter adapter = new DeliverResumeAdapter(this,rlbs);
            ListView listView = view.findViewById(R.id.listView);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Marks the row as checked in the adapter and records its id, which the
                    // confirm button needs.
                    adapter.setChecked(position);
                    resumeId = rlbs.get(position).getId();
                }
            });
            view.findViewById(R.id.btnSure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog stays open until a resume is picked; only then is it dismissed
                    // and the delivery sent.
                    if (resumeId != -1){
                        dialog.dismiss();
                        goDeliver();
                    }else{
                        Toast.makeText(JobDetailActivity.this,"您还没选定要投递的简历",Toast.LENGTH_LONG).show();
                    }
                }
            });
        }else{
            // With no cache, the list is fetched; on success it is saved and this method runs
            // again, now taking the branch above.
            getResumeList();
        }
    }

    //获取简历列表
    private void getResumeList(){
        showLoadingDialog("获取简历列表中...");
        // Sends no params, so the list comes for the current session's user, not for this job.
        new HttpBuilder("resume/getResumeListByUid")
                .tag(this)
                .success(new com.renvatia.personal.retrofit.interfaces.Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model,BaseResponse.class);
                        if (base.getStatus() == 1){
                            if (!TextUtils.isEmpty(base.getData())) {
                                // Saved before the recursive call, which reads it back from
                                // SPHelper rather than from this response.
                                SPHelper.saveString(App.getInstane(), "RESUME_LIST_DATA", base.getData());
                                showDialogDeliver();
                            }else{
                                // Empty data with status 1 means there are no resumes, so the user
                                // is asked to create one.
                                Toast.makeText(JobDetailActivity.this,"您还没有简历，请先去创建简历",Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        dismissLoadingDialog();
                        Toast.makeText(JobDetailActivity.this,"服务器异常，请重试",Toast.LENGTH_LONG).show();
                    }
                })
                .post();
    }

    //投递简历
    private void goDeliver(){
        showLoadingDialog("正在投递简历中...");
        params.clear();
        params.put("pid", "" + jobId);
        // rid is the resume picked in the dialog; goDeliver is called only after resumeId has
        // moved off -1.
        params.put("rid", "" + resumeId);
        new HttpBuilder("deliver/deliver")
                .params(params)
                .tag(this)
                .success(new com.renvatia.personal.retrofit.interfaces.Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model,BaseResponse.class);
                        if (base.getStatus() == 1){
                            Toast.makeText(JobDetailActivity.this,"投递成功",Toast.LENGTH_LONG).show();
                            // Matches the already-delivered state that setView shows, so the
                            // button looks the same after a reload.
                            btnDeliver.setText("已投递");
                            btnDeliver.setClickable(false);
                        }else{
                            Toast.makeText(JobDetailActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        dismissLoadingDialog();
                        Toast.makeText(JobDetailActivity.this,"服务器异常，请重试",Toast.LENGTH_LONG).show();
                    }
                })
                .post();
    }


    /**
     * 6.0开始要动态申请权限
     */
    private void initApplyPermission() {
        // Runtime requests exist only from API 23 on; older versions skip this and rely on
        // install-time grants.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String mPermissionList[] = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};
            // Request code 123 is not checked anywhere, as the result callback below does nothing.
            ActivityCompat.requestPermissions(this, mPermissionList, 123);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * 分享职位页面
     */
    private void shareWeb() {
        // Any exception, e.g. jobBean still null before the detail arrives, opens no share panel
        // and is reported as a failed share.
        try {
            // The company logo is the link's large image and the app icon is set as that image's
            // thumbnail.
            UMImage image = new UMImage(this, jobBean.getCom().getLogo());
            UMImage thumb = new UMImage(this, R.mipmap.app_logo);
            image.setThumb(thumb);
            //注意这里输入的代码一定要网址
            UMWeb web = new UMWeb(API.API_HOST() + "/pos/share?pid=" + jobId);
            web.setTitle(jobBean.getName());
            web.setThumb(image);
            // Salary and city labels are joined with no separator, then a newline and the
            // description.
            web.setDescription(jobBean.getSalary_label() + jobBean.getCity_label() + "\n" + jobBean.getDescribe());
            new ShareAction(this)
                    .withMedia(web)
                    .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN)
                    .setCallback(this)
                    .open();
        } catch (Exception e) {
            Toast.makeText(JobDetailActivity.this, "分享失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // Called by the share SDK when a share completes; only a toast is shown and no state
        // changes.
        Toast.makeText(JobDetailActivity.this, "分享成功", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Toast.makeText(JobDetailActivity.this, "分享失败", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Toast.makeText(JobDetailActivity.this, "取消分享", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results from the sharing app's activity to the share SDK, which needs them to
        // call this activity's listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released after super.onDestroy so the share SDK drops its hold on this activity when it
        // goes away.
        UMShareAPI.get(this).release();
    }
}
