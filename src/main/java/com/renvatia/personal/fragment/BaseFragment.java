/*
 * Base for the app's fragments. It keeps the host activity from attach and builds Glide
 * RequestOptions with circle crop and one loading image for placeholder and error. It forwards the
 * loading dialog to a BaseActivity host and cancels the fragment's tagged requests on destroy.
 */
package com.renvatia.personal.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.bumptech.glide.request.RequestOptions;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.BaseActivity;
import com.renvatia.personal.retrofit.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @类名描述：所有 Fragment 的基类：宿主 Activity、共用请求参数、加载框，销毁时取消它的请求
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    protected Activity mActivity;
    protected Map<String, String> params = new HashMap<>();
    protected RequestOptions requestOptions;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast needs an Activity context, and mActivity stays null until attach, so nothing
        // may use it earlier.
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestOptions = new RequestOptions();
        requestOptions.circleCrop();
        requestOptions.error(R.mipmap.default_loading);
        requestOptions.placeholder(R.mipmap.default_loading);
    }

    @Override
    public void onClick(View v) {
    }

    public void onButtonPressed(Uri uri) {
    }

    public void showLoadingDialog(String msg) {
        // A host that is not a BaseActivity gets no dialog and no error.
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).showLoadingDialog(msg);
        }
    }

    public void dismissLoadingDialog() {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).dismissLoadingDialog();
        }
    }

    public void setListViewHeightBasedOnChildren(ListView listView) {
        BaseActivity.setListHeight(listView);
    }

    @Override
    public void onDestroy() {
        // Cancels before super so requests sent with tag(this) stop here; their cancelled failures
        // are dropped and never reach the views.
        HttpUtil.cancel(this);
        super.onDestroy();
    }
}
