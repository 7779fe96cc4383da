/*
 * Adds or edits one campus-experience entry of a resume, or deletes it. A ResumeExpcampusBean
 * passed in the intent puts the screen into edit mode: its values fill the form and the delete
 * button appears; without it the form starts empty. The area comes from a popup that calls back
 * into result(), and the dates come from year-month pickers; the chosen city code is kept as the
 * area view's tag. Submit checks every field in turn, fills the inherited params and posts to
 * resume/saveCampus, while delete posts to resume/delModelRow. Both finish with RESULT_OK on
 * success, and a save into a resume that has no id yet returns the new id.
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
import com.renvatia.personal.activity.resume.bean.ResumeExpcampusBean;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.bean.FilterConditionBean;
import com.renvatia.personal.callback.ResultObjectCallBack;
import com.renvatia.personal.dialog.TwoLevelPopwindow;
import com.renvatia.personal.dialog.YearMonthPicker;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Success;

import org.json.JSONObject;

/**
 * Description:简历-添加或修改在校经历
 */
public class EditResumeInschoolExperienceActivity extends BaseActivity implements ResultObjectCallBack{

    /**
     * Area popup, built anew on each tap of the area button. It reports the choice through
     * result() with type 3.
     */
    private TwoLevelPopwindow twoLevelPopwindow;
    private LinearLayout      mainLayout;
    private EditText          etActive ,etZhiwu , etDescribe;
    /**
     * tvArea shows the city label as its text and keeps the city code as its tag; only the tag is
     * sent.
     */
    private TextView          tvArea, tvStartDate ,tvEndDate, btnDelete;
    /**
     * Entry being edited, or null for a new entry. It decides whether the delete button shows and
     * which id is sent on save, and delete() needs it.
     */
    private ResumeExpcampusBean bean;
    //简历ID,为0时由保存结果返回
    private int                  resumeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_resume_inschool_experience);
        mainLayout = (LinearLayout) findViewById( R.id.mainLayout);
        // The intent must be read before initView, which chooses between edit and add mode from
        // bean.
        getIntenData();
        initTitle();
        initView();
    }

    private void getIntenData() {
        resumeId = getIntent().getIntExtra("ID",0);
        bean     = (ResumeExpcampusBean) getIntent().getSerializableExtra("JAVA_BEAN");
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.tvTitle)).setText("在校经历");
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    private void initView() {
        etActive     = (EditText) findViewById(R.id.etActive);
        etZhiwu      = (EditText) findViewById(R.id.etZhiwu);
        tvArea       = (TextView) findViewById(R.id.tvArea);
        findViewById(R.id.btnArea).setOnClickListener(this);
        tvStartDate  = (TextView) findViewById(R.id.tvStartDate);
        tvStartDate.setOnClickListener(this);
        tvEndDate    = (TextView) findViewById(R.id.tvEndDate);
        tvEndDate .setOnClickListener(this);
        etDescribe   = (EditText) findViewById(R.id.etDescribe);
        btnDelete = (TextView) findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener( this);
        if(bean != null){
            //显示源数据
            btnDelete .setVisibility(View .VISIBLE);
            initSourceData();
        }else{
            //不显示删除按钮
            btnDelete .setVisibility(View .GONE);
        }
    }

    private void initSourceData(){
        try{
            etActive .setText(bean .getName());
            etZhiwu .setText(bean .getDuty());
            // All steps share one try, so an exception here, for example a city value
            // Integer.valueOf cannot take, also leaves the label, dates and description blank.
            // initParams checks and sends the tag, not the visible text.
            tvArea .setTag(Integer.valueOf(bean .getCity()));
            tvArea.setText(bean .getCity_label());
            tvStartDate .setText(bean .getSdate());
            tvEndDate .setText( bean .getEdate());
            etDescribe .setText( bean .getDescribe());
        }catch (Exception e){
            e .printStackTrace();
        }
    }

    /**
     * 初始化参数
     */
    private void initParams() {
        params .clear();
        // Checks run in a fixed order: name, duty, start date, end date, area, description. The
        // first empty one shows its message and stops, so nothing is posted. Values put before
        // that point stay in params until the next clear.
        if(TextUtils .isEmpty( etActive .getText())){
            Toast.makeText(this ,"活动名称不能为空" , Toast.LENGTH_LONG).show();
        }else{
            params .put("name" , etActive.getText().toString());
            if(TextUtils .isEmpty( etZhiwu .getText())){
                Toast.makeText(this , "担任职务不能为空", Toast.LENGTH_LONG).show();
            }else{
                params .put("duty" , etZhiwu.getText().toString());
                if(TextUtils .isEmpty( tvStartDate .getText())){
                    Toast.makeText(this ,"开始时间不能为空" , Toast.LENGTH_LONG).show();
                }else{
                    params .put("sdate" , tvStartDate.getText().toString());
                    if(TextUtils.isEmpty( tvEndDate .getText())){
                        Toast.makeText(this ,"结束时间不能为空" , Toast.LENGTH_LONG).show();
                    }else{
                        params .put("edate" ,tvEndDate.getText().toString());
                        // The area is tested by its tag, so a label without a code still counts as
                        // not chosen.
                        if(tvArea .getTag() == null){
                            Toast.makeText(this , "请选择所在地区", Toast.LENGTH_LONG).show();
                        }else{
                            params .put("city" , tvArea.getTag().toString());
                            if(TextUtils .isEmpty( etDescribe .getText())){
                                Toast.makeText(this ,"描述不能为空" , Toast.LENGTH_LONG).show();
                            }else{
                                params .put("describe" , etDescribe.getText().toString());
                                // rid can be 0 when the resume does not exist yet; saveInschool
                                // then reads the new id from the response.
                                params .put("rid" , ""+resumeId);
                                if(bean != null){
                                    //修改
                                    params .put("id" , ""+bean .getId());
                                }else{
                                    // Id "0" asks for a new entry, while an edit sends the
                                    // existing entry's id.
                                    params .put("id" , "0");
                                }
                                saveInschool();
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
                // 地区选择
                twoLevelPopwindow = new TwoLevelPopwindow(
                        EditResumeInschoolExperienceActivity.this, this, 3);
                int displyHeight;
                displyHeight = getWindowManager().getDefaultDisplay().getHeight();
                // The popup takes 66% of the screen height, truncated to an int: a 1920 px display
                // gives 1267 px.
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
            case R.id.tvEndDate:
                new YearMonthPicker(this, new YearMonthPicker.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        // The picked text goes straight into the field that initParams sends as
                        // edate.
                        tvEndDate.setText(time);
                    }
                }).show("1990-01");
                break;
            case R.id.tvStartDate:
                new YearMonthPicker(this, new YearMonthPicker.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        // Likewise the start date field that initParams sends as sdate.
                        tvStartDate.setText(time);
                    }
                }).show("1990-01");
                break;
        }
    }

    /**
     * 保存或修改在校经历列表
     */
    private void saveInschool() {
        showLoadingDialog("正在保存中...");
        new HttpBuilder("resume/saveCampus").params(params).tag(this).success(new Success() {
            @Override
            public void Success(String model) {
                dismissLoadingDialog();
                BaseResponse base = JSON.parseObject(model ,BaseResponse.class);
                if(base .getStatus() == 1){
                    try{
                        // When resumeId is 0 or below, the response data is parsed as JSON. Its
                        // rid, cast to Integer, replaces the field and is returned under "ID" so
                        // the caller learns the new resume.
                        if(resumeId <= 0){
                            //新增,传回一个带ID的数据给上一页
                            JSONObject orgJson  =new JSONObject( base .getData());
                            resumeId = (Integer) orgJson .get("rid");
                            setResult(RESULT_OK ,new Intent().putExtra("ID" ,resumeId));
                        }else{
                            //修改
                            setResult(RESULT_OK);
                        }
                    }catch (Exception e){
                        // finish() still runs after a parsing failure. If the exception comes
                        // before setResult, the caller receives the default cancelled result.
                        e .printStackTrace();
                    }
                    finish();
                }else{
                    Toast.makeText(EditResumeInschoolExperienceActivity.this ,base .getMsg() ,Toast.LENGTH_LONG).show();
                }
            }
        }).error(new com.renvatia.personal.retrofit.interfaces.Error() {
            @Override
            public void Error(Object... values) {
                dismissLoadingDialog();
                Toast.makeText(EditResumeInschoolExperienceActivity.this, "保存失败，服务器异常，请重试", Toast.LENGTH_SHORT).show();
            }
        }).post();
    }

    /**
     * 删除经历
     */
    private void delete(){
        showLoadingDialog("正在删除中...");
        // Cleared so that fields left from an earlier submit are not sent with the delete.
        params .clear();
        params .put("rid" ,""+resumeId);
        // delete is reachable only in edit mode, because the button is hidden when bean is null.
        // The "campus" class names the kind of row to remove, together with rid and id.
        params .put("id" ,""+bean .getId());
        params .put("class" ,"campus");
        new HttpBuilder("resume/delModelRow").params(params).tag(this).success(new Success() {
            @Override
            public void Success(String model) {
                dismissLoadingDialog();
                BaseResponse base = JSON.parseObject(model ,BaseResponse.class);
                if(base .getStatus() == 1){
                    Toast.makeText(EditResumeInschoolExperienceActivity.this ,"删除成功" , Toast.LENGTH_SHORT).show();
                    // The caller gets RESULT_OK with no extras; a failure status keeps the screen
                    // open.
                    setResult(RESULT_OK);
                    finish();
                }else{
                    Toast.makeText(EditResumeInschoolExperienceActivity.this ,base .getMsg() ,Toast.LENGTH_SHORT).show();
                }
            }
        }).error(new com.renvatia.personal.retrofit.interfaces.Error() {
            @Override
            public void Error(Object... values) {
                dismissLoadingDialog();
                Toast.makeText(EditResumeInschoolExperienceActivity.this, "删除失败，服务器异常，请重试", Toast.LENGTH_SHORT).show();
            }
        }).post();
    }

    @Override
    public void result(Object obj, Object type) {
        // Only type 3, the area popup, is handled. The title becomes the visible text and the
        // index becomes the tag that initParams sends as city. The type argument must be an
        // Integer for the (int) cast to unbox.
        FilterConditionBean data = (FilterConditionBean) obj;
        switch ((int) type) {
            case 3:
                tvArea.setText(data.getTitle());
                tvArea.setTag(Integer.valueOf(data.getIndex()));
                break;
        }
    }
}
