/*
 * Lets the user edit the expected-job section of an English resume and post it to the server.
 * onCreate reads the resume id, the resume type and an optional ResumeExpectBean from the intent,
 * then prefills the form from that bean. Each picker field shows its label as text and keeps its
 * code as the view tag. Popups opened in onClick report a pick through result, using the same type
 * code they were built with (3, 33, 5, 6 or 7). Submit runs initParams, which checks the fields in
 * a fixed order and only then calls saveJobExpect.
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
import com.renvatia.personal.activity.resume.bean.ResumeExpectBean;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.bean.FilterConditionBean;
import com.renvatia.personal.callback.ResultObjectCallBack;
import com.renvatia.personal.dialog.SingleSelectPopwindow;
import com.renvatia.personal.dialog.TwoLevelPopwindow;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Success;

import org.json.JSONObject;

/**
 *  编辑英文简历的期望职位
 */

public class EditEnglishResumeJobExpectationActivity extends BaseActivity implements ResultObjectCallBack {

    /**
     * Zero when the intent carries no ID; any value of zero or less makes saveJobExpect take the
     * new rid from the response.
     */
    private int resumeId;
    private String resumeType;


    /**
     * Each holds the shown label as text and the selected code as its tag; initParams reads only
     * the tags, never the text.
     */
    private TextView tvArea1, tvCompanyScale, tvSalary, tvHangye;

    private EditText etJobExpect;

    private SingleSelectPopwindow singleSelectPopwindow;
    private TwoLevelPopwindow twoLevelPopwindow;

    private LinearLayout mainLayout;
    /**
     * Row handed to SingleSelectPopwindow as the current pick; -1 stands for no preselected row.
     */
    private int index = -1;
    private TextView tvArea;

