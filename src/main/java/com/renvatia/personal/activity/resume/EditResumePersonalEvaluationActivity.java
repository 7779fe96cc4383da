/*
 * Shows a personal-evaluation screen titled from code, reading the resume id from the Intent and
 * finishing on the back button. Its submit case only fills the inherited params map with rid.
 */
package com.renvatia.personal.activity.resume;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvatia.personal.R;
import com.renvatia.personal.activity.BaseActivity;
import com.renvatia.personal.dialog.SingleSelectPopwindow;
import com.renvatia.personal.dialog.TwoLevelPopwindow;

/**
 * 个人评价
 */
public class EditResumePersonalEvaluationActivity extends BaseActivity {

	private LinearLayout mainLayout;
	private int resumeId;

	private TwoLevelPopwindow twoLevelPopwindow ;
	private SingleSelectPopwindow singleSelectPopwindow ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_resume_personal_evaluation);
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout) ;
		getIntenData();
		initTitle();
		initView();
	}

	private void getIntenData() {
		// Defaults to 0 when no ID extra was passed.
		resumeId = getIntent().getIntExtra("ID", 0);

	}

	/**
	 * 头部布局
	 */
	private void initTitle() {
		((TextView) findViewById(R.id.tvTitle)).setText("个人测评");
		findViewById(R.id.btnBack).setOnClickListener(this);
	}

	/**
	 * 初始化布局
	 */
	private void initView() {

	}

	/**
	 * 组装提交参数
	 */
	private void initParams() {
		params.clear();
		// The map is cleared first so earlier keys do not carry over into rid.
		params.put("rid", resumeId+"");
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
}
