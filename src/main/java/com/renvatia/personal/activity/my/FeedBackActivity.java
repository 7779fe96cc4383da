/*
 * Collects feedback from six reason checkboxes, a free-text description and a contact field,
 * checks it, and posts it to the feedback/add endpoint. onCreate inflates the layout and then
 * looks up the views; feedBackQuestion reads them when the submit tap reaches it through onClick.
 * The params map inherited from BaseActivity is cleared and refilled on each submit, so no entry
 * from an earlier attempt is sent again. A loading dialog wraps the request, and both the success
 * and the error callback dismiss it.
 */
package com.renvatia.personal.activity.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.BaseActivity;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Success;
import com.renvatia.personal.utils.AccountValidatorUtil;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {

    /**
     * Reason checkboxes; their label text, not an id, becomes the faq value.
     */
    private CheckBox ck1, ck2, ck3, ck4, ck5, ck6;
    private EditText etPhone, etDescribe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initTitle();
        initView();
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.tvTitle)).setText("反馈");
        findViewById(R.id.btnBack).setOnClickListener(this);
    }

    /**
     * Must run after setContentView, because each lookup resolves against the feedback layout, and
     * feedBackQuestion depends on these fields being set.
     */
    private void initView() {
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etDescribe = (EditText) findViewById(R.id.etDescribe);
        ck1 = (CheckBox) findViewById(R.id.ck1);
        ck2 = (CheckBox) findViewById(R.id.ck2);
        ck3 = (CheckBox) findViewById(R.id.ck3);
        ck4 = (CheckBox) findViewById(R.id.ck4);
        ck5 = (CheckBox) findViewById(R.id.ck5);
        ck6 = (CheckBox) findViewById(R.id.ck6);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click before this screen matches its own ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSubmit:
                feedBackQuestion();
                break;
        }
    }

    /**
     * Builds faq by appending the label of each checked box in order ck1 to ck6 with no separator.
     * For example, with ck2 labelled A and ck5 labelled B, faq becomes AB; with nothing checked it
     * stays empty.
     */
    private void feedBackQuestion() {
        params.clear();
        String faq = "";
        if (ck1.isChecked()) {
            faq += ck1.getText();
        }
        if (ck2.isChecked()) {
            faq += ck2.getText();
        }
        if (ck3.isChecked()) {
            faq += ck3.getText();
        }
        if (ck4.isChecked()) {
            faq += ck4.getText();
        }
        if (ck5.isChecked()) {
            faq += ck5.getText();
        }
        if (ck6.isChecked()) {
            faq += ck6.getText();
        }
        params.put("faq", faq);
        params.put("describe", etDescribe.getText().toString());
        // Either a reason or a description is enough, and only both being empty blocks the submit.
        // A whitespace-only description passes, since isEmpty checks length only.
        if (TextUtils.isEmpty(params.get("faq")) && TextUtils.isEmpty(params.get("describe"))) {
            Toast.makeText(this, "反馈理由，反馈描述必须有一个", Toast.LENGTH_LONG).show();
            return;
        }
        params.put("contact", etPhone.getText().toString());
        if (TextUtils.isEmpty(params.get("contact"))) {
            Toast.makeText(this, "请输入联系方式", Toast.LENGTH_LONG).show();
            return;
        }
        // The contact is rejected only when it fails both the email check and the mobile check.
        if (!AccountValidatorUtil.isEmail(params.get("contact")) && !AccountValidatorUtil.isMobile(params.get("contact"))) {
            Toast.makeText(this, "您输入的联系方式非邮箱或者手机", Toast.LENGTH_LONG).show();
            return;
        }

        // The dialog appears only after every check passes, so the early returns above never leave
        // it open.
        showLoadingDialog("正在提交...");
        new HttpBuilder("feedback/add").params(params).tag(this).success(new Success() {
            @Override
            public void Success(String model) {
                dismissLoadingDialog();
                BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                // Status 1 counts as success; any other status shows the server's own message.
                if (base.getStatus() == 1) {
                    Toast.makeText(FeedBackActivity.this, "提交成功，谢谢您的反馈!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(FeedBackActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }).error(new com.renvatia.personal.retrofit.interfaces.Error() {
            @Override
            public void Error(Object... values) {
                // A failed request gives a generic retry toast and closes the dialog.
                Toast.makeText(FeedBackActivity.this, "服务器异常，请重试", Toast.LENGTH_LONG).show();
                dismissLoadingDialog();
            }
        }).post();
    }
}
