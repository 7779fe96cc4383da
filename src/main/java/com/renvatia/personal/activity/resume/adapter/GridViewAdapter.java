/*
 * Drives a grid of image tiles. A bean with an id above zero shows its image, loaded from its
 * path, with a delete button. Any other bean shows the add placeholder with no delete button.
 * IS_HAVE_ADD records whether the list is taken to hold such an add tile; it starts true unless
 * the list passed in already has three items. Deleting a tile removes it from the shared list,
 * appends a fresh bean when no add tile was counted, and then refreshes the grid.
 */
package com.renvatia.personal.activity.resume.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renvatia.personal.R;
import com.renvatia.personal.bean.ImageBean;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<ImageBean> datas=null;
    /**
     * True while the list is taken to contain an add tile; within this class only the constructor
     * and the delete handler set it.
     */
    public boolean IS_HAVE_ADD=true;
    private final LayoutInflater mInflater;

    public GridViewAdapter(Context app, List<ImageBean> objects) {
        super();
        mContext=app;
        datas=objects;
        this.mInflater = LayoutInflater.from(app);
        // With three beans supplied, for example three real images, the grid is treated as full
        // and no add tile is counted; any other size leaves the flag true.
        if(datas.size()==3){
            IS_HAVE_ADD=false;
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ImageBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final ImageBean data = getItem(position);
        if (convertView == null) {
            holder=new ViewHolder();
            convertView = mInflater.inflate(R.layout.resume_item_gridopus, null);
            holder.image=(ImageView)convertView.findViewById(R.id.image);
            holder.imageDelete=(ImageView)convertView.findViewById(R.id.imageDelete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        if (data.getId()>0) {
        	Glide.with(mContext)
                .asBitmap()
                .load(data.getPath())
                .into(holder.image);
            holder.imageDelete.setVisibility(View.VISIBLE);
        }else {
        	Glide.with(mContext)
                .asBitmap()
                .load(R.mipmap.big_add)
                .into(holder.image);
            holder.imageDelete.setVisibility(View.GONE);
        }
        // A new listener is set on each bind so the captured position matches the row's current
        // item. For example, deleting position 1 of three images leaves two, appends a fresh bean
        // and sets the flag back to true.
        holder.imageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datas.remove(position);
                if (IS_HAVE_ADD==false) {
                    datas.add(new ImageBean());
                    IS_HAVE_ADD=true;
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    class ViewHolder{
        ImageView image;
        ImageView imageDelete;
    }


}
