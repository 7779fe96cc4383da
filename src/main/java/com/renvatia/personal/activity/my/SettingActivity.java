/*
 * Settings screen that shows the installed version name and sends taps to the about, agreement,
 * change-password and login screens, or runs an update check. onClick dispatches by view id.
 * Logout calls SPHelper.clearAll and restarts at the login screen in a fresh task. checkVersion
 * sends the installed version code to app/update. When a successful response carries data, that
 * data is parsed into an AppUpdateBean and passed to showNormalDialog, which offers to open the
 * download URL.
 */
package com.renvatia.personal.activity.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renvatia.personal.App;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.BaseActivity;
import com.renvatia.personal.activity.account.LoginActivity;
import com.renvatia.personal.activity.account.UpdatePasswordActivity;
import com.renvatia.personal.bean.AppUpdateBean;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Success;
import com.renvatia.personal.utils.SPHelper;
import com.renvatia.personal.utils.SystemUtil;

/**
 * 设置
 * 关于我们、修改密码、检查更新、退出登录
 */
public class SettingActivity extends BaseActivity {

    /**
     * Label showing the installed version name, set once in initView.
     */
    private TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initTitle();
        initView();
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.tvTitle)).setText("设置");
        findViewById(R.id.btnBack).setOnClickListener(this);
    }

    private void initView() {
        tvVersion = (TextView) findViewById(R.id.tvVersion);
        // Only the name is displayed here; the update check sends the numeric version code
        // instead.
        tvVersion.setText("当前版本：" + SystemUtil.getVersionName(this));
        findViewById(R.id.btnAboutUs).setOnClickListener(this);
        findViewById(R.id.btnUpdatePass).setOnClickListener(this);
        findViewById(R.id.btnLogout).setOnClickListener(this);
        findViewById(R.id.btnCheckUpdate).setOnClickListener(this);
        findViewById(R.id.btnLookXieyi).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnAboutUs://关于我们
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnCheckUpdate://检查更新
                checkVersion();
                break;
            case R.id.btnLogout://退出登录
                // SPHelper.clearAll runs on the application instance before navigating, so the
                // login screen starts after the saved values are cleared.
                SPHelper.clearAll(App.getInstane());
                Intent intent = new Intent(this, LoginActivity.class);
                // NEW_TASK combined with CLEAR_TASK removes every activity in the current task, so
                // Back from login cannot return to screens opened while signed in. The finish()
                // that follows also ends this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);//注意本行的FLAG设置
                startActivity(intent);
                finish();
                break;
            case R.id.btnLookXieyi://查看协议
                startActivity(new Intent(this, XieyiActivity.class));
                break;
            case R.id.btnUpdatePass://修改密码
                startActivity(new Intent(this, UpdatePasswordActivity.class));
                break;
        }

    }

    //检查更新
    private void checkVersion() {
        // Shown before the request is built; both callbacks dismiss it.
        showLoadingDialog("检查更新中...");
        // Clearing first keeps entries from any other request on this shared map out of the update
        // query.
        params.clear();
        // The version code is sent as text, so a code of 12 goes out as "12".
        params.put("version", "" + SystemUtil.getVersionCode(this));
        new HttpBuilder("app/update").params(params).tag(this).success(new Success() {
            @Override
            public void Success(String model) {
                dismissLoadingDialog();
                BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                // Status 1 with non-empty data means an update is offered. Status 1 with null or
                // empty data means the installed version is current, because TextUtils.isEmpty
                // treats null as empty.
                if (base.getStatus() == 1) {
                    if (!TextUtils.isEmpty(base.getData())) {
                        AppUpdateBean bean = JSON.parseObject(base.getData(), AppUpdateBean.class);
                        showNormalDialog(bean);
                    } else {
                        Toast.makeText(SettingActivity.this, "当前已是最新版本", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Any other status shows the message the server returned.
                    Toast.makeText(SettingActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }).error(new com.renvatia.personal.retrofit.interfaces.Error() {
            @Override
            public void Error(Object... values) {
                // A failed request only closes the dialog; no toast tells the user.
                dismissLoadingDialog();
            }
        }).get();
    }

    /**
     * The bean is final so the confirm listener can still read its download URL after this method
     * returns. The bean's description becomes the dialog message.
     */
    private void showNormalDialog(final AppUpdateBean bean) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle("发现新版，是否需要更新?");
        normalDialog.setMessage(bean.getDescribe());
        normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // ACTION_VIEW with the parsed URL lets the system choose whichever installed app
                // handles that link.
                intent.setAction(Intent.ACTION_VIEW);
                Uri apk_url = Uri.parse(bean.getDown_url());
                intent.setData(apk_url);
                startActivity(intent);
            }
        });
        normalDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining only closes the dialog and takes no other action.
                dialog.dismiss();
            }
        });
        normalDialog.show();
    }
}
