/*
 * Lets a user recover an account either by phone, setting a new password with an SMS code, or by
 * email, asking the server to send a reset link. A mode field, set by the two tab buttons, decides
 * which inputs are shown and which branch the submit button takes. Each action trims and validates
 * the typed text, clears and refills the inherited params collection, then posts it through
 * HttpBuilder to one of three endpoints. Each success callback parses the reply as a BaseResponse
 * and treats status 1 as success. The SMS button doubles as a lock: it is unclickable while a code
 * request is pending and during the 60-second countdown that follows.
 */
package com.renvatia.personal.activity.account;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity {
    /**
     * 密码设置模式
     * 0：手机获取短信验证码
     * -1：邮箱重置密码
     */
    private int FORGET_MODE = 0;

    private TextView btnPhoneAccount;
    private TextView btnEmailAccount;
    private EditText etAccount, etPass, etSms;
    private Button btnSubmit;
    private LinearLayout layoutEmailResult;
    private TextView tvTips, btnGetsms;
    /**
     * Stays null until a code request succeeds; each success replaces it with a fresh 60-second
     * countdown that onDestroy cancels.
     */
    private CountDownTimer timer;

    /**
     * Hold the trimmed input from the last button press; the email success callback reads userName
     * later to show the address, so it reflects the text at the moment of submit.
     */
    private String userName = "", passWord = "", smsCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitle and initView, since both look up views inside
        // it.
        setContentView(R.layout.activity_forget_password);
        initTitle();
        initView();
    }

    /**
     * Finds the widgets and registers this activity as their click listener, so every tap arrives
     * in onClick and is told apart by view id.
     */
    private void initView() {
        btnPhoneAccount = (TextView) findViewById(R.id.btnPhoneAccount);
        btnPhoneAccount.setOnClickListener(this);
        btnEmailAccount = (TextView) findViewById(R.id.btnEmailAccount);
        btnEmailAccount.setOnClickListener(this);

        etAccount = (EditText) findViewById(R.id.etAccount);
        etPass = (EditText) findViewById(R.id.etPass);
        etSms = (EditText) findViewById(R.id.etSms);


        btnPhoneAccount = (TextView) findViewById(R.id.btnPhoneAccount);
        btnPhoneAccount.setOnClickListener(this);
        btnEmailAccount = (TextView) findViewById(R.id.btnEmailAccount);
        btnEmailAccount.setOnClickListener(this);

        findViewById(R.id.btnDelete).setOnClickListener(this);
        btnGetsms = (TextView) findViewById(R.id.btnGetsms);
        btnGetsms.setOnClickListener(this);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);

        layoutEmailResult = (LinearLayout) findViewById(R.id.layoutEmailResult);
        tvTips = (TextView) findViewById(R.id.tvTips);

        findViewById(R.id.btnClose).setOnClickListener(this);
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.tvTitle)).setText("忘记密码");
        findViewById(R.id.btnBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handling runs first, then the switch on the view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnClose:
                finish();
                break;
            case R.id.btnDelete:
                etAccount.setText("");
                break;
            case R.id.btnPhoneAccount://手机找回密码
                // Phone mode shows the SMS and new-password inputs; mode 0 sends the next submit
                // down the phone branch.
                FORGET_MODE = 0;
                btnPhoneAccount.setTextColor(getResources().getColor(R.color.colorff9000));
                btnEmailAccount.setTextColor(getResources().getColor(R.color.color999999));
                findViewById(R.id.layoutSmsInput).setVisibility(View.VISIBLE);
                findViewById(R.id.layoutPassInput).setVisibility(View.VISIBLE);
                btnSubmit.setText("重 置 密 码");
                break;
            case R.id.btnEmailAccount://邮箱找回密码
                // Email mode hides those inputs because only the address is sent; mode -1 sends
                // submit down the email branch.
                FORGET_MODE = -1;
                btnPhoneAccount.setTextColor(getResources().getColor(R.color.color999999));
                btnEmailAccount.setTextColor(getResources().getColor(R.color.colorff9000));
                findViewById(R.id.layoutPassInput).setVisibility(View.GONE);
                findViewById(R.id.layoutSmsInput).setVisibility(View.GONE);
                btnSubmit.setText("获取验证邮件");
                break;
            case R.id.btnSubmit://基础账号信息填写
                // Because of the trim, an input made only of spaces counts as empty in the checks
                // below.
                userName = etAccount.getText().toString().trim();
                if (FORGET_MODE == 0) {//手机找回密码
                    smsCode = etSms.getText().toString().trim();
                    passWord = etPass.getText().toString().trim();
                    // All three fields must be filled before any format check runs, so one toast
                    // covers any missing value.
                    if (!TextUtils.isEmpty(userName) &&
                            !TextUtils.isEmpty(smsCode) &&
                            !TextUtils.isEmpty(passWord)
                            ) {
                        if (AccountValidatorUtil.isMobile(userName)) {//验证手机号
                            // Any password of six or more characters passes here; for example
                            // "abc12" has five characters, so it only shows the length toast and
                            // sends nothing.
                            if (passWord.length() >= 6) {
                                // Cleared first so keys from an earlier request, such as ctype
                                // left by a code request, are not posted along with the reset.
                                params.clear();
                                params.put("phone", userName);
                                params.put("captcha", smsCode);
                                params.put("password", passWord);
                                goResetPassBysms();
                            } else {
                                Toast.makeText(this, "密码长度为6-20位", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, "手机号，验证码或密码不能为空", Toast.LENGTH_LONG).show();
                    }
                } else {

                    if (!TextUtils.isEmpty(userName)) {
                        if (AccountValidatorUtil.isEmail(userName)) {
                            // Clearing drops the phone, captcha and password keys that a
                            // phone-mode attempt may have left behind.
                            params.clear();
                            params.put("email", userName);
                            goResetPassByEmail();
                        } else {
                            Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, "邮箱账号不能为空", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.btnGetsms:
                userName = etAccount.getText().toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_LONG).show();
                } else {
                    // The length check comes before the format check so a wrong length gets its
                    // own message; a 10-digit entry stops here without reaching isMobile.
                    if (userName.length() == 11) {
                        if (AccountValidatorUtil.isMobile(userName)) {
                            // The clickable flag guards against duplicate sends: it is cleared
                            // before the request and set back only on failure, on error, or when
                            // the countdown ends, so taps in between do nothing.
                            if (btnGetsms.isClickable()) {
                                btnGetsms.setClickable(false);
                                params.clear();
                                params.put("phone", userName);
                                params.put("ctype", "3");
                                getSmscode();
                            }
                        } else {
                            Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, "手机号长度必须为11位纯数字", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 到找回短信验证码重置密码
     */
    private void goResetPassBysms() {
        // Posts the phone, captcha and password that onClick put into params just before this
        // call, so it must not run without that setup.
        new HttpBuilder("user/phoneRepwd")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        // Only status 1 counts as success; any other value shows the message text
                        // the server returned.
                        if (base.getStatus() == 1) {
                            Toast.makeText(ForgetPasswordActivity.this, "重置密码成功", Toast.LENGTH_SHORT).show();
                            // RESULT_OK tells the screen that started this one that the password
                            // was changed before this screen closes.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(ForgetPasswordActivity.this, base.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        // A failed request leaves the form filled in, so the user can simply
                        // submit again.
                        Toast.makeText(ForgetPasswordActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                })
                .post();
    }


    /**
     * 到邮箱找回密码
     */
    private void goResetPassByEmail() {
        // Posts only the email address; on success the screen stays open and shows the result
        // panel instead of closing.
        new HttpBuilder("user/emailRepwd")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        if (base.getStatus() == 1) {
                            findViewById(R.id.tvTips).setVisibility(View.VISIBLE);
                            layoutEmailResult.setVisibility(View.VISIBLE);
                            // Uses the userName captured at submit time, so the tips name the
                            // address that was actually sent.
                            tvTips.setText("已向您的注册邮箱\n\n" + userName + "\n\n发送邮件，请点击邮件内链接修改密码");
                        } else {
                            Toast.makeText(ForgetPasswordActivity.this, base.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        Toast.makeText(ForgetPasswordActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                })
                .post();
    }


    /**
     * 获取手机短信标验证码
     */
    private void getSmscode() {
        // Sends the phone and ctype that onClick placed in params; the button is already locked
        // when this runs.
        new HttpBuilder("captcha/send")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        if (base.getStatus() == 1) {
                            Toast.makeText(ForgetPasswordActivity.this, "验证码已下发", Toast.LENGTH_SHORT).show();
                            // Runs 60000 ms with 1000 ms ticks; onTick shows whole seconds left,
                            // so a tick with 42500 ms remaining displays 42.
                            timer = new CountDownTimer(60000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    btnGetsms.setText(millisUntilFinished / 1000 + "秒后重新获取");
                                }

                                @Override
                                public void onFinish() {
                                    btnGetsms.setText("获取验证码");
                                    // Re-enabling the button here ends the lock that onClick set
                                    // before the request.
                                    btnGetsms.setClickable(true);
                                }
                            }.start();
                        } else {
                            // 发送失败时允许重新获取
                            btnGetsms.setClickable(true);
                            // The server's message explains the refusal, and the button is already
                            // usable again for a retry.
                            Toast.makeText(ForgetPasswordActivity.this, base.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        // No countdown was started, so without this line the button would stay
                        // unclickable for the rest of the screen's life.
                        btnGetsms.setClickable(true);
                        Toast.makeText(ForgetPasswordActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                })
                .post();
    }

    @Override
    protected void onDestroy() {
        // The code countdown ends with the screen, so it no longer holds or updates it
        if (timer != null) {
            // Guarded because no timer exists if no code request ever succeeded.
            timer.cancel();
        }
        super.onDestroy();
    }

}
