/*
 * Only sets the splash layout on top of the base setup; it starts no other page itself.
 */
package com.renvatia.personal.activity;

import android.os.Bundle;

import com.renvatia.personal.R;

/**
 * 启动页：显示应用图标
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }
}
