/*
 * Shows companies with a circular logo, name, city and scale, plus a per-row button that flips
 * that company's follow state on the server. A click shows a loading dialog and posts the negated
 * follow flag to the follow endpoint. On a reply with status 1 the company is removed from the
 * list and the view refreshes; otherwise the server's message is toasted. The list is held by
 * reference, so that removal also changes the caller's list. The Glide options and the loading
 * dialog are adapter fields shared by all rows.
 */
package com.renvatia.personal.activity.job.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.job.bean.CompanyBean;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Success;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanyListTwoAdapter extends BaseAdapter {


    private Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Holds only the most recently created dialog, which is the one dismissLoadingDialog can
     * close.
     */
    private Dialog loadingDialog;
    private List<CompanyBean> datas = null;
    RequestOptions requestOptions = null;

    public CompanyListTwoAdapter(Context context, List<CompanyBean> datas) {
        this.mContext = context;
        this.datas = datas;
        mInflater = LayoutInflater.from(context);
        setRequestOptions();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public CompanyBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CompanyBean data = getItem(position);
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_company_two, null);
            holder = new ViewHolder();
            holder.imgLogo = convertView.findViewById(R.id.imgLogo);
            holder.tvCompanyName = convertView.findViewById(R.id.tvCompanyName);
            holder.tvCompanyScale = convertView.findViewById(R.id.tvCompanyScale);
            holder.tvArea = convertView.findViewById(R.id.tvArea);
            holder.btnCommand = convertView.findViewById(R.id.btnCommand);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvCompanyName.setText(data.getName_full());
        holder.tvArea.setText(data.getCity_label());
        holder.tvCompanyScale.setText(data.getScale_label());
        Glide.with(mContext).asBitmap().apply(requestOptions).load(data.getLogo()).into(holder.imgLogo);
        // A new listener is set on every bind so a recycled button acts on the company now shown,
        // not the one its row was first inflated for.
        holder.btnCommand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCollect(data);
            }
        });
        return convertView;
    }


    class ViewHolder {
        ImageView imgLogo;
        TextView tvCompanyName;
        TextView tvCompanyScale;
        TextView tvArea;
        TextView btnCommand;

    }

    private void setRequestOptions() {
        if (requestOptions == null) {
            requestOptions = new RequestOptions();
            requestOptions.circleCrop();
            requestOptions.error(R.mipmap.default_loading);
            requestOptions.placeholder(R.mipmap.default_loading);
        }
    }


    /**
     * 企业收藏
     */
    private void setCollect(final CompanyBean data) {
        Map<String, String> params = new HashMap<>();

        // The dialog opens before the request and is closed in both the success and the error
        // callback.
        showLoadingDialog("正在努力加载中...");
        params.clear();
        // Concatenating with an empty string turns the id into its decimal text.
        params.put("cid", data.getId() + "");
        // Sends the opposite of the current flag as text: a followed company (is_follow true)
        // sends "false", and an unfollowed one sends "true".
        params.put("status", (!data.isIs_follow()) + "");

        new HttpBuilder("com/follow")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        // A status of 1 is the only success value; any other status shows the
                        // server's msg and leaves the list as it was.
                        if (base.getStatus() == 1) {
                            // Removes the entry that matches the bound object rather than the one
                            // at a position, so the right company leaves even if rows shifted
                            // while the request was pending.
                            datas.remove(data);
                            notifyDataSetChanged();
                            Toast.makeText(mContext, "操作成功", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, base.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        // A failed request leaves the list and the company's follow flag
                        // unchanged.
                        Toast.makeText(mContext, "服务器异常，请重试", Toast.LENGTH_LONG).show();
                        dismissLoadingDialog();
                    }
                }).post();


    }

    public void showLoadingDialog(String msg) {
        // Each call builds a new Dialog and overwrites the field, so an earlier dialog that is
        // still showing can no longer be reached from here.
        loadingDialog = new Dialog(mContext, R.style.progress_dialog);
        loadingDialog.setCanceledOnTouchOutside(false);//点击Dialog外部区域不关闭Dialog
        loadingDialog.setCancelable(true);//设置点击返回键关闭Dialog
        loadingDialog.setContentView(R.layout.loading_layout);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);//设置Dialog背景色为透明色
        TextView tv = loadingDialog.findViewById(R.id.id_tv_loadingmsg);
        tv.setText(msg);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        // Guards against a call made before any dialog exists, or after the user has already
        // closed it with back.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
