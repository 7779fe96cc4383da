/*
 * Edits the personal hobby text of a resume and saves it to the server. The original text arrives
 * in SOURCE_STRS and fills the field. On submit, initParams fills the inherited params map and
 * calls savePersonHobby only if the text has changed. A successful save sets RESULT_OK, returning
 * the new resume id when there was none, and closes the screen.
 */
package com.renvatia.personal.activity.resume.english;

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

public class EditEnglishResumePersonalHobbyActivity extends BaseActivity {

    private String sourceStrs;
    private int resumeId;
    private EditText etHobby;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_english_resume_personal_hobby);
        getIntenData();
        initTitle();
        initView();
    }

    private void getIntenData() {
        // 0 when the ID extra is absent; a save then takes the new resume id from the reply.
        resumeId = getIntent().getIntExtra("ID", 0);
        sourceStrs = getIntent().getStringExtra("SOURCE_STRS");
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.tvTitle)).setText("Personal Hobby");
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    private void initView() {
        etHobby = (EditText) findViewById(R.id.etHobby);
        etHobby.setText(sourceStrs);
    }

    private void initParams() {
        params.clear();
        // params are filled before the change check, so an unchanged submit leaves them filled but
        // sends nothing.
        params.put("hobby", etHobby.getText().toString());
        params.put("rid", "" + resumeId);
        // Compared with the original text; if SOURCE_STRS was absent, sourceStrs is null and any
        // text, even empty, counts as changed.
        if (etHobby.getText().toString().equals(sourceStrs)) {
            Toast.makeText(this, "并没有修改", Toast.LENGTH_LONG).show();
        } else {
            savePersonHobby();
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
        }
    }

    private void savePersonHobby() {
        showLoadingDialog("正在保存中...");
        new HttpBuilder("resume/saveHobby")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        if (base.getStatus() == 1) {
                            try {
                                // With no resume id yet, rid is read from the reply data and
                                // returned under ID; otherwise a plain RESULT_OK is set. A parse
                                // failure is only logged and the screen still closes.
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
                            Toast.makeText(EditEnglishResumePersonalHobbyActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                }).error(new Error() {
            @Override
            public void Error(Object... values) {
                dismissLoadingDialog();
                Toast.makeText(EditEnglishResumePersonalHobbyActivity.this, "保存失败，服务器异常，请重试", Toast.LENGTH_SHORT).show();
            }
        }).post();
    }
}
