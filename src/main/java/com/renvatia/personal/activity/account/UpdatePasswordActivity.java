/*
 * Changes the account password. On submit, onClick trims both fields into newPass and oldPass, and
 * initParams checks them. If they pass, updatePass posts oldpwd and newpwd to user/updatePwd. The
 * result is reported only by toast, and the screen stays open after both success and failure.
 */
package com.renvatia.personal.activity.account;

import android.os.Bundle;
import android.text.TextUtils;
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

public class UpdatePasswordActivity extends BaseActivity {
    private EditText etPass, etOldPass;
    /**
     * Set by onClick on each submit and read by initParams straight after, so initParams depends
     * on them being filled first.
     */
    private String newPass, oldPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        initTitle();
        initView();
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.tvTitle)).setText("修改密码");
        findViewById(R.id.btnBack).setOnClickListener(this);
    }

    private void initView() {
        etPass = (EditText) findViewById(R.id.etPass);
        etOldPass = (EditText) findViewById(R.id.etOldPass);
        findViewById(R.id.btnDelete).setOnClickListener(this);
        findViewById(R.id.btnDelete1).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnDelete:
                etPass.setText("");
                break;
            case R.id.btnDelete1:
                etOldPass.setText("");
                break;
            case R.id.btnSubmit:
                newPass = etPass.getText().toString().trim();
                oldPass = etOldPass.getText().toString().trim();
                initParams();
                break;
        }
    }

    private void initParams() {
        // Clearing first means a failed check leaves params empty instead of holding keys from an
        // earlier submit.
        params.clear();
        if (TextUtils.isEmpty(oldPass) || TextUtils.isEmpty(newPass)) {
            Toast.makeText(UpdatePasswordActivity.this, "新密码或者旧密码不能为空", Toast.LENGTH_LONG).show();
        } else if (oldPass.length() < 6 || newPass.length() < 6) {
            Toast.makeText(UpdatePasswordActivity.this, "新密码或者旧密码长度不能小于六位", Toast.LENGTH_LONG).show();
        } else if (oldPass.length() > 20 || newPass.length() > 20) {
            Toast.makeText(UpdatePasswordActivity.this, "新密码或者旧密码长度不能大于20位", Toast.LENGTH_LONG).show();
        } else {
            params.put("oldpwd", oldPass);
            params.put("newpwd", newPass);
            updatePass();
        }
    }

    /**
     * 更新密码
     */
    private void updatePass() {
        // Status 1 shows the success toast, any other status shows the server message, and a
        // network error shows a generic one. The loading dialog is dismissed in every case.
        showLoadingDialog("加载中...");
        new HttpBuilder("user/updatePwd")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        if (base.getStatus() == 1) {
                            Toast.makeText(UpdatePasswordActivity.this, "修改成功，下次登录请使用新密码哦", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(UpdatePasswordActivity.this, base.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }).error(new com.renvatia.personal.retrofit.interfaces.Error() {
            @Override
            public void Error(Object... values) {
                dismissLoadingDialog();
                Toast.makeText(UpdatePasswordActivity.this, "服务器异常请重试", Toast.LENGTH_SHORT).show();
            }
        }).post();
    }
}
