/*
 * Binds a list of company records to rows that show a circular logo and the full company name. The
 * caller's list is held by reference, so the row count and contents follow whatever that list
 * holds when the view next refreshes. getView reuses recycled rows through a holder kept in each
 * row's tag. One set of Glide options, built in the constructor, is applied to every logo load.
 */
package com.renvatia.personal.activity.job.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.job.bean.CompanyBean;

import java.util.List;

public class CompanyDynamicAdapter extends BaseAdapter {


    private Context mContext;
    private final LayoutInflater mInflater;

    /**
     * Shared with the caller rather than copied; getCount throws if null was passed in.
     */
    private List<CompanyBean> datas = null;
    RequestOptions requestOptions = null;

    public CompanyDynamicAdapter(Context context, List<CompanyBean> datas) {
        this.mContext = context;
        this.datas = datas;
        mInflater = LayoutInflater.from(context);
        // Must run before any getView call, because every logo load applies these options.
        setRequestOptions();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public CompanyBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids shift whenever items are added or removed
        // ahead of a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CompanyBean data = getItem(position);
        final ViewHolder holder;
        // A row is inflated only when no recycled one is offered, and its looked-up views are
        // stored as the tag so later reuse skips the lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_company_dynamic, null);
            holder = new ViewHolder();
            holder.imgLogo = convertView.findViewById(R.id.imgLogo);
            holder.tvCompanyName = convertView.findViewById(R.id.tvCompanyName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvCompanyName.setText(data.getName_full());
        // Loaded on every bind, reused rows included, so a recycled row's old logo is replaced,
        // with the placeholder shown until the new one arrives.
        Glide.with(mContext).asBitmap().apply(requestOptions).load(data.getLogo()).into(holder.imgLogo);
        return convertView;
    }

    class ViewHolder {
        ImageView imgLogo;
        TextView tvCompanyName;

    }

    private void setRequestOptions() {
        // The null check builds the options once per adapter even if this is called again.
        if (requestOptions == null) {
            requestOptions = new RequestOptions();
            requestOptions.circleCrop();
            requestOptions.error(R.mipmap.default_loading);
            requestOptions.placeholder(R.mipmap.default_loading);
        }
    }
}
