/*
 * Runs the job tab of a search: a paged list of positions narrowed by a keyword and by filters
 * picked from four drop-down popups. result receives a filter choice with a type code, turns it
 * into one or more filter strings, updates the matching button label where there is one, and calls
 * startSearch with the current keyword. startSearch switches the SwipeToLoadLayout into
 * refreshing. Its listener resets page to 1 and calls getDataList, which sends the keyword and
 * every filter, then replaces or extends dataList and advances page. A tapped row opens the job
 * detail screen for that row's id.
 */
package com.renvatia.personal.activity.search.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.renvatia.personal.App;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.job.JobDetailActivity;
import com.renvatia.personal.activity.job.bean.JobListBean;
import com.renvatia.personal.activity.search.dialog.AreaPopwindow;
import com.renvatia.personal.activity.search.dialog.HyPopwindow;
import com.renvatia.personal.activity.search.dialog.OtherPopwindow;
import com.renvatia.personal.activity.search.dialog.SalaryPopwindow;
import com.renvatia.personal.adapter.JobListAdapter;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.bean.FilterConditionBean;
import com.renvatia.personal.callback.ResultObjectCallBack;
import com.renvatia.personal.fragment.BaseFragment;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Success;
import com.renvatia.personal.utils.SPHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JobFragment extends BaseFragment implements ResultObjectCallBack {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * The keyword for every request. It includes the filter-triggered reloads in result, which
     * pass it back into startSearch unchanged.
     */
    private String keyWord;

    private List<JobListBean> dataList = new ArrayList<>();
    private ListView listView;
    private JobListAdapter adapter = null;
    /**
     * Next page to request. It is 1 on refresh and raised only after a reply that adds rows.
     */
    private int page = 1;

    //前三个图标
    private TextView btnHy;//行业
    private TextView btnArea;//城市
    private TextView btnSalary;//薪资

    /**
     * Each popup is built on the first tap of its button and then reused, so later taps show the
     * same object again.
     */
    private HyPopwindow hyPopwindow = null;
    private AreaPopwindow areaPopwindow = null;
    private SalaryPopwindow salaryPopwindow = null;
    private OtherPopwindow otherPopwindow = null;

    private OnFragmentInteractionListener mListener;
    private SwipeToLoadLayout swipeToLoadLayout;

    //条件
    private String hangye = "";
    private String cityName = "";
    private String salary = "";
    private String ctype = "";
    private String xueli = "";
    private String workExp = "";
    private String publishTime = "";
    private TextView btnOther;

    public JobFragment() {
        // Required empty public constructor
    }

    public static JobFragment newInstance(String param1, String param2) {
        JobFragment fragment = new JobFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_job, container, false);
        btnHy = (TextView) view.findViewById(R.id.btnHy);
        // The fragment itself handles the clicks of all four filter buttons, in onClick.
        btnHy.setOnClickListener(this);
        btnArea = (TextView) view.findViewById(R.id.btnArea);
        btnArea.setOnClickListener(this);
        btnSalary = (TextView) view.findViewById(R.id.btnSalary);
        btnSalary.setOnClickListener(this);
        btnOther = (TextView) view.findViewById(R.id.btnOther);
        btnOther.setOnClickListener(this);

        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        listView = (ListView) view.findViewById(R.id.swipe_target);
        adapter = new JobListAdapter(getActivity(), dataList, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), JobDetailActivity.class);
                // The detail screen receives only the row's id, under "ID". position indexes
                // dataList directly because no header views are added.
                intent.putExtra("ID", dataList.get(position).getId());
                startActivity(intent);
            }
        });
        initSwipeToLoadLayoutSettings();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated comes after onCreateView, so swipeToLoadLayout exists when startSearch
        // uses it. A non-empty keyword argument is saved to search history and searched at once.
        // Otherwise the list waits for startSearch or a filter change.
        if (!TextUtils.isEmpty(mParam1)) {
            SPHelper.saveHistorySearchTag(App.getInstane(), mParam1);
            startSearch(mParam1);
        }
    }

    private void initSwipeToLoadLayoutSettings() {
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh, whether pulled or started by startSearch, restarts at page 1 so that
                // the reply replaces the list.
                page = 1;
                getDataList();
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more uses the current page, which is already one past the last page that
                // returned rows.
                getDataList();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class's onClick runs first. Ids other than the four buttons fall through the
        // switch with no effect.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnArea:
                if (areaPopwindow == null) {
                    // this, which implements ResultObjectCallBack, is passed in so that the popup
                    // can report a choice back through result.
                    areaPopwindow = new AreaPopwindow(getContext(), this);
                }
                areaPopwindow.showAsDropDown(btnArea);
                break;
            case R.id.btnHy:
                if (hyPopwindow == null) {
                    hyPopwindow = new HyPopwindow(getContext(), this);
                }
                hyPopwindow.showAsDropDown(btnHy);
                break;
            case R.id.btnOther:
                if (otherPopwindow == null) {
                    otherPopwindow = new OtherPopwindow(getContext(), this);
                }
                otherPopwindow.showAsDropDown(btnOther);
                break;
            case R.id.btnSalary:
                if (salaryPopwindow == null) {
                    salaryPopwindow = new SalaryPopwindow(getContext(), this);
                }
                salaryPopwindow.showAsDropDown(btnSalary);
                break;
        }
    }

    @Override
    public void result(Object obj, Object type) {
        // type must be an Integer, or the cast throws. Codes 1 to 4 each read obj as a different
        // shape, and any other code is ignored.
        switch ((Integer) type) {
            case 1:
                List<FilterConditionBean> hangyeList = (List<FilterConditionBean>) obj;
                hangye = "";
                // Example: indexes 3 and 7 build "3,7,", which becomes "3,7" once the trailing
                // comma is dropped. An empty list leaves hangye empty, which clears the industry
                // filter.
                for (int i = 0; i < hangyeList.size(); i++) {
                    hangye += hangyeList.get(i).getIndex() + ",";
                }
                // drop the trailing comma
                if (hangye.length() > 0) {
                    hangye = hangye.substring(0, hangye.length() - 1);
                }
                // Any selection, even a single industry, shows the multiple-industries label; no
                // selection restores the plain industry label.
                if (hangyeList.size() > 0) {
                    btnHy.setText("多个行业");
                } else {
                    btnHy.setText("行业");
                }
                startSearch(keyWord);
                break;
            case 2:
                FilterConditionBean area = (FilterConditionBean) obj;
                // The city filter is sent by name, using the chosen entry's title, which also
                // becomes the button text.
                cityName = area.getTitle();
                btnArea.setText(cityName);
                startSearch(keyWord);
                break;
            case 3:
                FilterConditionBean salaryBean = (FilterConditionBean) obj;
                // The salary filter is sent as the entry's index, while the button shows the
                // entry's title.
                salary = salaryBean.getIndex() + "";
                btnSalary.setText(salaryBean.getTitle());
                startSearch(keyWord);
                break;
            case 4:
                // Keys "1" to "4" fill ctype, xueli, workExp and publishTime in that order. A
                // missing key clears its filter, so one result replaces all four values.
                Map<String, FilterConditionBean> maps = (Map<String, FilterConditionBean>) obj;
                if (maps.get("1") != null) {
                    ctype = maps.get("1").getIndex() + "";
                } else {
                    ctype = "";
                }
                if (maps.get("2") != null) {
                    xueli = maps.get("2").getIndex() + "";
                } else {
                    xueli = "";
                }
                if (maps.get("3") != null) {
                    workExp = maps.get("3").getIndex() + "";
                } else {
                    workExp = "";
                }
                if (maps.get("4") != null) {
                    publishTime = maps.get("4").getIndex() + "";
                } else {
                    publishTime = "";
                }
                // Each case ends by reloading from page 1 with the same keyword and the new
                // filters.
                startSearch(keyWord);
                break;
        }
    }

    /**
     * Call this only after onCreateView, since it uses swipeToLoadLayout. The 100 ms post runs
     * setRefreshing after this call returns, and the refreshing state drives the listener that
     * loads page 1.
     */
    public void startSearch(String keyword) {
        keyWord = keyword;
        swipeToLoadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        }, 100);
    }

    private void getDataList() {
        // params comes from the base class and is shared across calls. It is cleared, then all ten
        // keys are set, with unset filters sent as empty strings.
        params.clear();
        params.put("limit", "10");
        params.put("page", page + "");
        params.put("keyword", keyWord);
        params.put("cityname", cityName);
        params.put("industrys", hangye);
        params.put("salary", salary);
        params.put("ctype", ctype);
        params.put("education", xueli);
        params.put("workyear", workExp);
        params.put("create_time", publishTime);
        new HttpBuilder("search/searchPosition")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        // Both indicators stop first, so they end even when status isn't 1.
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        if (base.getStatus() == 1) {
                            if (!TextUtils.isEmpty(base.getData())) {
                                List<JobListBean> datas = JSON.parseArray(base.getData(), JobListBean.class);
                                // Example: a refresh returning 10 jobs replaces the list and sets
                                // page to 2; a load-more returning 6 gives 16 rows and page 3. A
                                // data string that parses to an empty array leaves both the list
                                // and page alone.
                                if (datas != null && datas.size() > 0) {
                                    if (page == 1) {
                                        dataList.clear();
                                    }
                                    dataList.addAll(datas);
                                    adapter.notifyDataSetChanged();
                                    page++;
                                }
                            } else {
                                // No data on page 1 means nothing matches the keyword and filters,
                                // so the old rows are cleared. On a later page, a toast says there
                                // is no more data instead.
                                if (page == 1) {
                                    dataList.clear();
                                    adapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        // A failed call keeps dataList and page as they were, so the next attempt
                        // asks for the same page. The toast reports a server error and asks the
                        // user to retry.
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        Toast.makeText(mActivity, "服务器异常，请重试", Toast.LENGTH_LONG).show();
                    }
                })
                .post();
    }

    @Override
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
