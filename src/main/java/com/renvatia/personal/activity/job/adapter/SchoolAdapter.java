/*
 * Fills a grid of schools, each cell showing a circular school logo and the school name. Cells are
 * recycled through a holder stored in each view's tag. One set of Glide options, built in the
 * constructor, is applied to every logo load. The school list is the caller's own reference, so
 * the grid reflects its contents whenever the host refreshes.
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
import com.renvatia.personal.activity.job.bean.SchoolBean;

import java.util.List;

public class SchoolAdapter extends BaseAdapter {


    private Context mContext;
    private final LayoutInflater mInflater;

    /**
     * Shared with the caller rather than copied; getCount throws if null was passed in.
     */
    private List<SchoolBean> datas = null;
    RequestOptions requestOptions = null;

    public SchoolAdapter(Context context, List<SchoolBean> datas) {
        this.mContext = context;
        this.datas = datas;
        mInflater = LayoutInflater.from(context);
        // Must run before the first getView, since every logo request applies these options.
        setRequestOptions();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public SchoolBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever items are inserted or removed
        // ahead of a cell.
        return position;
    }

    private void setRequestOptions() {
        // The null check makes repeat calls do nothing, so the options are built only once.
        if (requestOptions == null) {
            requestOptions = new RequestOptions();
            requestOptions.circleCrop();
            requestOptions.error(R.mipmap.default_loading);
            requestOptions.placeholder(R.mipmap.default_loading);
        }
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final SchoolBean data = getItem(i);
        final ViewHolder holder;
        // A new cell is inflated only when none is offered for reuse, and the holder is saved as
        // its tag for later binds.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.grid_item_school, null);
            holder.tvSchoolName = convertView.findViewById(R.id.tvSchoolName);
            holder.imgSchoolLogo = convertView.findViewById(R.id.imgSchoolLogo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Requested on every bind so a reused cell shows this school's logo, with the placeholder
        // drawn while it loads.
        Glide.with(mContext).asBitmap().apply(requestOptions).load(data.getLogo()).into(holder.imgSchoolLogo);
        holder.tvSchoolName.setText(data.getName());
        return convertView;
    }


    class ViewHolder {
        TextView tvSchoolName;
        ImageView imgSchoolLogo;


    }
}
