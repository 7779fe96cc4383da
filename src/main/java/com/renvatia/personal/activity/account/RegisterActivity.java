/*
 * Runs a two-mode sign-up screen. Phone registration needs an SMS code fetched first, while email
 * registration sends only the address and password and then shows a panel asking the user to
 * confirm by mail. onClick validates the input, fills the inherited params with the fields for the
 * chosen mode and hands off to one of three request methods. Each request method shows a loading
 * dialog and dismisses it on both success and error. Only a successful phone registration sets
 * RESULT_OK with a LoginBean. The SMS button's clickable flag guards against overlapping code
 * requests.
 */
package com.renvatia.personal.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.renvatia.personal.App;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.BaseActivity;
import com.renvatia.personal.activity.my.XieyiActivity;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.bean.LoginBean;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Success;
import com.renvatia.personal.utils.AccountValidatorUtil;

import java.util.Map;

/**
 * 注册页面
 */

public class RegisterActivity extends BaseActivity {
    private EditText etAccount, etPass, etSms;
    private TextView btnSmsRegister, btnEmailRegister;
    private CheckBox cbIsArgee;
    private TextView btnGetsms;
    /**
     * Created only after the server accepts a code request and null until then, which is why
     * onDestroy checks it before cancelling.
     */
    private CountDownTimer timer;
    /**
     * The register branch tests only for -1 to choose email; any other value, including the
     * default 0, is handled as phone registration.
     */
    private int REGISTER_MODE = 0;//默认为0，手机注册   邮箱注册为-1
    /**
     * Refilled from the account field on each SMS or register click; the email success callback
     * later reads userName to show the address the mail went to.
     */
    private String userName = "", password = "";
    private LinearLayout layoutEmailResult;
    private TextView tvTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initTitle and initView, because both look up views in the
        // inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initTitle();
        initView();
    }


    private void initTitle() {
        ((TextView) findViewById(R.id.tvTitle)).setText("注册");
        findViewById(R.id.btnBack).setOnClickListener(this);
    }

    private void initView() {
        btnSmsRegister = (TextView) findViewById(R.id.btnSmsRegister);
        btnSmsRegister.setOnClickListener(this);
        btnEmailRegister = (TextView) findViewById(R.id.btnEmailRegister);
        btnEmailRegister.setOnClickListener(this);

        etAccount = (EditText) findViewById(R.id.etAccount);
        etPass = (EditText) findViewById(R.id.etPass);
        etSms = (EditText) findViewById(R.id.etSms);
        findViewById(R.id.btnDelete).setOnClickListener(this);
        btnGetsms = (TextView) findViewById(R.id.btnGetsms);
        btnGetsms.setOnClickListener(this);
        cbIsArgee = (CheckBox) findViewById(R.id.cbIsArgee);
        findViewById(R.id.btnLookXieyi).setOnClickListener(this);
        findViewById(R.id.btnRegister).setOnClickListener(this);
        findViewById(R.id.layoutGologin).setOnClickListener(this);
        findViewById(R.id.btnDelete).setOnClickListener(this);

        layoutEmailResult = (LinearLayout) findViewById(R.id.layoutEmailResult);
        tvTips = (TextView) findViewById(R.id.tvTips);
        findViewById(R.id.btnClose).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks are routed by view id after the base class has seen them through super.onClick.
        switch (v.getId()) {
            case R.id.layoutGologin:
            case R.id.btnBack://返回
                finish();
                break;
            case R.id.btnDelete:
                etAccount.setText("");
                break;
            // Switching tabs clears the account field so input typed for one mode is not carried
            // into the other, and the active tab is made unclickable so tapping it again does
            // nothing.
            case R.id.btnSmsRegister:
                REGISTER_MODE = 0;
                btnSmsRegister.setTextColor(getResources().getColor(R.color.colorff9000));
                btnEmailRegister.setTextColor(getResources().getColor(R.color.color999999));
                findViewById(R.id.layoutSmsInput).setVisibility(View.VISIBLE);
                btnSmsRegister.setClickable(false);
                btnEmailRegister.setClickable(true);
                etAccount.setText("");
                //手机短信注册

                break;
            case R.id.btnEmailRegister:
                REGISTER_MODE = -1;
                btnSmsRegister.setTextColor(getResources().getColor(R.color.color999999));
                btnEmailRegister.setTextColor(getResources().getColor(R.color.colorff9000));
                // In email mode the SMS code row is hidden and the register branch never reads
                // etSms.
                findViewById(R.id.layoutSmsInput).setVisibility(View.GONE);
                btnSmsRegister.setClickable(true);
                btnEmailRegister.setClickable(false);
                etAccount.setText("");
                //邮箱注册
                break;
            case R.id.btnGetsms://获取短信验证码

                // Checks run in order: empty, then exactly 11 characters, then the format test, so
                // a 10-digit entry reports its length rather than its format.
                userName = etAccount.getText().toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_LONG).show();
                } else {
                    if (userName.length() != 11) {
                        Toast.makeText(this, "手机号长度必须为11位纯数字", Toast.LENGTH_LONG).show();
                    } else if (!AccountValidatorUtil.isMobile(userName)) {
                        Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_LONG).show();
                    } else {
                        // Clearing clickable before the request is the in-flight guard. Only
                        // getSmscode's failure paths or the end of the countdown restore it, so a
                        // second tap while waiting sends nothing.
                        if (btnGetsms.isClickable()) {
                            btnGetsms.setClickable(false);
                            params.clear();
                            params.put("phone", userName);
                            // A fixed ctype of "1" goes with every code request from this screen.
                            params.put("ctype", "1");
                            getSmscode();
                        }
                    }

                }
                break;
            case R.id.btnLookXieyi:
                //查看注册协议
                startActivity(new Intent(this, XieyiActivity.class));
                break;
            case R.id.btnClose:

                // Leaving the email result panel reports no login to the caller. Only phone
                // registration returns RESULT_OK with a bean.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btnRegister:
                //注册按钮
                if (!cbIsArgee.isChecked()) {
                    Toast.makeText(this, "必须同意《示例用户协议》才可以注册", Toast.LENGTH_LONG).show();
                    return;
                }
                userName = etAccount.getText().toString().trim();
                password = etPass.getText().toString().trim();
                if (REGISTER_MODE == -1) {
                    //邮箱注册
                    if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                        Toast.makeText(this, "用户名或密码不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!AccountValidatorUtil.isEmail(userName)) {
                        Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // params is cleared before filling, so keys from an earlier request, such as
                    // phone or ctype, are not sent to the email endpoint.
                    params.clear();
                    params.put("email", userName);
                    params.put("password", password);
                    goRegisterBypass();


                } else {
                    //手机注册
                    String sms_code = etSms.getText().toString().trim();
                    if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                        Toast.makeText(this, "手机号或密码不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (userName.length() != 11) {
                        Toast.makeText(this, "手机号长度必须为11位纯数字", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!AccountValidatorUtil.isMobile(userName)) {
                        Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Only the length is checked locally; a four-character code is sent as typed,
                    // and the server decides whether it matches.
                    if (sms_code.length() != 4) {
                        Toast.makeText(this, "验证码长度必须为4位纯数字", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The password is checked here only for emptiness, with no length limit.
                    params.clear();
                    params.put("phone", userName);
                    params.put("captcha", sms_code);
                    params.put("password", password);
                    goRegisterBysms();
                }

                break;
        }
    }


    /**
     * 手机注册
     */
    private void goRegisterBysms() {
        // Posts phone, captcha and password to user/register. On status 1 the data field is parsed
        // into a LoginBean, App's Retrofit setup is rebuilt, and the bean is returned under the
        // JAVA_BEAN extra before the screen closes. Any other status shows the server message and
        // leaves the form as it was for another try.
        showLoadingDialog("注册中...");
        new HttpBuilder("user/register")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        // A status of 1 is the only value treated as success; getData is parsed
                        // separately as its own JSON text.
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        if (base.getStatus() == 1) {
                            LoginBean bean = JSON.parseObject(base.getData(), LoginBean.class);
                            App.getInstane().initRetrofit();
                            setResult(RESULT_OK, new Intent().putExtra("JAVA_BEAN", bean));
                            finish();
                        } else {
                            Toast.makeText(RegisterActivity.this, base.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }).error(new com.renvatia.personal.retrofit.interfaces.Error() {
            @Override
            public void Error(Object... values) {
                dismissLoadingDialog();
                Toast.makeText(RegisterActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
            }
        }).post();
    }

    /**
     * 邮箱注册
     */
    private void goRegisterBypass() {
        // Posts email and password to user/emailreg. Success does not close the screen: it writes
        // the address from userName into tvTips and reveals layoutEmailResult, whose btnClose then
        // ends the activity.
        showLoadingDialog("注册中...");
        new HttpBuilder("user/emailreg")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        if (base.getStatus() == 1) {
                            Toast.makeText(RegisterActivity.this, model, Toast.LENGTH_SHORT).show();
                            tvTips.setText("已向您的注册邮箱\n\n" + userName + "\n\n发送邮件，请点击邮件内链接完成验证");
                            layoutEmailResult.setVisibility(View.VISIBLE);
                        } else {
                            // On any status other than 1 the form stays filled so the user can
                            // correct it and submit again.
                            Toast.makeText(RegisterActivity.this, base.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }).error(new com.renvatia.personal.retrofit.interfaces.Error() {
            @Override
            public void Error(Object... values) {
                dismissLoadingDialog();
                Toast.makeText(RegisterActivity.this, "服务器异常，请重试", Toast.LENGTH_SHORT).show();
            }
        }).post();
    }

    /**
     * 发送验证码
     */
    private void getSmscode() {
        // Requests a code for the phone number in params from captcha/send. On status 1 a
        // 60-second timer with one-second ticks keeps the button disabled and counts down on its
        // label. On any other status, or on a network error, the button is made clickable again at
        // once so the user can retry.
        showLoadingDialog("正在获取验证码...");
        new HttpBuilder("captcha/send")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();

                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        if (base.getStatus() == 1) {
                            Toast.makeText(RegisterActivity.this, model, Toast.LENGTH_SHORT).show();
                            timer = new CountDownTimer(60 * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // Integer division truncates, so 45,600 ms remaining shows
                                    // "45秒后重新获取".
                                    btnGetsms.setText(millisUntilFinished / 1000 + "秒后重新获取");
                                }

                                @Override
                                public void onFinish() {
                                    // When the countdown ends, the label is reset and the button
                                    // is re-enabled, closing the guard that was set in onClick.
                                    btnGetsms.setText("获取验证码");
                                    btnGetsms.setClickable(true);
                                }
                            }.start();
                        } else {
                            btnGetsms.setClickable(true);
                            Toast.makeText(RegisterActivity.this, base.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }).error(new com.renvatia.personal.retrofit.interfaces.Error() {
            @Override
            public void Error(Object... values) {
                dismissLoadingDialog();
                btnGetsms.setClickable(true);
                Toast.makeText(RegisterActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
            }
        }).post();
    }


    /**
     * Asks the Umeng share API for the user's info on the given platform. The listener only shows
     * a toast on completion, error or cancel and does not read the returned data map.
     */
    private void thirdLogin(SHARE_MEDIA platform) {
        UMAuthListener umAuthListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Toast.makeText(RegisterActivity.this, "成功了", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Toast.makeText(RegisterActivity.this, "失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Toast.makeText(RegisterActivity.this, "取消了", Toast.LENGTH_LONG).show();
            }
        };
        UMShareAPI umShareAPI = UMShareAPI.get(this);
        umShareAPI.getPlatformInfo(RegisterActivity.this, platform, umAuthListener);
    }

    @Override
    protected void onDestroy() {
        // The code countdown ends with the screen, so it no longer holds or updates it
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

}
