/*
 * Hosts the app's four main pages in a ViewPager kept in step with a bottom tab bar, once a login
 * token is found in preferences. On creation it fetches configuration lists from the server into
 * preferences, but only for keys that are still empty. It then asks the server whether a newer app
 * version exists and offers a download dialog. Pager and tab bar each drive the other and both
 * start at index 1. An image path returned under request code 123 is uploaded as an avatar, and
 * the stored path is handed to the last page.
 */
package com.renvatia.personal.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.ShapeBadgeItem;
import com.ashokvarma.bottomnavigation.TextBadgeItem;
import com.renvatia.personal.App;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.account.LoginActivity;
import com.renvatia.personal.adapter.MainViewPagerAdapter;
import com.renvatia.personal.bean.AppUpdateBean;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.bean.ConfigDataBean;
import com.renvatia.personal.bean.ImageBean;
import com.renvatia.personal.fragment.HomeFragment;
import com.renvatia.personal.fragment.JobHomeFragment;
import com.renvatia.personal.fragment.MessageFragment;
import com.renvatia.personal.fragment.MyFragment;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Success;
import com.renvatia.personal.utils.SPHelper;
import com.renvatia.personal.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the tab bar's listener, so tab taps arrive in onTabSelected and move the
 * pager.
 */
public class MainActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener {
    private BottomNavigationBar bottomBar;
    private ViewPager mainViewPager;
    /**
     * Static, and rebuilt by every initViewPager call. uploadImage depends on its order, since it
     * takes the last entry as the MyFragment.
     */
    private static List<Fragment> fragments;

    /**
     * Text badge on the third tab, hidden until onUnreadCountChange reports a non-zero count.
     */
    TextBadgeItem tbi = new TextBadgeItem()
            .setBorderWidth(1)
            .hide();
    /**
     * Oval badge on the fourth tab. It starts hidden, and nothing in this class shows it.
     */
    ShapeBadgeItem sbi = new ShapeBadgeItem()
            .setShape(ShapeBadgeItem.SHAPE_OVAL)
            .hide();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Without a stored token the user is sent to login first. finish() does not return from
        // onCreate, so it returns here: the setup below runs once MainActivity is opened again
        // after the login.
        if (TextUtils.isEmpty(SPHelper.readString(App.getInstane(), "TOKEN"))) {
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                    .FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }
        // The pager is built before the tab bar. The bar's listener, onTabSelected, calls
        // mainViewPager, so the pager has to exist when tabs start firing.
        initConfig();
        initViewPager();
        initBottomNavigationBar();
        checkVersion();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private final void initSplash() {
        startActivity(new Intent(MainActivity.this, SplashActivity.class));
    }

