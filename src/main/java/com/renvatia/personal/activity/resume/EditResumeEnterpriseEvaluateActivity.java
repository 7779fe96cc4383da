/*
 * Lets the user choose which enterprise evaluations appear on a resume. At start it reads the
 * resume id and the evaluations already chosen from the intent. It then posts to eval/getUserRows,
 * ticks each returned row whose id matches an already chosen one, and lists the rows with check
 * boxes. Submit joins the ticked row ids into a comma list and posts it with the resume id to
 * resume/resumeEval. On success the id goes back to the caller and the screen closes.
 */
package com.renvatia.personal.activity.resume;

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
 * Description: 简历：选择展示的企业评价
 */
public class EditResumeEnterpriseEvaluateActivity extends BaseActivity {

    private ListView         listView;
    /**
     * Resume id from the "ID" extra, 0 when absent. It is sent as rid and returned to the caller
     * after a successful save.
     */
    private int              resumeId;
    /**
     * Evaluations already shown on the resume, passed in by the caller and possibly null. Only
     * their ids are used, to pre-tick matching rows.
     */
    private List<ResumeEnterpriseEvaBean> chekcedDatas = null;
    private CheckBoxAdapter  adapter                   = null;
    /**
     * Rows returned by the server. The same list is given to the adapter and later read by
     * initParams for its checked flags, so it stays null until a load succeeds.
     */
    private List<ResumeEnterpriseEvaBean>datas     = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_resume_enterprise_evaluate);
        // The intent must be read before initView starts the load, because the response handler
        // matches rows against chekcedDatas.
        getIntenData();
        initTitle();
        initView();
    }

    private void getIntenData() {
        resumeId = getIntent().getIntExtra("ID", 0);
        chekcedDatas = (List<ResumeEnterpriseEvaBean>) getIntent().getSerializableExtra("CHECK_DATAS");
    }

    private void initTitle() {
        ((TextView)  findViewById(R.id.tvTitle)).setText("企业评价");
         findViewById(R.id.btnBack).setOnClickListener(this);
         findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        getEnterpriseList();//获取我的企业评论列表
    }

    /**
     * 初始化参数
     */
    private void initParams(){
        params.clear();
        params.put("rid", "" + resumeId);
        String companyEval = "";
        // Nothing is sent, and no message is shown, when the list never loaded or came back empty.
        // With rows 3 and 7 ticked the loop builds "3,7," and the trim below gives "3,7". With
        // none ticked, company_eval is sent as an empty string and the save still runs.
        if(datas != null && datas.size()>0){
            for (int i = 0; i <datas.size() ; i++) {
                if(datas.get(i).isChecked()){
                    companyEval = companyEval +  datas.get(i).getId()+",";
                }
            }
            if(! TextUtils.isEmpty(companyEval)){
                companyEval = companyEval.substring( 0 ,companyEval.length() - 1);
            }

            params.put("company_eval", companyEval);
            // The save starts only from inside this check, so a missing or empty list never
            // reaches the server.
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
     * 获取企业评价列表
     */
    private void getEnterpriseList() {
        // Cleared so that entries left over from an earlier request are not sent with this one.
        params.clear();
        showLoadingDialog("获取企业评价中...");
        new HttpBuilder("eval/getUserRows").params(params).tag(this).success(new Success() {
            @Override
            public void Success(String model) {
                dismissLoadingDialog();
                BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                // Status 1 is treated as success; any other status shows the server's message
                // instead.
                if (base.getStatus() == 1) {
                    if(! TextUtils .isEmpty(base.getData())){
                        datas = JSON .parseArray( base.getData() , ResumeEnterpriseEvaBean.class);
                        if(datas.size() > 0){
                            // For each previously chosen id, the inner loop ticks the first row
                            // with that id and stops. Ids with no matching row are ignored, so
                            // chosen ids 4 and 9 against rows 2, 4 and 6 tick only row 4.
                            if(chekcedDatas != null && chekcedDatas.size() > 0){
                                //之前已经添加过的做选中操作
                                for (int i = 0; i < chekcedDatas.size(); i++) {
                                    int id = chekcedDatas.get(i).getId();
                                    for (int j = 0; j < datas.size(); j++) {
                                        if(id == datas.get(j).getId()){
                                            datas.get(j).setChecked( true );
                                            break;
                                        }
                                    }
                                }
                            }
                            // The adapter is set only when rows exist; an empty result leaves the
                            // list blank and shows a toast.
                            adapter = new CheckBoxAdapter(EditResumeEnterpriseEvaluateActivity.this , datas);
                            listView .setAdapter( adapter );
                        }else{
                            Toast.makeText(EditResumeEnterpriseEvaluateActivity.this ,"您还没有被企业评价" ,Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(EditResumeEnterpriseEvaluateActivity.this ,"您还没有被企业评价" ,Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(EditResumeEnterpriseEvaluateActivity.this ,base.getMsg() ,Toast.LENGTH_LONG).show();
                }
            }
        }).error(new com.renvatia.personal.retrofit.interfaces.Error() {
            @Override
            public void Error(Object... values) {
                // On a transport error the loading dialog is closed and the list stays empty.
                Toast.makeText(EditResumeEnterpriseEvaluateActivity.this, "服务器异常，请重试", Toast.LENGTH_LONG).show();
                dismissLoadingDialog();
            }
        }).post();
    }

    /**
     * 保存企业评价列表
     */
    private void saveEnterpriseList() {
        showLoadingDialog("保存企业评价中...");
        // Posts the rid and company_eval values that initParams has just put.
        new HttpBuilder("resume/resumeEval").params(params).tag(this).success(new Success() {
            @Override
            public void Success(String model) {
                dismissLoadingDialog();
                BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                if (base.getStatus() == 1) {
                    Toast.makeText(EditResumeEnterpriseEvaluateActivity.this ,"操作成功" ,Toast.LENGTH_LONG).show();
                    // The resume id goes back under "ID". A failure status leaves the screen open
                    // so the user can retry.
                    setResult(RESULT_OK ,new Intent().putExtra("ID" ,resumeId));
                    finish();
                }else{
                    Toast.makeText(EditResumeEnterpriseEvaluateActivity.this ,base.getMsg() ,Toast.LENGTH_LONG).show();
                }
            }
        }).error(new com.renvatia.personal.retrofit.interfaces.Error() {
            @Override
            public void Error(Object... values) {
                Toast.makeText(EditResumeEnterpriseEvaluateActivity.this, "服务器异常，请重试", Toast.LENGTH_LONG).show();
                dismissLoadingDialog();
            }
        }).post();
    }

}
