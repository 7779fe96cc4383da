/*
 * Shows the About Us screen with the app's version name in tvVersion, under a title bar whose back
 * button closes the screen.
 */
package com.renvatia.personal.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvatia.personal.R;
import com.renvatia.personal.activity.BaseActivity;
import com.renvatia.personal.utils.SystemUtil;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {
    private TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // setContentView must run first, because initTitle and initView look up views in that
        // layout.
        initTitle();
        initView();
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.tvTitle)).setText("关于我们");
        // The activity itself is the listener, and onClick tells the buttons apart by view id.
        findViewById(R.id.btnBack).setOnClickListener(this);
    }

    private void initView() {
        tvVersion = (TextView) findViewById(R.id.tvVersion);
        tvVersion.setText("当前版本：" + SystemUtil.getVersionName(this));
    }

    @Override
    public void onClick(View v) {
        // The click goes to BaseActivity first; here only btnBack is handled, by finishing.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }
}
