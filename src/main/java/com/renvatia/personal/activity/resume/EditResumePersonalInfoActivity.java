/*
 * Edits the personal-info part of a resume. It prefills the form from a bean passed in the
 * launching intent, lets the user pick coded values through popups and year-month pickers,
 * validates every field, and posts the result to the server. Each picked value is shown as text on
 * a TextView, while its code is kept in that view's tag; the tags, not the texts, are what get
 * submitted. The type number given to each popup (0, 1, 2, 3, 4 or 8) comes back in result(),
 * which uses it to choose the field to update. After a successful save the activity finishes with
 * RESULT_OK, adding the new resume id when it created one.
 */
package com.renvatia.personal.activity.resume;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.BaseActivity;
import com.renvatia.personal.activity.resume.bean.ResumePersonalInfoBean;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.bean.FilterConditionBean;
import com.renvatia.personal.callback.ResultObjectCallBack;
import com.renvatia.personal.dialog.SingleSelectPopwindow;
import com.renvatia.personal.dialog.TwoLevelPopwindow;
import com.renvatia.personal.dialog.YearMonthPicker;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Success;
import com.renvatia.personal.utils.AccountValidatorUtil;

import org.json.JSONObject;

public class EditResumePersonalInfoActivity extends BaseActivity implements ResultObjectCallBack{
	/**
	 * A value of 0 (the intent default) or less means no resume exists yet; in that case
	 * savePersonInfo takes the id that the server returns.
	 */
	private int resumeId;
	private ResumePersonalInfoBean bean;//用于填充编辑的原内容
	private LinearLayout mainLayout;
	private Switch s1;
	private Switch s2;
	private EditText etName;
	private TextView tvGender;
	private TextView tvArea;
	private TextView tvXueli;
	private TextView tvBirth;
	private TextView tvZhuangtai;
	private TextView tvBiyeTime;
	private EditText etSchool;
	private EditText etZhuanye;
	private TextView tvZhuanyeType;
	private EditText etPhoneNumber;
	private EditText etEmail;
	private TextView tvWorkExp;
	
