/*
 * Lets the user fill in and save the internship expectations of an English resume: work regions,
 * job, lodging, weekly work days, daily wage, start and end months, and the month of starting
 * work. onCreate reads the resume id, the resume type and an optional existing ResumeExpectBean
 * from the intent, then copies the bean into the views. Each choice field keeps its shown label as
 * text and the chosen value as the view tag. The pop-ups report back through result(), keyed by
 * the type code they were built with, while the month pickers write text directly. Submit runs
 * initParams, which checks the fields in a fixed order and, when all pass, fills the shared params
 * and calls saveJobExpect to post them; a successful save returns RESULT_OK to the caller and
 * closes the screen.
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
 * 实习期望
 */
public class EditEnglishResumeInternshipExpectationActivity extends BaseActivity implements ResultObjectCallBack {

    /**
     * Id of the resume being edited; it is 0 when the intent carries no ID, and then saveJobExpect
     * takes the new id from the server reply and hands it back to the caller.
     */
    private int resumeId;
    /**
     * Sent unchanged as resume_type with every save.
     */
    private String resumeType;
    private LinearLayout mainLayout;
    private EditText etJobExpect, etSalary;
    private SingleSelectPopwindow singleSelectPopwindow;
    private TwoLevelPopwindow twoLevelPopwindow;
    /**
     * Preselected row passed to a SingleSelectPopwindow; it is reset to -1 on each click and set
     * from the field's tag only when that field already holds a pick.
     */
    private int index = -1;
    /**
     * For the choice fields the text is the label shown and the tag is the value sent; the three
     * date fields carry their value in the text alone.
     */
    private TextView tvArea, tvWorkDay, tvLodge, tvArea1, tvDaoGangTime, tvStartDate, tvEndDate;
    /**
     * Existing expectations from the intent, or null when adding new ones, in which case every
     * field starts empty.
     */
    private ResumeExpectBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_english_resume_internship_expectation);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        getIntenData();
        initTitle();
        initView();
        // Runs last because it needs both the bean read by getIntenData and the views bound by
        // initView.
        initSourceData();
    }

    private void getIntenData() {
        resumeId = getIntent().getIntExtra("ID", 0);
        resumeType = getIntent().getStringExtra("RESUME_TYPE");
        bean = (ResumeExpectBean) getIntent().getSerializableExtra("JAVA_BEAN");
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.tvTitle)).setText("Internship expectations");
        // The activity itself is the click listener, so every click lands in onClick and is routed
        // there by view id.
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    private void initView() {
        etJobExpect = (EditText) findViewById(R.id.etJobExpect);
        etSalary = (EditText) findViewById(R.id.etSalary);
        tvArea = (TextView) findViewById(R.id.tvArea);
        tvArea1 = (TextView) findViewById(R.id.tvArea1);
        // The second region opens its own picker when its text is tapped, while the first region
        // opens from btnArea.
        tvArea1.setOnClickListener(this);
        findViewById(R.id.btnArea).setOnClickListener(this);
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

    private void initSourceData() {
        try {
            if (bean != null) {
                etJobExpect.setText(bean.getDuty());
                String cityLabel = bean.getRegion_label();
                String cityIndex = bean.getRegion();
                // Two regions are stored as comma-joined labels with bar-joined ids, e.g. label
                // "A,B" with region "12|34" puts "12" and A on tvArea and "34" and B on tvArea1;
                // the tags here are the raw id strings.
                if (cityLabel.indexOf(",")!=-1) {
                    String[] lables = cityLabel.split(",");
                    String[] indexs = cityIndex.split("\\|");
                    tvArea.setTag(indexs[0]);
                    tvArea.setText(lables[0]);
                    tvArea1.setTag(indexs[1]);
                    tvArea1.setText(lables[1]);
                } else {
                    tvArea.setTag(bean.getRegion());
                    tvArea.setText(bean.getRegion_label());
                    tvArea1.setText(null);
                    tvArea1.setTag(null);
                }
                // The second region field is shown once a first region exists, matching what
                // result() does for type 3.
                tvArea1.setVisibility(View.VISIBLE);
                etSalary.setText(bean.getDaily_wage());
                tvDaoGangTime.setText(bean.getDuty_time());
                // Weekday and lodge tags are stored as Integer because onClick unboxes them with
                // an int cast to preselect the pop-up row.
                tvWorkDay.setTag(Integer.valueOf(bean.getWeekday()));
                tvWorkDay.setText(""+bean.getWeekday());
                tvLodge.setTag(Integer.valueOf(bean.getLodge()));
                tvLodge.setText(bean.getLodge_label());
                tvStartDate.setText(bean.getSdate());
                tvEndDate.setText(bean.getEdate());
            }
        } catch (Exception e) {
            // Any failure here is only logged; fields after the failing step stay as the layout
            // left them.
            e.printStackTrace();
        }
    }

    private void initParams() {
        // Cleared first so values from an earlier attempt that stopped at a failed check are not
        // sent along.
        params.clear();
        // Checks run in a fixed order and stop at the first empty field with a toast;
        // saveJobExpect is reached only when all eight pass.
        if (tvArea.getTag() == null) {
            Toast.makeText(this, "期望工作地点不能为空", Toast.LENGTH_LONG).show();
        } else {
            params.put("city", tvArea.getTag().toString());
            // A second region is appended after a bar, e.g. ids 12 and 34 give city "12|34", the
            // same form initSourceData splits.
            if(tvArea1.getTag()!=null){
                String area=params.get("city")+"|"+tvArea1.getTag();
                params.put("city",area);
            }
            // The job text is trimmed, so whitespace alone counts as empty; the wage checked below
            // is not trimmed.
            if (TextUtils.isEmpty(etJobExpect.getText().toString().trim())) {
                Toast.makeText(this, "期望职位不能为空", Toast.LENGTH_LONG).show();
            } else {
                params.put("duty", etJobExpect.getText().toString().trim());
                if (tvLodge.getTag() == null) {
                    Toast.makeText(this, "食宿要求不能为空", Toast.LENGTH_LONG).show();
                } else {
                    params.put("lodge", "" + tvLodge.getTag().toString());
                    if (tvWorkDay.getTag() == null) {
                        Toast.makeText(this, "每周工作天数不能为空", Toast.LENGTH_LONG).show();
                    } else {
                        params.put("weekday", tvWorkDay.getTag().toString());
                        if (TextUtils.isEmpty(etSalary.getText())) {
                            Toast.makeText(this, "期望薪资不能为空", Toast.LENGTH_LONG).show();
                        } else {
                            params.put("daily_wage", etSalary.getText().toString());
                            if (TextUtils.isEmpty(tvStartDate.getText())) {
                                Toast.makeText(this, "开始时间不能为空", Toast.LENGTH_LONG).show();
                            } else {
                                params.put("sdate", tvStartDate.getText().toString());
                                if (TextUtils.isEmpty(tvEndDate.getText())) {
                                    Toast.makeText(this, "结束时间不能为空", Toast.LENGTH_LONG).show();
                                } else {
                                    params.put("edate", tvEndDate.getText().toString());
                                    if (TextUtils.isEmpty(tvDaoGangTime.getText())) {
                                        Toast.makeText(this, "到岗时间不能为空", Toast.LENGTH_LONG).show();
                                    } else {
                                        params.put("duty_time", tvDaoGangTime.getText().toString());
                                        // resume_type and rid are added only after every field has
                                        // passed, right before the request.
                                        params.put("resume_type", resumeType);
                                        params.put("rid", "" + resumeId);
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
    public void onClick(final View v) {
        super.onClick(v);
        // A popup marks no row unless its own field holds a pick (the tag read below).
        index = -1;
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSubmit:
                initParams();
                break;
            case R.id.btnArea:// 期望工作地
                // Type code 3 tells result() the pick is for the first region; the second region
                // uses 33.
                twoLevelPopwindow = new TwoLevelPopwindow(this, this, 3);
                int displyHeight = getWindowManager().getDefaultDisplay()
                        .getHeight();
                // The pop-up takes two thirds of the screen height, e.g. a 1920 px display gives
                // (int)(1920 * 0.66) = 1267.
                twoLevelPopwindow.setHeight((int) (displyHeight * 0.66));
                twoLevelPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnLodge://是否需要住宿
                if (tvLodge.getTag() != null) {
                    // The int cast unboxes the Integer tag so the current pick is preselected in
                    // the list.
                    index = (int) tvLodge.getTag();
                }
                // Code 13 comes back in result() as the lodging choice.
                singleSelectPopwindow = new SingleSelectPopwindow(this, this, 13, index, true);
                singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnWorkDay:
                if (tvWorkDay.getTag() != null) {
                    index = (int) tvWorkDay.getTag();
                }
                // Code 14 comes back in result() as the weekly work days choice.
                singleSelectPopwindow = new SingleSelectPopwindow(this, this, 14, index);
                singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tvArea1:
                twoLevelPopwindow = new TwoLevelPopwindow(this, this, 33);
                int displyHeight1 = getWindowManager().getDefaultDisplay()
                        .getHeight();
                twoLevelPopwindow.setHeight((int) (displyHeight1 * 0.66));
                twoLevelPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tvStartDate: {
                YearMonthPicker startPicker = new YearMonthPicker(this, new YearMonthPicker.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        // The picker writes its text straight into the view; no tag is kept, and
                        // initParams reads this text.
                        tvStartDate.setText(time);
                    }
                });
                // An existing month reopens the picker on that value; an empty field starts it at
                // a fixed default month.
                if (!TextUtils.isEmpty(tvStartDate.getText())) {
                    startPicker.show(tvStartDate.getText().toString());
                } else {
                    startPicker.show("2000-10");
                }
            }
            break;
            case R.id.tvEndDate: {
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
            }
            break;
            case R.id.btnDaoGangTime: {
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
            }
            break;
        }
    }

    /**
     * 保存求职期望
     */
    private void saveJobExpect() {
        // The dialog is dismissed in both the success and the error callback.
        showLoadingDialog("正在保存中...");
        new HttpBuilder("resume/saveExpect")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        // Status 1 means saved; any other status shows the server's message and
                        // keeps the screen open for another try.
                        if (base.getStatus() == 1) {
                            JSONObject orgJson = null;
                            try {
                                // With no resume id yet, the reply data is parsed as JSON, and its
                                // rid becomes resumeId and is sent back as the ID extra so the
                                // caller learns the new resume.
                                if (resumeId <= 0) {
                                    orgJson = new JSONObject(base.getData());
                                    resumeId = (int) orgJson.get("rid");
                                    setResult(Activity.RESULT_OK, new Intent().putExtra("ID", resumeId));
                                } else {
                                    setResult(Activity.RESULT_OK);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // finish sits after the try, so on status 1 the screen closes even if
                            // reading rid throws.
                            finish();
                        } else {
                            Toast.makeText(EditEnglishResumeInternshipExpectationActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                }).error(new com.renvatia.personal.retrofit.interfaces.Error() {
            @Override
            public void Error(Object... values) {
                // An error leaves every field as entered, so the user can submit again.
                dismissLoadingDialog();
                Toast.makeText(EditEnglishResumeInternshipExpectationActivity.this, "保存失败，服务器异常", Toast.LENGTH_SHORT).show();
            }
        }).post();
    }

    @Override
    public void result(Object obj, Object type) {
        // Every pop-up reports a FilterConditionBean; type is the code the pop-up was built with
        // and selects which field to update.
        FilterConditionBean data = (FilterConditionBean) obj;
        switch ((int) type) {
            case 3://期望工作地
                // If the place picked as first region is the one already chosen as second, the
                // second is cleared so the two are not equal.
                if (data.getTitle().equals(tvArea1.getText())) {
                    tvArea1.setText(null);
                    tvArea1.setTag(null);
                }
                tvArea.setText(data.getTitle());
                // Tags set here are Integer indexes, whereas initSourceData stores id strings;
                // initParams only calls toString on them, so both forms are sent alike.
                tvArea.setTag(Integer.valueOf(data.getIndex()));
                tvArea1.setVisibility(View.VISIBLE);
                break;
            case 13://是否需要住宿
                tvLodge.setText(data.getTitle());
                tvLodge.setTag(Integer.valueOf(data.getIndex()));
                break;
            case 14://每周工作天数
                tvWorkDay.setText(data.getTitle());
                tvWorkDay.setTag(Integer.valueOf(data.getIndex()));
                break;
            case 33:
                // A second region equal to the first is refused: the field goes back to its hint
                // and a toast explains why.
                if (data.getTitle().equals(tvArea.getText())) {
                    tvArea1.setText(null);
                    tvArea1.setHint("请选择");
                    tvArea1.setTag(null);
                    Toast.makeText(this, "选择的地区不能相同", Toast.LENGTH_LONG).show();
                } else {
                    tvArea1.setText(data.getTitle());
                    tvArea1.setTag(Integer.valueOf(data.getIndex()));
                }
                break;
        }
    }
}
