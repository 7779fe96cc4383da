/*
 * Builds and submits a full-time resume form. Tapping a field's button opens a single-choice
 * popup, a two-level popup or a year-month picker. The popups report the pick back through
 * result(), which writes the title into the field's TextView and stores the chosen index, or a
 * parent,child pair, as that view's tag. Those tags hold the form's state: onClick reads them to
 * preselect a row, and initParams reads them on submit. initParams checks the fields in a fixed
 * order, fills the inherited params map, and only when every check passes calls createResume,
 * which posts the map and closes the activity with RESULT_OK on a status of 1.
 */
package com.renvatia.personal.activity.resume;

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
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.bean.FilterConditionBean;
import com.renvatia.personal.callback.ResultObjectCallBack;
import com.renvatia.personal.dialog.SingleSelectPopwindow;
import com.renvatia.personal.dialog.TwoLevelPopwindow;
import com.renvatia.personal.dialog.YearMonthPicker;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Success;
import com.renvatia.personal.utils.AccountValidatorUtil;

/**
 * Acts as the click listener for every button and as the ResultObjectCallBack that each popup it
 * opens reports its pick to, so both directions of the popup exchange run through this one
 * instance.
 */
public class CreateFullTimeResumeActivity extends BaseActivity implements ResultObjectCallBack {
    private LinearLayout mainLayout;
    private Switch isPublicSwitch, entrustSwitch;
    private EditText etName, etSchool, etJobExpect, etZhuanye, etPhoneNumber, etEmail;
    private TextView tvGender, tvXueli, tvZhuangtai, tvArea, tvBirth, tvBiyeTime
            , tvZhuanyeType, tvWorkExp, tvJobExpectationArea, tvJobExpectationArea1
            , tvCompanyScale, tvSalary, tvHangye;
    /**
     * Screen height in pixels, read once in onCreate and used only to size the two-level popups.
     */
    private int displyHeight;
    /**
     * Holds the latest single-choice popup; every tap builds a new one, so the old instance is
     * simply replaced.
     */
    private SingleSelectPopwindow singleSelectPopwindow;
    private TwoLevelPopwindow twoLevelPopwindow;
    /**
     * Row to preselect in the next single-choice popup; -1 means no row, and both onClick and
     * result() reset it so a pick never leaks into another field's popup.
     */
    private int index = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_fulltime_resume);
        // Must run before any click can reach onClick, since the two-level popups are sized from
        // this value.
        displyHeight = getWindowManager().getDefaultDisplay().getHeight();
        initTitle();
        initView();
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.tvTitle)).setText("创建简历");
        // Back and submit both route to onClick here, which finishes the activity or starts
        // validation.
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    /**
     * Binds the views and wires each picker button to onClick; the free-text fields get no
     * listener because they are read directly in initParams.
     */
    private void initView() {
        mainLayout = findViewById(R.id.mainLayout);
        isPublicSwitch = findViewById(R.id.s1);
        entrustSwitch = findViewById(R.id.s2);
        etName = findViewById(R.id.etName);
        etSchool = findViewById(R.id.etSchool);
        etZhuanye = findViewById(R.id.etZhuanye);
        etPhoneNumber = findViewById(R.id.etPhoneNumber);
        etEmail = findViewById(R.id.etEmail);
        tvGender = findViewById(R.id.tvGender);
        findViewById(R.id.btnGender).setOnClickListener(this);
        tvXueli = findViewById(R.id.tvXueli);
        findViewById(R.id.btnXueli).setOnClickListener(this);
        tvZhuangtai = findViewById(R.id.tvZhuangtai);
        findViewById(R.id.btnZhuangtai).setOnClickListener(this);
        tvArea = findViewById(R.id.tvArea);
        findViewById(R.id.btnArea).setOnClickListener(this);
        tvBirth = findViewById(R.id.tvBirth);
        findViewById(R.id.btnBirth).setOnClickListener(this);
        tvBiyeTime = findViewById(R.id.tvBiyeTime);
        findViewById(R.id.btnBiyeTime).setOnClickListener(this);
        tvZhuanyeType = findViewById(R.id.tvZhuanyeType);
        findViewById(R.id.btnZhuanyeType).setOnClickListener(this);
        tvWorkExp = findViewById(R.id.tvWorkExp);
        findViewById(R.id.btnWorkExp).setOnClickListener(this);
        etJobExpect = findViewById(R.id.etJobExpect);
        tvJobExpectationArea = findViewById(R.id.tvJobExpectationArea);
        tvJobExpectationArea1 = findViewById(R.id.tvJobExpectationArea1);
        // The second expected-area text view is itself the tap target (type 333), unlike the other
        // fields, which use separate buttons.
        tvJobExpectationArea1.setOnClickListener(this);
        findViewById(R.id.btnJobExpectationArea).setOnClickListener(this);
        tvCompanyScale = findViewById(R.id.tvCompanyScale);
        findViewById(R.id.btnCompanyScale).setOnClickListener(this);
        tvSalary = findViewById(R.id.tvSalary);
        findViewById(R.id.btnSalary).setOnClickListener(this);
        tvHangye = findViewById(R.id.tvHangye);
        findViewById(R.id.btnHangye).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A popup marks no row unless its own field holds a pick (the tag read below).
        index = -1;
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnGender:
                // The tag holds the index picked earlier, so the popup reopens with that row
                // selected. If the tag is still null, index stays -1 and no row is selected.
                if (tvGender.getTag() != null)
                    index = (int) tvGender.getTag();
                // The third argument is the type code that the popup passes back to result(), so
                // it must match a case there, here 0 for tvGender.
                singleSelectPopwindow = new SingleSelectPopwindow(this, this, 0, index);
                singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnXueli:
                if (tvXueli.getTag() != null)
                    index = (int) tvXueli.getTag();
                singleSelectPopwindow = new SingleSelectPopwindow(this, this, 1, index);
                singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnZhuangtai:
                if (tvZhuangtai.getTag() != null)
                    index = (int) tvZhuangtai.getTag();
                singleSelectPopwindow = new SingleSelectPopwindow(this, this, 2, index);
                singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnArea:
                // Two-level popups take no index, so they never reopen with the previous pick
                // selected; only the tag set in result() keeps it.
                twoLevelPopwindow = new TwoLevelPopwindow(this, this, 3);
                // The popup fills about two thirds of the screen, e.g. a height of 1920 gives
                // (int) 1267.2 = 1267 pixels.
                twoLevelPopwindow.setHeight((int) (displyHeight * 0.66));
                twoLevelPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnBirth:
                // The handler only sets the text; the picked date string itself is what initParams
                // later sends as birth.
                YearMonthPicker birthPicker = new YearMonthPicker(this, new YearMonthPicker.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        tvBirth.setText(time);
                    }
                });
                // Reopens the picker on the current value, or on the fixed default when nothing
                // has been picked yet.
                if (!TextUtils.isEmpty(tvBirth.getText()))
                    birthPicker.show(tvBirth.getText().toString());
                else birthPicker.show("2000-10");
                break;
            case R.id.btnBiyeTime:
                YearMonthPicker biyePicker = new YearMonthPicker(this, new YearMonthPicker.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        tvBiyeTime.setText(time);
                    }
                });
                if (!TextUtils.isEmpty(tvBiyeTime.getText()))
                    biyePicker.show(tvBiyeTime.getText().toString());
                else biyePicker.show("2000-10");
                break;
            case R.id.btnZhuanyeType:
                // Type 4 makes result() store a parent,child pair as the tvZhuanyeType tag rather
                // than a single index.
                twoLevelPopwindow = new TwoLevelPopwindow(this, this, 4);
                twoLevelPopwindow.setHeight((int) (displyHeight * 0.66));
                twoLevelPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnWorkExp:
                if (tvWorkExp.getTag() != null)
                    index = (int) tvWorkExp.getTag();
                // Type 8 is handled by the last single-index case in result(); the code numbers
                // are not in field order.
                singleSelectPopwindow = new SingleSelectPopwindow(this, this, 8, index);
                singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnJobExpectationArea:
                // Type 33 sets the first expected area; picking it also makes the second area's
                // view visible in result().
                twoLevelPopwindow = new TwoLevelPopwindow(this, this, 33);
                twoLevelPopwindow.setHeight((int) (displyHeight * 0.66));
                twoLevelPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tvJobExpectationArea1:
                // Type 333 fills the optional second expected area, which result() refuses when it
                // matches the first.
                twoLevelPopwindow = new TwoLevelPopwindow(this, this, 333);
                twoLevelPopwindow.setHeight((int) (displyHeight * 0.66));
                twoLevelPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnCompanyScale:
                if (tvCompanyScale.getTag() != null)
                    index = (int) tvCompanyScale.getTag();
                singleSelectPopwindow = new SingleSelectPopwindow(this, this, 6, index);
                singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnSalary:
                if (tvSalary.getTag() != null)
                    index = (int) tvSalary.getTag();
                singleSelectPopwindow = new SingleSelectPopwindow(this, this, 7, index);
                singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnHangye:
                twoLevelPopwindow = new TwoLevelPopwindow(this, this, 5);
                twoLevelPopwindow.setHeight((int) (displyHeight * 0.66));
                twoLevelPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            // Submit only validates here; the request is sent from inside initParams once the last
            // check passes.
            case R.id.btnSubmit:
                initParams();
                break;
        }
    }


    /**
     * Walks the fields in a fixed order, putting each into params before testing the next. At the
     * first empty or badly formed value it shows one toast and returns without sending, leaving
     * the earlier keys in params until the next submit clears them.
     */
    private void initParams() {
        // Clears the pairs left by an earlier, failed submit so a stale value cannot ride along
        // with the new request.
        params.clear();
        if (TextUtils.isEmpty(etName.getText().toString().trim()))
            Toast.makeText(this, "名字不能为空", Toast.LENGTH_LONG).show();
        else {
            params.put("jobseeker", etName.getText().toString().trim());
            if (tvGender.getTag() == null)
                Toast.makeText(this, "性别不能为空", Toast.LENGTH_LONG).show();
            else {
                // The tag holds the picked row index, so the value sent is its string form, e.g.
                // index 1 becomes "1".
                params.put("sex", tvGender.getTag().toString());
                if (tvArea.getTag() == null)
                    Toast.makeText(this, "所在城市不能为空", Toast.LENGTH_LONG).show();
                else {
                    // tvArea's tag comes from type 3 in result(), which stores a single index
                    // rather than a parent,child pair.
                    params.put("city", tvArea.getTag().toString());
                    if (TextUtils.isEmpty(tvBirth.getText()))
                        Toast.makeText(this, "出生年月不能为空", Toast.LENGTH_LONG).show();
                    else {
                        params.put("birth", tvBirth.getText().toString());
                        if (tvXueli.getTag() == null)
                            Toast.makeText(this, "最高学历不能为空", Toast.LENGTH_LONG).show();
                        else {
                            params.put("education", tvXueli.getTag().toString());
                            if (TextUtils.isEmpty(tvBiyeTime.getText()))
                                Toast.makeText(this, "毕业时间不能为空", Toast.LENGTH_LONG).show();
                            else {
                                params.put("graduate_year", tvBiyeTime.getText().toString());
                                if (TextUtils.isEmpty(etSchool.getText().toString().trim()))
                                    Toast.makeText(this, "就读院校不能为空", Toast.LENGTH_LONG).show();
                                else {
                                    params.put("school", etSchool.getText().toString().trim());
                                    if (TextUtils.isEmpty(etZhuanye.getText().toString().trim()))
                                        Toast.makeText(this, "所学专业不能为空", Toast.LENGTH_LONG).show();
                                    else {
                                        params.put("major", etZhuanye.getText().toString().trim());
                                        if (tvZhuanyeType.getTag() == null)
                                            Toast.makeText(this, "专业类别不能为空", Toast.LENGTH_LONG).show();
                                        else {
                                            // For this field the tag is the "father,index" string
                                            // built in result(), e.g. "2,5".
                                            params.put("major_type", tvZhuanyeType.getTag().toString());
                                            // Phone and email are both required here; an empty
                                            // value and a malformed one each get their own toast.
                                            String phone = etPhoneNumber.getText().toString().trim();
                                            if (!TextUtils.isEmpty(phone)) {
                                                if (AccountValidatorUtil.isMobile(phone)) {
                                                    params.put("phone", phone);
                                                    String email = etEmail.getText().toString().trim();
                                                    if (!TextUtils.isEmpty(email)) {
                                                        if (AccountValidatorUtil.isEmail(email)) {
                                                            params.put("email", email);
                                                            if (tvWorkExp.getTag() == null)
                                                                Toast.makeText(this, "工作经验不能为空", Toast.LENGTH_LONG).show();
                                                            else {
                                                                params.put("work_year", tvWorkExp.getTag().toString());
                                                                if (tvZhuangtai.getTag() == null)
                                                                    Toast.makeText(this, "当前状态不能为空", Toast.LENGTH_LONG).show();
                                                                else {
                                                                    params.put("job_status", tvZhuangtai.getTag().toString());
                                                                    // The two switches need no check and are always
                                                                    // sent, as "1" when on and "0" when off.
                                                                    params.put("is_public", isPublicSwitch.isChecked() ? "1" : "0");
                                                                    params.put("entrust", entrustSwitch.isChecked() ? "1" : "0");
                                                                    if (tvJobExpectationArea.getTag() == null)
                                                                        Toast.makeText(this, "期望工作地点不能为空", Toast.LENGTH_LONG).show();
                                                                    else {
                                                                        // The first expected area is required; the second is
                                                                        // optional and only added below when picked.
                                                                        params.put("region", tvJobExpectationArea.getTag().toString());
                                                                        if (tvJobExpectationArea1.getTag() != null) {
                                                                            // Joins both area indexes with a bar, e.g. tags 12
                                                                            // and 30 give region "12|30".
                                                                            String region = params.get("region") + "|" + tvJobExpectationArea1.getTag();
                                                                            params.put("region", region);
                                                                        }
                                                                        if (TextUtils.isEmpty(etJobExpect.getText().toString().trim()))
                                                                            Toast.makeText(this, "期望职位不能为空", Toast.LENGTH_LONG).show();
                                                                        else {
                                                                            params.put("duty", etJobExpect.getText().toString().trim());
                                                                            if (tvCompanyScale.getTag() == null)
                                                                                Toast.makeText(this, "公司规模不能为空", Toast.LENGTH_LONG).show();
                                                                            else {
                                                                                params.put("scale", tvCompanyScale.getTag().toString());
                                                                                if (tvSalary.getTag() == null)
                                                                                    Toast.makeText(this, "期望薪资不能为空", Toast.LENGTH_LONG).show();
                                                                                else {
                                                                                    params.put("salary", tvSalary.getTag().toString());
                                                                                    if (tvHangye.getTag() == null)
                                                                                        Toast.makeText(this, "期望行业不能为空", Toast.LENGTH_LONG).show();
                                                                                    else {
                                                                                        params.put("industry", tvHangye.getTag().toString());
                                                                                        // Fixed value for this form; it is set after every
                                                                                        // check has passed, just before sending.
                                                                                        params.put("resume_type", "2");
                                                                                        createResume();
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        } else
                                                            Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_LONG).show();
                                                    } else
                                                        Toast.makeText(this, "邮箱不能为空", Toast.LENGTH_LONG).show();
                                                } else Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_LONG).show();
                                            } else Toast.makeText(this, "手机号不能为空", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends params to resume/createRow as a POST, with a loading dialog shown until either the
     * success or the error callback runs; both callbacks dismiss it.
     */
    private void createResume() {
        showLoadingDialog("正在保存中...");
        // Passes the map itself, so it must not be cleared until the request has been built and
        // sent.
        new HttpBuilder("resume/createRow").params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        // Reads the reply as a BaseResponse, where a status of 1 means the resume
                        // was created.
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        // On success the caller receives RESULT_OK and the activity closes; any
                        // other status keeps the form open and shows the server's msg.
                        if (base.getStatus() == 1) {
                            setResult(RESULT_OK);
                            finish();
                        } else Toast.makeText(CreateFullTimeResumeActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }).error(new com.renvatia.personal.retrofit.interfaces.Error() {
            @Override
            public void Error(Object... values) {
                // The error path also dismisses the dialog, so the form is usable again and the
                // user can resubmit with the same input.
                dismissLoadingDialog();
                Toast.makeText(CreateFullTimeResumeActivity.this, "保存失败，服务器异常，请重试", Toast.LENGTH_SHORT).show();
            }
        }).post();
    }

    /**
     * Receives each popup's pick along with the type code it was opened with, and records it in
     * the matching TextView as title text plus tag.
     */
    @Override
    public void result(Object obj, Object type) {
        index = -1;
        FilterConditionBean data = (FilterConditionBean) obj;
        // Codes match those passed in onClick: 0–3 and 6–8 store a single index, 4 and 5 a
        // parent,child pair, and 33 and 333 the two expected areas.
        switch ((int) type) {
            case 0://性别
                tvGender.setText(data.getTitle());
                // Stores the index as the tag, which onClick reads back to preselect this row and
                // initParams sends as sex.
                tvGender.setTag(data.getIndex());
                break;

            case 1://学历
                tvXueli.setText(data.getTitle());
                tvXueli.setTag(data.getIndex());
                break;

            case 2://状态
                tvZhuangtai.setText(data.getTitle());
                tvZhuangtai.setTag(data.getIndex());
                break;

            case 3://地区
                tvArea.setText(data.getTitle());
                tvArea.setTag(data.getIndex());
                break;

            case 4://专业类别
                tvZhuanyeType.setText(data.getTitle());
                // Keeps both levels, e.g. parent 2 and child 5 give the tag "2,5", which
                // initParams sends unchanged as major_type.
                tvZhuanyeType.setTag(data.getFatherIndex() + "," + data.getIndex());
                break;

            case 5://期望行业
                tvHangye.setText(data.getTitle());
                tvHangye.setTag(data.getFatherIndex() + "," + data.getIndex());
                break;

            case 6://公司规模
                tvCompanyScale.setText(data.getTitle());
                tvCompanyScale.setTag(data.getIndex());
                break;

            case 7://期望薪资
                tvSalary.setText(data.getTitle());
                tvSalary.setTag(data.getIndex());
                break;

            case 8://工作经验
                tvWorkExp.setText(data.getTitle());
                tvWorkExp.setTag(data.getIndex());
                break;

            case 33://期望工作地点
                // If the new first area has the same title as the second, the second is cleared,
                // so the two never hold the same area.
                if (data.getTitle().equals(tvJobExpectationArea1.getText())) {
                    tvJobExpectationArea1.setText(null);
                    tvJobExpectationArea1.setTag(null);
                }
                tvJobExpectationArea.setText(data.getTitle());
                tvJobExpectationArea.setTag(data.getIndex());
                // The second expected-area view is made visible only once a first area has been
                // picked.
                tvJobExpectationArea1.setVisibility(View.VISIBLE);
                break;

            case 333://期望工作地点(第二个)
                // A second area equal to the first is rejected: the second is reset to its hint
                // with no tag and a toast is shown, so region never repeats one area.
                if (data.getTitle().equals(tvJobExpectationArea.getText())) {
                    tvJobExpectationArea1.setText(null);
                    tvJobExpectationArea1.setHint("请选择");
                    tvJobExpectationArea1.setTag(null);
                    Toast.makeText(this, "选择的地区不能相同", Toast.LENGTH_LONG).show();
                } else {
                    tvJobExpectationArea1.setText(data.getTitle());
                    // The index stored here is appended to the first area's tag in initParams to
                    // form region.
                    tvJobExpectationArea1.setTag(data.getIndex());
                }
                break;
        }
    }

}
