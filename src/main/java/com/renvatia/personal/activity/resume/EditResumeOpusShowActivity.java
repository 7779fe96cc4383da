/*
 * Edits one work-showcase entry of a resume, either an online site (type 1, with a URL) or a
 * picture work (type 2, with up to three uploaded images), plus a description. onCreate reads the
 * resume id and an optional existing entry from the Intent, then fills the form. Picking the type
 * opens a single-select popup whose choice comes back through result(), which switches between the
 * URL and picture sections. Images go through the picker, onActivityResult and an upload that
 * returns an attachment id. Submit checks the form, builds the params map and posts it. Delete
 * posts a removal for an existing entry.
 */
package com.renvatia.personal.activity.resume;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.BaseActivity;
import com.renvatia.personal.activity.resume.adapter.GridViewAdapter;
import com.renvatia.personal.activity.resume.bean.ResumeOpusBean;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.bean.FilterConditionBean;
import com.renvatia.personal.bean.ImageBean;
import com.renvatia.personal.callback.ResultObjectCallBack;
import com.renvatia.personal.dialog.SingleSelectPopwindow;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Error;
import com.renvatia.personal.retrofit.interfaces.Success;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 项目作品类别
 */
public class EditResumeOpusShowActivity extends BaseActivity implements
		ResultObjectCallBack {

	/**
	 * These fields are filled in initView and initSourceData.
	 */
	private LinearLayout mainLayout, pictureLayout, webLayout;
	private TextView tvOpusType, btnDelete;
	private EditText etHttpUrl, etDescribe;
	private GridView gridView;
	private GridViewAdapter adapter = null;
	/**
	 * Backs the grid; an entry with an empty path is the add tile and is kept last, so real
	 * pictures always sit before it.
	 */
	private List<ImageBean> imageBeans = new ArrayList<>();
	/**
	 * Zero or below means the resume does not exist on the server yet; it is replaced by the rid
	 * returned after the first save.
	 */
	private int resumeId;
	/**
	 * Null when adding a new entry; otherwise the entry being edited, which also makes the delete
	 * button visible.
	 */
	private ResumeOpusBean bean;

	private SingleSelectPopwindow singleSelectPopwindow ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_resume_opus_show);
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		getIntenData();
		initTitle();
		initView();
	}

	private void getIntenData() {
		resumeId = getIntent().getIntExtra("ID", 0);
		bean = (ResumeOpusBean) getIntent().getSerializableExtra("JAVA_BEAN");

	}

	/**
	 * 头部布局
	 */
	private void initTitle() {
		((TextView) findViewById(R.id.tvTitle)).setText("作品展示");
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnSubmit).setOnClickListener(this);

	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		pictureLayout = (LinearLayout) findViewById(R.id.pictureLayout);
		pictureLayout.setOnClickListener(this);
		webLayout = (LinearLayout) findViewById(R.id.webLayout);
		findViewById(R.id.btnOpusType).setOnClickListener(this);
		tvOpusType = (TextView) findViewById(R.id.tvOpusType);// 作品类别
		etHttpUrl = (EditText) findViewById(R.id.etHttpUrl);// 输入网址
		etDescribe = (EditText) findViewById(R.id.etDescribe);// 作品描述
		gridView = (GridView) findViewById(R.id.gridView);// 图片展示
		btnDelete = (TextView) findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(this);

		// Starts the grid with only the add tile, which has no path.
		imageBeans.add(new ImageBean());
		adapter = new GridViewAdapter(EditResumeOpusShowActivity.this,
				imageBeans);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {
				// Only the tile without a path opens the picker, so tapping an uploaded picture
				// does nothing.
				if (TextUtils.isEmpty(imageBeans.get(position).getPath())) {
					PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
					option.titleResId = R.string.msg_type_image;
					option.crop = false;
					option.multiSelect = false;
					// Request code 123 is the one onActivityResult handles.
					PickImageHelper.pickImage(
							EditResumeOpusShowActivity.this, 123, option);
				}
			}
		});

		// Delete only makes sense for an entry that already has a server id, so the button is
		// shown just when one was passed in.
		if (bean != null) {
			btnDelete.setVisibility(View.VISIBLE);
			initSourceData();
		} else {
			btnDelete.setVisibility(View.GONE);
		}
	}

	private void initSourceData() {
		try {
			// The type is stored as the TextView tag so initParams and the type popup can read it
			// back as 1 or 2.
			if (bean.getCtype() == 1) {
				tvOpusType.setTag(1);
				tvOpusType.setText("在线网站");
				etHttpUrl.setText(bean.getUrl());
				webLayout.setVisibility(View.VISIBLE);
				pictureLayout.setVisibility(View.GONE);
			}
			if (bean.getCtype() == 2) {
				tvOpusType.setTag(2);
				tvOpusType.setText("图片作品");
				webLayout.setVisibility(View.GONE);
				pictureLayout.setVisibility(View.VISIBLE);
				imageBeans = bean.getAttachments();
				// The adapter is made from the pictures alone, so it knows whether there is room;
				// the placeholder goes into the same list after it.
				adapter = new GridViewAdapter(EditResumeOpusShowActivity.this,
						imageBeans);
				// With two saved pictures the list becomes two plus the add tile; with three no
				// tile is added and the adapter is told it has none.
				if (imageBeans.size() < 3) {
					imageBeans.add(new ImageBean());
				} else {
					adapter.IS_HAVE_ADD = false;
				}
				gridView.setAdapter(adapter);
			}
			etDescribe.setText(bean.getDescribe());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 回调函数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// A picked image is uploaded right away; its attachment id is only sent later, on
			// submit.
			case 123:
				String mImagePath = data
						.getStringExtra("file_path");
				if (TextUtils.isEmpty(mImagePath)) {
					Toast.makeText(EditResumeOpusShowActivity.this, "图片选择失败!!",
							Toast.LENGTH_LONG).show();
				} else {
					uploadImage(mImagePath);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 保存编辑
	 */
	private void initParams() {
		// The inherited params map is cleared so keys from an earlier submit or delete do not
		// carry over.
		params.clear();
		// 作品类型
		if (tvOpusType.getTag() == null) {
			Toast.makeText(EditResumeOpusShowActivity.this, "请选择作品类型",
					Toast.LENGTH_LONG).show();
			return;
		}
		// The tag is 1 or 2, set by initSourceData or by result() after a popup choice.
		params.put("ctype", tvOpusType.getTag().toString());
		// 在线网站
		if (webLayout.getVisibility() == View.VISIBLE) {
			if (TextUtils.isEmpty(etHttpUrl.getText().toString().trim())) {
				Toast.makeText(EditResumeOpusShowActivity.this, "请填写作品网址",
						Toast.LENGTH_LONG).show();
				return;
			} else {
				params.put("url", etHttpUrl.getText().toString().trim());
				// Each branch sends the other type's field as an empty string.
				params.put("attachment_id", "");
			}
		}
		// 图片作品
		if (pictureLayout.getVisibility() == View.VISIBLE) {
			String attachment_id = "";
			// Entries with an id of 0 or below are left out; ids 5 and 9 give "5,9".
			for (ImageBean ib : imageBeans) {
				if (ib.getId() > 0) {
					if ("".equals(attachment_id)) {
						attachment_id = ib.getId() + "";
					} else {
						attachment_id += "," + ib.getId();
					}
				}
			}
			if (TextUtils.isEmpty(attachment_id)) {
				Toast.makeText(EditResumeOpusShowActivity.this, "请上传图片作品",
						Toast.LENGTH_LONG).show();
				return;
			} else {
				params.put("attachment_id", attachment_id);
				params.put("url", "");
			}
		}
		// 作品描述
		if (TextUtils.isEmpty(etDescribe.getText())) {
			Toast.makeText(EditResumeOpusShowActivity.this, "请填写相关描述",
					Toast.LENGTH_LONG).show();
			return;
		} else {
			params.put("describe", etDescribe.getText().toString());
		}
		// rid is sent as "0" when the resume does not exist yet.
		params.put("rid", resumeId + "");
		if (bean != null) {
			params.put("id", bean.getId() + "");
		} else {
			// An id of "0" asks for a new entry instead of an update.
			params.put("id", "0");
		}
		saveOpusShow();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnOpusType:
			int index = -1 ;
			if (tvOpusType.getTag()!=null){
				// The tag was stored as an Integer, so it unboxes back to the current type to
				// preselect in the popup; -1 means nothing chosen.
				index = (int) tvOpusType.getTag();
			}
			// Type code 10 comes back as the second argument of result().
			singleSelectPopwindow = new SingleSelectPopwindow(this,this,10, index);
			singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.btnDelete:
			delete();
			break;
		case R.id.btnSubmit:
			initParams();
			break;
		default:
			break;
		}
	}

	/**
	 * 上传图片文件
	 */
	private void uploadImage(String filePath) {

		showLoadingDialog("正在上传中...");
		new HttpBuilder("file/upload").tag(this)
				.success(new Success() {
					@Override
					public void Success(String model) {
						dismissLoadingDialog();
						BaseResponse base = JSON.parseObject(model,
								BaseResponse.class);
						if (base.getStatus() == 1) {

							ImageBean bean = JSON.parseObject(base.getData(),
									ImageBean.class);

							// The new picture goes just before the add tile: size 1 inserts at 0,
							// size 2 at 1.
							switch (imageBeans.size()) {
							case 1:
								imageBeans.add(0, bean);
								break;
							case 2:
								imageBeans.add(1, bean);
								break;
							case 3:
								imageBeans.add(2, bean);
								// With three pictures the add tile moves to index 3 and is
								// removed, capping the grid at three.
								imageBeans.remove(3);
								adapter.IS_HAVE_ADD = false;
								break;
							default:
								break;
							}
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(EditResumeOpusShowActivity.this,
									base.getMsg(), Toast.LENGTH_LONG).show();
						}
					}
				})
				.error(new Error() {
					@Override
					public void Error(Object... objects) {
						dismissLoadingDialog();
						Toast.makeText(EditResumeOpusShowActivity.this,
								"服务器异常，请重试。", Toast.LENGTH_LONG).show();
					}
				}).uploadFile(filePath);
	}

	/**
	 * 保存编辑项目经验作品展示
	 */
	private void saveOpusShow() {
		showLoadingDialog("正在保存中...");
		new HttpBuilder("resume/saveShow").params(params).tag(this)
				.success(new Success() {
					@Override
					public void Success(String model) {
						dismissLoadingDialog();
						BaseResponse base = JSON.parseObject(model,
								BaseResponse.class);
						if (base.getStatus() == 1) {
							try {
								// A new resume's id comes back as rid in the response data and is
								// returned to the caller as the ID extra.
								if (resumeId <= 0) {
									JSONObject orgJson = new JSONObject(
											base.getData());
									resumeId = (int) orgJson.get("rid");
									setResult(RESULT_OK, new Intent().putExtra(
											"ID", resumeId));
								} else {
									setResult(RESULT_OK);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Finishes after any success, even if reading rid threw.
							finish();
						} else {
							Toast
									.makeText(EditResumeOpusShowActivity.this,
											base.getMsg(), Toast.LENGTH_LONG)
									.show();
						}
					}
				}).error(new Error() {
					@Override
					public void Error(Object... objects) {
						dismissLoadingDialog();
						Toast.makeText(EditResumeOpusShowActivity.this,
								"服务器异常，请重试", Toast.LENGTH_SHORT).show();
					}
				}).post();
	}

	/**
	 * 删除作品展示
	 */
	private void delete() {
		showLoadingDialog("正在删除中...");
		params.clear();
		params.put("rid", resumeId + "");
		// Only reachable with an existing entry, since the delete button is hidden otherwise.
		params.put("id", bean.getId() + "");
		params.put("class", "show");

		new HttpBuilder("resume/delModelRow").params(params).tag(this)
				.success(new Success() {
					@Override
					public void Success(String model) {
						dismissLoadingDialog();
						BaseResponse base = JSON.parseObject(model,
								BaseResponse.class);
						if (base.getStatus() == 1) {
							Toast.makeText(EditResumeOpusShowActivity.this, "删除成功",
									Toast.LENGTH_SHORT).show();
							setResult(RESULT_OK);
							finish();
						} else {
							Toast.makeText(EditResumeOpusShowActivity.this, base.getMsg(),
									Toast.LENGTH_SHORT).show();
						}
					}
				}).error(new Error() {
					@Override
					public void Error(Object... objects) {
						dismissLoadingDialog();
						Toast.makeText(EditResumeOpusShowActivity.this, "删除失败，服务器异常，请重试",
								Toast.LENGTH_SHORT).show();
					}
				}).post();
	}

	@Override
	public void result(Object obj, Object type) {
		FilterConditionBean data = (FilterConditionBean) obj;
		// 10 matches the type code given to the popup in onClick.
		switch ((int)type){
			case 10:
				tvOpusType.setText(data.getTitle());
				tvOpusType.setTag(data.getIndex());
				// Only indexes 1 and 2 switch sections; any other index changes the label and tag
				// alone.
				if (data.getIndex() == 1){
					webLayout.setVisibility(View.VISIBLE);
					pictureLayout.setVisibility(View.GONE);
				}else if (data.getIndex() == 2){
					webLayout.setVisibility(View.GONE);
					pictureLayout.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
		}
	}
}
