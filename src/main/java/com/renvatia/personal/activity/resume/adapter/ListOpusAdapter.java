/*
 * Lists resume work samples and chooses each row's look from the bean's ctype. Type 1 is an online
 * site: the type label says so and the URL is shown. Type 2 is a picture work: the type label says
 * so and the link view is hidden. Any other ctype matches neither branch, so the type label and
 * link view keep what a recycled row last showed, or the layout's defaults for a new row. The
 * description is set for every row.
 */
package com.renvatia.personal.activity.resume.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvatia.personal.R;
import com.renvatia.personal.activity.resume.bean.ResumeOpusBean;

import java.util.List;

public class ListOpusAdapter extends BaseAdapter {

    private Context mContext;
    private List<ResumeOpusBean> datas=null;
    private final LayoutInflater mInflater;


    public ListOpusAdapter(Context app, List<ResumeOpusBean> objects) {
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
    public ResumeOpusBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        final ResumeOpusBean data = getItem(position);
        if (convertView == null) {
            holder=new ViewHolder();
            convertView = mInflater.inflate(R.layout.resume_item_listopus, null);
            holder.tvOpusType=(TextView)convertView.findViewById(R.id.tvOpusType);
            holder.tvOpus=(TextView)convertView.findViewById(R.id.tvOpus);
            holder.tvDescribe =(TextView)convertView.findViewById(R.id.tvDescribe);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // ctype is compared as an int code, and 1 and 2 are the only values handled.
        if (data.getCtype()==1) {
            holder.tvOpusType.setText("在线网站");
            holder.tvOpus.setText(data.getUrl());
            // This must be set back to visible and to the text colour because a recycled row last
            // used for a ctype 2 item has this view hidden and orange.
            holder.tvOpus.setVisibility(View.VISIBLE);
            holder.tvOpus.setTextColor(Color.parseColor("#333333"));
        }
        // This is a separate if rather than an else if, but since ctype cannot equal both 1 and 2,
        // at most one branch runs per row.
        if(data.getCtype()==2){
            holder.tvOpusType.setText("图片作品");
            holder.tvOpus.setText("下载到手机");
            holder.tvOpus.setVisibility(View.GONE);
            holder.tvOpus.setTextColor(Color.parseColor("#ff9000"));
        }

        // Set outside both branches, so the description is refreshed for every ctype, including
        // unhandled ones.
        holder.tvDescribe.setText(data.getDescribe());

        return convertView;
    }




    /**
     * Holds the three text views found once when a row is inflated.
     */
    class ViewHolder{
        TextView tvOpusType;
        TextView tvOpus;
        TextView tvDescribe;
    }





}
