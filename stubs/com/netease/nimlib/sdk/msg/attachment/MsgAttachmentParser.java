/*
 * Stand-in for com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser (NetEase IM SDK, not
 * served by any registry): turns a received custom message's JSON into its attachment.
 */
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String attach);
}
