/*
 * Edits the personal-info section of an English resume and posts it to the server. onCreate reads
 * the resume id, resume type and an optional prefilled bean from the launching Intent, binds the
 * views, then copies the bean into them. Picker fields keep the display text in a TextView and the
 * submitted code in that view's tag, and popups report each pick back through result, keyed by the
 * type number given to the popup when it was built. Submitting checks every field in screen order,
 * fills the inherited params map, and on success returns RESULT_OK, adding the new id when the
 * resume had none.
 */
package com.renvatia.personal.activity.resume.english;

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

/**
 * Receives button clicks through the overridden onClick and popup picks through result, because
 * each popup is handed this activity as its callback.
 */
public class EditEnglishResumePersonalInfoActivity extends BaseActivity implements ResultObjectCallBack {


    private LinearLayout mainLayout;
    private EditText etName, etSchool, etZhuanye, etPhoneNumber, etEmail;
    private TextView tvGender, tvXueli, tvZhuangtai, tvArea, tvBirth, tvBiyeTime, tvZhuanyeType, tvWorkExp;

    /**
     * Defaults to 0 when the Intent has no ID extra; a value of 0 or below marks a resume not yet
     * created, and savePersonInfo replaces it with the rid returned by the server.
     */
    private int resumeId; // 简历id
    /**
     * Passed through unchanged as resume_type when saving; it is null if the Intent carries no
     * RESUME_TYPE extra.
     */
    private String resumeType;// 简历类型
    /**
     * Null when no JAVA_BEAN extra was passed, in which case initSourceData skips filling and the
     * form starts empty.
     */
    private ResumePersonalInfoBean bean; // 个人信息实体

    /**
     * Holds the preselected item for a SingleSelectPopwindow. onClick resets it to -1, so a popup
     * opened on a field with no tag marks no row.
     */
    private int index = -1; // 选中的项，用做单选时露出选中条目
    /**
     * s1 is submitted as is_public and s2 as entrust.
     */
    private Switch s1, s2;

