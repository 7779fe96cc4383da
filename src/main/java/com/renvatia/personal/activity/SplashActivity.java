package com.renvatia.personal.activity;

import android.os.Bundle;
import android.os.Handler;

import com.renvatia.personal.R;

/**
 * 启动页：显示应用图标，片刻后关闭，回到打开它的页面
 */
public class SplashActivity extends BaseActivity {
    /**
     * 显示时长（毫秒）
     */
    private static final long SHOW_TIME = 2000;
    private Handler handler = new Handler();
    private Runnable closeTask = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler.postDelayed(closeTask, SHOW_TIME);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(closeTask);
        super.onDestroy();
    }
}
