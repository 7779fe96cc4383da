/*
 * Binds work experience beans to rows with company, dates, city, salary, duty, duty level,
 * industry label, reporting line and description. Some optional values get a fallback text when
 * empty. The reporting line combines two values into one string, chosen from four cases: whether
 * the report-to name is empty and whether the subordinate count is above zero. Each row is
 * inflated once and reused through a holder stored as the view tag, with every field rewritten on
 * bind.
 */
package com.renvatia.personal.activity.resume.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvatia.personal.R;
import com.renvatia.personal.activity.resume.bean.ResumeExperienceBean;

import java.util.List;

public class ListExperienceAdapter extends BaseAdapter {

    private Context mContext;
    private List<ResumeExperienceBean> datas=null;
    private final LayoutInflater mInflater;


    public ListExperienceAdapter(Context app, List<ResumeExperienceBean> objects) {
        super();
        mContext=app;
        datas=objects;
        this.mInflater = LayoutInflater.from(app);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ResumeExperienceBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final ResumeExperienceBean data = getItem(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.resume_item_listexperience, null);
            holder = new ViewHolder();
            holder.tvCompanyName=(TextView)convertView.findViewById(R.id.tvCompanyName);
            holder.tvStartEndTime=(TextView)convertView.findViewById(R.id.tvStartEndTime);
            holder.tvSalary=(TextView)convertView.findViewById(R.id.tvSalary);
            holder.tvArea=(TextView)convertView.findViewById(R.id.tvArea);
            holder.tvDuty=(TextView)convertView.findViewById(R.id.tvDuty);
            holder.tvDutyLevel=(TextView)convertView.findViewById(R.id.tvDutyLevel);
            holder.tvDutyType=(TextView)convertView.findViewById(R.id.tvDutyType);
            holder.tvReport=(TextView)convertView.findViewById(R.id.tvReport);
            holder.tvDescribe=(TextView)convertView.findViewById(R.id.tvDescribe);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.tvCompanyName.setText(data.getName());
        // Joins the dates with a hyphen; a null date shows as the text null.
        holder.tvStartEndTime.setText(data.getSdate()+"-"+data.getEdate());
        holder.tvArea.setText(data.getCity_label());
        // A null or empty salary shows the not-filled text; otherwise the value gets the monthly
        // prefix and a K suffix, e.g. 15 gives 月薪15K.
        if(TextUtils.isEmpty(data.getSalary())){
            holder.tvSalary.setText("月薪未填写");
        }else {
            holder.tvSalary.setText("月薪"+data.getSalary()+"K");
        }
        holder.tvDuty.setText(data.getDuty());
        // Only the level has a fallback; duty and industry label are set as given, even when
        // empty.
        if(TextUtils.isEmpty(data.getDuty_level())){
            holder.tvDutyLevel.setText("职位级别未填写");
        }else {
            holder.tvDutyLevel.setText(data.getDuty_level());
        }
        holder.tvDutyType.setText(data.getIndustry_label());
        // With no report-to name and 5 subordinates, the text is the not-filled phrase plus 下属5人;
        // with no name and a count of 0 or less, it is the not-filled phrase plus the
        // unknown-count phrase.
        if(TextUtils.isEmpty(data.getReporto())){
            holder.tvReport.setText("汇报对象未填写");
            if(data.getReporto_num()>0){
                holder.tvReport.setText("汇报对象未填写    下属"+data.getReporto_num()+"人");
            }else {
                holder.tvReport.setText("汇报对象未填写   下属人数未知");
            }
        }else {
            // With a name, the count is handled the same way, e.g. a name of Manager and a count
            // of 3 give 汇报对象:Manager    下属3人.
            if(data.getReporto_num()>0){
                holder.tvReport.setText("汇报对象:"+data.getReporto()+"    下属"+data.getReporto_num()+"人");
            }else {
                holder.tvReport.setText("汇报对象:"+data.getReporto()+"    下属人数未知");
            }
        }

        holder.tvDescribe.setText(data.getDescribe());

        return convertView;
    }




    /**
     * Caches the nine text views of one inflated row.
     */
    class ViewHolder{
        TextView tvCompanyName;
        TextView tvStartEndTime;
        TextView tvSalary;
        TextView tvArea;
        TextView tvDuty;
        TextView tvDutyLevel;
        TextView tvDutyType;
        TextView tvReport;
        TextView tvDescribe;
    }





}
