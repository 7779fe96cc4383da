/*
 * Stand-in for com.umeng.socialize.UMShareAPI (Umeng social SDK, not served by any registry).
 * The sign-in service can't be reached here, so getPlatformInfo answers on the main thread with
 * onStart, then onComplete with one local test profile for the asked platform; its values are
 * stable, so signing in twice gives the same account. release() drops answers not yet delivered
 * to the context it was got with.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static Handler sMainHandler;

    private final Context mContext;

    private UMShareAPI(Context context) {
        mContext = context;
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    public void getPlatformInfo(final Activity activity, final SHARE_MEDIA platform,
                                final UMAuthListener listener) {
        post(activity, new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, 0, testProfile(platform));
            }
        });
    }

    /** No third-party screen is ever opened here, so there is no result to pick up. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
        mainHandler().removeCallbacksAndMessages(mContext);
    }

    /**
     * The local test profile of one platform, with the keys of the platforms' SDK answers that
     * the app and the server read (Weibo: uid, name, screen_name, profile_image_url; WeChat:
     * unionid, openid, screen_name, profile_image_url, province).
     */
    private static Map<String, String> testProfile(SHARE_MEDIA platform) {
        String key = platform.name().toLowerCase();
        Map<String, String> map = new HashMap<>();
        map.put("uid", "local-" + key + "-uid");
        map.put("profile_image_url", "");
        switch (platform) {
            case SINA:
                map.put("name", "微博测试用户");
                map.put("screen_name", "微博测试用户");
                break;
            case QQ:
                break;
            default:
                map.put("unionid", "local-" + key + "-unionid");
                map.put("openid", "local-" + key + "-openid");
                map.put("screen_name", "微信测试用户");
                map.put("province", "北京");
                break;
        }
        return map;
    }

    /** Runs r on the main looper; token (the calling context) lets release() drop it. */
    static void post(Object token, Runnable r) {
        mainHandler().postAtTime(r, token, SystemClock.uptimeMillis());
    }

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null || sMainHandler.getLooper() != Looper.getMainLooper()) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}
