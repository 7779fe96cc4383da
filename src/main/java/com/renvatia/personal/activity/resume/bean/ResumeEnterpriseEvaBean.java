package com.renvatia.personal.activity.resume.bean;

import java.io.Serializable;

/**
 * 企业评价: an evaluation a company wrote about the user (eval/getUserRows), and one entry of
 * ResumeBean.evals when it is attached to a resume.
 */
public class ResumeEnterpriseEvaBean implements Serializable {
    private int id;
    /**
     * Name of the company that wrote it.
     */
    private String com_name;
    /**
     * The evaluation text.
     */
    private String describe;
    /**
     * Selection in the attach screen (CheckBoxAdapter); kept on the client only.
     */
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCom_name() {
        return com_name;
    }

    public void setCom_name(String com_name) {
        this.com_name = com_name;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