    /**
     * Existing values passed in as JAVA_BEAN; when null the form starts empty.
     */
    private ResumeExpectBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_english_resume_job_expectation);
        mainLayout = (LinearLayout)findViewById(R.id.mainLayout);
        // Intent data must be read before initSourceData, which fills the views from bean.
        getIntenData();

        initTitle();
        initView();
        // Runs after initView because it writes into the view fields that initView looks up.
        initSourceData();
    }

    /**
     *  初始化传递过来的值
     */
    private void getIntenData(){
        resumeId = getIntent().getIntExtra("ID",0);
        resumeType = getIntent().getStringExtra("RESUME_TYPE");
        bean = (ResumeExpectBean) getIntent().getSerializableExtra("JAVA_BEAN");
    }

    /**
     *  初始化标题
     */
    private void initTitle() {
        ((TextView) findViewById(R.id.tvTitle)).setText("Expected positions");
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    /**
     * 控件初始化
     */
    private void initView() {

        etJobExpect = (EditText) findViewById(R.id.etJobExpect);

        tvArea = (TextView) findViewById(R.id.tvArea);
        tvArea1 = (TextView)findViewById(R.id.tvArea1);
        tvArea1.setOnClickListener(this);
        findViewById(R.id.btnArea).setOnClickListener(this);

        tvCompanyScale = (TextView) findViewById(R.id.tvCompanyScale);
        findViewById(R.id.btnCompanyScale).setOnClickListener(this);
        tvSalary = (TextView) findViewById(R.id.tvSalary);
        findViewById(R.id.btnSalary).setOnClickListener(this);
        tvHangye = (TextView) findViewById(R.id.tvHangye);
        findViewById(R.id.btnHangye).setOnClickListener(this);
    }

    /**
     *  初始化数据
     */
    private void initSourceData(){
        // Any exception while prefilling is printed and stops the prefill, so the views after the
        // failing step stay as laid out.
        try{
             if(bean != null) {
                 etJobExpect.setText(bean.getDuty());
                 String cityLabel = bean.getRegion_label();
                 String cityIndex = bean.getRegion();
                 // Two areas are stored as labels joined by a comma and codes joined by a pipe;
                 // for labels "X,Y" and region "12|34", tvArea gets tag "12" with X and tvArea1
                 // gets tag "34" with Y.
                 if (cityLabel.indexOf(",") != -1){
                     String[] lables = cityLabel.split(",");
                     // The pipe is escaped because split takes a regular expression, in which a
                     // bare | would match the empty string.
                     String[] indexs = cityIndex.split("\\|");
                     tvArea.setTag(indexs[0]);
                     tvArea.setText(lables[0]);
                     tvArea1.setTag(indexs[1]);
                     tvArea1.setText(lables[1]);
                 }else {
                     tvArea.setTag(bean.getRegion());
                     tvArea.setText(bean.getRegion_label());
                     tvArea1.setText(null);
                     tvArea1.setTag(null);
                 }
                 // The second-area slot is shown whenever a bean is given, even if it is empty.
                 tvArea1.setVisibility(View.VISIBLE);

                 // Scale and salary tags are stored as Integer because onClick casts them back to
                 // int to preselect a popup row.
                 tvCompanyScale.setTag(Integer.valueOf(bean.getScale()));
                 tvCompanyScale.setText(bean.getScale_label());
                 tvSalary.setTag(Integer.valueOf(bean.getSalary()));
                 tvSalary.setText(bean.getSalary_label());
                 tvHangye.setTag(bean.getIndustry());
                 tvHangye.setText(bean.getIndustry_label());
             }
         }catch (Exception e){
            e.printStackTrace();
         }
    }

    /**
     *  校验输入框并且请求参数的封装
     */
    private void initParams(){
        // Cleared first so keys from an earlier, rejected attempt are not sent.
        params.clear();
        //工作地点
        if(tvArea.getTag() == null){
            // Checks run in this order: area, position, scale, salary, industry; the first empty
            // one shows a toast and nothing after it is added or sent.
            Toast.makeText(this,"期望工作地点不能为空", Toast.LENGTH_LONG).show();
        }else {
            params.put("city", tvArea.getTag().toString());
            if (tvArea1.getTag() != null){
                // With a second area the value becomes first|second, e.g. tags 12 and 34 give
                // "12|34", the same pipe format initSourceData splits.
                String s = params.get("city")+ "|" + tvArea1.getTag();
                params.put("city",s);
            }
            //期望职位
            if(TextUtils.isEmpty(etJobExpect.getText().toString().trim())){
                Toast.makeText(this,"期望职位不能为空", Toast.LENGTH_LONG).show();
            }else{
                params.put("duty"       ,etJobExpect.getText().toString().trim());
                //公司规模
                if(tvCompanyScale.getTag() == null){
                    Toast.makeText(this,"公司规模不能为空", Toast.LENGTH_LONG).show();
                }else{
                    params.put("scale"      , tvCompanyScale.getTag().toString());
                    //期望薪资
                    if(tvSalary.getTag() == null){
                        Toast.makeText(this,"期望薪资不能为空", Toast.LENGTH_LONG).show();
                    }else{
                        params.put("salary"     , tvSalary.getTag().toString());
                        //期望行业
                        if(tvHangye.getTag() == null){
                            Toast.makeText(this,"期望行业不能为空", Toast.LENGTH_LONG).show();
                        }else{
                            params.put("industry", tvHangye.getTag().toString());
                            // rid is sent as text and is "0" when no ID was passed.
                            params.put("rid",""+ resumeId);
                            params.put("resume_type",resumeType);
                            //请求网络保存数据
                            saveJobExpect();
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
        switch (v.getId()){
            //返回按钮
            case R.id.btnBack:
                finish();
                break;
            //提交按钮
            case R.id.btnSubmit:
                //参数初始化并提交
                initParams();
                break;
            //工作地点
            case R.id.btnArea:
                // Type 3 makes result fill the first area; the tvArea1 case uses type 33 to fill
                // the second.
                twoLevelPopwindow = new TwoLevelPopwindow(this,this, 3);
                int displyHeight = getWindowManager().getDefaultDisplay().getHeight();
                // The popup takes two thirds of the screen height, e.g. 1920 px gives (int) 1267.2
                // = 1267 px.
                twoLevelPopwindow.setHeight((int)(displyHeight*0.66));
                twoLevelPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            //第二个工作地点
            case R.id.tvArea1:
                twoLevelPopwindow = new TwoLevelPopwindow(this,this, 33);
                int displyHeight1 = getWindowManager().getDefaultDisplay().getHeight();
                twoLevelPopwindow.setHeight((int)(displyHeight1*0.66));
                twoLevelPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            //公司规模
            case R.id.btnCompanyScale:
                // The cast unboxes the Integer tag, which is why every writer of this tag stores
                // an Integer.
                if(tvCompanyScale.getTag() != null)
                    index = (int)tvCompanyScale.getTag();
                singleSelectPopwindow = new SingleSelectPopwindow(this, this, 6,index,true);
                singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;

            //期望薪资
            case R.id.btnSalary:
                if(tvSalary.getTag() != null)
                    index = (int)tvSalary.getTag();
                singleSelectPopwindow = new SingleSelectPopwindow(this, this, 7,index,true);
                singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            //行业
            case R.id.btnHangye:
                // Type 5 makes result store the pick as father index and index joined by a comma.
                twoLevelPopwindow = new TwoLevelPopwindow(this,this, 5,true);
                int displyHeight2 = getWindowManager().getDefaultDisplay().getHeight();
                twoLevelPopwindow.setHeight((int)(displyHeight2*0.66));
                twoLevelPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
        }
    }
    /*
     * 保存简历期望信息
     */

    private void saveJobExpect() {
        // The dialog is dismissed in both the success and the error callback.
        showLoadingDialog("正在保存中...");
        new HttpBuilder("resume/saveJobExpect")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        // Status 1 means saved; any other status shows the server message and
                        // keeps the screen open for another try.
                        if (base.getStatus() == 1) {
                            try{
                                // A new resume has no id yet, so the rid in the response data is
                                // read and handed back to the caller under ID.
                                if(resumeId <= 0){
                                    JSONObject orgJson = new JSONObject(base.getData());
                                    // The cast expects rid to arrive as a JSON integer.
                                    resumeId = (int)orgJson.get("rid");
                                    setResult(RESULT_OK,new Intent().putExtra("ID",resumeId));
                                }else{
                                    setResult(RESULT_OK);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // finish runs even if reading rid fails, because that exception is
                            // caught just above.
                            finish();
                        } else
                            Toast.makeText(EditEnglishResumeJobExpectationActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        dismissLoadingDialog();
                        // Any transport failure ends here; the form keeps its values so the user
                        // can submit again.
                        Toast.makeText(EditEnglishResumeJobExpectationActivity.this, "保存失败，服务器异常", Toast.LENGTH_SHORT).show();
                    }
                }).post();
    }

    @Override
    public void result(Object obj, Object type) {
        // Each popup passes a FilterConditionBean, and type is the code that popup was created
        // with.
        FilterConditionBean data = (FilterConditionBean) obj;
        switch ((int)type){
            case 6://规模
            {
                tvCompanyScale.setText(data.getTitle());
                // The Integer tag lets a later tap on btnCompanyScale preselect this row.
                tvCompanyScale.setTag(Integer.valueOf(data.getIndex()));
            }
            break;
            case 7://薪资
            {
                tvSalary.setText(data.getTitle());
                tvSalary.setTag(Integer.valueOf(data.getIndex()));
            }
            break;
            case 5://行业
            {
                tvHangye.setText(data.getTitle());
                // e.g. father index 2 and index 5 give the tag "2,5".
                tvHangye.setTag(data.getFatherIndex() + "," + data.getIndex());
            }
            break;
            case 3://期望工作地区1
            {

                // Compares the new first-area title with the second slot's text; on a match the
                // second pick is cleared so both slots do not hold one area.
                if (data.getTitle().equals(tvArea1.getText())){
                    tvArea1.setText(null);
                    tvArea1.setTag(null);
                }
                tvArea.setText(data.getTitle());
                tvArea.setTag(Integer.valueOf(data.getIndex()));
                // The second-area slot becomes visible once a first area is chosen.
                tvArea1.setVisibility(View.VISIBLE);
            }
            break;
            case 33://期望工作地区2
            {
                // A second area whose title matches the first is rejected: the slot is emptied,
                // its hint restored and the user warned.
                if (data.getTitle().equals(tvArea.getText())){
                    tvArea1.setText(null);
                    tvArea1.setHint("请选择");
                    tvArea1.setTag(null);
                    Toast.makeText(this,"选择的地区不能相同",Toast.LENGTH_LONG).show();
                }else {
                    tvArea1.setText(data.getTitle());
                    // Stored as Integer; initParams joins it to the first area's tag with a pipe.
                    tvArea1.setTag(Integer.valueOf(data.getIndex()));
                }

            }
            break;

        }
    }
}
