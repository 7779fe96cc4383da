/*
 * Edits the job-expectation part of a resume: a typed job title plus a first and optional second
 * work area, company scale, salary and industry picked from popups. Each picked field shows its
 * label as text and keeps its code as the view tag, and only the tags are sent. onCreate reads the
 * intent extras, binds the views and fills them from the passed bean. Clicks open popups whose
 * picks come back through result, routed by the type number each popup was built with. Submit
 * checks the tags in order and posts them, and for a new resume returns the id the server assigns.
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
 * 编辑简历 期望职位
 *
 */
public class EditResumeJobExpectationActivity extends BaseActivity implements ResultObjectCallBack {

    private EditText etJobExpect;
    private TextView tvArea, tvSalary, tvCompanyScale, tvHangye,tvArea1;
    /**
     * Existing values passed in by the caller; when null, every field starts empty for a fresh
     * entry.
     */
    private ResumeExpectBean bean;
    /**
     * Id of the resume being edited; 0 when the intent has no ID, which makes the save callback
     * read a new id from the response.
     */
    private int resumeId;
    private LinearLayout mainLayout;
    private TwoLevelPopwindow twoLevelPopwindow;
    private SingleSelectPopwindow singleSelectPopwindow;
    /**
     * Row handed to SingleSelectPopwindow as the current pick; -1 when its field has no tag yet.
     */
    private int index=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_resume_job_expectation);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        // getIntenData must run before initSourceData, which reads bean, and initView before it
        // too, since it writes into the views.
        getIntenData();
        initTitle();
        initView();
        initSourceData();
    }

    /**
     * 获取页面传参
     */
    private void getIntenData() {
        resumeId = getIntent().getIntExtra("ID", 0);
        bean = (ResumeExpectBean) getIntent().getSerializableExtra("JAVA_BEAN");
    }

    /**
     * 初始化title
     */
    private void initTitle() {
        ((TextView) findViewById(R.id.tvTitle)).setText("期望职位");
        // Both buttons report to this activity as listener, so their clicks arrive in onClick.
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        etJobExpect = (EditText) findViewById(R.id.etJobExpect);
        tvArea = (TextView) findViewById(R.id.tvArea);
        tvArea1 = (TextView) findViewById(R.id.tvArea1);
        // The second area has no button of its own; tapping its text opens the popup of type 33.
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
     * 初始化数据
     */
    private void initSourceData() {
        // An exception here, such as from a null region label, is caught and leaves every field
        // after it unfilled.
        try {
            if (bean!=null){
                etJobExpect.setText(bean.getDuty());
                String cityLabel = bean.getRegion_label();
                String cityIndex = bean.getRegion();
                // Two areas are stored as a comma-joined label and a bar-joined code paired by
                // position: label "X,Y" with region "1|2" gives X/1 to the first area and Y/2 to
                // the second.
                if (cityLabel.indexOf(",")!=-1){
                    String [] lables = cityLabel.split(",");
                    String [] indexs = cityIndex.split("\\|");
                    tvArea.setTag(indexs[0]);
                    tvArea.setText(lables[0]);
                    tvArea1.setTag(indexs[1]);
                    tvArea1.setText(lables[1]);
                }else{
                    tvArea.setTag(bean.getRegion());
                    tvArea.setText(bean.getRegion_label());
                    tvArea1.setText(null);
                    tvArea1.setTag(null);
                }
                // The second area stays visible even when empty, so one can still be added.
                tvArea1.setVisibility(View.VISIBLE);
                tvCompanyScale.setTag(bean.getScale());
                tvCompanyScale.setText(bean.getScale_label());
                tvSalary.setTag(bean.getSalary());
                tvSalary.setText(bean.getSalary_label());
                tvHangye.setTag(bean.getIndustry());
                tvHangye.setText(bean.getIndustry_label());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 初始化保存参数
     */
    private void initParams() {
        // Cleared first so values from an earlier, rejected submit don't carry over.
        params.clear();
        // Each check stops at the first missing field with a toast; only when all pass are rid
        // added and saveJobExpect called.
        if (tvArea.getTag() == null) {
            Toast.makeText(EditResumeJobExpectationActivity.this, "期望工作地点不能为空", Toast.LENGTH_LONG).show();
        } else {
            params.put("city", tvArea.getTag().toString());
            if (tvArea1.getTag()!=null){
                // Both area codes go into one city value joined by a bar, e.g. tags 12 and 34 give
                // "12|34", the same form initSourceData splits.
                String area=params.get("city")+"|"+tvArea1.getTag();
                params.put("city",area);
            }
            if (TextUtils.isEmpty(etJobExpect.getText().toString().trim())) {
                Toast.makeText(EditResumeJobExpectationActivity.this, "期望职位不能为空", Toast.LENGTH_LONG).show();
            } else {
                params.put("duty", etJobExpect.getText().toString().trim());
                if (tvCompanyScale.getTag() == null) {
                    Toast.makeText(EditResumeJobExpectationActivity.this, "公司规模不能为空", Toast.LENGTH_LONG).show();
                } else {
                    params.put("scale", tvCompanyScale.getTag().toString());
                    if (tvSalary.getTag() == null) {
                        Toast.makeText(EditResumeJobExpectationActivity.this, "期望薪资不能为空", Toast.LENGTH_LONG).show();
                    } else {
                        params.put("salary", tvSalary.getTag().toString());
                        if (tvHangye.getTag() == null) {
                            Toast.makeText(EditResumeJobExpectationActivity.this, "期望行业不能为空", Toast.LENGTH_LONG).show();
                        } else {
                            params.put("industry", tvHangye.getTag().toString());
                            // Sent as "0" for a resume that has no id yet.
                            params.put("rid", "" + resumeId);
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
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnArea:
                // Type 3 comes back in result and routes the pick to the first area.
                twoLevelPopwindow = new TwoLevelPopwindow(this, this, 3);
                int displyHeight = getWindowManager().getDefaultDisplay().getHeight();
                // The popup takes two thirds of the screen height; a 1920-pixel display gives
                // (int)(1920*0.66) = 1267.
                twoLevelPopwindow.setHeight((int) (displyHeight * 0.66));
                twoLevelPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnCompanyScale:
                if (tvCompanyScale.getTag()!=null){
                    // Passes the current selection to the popup. When the tag is null, index stays
                    // -1, set above.
                    index= (int)tvCompanyScale.getTag();
                }
                // Type 6 routes the pick to company scale in result.
                singleSelectPopwindow = new SingleSelectPopwindow(this, this, 6,index);
                singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnSalary:
                if (tvSalary.getTag()!=null){
                    index= (int)tvSalary.getTag();
                }
                singleSelectPopwindow = new SingleSelectPopwindow(this, this, 7,index);
                singleSelectPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnHangye:
                // Type 5 routes the pick to industry, whose tag keeps both levels.
                twoLevelPopwindow = new TwoLevelPopwindow(this, this, 5);
                int displyHeight1 = getWindowManager().getDefaultDisplay().getHeight();
                twoLevelPopwindow.setHeight((int) (displyHeight1 * 0.66));
                twoLevelPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tvArea1:
                // Type 33 routes the pick to the second area, where result rejects a repeat of the
                // first.
                twoLevelPopwindow = new TwoLevelPopwindow(this, this, 33);
                int displyHeightt = getWindowManager().getDefaultDisplay().getHeight();
                twoLevelPopwindow.setHeight((int) (displyHeightt * 0.66));
                twoLevelPopwindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnSubmit:
                initParams();
                break;
        }
    }

    /**
     * 保存期望职位信息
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
                        // Status 1 means saved; any other status shows the server's message and
                        // keeps the page open so the user can retry.
                        if (base.getStatus() == 1) {
                            try {
                                // A resume without an id gets one from the server: rid is read
                                // from the data JSON and handed back as the ID extra so the caller
                                // can track it.
                                if (resumeId<=0){
                                    JSONObject orgJson = new JSONObject(base.getData());
                                    resumeId = (int) orgJson.get("rid");
                                    setResult(RESULT_OK,new Intent().putExtra("ID",resumeId));
                                }else{
                                    setResult(RESULT_OK);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // Closes even if reading rid throws, in which case no result has been
                            // set by this callback.
                            finish();
                        } else {
                            Toast.makeText(EditResumeJobExpectationActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                }).error(new com.renvatia.personal.retrofit.interfaces.Error() {
            @Override
            public void Error(Object... values) {
                dismissLoadingDialog();
                // On a network or server failure the entered values stay in place for another
                // submit.
                Toast.makeText(EditResumeJobExpectationActivity.this, "保存失败，服务器异常", Toast.LENGTH_SHORT).show();
            }
        }).post();
    }

    @Override
    public void result(Object obj, Object type) {
        // Casts obj and type as the popups send them back; type is the number each popup was
        // created with.
        FilterConditionBean data = (FilterConditionBean) obj;
        switch ((int) type) {
            case 3:
                // Choosing as first area the label already shown as second clears the second, so
                // the two never match.
                if (data.getTitle().equals(tvArea1.getText())){
                    tvArea1.setText(null);
                    tvArea1.setTag(null);
                }
                tvArea.setText(data.getTitle());
                tvArea.setTag(data.getIndex());
                tvArea1.setVisibility(View.VISIBLE);
                break;
            case 33:
                // The second area may not repeat the first; a duplicate is cleared back to the
                // hint with a toast.
                if (data.getTitle().equals(tvArea.getText())){
                    tvArea1.setText(null);
                    tvArea1.setHint("请选择");
                    tvArea1.setTag(null);
                    Toast.makeText(EditResumeJobExpectationActivity.this, "选择的地区不能相同", Toast.LENGTH_LONG).show();
                }else{
                    tvArea1.setText(data.getTitle());
                    tvArea1.setTag(data.getIndex());
                }
                break;
            case 5:
                tvHangye.setText(data.getTitle());
                // Industry keeps both levels in its tag, e.g. parent 2 and child 5 give "2,5".
                tvHangye.setTag(data.getFatherIndex() + "," + data.getIndex());
                break;
            case 6:
                tvCompanyScale.setText(data.getTitle());
                // Scale and salary keep int tags, which onClick casts back to preselect the row.
                tvCompanyScale.setTag(data.getIndex());
                break;
            case 7:
                tvSalary.setText(data.getTitle());
                tvSalary.setTag(data.getIndex());
                break;
        }
    }
}
