package com.renvatia.personal.activity.resume.adapter;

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
 * Rows of a single-choice popup (SingleSelectPopwindow, and the second list of TwoLevelPopwindow).
 * checked is the index value of the chosen entry (the value the callers keep as the view's tag),
 * not a row position; -1 means nothing is chosen. The chosen row is drawn in orange.
 */
public class SingleSelectAdapter extends BaseAdapter {

    private Context mContext;
    private List<FilterConditionBean> datas = null;
    private int checked = -1;
    private final LayoutInflater mInflater;

    public SingleSelectAdapter(Context mContext, List<FilterConditionBean> datas, int checked) {
        super();
        this.mContext = mContext;
        this.datas = datas;
        this.checked = checked;
        this.mInflater = LayoutInflater.from(mContext);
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
        FilterConditionBean data = getItem(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_single_select, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvTitle.setText(data.getTitle());
        // 选中项标橙色，其余恢复默认色（复用的行可能带着上一次的颜色）
        if (checked != -1 && data.getIndex() == checked) {
            holder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorff9000));
        } else {
            holder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color333333));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
    }
}
