/*
 * Binds job-posting records to rows showing title, salary, city, education, work experience and a
 * formatted publish time, with no images or click handling. Rows are recycled through a holder
 * kept in each view's tag. The job list is the caller's own reference, so changes made to it
 * appear once the host refreshes the list.
 */
package com.renvatia.personal.activity.job.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvatia.personal.R;
import com.renvatia.personal.activity.job.bean.JobListBean;
import com.renvatia.personal.utils.TimeFormatUtil;

import java.util.List;

public class CompanyJobAdapter extends BaseAdapter {


    private Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Shared with the caller rather than copied; getCount throws if null was passed in.
     */
    private List<JobListBean> jobs = null;


    public CompanyJobAdapter(Context context, List<JobListBean> jobs) {
        this.mContext = context;
        this.jobs = jobs;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return jobs.size();
    }

    @Override
    public JobListBean getItem(int position) {
        return jobs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final JobListBean data = getItem(position);
        // A new row is inflated only when nothing is offered for reuse; the holder saved as its
        // tag lets later binds skip the findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_company_job, null);
            holder = new ViewHolder();
            holder.tvJobName = convertView.findViewById(R.id.tvJobName);
            holder.tvSalary = convertView.findViewById(R.id.tvSalary);
            holder.tvArea = convertView.findViewById(R.id.tvArea);
            holder.tvXueli = convertView.findViewById(R.id.tvXueli);
            holder.tvWorkExp = convertView.findViewById(R.id.tvWorkExp);
            holder.tvPublishTime = convertView.findViewById(R.id.tvPublishTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is rewritten on each bind so a reused row never keeps text from the job it
        // showed before.
        holder.tvJobName.setText(data.getName());
        holder.tvSalary.setText(data.getSalary_label());
        holder.tvArea.setText(data.getCity_label());
        holder.tvXueli.setText(data.getEducation_label());
        holder.tvWorkExp.setText(data.getWorkyear_label());
        // Only fresh_time is formatted here, with no fallback when it is zero; whatever
        // TimeFormatUtil returns for that value is shown.
        holder.tvPublishTime.setText(TimeFormatUtil.getYearMonthDayHourMin(data.getFresh_time()));
        return convertView;
    }

    class ViewHolder {
        TextView tvJobName;
        TextView tvSalary;
        TextView tvArea;
        TextView tvXueli;
        TextView tvWorkExp;
        TextView tvPublishTime;
    }


}
