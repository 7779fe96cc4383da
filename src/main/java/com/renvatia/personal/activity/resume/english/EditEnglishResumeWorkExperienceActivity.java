/*
 * Adds, edits or deletes one work-experience entry of an English resume. Intent extras choose the
 * mode: a passed bean fills the form and shows the delete button, while no bean leaves the form
 * blank for a new entry. Area and job category come from a popup that calls back result(), which
 * stores the chosen codes as view tags; start and end dates come from a year-month picker. Submit
 * checks the fields in order, builds the shared params and posts them to resume/saveWork. On
 * success it sets a result, returning the resume id when none was passed in, and finishes.
 */
package com.renvatia.personal.activity.resume.english;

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
import com.renvatia.personal.activity.resume.bean.ResumeExperienceBean;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.bean.FilterConditionBean;
import com.renvatia.personal.callback.ResultObjectCallBack;
import com.renvatia.personal.dialog.TwoLevelPopwindow;
import com.renvatia.personal.dialog.YearMonthPicker;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Success;

import org.json.JSONObject;

/**
 * Desc 编辑工作经历
 */
public class EditEnglishResumeWorkExperienceActivity extends BaseActivity implements ResultObjectCallBack {


    /**
     * UI
     */
    private EditText etCompany, etZhiwei, etZhiweiLevel, etReporto, etReportoNum, etSalary, etDescribe;
    /**
     * tvArea and tvZhiweiType keep the selected code in their tag and the label in their text;
     * initParams reads only the tags, so a null tag means nothing was chosen.
     */
    private TextView tvArea, tvZhiweiType, tvStartDate, tvEndDate, btnDelete;

