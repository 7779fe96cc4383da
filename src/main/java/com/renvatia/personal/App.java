/*
 * Starts the app: it keeps the Application in a static field, builds the HTTP layer with the saved
 * login token, registers the custom IM message parser and message cards, and then logs in to IM
 * with the saved IM account if there is one. initRetrofit is public so later code can rebuild the
 * HTTP layer. The other two steps run only from onCreate, in this order.
 */
package com.renvatia.personal;

import android.app.Application;
import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.renvatia.personal.retrofit.API;
import com.renvatia.personal.retrofit.HttpUtil;
import com.renvatia.personal.retrofit.interfaces.HeadersInterceptor;
import com.renvatia.personal.retrofit.interfaces.ParamsInterceptor;
import com.renvatia.personal.session.extention.CustomAttachParser;
import com.renvatia.personal.session.extention.IntervieweeHintAttachment;
import com.renvatia.personal.session.extention.PositionAttachment;
import com.renvatia.personal.session.extention.PositionOfflineHintAttachment;
import com.renvatia.personal.session.viewholder.MsgViewHolderIntervieweeHint;
import com.renvatia.personal.session.viewholder.MsgViewHolderPosition;
import com.renvatia.personal.session.viewholder.MsgViewHolderPositionOfflineHint;
import com.renvatia.personal.utils.SPHelper;

import java.util.Map;

/**
 * @类名描述：应用入口，持有全局 Context，初始化网络层和 IM 自定义消息
 */
public class App extends Application {

    /**
     * Set in onCreate, so it is null before the Application has been created.
     */
    private static App instance;

    public static App getInstane() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init calls, so anything they reach through getInstane already sees
        // this instance.
        instance = this;
        initRetrofit();
        initIM();
        // Runs after initIM, so the parser and message cards are registered before the login
        // starts.
        loginIM();
    }

    /**
     * 重建网络层；登录或注册后调用，新的 TOKEN 随每个请求发出。
     * 系统属性 api.host 可把请求指向另一台服务器（本机的替身服务器）。
     */
    public void initRetrofit() {
        // Read only once here. The header interceptor below keeps this value, so a token saved
        // later reaches requests only after initRetrofit runs again.
        final String token = SPHelper.readString(this, "TOKEN");
        String host = System.getProperty("api.host");
        // An empty or missing api.host falls back to API.API_HOST().
        HttpUtil.init(TextUtils.isEmpty(host) ? API.API_HOST() : host, new HeadersInterceptor() {
            @Override
            public Map checkHeaders(Map map) {
                // With no saved token the header is left out rather than sent empty.
                if (!TextUtils.isEmpty(token)) {
                    map.put("token", token);
                }
                return map;
            }
        }, new ParamsInterceptor() {
            @Override
            public Map checkParams(Map map) {
                //空值按空串发出
                for (Object key : map.keySet()) {
                    // Example: {"page": "1", "kw": null} goes out as page=1 and kw="". Only values
                    // are replaced, so the key set stays the same during the loop.
                    if (map.get(key) == null) {
                        map.put(key, "");
                    }
                }
                return map;
            }
        });
    }

    /**
     * 注册自定义消息的解析器和消息卡片
     */
    private void initIM() {
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        NimUIKit.registerMsgItemViewHolder(PositionAttachment.class, MsgViewHolderPosition.class);
        NimUIKit.registerMsgItemViewHolder(PositionOfflineHintAttachment.class, MsgViewHolderPositionOfflineHint.class);
        NimUIKit.registerMsgItemViewHolder(IntervieweeHintAttachment.class, MsgViewHolderIntervieweeHint.class);
    }

    /**
     * 再次打开应用时，用登录时保存的 IM 账号重新登录 IM
     */
    private void loginIM() {
        final String account = SPHelper.readString(this, "IM_USER");
        String token = SPHelper.readString(this, "IM_TOKEN");
        // Both values must be saved. If either is missing there is no login and no account is
        // cached.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
            return;
        }
        NimUIKit.login(new LoginInfo(account, token), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                // The account is cached only on success. A failure or exception records nothing.
                AppCache.setAccount(account);
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }
}