    /**
     * A new popup is built on every button press; these fields only keep the latest one of each
     * kind.
     */
    private SingleSelectPopwindow singleSelectPopwindow;
    private TwoLevelPopwindow twoLevelPopwindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_english_resume_personal_info);


        // getIntenData and initView must both run before initSourceData, which reads bean and
        // writes into the bound views.
        getIntenData();
        initTitle();
        initView();
        initSourceData();

    }


    private void getIntenData() {
        resumeId = getIntent().getIntExtra("ID", 0);
        resumeType = getIntent().getStringExtra("RESUME_TYPE");
        bean = (ResumePersonalInfoBean) getIntent().getSerializableExtra("JAVA_BEAN");
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.tvTitle)).setText("Basic Info");
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    private void initView() {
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

    private void initSourceData() {
        // Any exception thrown while copying is printed and swallowed, so fields after the failing
        // one stay unfilled.
        try {
            if (bean != null) {
                etName.setText(bean.getJobseeker());
                // Setting the tags here lets a prefilled form be saved without reopening any
                // picker. A sex other than 1 or 2 keeps its tag but leaves the text blank, and
                // still passes the non-null check in initParams.
                tvGender.setTag(bean.getSex());
                if (bean.getSex() == 1)
                    tvGender.setText("Male");
                else if (bean.getSex() == 2)
                    tvGender.setText("Female");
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A popup marks no row unless its own field holds a pick (the tag read below).
        index = -1;

        switch (v.getId()) {
            case R.id.btnBack:  // 退出
                finish();
                break;
            case R.id.btnSubmit: // 保存
                initParams();
                break;
            case R.id.btnGender:
                // The tag must hold an Integer for this cast; it is set either from the bean or
                // from case 0 in result.
                if (tvGender.getTag() != null)
                    index = (int) tvGender.getTag();
                // The 0 here matches case 0 in result, which is how the chosen item is routed back
                // to tvGender.
                singleSelectPopwindow = new SingleSelectPopwindow(this, this, 0, index, true);
                singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnXueli:
                if (tvXueli.getTag() != null)
                    index = (int) tvXueli.getTag();
                singleSelectPopwindow = new SingleSelectPopwindow(this, this, 1, index, true);
                singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnZhuangtai:
                if (tvZhuangtai.getTag() != null)
                    index = (int) tvZhuangtai.getTag();
                singleSelectPopwindow = new SingleSelectPopwindow(this, this, 2, index, true);
                singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnArea: // 选择所在城市
                // City opens with no preselected item, and 3 matches the city case in result.
                twoLevelPopwindow = new TwoLevelPopwindow(this, this, 3);
                int displyHeight = getWindowManager().getDefaultDisplay().getHeight();
                // The popup is sized to two thirds of the display height; on a 1920-pixel display
                // that is (int)(0.66 * 1920) = 1267 pixels.
                twoLevelPopwindow.setHeight((int) (0.66 * displyHeight));
                twoLevelPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnBirth: // 选择出生年月
                YearMonthPicker birthPicker = new YearMonthPicker(this, new YearMonthPicker.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        tvBirth.setText(time);
                    }
                });
                // The picker opens on the current value when one is shown, otherwise on the fixed
                // start value; its handler overwrites the text, which initParams submits as shown.
                if (!TextUtils.isEmpty(tvBirth.getText()))
                    birthPicker.show(tvBirth.getText().toString());
                else
                    birthPicker.show("2000-10");
                break;
            case R.id.btnBiyeTime: // 毕业时间
                YearMonthPicker biyePicker = new YearMonthPicker(this, new YearMonthPicker.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        tvBiyeTime.setText(time);
                    }
                });
                if (!TextUtils.isEmpty(tvBiyeTime.getText()))
                    biyePicker.show(tvBiyeTime.getText().toString());
                else
                    biyePicker.show("2000-10");
                break;
            case R.id.btnZhuanyeType:
                // 4 routes the pick to case 4 in result, which stores both list levels in the tag.
                twoLevelPopwindow = new TwoLevelPopwindow(this, this, 4, true);
                int displyHeight2 = getWindowManager().getDefaultDisplay().getHeight();
                twoLevelPopwindow.setHeight((int) (0.66 * displyHeight2));
                twoLevelPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnWorkExp:
                if (tvWorkExp.getTag() != null)
                    index = (int) tvWorkExp.getTag();
                // 8 matches the work-experience case in result.
                singleSelectPopwindow = new SingleSelectPopwindow(this, this, 8, index, true);
                singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
        }
    }


    /**
     * Checks stop at the first empty or invalid field and show its toast; values already put for
     * earlier fields stay in params until the next attempt clears them.
     */
    private void initParams() {
        // Clearing first drops values left over from an earlier attempt that failed validation.
        params.clear();
        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            Toast.makeText(this, "名字不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        params.put("jobseeker", etName.getText().toString().trim());

        if (tvGender.getTag() == null) {
            Toast.makeText(this, "性别不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        // Tags are sent as strings, so a gender tag holding Integer 2 goes out as "2".
        params.put("sex", tvGender.getTag().toString());

        if (tvArea.getTag() == null) {
            Toast.makeText(this, "所在城市不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        params.put("city", tvArea.getTag().toString());

        // Birth and graduation dates have no tag, so their display text is what gets submitted.
        if (TextUtils.isEmpty(tvBirth.getText())) {
            Toast.makeText(this, "出生年月不能为空", Toast.LENGTH_LONG).show();
            return;

        }
        params.put("birth", tvBirth.getText().toString());

        if (tvXueli.getTag() == null) {
            Toast.makeText(this, "最高学历不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        params.put("education", tvXueli.getTag().toString());

        if (TextUtils.isEmpty(tvBiyeTime.getText())) {
            Toast.makeText(this, "毕业时间不能为空", Toast.LENGTH_LONG).show();
            return;

        }
        params.put("graduate_year", tvBiyeTime.getText().toString());

        if (TextUtils.isEmpty(etSchool.getText().toString().trim())) {
            Toast.makeText(this, "就读院校不能为空", Toast.LENGTH_LONG).show();
            return;

        }
        params.put("school", etSchool.getText().toString().trim());

        if (TextUtils.isEmpty(etZhuanye.getText().toString().trim())) {
            Toast.makeText(this, "所学专业不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        params.put("major", etZhuanye.getText().toString().trim());

        if (tvZhuanyeType.getTag() == null) {
            Toast.makeText(this, "专业类别不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        // This is either the code copied from the bean or the "parent,child" string built in
        // result, for example "3,7".
        params.put("major_type", tvZhuanyeType.getTag().toString());

        String phone = etPhoneNumber.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        // Format is checked only after emptiness, so the toast names the actual problem.
        if (!AccountValidatorUtil.isMobile(phone)) {

            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_LONG).show();
            return;
        }
        params.put("phone", phone);

        String email = etEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(this, "邮箱不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        if (!AccountValidatorUtil.isEmail(email)) {
            Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_LONG).show();
            return;
        }
        params.put("email", email);

        if (tvWorkExp.getTag() == null) {
            Toast.makeText(this, "工作经验不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        params.put("work_year", tvWorkExp.getTag().toString());

        if (tvZhuangtai.getTag() == null) {
            Toast.makeText(this, "当前状态不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        params.put("job_status", tvZhuangtai.getTag().toString());
        // Each switch is sent as "1" when on and "0" when off.
        params.put("is_public", s1.isChecked() ? "1" : "0");
        params.put("entrust", s2.isChecked() ? "1" : "0");

        params.put("resume_type", resumeType);
        // resumeId goes out as a string, so a resume not yet created is sent as "0".
        params.put("rid", resumeId + "");

        savePersonInfo();
    }


    /**
     * 保存个人信息  resume/pInfoSave
     */
    private void savePersonInfo() {
        // Both the success and error callbacks dismiss this dialog, so every reply clears it.
        this.showLoadingDialog("正在保存中...");
        new HttpBuilder("resume/pInfoSave")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        EditEnglishResumePersonalInfoActivity.this.dismissLoadingDialog();
                        // A status of 1 means the save worked; any other status keeps the form
                        // open and shows the server message.
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        if (base.getStatus() == 1) {
                            try {
                                // Only a new resume reads rid from the response data and returns
                                // it as the ID extra, so the caller can refer to the created
                                // resume; an existing one returns RESULT_OK alone.
                                if (resumeId <= 0) {
                                    JSONObject orgJson = new JSONObject(base.getData());
                                    resumeId = (int) orgJson.get("rid");
                                    setResult(RESULT_OK, new Intent().putExtra("ID", resumeId));
                                } else {
                                    setResult(RESULT_OK);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // finish runs even when reading rid threw, in which case setResult was
                            // never called and the caller gets the default canceled result.
                            finish();
                        } else {
                            Toast.makeText(EditEnglishResumePersonalInfoActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        EditEnglishResumePersonalInfoActivity.this.dismissLoadingDialog();
                        // Network or server errors leave the form and its values in place so the
                        // user can press save again.
                        Toast.makeText(EditEnglishResumePersonalInfoActivity.this, "保存失败，服务器异常，请重试", Toast.LENGTH_SHORT).show();
                    }
                }).post();
    }


    @Override
    public void result(Object obj, Object type) {
        // Resetting here as well means the next popup starts from its field's tag rather than from
        // this pick.
        index = -1;
        // Each case below expects the picked item as a FilterConditionBean.
        FilterConditionBean data = (FilterConditionBean) obj;
        // type is the number the popup was built with; a value with no case leaves every field
        // unchanged.
        switch ((int) type) {
            case 0: // 性别
                tvGender.setText(data.getTitle());
                tvGender.setTag(data.getIndex());
                break;
            case 1: // 学历
                tvXueli.setText(data.getTitle());
                tvXueli.setTag(data.getIndex());
                break;
            case 2: // 状态
                tvZhuangtai.setText(data.getTitle());
                tvZhuangtai.setTag(data.getIndex());
                break;
            case 3: // 城市
                tvArea.setText(data.getTitle());
                // Only the child index is kept for a city, unlike case 4, which keeps both levels.
                tvArea.setTag(data.getIndex());
                break;
            case 4: // 专业类别
                tvZhuanyeType.setText(data.getTitle());
                // Both levels are stored, so parent 3 and child 7 give the tag "3,7", which
                // initParams sends as major_type.
                tvZhuanyeType.setTag(data.getFatherIndex() + "," + data.getIndex());
                break;
            case 8: // 工作经验
                tvWorkExp.setText(data.getTitle());
                tvWorkExp.setTag(data.getIndex());
                break;
        }
    }
}
