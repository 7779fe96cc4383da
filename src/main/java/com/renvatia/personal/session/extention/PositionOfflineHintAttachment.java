/*
 * Position offline notice attachment carrying a position name and an integer id, packed and parsed
 * under the keys pos_name and id.
 */
package com.renvatia.personal.session.extention;

import com.alibaba.fastjson.JSONObject;

public class PositionOfflineHintAttachment extends CustomAttachment {    //职位下架提醒

    public static final String CMTitle = "pos_name";
    public static final String CMID = "id";

    public String pos_name;
    public int id;

    public PositionOfflineHintAttachment() {
        super(CustomAttachmentType.PositionOfflineHint);
    }
    @Override
    protected void parseData(JSONObject data) {
        this.pos_name =  data.getString(CMTitle);
        // The id key must be present: getInteger returns an Integer, and a null one cannot be
        // unboxed into the int field.
        this.id =  data.getInteger(CMID);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(CMTitle,pos_name);
        data.put(CMID,id);
        return data;
    }
}
