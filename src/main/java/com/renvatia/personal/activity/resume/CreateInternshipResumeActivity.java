/*
 * Collects an internship résumé on a single form and posts it to the server. Tapping a field's
 * button opens a year-month picker, a one-level list popup or a two-level popup. Each list popup
 * gets this activity as its callback plus an int code, and result() uses that code to write the
 * chosen title into a TextView's text and the chosen index into its tag. On submit, initParams()
 * reads those tags, the picker texts and the EditTexts in a fixed order and stops at the first
 * missing or malformed field with a toast. Only when every check passes does createResume() post
 * the inherited params map, and it closes the activity when the reply has status 1. The tags are
 * the state shared by result() and initParams(): a list field counts as filled only once result()
 * has set its tag.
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
 *  实习生简历
 */
public class CreateInternshipResumeActivity extends BaseActivity implements ResultObjectCallBack {

    /**
     * Anchor view for every popup, each shown at Gravity.BOTTOM with zero offset.
     */
    private LinearLayout mainLayout;
    /**
     * Screen height in pixels, read once in onCreate. Every two-level popup is sized from it, e.g.
     * 1920 gives (int)(1920 * 0.66) = 1267.
     */
    private int displyHeight;
    private TwoLevelPopwindow twoLevelPopwindow;
    private SingleSelectPopwindow singleSelectPopwindow;
    private EditText etName,etSchool,etZhuanye, etSalary,etJobExpect;
    /**
     * For list-backed fields the text is only the label the user sees; the tag that result() sets
     * is what gets submitted. The date fields have no tag, so their text is the submitted value.
     */
    private TextView tvGender,tvXueli,tvZhuangtai,tvArea,tvBirth,tvBiyeTime,tvZhuanyeType,tvWorkExp,tvJobExpectationArea,tvJobExpectationArea1,
            tvLodge,tvWorkDay,tvStartDate,tvEndDate,tvDaoGangTime;
    private EditText etPhoneNumber,etEmail;
    /**
     * s1 is sent as is_public and s2 as entrust, each as "1" when checked and "0" otherwise.
     */
    private Switch s1,s2;
    /**
     * Preselected position handed to a SingleSelectPopwindow. It is -1 when the field has no tag
     * yet, and both onClick and result() reset it so one field's pick never reaches another
     * field's popup.
     */
    private int index = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initTitle and initView, because both look views up by id
        // in this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_intership_resume);
        // Must be set before any two-level popup opens, since their height is derived from it;
        // nothing assigns it again after onCreate.
        displyHeight = getWindowManager().getDefaultDisplay().getHeight();
        initTitle();
        initView();
    }

    /**
     * Back and submit both send their clicks to this activity's onClick, where the switch tells
     * them apart by id.
     */
    private void initTitle() {
        ((TextView)findViewById(R.id.tvTitle)).setText("创建简历");
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }


    /**
     * Caches every form view. For most fields the tap target is a separate btn view while the
     * value lands in the tv view. Start date, end date and the second expected area are the
     * exception: their TextView is its own tap target.
     */
    private void initView() {
        //控件绑定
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

        etJobExpect = (EditText) findViewById(R.id.etJobExpect);
        etSalary = (EditText) findViewById(R.id.etSalary);
        tvJobExpectationArea = (TextView) findViewById(R.id.tvJobExpectationArea);
        tvJobExpectationArea1 = (TextView) findViewById(R.id.tvJobExpectationArea1);
        // The second expected area is clickable itself; result() case 33 makes it visible once a
        // first area has been chosen.
        tvJobExpectationArea1.setOnClickListener(this);
        findViewById(R.id.btnJobExpectationArea).setOnClickListener(this);
        tvLodge = (TextView) findViewById(R.id.tvLodge);
        findViewById(R.id.btnLodge).setOnClickListener(this);
        tvWorkDay = (TextView) findViewById(R.id.tvWorkDay);
        findViewById(R.id.btnWorkDay).setOnClickListener(this);


        tvStartDate = (TextView) findViewById(R.id.tvStartDate);
        tvStartDate.setOnClickListener(this);
        tvEndDate = (TextView) findViewById(R.id.tvEndDate);
        tvEndDate.setOnClickListener(this);
        tvDaoGangTime = (TextView) findViewById(R.id.tvDaoGangTime);
        findViewById(R.id.btnDaoGangTime).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click before this switch handles it.
        super.onClick(v);
        // A popup marks no row unless its own field holds a pick (the tag read below).
        index = -1;
        switch (v.getId()){
            // Each date case builds a new picker whose handler writes the chosen string straight
            // into the field's text, and initParams submits that text unchanged. If the field
            // already holds a value the picker opens on it; otherwise it opens on a fixed default
            // month.
            case R.id.btnBirth:
                YearMonthPicker birthPicker = new YearMonthPicker(this, new YearMonthPicker.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        tvBirth.setText(time);
                    }
                });
                if (!TextUtils.isEmpty(tvBirth.getText()))
                    birthPicker.show(tvBirth.getText().toString());
                else
                    birthPicker.show("2000-10");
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
                else
                    biyePicker.show("2000-10");
                break;

            // Arrival time works like the other date fields and becomes duty_time on submit.
            case R.id.btnDaoGangTime:
                YearMonthPicker daogangPicker = new YearMonthPicker(this, new YearMonthPicker.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        tvDaoGangTime.setText(time);
                    }
                });
                if (!TextUtils.isEmpty(tvDaoGangTime.getText()))
                    daogangPicker.show(tvDaoGangTime.getText().toString());
                else
                    daogangPicker.show("2000-10");
                break;
            // Single-select pattern: the int the field stored as its tag is passed back as the
            // preselected index. The third argument is the code result() switches on later, here
            // 1, which routes the pick to tvXueli.
            case R.id.btnXueli:
                if (tvXueli.getTag()!=null)
                    index = (int) tvXueli.getTag();
                singleSelectPopwindow = new SingleSelectPopwindow(this, this, 1,index);
                singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            // Code 2 routes the pick to tvZhuangtai, which is submitted as job_status.
            case R.id.btnZhuangtai:
                if (tvZhuangtai.getTag()!=null)
                    index = (int) tvZhuangtai.getTag();
                singleSelectPopwindow = new SingleSelectPopwindow(this, this, 2,index);
                singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            // Code 8 routes the pick to tvWorkExp, which is submitted as work_year.
            case R.id.btnWorkExp:
                if (tvWorkExp.getTag()!=null)
                    index = (int) tvWorkExp.getTag();
                singleSelectPopwindow = new SingleSelectPopwindow(this, this, 8,index);
                singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            // Two-level popups get no preselected index and are sized to two thirds of the screen
            // height; code 3 routes the pick to tvArea.
            case R.id.btnArea:
                twoLevelPopwindow = new TwoLevelPopwindow(this, this, 3);
                twoLevelPopwindow.setHeight((int) (displyHeight * 0.66));
                twoLevelPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            // Codes 13 and 14 route to tvLodge and tvWorkDay, sent as lodge and weekday.
            case R.id.btnLodge:
                if (tvLodge.getTag()!=null)
                    index = (int) tvLodge.getTag();
                singleSelectPopwindow = new SingleSelectPopwindow(this, this, 13,index);
                singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnWorkDay:
                if (tvWorkDay.getTag()!=null)
                    index = (int) tvWorkDay.getTag();
                singleSelectPopwindow = new SingleSelectPopwindow(this, this, 14,index);
                singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            // Codes 333 and 33 both pick an expected work area: 33 fills the first area, 333 fills
            // the optional second one, and result() keeps the two from matching.
            case R.id.tvJobExpectationArea1:
                twoLevelPopwindow = new TwoLevelPopwindow(this, this, 333);
                twoLevelPopwindow.setHeight((int) (displyHeight * 0.66));
                twoLevelPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnJobExpectationArea:
                twoLevelPopwindow = new TwoLevelPopwindow(this, this, 33);
                twoLevelPopwindow.setHeight((int) (displyHeight * 0.66));
                twoLevelPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            // Code 4 is the only popup whose pick result() stores as a parent and child index
            // pair.
            case R.id.btnZhuanyeType:
                twoLevelPopwindow = new TwoLevelPopwindow(this, this, 4);
                twoLevelPopwindow.setHeight((int) (displyHeight * 0.66));
                twoLevelPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            // Submit only starts validation; the network call happens inside initParams, and only
            // after every field has passed.
            case R.id.btnSubmit:
                initParams();
                break;
            // Code 0 routes the pick to tvGender, which is submitted as sex.
            case R.id.btnGender:
                if (tvGender.getTag()!=null)
                    index = (int) tvGender.getTag();
                singleSelectPopwindow = new SingleSelectPopwindow(this, this, 0,index);
                singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            // Leaves without setting a result, so the caller does not get the RESULT_OK that a
            // successful save sets.
            case R.id.btnBack:
                finish();
                break;
            case R.id.tvStartDate:
                YearMonthPicker startPicker = new YearMonthPicker(this, new YearMonthPicker.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        tvStartDate.setText(time);
                    }
                });
                if (!TextUtils.isEmpty(tvStartDate.getText()))
                    startPicker.show(tvStartDate.getText().toString());
                else
                    startPicker.show("2000-10");
                break;
            // Same as the other date pickers, except the end date opens on its own default month
            // when empty.
            case R.id.tvEndDate:
                YearMonthPicker endPicker = new YearMonthPicker(this, new YearMonthPicker.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        tvEndDate.setText(time);
                    }
                });
                if (!TextUtils.isEmpty(tvEndDate.getText()))
                    endPicker.show(tvEndDate.getText().toString());
                else
                    endPicker.show("2010-10");
                break;
        }
    }

    /**
     * Validation is one nested chain in form order: name, sex, city, birth, education, graduation
     * year, school, major, major type, phone, email, work years, status, expected area, expected
     * job, lodging, weekdays, wage, start, end and arrival. Each step puts its key into params
     * before testing the next field, so the first failure shows its toast and leaves the earlier
     * keys in params.
     */
    private void initParams() {
        // params belongs to the base activity and is read by createResume(); clearing it first
        // drops any keys left by an earlier attempt that stopped partway.
        params.clear();
        // EditText values are trimmed before the empty check, so input of only spaces counts as
        // empty, and the trimmed value is what gets sent.
        if (TextUtils.isEmpty(etName.getText().toString().trim())){
            Toast.makeText(this,"名字不能为空",Toast.LENGTH_LONG).show();
        }else{
            params.put("jobseeker",etName.getText().toString().trim());
            if (tvGender.getTag()==null){
                Toast.makeText(this,"性别不能为空",Toast.LENGTH_LONG).show();
            }else{
                // Tag-backed fields send tag.toString(): an int index such as 2 is sent as "2",
                // and the major type tag is sent as its "parent,child" string.
                params.put("sex",tvGender.getTag().toString());
                if (tvArea.getTag()==null){
                    Toast.makeText(this,"所在城市不能为空",Toast.LENGTH_LONG).show();
                }else{
                    params.put("city",tvArea.getTag().toString());
                    // TextUtils.isEmpty treats both null and a zero-length text as empty, so a
                    // date field that was never picked fails here.
                    if (TextUtils.isEmpty(tvBirth.getText())){
                        Toast.makeText(this,"出生年月不能为空",Toast.LENGTH_LONG).show();
                    }else{
                        params.put("birth",tvBirth.getText().toString());
                        if (tvXueli.getTag()==null){
                            Toast.makeText(this,"最高学历不能为空",Toast.LENGTH_LONG).show();
                        }else{
                            params.put("education",tvXueli.getTag().toString());
                            if (TextUtils.isEmpty(tvBiyeTime.getText())){
                                Toast.makeText(this,"毕业时间不能为空",Toast.LENGTH_LONG).show();
                            }else{
                                params.put("graduate_year",tvBiyeTime.getText().toString());
                                if (TextUtils.isEmpty(etSchool.getText().toString().trim())){
                                    Toast.makeText(this,"就读院校不能为空",Toast.LENGTH_LONG).show();
                                }else{
                                    params.put("school",etSchool.getText().toString().trim());
                                    if (TextUtils.isEmpty(etZhuanye.getText().toString().trim())){
                                        Toast.makeText(this,"所学专业不能为空",Toast.LENGTH_LONG).show();
                                    }else{
                                        params.put("major",etZhuanye.getText().toString().trim());
                                        if (tvZhuanyeType.getTag()==null){
                                            Toast.makeText(this,"专业类别不能为空",Toast.LENGTH_LONG).show();
                                        }else{
                                            params.put("major_type",tvZhuanyeType.getTag().toString());
                                            // Phone and email are both required and both must pass
                                            // AccountValidatorUtil's format check. Their empty and
                                            // malformed cases each show their own toast, in the
                                            // else branches at the bottom of the chain.
                                            String phone = etPhoneNumber.getText().toString().trim();
                                            if (!TextUtils.isEmpty(phone)){
                                                if (AccountValidatorUtil.isMobile(phone)){
                                                    params.put("phone",phone);
                                                    String email = etEmail.getText().toString().trim();
                                                    if (!TextUtils.isEmpty(email)){
                                                        if (AccountValidatorUtil.isEmail(email)){
                                                            params.put("email",email);
                                                            if (tvWorkExp.getTag()==null){
                                                                Toast.makeText(this,"工作经验不能为空",Toast.LENGTH_LONG).show();
                                                            }else {
                                                                params.put("work_year",tvWorkExp.getTag().toString());
                                                                if (tvZhuangtai.getTag()==null){
                                                                    Toast.makeText(this,"当前状态不能为空",Toast.LENGTH_LONG).show();
                                                                }else{
                                                                    params.put("job_status",tvZhuangtai.getTag().toString());
                                                                    // The two switches need no check, because either
                                                                    // state is a valid answer.
                                                                    params.put("is_public",s1.isChecked()?"1":"0");
                                                                    params.put("entrust",s2.isChecked()?"1":"0");
                                                                    if (tvJobExpectationArea.getTag()==null){
                                                                        Toast.makeText(this,"期望工作地点不能为空",Toast.LENGTH_LONG).show();
                                                                    }else{
                                                                        // The first area's index is sent as region. If a
                                                                        // second area is set, "|" and its index are
                                                                        // appended, so tags 5 and 12 give "5|12", while with
                                                                        // no second area it stays "5".
                                                                        params.put("region",tvJobExpectationArea.getTag().toString());//地区
                                                                        if (tvJobExpectationArea1.getTag()!=null){
                                                                            String region = params.get("region") + "|" + tvJobExpectationArea1.getTag();
                                                                            params.put("region", region);
                                                                        }
                                                                        if (TextUtils.isEmpty(etJobExpect.getText().toString().trim())){
                                                                            Toast.makeText(this,"期望职位不能为空",Toast.LENGTH_LONG).show();
                                                                        }else{
                                                                            params.put("duty", etJobExpect.getText().toString().trim());//期望职位
                                                                            if (tvLodge.getTag()==null){
                                                                                Toast.makeText(this,"食宿要求不能为空",Toast.LENGTH_LONG).show();
                                                                            }else{
                                                                                params.put("lodge",tvLodge.getTag().toString());//食宿
                                                                                if (tvWorkDay.getTag()==null){
                                                                                    Toast.makeText(this,"每周工作天数不能为空",Toast.LENGTH_LONG).show();
                                                                                }else{
                                                                                    params.put("weekday", tvWorkDay.getTag().toString());//每周工作天数
                                                                                    if (TextUtils.isEmpty(etSalary.getText())){
                                                                                        Toast.makeText(this,"期望薪资不能为空",Toast.LENGTH_LONG).show();
                                                                                    }else{
                                                                                        params.put("daily_wage", etSalary.getText().toString());//每日工资
                                                                                        if (TextUtils.isEmpty(tvStartDate.getText())){
                                                                                            Toast.makeText(this,"开始时间不能为空",Toast.LENGTH_LONG).show();
                                                                                        }else{
                                                                                            params.put("sdate", tvStartDate.getText().toString());
                                                                                            if (TextUtils.isEmpty(tvEndDate.getText())){
                                                                                                Toast.makeText(this,"结束时间不能为空",Toast.LENGTH_LONG).show();
                                                                                            }else{
                                                                                                params.put("edate", tvEndDate.getText().toString());
                                                                                                if (TextUtils.isEmpty(tvDaoGangTime.getText())){
                                                                                                    Toast.makeText(this,"到岗时间不能为空",Toast.LENGTH_LONG).show();
                                                                                                }else{
                                                                                                    params.put("duty_time", tvDaoGangTime.getText().toString());//到岗时间
                                                                                                    // Every résumé from this form is sent with
                                                                                                    // resume_type "1".
                                                                                                    params.put("resume_type","1");
                                                                                                    // Reached only when every check above has passed, so
                                                                                                    // params then holds every key the chain adds.
                                                                                                    createResume();//提交简历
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
                                                        }else {
                                                            Toast.makeText(this,"邮箱格式不正确",Toast.LENGTH_LONG).show();
                                                        }
                                                    }else {
                                                        Toast.makeText(this,"邮箱不能为空",Toast.LENGTH_LONG).show();
                                                    }
                                                }else {
                                                    Toast.makeText(this,"手机号格式不正确",Toast.LENGTH_LONG).show();
                                                }
                                            }else {
                                                Toast.makeText(this,"手机号不能为空",Toast.LENGTH_LONG).show();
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
    }

    /**
     * Shows a loading dialog and posts params to resume/createRow; each callback dismisses the
     * dialog first. On success the body is parsed with fastjson into BaseResponse. Status 1 sets
     * RESULT_OK and finishes; any other status shows the server's msg and keeps the form open so
     * the user can edit and submit again.
     */
    private void createResume() {
        //创建简历
        showLoadingDialog("正在保存中...");
        new HttpBuilder("resume/createRow").params(params).tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        // The success callback means a reply arrived; whether the résumé was saved
                        // depends only on status being 1.
                        if (base.getStatus()==1) {
                            setResult(RESULT_OK);
                            finish();
                        }else{
                            Toast.makeText(CreateInternshipResumeActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                }).error(new com.renvatia.personal.retrofit.interfaces.Error() {
            @Override
            public void Error(Object... values) {
                // Failures reported through the error callback show a fixed toast. Nothing is
                // reset, and submitting again rebuilds params from the form.
                dismissLoadingDialog();
                Toast.makeText(CreateInternshipResumeActivity.this, "保存失败，服务器异常，请重试", Toast.LENGTH_SHORT)
                        .show();
            }
        }).post();
    }

    /**
     * Callback from both popup types and the only place the list fields' tags are set. type is the
     * code the popup was built with, and each case writes the picked title as the field's text and
     * its index as the tag.
     */
    @Override
    public void result(Object obj, Object type) {
        index = -1;
        // The cast expects every popup to deliver a FilterConditionBean and an int code.
        FilterConditionBean data = (FilterConditionBean) obj;
        switch ((int)type){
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
            case 4:
                tvZhuanyeType.setText(data.getTitle());
                // Unlike the other fields, which keep the int index, major type keeps a String tag
                // built from both levels, e.g. parent 2 and child 7 give "2,7".
                tvZhuanyeType.setTag(data.getFatherIndex()+","+data.getIndex());
                break;
            case 8:
                tvWorkExp.setText(data.getTitle());
                tvWorkExp.setTag(data.getIndex());
                break;
            case 13:
                tvLodge.setText(data.getTitle());
                tvLodge.setTag(data.getIndex());
                break;
            case 14:
                tvWorkDay.setText(data.getTitle());
                tvWorkDay.setTag(data.getIndex());
                break;
            // If the newly picked first area has the same title as the current second area, the
            // second is cleared so they never match. The second field is then shown for an
            // optional extra pick.
            case 33:
                if (data.getTitle().equals(tvJobExpectationArea1.getText())){//选中使期望工作地点不同
                    tvJobExpectationArea1.setText(null);
                    tvJobExpectationArea1.setTag(null);
                }
                tvJobExpectationArea.setText(data.getTitle());
                tvJobExpectationArea.setTag(data.getIndex());
                tvJobExpectationArea1.setVisibility(View.VISIBLE);
                break;
            // A second area equal to the first is rejected with a toast and reset to its hint with
            // no tag, so initParams sends only the first area. Any other pick is stored as the
            // second area.
            case 333:
                if (data.getTitle().equals(tvJobExpectationArea.getText())){//选中使期望工作地点不同
                    tvJobExpectationArea1.setText(null);
                    tvJobExpectationArea1.setHint("请选择");
                    tvJobExpectationArea1.setTag(null);
                    Toast.makeText(CreateInternshipResumeActivity.this, "选择的地区不能相同", Toast.LENGTH_LONG).show();
                }else{
                    tvJobExpectationArea1.setText(data.getTitle());
                    tvJobExpectationArea1.setTag(data.getIndex());
                }
                break;
            // Codes with no case here leave the form unchanged.
            default:
                break;
        }
    }
}
