/*
 * Stand-in for com.umeng.socialize.weixin.view.WXCallbackActivity (Umeng social SDK, not served
 * by any registry). WeChat opens it to hand back a sign-in or share; there is no WeChat here, so
 * it has nothing to hand on and closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
