/*
 * Lets the user edit one education entry of a résumé, then save it to the server or delete it
 * there. The résumé id and an optional existing entry come from the Intent, and an existing entry
 * prefills the form and shows the delete button. Area and major type are picked in two-level
 * popups, education level and grade in single-select popups. Each popup reports back through
 * result(), which stores the choice in the matching view's tag. Submit checks the required fields
 * in order, copies them into the inherited params and posts them; a successful save or delete sets
 * the activity result and finishes.
 */
package com.renvatia.personal.activity.resume;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.BaseActivity;
import com.renvatia.personal.activity.resume.bean.ResumeEducationBean;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.bean.FilterConditionBean;
import com.renvatia.personal.callback.ResultObjectCallBack;
import com.renvatia.personal.dialog.SingleSelectPopwindow;
import com.renvatia.personal.dialog.TwoLevelPopwindow;
import com.renvatia.personal.dialog.YearMonthPicker;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Success;

import org.json.JSONObject;

public class EditResumeEducationalBackgroundActivity extends BaseActivity implements ResultObjectCallBack {

    /**
     * Holds whichever of the two popups was opened last: area (type 3) or major type (type 4).
     */
    private TwoLevelPopwindow twoLevelPopwindow;            // 所在地区和专业类型选择弹窗
    /**
     * Holds whichever of the two popups was opened last: education level (type 1) or grade (type
     * 9).
     */
    private SingleSelectPopwindow singleSelectPopwindow;    // 学历选择弹窗和成绩选择弹窗

    private EditText etSchool;                              // 学校名称
    private TextView tvArea;                                // 所在地区
    private EditText etZhuanye;                             // 所学专业
    private TextView tvXueli;                               // 学历
    private TextView tvStartDate;                           // 开始时间
    private TextView tvEndDate;                                // 结束时间
    private TextView tvGrade;                               // 成绩
    /**
     * Its tag is a text pair "parent,child" rather than a single index; see result().
     */
    private TextView tvZhuanyeType;                                // 专业类型
    private EditText etKeCheng;                             // 主修课程
    private EditText etRongyu;                              // 获得荣誉

    /**
     * Comes from the Intent extra "ID" and is 0 when that extra is absent. If it is 0 or less, a
     * successful save replaces it with the server's "rid".
     */
    private int resumeId;
    private LinearLayout mainLayout;
    private TextView btnDelete;                             // 删除按钮

