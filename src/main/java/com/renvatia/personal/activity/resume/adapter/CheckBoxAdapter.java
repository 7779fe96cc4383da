/*
 * Shows a list of enterprise evaluation beans, each row with company name, description and a
 * checkbox whose state is read from and written back to the bean. The rows never hold the
 * selection themselves. After the user ticks rows, the caller reads the selection by checking
 * isChecked on the same beans it passed in. getView reuses inflated rows through a holder stored
 * as the view tag, and on every call it rebinds the text, the checkbox state and the listener.
 */
package com.renvatia.personal.activity.resume.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renvatia.personal.R;
import com.renvatia.personal.activity.resume.bean.ResumeEnterpriseEvaBean;

import java.util.List;

public class CheckBoxAdapter extends BaseAdapter {


    private LayoutInflater mInflater;
    private Context   context;
    private List<ResumeEnterpriseEvaBean> datas;



    /**
     * Keeps the caller's list by reference, so items added or removed outside show up only after
     * notifyDataSetChanged.
     */
    public CheckBoxAdapter(Context context, List<ResumeEnterpriseEvaBean> datas) {
        super();
        this.context  = context;
        this.datas = datas;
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
        // Item ids are just positions, so an id does not stay with a bean if the list is
        // reordered.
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
        // Detach the recycled row's listener so it does not update the previous item
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(data.isChecked());
        // The holder variable is not final, so a final copy is needed for the anonymous listener
        // to capture it.
        final ViewHolder boxHolder = holder;
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boxHolder.checkBox.setChecked(isChecked);
                // Writing into the bean is what lets the state survive row recycling and reach the
                // caller.
                data.setChecked(isChecked);
            }
        });
        return convertView;
    }

    /**
     * Caches the three child views of one row so they are looked up only once per inflated row.
     */
    public class ViewHolder {
        TextView tvCompanyName;
        TextView tvContent;
        CheckBox checkBox;
    }


}
