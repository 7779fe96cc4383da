/*
 * Stand-in for com.netease.nimlib.sdk.msg.MsgService (NetEase IM SDK, not served by any
 * registry), got through NIMClient.getService(MsgService.class). It keeps the custom attachment
 * parser the app registers; NimUIKit.receiveCustomMessage uses it.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class MsgService {

    private volatile MsgAttachmentParser customAttachmentParser;

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        customAttachmentParser = parser;
    }

    /** Stand-in only: the parser last registered, or null. */
    public MsgAttachmentParser getCustomAttachmentParser() {
        return customAttachmentParser;
    }
}