    /**
     * Builds the four pages in the same order as the tab items added in initBottomNavigationBar,
     * so a pager position and a tab index mean the same page.
     */
    private void initViewPager() {
        fragments = new ArrayList<>();
        fragments.add(HomeFragment.newInstance("", ""));
        fragments.add(JobHomeFragment.newInstance("", ""));
        fragments.add(MessageFragment.newInstance("", ""));
        fragments.add(MyFragment.newInstance("", ""));
        mainViewPager = (ViewPager) findViewById(R.id.mainViewPager);
        MainViewPagerAdapter adapter = new MainViewPagerAdapter(getSupportFragmentManager(), fragments);
        mainViewPager.setAdapter(adapter);
        // Runs before the page listener is attached, so no onPageSelected call reaches bottomBar,
        // which is still null at this point.
        mainViewPager.setCurrentItem(1);
        // With four pages and a limit of 4, ViewPager keeps every page alive on either side of the
        // current one. Pages are therefore not destroyed and recreated when the user switches
        // tabs.
        mainViewPager.setOffscreenPageLimit(fragments.size());
        mainViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Mirrors a swipe onto the tab bar. If the bar reports the selection back through
                // onTabSelected, the pager is only asked for the page it already shows.
                bottomBar.selectTab(position);
                Log.e("CESHI", position + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Tab order matches the fragments list: home, job, message, my. The colours are resource ids
     * handed to the library.
     */
    private void initBottomNavigationBar() {
        bottomBar = (BottomNavigationBar) findViewById(R.id.bottomBar);
        bottomBar.setTabSelectedListener(this);
        bottomBar.setMode(BottomNavigationBar.MODE_FIXED);
        bottomBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        bottomBar
                .setActiveColor(R.color.colorff9000)
                .setInActiveColor(R.color.colorcccccc)
                .setBarBackgroundColor(R.color.white);
        bottomBar.addItem(new BottomNavigationItem(R.mipmap.bottom_bar_home, "首页"))
                .addItem(new BottomNavigationItem(R.mipmap.bottom_bar_job, "职位"))
                .addItem(new BottomNavigationItem(R.mipmap.bottom_bar_message, "消息").setBadgeItem(tbi))
                .addItem(new BottomNavigationItem(R.mipmap.bottom_bar_my, "我的").setBadgeItem(sbi))
                .setFirstSelectedPosition(1)
                .initialise();
    }

    /**
     * Sets the message-tab badge from an unread count. For example, 0 hides it, 5 becomes " 5 "
     * (padded with spaces so a single digit gets a wider badge), and 12 becomes "12". A negative
     * count also takes the padded branch.
     */
    public void onUnreadCountChange(int unreadCount) {
        if (unreadCount == 0) {
            tbi.hide();
        } else if (unreadCount < 10) {
            tbi.setText(" " + unreadCount + " ");
            tbi.show();
        } else {
            tbi.setText("" + unreadCount);
            tbi.show();
        }
    }

    /**
     * Tap path: moves the pager to the tapped tab. The pager's onPageSelected then selects the
     * same tab again.
     */
    @Override
    public void onTabSelected(int position) {
        mainViewPager.setCurrentItem(position);
        Log.e("CESHI", position + "");
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    /**
     * Each preference key is checked on its own, and only an empty key triggers its request. A
     * group saved on an earlier launch is not fetched again here. A group whose request failed or
     * returned a non-1 status stays empty, so it is retried on the next creation.
     */
    private void initConfig() {
        if (TextUtils.isEmpty(SPHelper.readString(App.getInstane(), "CONFIG_DATA_VERSION"))) {
            initConfigData();
        }
        if (TextUtils.isEmpty(SPHelper.readString(App.getInstane(), "SEARCHCONFIG_DATA_VERSION"))) {
            initSearchConfigData();
        }
        if (TextUtils.isEmpty(SPHelper.readString(App.getInstane(), "CONFIG_DATA_AREA"))) {
            initConfigArea();
        }
        if (TextUtils.isEmpty(SPHelper.readString(App.getInstane(), "CONFIG_DATA_HANGYE"))) {
            initConfigHangye();
        }
        if (TextUtils.isEmpty(SPHelper.readString(App.getInstane(), "CONFIG_DATA_ZHUANGYE"))) {
            initConfigZhuangye();
        }
    }

    /**
     * Requests the combined configuration with md5 "0". On success it stores the returned md5
     * under CONFIG_DATA_VERSION, which is the key initConfig tests. It also stores each list in
     * both its default and its _ENGLISH form.
     */
    private void initConfigData() {
        // The params map is shared with the other init requests and is not cleared here. Each of
        // them puts the same md5 entry before its call.
        params.put("md5", "0");
        new HttpBuilder("conf/all")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        BaseResponse base = com.alibaba.fastjson.JSON
                                .parseObject(model, BaseResponse.class);
                        // The response is written only when the status is 1 and data is non-empty.
                        // Otherwise nothing is saved, and CONFIG_DATA_VERSION stays empty for the
                        // next launch.
                        if (base.getStatus() == 1 && !TextUtils.isEmpty(base.getData())) {
                            ConfigDataBean cdb = com.alibaba.fastjson.JSON.parseObject(base
                                            .getData(),
                                    ConfigDataBean.class);
                            SPHelper.saveString(App.getInstane(), "CONFIG_DATA_VERSION",
                                    cdb.getMd5());
                            SPHelper.saveString(App.getInstane(), "EDUCATION_DATA", cdb
                                    .getEducation());
                            SPHelper.saveString(App.getInstane(), "SALARY_DATA", cdb.getSalary());
                            SPHelper.saveString(App.getInstane(), "COMSCALE_DATA", cdb
                                    .getComscale());
                            SPHelper.saveString(App.getInstane(), "POSITION_DATA", cdb
                                    .getPosition());
                            SPHelper.saveString(App.getInstane(), "PERFORMANCE_DATA", cdb
                                    .getPerformance());
                            SPHelper.saveString(App.getInstane(), "EXPERIENCE_DATA", cdb
                                    .getExperience());
                            SPHelper.saveString(App.getInstane(), "JOB_STATUS_DATA", cdb
                                    .getJob_status());
                            SPHelper.saveString(App.getInstane(), "LANGUAGE_DATA", cdb
                                    .getLanguage());
                            SPHelper.saveString(App.getInstane(), "LODGE_DATA", cdb.getLodge());

                            SPHelper.saveString(App.getInstane(), "EDUCATION_DATA_ENGLISH", cdb
                                    .getEducation_english());
                            SPHelper.saveString(App.getInstane(), "SALARY_DATA_ENGLISH", cdb
                                    .getSalary_english());
                            SPHelper.saveString(App.getInstane(), "COMSCALE_DATA_ENGLISH", cdb
                                    .getComscale_english());
                            SPHelper.saveString(App.getInstane(), "POSITION_DATA_ENGLISH", cdb
                                    .getPosition_english());
                            SPHelper.saveString(App.getInstane(), "PERFORMANCE_DATA_ENGLISH", cdb
                                    .getPerformance_english());
                            SPHelper.saveString(App.getInstane(), "EXPERIENCE_DATA_ENGLISH", cdb
                                    .getExperience_english());
                            SPHelper.saveString(App.getInstane(), "JOB_STATUS_DATA_ENGLISH", cdb
                                    .getJob_status_english());
                            SPHelper.saveString(App.getInstane(), "LANGUAGE_DATA_ENGLISH", cdb
                                    .getLanguage_english());
                            SPHelper.saveString(App.getInstane(), "LODGE_DATA_ENGLISH", cdb
                                    .getLodge_english());
                        }
                    }
                }).post();
    }

