/*
 * Edits the internship-expectation part of a resume: it fills the form from a resume bean passed
 * in the launching Intent, lets the user pick values through popups and year-month pickers, and
 * posts the result to "resume/saveExpect". Popup selections come back through result(), keyed by
 * the same type codes passed when each popup was built (3, 33, 13, 14). Each picked value is kept
 * twice on its view: the label as text and the server value as the view's tag. On submit,
 * initParams checks fields in a fixed order and only calls saveJobExpect when all are present; on
 * success the activity returns RESULT_OK and finishes.
 */
package com.renvatia.personal.activity.resume;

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
import com.renvatia.personal.activity.resume.bean.ResumeExpectBean;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.bean.FilterConditionBean;
import com.renvatia.personal.callback.ResultObjectCallBack;
import com.renvatia.personal.dialog.SingleSelectPopwindow;
import com.renvatia.personal.dialog.TwoLevelPopwindow;
import com.renvatia.personal.dialog.YearMonthPicker;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Success;

import org.json.JSONObject;

/**
 * @name 实习期望
 */
public class EditResumeInternshipExpectationActivity extends BaseActivity implements ResultObjectCallBack{

    /**
     * Root layout used as the anchor view for every bottom popup shown in onClick.
     */
    private LinearLayout mainLayout;
    private TwoLevelPopwindow twoLevelPopwindow;
    private SingleSelectPopwindow singleSelectPopwindow;
    /**
     * Zero when no resume ID was passed; saveJobExpect then treats the save as creating a resume
     * and replaces this with the server's new ID.
     */
    private int resumeId;
    /**
     * Existing expectation to pre-fill; null for a fresh form, in which case initSourceData fills
     * nothing.
     */
    private ResumeExpectBean bean;
    private EditText etJobExpect;
    private EditText etSalary;
    private TextView tvArea,tvArea1,tvLodge,tvWorkDay,tvStartDate,tvEndDate,tvDaoGangTime;
    /**
     * Current row handed to SingleSelectPopwindow so it can mark the existing choice; -1 means no
     * choice yet.
     */
    private int index = -1;//默认-1

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_resume_internship_expectation);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        // Intent data must be read before initSourceData, and initView must run first so the views
        // it fills are bound.
        getIntenData();
        initTitle();
        initView();
        initSourceData();
    }

    private void getIntenData() {
        resumeId = getIntent().getIntExtra("ID", 0);
        bean = (ResumeExpectBean) getIntent().getSerializableExtra("JAVA_BEAN");
    }

    private void initTitle() {
        ((TextView)findViewById(R.id.tvTitle)).setText("实习期望");
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    private void initView() {
        etJobExpect = (EditText) findViewById(R.id.etJobExpect);
        etSalary = (EditText) findViewById(R.id.etSalary);
        tvArea = (TextView) findViewById(R.id.tvArea);
        tvArea1 = (TextView) findViewById(R.id.tvArea1);
        tvArea1.setOnClickListener(this);
        findViewById(R.id.btnArea).setOnClickListener(this);
        tvLodge = (TextView)findViewById(R.id.tvLodge);
        findViewById(R.id.btnLodge).setOnClickListener(this);
        tvWorkDay = (TextView)findViewById(R.id.tvWorkDay);
        findViewById(R.id.btnWorkDay).setOnClickListener(this);
        tvStartDate = (TextView)findViewById(R.id.tvStartDate);
        tvStartDate.setOnClickListener(this);
        tvEndDate = (TextView)findViewById(R.id.tvEndDate);
        tvEndDate.setOnClickListener(this);
        tvDaoGangTime = (TextView) findViewById(R.id.tvDaoGangTime);
        findViewById(R.id.btnDaoGangTime).setOnClickListener(this);
    }

    private void initSourceData() {
        try {
            // Any exception while filling, for example a null label, is caught below, leaving the
            // fields after it unfilled.
            if (bean!=null) {
                etJobExpect.setText(bean.getDuty());
                String cityLabel = bean.getRegion_label();
                String cityIndex = bean.getRegion();
                if(cityLabel.indexOf(",") != -1) { //期望工作地点 包含逗号说明有两个城市
                    String[] lables = cityLabel.split(",");
                    // Region values are split on "|" while labels split on ","; with label "A,B"
                    // and region "7|9", tvArea gets text "A" with tag "7" and tvArea1 gets text
                    // "B" with tag "9".
                    String[] indexs = cityIndex.split("\\|");
                    tvArea.setTag(indexs[0]);
                    tvArea.setText(lables[0]);
                    tvArea1.setTag(indexs[1]);
                    tvArea1.setText(lables[1]);
                }else{
                    // A single city: the whole region string becomes the primary tag, and the
                    // second slot is cleared so it sends nothing.
                    tvArea.setTag(bean.getRegion());
                    tvArea.setText(bean.getRegion_label());
                    tvArea1.setText(null);
                    tvArea1.setTag(null);
                }
                // The second city slot is shown whenever a bean exists, so the user can add or
                // change a second city.
                tvArea1.setVisibility(View.VISIBLE);
                etSalary.setText(bean.getDaily_wage());

                tvDaoGangTime.setText(bean.getDuty_time());
                // Stored as an Integer so onClick can unbox it into the popup's selected index.
                tvWorkDay.setTag(Integer.valueOf(bean.getWeekday()));
                tvWorkDay.setText(bean.getWeekday() + "");
                tvLodge.setTag(Integer.valueOf(bean.getLodge()));
                tvLodge.setText(bean.getLodge_label());
                tvStartDate.setText(bean.getSdate());
                tvEndDate.setText(bean.getEdate());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initParams() {
        // Cleared first so keys from an earlier failed attempt are not sent with this one.
        params.clear();
        // Each check toasts its own message and stops at the first missing field, so only one
        // error shows per tap and nothing is posted until every field passes.
        if(tvArea.getTag() == null){
            Toast.makeText(this,"期望工作地点不能为空",Toast.LENGTH_LONG).show();
        }else{
            params.put("city",tvArea.getTag().toString());
            if(tvArea1.getTag() != null){
                // Two cities are joined with "|": primary tag 5 and second tag 12 give city
                // "5|12"; toString lets String tags from the bean and Integer tags from popups
                // both work.
                String area = params.get("city") + "|" + tvArea1.getTag();
                params.put("city",area);
            }
            // The position is trimmed before the check, so an entry of only spaces counts as
            // empty; the salary check below is not trimmed.
            if (TextUtils.isEmpty(etJobExpect.getText().toString().trim())) {
                Toast.makeText(this, "期望职位不能为空", Toast.LENGTH_LONG).show();
            } else {
                params.put("duty", etJobExpect.getText().toString().trim());
                if(tvLodge.getTag() == null){
                    Toast.makeText(this,"食宿要求不能为空",Toast.LENGTH_LONG).show();
                }else{
                    params.put("lodge",tvLodge.getTag().toString());
                    if(tvWorkDay.getTag() == null){
                        Toast.makeText(this,"每周工作天数不能为空",Toast.LENGTH_LONG).show();
                    }else{
                        params.put("weekday", tvWorkDay.getTag().toString());
                        if (TextUtils.isEmpty(etSalary.getText())) {
                            Toast.makeText(this, "期望薪资不能为空", Toast.LENGTH_LONG).show();
                        }else{
                            params.put("daily_wage",etSalary.getText().toString());
                            if(TextUtils.isEmpty(tvStartDate.getText())){
                                Toast.makeText(this,"开始时间不能为空",Toast.LENGTH_LONG).show();
                            }else{
                                params.put("sdate",tvStartDate.getText().toString());
                                if(TextUtils.isEmpty(tvEndDate.getText())){
                                    Toast.makeText(this,"结束时间不能为空",Toast.LENGTH_LONG).show();
                                }else{
                                    params.put("edate",tvEndDate.getText().toString());
                                    if(TextUtils.isEmpty(tvDaoGangTime.getText())){
                                        Toast.makeText(this,"到岗时间不能为空",Toast.LENGTH_LONG).show();
                                    }else{
                                        params.put("duty_time",tvDaoGangTime.getText().toString());
                                        // The resume ID is sent even when it is zero, which is how
                                        // a not-yet-created resume is saved.
                                        params.put("rid", resumeId + "");
                                        saveJobExpect();
                                    }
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
        // A popup marks no row unless its own field holds a pick (the tag read below).
        index = -1;
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.tvArea1://第一住选择地区后显示，直接点击显示弹窗
                // Type 33 makes result() fill the second city slot; btnArea below uses type 3 for
                // the primary slot.
                twoLevelPopwindow = new TwoLevelPopwindow(this, this, 33);
                int displyHeight1 = getWindowManager().getDefaultDisplay().getHeight();
                // Both area popups take two thirds of the display height and slide in at the
                // bottom of mainLayout.
                twoLevelPopwindow.setHeight((int) (displyHeight1 * 0.66));
                twoLevelPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnArea://选择地区按钮，默认显示其中一个tv，一个item
                twoLevelPopwindow = new TwoLevelPopwindow(this, this, 3);
                int displyHeight = getWindowManager().getDefaultDisplay().getHeight();
                twoLevelPopwindow.setHeight((int) (displyHeight * 0.66));
                twoLevelPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnLodge://食宿
                if (tvLodge.getTag() != null) {
                    // Tags here are always Integers, set in initSourceData or result(), so the
                    // unboxing cast matches.
                    index = (int) tvLodge.getTag();
                }
                singleSelectPopwindow = new SingleSelectPopwindow(this, this, 13, index);
                singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnWorkDay://每周工作天数
                if (tvWorkDay.getTag() != null) {
                    index = (int) tvWorkDay.getTag();
                }
                singleSelectPopwindow = new SingleSelectPopwindow(this, this, 14, index);
                singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tvStartDate://选择开始时间
                // Each date field gets a fresh picker whose handler writes the chosen year-month
                // string straight into that field.
                YearMonthPicker startPicker = new YearMonthPicker(this, new YearMonthPicker.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        tvStartDate.setText(time);
                    }
                });
                // An existing value opens the picker at that month; an empty field opens it at a
                // fixed default month.
                if (!TextUtils.isEmpty(tvStartDate.getText())) {
                    startPicker.show(tvStartDate.getText().toString());
                } else {
                    startPicker.show("2000-10");
                }
                break;
            case R.id.tvEndDate://选择结束时间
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
            case R.id.btnDaoGangTime://到岗时间
                YearMonthPicker daogangPicker = new YearMonthPicker(this, new YearMonthPicker.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        tvDaoGangTime.setText(time);
                    }
                });
                if (!TextUtils.isEmpty(tvDaoGangTime.getText())) {
                    daogangPicker.show(tvDaoGangTime.getText().toString());
                } else {
                    daogangPicker.show("2000-10");
                }
                break;
            case R.id.btnSubmit:
                // Submitting runs validation; the network save happens only if every field passes.
                initParams();
                    break;
        }
    }

    private void saveJobExpect() {
        showLoadingDialog("正在保存中...");
        // The request is tagged with this activity, and the loading dialog stays up until one of
        // the two callbacks below dismisses it.
        new HttpBuilder("resume/saveExpect")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        // Status 1 means saved; any other status shows the server's message and
                        // keeps the form open for correction.
                        if (base.getStatus() == 1) {
                            try {
                                // A new resume must hand its server-assigned ID back to the
                                // caller, while an existing one only signals success.
                                if (resumeId <= 0) {
                                    JSONObject orgJson = new JSONObject(base.getData());
                                    // The ID is read from the "rid" key of the response's data
                                    // JSON; if reading it throws, the error is printed, no result
                                    // is set, and the activity still finishes.
                                    resumeId = (int) orgJson.get("rid");
                                    setResult(Activity.RESULT_OK, new Intent().putExtra("ID", resumeId));
                                } else {
                                    setResult(Activity.RESULT_OK);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finish();
                        } else {
                            Toast.makeText(EditResumeInternshipExpectationActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        dismissLoadingDialog();
                        // A transport or server error keeps the form open with its entries so the
                        // user can submit again.
                        Toast.makeText(EditResumeInternshipExpectationActivity.this, "保存失败，服务器异常", Toast.LENGTH_SHORT).show();
                    }
                })
                .post();
    }

    @Override
    public void result(Object obj, Object type) {
        // The type is the code this activity passed when building the popup, which tells which
        // field the chosen FilterConditionBean belongs to.
        FilterConditionBean data = (FilterConditionBean) obj;
        switch ((int) type) {
            case 3: //期望工作地点
                // If the new primary city equals the current second city, the second slot is
                // cleared so the two never match.
                if (data.getTitle().equals(tvArea1.getText())) {
                    tvArea1.setText(null);
                    tvArea1.setTag(null);
                }
                tvArea.setText(data.getTitle());
                // The index becomes the tag that initParams sends as the city value.
                tvArea.setTag(Integer.valueOf(data.getIndex()));
                tvArea1.setVisibility(View.VISIBLE);
                break;
            case 33: //期望工作地点1
                // Picking the primary city again as the second one is refused: the slot is
                // emptied, its hint restored and a toast shown.
                if (data.getTitle().equals(tvArea.getText())) {
                    tvArea1.setText(null);
                    tvArea1.setHint("请选择");
                    tvArea1.setTag(null);
                    Toast.makeText(this,"选择的地区不能相同",Toast.LENGTH_LONG).show();
                } else {
                    tvArea1.setText(data.getTitle());
                    tvArea1.setTag(Integer.valueOf(data.getIndex()));
                }
                break;
            case 13://食宿
                // Lodging and weekday picks store the label as text and the index as an Integer
                // tag, the form initParams sends and onClick reuses as the popup's selected row.
                tvLodge.setText(data.getTitle());
                tvLodge.setTag(Integer.valueOf(data.getIndex()));
                break;
            case 14://每周工作天数
                tvWorkDay.setText(data.getTitle());
                tvWorkDay.setTag(Integer.valueOf(data.getIndex()));
                break;
        }
    }
}
