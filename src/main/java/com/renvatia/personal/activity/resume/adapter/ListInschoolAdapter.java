/*
 * Shows campus experience beans as rows with activity name, date range, city label, duty and
 * description. Rows are inflated once, and their text views are cached in a holder set as the view
 * tag. All five views are rewritten on each bind, so a reused row shows only the current item. The
 * adapter reads the caller's list directly and never changes it.
 */
package com.renvatia.personal.activity.resume.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvatia.personal.R;
import com.renvatia.personal.activity.resume.bean.ResumeExpcampusBean;

import java.util.List;

public class ListInschoolAdapter extends BaseAdapter {

    private Context mContext;
    private List<ResumeExpcampusBean> datas=null;
    private final LayoutInflater mInflater;


    /**
     * Uses the given list itself, so after changing it, callers need notifyDataSetChanged for the
     * view to follow.
     */
    public ListInschoolAdapter(Context app, List<ResumeExpcampusBean> objects) {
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
    public ResumeExpcampusBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final ResumeExpcampusBean data = getItem(position);
        if (convertView == null) {
            holder=new ViewHolder();
            convertView = mInflater.inflate(R.layout.resume_item_listinschool, null);
            holder = new ViewHolder();
            holder.tvActive=(TextView)convertView.findViewById(R.id.tvActive);
            holder.tvStartEndTime=(TextView)convertView.findViewById(R.id.tvStartEndTime);
            holder.tvZhiwu=(TextView)convertView.findViewById(R.id.tvZhiwu);
            holder.tvArea=(TextView)convertView.findViewById(R.id.tvArea);
            holder.tvDescribe =(TextView)convertView.findViewById(R.id.tvDescribe);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.tvActive.setText(data.getName());
        // A start of 2017.03 and an end of 2018.01 give 2017.03-2018.01; a null date shows as
        // null.
        holder.tvStartEndTime.setText(data.getSdate()+"-"+data.getEdate());
        holder.tvArea.setText(data.getCity_label());
        holder.tvZhiwu.setText(data.getDuty());
        holder.tvDescribe.setText(data.getDescribe());

        return convertView;
    }




    /**
     * Five text views of one row, filled by findViewById once per inflated row.
     */
    class ViewHolder{
        TextView tvActive;
        TextView tvStartEndTime;
        TextView tvZhiwu;
        TextView tvArea;
        TextView tvDescribe;
    }





}