    /**
     * The entry being edited, or null when adding one. It decides delete-button visibility, the
     * "id" a save sends and the id delete uses.
     */
    private ResumeEducationBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_resume_educational_background);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        getIntenData();
        initTitle();
        // Runs after getIntenData because it reads bean, and it binds the views that
        // initSourceData fills.
        initView();
        initSourceData();
    }

    private void getIntenData() {
        resumeId = getIntent().getIntExtra("ID", 0);
        bean = (ResumeEducationBean) getIntent().getSerializableExtra("JAVA_BEAN");
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.tvTitle)).setText("教育背景");
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    private void initView() {
        etSchool = (EditText) findViewById(R.id.etSchool);
        etZhuanye = (EditText) findViewById(R.id.etZhuanye);

        tvArea = (TextView) findViewById(R.id.tvArea);
        findViewById(R.id.btnArea).setOnClickListener(this);
        tvXueli = (TextView) findViewById(R.id.tvXueli);
        findViewById(R.id.btnXueli).setOnClickListener(this);
        tvGrade = (TextView) findViewById(R.id.tvGrade);
        findViewById(R.id.btnGrade).setOnClickListener(this);
        tvZhuanyeType = (TextView) findViewById(R.id.tvZhuanyeType);
        findViewById(R.id.btnZhuanyeType).setOnClickListener(this);

        tvStartDate = (TextView) findViewById(R.id.tvStartDate);
        tvStartDate.setOnClickListener(this);
        tvEndDate = (TextView) findViewById(R.id.tvEndDate);
        tvEndDate.setOnClickListener(this);

        etKeCheng = (EditText) findViewById(R.id.etKeCheng);
        etRongyu = (EditText) findViewById(R.id.etRongyu);
        btnDelete = (TextView) findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(this);
        if (bean != null) {
            btnDelete.setVisibility(View.VISIBLE);
            initSourceData();
        } else {
            btnDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Area, education and grade get Integer tags, matching the indexes result() stores for them.
     * Major type is copied as stored, because result() also keeps it as a text pair. If any call
     * throws partway, the exception is only printed and the later fields stay empty.
     */
    private void initSourceData() {
        try {
            etSchool.setText(bean.getSchool());
            tvArea.setTag(Integer.valueOf(bean.getCity()));
            tvArea.setText(bean.getCity_label());
            etZhuanye.setText(bean.getMajor());
            tvXueli.setTag(Integer.valueOf(bean.getEducation()));
            tvXueli.setText(bean.getEducation_label());
            tvStartDate.setText(bean.getSdate());
            tvEndDate.setText(bean.getEdate());
            tvGrade.setTag(Integer.valueOf(bean.getPerformance()));
            tvGrade.setText(bean.getPerformance_label());
            tvZhuanyeType.setTag(bean.getMajor_type());
            tvZhuanyeType.setText(bean.getMajor_type_label());
            etKeCheng.setText(bean.getMajor_course());
            etRongyu.setText(bean.getHonor());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks school, area, major, education, start date and end date in that order and stops at
     * the first missing one with a toast. Each value that passes goes into params before the next
     * check. Example: school and area set but major empty leaves params with "school" and "city",
     * shows the major toast and sends nothing.
     */
    private void initParams() {
        // Cleared first so values from an earlier attempt do not carry into this one.
        params.clear();
        if (TextUtils.isEmpty(etSchool.getText())) Toast.makeText(this, "学校名称不能为空", Toast.LENGTH_LONG).show();
        else {
            params.put("school", etSchool.getText().toString());
            if (tvArea.getTag() == null) Toast.makeText(this, "请选择所在地区", Toast.LENGTH_LONG).show();
            else {
                params.put("city", tvArea.getTag().toString());
                if (TextUtils.isEmpty(etZhuanye.getText())) Toast.makeText(this, "所学专业名称不能为空", Toast.LENGTH_LONG).show();
                else {
                    params.put("major", etZhuanye.getText().toString());
                    if (tvXueli.getTag() == null) Toast.makeText(this, "请选择您的学历", Toast.LENGTH_LONG).show();
                    else {
                        params.put("education", tvXueli.getTag().toString());
                        if (TextUtils.isEmpty(tvStartDate.getText())) Toast.makeText(this, "开始时间不能为空", Toast.LENGTH_LONG).show();
                        else {
                            params.put("sdate", tvStartDate.getText().toString());
                            if (TextUtils.isEmpty(tvEndDate.getText())) Toast.makeText(this, "结束时间不能为空", Toast.LENGTH_LONG).show();
                            else {
                                params.put("edate", tvEndDate.getText().toString());
                                // Grade and major type are optional; if either is unset, its key
                                // is left out of params.
                                if (tvGrade.getTag() != null)
                                    params.put("performance", tvGrade.getTag().toString());
                                if (tvZhuanyeType.getTag() != null)
                                    params.put("major_type", tvZhuanyeType.getTag().toString());
                                // Course and honor are always sent, as empty strings when left
                                // blank.
                                params.put("major_course", etKeCheng.getText().toString());
                                params.put("honor", etRongyu.getText().toString());
                                params.put("rid", "" + resumeId);
                                // "0" marks a new entry; an existing entry sends its own id
                                // instead.
                                if (bean != null)
                                    params.put("id", "" + bean.getId());
                                else params.put("id", "0");
                                saveEducationBg();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnArea: {
                twoLevelPopwindow = new TwoLevelPopwindow(this, this, 3);
                // The popup height is 66% of the display height, truncated: a 1920-pixel display
                // gives 1267.
                int displyHeight = getWindowManager().getDefaultDisplay().getHeight();
                twoLevelPopwindow.setHeight((int) (displyHeight * 0.66));//设置popwindow的高度
                twoLevelPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
            }
            break;
            case R.id.btnZhuanyeType: {
                // Uses the same popup class as the area button, but type 4 sends the choice to the
                // major-type view in result().
                twoLevelPopwindow = new TwoLevelPopwindow(this, this, 4);
                int displyHeight = getWindowManager().getDefaultDisplay().getHeight();
                twoLevelPopwindow.setHeight((int) (displyHeight * 0.66));//设置popwindow的高度
                twoLevelPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
            }
            break;
            case R.id.btnSubmit: {
                initParams();
            }
            break;
            case R.id.btnBack: {
                finish();
            }
            break;
            case R.id.btnGrade: {
                // Type 9 returns in result() for the grade view. The -1 is passed through to the
                // popup as given.
                singleSelectPopwindow = new SingleSelectPopwindow(this, this, 9, -1);
                singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
            }
            break;
            case R.id.btnXueli: {
                // Type 1 returns in result() for the education-level view.
                singleSelectPopwindow = new SingleSelectPopwindow(this, this, 1, -1);
                singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
            }
            break;
            case R.id.btnDelete: {
                delete();
            }
            break;
            case R.id.tvStartDate: {
                YearMonthPicker startPicker = new YearMonthPicker(this, new YearMonthPicker.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        tvStartDate.setText(time);
                    }
                });
                // An empty field opens the picker at a fixed year-month; otherwise the picker
                // opens at the value already shown.
                if (TextUtils.isEmpty(tvStartDate.getText())) startPicker.show("2000-10");
                else startPicker.show(tvStartDate.getText().toString());
            }
            break;
            case R.id.tvEndDate: {
                YearMonthPicker endPicker = new YearMonthPicker(this, new YearMonthPicker.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        tvEndDate.setText(time);
                    }
                });
                if (TextUtils.isEmpty(tvEndDate.getText())) endPicker.show("2010-10");
                else endPicker.show(tvEndDate.getText().toString());
            }
            break;
        }
    }

    /**
     * Posts the params built by initParams under a loading dialog. Both callbacks dismiss the
     * dialog before they act on the response.
     */
    private void saveEducationBg() {
        showLoadingDialog("正在保存中...");
        new HttpBuilder("resume/saveEducation")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        // Only status 1 counts as success; the data field is read only in that
                        // case.
                        if (base.getStatus() == 1) {
                            try {
                                // With no résumé id yet, the id is read from "rid" in the response
                                // data and handed back under "ID". A known id returns RESULT_OK
                                // with no extras.
                                if (resumeId <= 0) {
                                    JSONObject orgJson = new JSONObject(base.getData());
                                    resumeId = (Integer) orgJson.get("rid");
                                    setResult(RESULT_OK, new Intent().putExtra("ID", resumeId));
                                } else setResult(RESULT_OK);
                            } catch (Exception e) {
                                // A failure while reading "rid" is only printed. finish() still
                                // runs, so the screen closes even though no result was set in that
                                // case.
                                e.printStackTrace();
                            }
                            finish();
                        } else {
                            // Any other status keeps the form open and shows the server's message.
                            Toast.makeText(EditResumeEducationalBackgroundActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    // A failed request keeps the form open so the user can submit again.
                    @Override
                    public void Error(Object... values) {
                        dismissLoadingDialog();
                        Toast.makeText(EditResumeEducationalBackgroundActivity.this, "保存失败，服务器异常，请重试", Toast.LENGTH_SHORT).show();
                    }
                })
                .post();
    }

    /**
     * Reuses params, cleared first. It sends rid, the entry id and "education" as the class, the
     * same endpoint the academic screen calls with "academic".
     */
    private void delete() {
        showLoadingDialog("正在删除中...");
        params.clear();
        params.put("rid", "" + resumeId);
        params.put("id", "" + bean.getId());
        params.put("class", "education");
        new HttpBuilder("resume/delModelRow")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        if (base.getStatus() == 1) {
                            Toast.makeText(EditResumeEducationalBackgroundActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(EditResumeEducationalBackgroundActivity.this, base.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        dismissLoadingDialog();
                        Toast.makeText(EditResumeEducationalBackgroundActivity.this, "删除失败，服务器异常，请重试", Toast.LENGTH_SHORT).show();
                    }
                })
                .post();
    }

    /**
     * Routes the popup's choice by the type number passed to its constructor. Types 3, 1 and 9
     * store a single index as the tag, and those tags are what initParams sends.
     */
    @Override
    public void result(Object obj, Object type) {
        FilterConditionBean data = (FilterConditionBean) obj;
        switch ((int) type) {
            case 3: {
                tvArea.setText(data.getTitle());
                tvArea.setTag(data.getIndex());
            }
            break;
            case 1: {
                tvXueli.setText(data.getTitle());
                tvXueli.setTag(data.getIndex());
            }
            break;
            case 9: {
                tvGrade.setText(data.getTitle());
                tvGrade.setTag(data.getIndex());
            }
            break;
            case 4: {
                tvZhuanyeType.setText(data.getTitle());
                // Major type keeps both levels in the tag, joined by a comma: parent 2 and child 5
                // give "2,5", which initParams sends as "major_type".
                tvZhuanyeType.setTag(data.getFatherIndex() + "," + data.getIndex());
            }
            break;
        }
    }
}
