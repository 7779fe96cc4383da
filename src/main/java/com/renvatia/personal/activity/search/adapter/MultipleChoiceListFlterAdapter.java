/*
 * Adapts a list of filter conditions to rows of a title and a checkbox. Each row takes its look
 * only from the condition's own checked flag. Rows are recycled through a ViewHolder kept as the
 * view's tag.
 */
package com.renvatia.personal.activity.search.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvatia.personal.R;
import com.renvatia.personal.bean.FilterConditionBean;

import java.util.List;

/**
 * 多选筛选条件列表：每行按条件自己的 checked 标记画选中状态。
 * 勾选/取消由弹窗改标记后 notifyDataSetChanged，这里不改数据
 */
public class MultipleChoiceListFlterAdapter extends BaseAdapter {

    private Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Holds the caller's list by reference, not a copy, so changes to it show after
     * notifyDataSetChanged. A null list gives a count of 0.
     */
    private List<FilterConditionBean> datas = null;

    public MultipleChoiceListFlterAdapter(Context context, List<FilterConditionBean> datas) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public FilterConditionBean getItem(int position) {
        // There is no null or bounds check here; it relies on positions staying below getCount.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing parent with attachToRoot false gives the row the parent's layout params
            // without adding it to the parent, which the ListView does itself.
            convertView = mInflater.inflate(R.layout.item_filter_multiple_choice, parent, false);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FilterConditionBean data = getItem(position);
        holder.tvTitle.setText(data.getTitle());
        // The checkbox and the text color are both set on every bind, because a recycled row keeps
        // the previous item's state. For example, a row drawn for a checked item and reused for an
        // unchecked one would otherwise stay ticked and orange.
        holder.checkBox.setChecked(data.isChecked());
        if (data.isChecked()) {
            holder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorff9000));
        } else {
            holder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color333333));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        CheckBox checkBox;
    }
}
