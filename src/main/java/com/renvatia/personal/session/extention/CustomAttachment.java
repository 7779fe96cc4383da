package com.renvatia.personal.session.extention;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * Base of the app's custom message attachments. On the wire an attachment is the envelope
 * {"type":type,"data":{...}}; each subclass reads and writes only its own data object.
 */
public abstract class CustomAttachment implements MsgAttachment {

    /**
     * One of the codes in CustomAttachmentType.
     */
    protected int type;

    protected CustomAttachment(int type) {
        this.type = type;
    }

    /**
     * Fills the fields from the envelope's data object; a missing data object leaves the defaults.
     */
    public void fromJson(JSONObject data) {
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean send) {
        return CustomAttachParser.packData(type, packData());
    }

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();
}
