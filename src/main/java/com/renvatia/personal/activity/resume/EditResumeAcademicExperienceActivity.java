/*
 * Lets the user edit one academic-experience entry of a résumé, then save it to the server or
 * delete it there. onCreate reads the résumé id and an optional existing entry from the Intent. An
 * existing entry prefills the form and shows the delete button; without one the form starts empty.
 * onClick sends taps to the area popup, the two year-month pickers, submit and delete, and the
 * area popup reports its choice back through result(). Submit checks the fields in order, copies
 * them into the inherited params and posts them; a successful save or delete sets the activity
 * result and finishes.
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
import com.renvatia.personal.activity.resume.bean.ResumeAcademicBean;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.bean.FilterConditionBean;
import com.renvatia.personal.callback.ResultObjectCallBack;
import com.renvatia.personal.dialog.TwoLevelPopwindow;
import com.renvatia.personal.dialog.YearMonthPicker;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Success;

import org.json.JSONObject;

/**
 * Serves as the click listener for every tappable view and as the selection callback handed to the
 * area popup.
 */
public class EditResumeAcademicExperienceActivity extends BaseActivity implements ResultObjectCallBack {

    /**
     * A new popup is built on each area tap, and only the latest instance is kept here.
     */
    private TwoLevelPopwindow twoLevelPopwindow;            // 所在地区选择弹窗

    private EditText etProject;                             // 项目名称
    private EditText etZhiwu;                               // 担任职务
    private TextView tvArea;                                // 项目所在地区
    private TextView tvStartDate;
    private TextView tvEndDate;
    private EditText etDescribe;                            // 项目描述

    /**
     * Comes from the Intent extra "ID" and is 0 when that extra is absent. If it is 0 or less, a
     * successful save replaces it with the "rid" the server returns.
     */
    private int resumeId;
    private LinearLayout mainLayout;
    private TextView btnDelete;                             // 删除按钮

