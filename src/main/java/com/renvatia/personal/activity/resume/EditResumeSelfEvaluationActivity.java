/*
 * Edits the self-evaluation text of a resume and saves it to the server. The original text arrives
 * in the "SOURCE_STRS" extra, prefills the field, and is kept for comparison. On submit, an
 * unchanged text only shows a toast; otherwise the trimmed text and resume id are posted to
 * resume/saveEvaluation. On success the screen closes with RESULT_OK, adding the new resume id
 * when it was started without one.
 */
package com.renvatia.personal.activity.resume;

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
import com.renvatia.personal.retrofit.interfaces.Error;
import com.renvatia.personal.retrofit.interfaces.Success;

import org.json.JSONObject;

public class EditResumeSelfEvaluationActivity extends BaseActivity {

    private int resumeId;
    private EditText etSelfEvaluate;
    /**
     * Original text from the intent, or null when no extra was passed; it serves both to prefill
     * the field and to detect an unchanged submit.
     */
    private String sourceStrs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_resume_self_evaluation);
        getIntenData();
        initTitle();
        initView();
    }

    private void getIntenData() {
        resumeId = getIntent().getIntExtra("ID", 0);
        sourceStrs = getIntent().getStringExtra("SOURCE_STRS");
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.tvTitle)).setText("自我评价");
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    private void initView() {
        etSelfEvaluate = (EditText) findViewById(R.id.etSelfEvaluate);
        etSelfEvaluate.setText(sourceStrs);
    }

    private void initParams() {
        params.clear();
        // The trimmed text is sent but the untrimmed text is compared below: original "abc" with a
        // trailing space added does not match, so "abc" is sent again.
        params.put("evaluation", etSelfEvaluate.getText().toString().trim());
        params.put("rid", resumeId + "");
        // With sourceStrs null, equals is false for any text, so every submit, even an empty one,
        // goes to the server.
        if (etSelfEvaluate.getText().toString().equals(sourceStrs)) {
            Toast.makeText(this, "并没有修改", Toast.LENGTH_LONG).show();
            return;
        }
        savePersonEvaluation();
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
        }
    }

    /**
     * 保存自我评价
     */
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
                        // Status 1 means saved; otherwise the server's message is shown and the
                        // screen stays open.
                        if (base.getStatus() == 1) {
                            try {
                                // Started without a resume id, the "rid" in the reply data becomes
                                // the "ID" extra of the result; a parse failure skips setResult,
                                // but finish still runs.
                                if (resumeId <= 0) {
                                    JSONObject orgJson = new JSONObject(base.getData());
                                    resumeId = (int) orgJson.get("rid");
                                    setResult(RESULT_OK, new Intent().putExtra("ID", resumeId));
                                } else {
                                    setResult(RESULT_OK);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finish();
                        } else {
                            Toast.makeText(EditResumeSelfEvaluationActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                }).error(new Error() {
            @Override
            public void Error(Object... values) {
                dismissLoadingDialog();
                Toast.makeText(EditResumeSelfEvaluationActivity.this, "保存失败，服务器异常，请重试", Toast.LENGTH_SHORT).show();
            }
        }).post();
    }
}
