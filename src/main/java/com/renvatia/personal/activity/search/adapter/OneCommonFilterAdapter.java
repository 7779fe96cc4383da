/*
 * Adapts the first-level filter conditions to rows of titles and highlights one row by its
 * position. The highlighted row gets a white background and orange text; every other row gets a
 * grey background and dark text. setCurrentChecked changes the highlight and redraws the list, and
 * rows are recycled through a ViewHolder kept as the view's tag.
 */
package com.renvatia.personal.activity.search.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvatia.personal.R;
import com.renvatia.personal.bean.FilterConditionBean;

import java.util.List;

/**
 * 一级筛选条件列表：显示 title，当前选中的一行白底橙字，其余灰底
 */
public class OneCommonFilterAdapter extends BaseAdapter {

    private Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Held by reference, not copied; a null list gives a count of 0.
     */
    private List<FilterConditionBean> datas = null;
    /**
     * 当前选中行的位置，-1 表示还没有选中，所以第一次点第 0 行也会展开二级列表
     */
    private int currentChecked = -1;

    public OneCommonFilterAdapter(Context context, List<FilterConditionBean> datas) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.datas = datas;
    }

    public int getCurrentChecked() {
        return currentChecked;
    }

    /**
     * Redraws every visible row, so the old row goes back to grey and the new one turns white.
     * Passing -1, or a position past the end, leaves no row highlighted.
     */
    public void setCurrentChecked(int currentChecked) {
        this.currentChecked = currentChecked;
        notifyDataSetChanged();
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
            convertView = mInflater.inflate(R.layout.item_filter_one, parent, false);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvTitle.setText(getItem(position).getTitle());
        // The highlight is matched by row position, not by the item's index value. With
        // currentChecked 2 in a list of five, only the third row is white; if the list is
        // reordered, the highlight stays on whatever item is now at position 2.
        if (position == currentChecked) {
            convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            holder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorff9000));
        } else {
            // Both the background and the text color are reset in this branch, because a recycled
            // row may still carry the white and orange of a highlighted row.
            convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.coloreeeeee));
            holder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color333333));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
    }
}
