/*
 * Edits the hobby text of a resume: the current text arrives as an Intent extra, is shown in one
 * field, and on submit is sent to the server unless unchanged. After a successful save the screen
 * returns RESULT_OK, adding the new resume id when none existed, and closes.
 */
package com.renvatia.personal.activity.resume;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.BaseActivity;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Error;
import com.renvatia.personal.retrofit.interfaces.Success;

import org.json.JSONObject;

/**
 * 个人爱好
 */
public class EditResumePersonalHobbyActivity extends BaseActivity {

	private EditText etHobby;
	private String sourceStrs;
	private int resumeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_resume_personal_hobby);
		getIntenData();
		initTitle();
		initView();
	}

	private void getIntenData() {
		resumeId = getIntent().getIntExtra("ID", 0);
		// Null when no current hobby was passed.
		sourceStrs = getIntent().getStringExtra("SOURCE_STRS");
	}

	/**
	 * 头部布局
	 */
	private void initTitle() {
		((TextView) findViewById(R.id.tvTitle)).setText("个人爱好");
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnSubmit).setOnClickListener(this);
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		etHobby = (EditText) findViewById(R.id.etHobby);
		// A null source leaves the field empty.
		etHobby.setText(sourceStrs);// 个人爱好
	}

	/**
	 * 保存编辑
	 */
	private void initParams() {
		params.clear();
		params.put("hobby", etHobby.getText().toString());
		params.put("rid", resumeId + "");
		// Unchanged text shows a toast and sends nothing; with a null source equals is false, so
		// even empty text is saved.
		if (etHobby.getText().toString().equals(sourceStrs)) {
			Toast.makeText(EditResumePersonalHobbyActivity.this, "并没有修改",
					Toast.LENGTH_LONG).show();
		} else {
			savePersonHobby();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnSubmit:
			initParams();
			break;
		default:
			break;
		}
	}

	/**
	 * 保存个人爱好
	 */
	private void savePersonHobby() {
		showLoadingDialog("正在保存中...");
		new HttpBuilder("resume/saveHobby").params(params).tag(this)
				.success(new Success() {
					@Override
					public void Success(String model) {
						dismissLoadingDialog();
						BaseResponse base = JSON.parseObject(model,
								BaseResponse.class);
						if (base.getStatus() == 1) {
							try {
								// A resume that did not exist yet gets its id from rid in the
								// response and hands it back as the ID extra.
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
									.makeText(EditResumePersonalHobbyActivity.this,
											base.getMsg(), Toast.LENGTH_LONG)
									.show();
						}
					}
				}).error(new Error() {
					@Override
					public void Error(Object... objects) {
						dismissLoadingDialog();
						Toast.makeText(EditResumePersonalHobbyActivity.this,
								"保存失败，服务器异常，请重试", Toast.LENGTH_SHORT)
								.show();
					}
				}).post();
	}

}
