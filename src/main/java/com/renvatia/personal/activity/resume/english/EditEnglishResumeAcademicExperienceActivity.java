/*
 * Lets the user create or edit one academic-experience entry of an English resume and sends it to
 * the server. Launch extras supply the resume id, resume type and, when editing, the existing
 * entry, which pre-fills the form and shows the delete button. Submitting checks the fields in a
 * fixed order, fills the shared params with the first empty field stopping the chain, and posts
 * them to "resume/saveAcademic". Area selection comes back through result(), and both save and
 * delete end by setting RESULT_OK and finishing.
 */
package com.renvatia.personal.activity.resume.english;

import android.app.Activity;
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
 * Receives the area choice from TwoLevelPopwindow through ResultObjectCallBack.result, with this
 * activity passed as both context and callback.
 */
public class EditEnglishResumeAcademicExperienceActivity extends BaseActivity implements ResultObjectCallBack {
    
    /**
     * Stays 0 when the intent has no "ID" extra; saveAcademic then replaces it with the "rid" the
     * server returns for a new resume.
     */
    private int resumeId;       //简历id
    private String resumeType;
    /**
     * Null means a new entry; non-null means editing, which decides delete-button visibility,
     * pre-filling and the "id" sent on save.
     */
    private ResumeAcademicBean bean;
    
