/*
 * Shows a help page from its layout, with a title bar whose back button closes the screen.
 */
package com.renvatia.personal.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvatia.personal.R;
import com.renvatia.personal.activity.BaseActivity;

/**
 * 帮助
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitle looks up tvTitle and btnBack.
        setContentView(R.layout.activity_help);
        initTitle();
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.tvTitle)).setText("帮助");
        findViewById(R.id.btnBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks are passed to BaseActivity first; any id other than btnBack has no further effect
        // here.
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }
}
