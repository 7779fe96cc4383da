/*
 * Shows a job home screen that lists jobs and companies three at a time for a chosen city, under a
 * header with recommend, saved and followed counts. onCreateView wires the views, restores the
 * saved city and job type, and starts the first three requests. onResume, and becoming visible,
 * empty both lists and load them again, but only once viewLoaded is set. getJobList and
 * getCompanyList work out the page from the list size and skip overlapping requests through a
 * loading flag. Both refill the shared params map before each post. The city picker result and the
 * job type popup result store the choice, empty the affected lists and reload them from page 1.
 */
package com.renvatia.personal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renvatia.personal.App;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.job.CompanyDetailActivity;
import com.renvatia.personal.activity.job.DynamicStateActivity;
import com.renvatia.personal.activity.job.JobDetailActivity;
import com.renvatia.personal.activity.job.bean.CompanyBean;
import com.renvatia.personal.activity.job.bean.JobListBean;
import com.renvatia.personal.activity.scan.ScanActivity;
import com.renvatia.personal.activity.search.SearchActivity;
import com.renvatia.personal.adapter.CompanyListAdapter;
import com.renvatia.personal.adapter.FollowListCounterChange;
import com.renvatia.personal.adapter.JobListAdapter;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.bean.FilterConditionBean;
import com.renvatia.personal.bean.TopBean;
import com.renvatia.personal.callback.ResultObjectCallBack;
import com.renvatia.personal.citypicker.CityPickerActivity;
import com.renvatia.personal.dialog.SingleSelectPopwindow;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Success;
import com.renvatia.personal.utils.SPHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Both list adapters receive this fragment in their constructors, and followedListCounterChanged
 * adjusts the header counts without a new request; result() receives the job type chosen in the
 * popup.
 */
public class JobHomeFragment extends BaseFragment implements ResultObjectCallBack, FollowListCounterChange {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private JobHomeFragment.OnFragmentInteractionListener mListener;
    /**
     * onActivityResult matches this code to recognise the city picker's answer.
     */
    private static final int REQUEST_CODE_PICK_CITY = 0;
    private TextView btnMoreJob;
    private TextView btnMoreCompany;
    private LinearLayout mainLayout;
    private TextView btnJobType;
    private TextView tvArea;
    private TextView tvScan;
    private TextView tvTuiJian;
    private TextView tvShouCang;
    private TextView tvGuanZhu;

    /**
     * Holds the last counts from getTopCount and stays null until a successful answer arrives;
     * followedListCounterChanged edits it in place, so the header and this object keep the same
     * numbers.
     */
    private TopBean topBeanData;

    /**
     * 视图是否已创建
     */
    private boolean viewLoaded = false;

