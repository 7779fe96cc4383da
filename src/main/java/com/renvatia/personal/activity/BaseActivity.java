/*
 * Base for the pages. Each request builds its parameters in the shared params map, shows the
 * loading dialog while waiting, and is tagged with the page, which onDestroy passes to
 * HttpUtil.cancel. The class also sets up Glide options for round images and sizes lists placed
 * inside scroll views.
 */
package com.renvatia.personal.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.renvatia.personal.R;
import com.renvatia.personal.retrofit.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @类名描述：所有页面的基类：共用请求参数、加载框、列表高度，页面销毁时取消它的请求
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shared by every request of the page. Callers clear it before filling it, so parameters of an
     * earlier request are not sent again.
     */
    protected Map<String, String> params = new HashMap<>();
    protected RequestOptions requestOptions;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Round crop, with the default image shown while loading and on error; subclasses use
        // these, for example for the company logo.
        requestOptions = new RequestOptions();
        requestOptions.circleCrop();
        requestOptions.error(R.mipmap.default_loading);
        requestOptions.placeholder(R.mipmap.default_loading);
    }

    @Override
    public void onClick(View v) {
    }

    public void showLoadingDialog(String msg) {
        // Shows no dialog for a page that is already finishing, since its window is going away.
        if (isFinishing()) {
            return;
        }
        // Built once and reused, so only the message text changes per call. Back dismisses it, but
        // a touch outside does not.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.progress_dialog);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(true);
            loadingDialog.setContentView(R.layout.loading_layout);
        }
        ((TextView) loadingDialog.findViewById(R.id.id_tv_loadingmsg)).setText(msg);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 列表嵌在 ScrollView 里时，按所有行的高度加分割线设置列表高度
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        setListHeight(listView);
    }

    public static void setListHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each row is created fresh and measured with no size limit, which gives its natural
        // height. Example: three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px. An
        // empty adapter gives 0, since max(-1, 0) is 0.
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        lp.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(lp);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed while the window still exists. After that, the requests tagged
        // with this page are cancelled.
        dismissLoadingDialog();
        HttpUtil.cancel(this);
        super.onDestroy();
    }
}
