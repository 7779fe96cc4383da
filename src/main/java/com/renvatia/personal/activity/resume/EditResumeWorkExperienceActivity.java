/*
 * Lets the user create or edit one work-experience entry of a resume and send it to the server, or
 * delete an existing entry. onCreate reads the resume id and an optional existing entry from the
 * Intent. When an entry is present, its values fill the form and the delete button shows. Area and
 * job category come from a two-level popup whose choice returns through result() and is kept in
 * each TextView's tag, and dates come from a year-month picker. Submitting validates the form into
 * the shared params map and posts it; on success the activity returns RESULT_OK, adding the new
 * resume id when none was known.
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
 * 编辑工作经历
 */
public class EditResumeWorkExperienceActivity extends BaseActivity implements ResultObjectCallBack {

    private LinearLayout mainLayout;
    private EditText etCompany;
    private EditText etZhiwei;
    private EditText etZhiweiLevel;
    private EditText etReporto;
    private EditText etReportoNum;
    private EditText etSalary;
    private TextView tvArea;
    private TextView tvZhiweiType;
    private TextView tvStartDate;
    private TextView tvEndDate;
    private EditText etDescribe;
    private TextView btnDelete;
    /**
     * Resume the entry belongs to; it is 0 when the Intent carries no "ID" extra, and it is
     * replaced by the server's rid after the first successful save.
     */
    private int resumeId;
    /**
     * Entry being edited, or null when adding a new one; it decides whether delete shows, whether
     * the form is prefilled and which id is sent to the server.
     */
    private ResumeExperienceBean bean;
    private TwoLevelPopwindow twoLevelPopwindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_resume_work_experience);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        // Intent data must be read before initView, because initView uses bean to choose between a
        // prefilled form with a visible delete button and an empty form.
        getIntenData();
        initTitle();
        initView();
    }

    /**
     * 获取Intent传递的数据
     */
    private void getIntenData() {
        resumeId = getIntent().getIntExtra("ID", 0);
        bean = (ResumeExperienceBean) getIntent().getSerializableExtra("JAVA_BEAN");
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.tvTitle)).setText("工作经历");
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    private void initView() {
        etCompany = (EditText) findViewById(R.id.etCompany);
        etZhiwei = (EditText) findViewById(R.id.etZhiwei);
        etZhiweiLevel = (EditText) findViewById(R.id.etZhiweiLevel);
        etReporto = (EditText) findViewById(R.id.etReporto);
        etReportoNum = (EditText) findViewById(R.id.etReportoNum);
        etSalary = (EditText) findViewById(R.id.etSalary);
        tvArea = (TextView) findViewById(R.id.tvArea);
        this.findViewById(R.id.btnArea).setOnClickListener(this);
        tvZhiweiType = (TextView) findViewById(R.id.tvZhiweiType);
        this.findViewById(R.id.btnZhiweiType).setOnClickListener(this);
        tvStartDate = (TextView) findViewById(R.id.tvStartDate);
        tvStartDate.setOnClickListener(this);
        tvEndDate = (TextView) findViewById(R.id.tvEndDate);
        tvEndDate.setOnClickListener(this);
        etDescribe = (EditText) findViewById(R.id.etDescribe);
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
     * 初始化默认值
     */
    private void initSourceData() {
        try {
            // 获取数据
            etCompany.setText(bean.getName());
            // The tag holds the value sent to the server as city, and the text is only the label
            // shown; initParams checks the tag, so a prefilled entry passes without reopening the
            // popup.
            tvArea.setTag(bean.getCity());
            tvArea.setText(bean.getCity_label());
            tvStartDate.setText(bean.getSdate());
            tvEndDate.setText(bean.getEdate());
            etZhiwei.setText(bean.getDuty());
            etZhiweiLevel.setText(bean.getDuty_level());
            etDescribe.setText(bean.getDescribe());
            etSalary.setText(bean.getSalary());
            etReporto.setText(bean.getReporto());
            // Concatenating with an empty string turns the value into text before it reaches
            // setText.
            etReportoNum.setText(bean.getReporto_num() + "");
            tvZhiweiType.setTag(bean.getIndustry());
            tvZhiweiType.setText(bean.getIndustry_label());
        } catch (Exception e) {
            // An exception stops filling at that field; fields already set keep their values and
            // the form stays usable.
            e.printStackTrace();
        }
    }

    /**
     * 初始化参数
     */
    private void initParams() {
        // Cleared first so that values from an earlier rejected submit, or from a delete request,
        // are not sent again.
        params.clear();
        //验证数据是否完整
        if (TextUtils.isEmpty(etCompany.getText())) {
            Toast.makeText(this, "公司名称不能为空", Toast.LENGTH_LONG).show();
            return;
        } else {
            params.put("name", etCompany.getText().toString());
        }
        if (TextUtils.isEmpty(etZhiwei.getText())) {
            Toast.makeText(this, "职位名称不能为空", Toast.LENGTH_LONG).show();
            return;
        } else {
            params.put("duty", etZhiwei.getText().toString());
        }
        if (TextUtils.isEmpty(tvStartDate.getText())) {
            Toast.makeText(this, "开始时间不能为空", Toast.LENGTH_LONG).show();
            return;
        } else {
            params.put("sdate", tvStartDate.getText().toString());
        }
        if (TextUtils.isEmpty(tvEndDate.getText())) {
            Toast.makeText(this, "结束时间不能为空", Toast.LENGTH_LONG).show();
            return;
        } else {
            params.put("edate", tvEndDate.getText().toString());
        }
        // Level, reporting line, team size and salary are optional and are sent even when empty.
        params.put("duty_level", etZhiweiLevel.getText().toString());
        params.put("reporto", etReporto.getText().toString());
        params.put("reporto_num", etReportoNum.getText().toString());
        params.put("salary", etSalary.getText().toString());
        if (TextUtils.isEmpty(etDescribe.getText())) {
            Toast.makeText(this, "经历描述不能为空", Toast.LENGTH_LONG).show();
            return;
        } else {
            params.put("describe", etDescribe.getText().toString());
        }
        if (tvArea.getTag() == null) {
            Toast.makeText(this, "请选择所在地区", Toast.LENGTH_LONG).show();
            return;
        } else {
            params.put("city", tvArea.getTag().toString());
        }
        if (tvZhiweiType.getTag() == null) {
            Toast.makeText(this, "请选择职位类别", Toast.LENGTH_LONG).show();
            return;
        } else {
            params.put("industry", tvZhiweiType.getTag().toString());
        }
        // rid is the resume id and may still be 0; id is 0 when no entry was passed in, otherwise
        // it is the entry's own id.
        params.put("rid", resumeId + "");
        if (bean != null) {
            params.put("id", bean.getId() + "");
        } else {
            params.put("id", "0");
        }
        saveWork();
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
            case R.id.btnArea:
                // The 3 passed here comes back as the type in result(), which writes the choice
                // into tvArea.
                twoLevelPopwindow = new TwoLevelPopwindow(
                        this,
                        this,
                        3);
                // The popup takes two thirds of the screen height, truncated: a 1920-pixel display
                // gives (int) 1267.2 = 1267.
                int displyHeight = getWindowManager().getDefaultDisplay().getHeight();
                twoLevelPopwindow.setHeight((int) (displyHeight * 0.66));
                twoLevelPopwindow.showAtLocation(this.mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnZhiweiType:
                // Same popup opened with 5, which result() routes to tvZhiweiType.
                twoLevelPopwindow = new TwoLevelPopwindow(
                        this,
                        this,
                        5);
                twoLevelPopwindow.setHeight((int) (getWindowManager().getDefaultDisplay().getHeight() * 0.66));
                twoLevelPopwindow.showAtLocation(this.mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tvStartDate:
                YearMonthPicker startPicker = new YearMonthPicker(this, new YearMonthPicker.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        tvStartDate.setText(time);
                    }
                });
                // The picker opens on the current value, or on "2010-10" when the field is empty;
                // the handler writes the chosen value back into the field.
                if (!TextUtils.isEmpty(tvStartDate.getText())) {
                    startPicker.show(tvStartDate.getText().toString());
                } else {
                    startPicker.show("2010-10");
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
                // Reachable only when an entry was passed in, because the button is hidden
                // otherwise, so bean is set here.
                delete();
                break;
        }
    }

    /**
     * 保存工作经历
     */
    private void saveWork() {
        // Posts the params that initParams just built, so initParams must run first.
        showLoadingDialog("正在保存中...");
        new HttpBuilder("resume/saveWork")
                .params(this.params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        // Status 1 means success; any other status shows the server's message and
                        // keeps the form open.
                        if (base.getStatus() == 1) {
                            // 保存成功
                            try {
                                // With no resume id known, the rid the server returns in data is
                                // read and handed back in the "ID" extra; otherwise the caller
                                // already has the id. If reading rid throws, the trace is printed
                                // and the activity still closes.
                                if (resumeId <= 0) {
                                    JSONObject orgJson = new JSONObject(base.getData());
                                    resumeId = (int) orgJson.get("rid");
                                    setResult(RESULT_OK,
                                            new Intent().putExtra("ID", resumeId));
                                } else {
                                    setResult(RESULT_OK);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finish();
                        } else {
                            Toast.makeText(EditResumeWorkExperienceActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        dismissLoadingDialog();
                        // A network error leaves the form and params as they are, so the user can
                        // submit again.
                        Toast.makeText(EditResumeWorkExperienceActivity.this, "保存失败，服务器异常，请重试", Toast.LENGTH_SHORT).show();
                    }
                })
                .post();
    }

    /**
     * 删除
     */
    private void delete() {
        showLoadingDialog("正在删除中...");
        // The shared params map may still hold a save request, so it is cleared before the delete
        // fields go in.
        params.clear();
        params.put("rid", resumeId + "");
        params.put("id", bean.getId() + "");
        params.put("class", "work");
        new HttpBuilder("resume/delModelRow")
                .params(this.params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        // On success the caller gets RESULT_OK with no extras and this screen
                        // closes; otherwise the server's message is shown.
                        if (base.getStatus() == 1) {
                            // 删除成功
                            Toast.makeText(EditResumeWorkExperienceActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(EditResumeWorkExperienceActivity.this, base.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        dismissLoadingDialog();
                        Toast.makeText(EditResumeWorkExperienceActivity.this, "删除失败，服务器异常，请重试", Toast.LENGTH_SHORT).show();
                    }
                })
                .post();
    }

    @Override
    public void result(Object obj, Object type) {
        // obj is treated as a FilterConditionBean and type as the number the popup was opened
        // with; numbers other than 3 and 5 are ignored.
        FilterConditionBean data = (FilterConditionBean) obj;
        switch ((int) type) {
            case 5:
                tvZhiweiType.setText(data.getTitle());
                // The category tag stores both levels joined by a comma; for example, father index
                // 2 and index 7 give "2,7", which initParams sends as industry.
                tvZhiweiType.setTag(data.getFatherIndex() + "," + data.getIndex());
                break;
            case 3:
                tvArea.setText(data.getTitle());
                // The area tag holds only the selected index, which is sent as city.
                tvArea.setTag(data.getIndex());
                break;
        }
    }
}
