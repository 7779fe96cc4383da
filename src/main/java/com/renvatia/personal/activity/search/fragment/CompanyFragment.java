/*
 * Runs the company tab of a keyword search as a paged list with pull-to-refresh and load-more. A
 * keyword passed in the arguments is saved to search history once the activity exists, then handed
 * to startSearch. startSearch stores it in keyWord and, shortly after, switches the
 * SwipeToLoadLayout into refreshing. The refresh listener resets page to 1 and calls getDataList,
 * and the load-more listener calls it with the current page. getDataList posts the keyword and
 * page, then replaces or extends dataList from the reply and advances page.
 */
package com.renvatia.personal.activity.search.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.renvatia.personal.App;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.job.bean.CompanyBean;
import com.renvatia.personal.adapter.CompanyListAdapter;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.fragment.BaseFragment;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Success;
import com.renvatia.personal.utils.SPHelper;

import java.util.ArrayList;
import java.util.List;

public class CompanyFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * The keyword sent with every request. Only startSearch sets it, so it stays null until then.
     */
    private String keyWord;

    private List<CompanyBean> dataList = new ArrayList<>();
    private ListView listView;
    private CompanyListAdapter adapter = null;
    /**
     * Next page to request. It starts at 1, goes back to 1 on each refresh, and rises by one only
     * after a reply that adds rows, so 1 also means the next reply replaces the list.
     */
    private int page = 1;

    private OnFragmentInteractionListener mListener;
    private SwipeToLoadLayout swipeToLoadLayout;

    public CompanyFragment() {
        // Required empty public constructor
    }

    public static CompanyFragment newInstance(String param1, String param2) {
        CompanyFragment fragment = new CompanyFragment();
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
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so swipeToLoadLayout already exists when
        // startSearch uses it. An empty or missing argument skips both saving and searching, and
        // the list stays empty until startSearch is called from elsewhere.
        if (!TextUtils.isEmpty(mParam1)) {
            SPHelper.saveHistorySearchTag(App.getInstane(), mParam1);
            startSearch(mParam1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        listView = (ListView) view.findViewById(R.id.swipe_target);
        // dataList is given to the adapter here, and every later change to it is followed by
        // notifyDataSetChanged so the rows match the list.
        adapter = new CompanyListAdapter(mActivity, dataList, null);
        listView.setAdapter(adapter);
        initSwipeToLoadLayoutSettings();
        return view;
    }

    private void initSwipeToLoadLayoutSettings() {
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from the first page, so the reply replaces the current
                // rows rather than being appended.
                page = 1;
                getDataList();
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more leaves page as it is, because it already points one past the last page
                // that returned rows.
                getDataList();
            }
        });
    }

    private void getDataList() {
        // params comes from the base class and is shared by every call, so it is cleared first to
        // drop values left by an earlier request.
        params.clear();
        params.put("limit", "10");
        params.put("page", page + "");
        params.put("keyword", keyWord);
        new HttpBuilder("search/searchCompany")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        // Both indicators stop before the reply is checked, so they end even when
                        // status isn't 1 or the data is empty.
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        if (base.getStatus() == 1) {
                            if (!TextUtils.isEmpty(base.getData())) {
                                List<CompanyBean> datas = JSON.parseArray(base.getData(), CompanyBean.class);
                                // Example: a refresh returns 10 companies, so the list is replaced
                                // and page becomes 2; a load-more then returns 4, giving 14 rows
                                // and page 3. A data string that parses to an empty array changes
                                // nothing, not even on page 1, and page stays put.
                                if (datas != null && datas.size() > 0) {
                                    if (page == 1) {
                                        dataList.clear();
                                    }
                                    dataList.addAll(datas);
                                    adapter.notifyDataSetChanged();
                                    page++;
                                }
                            } else {
                                // No data on page 1 means the search matched nothing, so the old
                                // rows are removed. On a later page, a toast says there is no more
                                // data instead.
                                if (page == 1) {
                                    dataList.clear();
                                    adapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(mActivity, "没有更多数据了", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        // A failure leaves dataList and page unchanged, so the next pull or
                        // load-more asks for the same page again. The toast reports a server error
                        // and asks the user to retry.
                        Toast.makeText(mActivity, "服务器异常，请重试", Toast.LENGTH_LONG).show();
                    }
                })
                .post();
    }

    /**
     * Call this only after onCreateView, since it uses swipeToLoadLayout.
     */
    public void startSearch(String keyword) {
        keyWord = keyword;
        // The 100 ms post runs setRefreshing after the current call has returned. The refreshing
        // state drives the refresh listener, which loads page 1 for the new keyword.
        swipeToLoadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        }, 100);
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
