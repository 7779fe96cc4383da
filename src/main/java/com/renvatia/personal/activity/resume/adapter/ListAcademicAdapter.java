/*
 * Binds a list of academic experience beans to rows showing name, date range, city label, duty and
 * description. Each row is inflated once, and its text views are cached in a holder stored as the
 * view tag. Reused rows get all five fields rewritten, so nothing from a previous item remains.
 * The list is held by reference and is not copied.
 */
package com.renvatia.personal.activity.resume.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvatia.personal.R;
import com.renvatia.personal.activity.resume.bean.ResumeAcademicBean;

import java.util.List;

public class ListAcademicAdapter extends BaseAdapter {

    private Context mContext;
    private List<ResumeAcademicBean> datas=null;
    private final LayoutInflater mInflater;


    /**
     * The list passed in is used directly, so its size and items decide what the adapter shows;
     * after the list changes, notifyDataSetChanged must be called.
     */
    public ListAcademicAdapter(Context app, List<ResumeAcademicBean> objects) {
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
    public ResumeAcademicBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        final ResumeAcademicBean data = getItem(position);
        if (convertView == null) {
            holder=new ViewHolder();
            convertView = mInflater.inflate(R.layout.resume_item_listacademic, null);
            holder = new ViewHolder();
            holder.tvProject=(TextView)convertView.findViewById(R.id.tvProject);
            holder.tvStartEndTime=(TextView)convertView.findViewById(R.id.tvStartEndTime);
            holder.tvZhiwu=(TextView)convertView.findViewById(R.id.tvZhiwu);
            holder.tvArea=(TextView)convertView.findViewById(R.id.tvArea);
            holder.tvDescribe =(TextView)convertView.findViewById(R.id.tvDescribe);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.tvProject.setText(data.getName());
        // Joins the start and end dates with a hyphen, e.g. a start of 2016.09 and an end of
        // 2018.06 give 2016.09-2018.06; a null date appears as the text null.
        holder.tvStartEndTime.setText(data.getSdate()+"-"+data.getEdate());
        holder.tvArea.setText(data.getCity_label());
        holder.tvZhiwu.setText(data.getDuty());
        holder.tvDescribe.setText(data.getDescribe());

        return convertView;
    }




    /**
     * Holds the row's five text views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder{
        TextView tvProject;
        TextView tvStartEndTime;
        TextView tvZhiwu;
        TextView tvArea;
        TextView tvDescribe;
    }





}
