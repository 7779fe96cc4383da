/*
 * parse reads and packData writes the same envelope; CustomAttachment.toJson calls packData. The
 * switch maps each known type code to a new subclass that fills itself from the data object.
 */
package com.renvatia.personal.session.extention;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * Turns a custom message's attachment text {"type":type,"data":{...}} back into the attachment
 * for its type. An unknown type or text that cannot be read gives null.
 */
public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = null;
        try {
            JSONObject object = JSON.parseObject(json);
            // A missing type reads as 0 and a missing data object as null; fromJson then keeps the
            // attachment's defaults.
            int type = object.getIntValue(KEY_TYPE);
            JSONObject data = object.getJSONObject(KEY_DATA);
            switch (type) {
                case CustomAttachmentType.Position:
                    attachment = new PositionAttachment();
                    break;
                case CustomAttachmentType.PositionOfflineHint:
                    attachment = new PositionOfflineHintAttachment();
                    break;
                case CustomAttachmentType.IntervieweeHint:
                    attachment = new IntervieweeHintAttachment();
                    break;
                default:
                    break;
            }
            // For an unrecognised type, attachment stays null and null is returned without an
            // exception.
            if (attachment != null) {
                attachment.fromJson(data);
            }
        } catch (Exception e) {
            // 格式不对或缺少字段：不认这条附件
            attachment = null;
        }
        return attachment;
    }

    /**
     * 打包成 {"type":type,"data":data}
     */
    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        // With null data the key is left out, e.g. packData(3, null) gives {"type":3}; parsing
        // that hands null to fromJson, which keeps defaults.
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }
}
