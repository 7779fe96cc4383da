/*
 * Stand-in for com.netease.nimlib.sdk.RequestCallback (NetEase IM SDK, not served by any
 * registry): the answer to an IM request such as NimUIKit.login.
 */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
