/*
 * Lists the user's resumes so one can be chosen for delivery, highlighting the chosen row and
 * offering an edit button on each row. The host records the choice with setChecked, which stores
 * the position and redraws. getView then gives that row a darker background than the others. The
 * edit button opens one of two resume editors depending on the resume type, passing the resume id
 * and, for English resumes only, a language flag.
 */
package com.renvatia.personal.activity.job.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvatia.personal.R;
import com.renvatia.personal.activity.resume.FullTimeResumeActivity;
import com.renvatia.personal.activity.resume.InternshipResumeActivity;
import com.renvatia.personal.activity.resume.bean.ResumeListBean;

import java.util.List;

/**
 * @Desc 投递简历选择简历
 */
public class DeliverResumeAdapter extends BaseAdapter {


    private Context mContext;
    private final LayoutInflater mInflater;
    private List<ResumeListBean> rlbs = null;
    /**
     * Compared against each position in getView, so any value outside 0 to count-1 highlights
     * nothing.
     */
    private int index = -1; //小于0的时候控制所有说理项都不选中


    public DeliverResumeAdapter(Context context, List<ResumeListBean> rlbs) {
        this.mContext = context;
        this.rlbs = rlbs;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return rlbs.size();
    }

    @Override
    public ResumeListBean getItem(int position) {
        return rlbs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ResumeListBean bean = rlbs.get(position);
        ViewHolder holder = new ViewHolder();
        // A new row is inflated on every call and convertView is not reused, so each bind starts
        // from the layout defaults and no earlier state carries over.
        convertView = mInflater.inflate(R.layout.item_deliver_resume, null);
        holder.tvResumeName = convertView.findViewById(R.id.tvResumeName);
        holder.btnUpdateResume = convertView.findViewById(R.id.btnUpdateResume);
        holder.tvLanguage = convertView.findViewById(R.id.tvLanguage);
        holder.mainLayout = convertView.findViewById(R.id.mainLayout);
        holder.tvResumeName.setText(bean.getName());
        // Defaults to Chinese; only language_type 2 switches the label to English, and every other
        // value keeps Chinese.
        holder.tvLanguage.setText("中文");
        if (bean.getLanguage_type() == 2) {
            holder.tvLanguage.setText("English");
        }

        // Exactly one row, the stored index, gets the darker colour; every other row is set back
        // to the lighter one.
        if (position == index) {
            holder.mainLayout.setBackgroundResource(R.color.colorcccccc);
        } else {
            holder.mainLayout.setBackgroundResource(R.color.coloreeeeee);
        }
        holder.btnUpdateResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("ID", bean.getId());
                // The extra is added only for English resumes; for any other language no ZH_OR_EN
                // value is put on the intent.
                if (bean.getLanguage_type() == 2) {
                    intent.putExtra("ZH_OR_EN", false);
                }
                // resume_type 1 opens the internship editor; every other value, including 0 or
                // unknown ones, opens the full-time editor.
                if (bean.getResume_type() == 1) {
                    intent.setClass(mContext, InternshipResumeActivity.class);
                } else {
                    intent.setClass(mContext, FullTimeResumeActivity.class);
                }
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        LinearLayout mainLayout;
        TextView btnUpdateResume;
        TextView tvResumeName;
        TextView tvLanguage;

    }

    public void setChecked(int position) {
        // Triggers a full redraw so the previously highlighted row loses its colour and the new
        // one gains it.
        this.index = position;
        notifyDataSetChanged();
    }

}