	private TwoLevelPopwindow twoLevelPopwindow;
	private SingleSelectPopwindow singleSelectPopwindow;
	/**
	 * Row index handed to a SingleSelectPopwindow as its preselected choice; -1 means the field
	 * has no code yet.
	 */
	private int index = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_resume_personal_info);
		// The order matters: initView must bind the views and the intent must be read before
		// initSourceData writes the bean into those views.
		getIntenData();
		initTitle();
		initView();
		initSourceData();
	}

	private void getIntenData() {
		resumeId = getIntent().getIntExtra("ID", 0);
		bean = (ResumePersonalInfoBean)getIntent().getSerializableExtra("JAVA_BEAN");
	}

	private void initTitle() {
		((TextView)findViewById(R.id.tvTitle)).setText("个人信息");
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnSubmit).setOnClickListener(this);
	}
	
	private void initView(){
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		s1 = (Switch) findViewById(R.id.s1);
		s2 = (Switch) findViewById(R.id.s2);
		etName = (EditText) findViewById(R.id.etName);
		etSchool = (EditText) findViewById(R.id.etSchool);
		etZhuanye = (EditText) findViewById(R.id.etZhuanye);
		etPhoneNumber = (EditText) findViewById(R.id.etPhoneNumber);
		etEmail = (EditText) findViewById(R.id.etEmail);
		tvGender = (TextView) findViewById(R.id.tvGender);
		findViewById(R.id.btnGender).setOnClickListener(this);
		tvXueli = (TextView) findViewById(R.id.tvXueli);
		findViewById(R.id.btnXueli).setOnClickListener(this);
		tvZhuangtai = (TextView) findViewById(R.id.tvZhuangtai);
		findViewById(R.id.btnZhuangtai).setOnClickListener(this);
		tvArea = (TextView) findViewById(R.id.tvArea);
		findViewById(R.id.btnArea).setOnClickListener(this);
		tvBirth = (TextView) findViewById(R.id.tvBirth);
		findViewById(R.id.btnBirth).setOnClickListener(this);
		tvBiyeTime = (TextView) findViewById(R.id.tvBiyeTime);
		findViewById(R.id.btnBiyeTime).setOnClickListener(this);
		tvZhuanyeType = (TextView) findViewById(R.id.tvZhuanyeType);
		findViewById(R.id.btnZhuanyeType).setOnClickListener(this);
		tvWorkExp = (TextView) findViewById(R.id.tvWorkExp);
		findViewById(R.id.btnWorkExp).setOnClickListener(this);
	}
	
	/**
	 * The tag of each coded field gets the bean's code, and its text gets the matching label. For
	 * sex, the tag is set for any value but the text only for 1 and 2, so another code leaves an
	 * empty label that still counts as filled at validation. If any getter or setter throws,
	 * copying stops there and the remaining fields stay empty.
	 */
	private void initSourceData(){
		try{
			if(bean != null){
				etName.setText(bean.getJobseeker());
				tvGender.setTag(bean.getSex());
				if(bean.getSex() == 1){
					tvGender.setText("男");
				}else if(bean.getSex() == 2){
					tvGender.setText("女");
				}
				tvArea.setTag(bean.getCity());
				tvArea.setText(bean.getCity_label());
				tvBirth.setText(bean.getBirth());
				tvXueli.setTag(bean.getEducation());
				tvXueli.setText(bean.getEducation_label());
				tvBiyeTime.setText(bean.getGraduate_year());
				etSchool.setText(bean.getSchool());
				etZhuanye.setText(bean.getMajor());
				tvZhuanyeType.setTag(bean.getMajor_type());
				tvZhuanyeType.setText(bean.getMajor_type_label());
				etPhoneNumber.setText(bean.getPhone());
				etEmail.setText(bean.getEmail());
				tvZhuangtai.setTag(bean.getJob_status());
				tvZhuangtai.setText(bean.getJob_status_label());
				tvWorkExp.setTag(bean.getWork_year());
				tvWorkExp.setText(bean.getWork_year_label());
				s1.setChecked(bean.isIs_public());
				s2.setChecked(bean.isEntrust());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// A popup marks no row unless its own field holds a pick (the tag read below).
		index = -1;
		// Single-choice fields open a SingleSelectPopwindow with types 0, 1, 2 and 8, and area and
		// tvZhuanyeType open a TwoLevelPopwindow with types 3 and 4. These numbers must match the
		// cases in result().
		switch (v.getId()) {
		case R.id.btnSubmit:
			initParams();
			break;
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnGender:
			if(tvGender.getTag() != null){
				index = (Integer) tvGender.getTag();
			}
			singleSelectPopwindow = new SingleSelectPopwindow(this, this, 0, index);
			singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.btnArea:
			twoLevelPopwindow = new TwoLevelPopwindow(this, this, 3);
			int displyHeight = getWindowManager().getDefaultDisplay().getHeight();
			// The popup is two thirds of the display height, truncated: a 1920-pixel display gives
			// (int) 1267.2 = 1267.
			twoLevelPopwindow.setHeight((int) (displyHeight * 0.66));
			twoLevelPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.btnXueli:
			if(tvXueli.getTag() != null){
				index = (Integer) tvXueli.getTag();
			}
			singleSelectPopwindow = new SingleSelectPopwindow(this, this, 1, index);
			singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.btnZhuangtai:
			if(tvZhuangtai.getTag() != null){
				index = (Integer) tvZhuangtai.getTag();
			}
			singleSelectPopwindow = new SingleSelectPopwindow(this, this, 2, index);
			singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.btnZhuanyeType:
			twoLevelPopwindow = new TwoLevelPopwindow(this, this, 4);
			int displyHeight2 = getWindowManager().getDefaultDisplay().getHeight();
			twoLevelPopwindow.setHeight((int) (displyHeight2 * 0.66));
			twoLevelPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.btnWorkExp:
			if(tvWorkExp.getTag() != null){
				index = (Integer) tvWorkExp.getTag();
			}
			singleSelectPopwindow = new SingleSelectPopwindow(this, this, 8, index);
			singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.btnBirth:
			// The picker's string goes straight into tvBirth, and initParams later submits that
			// text unchanged.
			YearMonthPicker birthPicker = new YearMonthPicker(this, new YearMonthPicker.ResultHandler() {
				@Override
				public void handle(String time) {
					tvBirth.setText(time);
				}
			});
			// The picker opens at the current value if there is one, otherwise at "2000-10". The
			// field itself changes only when the handler is called.
			if(!TextUtils.isEmpty(tvBirth.getText())){
				birthPicker.show(tvBirth.getText().toString());
			}else{
				birthPicker.show("2000-10");
			}
			break;
		case R.id.btnBiyeTime:
			YearMonthPicker biyePicker = new YearMonthPicker(this, new YearMonthPicker.ResultHandler() {
				@Override
				public void handle(String time) {
					tvBiyeTime.setText(time);
				}
			});
			if(!TextUtils.isEmpty(tvBiyeTime.getText())){
				biyePicker.show(tvBiyeTime.getText().toString());
			}else{
				biyePicker.show("2000-10");
			}
			break;
		default:
			break;
		}
		
	}

	/**
	 * Rebuilds params from scratch, checking fields in a fixed order. It stops at the first field
	 * that is empty or invalid and shows a toast for it, so only the first problem is reported and
	 * nothing is posted until every check passes.
	 */
	private void initParams(){
		params.clear();
		// Text inputs are trimmed, so input made only of whitespace counts as empty, and the
		// trimmed value is what gets sent.
		if(TextUtils.isEmpty(etName.getText().toString().trim())){
			Toast.makeText(this, "名字不能为空", Toast.LENGTH_LONG).show();
			return;
		}else{
			params.put("jobseeker", etName.getText().toString().trim());
		}
		// For picked fields only the tag is checked, and its code is sent through toString; for
		// example, an Integer tag 2 becomes "2".
		if(tvGender.getTag() == null){
			Toast.makeText(this, "性别不能为空", Toast.LENGTH_LONG).show();
			return;
		}else{
			params.put("sex", tvGender.getTag().toString());
		}
		if(tvArea.getTag() == null){
			Toast.makeText(this, "所在城市不能为空", Toast.LENGTH_LONG).show();
			return;
		}else{
			params.put("city", tvArea.getTag().toString());
		}
		if(TextUtils.isEmpty(tvBirth.getText())){
			Toast.makeText(this, "出生年月不能为空", Toast.LENGTH_LONG).show();
			return;
		}else{
			params.put("birth", tvBirth.getText().toString());
		}
		if(tvXueli.getTag() == null){
			Toast.makeText(this, "最高学历不能为空", Toast.LENGTH_LONG).show();
			return;
		}else{
			params.put("education", tvXueli.getTag().toString());
		}
		if(TextUtils.isEmpty(tvBiyeTime.getText())){
			Toast.makeText(this, "毕业时间不能为空", Toast.LENGTH_LONG).show();
			return;
		}else{
			params.put("graduate_year", tvBiyeTime.getText().toString());
		}
		if(TextUtils.isEmpty(etSchool.getText().toString().trim())){
			Toast.makeText(this, "就读院校不能为空", Toast.LENGTH_LONG).show();
			return;
		}else{
			params.put("school", etSchool.getText().toString().trim());
		}
		if(TextUtils.isEmpty(etZhuanye.getText().toString().trim())){
			Toast.makeText(this, "所学专业不能为空", Toast.LENGTH_LONG).show();
			return;
		}else{
			params.put("major", etZhuanye.getText().toString().trim());
		}
		if(tvZhuanyeType.getTag() == null){
			Toast.makeText(this, "专业类别不能为空", Toast.LENGTH_LONG).show();
			return;
		}else{
			// This tag is the comma-joined string built in result(), for example "3,7".
			params.put("major_type", tvZhuanyeType.getTag().toString());
		}
		
		// Phone and email are both required and must also pass AccountValidatorUtil's checks; an
		// empty value and a malformed one get different messages.
		String phone = etPhoneNumber.getText().toString().trim();
		if(!TextUtils.isEmpty(phone)){
			if(AccountValidatorUtil.isMobile(phone)){
				params.put("phone", phone);
			}else{
				Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_LONG).show();
				return;
			}
		}else{
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		
		String email = etEmail.getText().toString().trim();
		if(!TextUtils.isEmpty(email)){
			if(AccountValidatorUtil.isEmail(email)){
				params.put("email", email);
			}else{
				Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_LONG).show();
				return;
			}
		}else{
			Toast.makeText(this, "邮箱不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		if(tvWorkExp.getTag() == null){
			Toast.makeText(this, "工作经验不能为空", Toast.LENGTH_LONG).show();
			return;
		}else{
			params.put("work_year", tvWorkExp.getTag().toString());
		}
		if(tvZhuangtai.getTag() == null){
			Toast.makeText(this, "当前状态不能为空", Toast.LENGTH_LONG).show();
			return;
		}else{
			params.put("job_status", tvZhuangtai.getTag().toString());
		}
		
		// Each switch is sent as "1" when on and "0" otherwise. The rid is sent as a decimal
		// string, which is "0" for a new resume.
		params.put("is_public", s1.isChecked()?"1":"0");
		params.put("entrust", s2.isChecked()?"1":"0");
		params.put("rid", resumeId+"");
		
		savePersonInfo();
	}
	
	private void savePersonInfo() {
		showLoadingDialog("正在保存中...");
		// Posts params to "resume/pInfoSave" and tags the request with this activity. Both
		// callbacks dismiss the loading dialog before anything else.
		new HttpBuilder("resume/pInfoSave").params(params).tag(this).success(new Success() {
			@Override
			public void Success(String model) {
				dismissLoadingDialog();
				BaseResponse base = JSON.parseObject(model, BaseResponse.class);
				// Only status 1 counts as saved. Any other status shows the server's message and
				// keeps the activity open with the form intact, so the user can submit again.
				if(base.getStatus() == 1){
					try{
						// For a new resume, the response's data is parsed as a JSON object, and
						// its "rid" is returned to the caller under "ID", the same key
						// getIntenData reads.
						if(resumeId <= 0){
							JSONObject orgJson = new JSONObject(base.getData());
							resumeId = (int) orgJson.get("rid");
							
							setResult(RESULT_OK, new Intent().putExtra("ID", resumeId));
						}else{
							setResult(RESULT_OK);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					// This call sits after the try block, so the activity closes even when reading
					// rid throws.
					finish();
				}else{
					Toast.makeText(EditResumePersonalInfoActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
				}
			}
		}).error(new com.renvatia.personal.retrofit.interfaces.Error() {
			@Override
			public void Error(Object... values) {
				dismissLoadingDialog();
				Toast.makeText(EditResumePersonalInfoActivity.this, "保存失败，服务器异常，请重试", Toast.LENGTH_SHORT).show();
			}
		}).post();
	}

	@Override
	public void result(Object obj, Object type) {
		index = -1;
		FilterConditionBean data = (FilterConditionBean) obj;
		switch ((int)type) {
		case 0:
			tvGender.setText(data.getTitle());
			tvGender.setTag(data.getIndex());
			break;
		case 1:
			tvXueli.setText(data.getTitle());
			tvXueli.setTag(data.getIndex());
			break;
		case 2:
			tvZhuangtai.setText(data.getTitle());
			tvZhuangtai.setTag(data.getIndex());
			break;
		case 3:
			tvArea.setText(data.getTitle());
			tvArea.setTag(data.getIndex());
			break;
		// tvZhuanyeType keeps both levels in one tag: the parent index and the child index joined
		// by a comma (3 and 7 give "3,7"). initParams sends this string as major_type.
		case 4:
			tvZhuanyeType.setText(data.getTitle());
			tvZhuanyeType.setTag(data.getFatherIndex() + "," + data.getIndex());
			break;
		case 8:
			tvWorkExp.setText(data.getTitle());
			tvWorkExp.setTag(data.getIndex());
			break;
		// Type numbers with no case here are ignored, leaving every field unchanged.
		default:
			break;
		}
	}

}
