/*
 * Stand-in for com.netease.nimlib.sdk.msg.model.IMMessage (NetEase IM SDK, not served by any
 * registry): one received message, as NimUIKit.receiveCustomMessage makes it.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public interface IMMessage {
    MsgAttachment getAttachment();
}
