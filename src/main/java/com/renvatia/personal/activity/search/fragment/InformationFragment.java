/*
 * Shows articles matching a search keyword as a paged list, and a tapped row opens the article
 * detail screen with that row's id and bean. The keyword comes from the fragment's arguments when
 * the view is built, or from a later startSearch. Building the view schedules an automatic
 * refresh. That refresh and a user pull both reset page to 1 and call getDataList, while load-more
 * calls it with the current page. Each reply that adds rows either replaces or extends dataList,
 * which the adapter displays, and advances page.
 */
package com.renvatia.personal.activity.search.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.InformationDetailActivity;
import com.renvatia.personal.adapter.InformationAdapter;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.bean.InformationBean;
import com.renvatia.personal.fragment.BaseFragment;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Success;

import java.util.ArrayList;
import java.util.List;

public class InformationFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private String keyWord;

    /**
     * Rows shown by the adapter. The click listener reads the tapped row's bean from here by
     * position.
     */
    private List<InformationBean> dataList = new ArrayList<>();
    private ListView listView;
    private InformationAdapter adapter = null;
    /**
     * Next page to request. It is reset to 1 on refresh and raised only after a reply that adds
     * rows.
     */
    private int page = 1;

    private OnFragmentInteractionListener mListener;
    private SwipeToLoadLayout swipeToLoadLayout;

    public static InformationFragment newInstance(String param1, String param2) {
        InformationFragment fragment = new InformationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_information, container, false);
        // The keyword it was opened with, until startSearch sets another.
        if (keyWord == null && getArguments() != null) {
            // The keyword is read here, before initSwipeToLoadLayoutSettings schedules the first
            // refresh, so that refresh already sends it. The null check keeps a keyword set by
            // startSearch when the view is rebuilt.
            keyWord = getArguments().getString(ARG_PARAM1);
        }
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        listView = (ListView) view.findViewById(R.id.swipe_target);
        adapter = new InformationAdapter(getActivity(), dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), InformationDetailActivity.class);
                // The detail screen gets the id under "ID" and the bean under "JAVA_BEAN".
                // putExtra accepts the bean only because its type is Serializable or Parcelable.
                intent.putExtra("ID", dataList.get(position).getId());
                // position indexes dataList directly because no header views are added here.
                intent.putExtra("JAVA_BEAN", dataList.get(position));
                startActivity(intent);
            }
        });
        initSwipeToLoadLayoutSettings();
        return view;
    }

    private void initSwipeToLoadLayoutSettings() {
        // The automatic refresh is posted with a 300 ms delay, so it runs after onCreateView
        // returns. By then the refresh listener below is already registered and can load page 1.
        swipeToLoadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        }, 300);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Every refresh restarts at page 1 so that the reply replaces the rows.
                page = 1;
                getDataList();
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more sends the current page, which already points one past the last page
                // that returned rows.
                getDataList();
            }
        });
    }

    public void startSearch(String keyword) {
        // Call this only after onCreateView, since it uses swipeToLoadLayout. The 100 ms post runs
        // setRefreshing after this call returns, and the refreshing state drives the listener that
        // loads page 1 for the new keyword.
        keyWord = keyword;
        swipeToLoadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        }, 100);
    }

    /**
     * Requests ten articles for the current page whose titles hold keyWord. page only advances
     * after a non-empty reply.
     */
    private void getDataList() {
        // params belongs to the base class and is reused across calls, so it is cleared to drop
        // keys from an earlier request.
        params.clear();
        params.put("limit", "10");
        params.put("page", page + "");
        params.put("keyword", keyWord);
        new HttpBuilder("article/getlist")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        // Both indicators stop before the status is read, so they end whatever the
                        // reply holds.
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        // A status other than 1 leaves the list and page as they were.
                        if (base.getStatus() == 1) {
                            if (!TextUtils.isEmpty(base.getData())) {
                                List<InformationBean> datas = JSON.parseArray(base.getData(), InformationBean.class);
                                // Example: the first page returns 10 articles, so the list is
                                // replaced and page becomes 2; the next load-more returns 3,
                                // giving 13 rows and page 3. A data string that parses to an empty
                                // array leaves both the list and page untouched.
                                if (datas != null && datas.size() > 0) {
                                    if (page == 1) {
                                        dataList.clear();
                                    }
                                    dataList.addAll(datas);
                                    adapter.notifyDataSetChanged();
                                    page++;
                                }
                            } else {
                                // Empty data on page 1 means no article matches the keyword, so
                                // the old rows are removed.
                                if (page == 1) {
                                    dataList.clear();
                                    adapter.notifyDataSetChanged();
                                }
                                // The toast is shown for an empty reply on any page, so a search
                                // with no matches also reports that there is no more data.
                                Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        // A failure keeps dataList and page unchanged, so the next pull or
                        // load-more asks for the same page again. The toast reports a server error
                        // and asks the user to retry.
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        Toast.makeText(getActivity(), "服务器异常，请重试", Toast.LENGTH_LONG).show();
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
