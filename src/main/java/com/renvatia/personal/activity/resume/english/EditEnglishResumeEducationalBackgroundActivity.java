/*
 * Edits or creates one education entry of an English resume and saves or deletes it through the
 * server. onCreate reads the resume id, the resume type and an optional existing entry from the
 * intent, wires the title bar and form, and fills the form from that entry. Picker choices arrive
 * in result() or in the date picker handlers and are stored as view text plus a tag holding the
 * code to send. On submit, initParams validates the form into the inherited params map and only
 * then calls saveEducationBg. Both save and delete close the screen with RESULT_OK on status 1 and
 * otherwise show the server message.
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

/**
 * 编辑简历教育背景
 */
public class EditEnglishResumeEducationalBackgroundActivity extends BaseActivity implements ResultObjectCallBack {
    private LinearLayout mainLayout;
    /**
     * Id of the resume this entry belongs to; 0 when the intent carries none, and replaced by the
     * server's rid after the first save of such a resume.
     */
    private int resumeId;
    /**
     * Passed back to the server unchanged as resume_type.
     */
    private String resumeType;
    private EditText etSchool;
    private EditText etZhuanye;
    /**
     * Each of the four picker fields keeps the shown label as its text and the code sent to the
     * server as its tag; a null tag means nothing was chosen yet.
     */
    private TextView tvArea;
    private TextView tvXueli;
    private TextView tvGrade;
    private TextView tvZhuanyeType;
    private TextView tvStartDate;
    private TextView tvEndDate;
    private EditText etKeCheng;
    private EditText etRongyu;

    /**
     * A new popup is built on every button press; only the latest instance is kept here.
     */
    private SingleSelectPopwindow singleSelectPopwindow;
    private TwoLevelPopwindow twoLevelPopwindow;

