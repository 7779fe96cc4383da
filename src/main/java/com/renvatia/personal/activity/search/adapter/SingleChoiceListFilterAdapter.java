/*
 * Backs a single-choice list of filter conditions in which highlighted rows use a different text
 * colour. getView inflates a row or reuses one, shows the condition's title, and picks the colour
 * from two sources: the adapter's own currentChecked position and the bean's checked flag.
 * setCurrentChecked moves the position-based highlight and redraws the list. The adapter only
 * reads the beans' checked flags and never changes them.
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
 * 单选筛选条件列表：选中的一行橙色字。选中的是 setCurrentChecked 的那一行，
 * 或者 checked 标记为 true 的条件（地区弹窗换一级条件后仍能看到之前的选择）
 */
public class SingleChoiceListFilterAdapter extends BaseAdapter {

    private Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Held by reference, so the adapter reads whatever the caller's list contains when a row is
     * bound; a null list gives zero rows through getCount.
     */
    private List<FilterConditionBean> datas = null;
    /**
     * -1 表示还没有选中
     */
    private int currentChecked = -1;

    public SingleChoiceListFilterAdapter(Context context, List<FilterConditionBean> datas) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.datas = datas;
    }

    public void setCurrentChecked(int currentChecked) {
        this.currentChecked = currentChecked;
        // Redraws every row, so the old highlighted position loses its colour and the new one
        // gains it in a single pass.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public FilterConditionBean getItem(int position) {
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
            convertView = mInflater.inflate(R.layout.item_filter_single_choice, parent, false);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FilterConditionBean data = getItem(position);
        holder.tvTitle.setText(data.getTitle());
        // The two tests are joined with OR, so several rows can be highlighted at once. For
        // example, currentChecked 2 and a bean at position 5 with checked true both get the orange
        // colour.
        if (position == currentChecked || data.isChecked()) {
            holder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorff9000));
        } else {
            // This branch resets the colour on purpose, because a recycled row may still carry the
            // highlight from the position it showed before.
            holder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color333333));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
    }
}
