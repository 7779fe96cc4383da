/*
 * Job share attachment that maps title, city, salary, company name, logo URL and a numeric job id
 * between public fields and a fastjson JSONObject. It uses the same key constants in both
 * directions, so packed data parses back unchanged. Missing string keys leave null fields.
 */
package com.renvatia.personal.session.extention;

import com.alibaba.fastjson.JSONObject;

public class PositionAttachment extends CustomAttachment {    //职位分享
    public static final String CMTitle = "name";
    public static final String CMLocation = "city";
    public static final String CMSalary = "salary";
    public static final String CMCompany = "com_name";
    public static final String CMLogoURL = "com_logo";
    /**
     * This id is what MsgViewHolderPosition puts in the ID extra when it opens JobDetailActivity.
     */
    public static final String CMJobID = "pid";

    public String title;
    public String location;
    public String salary;
    public String company;
    public String logo;
    public int jobid;

    public PositionAttachment() {
        super(CustomAttachmentType.Position);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.title =  data.getString(CMTitle);
        this.location =  data.getString(CMLocation);
        this.salary =  data.getString(CMSalary);
        this.company =  data.getString(CMCompany);
        this.logo =  data.getString(CMLogoURL);
        // getIntValue turns a missing or null pid into 0 and does not throw.
        this.jobid =  data.getIntValue(CMJobID);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(CMTitle,title);
        data.put(CMLocation,location);
        data.put(CMSalary,salary);
        data.put(CMCompany,company);
        data.put(CMLogoURL,logo);
        data.put(CMJobID,jobid);
        return data;
    }
}
