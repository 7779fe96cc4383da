/*
 * Shows a list of companies, one row per CompanyBean, with a logo, full name, city, size and a
 * follow icon, and lets the user follow or unfollow each one. getView fills or recycles a row and
 * stores the bound bean on the row's touch area, and a tap on that area calls setCollect with that
 * bean. setCollect shows a loading dialog and posts the toggled state to the server. On a status
 * of 1 it flips the bean's flag, tells the FollowListCounterChange listener and redraws the list.
 * The list passed in is used directly, so the caller and the adapter share it.
 */
package com.renvatia.personal.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.job.bean.CompanyBean;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Success;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanyListAdapter extends BaseAdapter{
	private Context mContext;
	private final LayoutInflater mInflater;
	/**
	 * Rows come straight from this list, and getCount and getItem index it without checks, so it
	 * must not be null.
	 */
	private List<CompanyBean> datas = null;
	/**
	 * Optional listener told when a follow toggle succeeds; when null, the notification is simply
	 * skipped.
	 */
	private FollowListCounterChange counterChangeNotify;
	/**
	 * Glide options shared by every row's logo load, built once from the constructor.
	 */
	RequestOptions requestOptions = null;
	
	public CompanyListAdapter(Context context,List<CompanyBean> datas
			, FollowListCounterChange counter) {
		this.mContext=context;
		this.datas = datas;
		this.counterChangeNotify = counter;
		mInflater = LayoutInflater.from(mContext);
		setRequestOptions();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public CompanyBean getItem(final int position) {
		return datas.get(position);
	}

	/**
	 * The id is just the position, so ids change whenever items are inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final CompanyBean data = getItem(position);
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// views are looked up once and cached as a ViewHolder tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_company, null);
			viewHolder = new ViewHolder();
			viewHolder.imgLogo = convertView
					.findViewById(R.id.imgLogo);
			viewHolder.tvCompanyName = convertView
					.findViewById(R.id.tvCompanyName);
			viewHolder.tvCompanyScale = convertView
					.findViewById(R.id.tvCompanyScale);
			viewHolder.tvArea = convertView
					.findViewById(R.id.tvArea);
			viewHolder.imgFollow = convertView
					.findViewById(R.id.imgFollow);

			convertView.setTag(viewHolder);
			viewHolder.layout = convertView.findViewById(R.id.followTouch);
			// The listener is attached only when the row is created; it still works for recycled
			// rows because it reads the bean from the view tag, which is reset on every bind.
			viewHolder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 取当前行绑定的数据，复用的行也能拿到正确的公司
					setCollect((CompanyBean) v.getTag());
				}
			});
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// Must run on every bind, not only on creation, or a recycled row would toggle the company
		// it showed before.
		viewHolder.layout.setTag(data);
		viewHolder.tvCompanyName.setText(data.getName_full());
		viewHolder.tvArea.setText(data.getCity_label());
		viewHolder.tvCompanyScale.setText(data.getScale_label());
		// The icon reflects the bean's current flag, which setCollect flips after a successful
		// request before redrawing.
		if(data.isIs_follow()){
			viewHolder.imgFollow.setImageResource(R.mipmap.follow);
		}else {
			viewHolder.imgFollow.setImageResource(R.mipmap.no_follow);
		}
		// Loads the logo circle-cropped, with default_loading shown while loading and when the
		// load fails.
		Glide.with(mContext)
				.asBitmap()
				.apply(requestOptions)
				.load(data.getLogo())
				.into(viewHolder.imgLogo);
		return convertView;
	}

	class ViewHolder{
		ImageView imgLogo;
		TextView tvCompanyName;
		TextView tvCompanyScale;
		TextView tvArea;
		private ImageView imgFollow;
		FrameLayout layout;
	}

	/**
	 * The null check means the options are built only on the first call.
	 */
	private void setRequestOptions(){
		if(requestOptions==null){
			requestOptions = new RequestOptions();
			requestOptions.circleCrop();
			requestOptions.error(R.mipmap.default_loading);
			requestOptions.placeholder(R.mipmap.default_loading);
		}
	}

	private Dialog loadingDialog;
	/**
	 * Each call creates a new dialog and stores it in loadingDialog; back can cancel it, but a
	 * touch outside cannot.
	 */
	public void showLoadingDialog(String msgs) {
		loadingDialog = new Dialog(mContext, R.style.progress_dialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(R.layout.loading_layout);
		loadingDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = loadingDialog.findViewById(R.id.id_tv_loadingmsg);
		msg.setText(msgs);
		loadingDialog.show();
	}
	/**
	 * Acts only on the dialog made by the latest showLoadingDialog call, and does nothing if none
	 * was shown or it is already closed.
	 */
	public void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	private void setCollect(final CompanyBean data) {
		Map<String,String> params = new HashMap<>();
		// The dialog opens before the request and is closed in both the success and the error
		// callback.
		showLoadingDialog("正在努力加载中...");
		params.clear();
		params.put("cid",data.getId()+"");
		// Sends the state wanted after the tap, the negation of the current flag as "true" or
		// "false": a company not yet followed sends status "true".
		params.put("status",!data.isIs_follow()+"");
		new HttpBuilder("com/follow")
				.params(params)
				.tag(this)
				.success(new Success() {
					@Override
					public void Success(String model) {
						dismissLoadingDialog();
						BaseResponse b = JSON.parseObject(model,BaseResponse.class);
						// Status 1 counts as success; any other status leaves the flag unchanged
						// and shows the server's message.
						if(b.getStatus()==1) {
							data.setIs_follow(!data.isIs_follow());
							// The first argument, false, marks a company change; the second is the
							// new state, so following passes true and unfollowing passes false.
							if(counterChangeNotify != null)
								counterChangeNotify.followedListCounterChanged(false, data.isIs_follow());
							notifyDataSetChanged();
							Toast.makeText(mContext,"操作成功",Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(mContext,b.getMsg(),Toast.LENGTH_LONG).show();
						}
					}
				})
				.error(new com.renvatia.personal.retrofit.interfaces.Error() {
					@Override
					public void Error(Object... model) {
						// On a failed request the bean is left as it was, so the icon keeps
						// showing the old state.
						Toast.makeText(mContext, "服务器异常，请重试", Toast.LENGTH_LONG).show();
						dismissLoadingDialog();
					}
				})
				.post();
	}
}
