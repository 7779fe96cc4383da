/*
 * Stand-in for com.netease.nimlib.sdk.msg.attachment.MsgAttachment (NetEase IM SDK, not served by
 * any registry): the content of a custom message, written to JSON for sending.
 */
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    String toJson(boolean send);
}
