/*
 * Shows a list of job postings. Each row has the company logo, job name, company, salary, city,
 * education, work years, publish time and a favourite icon, and the user can favourite or
 * unfavourite each job. getView inflates or reuses a row and tags the touch area with the bound
 * JobListBean, and a tap there calls setCollect. setCollect shows a loading dialog and posts the
 * toggled state to position/follow. On status 1 it flips the bean's favourite flag, reports the
 * change to the FollowListCounterChange listener as a job-list change and redraws.
 */
package com.renvatia.personal.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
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

public class JobListAdapter extends BaseAdapter {
  private Context mContext;
  private final LayoutInflater mInflater;
  /**
   * Shared with the caller rather than copied, and indexed directly by getCount and getItem, so it
   * must not be null.
   */
  private List<JobListBean> jobs = null;
  /**
   * May be null; in that case successful toggles just skip the notification.
   */
  private FollowListCounterChange counterChangeNotify;
  /**
   * One Glide options object reused for every logo load, created in the constructor.
   */
  RequestOptions requestOptions = null;

  public JobListAdapter(Context context, List<JobListBean> jobs, FollowListCounterChange counter) {
    this.mContext = context;
    this.jobs = jobs;
    this.counterChangeNotify = counter;
    mInflater = LayoutInflater.from(mContext);
    setRequestOptions();
  }

  @Override public int getCount() {
    return jobs.size();
  }

  @Override public JobListBean getItem(final int position) {
    return jobs.get(position);
  }

  /**
   * The position doubles as the id, so ids are not stable across list changes.
   */
  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder = null;
    final JobListBean data = getItem(position);
    // Only a freshly inflated row gets its views looked up and its click listener attached;
    // recycled rows reuse the holder stored in the tag.
    if (convertView == null) {
      convertView = mInflater.inflate(R.layout.item_job, null);
      viewHolder = new ViewHolder();
      viewHolder.imgLogo = convertView.findViewById(R.id.imgLogo);
      viewHolder.tvJobName = convertView.findViewById(R.id.tvJobName);
      viewHolder.tvSalary = convertView.findViewById(R.id.tvSalary);
      viewHolder.tvCompanyName = convertView.findViewById(R.id.tvCompanyName);
      viewHolder.tvArea = convertView.findViewById(R.id.tvArea);
      viewHolder.tvXueli = convertView.findViewById(R.id.tvXueli);
      viewHolder.tvWorkExp = convertView.findViewById(R.id.tvWorkExp);
      viewHolder.tvPublishTime = convertView.findViewById(R.id.tvPublishTime);
      viewHolder.imgCollect = convertView.findViewById(R.id.imgCollect);
      viewHolder.layout = convertView.findViewById(R.id.favorTouch);
      // One listener serves the row for its whole lifetime; it finds the job through the view tag,
      // which each bind resets.
      viewHolder.layout.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // 取当前行绑定的数据，复用的行也能拿到正确的职位
          setCollect((JobListBean) v.getTag());
        }
      });
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    // Done on every bind, so a tap on a recycled row acts on the job it now shows.
    viewHolder.layout.setTag(data);
    // The logo is circle-cropped, with default_loading as both the placeholder and the error
    // image.
    Glide.with(mContext).asBitmap().apply(requestOptions).load(data.getCom_logo()).into(viewHolder.imgLogo);
    viewHolder.tvJobName.setText(data.getName());
    viewHolder.tvCompanyName.setText(data.getCom_full_name());
    viewHolder.tvSalary.setText(data.getSalary_label());
    viewHolder.tvArea.setText(data.getCity_label());
    viewHolder.tvXueli.setText(data.getEducation_label());
    viewHolder.tvWorkExp.setText(data.getWorkyear_label());
    viewHolder.tvPublishTime.setText(TimeFormatUtil.getYearMonthDayHourMin(data.getFresh_time()));
    // The icon follows the is_favor flag, which changes only after a successful server response.
    if (data.isIs_favor()) {
      viewHolder.imgCollect.setImageResource(R.mipmap.collect);
    } else {
      viewHolder.imgCollect.setImageResource(R.mipmap.no_collect);
    }
    return convertView;
  }

  class ViewHolder {
    ImageView imgLogo;
    TextView tvJobName;
    TextView tvSalary;
    TextView tvXueli;
    TextView tvWorkExp;
    TextView tvPublishTime;
    TextView tvArea;
    TextView tvCompanyName;
    ImageView imgCollect;
    FrameLayout layout;
  }

  private void setRequestOptions() {
    // The null check keeps the options from being rebuilt if this is called again.
    if (requestOptions == null) {
      requestOptions = new RequestOptions();
      requestOptions.circleCrop();
      requestOptions.error(R.mipmap.default_loading);
      requestOptions.placeholder(R.mipmap.default_loading);
    }
  }

  private Dialog loadingDialog;

  /**
   * Creates a new dialog on each call and keeps it in loadingDialog; the transparent window
   * background leaves only loading_layout visible, and back can cancel it while a touch outside
   * cannot.
   */
  public void showLoadingDialog(String msgs) {
    loadingDialog = new Dialog(mContext, R.style.progress_dialog);
    loadingDialog.setCanceledOnTouchOutside(false);
    loadingDialog.setCancelable(true);
    loadingDialog.setContentView(R.layout.loading_layout);
    loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    TextView msg = loadingDialog.findViewById(R.id.id_tv_loadingmsg);
    msg.setText(msgs);
    loadingDialog.show();
  }

  /**
   * Only the dialog from the latest show call is dismissed; this does nothing if none exists or it
   * is already hidden.
   */
  public void dismissLoadingDialog() {
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
  }

  private void setCollect(final JobListBean data) {
    Map<String, String> params = new HashMap<>();
    // The dialog is shown before the request and closed in whichever callback runs.
    showLoadingDialog("正在努力加载中...");
    params.clear();
    params.put("pid", data.getId() + "");
    // Sends the desired new state: for a job with is_favor false the status is "true", and for
    // is_favor true it is "false".
    params.put("status", !data.isIs_favor() + "");
    new HttpBuilder("position/follow").params(params).tag(this).success(new Success() {
      @Override public void Success(String model) {
        dismissLoadingDialog();
        BaseResponse b = JSON.parseObject(model, BaseResponse.class);
        // Only status 1 flips the flag; otherwise the flag stays and the server's msg is shown in
        // a toast.
        if(b.getStatus() == 1) {
          data.setIs_favor(!data.isIs_favor());
          if(counterChangeNotify !=null)
            counterChangeNotify.followedListCounterChanged(true, data.isIs_favor());
          // Redraws all rows so the icon picks up the flipped flag.
          notifyDataSetChanged();
          Toast.makeText(mContext,"操作成功",Toast.LENGTH_LONG).show();
        }else{
          Toast.makeText(mContext,b.getMsg(),Toast.LENGTH_LONG).show();
        }
      }
    }).error(new com.renvatia.personal.retrofit.interfaces.Error() {
      @Override public void Error(Object... model) {
        // A failed request leaves is_favor untouched, so the icon keeps its previous state.
        Toast.makeText(mContext, "服务器异常，请重试", Toast.LENGTH_LONG).show();
        dismissLoadingDialog();
      }
    }).post();
  }
}
