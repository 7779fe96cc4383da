/*
 * Edits the self-assessment text of an English resume. The caller passes the resume id and the
 * current text, and the screen shows that text in the editor. Submit posts the trimmed text with
 * the rid to the save endpoint unless the text is unchanged. On status 1 the screen finishes with
 * RESULT_OK, adding the new rid as the ID extra when this save created the resume; otherwise it
 * shows the server message or an error toast.
 */
package com.renvatia.personal.activity.resume.english;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.BaseActivity;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Success;

import org.json.JSONObject;

/**
 * 编辑英文简历 -〉个人评价
 */

public class EditEnglishResumeSelfEvaluationActivity extends BaseActivity {

    private EditText etSelfEvaluate;
    /**
     * Sent as rid with every save.
     */
    private int resumeId; //简历主键     若大于0  说明是编辑状态
    /**
     * Text passed in as SOURCE_STRS; it both fills the editor and is the baseline for the change
     * check. It is null when the extra is absent.
     */
    private String sourceStrs;  //源数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_english_resume_self_evaluation);
        getIntenData();
        initTitle();
        initView();
    }

    private void getIntenData() {
        resumeId = getIntent().getIntExtra("ID", 0);
        sourceStrs = getIntent().getStringExtra("SOURCE_STRS");
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.tvTitle)).setText("Self Assessment");
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    private void initView() {
        etSelfEvaluate = (EditText) findViewById(R.id.etSelfEvaluate);
        etSelfEvaluate.setText(sourceStrs);
    }

    /**
     * Compares the untrimmed text, so adding only trailing spaces counts as a change even though
     * the trimmed value sent equals the original. When sourceStrs is null, any text, even an empty
     * one, counts as a change. An unchanged text leaves the keys in params but sends nothing.
     */
    private void initParams() {
        params.clear();
        params.put("evaluation", etSelfEvaluate.getText().toString().trim());
        params.put("rid", resumeId + "");
        if (etSelfEvaluate.getText().toString().equals(sourceStrs)) {
            Toast.makeText(EditEnglishResumeSelfEvaluationActivity.this, "并没有修改", Toast.LENGTH_LONG).show();
        } else {
            savePersonEvaluation();
        }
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
            default:
                break;
        }
    }


    //保存个人评价
    private void savePersonEvaluation() {
        showLoadingDialog("正在保存中...");
        new HttpBuilder("resume/saveEvaluation")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        if (base.getStatus() == 1) {
                            try {
                                // A rid of 0 or below means this save created the resume, so the
                                // new rid is read from the response data and returned as the ID
                                // extra. If parsing fails, the trace is printed and the screen
                                // finishes with no result set.
                                if (resumeId <= 0) {
                                    JSONObject orgJson = new JSONObject(base.getData());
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
                            Toast.makeText(EditEnglishResumeSelfEvaluationActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                }).error(new com.renvatia.personal.retrofit.interfaces.Error() {
            @Override
            public void Error(Object... values) {
                // The screen stays open after a failure, so the user can submit again.
                dismissLoadingDialog();
                Toast.makeText(EditEnglishResumeSelfEvaluationActivity.this, "保存失败，服务器异常，请重试", Toast.LENGTH_SHORT).show();
            }
        }).post();
    }


}