    /**
     * Parses the reply into the same ConfigDataBean type as initConfigData but reads only the
     * search-related fields. Its md5 goes under SEARCHCONFIG_DATA_VERSION, the key initConfig
     * checks for this group.
     */
    private void initSearchConfigData() {
        params.put("md5", "0");
        new HttpBuilder("conf/getallpossearchconf")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        BaseResponse base = com.alibaba.fastjson.JSON
                                .parseObject(model, BaseResponse.class);
                        if (base.getStatus() == 1 && !TextUtils.isEmpty(base.getData())) {
                            ConfigDataBean cdb = com.alibaba.fastjson.JSON.parseObject(base
                                    .getData(), ConfigDataBean.class);
                            SPHelper.saveString(App.getInstane(), "SEARCHCONFIG_DATA_VERSION",
                                    cdb.getMd5());
                            SPHelper.saveString(App.getInstane(), "SEARCHEDUCATION_DATA", cdb
                                    .getEducation());
                            SPHelper.saveString(App.getInstane(), "SEARCHEXPERIENCE_DATA", cdb
                                    .getExperience());
                            SPHelper.saveString(App.getInstane(), "SEARCH_POS_TIME", cdb
                                    .getSearch_pos_time());
                            // The position type is taken from position_ctype, not from the
                            // position field that initConfigData stores.
                            SPHelper.saveString(App.getInstane(), "SEARCH_POSITION_TYPE", cdb
                                    .getPosition_ctype());

                        }
                    }
                }).post();
    }

    /**
     * Stores the data string exactly as received, with no parsing. CONFIG_DATA_AREA is both the
     * guard key in initConfig and the stored value.
     */
    private void initConfigArea() {
        params.put("md5", "0");
        new HttpBuilder("conf/region")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        BaseResponse base = com.alibaba.fastjson.JSON.parseObject(model, BaseResponse.class);
                        if (base.getStatus() == 1 && !TextUtils.isEmpty(base.getData())) {
                            SPHelper.saveString(App.getInstane(), "CONFIG_DATA_AREA", base.getData());
                        }
                    }
                }).post();
    }

    /**
     * The data is a JSON object whose "ZH" and "EN" members are arrays. Each array is serialised
     * back to a JSON string under its own key. Only the ZH key is checked in initConfig, so the
     * English copy is refreshed together with it.
     */
    private void initConfigHangye() {
        params.put("md5", "0");
        new HttpBuilder("conf/industry")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        BaseResponse base = com.alibaba.fastjson.JSON.parseObject(model, BaseResponse.class);
                        if (base.getStatus() == 1 && !TextUtils.isEmpty(base.getData())) {
                            Map maps = com.alibaba.fastjson.JSON.parseObject(base
                                    .getData(), Map.class);
                            JSONArray jsonZh = (JSONArray) maps.get("ZH");
                            // A reply without a "ZH" member gives a null array here, and the call
                            // to toJSONString on it throws.
                            SPHelper.saveString(App.getInstane(), "CONFIG_DATA_HANGYE", jsonZh.toJSONString());
                            JSONArray jsonEn = (JSONArray) maps.get("EN");
                            SPHelper.saveString(App.getInstane(), "CONFIG_DATA_HANGYE_ENGLISH", jsonEn.toJSONString());

                        }
                    }
                }).post();
    }

    /**
     * Same ZH/EN split as initConfigHangye, stored under the CONFIG_DATA_ZHUANGYE keys.
     */
    private void initConfigZhuangye() {
        params.put("md5", "0");
        new HttpBuilder("conf/major")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        BaseResponse base = com.alibaba.fastjson.JSON.parseObject(model, BaseResponse.class);
                        if (base.getStatus() == 1 && !TextUtils.isEmpty(base.getData())) {
                            if (!TextUtils.isEmpty(base.getData())) {
                                Map maps = com.alibaba.fastjson.JSON.parseObject(base
                                        .getData(), Map.class);
                                JSONArray jsonZh = (JSONArray) maps.get("ZH");
                                SPHelper.saveString(App.getInstane(), "CONFIG_DATA_ZHUANGYE", jsonZh.toJSONString());
                                JSONArray jsonEn = (JSONArray) maps.get("EN");
                                SPHelper.saveString(App.getInstane(), "CONFIG_DATA_ZHUANGYE_ENGLISH", jsonEn.toJSONString());
                            }
                        }
                    }
                }).post();
    }

    /**
     * Sends the installed version code as a string in a GET request. A status of 1 with non-empty
     * data is treated as a newer release and shown in showNormalDialog.
     */
    private void checkVersion() {
        // Clears the entries the config requests left in the shared params map, so only the
        // version field is sent.
        params.clear();
        params.put("version", SystemUtil.getVersionCode(this) + "");
        new HttpBuilder("app/update")
                .params(params)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = com.alibaba.fastjson.JSON.parseObject(model, BaseResponse
                                .class);
                        if (base.getStatus() == 1) {
                            // Any exception from parsing the update data or building the dialog is
                            // caught and dropped, so the user simply sees no prompt.
                            try {
                                if (!TextUtils.isEmpty(base.getData())) {
                                    AppUpdateBean bean = com.alibaba.fastjson.JSON.parseObject(base
                                            .getData(), AppUpdateBean.class);
                                    showNormalDialog(bean);
                                }
                            } catch (Exception e) {
                            }

                        }
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        dismissLoadingDialog();
                    }
                }).get();
    }

    /**
     * The dialog offers two choices. Confirm hands the download URL to whichever app handles a
     * VIEW intent for that URI. The other button only closes the dialog.
     */
    private void showNormalDialog(final AppUpdateBean bean) {
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle("发现新版，是否需要更新?");
        normalDialog.setMessage(bean.getDescribe());
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri apk_url = Uri.parse(bean.getDown_url());
                        intent.setData(apk_url);
                        startActivity(intent);
                    }
                });
        normalDialog.setNegativeButton("否",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // 显示
        normalDialog.show();
    }

    /**
     * Acts only on a RESULT_OK result for request code 123. It reads the "file_path" extra from
     * the returned intent and uploads that file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) { //Activity.RESULT_OK
            switch (requestCode) {
                case 123:
                    String path = data.getStringExtra("file_path");
                    uploadImage(path);
                    break;
            }
        }
    }

    /**
     * Shows a loading dialog and posts the file at the given path to file/avatar. Both the success
     * and the error callbacks dismiss that dialog.
     */
    private void uploadImage(String path) {
        showLoadingDialog("上传中...");
        new HttpBuilder("file/avatar")
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        try {
                            dismissLoadingDialog();
                            BaseResponse base = com.alibaba.fastjson.JSON.parseObject(model,
                                    BaseResponse.class);
                            // On status 1, the returned image path is passed to the last page. Any
                            // other status shows the server's message in a long toast.
                            if (base.getStatus() == 1) {
                                ImageBean bean = com.alibaba.fastjson.JSON.parseObject(base
                                        .getData(), ImageBean.class);
                                // Relies on initViewPager adding MyFragment last. A different page
                                // in that slot would make this cast throw, and the surrounding
                                // catch would only print the trace.
                                MyFragment myFragment = (MyFragment) fragments.get(fragments.size() - 1);
                                myFragment.setNewheadImg(bean.getPath());
                            } else {
                                Toast.makeText(MainActivity.this, base.getMsg(), Toast
                                        .LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        // Any exception while dismissing the dialog or showing the toast is
                        // swallowed.
                        try {
                            dismissLoadingDialog();
                            Toast.makeText(MainActivity.this, "服务器异常，请重试。", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                        }
                    }
                }).uploadFile(path);
    }
}
