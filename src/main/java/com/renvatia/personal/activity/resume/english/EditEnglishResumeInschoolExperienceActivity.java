/*
 * Creates or edits one campus-activity entry of an English resume, and can delete an existing one.
 * onCreate reads the resume id, resume type and an optional existing entry from the Intent, and
 * fills the form only when an entry was passed, which also shows the delete button. Submit checks
 * the fields in a fixed order into the params map from BaseActivity, then posts them, while delete
 * posts just the row id. The area popup reports back through result(), which stores the chosen
 * index as the area view's tag, and that tag, not the label text, is what gets sent as city.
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
import com.renvatia.personal.activity.resume.bean.ResumeExpcampusBean;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.bean.FilterConditionBean;
import com.renvatia.personal.callback.ResultObjectCallBack;
import com.renvatia.personal.dialog.TwoLevelPopwindow;
import com.renvatia.personal.dialog.YearMonthPicker;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Success;

import org.json.JSONObject;

public class EditEnglishResumeInschoolExperienceActivity extends BaseActivity implements ResultObjectCallBack{
    /**
     * Defaults to 0 when the Intent has no "ID"; any value of 0 or less makes a successful save
     * read the new rid from the response and hand it back to the caller.
     */
    private int resumeId;
    private String resumeType;
    /**
     * Null means a new entry; non-null means editing, and supplies the prefilled values and the
     * row id used by save and delete.
     */
    private ResumeExpcampusBean bean;
    private LinearLayout mainLayout;
    private EditText etActive;
    private EditText etDescribe;
    private EditText etZhiwu;
    /**
     * tvArea carries the selected city index as an Integer tag, and initParams treats a null tag
     * as no area chosen.
     */
    private TextView tvArea, tvStartDate, tvEndDate;
    private TwoLevelPopwindow twoLevelPopwindow;
    private TextView btnDelete;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_english_resume_inschool_experience);
        // Used as the anchor view when the area popup is shown at the bottom.
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        // Must run before initView, because initView decides on the delete button and prefilling
        // from bean.
        getIntenData();
        initTitle();
        initView();
    }

    private void getIntenData() {
        resumeId = getIntent().getIntExtra("ID", 0);
        resumeType = getIntent().getStringExtra("RESUME_TYPE");
        bean = (ResumeExpcampusBean) getIntent().getSerializableExtra("JAVA_BEAN");
    }
    private void initTitle() {
        ((TextView) findViewById(R.id.tvTitle)).setText("Activities");
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }
    private void initView() {
        etActive = (EditText) findViewById(R.id.etActive);
        etZhiwu = (EditText) findViewById(R.id.etZhiwu);
        tvArea = (TextView) findViewById(R.id.tvArea);
        findViewById(R.id.btnArea).setOnClickListener(this);
        tvStartDate = (TextView) findViewById(R.id.tvStartDate);
        tvStartDate.setOnClickListener(this);
        tvEndDate = (TextView) findViewById(R.id.tvEndDate);
        tvEndDate.setOnClickListener(this);
        etDescribe = (EditText) findViewById(R.id.etDescribe);

        btnDelete = (TextView) findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(this);
        if (bean != null){
            btnDelete.setVisibility(View.VISIBLE);
            initSourceData();
        } else {
            btnDelete.setVisibility(View.GONE);
        }
    }

    private void initSourceData() {
        try {
            etActive.setText(bean.getName());
            etZhiwu.setText(bean.getDuty());
            // Integer.valueOf throws if the city value is not numeric; the catch then skips every
            // later setText, so the label, dates and description stay empty.
            tvArea.setTag(Integer.valueOf(bean.getCity()));
            tvArea.setText(bean.getCity_label());
            tvStartDate.setText(bean.getSdate());
            tvEndDate.setText(bean.getEdate());
            etDescribe.setText(bean.getDescribe());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initParams() {
        // Clearing first keeps keys from an earlier failed submit or a delete out of this request.
        params.clear();
        // Each check shows a toast and returns at the first empty field, so saveInschool runs only
        // when all fields are filled; the partly filled map is cleared on the next attempt.
        if (TextUtils.isEmpty(etActive.getText())) {
            Toast.makeText(this, "活动名称不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        params.put("name", etActive.getText().toString());
        if (TextUtils.isEmpty(etZhiwu.getText())) {
            Toast.makeText(this, "担任职务不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        params.put("duty", etZhiwu.getText().toString());
        if (TextUtils.isEmpty(tvStartDate.getText())) {
            Toast.makeText(this, "开始时间不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        params.put("sdate", tvStartDate.getText().toString());
        if (TextUtils.isEmpty(tvEndDate.getText())) {
            Toast.makeText(this, "结束时间不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        params.put("edate", tvEndDate.getText().toString());
        // The area is checked by its tag, so a visible label with no index still counts as
        // missing.
        if (tvArea.getTag() == null) {
            Toast.makeText(this, "请选择所在地区", Toast.LENGTH_LONG).show();
            return;
        }
        params.put("city", tvArea.getTag().toString());
        if (TextUtils.isEmpty(etDescribe.getText())) {
            Toast.makeText(this, "描述不能为空", Toast.LENGTH_LONG).show();
            return;
        }

        params.put("describe", etDescribe.getText().toString());
        // Concatenation turns the int into text, e.g. resumeId 0 becomes "0".
        params.put("rid", resumeId + "");
        params.put("resume_type", resumeType);
        // An id of "0" marks the entry as new; an existing entry sends its own id so the same row
        // is overwritten.
        if (bean != null) {
            params.put("id", bean.getId() + "");
        } else {
            params.put("id", "0");
        }
        saveInschool();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Delete is reached only when bean is non-null, since the button is hidden otherwise.
        switch (v.getId()){
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSubmit:
                initParams();
                break;
            case R.id.tvStartDate:
                // The picker opens at "1990-01" and writes its string straight into the view,
                // which initParams later sends unchanged as sdate.
                new YearMonthPicker(this, new YearMonthPicker.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        tvStartDate.setText(time);
                    }
                }).show("1990-01");
                break;
            case R.id.tvEndDate:
                new YearMonthPicker(this, new YearMonthPicker.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        tvEndDate.setText(time);
                    }
                }).show("1990-01");
                break;
            case R.id.btnArea:
                // The last argument 3 is the type value that result() switches on to recognise
                // this popup.
                twoLevelPopwindow = new TwoLevelPopwindow(this, this, 3);
                int displyHeight = getWindowManager().getDefaultDisplay().getHeight();
                // The popup takes two thirds of the screen height, e.g. a 1920-pixel display gives
                // (int)(1267.2) = 1267.
                twoLevelPopwindow.setHeight((int) (displyHeight * 0.66));
                twoLevelPopwindow.showAtLocation(mainLayout,
                        Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnDelete:
                delete();
                break;
        }
    }

    private void saveInschool() {
        showLoadingDialog("正在保存中...");
        new HttpBuilder("resume/saveCampus")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        // Status 1 is treated as success; any other status keeps the screen open
                        // and shows the server message.
                        if (base.getStatus() == 1) {
                            try {
                                // When the resume did not exist yet, the response data is parsed
                                // for rid and returned as the "ID" extra; if that parsing or the
                                // int cast throws, no result is set, so the caller gets the
                                // default canceled result while the screen still finishes.
                                if (resumeId <= 0) {
                                    JSONObject orgJson = new JSONObject(base.getData());
                                    resumeId = (int)orgJson.get("rid");
                                    setResult(RESULT_OK, new Intent().putExtra("ID", resumeId));
                                } else {
                                    setResult(RESULT_OK);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            finish();
                        } else {
                            Toast.makeText(EditEnglishResumeInschoolExperienceActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        // Network or server failure only closes the dialog and shows a toast,
                        // leaving the form filled so the user can resubmit.
                        dismissLoadingDialog();
                        Toast.makeText(EditEnglishResumeInschoolExperienceActivity.this, "保存失败，服务器异常，请重试", Toast.LENGTH_SHORT).show();
                    }
                })
                .post();
    }

    private void delete() {
        showLoadingDialog("正在删除中...");
        // The shared params map is reused here, so it is cleared before the row keys are added.
        params.clear();
        params.put("rid", resumeId + "");
        // bean is dereferenced without a check; this relies on the delete button being visible
        // only when an entry was passed in.
        params.put("id", bean.getId() + "");
        // The "campus" value is sent together with rid and id to name which section of the resume
        // the row belongs to.
        params.put("class", "campus");
        new HttpBuilder("resume/delModelRow")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        if (base.getStatus() == 1) {
                            Toast.makeText(EditEnglishResumeInschoolExperienceActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(EditEnglishResumeInschoolExperienceActivity.this, base.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        dismissLoadingDialog();
                        Toast.makeText(EditEnglishResumeInschoolExperienceActivity.this, "删除失败，服务器异常，请重试", Toast.LENGTH_SHORT).show();
                    }
                })
                .post();
    }

    @Override
    public void result(Object obj, Object type) {
        FilterConditionBean data = (FilterConditionBean) obj;
        // The type is unboxed to int; only 3, the value the area popup was created with, is
        // handled, and other values are ignored.
        switch ((int)type) {
            case 3:
                tvArea.setText(data.getTitle());
                // The index, not the title, becomes the tag, and initParams sends it as city.
                tvArea.setTag(Integer.valueOf(data.getIndex()));
                break;
        }
    }
}
