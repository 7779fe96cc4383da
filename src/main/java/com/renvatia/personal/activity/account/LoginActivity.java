/*
 * Runs the login screen. The user picks a mode: password with a phone or email account, or phone
 * with a 4-digit SMS code, which is requested from "captcha/send". Third-party profiles from the
 * WEIXIN and SINA platforms can also log in. Every request is built in the inherited params map,
 * which is cleared and refilled just before each call, and sent by goLogin. A status-1 response is
 * parsed into a LoginBean for loginChat, which logs into IM and only then saves the tokens and
 * opens MainActivity. A bean returned by the registration screen takes the same loginChat path
 * through onActivityResult.
 */
package com.renvatia.personal.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.util.string.MD5;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.renvatia.personal.App;
import com.renvatia.personal.AppCache;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.BaseActivity;
import com.renvatia.personal.activity.MainActivity;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.bean.LoginBean;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Success;
import com.renvatia.personal.utils.AccountValidatorUtil;
import com.renvatia.personal.utils.SPHelper;

import java.util.Map;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
    /**
     * The only reader is the btnLogin branch of onClick, which validates and sends the password
     * fields when this is -1 and the SMS fields for any other value; the two tab buttons are its
     * only writers.
     */
    private int LOGIN_MODE = 0;// 0短信登录 -1密码登录
    private TextView btnSmsLogin, btnPassLogin;
    private EditText etAccount, etPass, etSms;
    private TextView btnGetsms;
    private CountDownTimer timer;
    /**
     * Both hold the trimmed text of the last click; passOrSms holds either the password or the SMS
     * code, depending on the mode that was active when login was tapped.
     */
    private String userName = "", passOrSms = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The title must be set and the views wired after setContentView, because findViewById
        // searches the layout it inflated.
        initTitle();
        initView();
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.tvTitle)).setText("登录");
        findViewById(R.id.btnBack).setVisibility(View.GONE);
    }

    /**
     * Each clickable view is given this activity as its listener, so all taps go through the
     * single onClick switch below.
     */
    private void initView() {
        btnSmsLogin = (TextView) findViewById(R.id.btnSmsLogin);
        btnSmsLogin.setOnClickListener(this);
        btnPassLogin = (TextView) findViewById(R.id.btnPassLogin);
        btnPassLogin.setOnClickListener(this);
        etAccount = (EditText) findViewById(R.id.etAccount);
        etPass = (EditText) findViewById(R.id.etPass);
        etSms = (EditText) findViewById(R.id.etSms);
        findViewById(R.id.btnDelete).setOnClickListener(this);
        btnGetsms = (TextView) findViewById(R.id.btnGetsms);
        btnGetsms.setOnClickListener(this);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.btnForgerPass).setOnClickListener(this);
        findViewById(R.id.layoutGoregister).setOnClickListener(this);
        findViewById(R.id.btnDelete).setOnClickListener(this);
        findViewById(R.id.btnWeixin).setOnClickListener(this);
        findViewById(R.id.btnQq).setOnClickListener(this);
        findViewById(R.id.btnWeibo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Cases are matched on view id; an id with no case falls through and does nothing beyond
        // the base class handling.
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnDelete:
                etAccount.setText("");
                break;
            case R.id.btnForgerPass:
                startActivityForResult(new Intent(this, ForgetPasswordActivity.class), 778);
                break;
            case R.id.btnGetsms:
                // Checks run in order and stop at the first failure; for example "1380013800" (10
                // characters) is rejected by the length check before isMobile runs, and no request
                // is sent.
                userName = etAccount.getText().toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_LONG).show();
                } else {
                    if (userName.length() != 11) {
                        Toast.makeText(this, "手机号长度必须为11位纯数字", Toast.LENGTH_LONG).show();
                    } else {
                        if (!AccountValidatorUtil.isMobile(userName)) {
                            Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_LONG).show();
                        } else {
                            // The clickable flag guards against sending a second code request. It
                            // is set back to true when the countdown ends or the send fails.
                            if (btnGetsms.isClickable()) {
                                btnGetsms.setClickable(false);
                                // The map is shared with the login paths, so it is cleared to keep
                                // earlier username, password or captcha keys out of this request.
                                params.clear();
                                params.put("phone", userName);
                                params.put("ctype", "2");
                                getSmscode();
                            }
                        }
                    }
                }
                break;
            case R.id.btnLogin:
                userName = etAccount.getText().toString().trim();
                passOrSms = etPass.getText().toString().trim();
                // The mode picks which field is validated and which endpoint is hit; the account
                // field is read the same way for both.
                if (LOGIN_MODE == -1) {
                    passOrSms = etPass.getText().toString().trim();
                    if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passOrSms)) {
                        Toast.makeText(this, "用户名或密码不能为空", Toast.LENGTH_LONG).show();
                    } else {
                        // The account passes if it is either a valid mobile number or a valid
                        // email; only a minimum of 6 characters is enforced on the password here,
                        // so "abc12" is rejected locally.
                        if (!AccountValidatorUtil.isMobile(userName) && !AccountValidatorUtil.isEmail(userName)) {
                            Toast.makeText(this, "用户名必须是邮箱或者手机号", Toast.LENGTH_LONG).show();
                        } else {
                            if (passOrSms.length() < 6) {
                                Toast.makeText(this, "密码长度为6-20位", Toast.LENGTH_LONG).show();
                            } else {
                                params.clear();
                                params.put("username", userName);
                                params.put("password", passOrSms);
                                goLogin("user/login");
                            }
                        }
                    }
                } else {
                    // SMS mode needs an 11-character phone that passes isMobile and a code of
                    // exactly 4 characters; "12345" as a code is stopped before any request.
                    passOrSms = etSms.getText().toString().trim();
                    if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passOrSms)) {
                        Toast.makeText(this, "手机号或验证码不能为空", Toast.LENGTH_LONG).show();
                    } else {
                        if (userName.length() != 11) {
                            Toast.makeText(this, "手机号长度必须为11位纯数字", Toast.LENGTH_LONG).show();
                        } else {
                            if (!AccountValidatorUtil.isMobile(userName)) {
                                Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_LONG).show();
                            } else {
                                if (passOrSms.length() != 4) {
                                    Toast.makeText(this, "验证码长度必须为4位纯数字", Toast.LENGTH_LONG).show();
                                } else {
                                    params.clear();
                                    params.put("phone", userName);
                                    params.put("captcha", passOrSms);
                                    goLogin("user/loginCaptcha");

                                }
                            }
                        }
                    }
                }
                break;
            case R.id.btnPassLogin:// 密码登录
                // The tabs only swap the mode, the highlight colour and which input layout is
                // visible; text already typed into the hidden fields stays in place.
                LOGIN_MODE = -1;
                btnSmsLogin.setTextColor(getResources().getColor(R.color.color999999));
                btnPassLogin.setTextColor(getResources().getColor(R.color.colorff9000));
                findViewById(R.id.layoutPassInput).setVisibility(View.VISIBLE);
                findViewById(R.id.layoutSmsInput).setVisibility(View.GONE);
                break;
            case R.id.btnSmsLogin:// 验证码登录
                LOGIN_MODE = 0;
                btnSmsLogin.setTextColor(getResources().getColor(R.color.colorff9000));
                btnPassLogin.setTextColor(getResources().getColor(R.color.color999999));
                findViewById(R.id.layoutSmsInput).setVisibility(View.VISIBLE);
                findViewById(R.id.layoutPassInput).setVisibility(View.GONE);
                break;
            case R.id.layoutGoregister:
                // Request code 777 is matched in onActivityResult, where a successful registration
                // is turned straight into an IM login.
                startActivityForResult(new Intent(this, RegisterActivity.class), 777);
                break;
            case R.id.btnWeixin:
                // Each platform button starts the same authorisation flow, varying only the
                // platform constant.
                thirdLogin(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.btnQq:
                thirdLogin(SHARE_MEDIA.QQ);
                break;
            case R.id.btnWeibo:
                thirdLogin(SHARE_MEDIA.SINA);
                break;
        }
    }

    // 用户密码转换为MD5格式
    private static String tokenFromPassword(String password) {
        return MD5.getStringMD5(password);
    }

    /**
     * 登录
     */
    private void goLogin(String api) {
        // A loading dialog is shown for the request and is dismissed on both the success and the
        // error callback.
        showLoadingDialog("登录中...");

        // The current params map is posted to the given endpoint, and the request is tagged with
        // this activity.
        new HttpBuilder(api)
                // 请求所需要的参数
                .params(params)
                .tag(this)
                // 请求成功回调
                .success(new Success() { // 成功回调
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        // The raw body is parsed with fastjson; status 1 means the login succeeded
                        // and its data field is parsed again as a LoginBean, while any other
                        // status shows the server's msg text.
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        if (base.getStatus() == 1) {
                            LoginBean bean = JSON.parseObject(base.getData(), LoginBean.class);
                            // The dialog is already dismissed at this point, so the IM login that
                            // follows runs without it unless a caller shows it again.
                            loginChat(bean);
                        } else {
                            Toast.makeText(LoginActivity.this, base.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                }).error(new com.renvatia.personal.retrofit.interfaces.Error() {
            @Override
            public void Error(Object... values) {
                dismissLoadingDialog();
                Toast.makeText(LoginActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
            }


        })
                .post();
    }

    /**
     * 获取验证码
     */
    private void getSmscode() {
        // The button was disabled by the caller, and this method is responsible for enabling it
        // again: at once on a non-1 status or a network error, or after the countdown on success.
        showLoadingDialog("正在请求验证码...");

        new HttpBuilder("captcha/send")
                // 请求所需要的参数
                .params(params)
                .tag(this)
                // 请求成功回调
                .success(new Success() { // 成功回调
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        if (base.getStatus() == 1) {
                            Toast.makeText(LoginActivity.this, model, Toast.LENGTH_SHORT).show();
                            // The timer is kept in a field so onDestroy can cancel it if the
                            // screen closes mid-countdown.
                            timer = new CountDownTimer(60000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // Integer division floors the remaining time; a tick at 59,500
                                    // ms shows 59 and the last ticks before finishing show 0 or 1.
                                    btnGetsms.setText(millisUntilFinished / 1000 + "秒后重新获取");
                                }

                                @Override
                                public void onFinish() {
                                    btnGetsms.setText("获取验证码");
                                    // onFinish restores the label and is the only place a
                                    // successful send lets the user request a new code.
                                    btnGetsms.setClickable(true);
                                }
                            }.start();
                        } else {
                            btnGetsms.setClickable(true);
                            Toast.makeText(LoginActivity.this, base.getMsg() + "失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                }).error(new com.renvatia.personal.retrofit.interfaces.Error() {
            @Override
            public void Error(Object... values) {
                dismissLoadingDialog();
                btnGetsms.setClickable(true);
                Toast.makeText(LoginActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
            }


        })
                .post();
    }

    //禁用返回键
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 进行聊天的登录
     */
    public void loginChat(LoginBean bean) {//登录成功之后
        // The IM account and token come from the server's login response; NimUIKit.login answers
        // asynchronously through one of the three callbacks below.
        final LoginInfo info = new LoginInfo(bean.getIm_user(), bean.getIm_token());
        NimUIKit.login(info, new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                dismissLoadingDialog();
                // Nothing is cached or saved until the IM login succeeds, so a failed IM login
                // leaves no stored token and keeps the user on this screen.
                AppCache.setAccount(bean.getIm_user());
                SPHelper.saveString(App.getInstane(), "TOKEN", bean.getToken());
                SPHelper.saveString(App.getInstane(), "IM_USER", bean.getIm_user());
                SPHelper.saveString(App.getInstane(), "IM_TOKEN", bean.getIm_token());
                // initRetrofit runs after the three values are saved, and only then is the main
                // screen opened and this one finished.
                App.getInstane().initRetrofit();
                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void onFailed(int i) {
                dismissLoadingDialog();
                // The toast shows the IM account and the numeric failure code returned by the SDK.
                Toast.makeText(LoginActivity.this, "IM登录失败:IM_USER=" + bean.getIm_user() + " code==" + i, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable throwable) {
                dismissLoadingDialog();
                Toast.makeText(LoginActivity.this, "IM登录异常", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to UMShareAPI before the request code is checked, because the
        // third-party authorisation started in thirdLogin returns through this method.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only a successful registration (777 with RESULT_OK) is handled; the bean in
            // "JAVA_BEAN" is used as if goLogin had returned it, with the loading dialog shown
            // first.
            if (requestCode == 777) {
                showLoadingDialog("加载中...");
                LoginBean bean = (LoginBean) data.getSerializableExtra("JAVA_BEAN");
                loginChat(bean);
            }
        }
    }

    private void thirdLogin(SHARE_MEDIA platform) {
        // getPlatformInfo fetches the user's profile from the chosen platform, and the results
        // come back through this listener.
        UMAuthListener umAuthListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Toast.makeText(LoginActivity.this, "开始了", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // Profile keys are mapped onto the server's field names, for example screen_name
                // becomes nickname and profile_image_url becomes avatar, before posting to
                // "user/loginWeixin".
                if (SHARE_MEDIA.WEIXIN == platform) {
                    params.clear();
                    params.put("unionid", data.get("unionid"));
                    params.put("openid", data.get("openid"));
                    params.put("nickname", data.get("screen_name"));
                    params.put("avatar", data.get("profile_image_url"));
                    params.put("province", data.get("province"));
                    goLogin("user/loginWeixin");
                }

                // For SINA the profile map is not remapped: it replaces params as a whole and is
                // posted unchanged to "user/loginWeibo"; the key names are only printed to
                // standard output.
                if (platform == SHARE_MEDIA.SINA) {
                    // 遍历所有Key
                    for (String key : data.keySet()) {
                        System.out.println("Key = " + key);
                    }
                    data.toString();
                    params.clear();
                    // From here params refers to the map that the auth callback supplied, so the
                    // next params.clear() empties that map.
                    params = data;
                    goLogin("user/loginWeibo");
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // String.valueOf turns a null exception message into the text "null", so the log
                // call always gets a string.
                Log.e("WEIXIN", String.valueOf(t.getMessage()));
                Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Toast.makeText(LoginActivity.this, "取消登录", Toast.LENGTH_LONG).show();
            }
        };
        UMShareAPI umShareAPI = UMShareAPI.get(this);
        // The activity is passed as the context because the authorisation result is delivered back
        // through this activity's onActivityResult.
        umShareAPI.getPlatformInfo(LoginActivity.this, platform, umAuthListener);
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
