/*
 * Shows job postings with a circular company logo, job details and a publish time, plus a command
 * button whose role depends on the list type passed in. For type 1 (recommendations) the button
 * sends a delete request and drops the row at once. For type 2 (favourites) it flips the favourite
 * state on the server and drops the row only after a successful reply. For type 3 it shows the
 * posting's status text and a click does nothing. The job list is the caller's own, so removals
 * change it too, and the loading dialog field is used only by the favourite request.
 */
package com.renvatia.personal.activity.job.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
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
import com.renvatia.personal.activity.job.bean.JobListBean;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Success;
import com.renvatia.personal.utils.TimeFormatUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobListTwoAdapter extends BaseAdapter {


    private Context mContext;
    private final LayoutInflater mInflater;
    private Dialog loadingDialog;
    private List<JobListBean> datas = null;
    RequestOptions requestOptions = null;
    /**
     * Fixed for the adapter's lifetime; it selects both the button text in getView and the action
     * taken on a click.
     */
    private int dataType;


    public JobListTwoAdapter(Context context, List<JobListBean> datas, int type) {
        this.mContext = context;
        this.datas = datas;
        this.dataType = type;
        mInflater = LayoutInflater.from(context);
        setRequestOptions();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public JobListBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final JobListBean data = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_job_two, null);
            holder = new ViewHolder();
            holder.imgLogo = convertView.findViewById(R.id.imgLogo);
            holder.tvJobName = convertView.findViewById(R.id.tvJobName);
            holder.tvSalary = convertView.findViewById(R.id.tvSalary);
            holder.tvCompanyName = convertView.findViewById(R.id.tvCompanyName);
            holder.tvArea = convertView.findViewById(R.id.tvArea);
            holder.tvXueli = convertView.findViewById(R.id.tvXueli);
            holder.tvWorkExp = convertView.findViewById(R.id.tvWorkExp);
            holder.tvPublishTime = convertView.findViewById(R.id.tvPublishTime);
            holder.btnCommand = convertView.findViewById(R.id.btnCommand);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Requested on every bind so a reused row shows this job's company logo, with the
        // placeholder drawn while it loads.
        Glide.with(mContext).asBitmap().apply(requestOptions).load(data.getCom_logo()).into(holder.imgLogo);
        holder.tvJobName.setText(data.getName());
        holder.tvCompanyName.setText(data.getCom_full_name());
        holder.tvSalary.setText(data.getSalary_label());
        holder.tvArea.setText(data.getCity_label());
        holder.tvXueli.setText(data.getEducation_label());
        holder.tvWorkExp.setText(data.getWorkyear_label());
        // Falls back to creation time when there is no refresh time: a fresh_time of 0 shows
        // ctime, and any other value shows fresh_time.
        if (data.getFresh_time() == 0L) {
            holder.tvPublishTime.setText(TimeFormatUtil.getYearMonthDayHourMin(data.getCtime()));
        }else {
            holder.tvPublishTime.setText(TimeFormatUtil.getYearMonthDayHourMin(data.getFresh_time()));
        }
        // Values other than 1, 2 or 3 set no text, so the button keeps whatever the layout or a
        // previous bind gave it.
        switch (dataType) {
            case 1:
                holder.btnCommand.setText("不感兴趣");
                break;
            case 2:
                holder.btnCommand.setText("取消收藏");
                break;
            case 3:
                // Left gravity is set only for type 3 and never reset; since dataType is fixed for
                // the adapter, reused rows stay consistent.
                holder.btnCommand.setGravity(Gravity.LEFT);
                holder.btnCommand.setText(data.getStatus_label());
                break;
        }
        // Only types 1 and 2 act on a click; type 3 rows still get a listener, but it does
        // nothing.
        holder.btnCommand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (dataType) {
                    case 1:
                        deleteRecommend(data);
                        break;
                    case 2:
                        setCollect(data);
                        break;
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView imgLogo;
        TextView tvJobName;
        TextView tvSalary;
        TextView tvCompanyName;
        TextView tvArea;
        TextView tvXueli;
        TextView tvWorkExp;
        TextView tvPublishTime;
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
     * 点击不再推荐
     */
    private void deleteRecommend(final JobListBean data) {
        Map<String, String> params = new HashMap<>();
        params.clear();
        // The id is sent as decimal text under the key "id"; the favourite request below uses
        // "pid" instead.
        params.put("id", data.getId() + "");
        // No success or error callback is attached, so the reply is never inspected.
        new HttpBuilder("recommend/delete")
                .params(params)
                .tag(this)
                .post();
        // The row is removed locally right after the request is sent, without waiting for any
        // reply, and the list is redrawn.
        datas.remove(data);
        notifyDataSetChanged();
    }

    /**
     * 收藏岗位
     */
    private void setCollect(final JobListBean data) {
        Map<String, String> params = new HashMap<>();

        // The dialog is shown before posting and closed in both callbacks.
        showLoadingDialog("正在努力加载中...");
        params.clear();
        params.put("pid", data.getId() + "");
        // Sends the negated favourite flag as text: a favourited job (is_favor true) sends
        // "false", and one that is not favourited sends "true".
        params.put("status", !data.isIs_favor() + "");

        new HttpBuilder("position/follow")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        // Status 1 is the only success value; the job then leaves the list, and
                        // any other status toasts the server's msg instead.
                        if (base.getStatus() == 1) {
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
                        // A failed request leaves both the list and the job's favourite flag as
                        // they were.
                        Toast.makeText(mContext, "服务器异常，请重试", Toast.LENGTH_LONG).show();
                        dismissLoadingDialog();
                    }
                }).post();


    }

    public void showLoadingDialog(String msg) {
        // Each call creates a new Dialog and replaces the field, so only the latest one can be
        // closed through dismissLoadingDialog.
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
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