    private EditText etProject;
    private EditText etZhiwu;
    private TextView tvArea;
    private TextView tvStartDate;
    private TextView tvEndDate;
    private EditText etDescribe;
    private TextView btnDelete;
    private LinearLayout mainLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_english_resume_academic_experience);
        mainLayout = findViewById(R.id.mainLayout);
        
        // Intent data must be read before initView, because initView branches on bean.
        getIntenData();
        initTitle();
        initView();
    }

    private void getIntenData() {
        resumeId = getIntent().getIntExtra("ID",0);
        resumeType = getIntent().getStringExtra("RESUME_TYPE");
        bean = (ResumeAcademicBean) getIntent().getSerializableExtra("JAVA_BEAN");
    }

    private void initTitle(){
        ((TextView)findViewById(R.id.tvTitle)).setText("Academic experience");
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    private void initView() {
        etProject = findViewById(R.id.etProject);
        etZhiwu = findViewById(R.id.etZhiwu);
        tvArea = findViewById(R.id.tvArea);
        findViewById(R.id.btnArea).setOnClickListener(this);
        tvStartDate = findViewById(R.id.tvStartDate);
        tvStartDate.setOnClickListener(this);
        tvEndDate = findViewById(R.id.tvEndDate);
        tvEndDate.setOnClickListener(this);
        etDescribe = findViewById(R.id.etDescribe);
        btnDelete = findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(this);
        // With the delete button GONE for new entries, delete() can only run when bean is
        // non-null, so bean.getId() there has an entry to read.
        if (bean != null){
            btnDelete.setVisibility(View.VISIBLE);
            initSourceData();
        }else {
            btnDelete.setVisibility(View.GONE);
        }
    }

    private void initSourceData() {
        try {
            etProject.setText(bean.getName());
            etZhiwu.setText(bean.getDuty());
            // The tag holds the city value sent as "city" and the text holds its display label;
            // initParams checks the tag, not the text.
            tvArea.setTag(bean.getCity());
            tvArea.setText(bean.getCity_label());
            tvStartDate.setText(bean.getSdate());
            tvEndDate.setText(bean.getEdate());
            etDescribe.setText(bean.getDescribe());
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Clears params, then checks name, duty, start date, end date, area and description in that
     * order. The first missing one shows a toast and returns without a request, so only one
     * message appears per tap. Because params is cleared first, values put by an earlier failed
     * attempt never reach the server. Only a full pass adds rid, resume_type and id and calls
     * saveAcademic.
     */
    private void initParams() {
        params.clear();
        if (TextUtils.isEmpty(etProject.getText())) {
            Toast.makeText(this, "项目名称不能为空", Toast.LENGTH_LONG).show();
        } else {
            params.put("name", etProject.getText().toString());
            if (TextUtils.isEmpty(etZhiwu.getText())) {
                Toast.makeText(this, "担任职务不能为空", Toast.LENGTH_LONG).show();
            } else {
                params.put("duty", etZhiwu.getText().toString());
                if (TextUtils.isEmpty(tvStartDate.getText())) {
                    Toast.makeText(this, "开始时间不能为空", Toast.LENGTH_LONG).show();
                } else {
                    params.put("sdate", tvStartDate.getText().toString());
                    if (TextUtils.isEmpty(tvEndDate.getText())) {
                        Toast.makeText(this, "结束时间不能为空", Toast.LENGTH_LONG).show();
                    } else {
                        params.put("edate", tvEndDate.getText().toString());
                        // The area is checked by its tag because only result() or initSourceData
                        // set it; typed or cleared text would not count.
                        if (tvArea.getTag() == null) {
                            Toast.makeText(this, "请选择所在地区", Toast.LENGTH_LONG).show();
                        } else {
                            params.put("city", tvArea.getTag().toString());
                            if (TextUtils.isEmpty(etDescribe.getText())){
                                Toast.makeText(this, "描述不能为空", Toast.LENGTH_LONG).show();
                            }else{
                                params.put("describe", etDescribe.getText().toString());
                                params.put("rid", resumeId+"");
                                params.put("resume_type",resumeType);
                                // Sending "0" as id asks for a new row; an existing entry sends
                                // its own id so the server updates it.
                                if (bean != null)
                                    params.put("id",""+bean.getId());
                                else
                                    params.put("id","0");
                                saveAcademic();
                            }
                        }
                    }
                }
            }
        }
    }

    private TwoLevelPopwindow twoLevelPopwindow;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnSubmit:
                initParams();
                break;
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnArea:
                // The type code 3 here must match the case 3 in result(), or the chosen area is
                // ignored.
                twoLevelPopwindow = new TwoLevelPopwindow(this, this, 3);
                int displyHeight = getWindowManager().getDefaultDisplay().getHeight();
                // Sizes the popup to 66% of the screen height, truncated to int: a 1920 px display
                // gives 1267.2, so 1267 px.
                twoLevelPopwindow.setHeight((int) (displyHeight * 0.66));
                twoLevelPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tvStartDate:
                YearMonthPicker startPicker = new YearMonthPicker(this, new YearMonthPicker.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        tvStartDate.setText(time);
                    }
                });
                // Opens the picker on the date already shown, or on a fixed default when the field
                // is empty; the end picker below does the same with its own default.
                if (!TextUtils.isEmpty(tvStartDate.getText())) {
                    startPicker.show(tvStartDate.getText().toString());
                } else {
                    startPicker.show("2010-01");
                }
                break;
            case R.id.tvEndDate:
                YearMonthPicker endPicker = new YearMonthPicker(this, new YearMonthPicker.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        tvEndDate.setText(time);
                    }
                });

                if (!TextUtils.isEmpty(tvEndDate.getText())) {
                    endPicker.show(tvEndDate.getText().toString());
                } else {
                    endPicker.show("2010-10");
                }
                break;
            case R.id.btnDelete:
                delete();
                break;
        }
    }
    
    /**
     * The loading dialog is dismissed in both the success and error callbacks, so it closes
     * whether or not the request reaches the server.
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
                        BaseResponse base = JSON.parseObject(model,BaseResponse.class);
                        // Status 1 counts as saved; any other status keeps the activity open and
                        // shows the server's message so the user can correct and resubmit.
                        if (base.getStatus() == 1){
                            try {
                                // A resume id of 0 or less means the server created the resume
                                // during this save, so its new "rid" from the response data is
                                // returned to the caller as the "ID" extra.
                                if (resumeId <= 0){
                                    JSONObject orgJson = new JSONObject(base.getData());
                                    resumeId = (int)orgJson.get("rid");
                                    setResult(Activity.RESULT_OK,new Intent().putExtra("ID",resumeId));
                                }else {
                                    setResult(Activity.RESULT_OK);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // Runs after the try block, so the screen closes on status 1 even when
                            // reading "rid" throws.
                            finish();
                        }else{
                            Toast.makeText(EditEnglishResumeAcademicExperienceActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        dismissLoadingDialog();
                        Toast.makeText(EditEnglishResumeAcademicExperienceActivity.this, "保存失败，服务器异常，请重试", Toast.LENGTH_SHORT).show();
                    }
                })
                .post();
    }

    /**
     * Reuses the shared params after clearing them, sending rid, the entry id and the fixed class
     * "academic" to "resume/delModelRow".
     */
    private void delete(){
        showLoadingDialog("正在删除中...");
        params.clear();
        params.put("rid",""+resumeId);
        params.put("id",""+bean.getId());
        params.put("class","academic");
        new HttpBuilder("resume/delModelRow")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model,BaseResponse.class);
                        // On status 1 the caller gets RESULT_OK with no extras, just like an edit
                        // save, so it can reload the list.
                        if (base.getStatus() == 1) {
                            Toast.makeText(EditEnglishResumeAcademicExperienceActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            setResult(Activity.RESULT_OK);
                            finish();
                        }else {
                            Toast.makeText(EditEnglishResumeAcademicExperienceActivity.this, base.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        dismissLoadingDialog();
                        Toast.makeText(EditEnglishResumeAcademicExperienceActivity.this, "删除失败，服务器异常，请重试", Toast.LENGTH_SHORT).show();
                    }
                })
                .post();
    }

    @Override
    public void result(Object obj, Object type) {
        FilterConditionBean data = (FilterConditionBean) obj;
        switch ((int) type) {
            case 3:
                tvArea.setText(data.getTitle());
                tvArea.setTag(data.getIndex());
                break;
        }
    }
}
