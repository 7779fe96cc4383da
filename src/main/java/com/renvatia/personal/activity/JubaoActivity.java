/*
 * Sends a report. The reason typed by the user is posted with the id to the path passed by the
 * caller, and the page closes once the server accepts it. The submit button checks the reason and
 * shows the loading dialog. Both callbacks dismiss the dialog before showing a toast.
 */
package com.renvatia.personal.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renvatia.personal.R;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Success;

/**
 * 举报. The caller passes the id of what is reported ("ID") and the path the report is posted to
 * ("API"), e.g. report/reportPosition from the job detail.
 */
public class JubaoActivity extends BaseActivity {

    private int id;
    private String api;
    private EditText etReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jubao);
        // 0 when the "ID" extra is absent; it is then still sent as "0".
        id = getIntent().getIntExtra("ID", 0);
        api = getIntent().getStringExtra("API");
        initTitle();
        initView();
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.tvTitle)).setText("举报");
        findViewById(R.id.btnBack).setOnClickListener(this);
    }

    private void initView() {
        etReason = (EditText) findViewById(R.id.etReason);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSubmit:
                submit();
                break;
        }
    }

    /**
     * 提交举报
     */
    private void submit() {
        // Trimmed first, so a reason of only spaces counts as empty and nothing is sent.
        String reason = etReason.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            Toast.makeText(this, "请输入举报原因", Toast.LENGTH_LONG).show();
            return;
        }
        showLoadingDialog("正在提交...");
        // The shared params map is cleared, so only id and reason are posted.
        params.clear();
        params.put("id", id + "");
        params.put("reason", reason);
        // Tagged with this page, the same object BaseActivity.onDestroy passes to HttpUtil.cancel.
        new HttpBuilder(api)
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        // Status 1 means accepted. Any other status shows the server's msg and
                        // keeps the page open for another try.
                        if (base.getStatus() == 1) {
                            Toast.makeText(JubaoActivity.this, "举报成功", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(JubaoActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        // A failed request leaves the typed reason in place, so the user can
                        // submit again.
                        dismissLoadingDialog();
                        Toast.makeText(JubaoActivity.this, "服务器异常，请重试", Toast.LENGTH_LONG).show();
                    }
                })
                .post();
    }
}