    /**
     * Entry being edited; null when adding a new one, which hides the delete button and makes
     * initParams send id 0.
     */
    private ResumeEducationBean bean;
    private TextView btnDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_english_resume_educational_background);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        // Intent data has to be read first because initView checks bean to decide the delete
        // button and the prefill.
        getIntenData();
        initTitle();
        initView();
        // Prefills the form again after initView; with a null bean the first getter call throws
        // inside initSourceData and its catch leaves the form empty.
        initSourceData();
    }

    private void getIntenData(){
        // 0 is the default when the caller passes no ID, and saveEducationBg treats a value of 0
        // or less as a resume the server has not created yet.
        resumeId = getIntent().getIntExtra("ID",0);
        resumeType=getIntent().getStringExtra("RESUME_TYPE");
        bean = (ResumeEducationBean) getIntent().getSerializableExtra("JAVA_BEAN");
    }


    private void initTitle(){
        TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvTitle.setText("Education");
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }


    private void initView(){
        etSchool = (EditText)findViewById(R.id.etSchool);
        etZhuanye = (EditText)findViewById(R.id.etZhuanye);
        tvArea  = (TextView) findViewById(R.id.tvArea);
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

        etKeCheng = (EditText)findViewById(R.id.etKeCheng);
        etRongyu = (EditText)findViewById(R.id.etRongyu);

        btnDelete = (TextView)findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(this);

        // The delete button is shown only for an existing entry, which is what lets delete() read
        // bean.getId().
        if(bean!=null){
            btnDelete.setVisibility(View.VISIBLE);
            initSourceData();
        }else{
            btnDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Copies bean into the form. City, education and performance codes go through Integer.valueOf
     * so their tags have the same Integer type that result() stores, while the major type is kept
     * as the string it arrives as. A null bean or a non-numeric code throws, and the catch prints
     * it and stops the copy at that field, so later fields keep their current content.
     */
    private void initSourceData(){
        try{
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
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Checks fields in form order and stops at the first missing required one with a toast,
     * sending nothing; params may then hold partial values, but it is cleared on the next attempt.
     * School, area, major, education, start date and end date are required. Grade and major type
     * are sent only when chosen, while courses and honors are always sent, possibly empty. rid,
     * resume_type and id come from intent state, with id 0 marking a new entry.
     */
    private void initParams(){
        params.clear();
        // TextUtils.isEmpty treats null and an empty string alike; text made only of spaces still
        // passes.
        if(TextUtils.isEmpty(etSchool.getText())){
            Toast.makeText(this,"学校名称不能为空",Toast.LENGTH_LONG).show();
            return;
        }else{
            params.put("school",etSchool.getText().toString());
        }
        if(tvArea.getTag()==null){
            Toast.makeText(this,"请选择所在地区",Toast.LENGTH_LONG).show();
            return;
        }else{
            params.put("city",tvArea.getTag().toString());
        }
        if(TextUtils.isEmpty(etZhuanye.getText())){
            Toast.makeText(this,"所学专业名称不能为空",Toast.LENGTH_LONG).show();
            return;
        }else{
            params.put("major",etZhuanye.getText().toString());
        }
        if(tvXueli.getTag()==null){
            Toast.makeText(this,"请选择您的学历",Toast.LENGTH_LONG).show();
            return;
        }else{
            params.put("education",tvXueli.getTag().toString());
        }

        if(TextUtils.isEmpty(tvStartDate.getText())){
            Toast.makeText(this,"开始时间不能为空",Toast.LENGTH_LONG).show();
            return;
        }else{
            params.put("sdate",tvStartDate.getText().toString());
        }
        if(TextUtils.isEmpty(tvEndDate.getText())){
            Toast.makeText(this,"结束时间不能为空",Toast.LENGTH_LONG).show();
            return;
        }else{
            params.put("edate",tvEndDate.getText().toString());
        }
        if(tvGrade.getTag()!=null){
            params.put("performance",tvGrade.getTag().toString());
        }
        if(tvZhuanyeType.getTag()!=null){
            params.put("major_type",tvZhuanyeType.getTag().toString());
        }
        params.put("major_course",etKeCheng.getText().toString());
        params.put("honor",etRongyu.getText().toString());
        params.put("rid","" + resumeId);
        params.put("resume_type",resumeType);
        if(bean!=null){
            params.put("id","" + bean.getId());
        }else{
            params.put("id","0");
        }
        // Reached only after every required check has passed.
        saveEducationBg();
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's own click handling runs before the cases of this screen.
        super.onClick(v);
        switch (v.getId()){
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSubmit:
                initParams();
                break;
            case R.id.btnArea:
                // The activity is passed both as context and as result callback; code 3 comes back
                // as the type in result() and selects the area case.
                twoLevelPopwindow = new TwoLevelPopwindow(this,this, 3);
                // The popup takes two thirds of the display height, truncated: a 1920-pixel
                // display gives (int)(1920 * 0.66) = 1267.
                int displyHeight = getWindowManager().getDefaultDisplay().getHeight();
                twoLevelPopwindow.setHeight((int) (displyHeight * 0.66));
                twoLevelPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnXueli:
                // Code 1 routes the chosen item to the education case in result().
                singleSelectPopwindow = new SingleSelectPopwindow(this,this,1,-1,true);
                singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnDelete:
                delete();
                break;
            case R.id.btnZhuanyeType:
                // Code 4 routes the chosen item to the major type case, which stores both levels
                // of the choice.
                twoLevelPopwindow = new TwoLevelPopwindow(this,this, 4,true);
                displyHeight = getWindowManager().getDefaultDisplay().getHeight();
                twoLevelPopwindow.setHeight((int) (displyHeight * 0.66));
                twoLevelPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnGrade:
                // Code 9 routes the chosen item to the grade case in result().
                singleSelectPopwindow = new SingleSelectPopwindow(this,this,9,-1,true);
                singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tvStartDate:
                // The handler writes the picked year-month straight into the view, and initParams
                // later sends that text as sdate.
                YearMonthPicker startPicker = new YearMonthPicker(this, new YearMonthPicker.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        tvStartDate.setText(time);
                    }
                });
                // The picker opens at the current value when one is set, otherwise at a fixed
                // default month.
                if (!TextUtils.isEmpty(tvStartDate.getText())) {
                    startPicker.show(tvStartDate.getText().toString());
                } else {
                    startPicker.show("2000-10");
                }
                break;
            case R.id.tvEndDate:
                // Works like the start date picker, but feeds edate and has its own default month.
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
        }
    }

    /**
     * 保存信息
     */
    private void saveEducationBg(){
        // Posts the params built by initParams to resume/saveEducation, tagged with this activity.
        showLoadingDialog("正在保存中...");
        new HttpBuilder("resume/saveEducation")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        // Status 1 means saved; any other status shows base.getMsg() and keeps the
                        // form open so the user can try again.
                        BaseResponse base = JSON.parseObject(model,BaseResponse.class);
                        if(base.getStatus()==1) {
                            try {
                                // A resume id of 0 or less means the caller had no resume yet, so
                                // the response data is parsed as JSON and its rid goes back to the
                                // caller as the ID extra; for example, data {"rid":42} returns ID
                                // 42. If parsing fails or rid is not an Integer, the error is
                                // printed and the screen still closes without reaching setResult.
                                if(resumeId<=0){
                                    JSONObject orgJson = new JSONObject(base.getData());
                                    resumeId = (Integer) orgJson.get("rid");
                                    setResult(RESULT_OK, new Intent().putExtra("ID",resumeId));
                                }else{
                                    setResult(RESULT_OK);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finish();
                        }else{
                            Toast.makeText(EditEnglishResumeEducationalBackgroundActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                }).error(new com.renvatia.personal.retrofit.interfaces.Error() {
            @Override
            public void Error(Object... msg) {
                // The loading dialog is dismissed first so it does not stay on screen behind the
                // failure toast.
                dismissLoadingDialog();
                Toast.makeText(EditEnglishResumeEducationalBackgroundActivity.this,"保存失败，服务器异常，请重试",Toast.LENGTH_SHORT).show();
            }
        }).post();
    }

    /**
     * Asks resume/delModelRow to remove this entry, with class "education" naming the kind of row.
     * It is only reachable through btnDelete, which is visible only when bean is set. params is
     * cleared first so no form fields are sent along.
     */
    private void delete(){
        showLoadingDialog("正在删除中...");
        params.clear();
        params.put("rid",""+resumeId);
        params.put("id",""+bean.getId());
        params.put("class","education");
        new HttpBuilder("resume/delModelRow")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model,BaseResponse.class);
                        // On success the caller gets RESULT_OK with no extras and reloads the
                        // resume itself.
                        if(base.getStatus()==1) {
                            Toast.makeText(EditEnglishResumeEducationalBackgroundActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        }else{
                            Toast.makeText(EditEnglishResumeEducationalBackgroundActivity.this, base.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }).error(new com.renvatia.personal.retrofit.interfaces.Error() {
            @Override
            public void Error(Object... msg) {
                dismissLoadingDialog();
                Toast.makeText(EditEnglishResumeEducationalBackgroundActivity.this,"删除失败，服务器异常，请重试",Toast.LENGTH_SHORT).show();
            }
        }).post();
    }



    /**
     * Callback shared by both popup types. type is the code given to the popup constructor: 3
     * area, 1 education, 4 major type, 9 grade. Each tag holds the value later sent to the server.
     */
    @Override
    public void result(Object obj, Object type) {
        // Every popup hands back a FilterConditionBean, so the cast holds for all four codes; a
        // type code not listed here leaves the form unchanged.
        FilterConditionBean data = (FilterConditionBean) obj;
        switch ((int) type){
            case 3:
                tvArea.setText(data.getTitle());
                tvArea.setTag(Integer.valueOf(data.getIndex()));
                break;
            case 1:
                tvXueli.setText(data.getTitle());
                tvXueli.setTag(Integer.valueOf(data.getIndex()));
                break;
            case 4:
                tvZhuanyeType.setText(data.getTitle());
                // The tag joins parent and child index, so parent 2 with child 5 is stored as
                // "2,5" and sent as major_type.
                tvZhuanyeType.setTag(data.getFatherIndex()+","+data.getIndex());
                break;
            case 9:
                tvGrade.setText(data.getTitle());
                tvGrade.setTag(Integer.valueOf(data.getIndex()));
                break;
        }
    }
}