    /**
     * The entry being edited, or null when adding one. Its presence decides whether the delete
     * button is visible, which "id" a save sends, and which id delete uses.
     */
    private ResumeAcademicBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_resume_academic_experience);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        // Must run before initView, which reads bean to choose between prefilling and an empty
        // form.
        getIntenData();
        initTitle();
        initView();
    }

    private void getIntenData() {
        resumeId = getIntent().getIntExtra("ID", 0);
        bean = (ResumeAcademicBean) getIntent().getSerializableExtra("JAVA_BEAN");
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.tvTitle)).setText("学术经历");
        // Back and submit use this activity as their listener, so they arrive in onClick.
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    private void initView() {
        etProject = (EditText) findViewById(R.id.etProject);
        etZhiwu = (EditText) findViewById(R.id.etZhiwu);
        tvArea = (TextView) findViewById(R.id.tvArea);
        // The tap target is the separate btnArea view, while tvArea only shows the chosen value
        // and holds its tag.
        findViewById(R.id.btnArea).setOnClickListener(this);
        tvStartDate = (TextView) findViewById(R.id.tvStartDate);
        tvStartDate.setOnClickListener(this);
        tvEndDate = (TextView) findViewById(R.id.tvEndDate);
        tvEndDate.setOnClickListener(this);
        etDescribe = (EditText) findViewById(R.id.etDescribe);
        btnDelete = (TextView) findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(this);
        // The delete button shows only for an existing entry, so delete() is reached only when
        // bean is non-null.
        if (bean != null) {
            btnDelete.setVisibility(View.VISIBLE);
            initSourceData();
        } else {
            btnDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the existing entry into the form. The city goes into the area view as an Integer tag,
     * the same place result() puts a picked index, so resubmitting without reopening the popup
     * still sends the city. If any call throws partway, the exception is only printed and the
     * later fields stay empty.
     */
    private void initSourceData() {
        try {
            etProject.setText(bean.getName());
            etZhiwu.setText(bean.getDuty());
            tvArea.setTag(Integer.valueOf(bean.getCity()));
            tvArea.setText(bean.getCity_label());
            tvStartDate.setText(bean.getSdate());
            tvEndDate.setText(bean.getEdate());
            etDescribe.setText(bean.getDescribe());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks name, duty, start date, end date, area and description in that order and stops at the
     * first missing one with a toast. Each value that passes is put into params before the next
     * check, and saveAcademic runs only when all pass. Example: name filled but duty empty leaves
     * params holding only "name", shows the duty toast and sends nothing.
     */
    private void initParams() {
        // Cleared first so values from an earlier attempt do not carry into this one.
        params.clear();
        if (TextUtils.isEmpty(etProject.getText())) Toast.makeText(this, "项目名称不能为空", Toast.LENGTH_LONG).show();
        else {
            params.put("name", etProject.getText().toString());
            if (TextUtils.isEmpty(etZhiwu.getText())) Toast.makeText(this, "担任职务不能为空", Toast.LENGTH_LONG).show();
            else {
                params.put("duty", etZhiwu.getText().toString());
                if (TextUtils.isEmpty(tvStartDate.getText())) Toast.makeText(this, "开始时间不能为空", Toast.LENGTH_LONG).show();
                else {
                    params.put("sdate", tvStartDate.getText().toString());
                    if (TextUtils.isEmpty(tvEndDate.getText())) Toast.makeText(this, "结束时间不能为空", Toast.LENGTH_LONG).show();
                    else {
                        params.put("edate", tvEndDate.getText().toString());
                        // The area is checked by its tag, not its text, because the tag holds the
                        // index that is sent as "city".
                        if (tvArea.getTag() == null) Toast.makeText(this, "请选择所在地区", Toast.LENGTH_LONG).show();
                        else {
                            params.put("city", tvArea.getTag().toString());
                            if (TextUtils.isEmpty(etDescribe.getText())) Toast.makeText(this, "描述不能为空", Toast.LENGTH_LONG).show();
                            else {
                                params.put("describe", etDescribe.getText().toString());
                                params.put("rid", "" + resumeId);
                                // "0" marks a new entry; an existing entry sends its own id
                                // instead.
                                if (bean != null)
                                    params.put("id", "" + bean.getId());
                                else params.put("id", "0");
                                saveAcademic();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first, before the ids below are matched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnArea: {
                // The 3 passed here returns as the type argument of result(), which routes it to
                // the area view.
                twoLevelPopwindow = new TwoLevelPopwindow(this, this, 3);
                // The popup height is 66% of the display height, truncated by the int cast: a
                // 1920-pixel display gives 1267.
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
                if (TextUtils.isEmpty(tvStartDate.getText())) startPicker.show("2010-01");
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
    private void saveAcademic() {
        showLoadingDialog("正在保存中...");
        new HttpBuilder("resume/saveAcademic")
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
                                // data and handed back to the caller under "ID". A known id
                                // returns RESULT_OK with no extras.
                                if (resumeId <= 0) {
                                    JSONObject orgJson = new JSONObject(base.getData());
                                    resumeId = (Integer) orgJson.get("rid");
                                    setResult(RESULT_OK, new Intent().putExtra("ID", resumeId));
                                } else setResult(RESULT_OK);
                            } catch (Exception e) {
                                // A failure while reading "rid" is only printed. finish() below
                                // still runs, so the screen closes even though no result was set
                                // in that case.
                                e.printStackTrace();
                            }
                            finish();
                        } else {
                            // Any other status keeps the form open and shows the server's message.
                            Toast.makeText(EditResumeAcademicExperienceActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    // A failed request keeps the form open so the user can submit again.
                    @Override
                    public void Error(Object... values) {
                        dismissLoadingDialog();
                        Toast.makeText(EditResumeAcademicExperienceActivity.this, "保存失败，服务器异常，请重试", Toast.LENGTH_SHORT).show();
                    }
                })
                .post();
    }

    /**
     * Reuses params, cleared first. It sends rid, the entry id and a class value; the education
     * screen sends "education" to the same endpoint.
     */
    private void delete() {
        showLoadingDialog("正在删除中...");
        params.clear();
        params.put("rid", "" + resumeId);
        params.put("id", "" + bean.getId());
        params.put("class", "academic");
        new HttpBuilder("resume/delModelRow")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        if (base.getStatus() == 1) {
                            Toast.makeText(EditResumeAcademicExperienceActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(EditResumeAcademicExperienceActivity.this, base.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        dismissLoadingDialog();
                        Toast.makeText(EditResumeAcademicExperienceActivity.this, "删除失败，服务器异常，请重试", Toast.LENGTH_SHORT).show();
                    }
                })
                .post();
    }

    /**
     * Receives the popup's choice; type is the number passed to the popup's constructor. Only 3 is
     * handled here: the title is shown and the index becomes the tag that initParams sends as
     * "city".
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
        }
    }
}
