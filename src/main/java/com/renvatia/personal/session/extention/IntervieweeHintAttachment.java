/*
 * Interview reminder attachment for the job seeker, which moves four strings and an integer
 * between public fields and a fastjson JSONObject. parseData and packData use the same key
 * constants, so packing and then parsing gives back the same values.
 */
package com.renvatia.personal.session.extention;

import com.alibaba.fastjson.JSONObject;

public class IntervieweeHintAttachment extends CustomAttachment{    //面试提醒（发给求职者）

    public static final String CMTime = "time";
    public static final String CMPosition = "position";
    public static final String CMResumeName = "resume";
    public static final String CMHint = "hint";
    public static final String CMPositionID = "position_id";

    public String time;
    public String position;
    public String resumename;
    public String hint;
    public int positionID;

    public IntervieweeHintAttachment() {
        super(CustomAttachmentType.IntervieweeHint);
    }

    @Override
    protected void parseData(JSONObject data) {
        // getString returns null for a missing key, and the field then stays null.
        this.time =  data.getString(CMTime);
        this.position =  data.getString(CMPosition);
        this.resumename =  data.getString(CMResumeName);
        this.hint =  data.getString(CMHint);
        // getIntValue gives 0 when the key is missing or null, so positionID never fails on absent
        // data.
        this.positionID =  data.getIntValue(CMPositionID);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(CMTime,time);
        data.put(CMPosition,position);
        data.put(CMResumeName,resumename);
        data.put(CMHint,hint);
        data.put(CMPositionID,positionID);
        return data;
    }
}