    /**
     * 全局
     */
    private LinearLayout mainLayout;
    /**
     * A new popup is built on every area or category click, so this only ever holds the most
     * recent one.
     */
    private TwoLevelPopwindow twoLevelPopwindow; //地区和行业
    /**
     * Stays 0 when the intent has no "ID" extra; saveWork then replaces it with the rid from the
     * response.
     */
    private int resumeId;
    private String resumeType;
    /**
     * Null means add mode; non-null means edit mode, and delete() reads its id.
     */
    private ResumeExperienceBean bean; //传过来的bean


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_english_resume_work_experience);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);

        // Must run before initView, because initView checks bean to decide whether to show delete
        // and fill the form.
        getIntenData();
        initTitle();
        initView();
    }


    //传值
    private void getIntenData() {
        // The default of 0 marks a resume that does not exist yet, which is what makes saveWork
        // read back a new rid.
        resumeId = getIntent().getIntExtra("ID", 0);
        resumeType = getIntent().getStringExtra("RESUME_TYPE");
        bean = (ResumeExperienceBean) getIntent().getSerializableExtra("JAVA_BEAN");
    }


    private void initTitle() {
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("Work Experience");
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }


    //初始化view
    private void initView() {
        etCompany = (EditText) findViewById(R.id.etCompany);
        etZhiwei = (EditText) findViewById(R.id.etZhiwei);
        etZhiweiLevel = (EditText) findViewById(R.id.etZhiweiLevel);
        etReporto = (EditText) findViewById(R.id.etReporto);
        etReportoNum = (EditText) findViewById(R.id.etReportoNum);
        etSalary = (EditText) findViewById(R.id.etSalary);
        tvArea = (TextView) findViewById(R.id.tvArea);
        findViewById(R.id.btnArea).setOnClickListener(this);
        tvZhiweiType = (TextView) findViewById(R.id.tvZhiweiType);
        findViewById(R.id.btnZhiweiType).setOnClickListener(this);
        tvStartDate = (TextView) findViewById(R.id.tvStartDate);
        tvStartDate.setOnClickListener(this);
        tvEndDate = (TextView) findViewById(R.id.tvEndDate);
        tvEndDate.setOnClickListener(this);
        etDescribe = (EditText) findViewById(R.id.etDescribe);
        btnDelete = (TextView) findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(this);

        //初始化数据
        if (bean != null) { //传过来对象不为空的话,执行初始化原数据，否则隐藏删除按钮
            btnDelete.setVisibility(View.VISIBLE);
            initSourceData();
        } else {
            btnDelete.setVisibility(View.GONE);
        }
    }


    //初始化原数据
    private void initSourceData() {
        // Any exception while filling is only printed, so the fields after the failing one stay
        // blank and the screen still opens.
        try {
            etCompany.setText(bean.getName());
            // Restoring the code as the tag lets an unchanged entry be resubmitted without
            // reopening the picker, since initParams would otherwise stop at the area check.
            tvArea.setTag(bean.getCity());
            tvArea.setText(bean.getCity_label());
            tvStartDate.setText(bean.getSdate());
            tvEndDate.setText(bean.getEdate());
            etZhiwei.setText(bean.getDuty());
            etZhiweiLevel.setText(bean.getDuty_level());
            etDescribe.setText(bean.getDescribe());
            etSalary.setText(bean.getSalary());
            etReporto.setText(bean.getReporto());
            // Concatenating with an empty string turns the value into text before setText, e.g. 5
            // shows as "5".
            etReportoNum.setText("" + bean.getReporto_num());
            tvZhiweiType.setTag(bean.getIndustry());
            tvZhiweiType.setText(bean.getIndustry_label());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initParams() {
        // params is shared with delete(), so it is cleared first to keep keys from an earlier
        // attempt out of this request.
        params.clear();
        // Each check runs only after the previous one passes, so the first empty required field
        // shows its toast and stops; saveWork is reached only from the innermost branch.
        if (TextUtils.isEmpty(etCompany.getText())) {
            Toast.makeText(this, "公司名称不能为空", Toast.LENGTH_LONG).show();
        } else {
            params.put("name", etCompany.getText().toString());
            if (TextUtils.isEmpty(etZhiwei.getText())) {
                Toast.makeText(this, "职位名称不能为空", Toast.LENGTH_LONG).show();
            } else {
                params.put("duty", etZhiwei.getText().toString());
                if (TextUtils.isEmpty(tvStartDate.getText())) {
                    Toast.makeText(this, "开始时间不能为空", Toast.LENGTH_LONG).show();
                } else {
                    params.put("sdate", tvStartDate.getText().toString());
                    if (TextUtils.isEmpty(tvEndDate.getText())) {
                        Toast.makeText(this, "结束时间不能为空", Toast.LENGTH_LONG).show();
                    } else {
                        params.put("edate", tvEndDate.getText().toString());
                        // Level, report-to, report count and salary are optional and are sent even
                        // when empty.
                        params.put("duty_level", etZhiweiLevel.getText().toString());
                        params.put("reporto", etReporto.getText().toString());
                        params.put("reporto_num", etReportoNum.getText().toString());
                        params.put("salary", etSalary.getText().toString());
                        if (TextUtils.isEmpty(etDescribe.getText())) {
                            Toast.makeText(this, "经历描述不能为空", Toast.LENGTH_LONG).show();
                        } else {
                            params.put("describe", etDescribe.getText().toString());
                            // Checks the tag rather than the text, so a label without a selected
                            // code still counts as missing.
                            if (tvArea.getTag() == null) {
                                Toast.makeText(this, "请选择所在地区", Toast.LENGTH_LONG).show();
                            } else {
                                params.put("city", tvArea.getTag().toString());
                                if (tvZhiweiType.getTag() == null) {
                                    Toast.makeText(this, "请选择职位类别", Toast.LENGTH_LONG).show();
                                } else {
                                    params.put("industry", tvZhiweiType.getTag().toString());
                                    // rid is sent as "0" when no resume id was passed in.
                                    params.put("rid", "" + resumeId);
                                    params.put("resume_type", resumeType);
                                    // The id sent is the bean's id when editing and "0" when
                                    // adding.
                                    if (bean != null) { //编辑
                                        params.put("id", "" + bean.getId());
                                    } else { //新增
                                        params.put("id", "0");
                                    }
                                    saveWork();
                                }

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
            case R.id.btnArea:
                // The last argument, 3, is handed back as the type in result(), which picks the
                // area branch; the category popup passes 5.
                twoLevelPopwindow = new TwoLevelPopwindow(this, this, 3);
                int displyHeight = getWindowManager().getDefaultDisplay().getHeight();
                // The popup takes two thirds of the display height, e.g. a 1920-pixel display
                // gives (int) 1267.2 = 1267.
                twoLevelPopwindow.setHeight((int) (displyHeight * 0.66));
                twoLevelPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnDelete:
                delete();
                break;
            case R.id.btnSubmit:
                initParams();
                break;
            case R.id.btnZhiweiType:
                twoLevelPopwindow = new TwoLevelPopwindow(this, this, 5, true);
                int displyHeight2 = getWindowManager().getDefaultDisplay().getHeight();
                twoLevelPopwindow.setHeight((int) (displyHeight2 * 0.66));
                twoLevelPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            // The picker opens at the current end date, or at "2010-10" when none is set; the
            // chosen value is written back as text, which initParams submits as edate.
            case R.id.tvEndDate:
                final YearMonthPicker endPicker = new YearMonthPicker(this, new YearMonthPicker.ResultHandler() {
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
            // Same as the end date, but it fills tvStartDate, which becomes sdate.
            case R.id.tvStartDate:
                final YearMonthPicker startPicker = new YearMonthPicker(this, new YearMonthPicker.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        tvStartDate.setText(time);
                    }
                });
                if (!TextUtils.isEmpty(tvStartDate.getText())) {
                    startPicker.show(tvStartDate.getText().toString());
                } else {
                    startPicker.show("2010-10");
                }
                break;
        }
    }

    //保存工作经历
    private void saveWork() {
        // The dialog is dismissed in both the success and the error callback, so it never stays up
        // after the request returns.
        showLoadingDialog("正在保存中...");
        new HttpBuilder("resume/saveWork")
                .params(this.params)    // 添加参数
                .tag(this)              // 添加Tag
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        // Any status other than 1 shows the server's message and keeps the screen
                        // open with its input, so the user can resubmit.
                        if (base.getStatus() == 1) {
                            try {
                                // Without an incoming resume id, the rid is read from the response
                                // data and returned as the "ID" extra. If reading it throws, the
                                // exception is printed, no result is set here, and the activity
                                // still finishes.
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
                            // Kept outside the try so the screen closes after a successful save
                            // even when reading rid fails.
                            finish();

                        } else { //错误提示
                            Toast.makeText(EditEnglishResumeWorkExperienceActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        dismissLoadingDialog();
                        Toast.makeText(EditEnglishResumeWorkExperienceActivity.this, "保存失败，服务器异常，请重试", Toast.LENGTH_SHORT).show();
                    }
                })
                .post();// 运行POST请求
    }


    //删除
    private void delete() {
        // Only reachable in edit mode, since the delete button is hidden when bean is null; it
        // reuses the shared params.
        showLoadingDialog("正在删除中...");
        params.clear();
        params.put("rid", "" + resumeId);
        params.put("id", "" + bean.getId());
        // Along with rid and the entry id, the request names the row kind as "work" for the
        // resume/delModelRow endpoint.
        params.put("class", "work");
        new HttpBuilder("resume/delModelRow")
                .params(this.params)    // 添加参数
                .tag(this)              // 添加Tag
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        // On success it sets RESULT_OK and finishes; otherwise the server's
                        // message is shown and the entry stays open.
                        if (base.getStatus() == 1) {
                            Toast.makeText(EditEnglishResumeWorkExperienceActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        } else { //错误提示
                            Toast.makeText(EditEnglishResumeWorkExperienceActivity.this, base.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        dismissLoadingDialog();
                        Toast.makeText(EditEnglishResumeWorkExperienceActivity.this, "删除失败，服务器异常，请重试", Toast.LENGTH_SHORT).show();
                    }
                })
                .post();// 运行POST请求
    }


    /**
     * 结果回调接口
     *
     * @param obj
     * @param type 3：地区、5：行业
     */
    @Override
    public void result(Object obj, Object type) {
        // The popup passes the selected item as obj and the code given at construction as type,
        // which is unboxed to pick the branch.
        FilterConditionBean data = (FilterConditionBean) obj;
        switch ((int) type) {
            case 3:
                tvArea.setText(data.getTitle());
                // The area tag holds the index as an Integer; initParams turns it back into text,
                // e.g. index 12 is sent as city "12".
                tvArea.setTag(Integer.valueOf(data.getIndex()));
                break;
            case 5:
                tvZhiweiType.setText(data.getTitle());
                // The category tag joins the parent and child indexes with a comma, e.g. parent 3
                // and child 17 give "3,17", sent as industry.
                tvZhiweiType.setTag(data.getFatherIndex() + "," + data.getIndex());
                break;
        }
    }
}
