/*
 * Lets the user choose which enterprise evaluations to attach to a resume. onCreate reads the
 * resume id and the evaluations already attached from the intent, then initView loads the
 * evaluations from eval/getUserRows, ticks those whose id matches an attached one and shows them
 * in a checkbox list. On submit, initParams joins the ids of ticked rows into a comma-separated
 * string and posts it with the resume id to resume/resumeEval. On success the screen closes with
 * RESULT_OK and the ID extra.
 */
package com.renvatia.personal.activity.resume.english;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.BaseActivity;
import com.renvatia.personal.activity.resume.adapter.CheckBoxAdapter;
import com.renvatia.personal.activity.resume.bean.ResumeEnterpriseEvaBean;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Success;

import java.util.List;

/**
 * 编辑简历 企业评价
 */
public class EditEnglishResumeEnterpriseEvaluateActivity extends BaseActivity{
    private int resumeId;
    private ListView listView;
    /**
     * Evaluations already attached, taken from the CHECK_DATAS extra; they only preset the
     * checkboxes and may be null.
     */
    private List<ResumeEnterpriseEvaBean> chekcedDatas = null;
    private CheckBoxAdapter adapter = null;
    /**
     * Rows shown in the list, whose isChecked flags initParams reads; this stays null until the
     * fetch succeeds.
     */
    private List<ResumeEnterpriseEvaBean> datas = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_resume_enterprise_evaluate);
        getIntenData();
        initTitle();
        initView();
    }

    private void getIntenData(){
        resumeId = getIntent().getIntExtra("ID",0);
        chekcedDatas = (List<ResumeEnterpriseEvaBean>) getIntent().getSerializableExtra("CHECK_DATAS");
    }


    private void initTitle(){
        TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvTitle.setText("EnterpriseEvaluate");
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    private void initView(){
        listView = (ListView) findViewById(R.id.listView);
        // The list is requested as soon as the views exist; a submit before it arrives does
        // nothing, because datas is still null.
        getEnterpriseList();
    }


    /**
     * With no rows loaded, nothing is sent and the screen stays open. Otherwise each ticked id is
     * appended with a comma and the last character is cut: ids 3 and 7 give "3,7," and then "3,7".
     * With nothing ticked, an empty company_eval is sent, which leaves no evaluation selected.
     */
    private void initParams(){
        params.clear();
        params.put("rid",""+resumeId);
        String companyEval = "";
        if(datas!=null&&datas.size()>0){
            for(int i = 0 ; i< datas.size(); i++){
                if(datas.get(i).isChecked()){
                    companyEval+=datas.get(i).getId()+",";
                }
            }
            if(!TextUtils.isEmpty(companyEval)){
                companyEval = companyEval.substring(0,companyEval.length()-1);
            }
            params.put("company_eval",companyEval);
            saveEnterpriseList();
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSubmit:
                initParams();
                break;
        }
    }

    /**
     * 获取企业列表
     */
    private void getEnterpriseList(){
        // The request is sent with an empty params map.
        params.clear();
        showLoadingDialog("获取企业评价中...");
        new HttpBuilder("eval/getUserRows")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base     = JSON.parseObject(model,BaseResponse.class);
                        if(base.getStatus()==1){
                            datas = JSON.parseArray(base.getData(),ResumeEnterpriseEvaBean.class);
                            if(datas!=null&&datas.size()>0){
                                // For each preset evaluation, only the first row with the same id
                                // is ticked before the inner loop stops; presets with no matching
                                // row are ignored.
                                if(chekcedDatas!=null&&chekcedDatas.size()>0){
                                    for(int i = 0 ; i< chekcedDatas.size() ; i++){
                                        int id = chekcedDatas.get(i).getId();
                                        for(int j = 0 ; j< datas.size() ; j++){
                                            if(id==datas.get(j).getId()){
                                                datas.get(j).setChecked(true);
                                                break;
                                            }
                                        }
                                    }
                                }
                                // The adapter receives the same row objects that initParams later
                                // reads their checked state from.
                                adapter = new CheckBoxAdapter(EditEnglishResumeEnterpriseEvaluateActivity.this,datas);
                                listView.setAdapter(adapter);
                            }else{
                                // No adapter is set in this case, so the list stays empty and a
                                // submit sends nothing.
                                Toast.makeText(EditEnglishResumeEnterpriseEvaluateActivity.this,"您还没有被企业评价",Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(EditEnglishResumeEnterpriseEvaluateActivity.this,base.getMsg(),Toast.LENGTH_LONG).show();
                        }
                    }
                }).error(new com.renvatia.personal.retrofit.interfaces.Error() {
            @Override
            public void Error(Object... msg) {
                // On failure the toast is shown and the loading dialog is closed, leaving the list
                // as it was.
                Toast.makeText(EditEnglishResumeEnterpriseEvaluateActivity.this,"服务器异常，请重试",Toast.LENGTH_LONG).show();
                dismissLoadingDialog();
            }
        }).post();
    }

    /**
     * 保存信息
     */
    private void saveEnterpriseList(){
        showLoadingDialog("保存企业评价中...");
        new HttpBuilder("resume/resumeEval")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model,BaseResponse.class);
                        if(base.getStatus()==1){
                            Toast.makeText(EditEnglishResumeEnterpriseEvaluateActivity.this, "操作成功", Toast.LENGTH_LONG).show();
                            // The ID extra carries the same resume id this screen was opened with.
                            setResult(RESULT_OK,new Intent().putExtra("ID",resumeId));
                            finish();
                        }else{
                            Toast.makeText(EditEnglishResumeEnterpriseEvaluateActivity.this,base.getMsg(),Toast.LENGTH_LONG).show();
                        }
                    }
                }).error(new com.renvatia.personal.retrofit.interfaces.Error() {
            @Override
            public void Error(Object... msg) {
                // The screen stays open after a failed save, so the ticked rows can be submitted
                // again.
                Toast.makeText(EditEnglishResumeEnterpriseEvaluateActivity.this,"服务器异常，请重试",Toast.LENGTH_LONG).show();
                dismissLoadingDialog();
            }
        }).post();
    }


}