    /**
     * The two strings travel in the arguments Bundle and are read back into mParam1 and mParam2 in
     * onCreate.
     */
    public static JobHomeFragment newInstance(String param1, String param2) {
        JobHomeFragment fragment = new JobHomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewLoaded) {
            jobList.clear();
            jobAdapter.notifyDataSetChanged();
            getJobList();

            companyList.clear();
            companyAdapter.notifyDataSetChanged();
            getCompanyList();

            getTopCount();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && viewLoaded) {
            jobList.clear();
            jobAdapter.notifyDataSetChanged();
            getJobList();

            companyList.clear();
            companyAdapter.notifyDataSetChanged();
            getCompanyList();

            getTopCount();
        }
    }

    @Override
    public void followedListCounterChanged(boolean isJob, boolean isplus) {
        // Updates the header count locally rather than re-requesting it. Until getTopCount() has
        // filled topBeanData there is no count to adjust: the header keeps its text, and an answer
        // still to come counts this change.
        if (topBeanData == null) {
            return;
        }
        if (isJob) {
            int counter = topBeanData.getFollow_position();
            if (isplus) {
                counter++;
            } else {
                // A removal never takes a count below zero; an addition has no cap.
                if (counter > 0) {
                    counter--;
                }
            }
            topBeanData.setFollow_position(counter);
            tvShouCang.setText("收藏(" + topBeanData.getFollow_position() + ")");
        } else {
            int counter = topBeanData.getFollow_company();
            if (isplus) {
                counter++;
            } else {
                if (counter > 0) {
                    counter--;
                }
            }
            topBeanData.setFollow_company(counter);
            tvGuanZhu.setText("关注(" + topBeanData.getFollow_company() + ")");
        }
    }

    public JobHomeFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_job_home, container, false);

        view.findViewById(R.id.tvSearchHint).setOnClickListener(this);
        mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);

        tvArea = (TextView) view.findViewById(R.id.tvArea);
        tvArea.setOnClickListener(this);
        // Restores the city stored under HOME_AREA by onActivityResult; if the stored text is
        // empty the layout's own text stays.
        if (!"".equals(SPHelper.readString(App.getInstane(), "HOME_AREA"))) {
            tvArea.setText(SPHelper.readString(App.getInstane(), "HOME_AREA"));
        }
        tvScan = (TextView) view.findViewById(R.id.tvScan);
        tvScan.setOnClickListener(this);
        tvTuiJian = (TextView) view.findViewById(R.id.tvTuiJian);
        tvTuiJian.setOnClickListener(this);
        tvShouCang = (TextView) view.findViewById(R.id.tvShouCang);
        tvShouCang.setOnClickListener(this);
        tvGuanZhu = (TextView) view.findViewById(R.id.tvGuanZhu);
        tvGuanZhu.setOnClickListener(this);
        btnJobType = (TextView) view.findViewById(R.id.btnJobType);
        btnJobType.setOnClickListener(this);
        // Restores the job type stored by result(). The tag here holds the index as a String,
        // while result() stores an Integer; onClick and getJobList read it through toString or
        // concatenation, so either works.
        if (!"".equals(SPHelper.readString(App.getInstane(), "ZHIYE_TITLE"))) {
            btnJobType.setTag(SPHelper.readString(App.getInstane(), "ZHIYE_INDEX"));
            btnJobType.setText(SPHelper.readString(App.getInstane(), "ZHIYE_TITLE"));
        }
        btnMoreJob = (TextView) view.findViewById(R.id.btnMoreJob);
        btnMoreJob.setOnClickListener(this);
        btnMoreCompany = (TextView) view.findViewById(R.id.btnMoreCompany);
        btnMoreCompany.setOnClickListener(this);
        listJob = (ListView) view.findViewById(R.id.listJob);
        // jobList is handed to the adapter, and every change to it in this fragment is followed by
        // notifyDataSetChanged.
        jobAdapter = new JobListAdapter(mActivity, jobList, JobHomeFragment.this);
        listJob.setAdapter(jobAdapter);
        listJob.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, JobDetailActivity.class);
                // The click position indexes jobList directly, so the list and the adapter must
                // stay in step.
                intent.putExtra("ID", jobList.get(position).getId());
                startActivity(intent);
            }
        });
        listCompany = (ListView) view.findViewById(R.id.listCompany);
        companyAdapter = new CompanyListAdapter(mActivity, companyList, JobHomeFragment.this);
        listCompany.setAdapter(companyAdapter);
        listCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, CompanyDetailActivity.class);
                // Like the job list, the company click reads the id straight from companyList at
                // the clicked position.
                intent.putExtra("ID", companyList.get(position).getId());
                startActivity(intent);
            }
        });

        // First loads for this view; each list is empty here, so both ask for page 1.
        getJobList();
        getCompanyList();
        getTopCount();

        // Set only after every view and adapter above exists, because onResume and
        // setUserVisibleHint use them once this is true.
        viewLoaded = true;
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnJobType:
                // -1 stands for no type chosen yet. The tag is parsed through toString, so a
                // String restored from preferences and an Integer set by result() both work.
                int index = -1;
                if (btnJobType.getTag() != null) {
                    index = Integer.parseInt(btnJobType.getTag().toString());
                }
                // result() acts only on type -1, the same value passed here.
                SingleSelectPopwindow singleSelectPopwindow = new SingleSelectPopwindow(mActivity, this, -1, index);
                singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnMoreJob:
                // Pages hold three items, so a size that is not a multiple of 3 means the last
                // page came back short. For example, 7 items gives the toast, 6 items asks for
                // page 3, and an empty list asks for page 1.
                if (jobList.size() % 3 != 0) {
                    Toast.makeText(mActivity, "没有更多数据了", Toast.LENGTH_LONG).show();
                } else {
                    getJobList();
                }
                break;
            case R.id.btnMoreCompany:
                if (companyList.size() % 3 != 0) {
                    Toast.makeText(mActivity, "没有更多数据了", Toast.LENGTH_LONG).show();
                } else {
                    getCompanyList();
                }
                break;
            case R.id.tvArea:
                // The picked city comes back through onActivityResult under
                // REQUEST_CODE_PICK_CITY.
                startActivityForResult(new Intent(mActivity, CityPickerActivity.class), REQUEST_CODE_PICK_CITY);
                break;
            case R.id.tvSearchHint:
                startActivity(new Intent(mActivity, SearchActivity.class));
                break;
            case R.id.tvScan:
                startActivity(new Intent(mActivity, ScanActivity.class));
                break;
            case R.id.tvTuiJian:
                Intent tIntent = new Intent(mActivity, DynamicStateActivity.class);
                // INDEX 0, 1 and 2 open DynamicStateActivity for the recommend, saved and followed
                // entries of the header.
                tIntent.putExtra("INDEX", 0);
                startActivity(tIntent);
                break;
            case R.id.tvShouCang:
                Intent sIntent = new Intent(mActivity, DynamicStateActivity.class);
                sIntent.putExtra("INDEX", 1);
                startActivity(sIntent);
                break;
            case R.id.tvGuanZhu:
                Intent gIntent = new Intent(mActivity, DynamicStateActivity.class);
                gIntent.putExtra("INDEX", 2);
                startActivity(gIntent);
                break;
        }
    }

    /**
     * 获取顶部推荐、收藏、关注的数量
     */
    private void getTopCount() {
        // No loading flag guards this request, so every caller sends its own and the last answer
        // to arrive sets the header.
        new HttpBuilder("center/getInfo")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        // Only status 1 with non-empty data updates the labels and topBeanData;
                        // any other answer leaves both as they were.
                        if (base.getStatus() == 1 && !TextUtils.isEmpty(base.getData())) {
                            TopBean data = JSON.parseObject(base.getData(), TopBean.class);
                            topBeanData = data;

                            tvTuiJian.setText("推荐(" + data.getRecommend() + ")");
                            tvShouCang.setText("收藏(" + data.getFollow_position() + ")");
                            tvGuanZhu.setText("关注(" + data.getFollow_company() + ")");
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
     * 标识是否正在加载
     */
    boolean jobloading = false;

    /**
     * Null until onCreateView builds it; the reload paths check viewLoaded before using it.
     */
    private JobListAdapter jobAdapter = null;
    private List<JobListBean> jobList = new ArrayList<JobListBean>();

    private ListView listJob;

    /**
     * Requests the next page of jobs for the shown city and job type and appends it. While one
     * request is out, further calls do nothing. The button reads loading and ignores clicks until
     * the answer or the error arrives.
     */
    private void getJobList() {
        if (!jobloading) {
            jobloading = true;
            btnMoreJob.setText("加载中...");
            btnMoreJob.setClickable(false);

            params.clear();
            params.put("cityname", tvArea.getText().toString());
            // The page comes from the current size: 0 items gives "1", 6 gives "3". It is captured
            // as final so the answer can tell whether the list changed in the meantime.
            final String page = (jobList.size() / 3 + 1) + "";
            params.put("page", page);
            // The job type goes as the tag's text; when no tag has been set, string concatenation
            // sends the text "null".
            params.put("ctype", btnJobType.getTag() + "");
            new HttpBuilder("position/indexShow")
                    .params(params)
                    .tag(this)
                    .success(new Success() {
                        @Override
                        public void Success(String model) {
                            // The flag is cleared before the staleness check so that the repeat
                            // call below gets past the guard.
                            jobloading = false;
                            // A reload emptied the list while this page was on its way: the
                            // reload skipped its request, so the page it needs is asked for now.
                            if (!page.equals((jobList.size() / 3 + 1) + "")) {
                                // Worked case: page 3 was sent with 6 items, then the list was
                                // emptied. The expected page is now 1, so this answer is dropped
                                // and page 1 is fetched. The button keeps its loading state
                                // meanwhile.
                                getJobList();
                                return;
                            }
                            dismissLoadingDialog();
                            BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                            // The load button is re-enabled whatever the status.
                            btnMoreJob.setText("点击查看更多");
                            btnMoreJob.setClickable(true);
                            // A status other than 1 adds nothing and shows nothing. Empty data
                            // shows the no-more-data toast, and an empty array changes nothing.
                            if (base.getStatus() == 1) {
                                if (!TextUtils.isEmpty(base.getData())) {
                                    List<JobListBean> datas = JSON.parseArray(base.getData(), JobListBean.class);
                                    if (datas != null && datas.size() > 0) {
                                        jobList.addAll(datas);
                                        jobAdapter.notifyDataSetChanged();
                                        // Called after each append so the list view's height
                                        // follows its new item count.
                                        setListViewHeightBasedOnChildren(listJob);
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    })
                    .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                        @Override
                        public void Error(Object... values) {
                            // The error resets the flag and the button so the user can retry;
                            // items already in the list stay.
                            jobloading = false;
                            btnMoreJob.setText("点击查看更多");
                            btnMoreJob.setClickable(true);
                            Toast.makeText(mActivity, "服务器异常，请重试", Toast.LENGTH_LONG).show();
                            dismissLoadingDialog();
                        }
                    })
                    .post();
        }
    }

    /**
     * 标识是否正在加载
     */
    boolean companyLoading = false;

    private CompanyListAdapter companyAdapter = null;
    private List<CompanyBean> companyList = new ArrayList<CompanyBean>();

    private ListView listCompany;

    /**
     * Works like getJobList but sends no job type, and it trims the city text before sending it.
     */
    private void getCompanyList() {
        if (!companyLoading) {
            companyLoading = true;
            btnMoreCompany.setText("加载中...");
            btnMoreCompany.setClickable(false);

            params.clear();
            params.put("cityname", tvArea.getText().toString().trim());
            // The same page rule applies: 3 companies shown gives page "2".
            final String page = (companyList.size() / 3 + 1) + "";
            params.put("page", page);
            new HttpBuilder("com/indexShow")
                    .params(params)
                    .tag(this)
                    .success(new Success() {
                        @Override
                        public void Success(String model) {
                            companyLoading = false;
                            // As for the jobs: an answer for a list emptied since asks again.
                            if (!page.equals((companyList.size() / 3 + 1) + "")) {
                                getCompanyList();
                                return;
                            }
                            dismissLoadingDialog();
                            BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                            // As for jobs, the button is restored whatever the status turns out to
                            // be.
                            btnMoreCompany.setText("点击查看更多");
                            btnMoreCompany.setClickable(true);
                            if (base.getStatus() == 1) {
                                if (!TextUtils.isEmpty(base.getData())) {
                                    List<CompanyBean> datas = JSON.parseArray(base.getData(), CompanyBean.class);
                                    if (datas != null && datas.size() > 0) {
                                        companyList.addAll(datas);
                                        companyAdapter.notifyDataSetChanged();
                                        setListViewHeightBasedOnChildren(listCompany);
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    })
                    .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                        @Override
                        public void Error(Object... values) {
                            companyLoading = false;
                            btnMoreCompany.setText("点击查看更多");
                            btnMoreCompany.setClickable(true);
                            Toast.makeText(mActivity, "服务器异常，请重试", Toast.LENGTH_LONG).show();
                            dismissLoadingDialog();
                        }
                    })
                    .post();
        }
    }

    /**
     * CallBack - 工作类型筛选结果
     *
     * @param obj  用户选择的条件
     * @param type 筛选类型
     */
    @Override
    public void result(Object obj, Object type) {
        // The cast assumes every result delivered here is a FilterConditionBean.
        FilterConditionBean data = (FilterConditionBean) obj;

        switch ((Integer) type) {
            case -1: //工作职能
                // Picking the title already shown does nothing, so no reload is triggered.
                if (!data.getTitle().equals(btnJobType.getText().toString())) {
                    SPHelper.saveString(App.getInstane(), "ZHIYE_INDEX", data.getIndex() + "");
                    SPHelper.saveString(App.getInstane(), "ZHIYE_TITLE", data.getTitle());

                    btnJobType.setText(data.getTitle());
                    // The tag now holds an Integer. getJobList sends it as its text and onClick
                    // parses it back.
                    btnJobType.setTag(data.getIndex());

                    jobList.clear();
                    jobAdapter.notifyDataSetChanged();
                    // The list view is resized after emptying, so it shrinks before page 1 is
                    // requested.
                    setListViewHeightBasedOnChildren(listJob);
                    getJobList();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only when the picker returns RESULT_OK with an Intent.
        if (requestCode == REQUEST_CODE_PICK_CITY) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String city = data.getStringExtra("picked_city");
                    // The same city as the one shown changes nothing. Otherwise the city is saved
                    // for the next onCreateView and both lists restart.
                    if (!city.equals(tvArea.getText())) {
                        SPHelper.saveString(App.getInstane(), "HOME_AREA", city);
                        tvArea.setText(city);

                        jobList.clear();
                        companyList.clear();
                        jobAdapter.notifyDataSetChanged();
                        companyAdapter.notifyDataSetChanged();
                        setListViewHeightBasedOnChildren(listJob);
                        setListViewHeightBasedOnChildren(listCompany);
                        // Both lists are now empty, so each request asks for page 1 of the new
                        // city.
                        getCompanyList();
                        getJobList();
                    }
                }
            }
        }
    }

    @Override
    public void onButtonPressed(Uri uri) {
        // The Uri is forwarded only while a listener is set; onDetach clears it.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * An Activity that hosts this fragment can implement this interface to receive the Uri passed
     * to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
