/*
 * Shows a list of information items using one of three row layouts, chosen by each item's apptype:
 * title and time only; title and time with a description and one image; or title and time with
 * three images. getItemViewType maps apptype 1, 2 and 3 to the type constants 0, 1 and 2. getView
 * switches on that type to inflate or reuse the matching layout and its ViewHolder, then binds the
 * item's fields. Images load through Glide with shared options that show a rectangular default
 * image while loading and on error.
 */
package com.renvatia.personal.adapter;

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
import com.renvatia.personal.bean.InformationBean;
import com.renvatia.personal.utils.TimeFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class InformationAdapter extends BaseAdapter{
	//数据源
	private List<InformationBean> datas = new ArrayList<>();
	/**
	 * Used both to inflate layouts and as the Glide context for image loads.
	 */
	private Context context;
    // view_type
	private static final int ITEM_TEXT = 0;
	private static final int ITEM_SINGLE_IMAGE = 1;
	private static final int ITEM_THREE_IMAGE = 2;
    RequestOptions requestOptions = null;

    /**
     * The list given replaces the initial empty one and is shared with the caller, so changes to
     * it show after notifyDataSetChanged.
     */
    public InformationAdapter(Context context, List<InformationBean> data) {
		this.context = context;
		datas = data;
		setRequestOptions();
	}

	/**
	 * 这决定了有几种不同的Item布局类型：纯文字、单图、三图，共三种
	 */
	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType can return, which are exactly
		// the three constants 0, 1 and 2.
		return 3;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public InformationBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable when items move.
		return position;
	}

	/**
	 * 根据apptype返回布局类型，取值范围对应上面的类型数量
	 * 这里返回的值要进行判断，来进行不同的布局加载
	 */
	@Override
	public int getItemViewType(int position) {
		// The default is the text type, so an apptype other than 1, 2 or 3 gets the title-and-time
		// layout.
		int type = ITEM_TEXT;
		// Any exception from getItem or the bean is caught and logged, and the item falls back to
		// the text layout; for example, apptype 5 yields type 0.
		try {
			InformationBean data = getItem(position);
			if (data.getApptype()==1) {//咨询title
				type = ITEM_TEXT;
			} else if (data.getApptype()==2) {//单个图片及文字介绍
				type = ITEM_SINGLE_IMAGE;
			}else if(data.getApptype()==3){//多张图片
                type = ITEM_THREE_IMAGE;
            }
        } catch (Exception e) {
			e.printStackTrace();
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reads the list directly rather than through the guarded path in getItemViewType.
		InformationBean data = datas.get(position);
		ViewHolderText vht;
		ViewHolderSingleImage viholderSingleImage;
		ViewHolderThreeImage viholderThreeImage;

        // The list only hands back a convertView that was built for the same view type, so casting
        // its tag to that type's holder matches the layout inflated in each case; because
        // getItemViewType returns only these three values, every call goes through one case.
        switch (this.getItemViewType(position)) {
            case ITEM_TEXT://只有标题和时间
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_zixun_text, null);
                    vht = new ViewHolderText(convertView);//这里回调Viewholder内部类的构造方法
                    convertView.setTag(vht);//赋予convertView标签，传入该控件里的子控件
                } else {
                    vht = (ViewHolderText) convertView.getTag();//获取标签
                }
                vht.tvTitle.setText(data.getTitle());
                vht.tvTime.setText(TimeFormatUtil.getYearMonthDayHourMin(data.getCtime()));
                break;

            case ITEM_SINGLE_IMAGE:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_zixun_describe_with_single_picture, null);
                    viholderSingleImage = new ViewHolderSingleImage(convertView);//这里回调Viewholder内部类的构造方法
                    convertView.setTag(viholderSingleImage);//赋予convertView标签，传入该控件里的子控件
                } else {
                    viholderSingleImage = (ViewHolderSingleImage) convertView.getTag();//获取标签

                }
                viholderSingleImage.tvTitle.setText(data.getTitle());
                viholderSingleImage.tvTime.setText(TimeFormatUtil.getYearMonthDayHourMin(data.getCtime()));
                // The single-image row also shows the htmlstrip text, and only the first entry of
                // imgs is loaded, so an apptype 2 item needs at least one image.
                viholderSingleImage.tvDescribe.setText(data.getHtmlstrip());
                // 加载图片
                Glide.with(context)
                        .asBitmap()
                        .load(data.getImgs()[0])
                        .apply(requestOptions)
                        .into(viholderSingleImage.img1Iv);
                break;

            case ITEM_THREE_IMAGE:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_zixun_three_picture, null);
                    viholderThreeImage = new ViewHolderThreeImage(convertView);//这里回调Viewholder内部类的构造方法
                    convertView.setTag(viholderThreeImage);//赋予convertView标签，传入该控件里的子控件
                } else {
                    viholderThreeImage = (ViewHolderThreeImage) convertView.getTag();//获取标签
                }
                viholderThreeImage.tvTitle.setText(data.getTitle());
                // The three-image row expects imgs to hold at least three entries: indexes 0, 1
                // and 2 go to img1Iv, img2Iv and img3Iv, in that order.
                viholderThreeImage.tvTime.setText(TimeFormatUtil.getYearMonthDayHourMin(data.getCtime()));

                // 加载图片
                Glide.with(context)
                        .asBitmap()
                        .load(data.getImgs()[0])
                        .apply(requestOptions)
                        .into(viholderThreeImage.img1Iv);

                Glide.with(context)
                        .asBitmap()
                        .load(data.getImgs()[1])
                        .apply(requestOptions)
                        .into(viholderThreeImage.img2Iv);

                Glide.with(context)
                        .asBitmap()
                        .load(data.getImgs()[2])
                        .apply(requestOptions)
                        .into(viholderThreeImage.img3Iv);
                break;
        }
		return convertView;
	}

    //只有文本的ViewHolder
    class ViewHolderText {
        TextView tvTitle;
        TextView tvTime;

        /**
         * Looks up the title and time views once per inflated row, so later binds skip
         * findViewById.
         */
        ViewHolderText(View root) {
            tvTitle = (TextView) root.findViewById(R.id.tvTitle);
            tvTime = (TextView) root.findViewById(R.id.tvTime);
        }
    }

    //文本介绍与单个图片的ViewHolder
    class ViewHolderSingleImage {
        TextView tvTitle;
        TextView tvTime;
        TextView tvDescribe;
        ImageView img1Iv;

        /**
         * Looks up the four views of the single-image layout; each id must exist in
         * item_zixun_describe_with_single_picture.
         */
        ViewHolderSingleImage(View root) {
            tvTitle = (TextView) root.findViewById(R.id.tvTitle);
            tvTime = (TextView) root.findViewById(R.id.tvTime);
            img1Iv = (ImageView) root.findViewById(R.id.img1Iv);
            tvDescribe = (TextView) root.findViewById(R.id.tvDescribe);
        }
    }

    //三个图片的ViewHolder
    class ViewHolderThreeImage {
        TextView tvTitle;
        TextView tvTime;
        ImageView img1Iv;
        ImageView img2Iv;
        ImageView img3Iv;

        /**
         * Looks up the title, the time and the three image views; each id must exist in
         * item_zixun_three_picture.
         */
        ViewHolderThreeImage(View root) {
            tvTitle = (TextView) root.findViewById(R.id.tvTitle);
            tvTime = (TextView) root.findViewById(R.id.tvTime);
            img1Iv = (ImageView) root.findViewById(R.id.img1Iv);
            img2Iv = (ImageView) root.findViewById(R.id.img2Iv);
            img3Iv = (ImageView) root.findViewById(R.id.img3Iv);
        }
    }

    // 设置加载图片的失败显示与正在加载
    private void setRequestOptions(){
        // Built only once; no crop is set here, unlike the circle-cropped logos in the company and
        // job adapters.
        if(requestOptions==null){
            requestOptions = new RequestOptions();
            requestOptions.error(R.mipmap.icon_rect_default_loading);
            requestOptions.placeholder(R.mipmap.icon_rect_default_loading);
        }
    }
}
