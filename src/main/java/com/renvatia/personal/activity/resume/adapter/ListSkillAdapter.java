/*
 * An adapter that gives an AdapterView one row per ResumeSkillBean, showing a skill-type label
 * picked from the bean's ctype and the bean's description. Rows are reused through convertView,
 * with a ViewHolder stored as the view's tag so that findViewById runs only when a row is first
 * inflated. The list passed to the constructor is kept by reference, so callers change that same
 * list and then notify the adapter.
 */
package com.renvatia.personal.activity.resume.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvatia.personal.R;
import com.renvatia.personal.activity.resume.bean.ResumeSkillBean;

import java.util.List;

public class ListSkillAdapter extends BaseAdapter {

    private Context mContext;
    private final LayoutInflater mInflater;
    private List<ResumeSkillBean> datas = null;

    public ListSkillAdapter(Context mContext, List<ResumeSkillBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ResumeSkillBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it tracks where a row is in the list, not which bean
        // it holds.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResumeSkillBean data = getItem(position);
        ViewHolder holder = null;
        // A new row is inflated only when there is no view to recycle; the holder is attached as
        // the tag so later calls can read it back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.resume_item_listskill, null);
            holder = new ViewHolder();
            holder.tvSkillType = (TextView) convertView.findViewById(R.id.tvSkillType);
            holder.tvDescribe = (TextView) convertView.findViewById(R.id.tvDescribe);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only ctype values 1 and 2 set the type label; any other value leaves the label as it is.
        if (data.getCtype() == 1) {
            holder.tvSkillType.setText("专业技能");
        }
        if (data.getCtype() == 2) {
            holder.tvSkillType.setText("语言技能");
        }
        holder.tvDescribe.setText(data.getDescribe());
        return convertView;
    }

    class ViewHolder {
        TextView tvSkillType, tvDescribe;
    }
}
