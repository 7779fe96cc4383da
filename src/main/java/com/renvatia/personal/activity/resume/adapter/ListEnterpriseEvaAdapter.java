/*
 * Lists enterprise evaluation beans as read-only rows showing the company name and description. It
 * inflates the same row layout that carries a checkbox and hides that checkbox on every bind. As a
 * result, the user cannot change any bean's checked state here. Rows are recycled through a holder
 * kept as the view tag.
 */
package com.renvatia.personal.activity.resume.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvatia.personal.R;
import com.renvatia.personal.activity.resume.bean.ResumeEnterpriseEvaBean;

import java.util.List;

public class ListEnterpriseEvaAdapter extends BaseAdapter {


    private LayoutInflater mInflater;
    private Context   context;
    private List<ResumeEnterpriseEvaBean> datas;



    public ListEnterpriseEvaAdapter(Context context, List<ResumeEnterpriseEvaBean> datas) {
        super();
        this.context  = context;
        this.datas = datas;
        // Gets the inflater from the context's system service, which is the same object
        // LayoutInflater.from returns.
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ResumeEnterpriseEvaBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id names a slot, not a particular bean.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final ResumeEnterpriseEvaBean data = getItem(position);
        if (convertView == null) {
            convertView = mInflater.inflate( R.layout.item_enterprise_evaluate, null);
            holder = new ViewHolder();
            holder.tvCompanyName = (TextView) convertView.findViewById(R.id.tvCompanyName);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvContent.setText(data.getDescribe());
        holder.tvCompanyName.setText(data.getCom_name());
        // The checkbox is hidden on every bind rather than once at inflation, so each row, new or
        // reused, ends up without a visible checkbox; its checked state is never set or read here.
        holder.checkBox.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * The checkbox reference is kept only so it can be hidden; no listener is attached in this
     * adapter.
     */
    public class ViewHolder {
        TextView tvCompanyName;
        TextView tvContent;
        CheckBox checkBox;
    }


}
