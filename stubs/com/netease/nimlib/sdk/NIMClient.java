/*
 * Stand-in for com.netease.nimlib.sdk.NIMClient (NetEase IM SDK, not served by any registry):
 * hands out the SDK's services; here only MsgService, one per process.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.MsgService;

public class NIMClient {

    private static final MsgService MSG_SERVICE = new MsgService();

    public static <T> T getService(Class<T> clazz) {
        if (clazz == MsgService.class) {
            return clazz.cast(MSG_SERVICE);
        }
        throw new IllegalArgumentException("no such service in the stand-in: " + clazz.getName());
    }
}
