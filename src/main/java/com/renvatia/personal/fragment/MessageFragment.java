/*
 * Shows a paged article list from article/getlist in a SwipeToLoadLayout and passes the chat
 * unread count to MainActivity's badge. Pull-to-refresh sets page to 1 and load-more keeps it;
 * both call getDataList, whose success handler replaces or extends dataList and advances page only
 * when rows arrived. The unread observer is added in onCreateView and removed in onDestroyView, so
 * registrations stay paired with views.
 */
package com.renvatia.personal.fragment;

import android.content.Intent;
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
import com.netease.nim.uikit.api.NimUIKit;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.InformationDetailActivity;
import com.renvatia.personal.activity.MainActivity;
import com.renvatia.personal.adapter.InformationAdapter;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.bean.InformationBean;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Success;

import java.util.ArrayList;
import java.util.List;

//消息：资讯列表，并把聊天未读数交给底部导航的角标
public class MessageFragment extends BaseFragment {

    /**
     * Handed to the adapter in onCreateView and only changed in place, followed by
     * notifyDataSetChanged; item clicks index into it directly.
     */
    private List<InformationBean> dataList = new ArrayList<>();
    private ListView listView;
    private InformationAdapter adapter = null;
    /**
     * 下一次要请求的页码。下拉刷新重置为 1，只有返回了数据才加一
     */
    private int page = 1;

    private SwipeToLoadLayout swipeToLoadLayout;

    /**
     * 聊天未读数变化时更新 MainActivity 的“消息”角标
     */
    private NimUIKit.UnreadCountObserver unreadCountObserver = new NimUIKit.UnreadCountObserver() {
        @Override
        public void onUnreadCountChange(int count) {
            showUnreadCount(count);
        }
    };

    public MessageFragment() {
        // Required empty public constructor
    }

    /**
     * MainActivity passes two parameters; the screen reads none.
     */
    public static MessageFragment newInstance(String param1, String param2) {
        return new MessageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        listView = (ListView) view.findViewById(R.id.swipe_target);
        adapter = new InformationAdapter(mActivity, dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, InformationDetailActivity.class);
                // No header views are added, so position is a direct index into dataList; the
                // detail screen gets both the id and the whole bean.
                intent.putExtra("ID", dataList.get(position).getId());
                intent.putExtra("JAVA_BEAN", dataList.get(position));
                startActivity(intent);
            }
        });
        initSwipeToLoadLayoutSettings();

        // 注册未读数监听，并立即显示当前的未读数
        NimUIKit.observeUnreadCount(unreadCountObserver, true);
        showUnreadCount(NimUIKit.getTotalUnreadCount());
        return view;
    }

    private void initSwipeToLoadLayoutSettings() {
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting before the request lets the success handler see page 1 and clear the
                // old rows once new ones arrive.
                page = 1;
                getDataList();
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Uses page as advanced by the last successful load; after a failed or empty load
                // the same page is requested again.
                getDataList();
            }
        });
        // 延迟到监听器设置好之后，自动刷新第一页
        swipeToLoadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // setRefreshing(true) fires the onRefresh listener, so the first page loads
                // through the same path as a manual pull.
                swipeToLoadLayout.setRefreshing(true);
            }
        }, 300);
    }

    /**
     * 请求第 page 页的资讯，每页 10 条
     */
    private void getDataList() {
        // params is BaseFragment's shared map; clearing it here does not touch a request already
        // sent, because HttpUtil.params copies it at send time.
        params.clear();
        params.put("limit", "10");
        params.put("page", page + "");
        new HttpBuilder("article/getlist")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        // Only status 1 counts as success; any other status shows the server's msg
                        // and leaves the list and page unchanged.
                        if (base.getStatus() == 1) {
                            List<InformationBean> datas = null;
                            // An empty data string leaves datas null, which is handled like an
                            // empty page.
                            if (!TextUtils.isEmpty(base.getData())) {
                                datas = JSON.parseArray(base.getData(), InformationBean.class);
                            }
                            if (datas != null && datas.size() > 0) {
                                // 第一页的新数据到了才替换旧数据
                                if (page == 1) {
                                    dataList.clear();
                                }
                                dataList.addAll(datas);
                                adapter.notifyDataSetChanged();
                                // Example: page 1 returns 10 rows, so the list is replaced and
                                // page becomes 2; page 2 returns 4, which are appended, and page
                                // becomes 3; page 3 returns none, a toast shows and page stays 3.
                                page++;
                            } else if (page == 1) {
                                // 第一页就没有数据：清空列表
                                dataList.clear();
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(mActivity, "没有更多数据了", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(mActivity, base.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        // Transport failures and non-success HTTP statuses from HttpUtil both
                        // arrive here.
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        Toast.makeText(mActivity, "服务器异常，请重试", Toast.LENGTH_LONG).show();
                    }
                })
                .post();
    }

    private void showUnreadCount(int count) {
        // Uses getActivity, not mActivity, so a detached fragment, whose activity is null, skips
        // the badge update.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onUnreadCountChange(count);
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the observer added with true in onCreateView; otherwise each recreated view
        // would add another observer holding this fragment.
        NimUIKit.observeUnreadCount(unreadCountObserver, false);
        super.onDestroyView();
    }
}
