/*
 * Turns a list of education beans into rows showing school, date range, city, degree label, major
 * and three optional fields. The optional grade, major course and honour values each follow a
 * fixed prefix label. When a value is null or empty, the same prefix is followed by a placeholder
 * meaning not filled in. Rows are recycled through a holder kept in the view tag. Every field is
 * set on each bind, so a reused row never keeps old text.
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
import com.renvatia.personal.activity.resume.bean.ResumeEducationBean;

import java.util.List;

public class ListEducationAdapter extends BaseAdapter {

    private Context mContext;
    private List<ResumeEducationBean> datas=null;
    private final LayoutInflater mInflater;


    public ListEducationAdapter(Context app, List<ResumeEducationBean> objects) {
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
    public ResumeEducationBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The bean is looked up by position before any view work; a position outside the list
        // throws from the list's get.
        final ResumeEducationBean data = getItem(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.resume_item_listeducation, null);
            holder = new ViewHolder();
            holder.tvSchool=(TextView)convertView.findViewById(R.id.tvSchool);
            holder.tvStartEndTime=(TextView)convertView.findViewById(R.id.tvStartEndTime);
            holder.tvXueli=(TextView)convertView.findViewById(R.id.tvXueli);
            holder.tvZhuanye=(TextView)convertView.findViewById(R.id.tvZhuanye);
            holder.tvArea=(TextView)convertView.findViewById(R.id.tvArea);
            holder.tvGrade=(TextView)convertView.findViewById(R.id.tvGrade);
            holder.tvKeCheng=(TextView)convertView.findViewById(R.id.tvKeCheng);
            holder.tvRongyu=(TextView)convertView.findViewById(R.id.tvRongyu);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.tvSchool.setText(data.getSchool());
        // Joins the start and end dates with a hyphen, e.g. 2014 and 2018 give 2014-2018.
        holder.tvStartEndTime.setText(data.getSdate()+"-"+data.getEdate());
        holder.tvArea.setText(data.getCity_label());
        holder.tvXueli.setText(data.getEducation_label());
        holder.tvZhuanye.setText(data.getMajor());
        // TextUtils.isEmpty treats null and an empty string alike, so both take the placeholder
        // branch; a grade label of Top 10% gives the prefix followed by Top 10%.
        if(TextUtils.isEmpty(data.getPerformance_label())){
            holder.tvGrade.setText("在校成绩：未填写");
        }else {
            holder.tvGrade.setText("在校成绩："+data.getPerformance_label());
        }
        if(TextUtils.isEmpty(data.getMajor_course())){
            holder.tvKeCheng.setText("主修课程：未填写");
        }else {
            holder.tvKeCheng.setText("主修课程："+data.getMajor_course());
        }
        if(TextUtils.isEmpty(data.getHonor())){
            holder.tvRongyu.setText("荣誉奖励：未填写");
        }else {
            holder.tvRongyu.setText("荣誉奖励："+data.getHonor());
        }


        return convertView;
    }




    /**
     * Caches all eight text views of one inflated row.
     */
    class ViewHolder{
        TextView tvSchool;
        TextView tvStartEndTime;
        TextView tvXueli;
        TextView tvZhuanye;
        TextView tvArea;
        TextView tvGrade;
        TextView tvKeCheng;
        TextView tvRongyu;
    }





}
