/*
 * Inherits all behavior from the social library's callback activity, adding none of its own.
 */
package com.renvatia.personal.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
