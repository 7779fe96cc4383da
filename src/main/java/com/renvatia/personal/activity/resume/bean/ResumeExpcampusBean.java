package com.renvatia.personal.activity.resume.bean;

import java.io.Serializable;

/**
 * 校内经历 (one entry of ResumeBean.exp_campus). Edited by EditResumeInschoolExperienceActivity,
 * which receives it as the JAVA_BEAN extra.
 */
public class ResumeExpcampusBean implements Serializable {
    private int id;
    /**
     * Activity name.
     */
    private String name;
    private String duty;
    /**
     * Region code, shown through city_label.
     */
    private int city;
    private String city_label;
    /**
     * Start and end as "yyyy-MM" strings from YearMonthPicker.
     */
    private String sdate;
    private String edate;
    private String describe;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public String getCity_label() {
        return city_label;
    }

    public void setCity_label(String city_label) {
        this.city_label = city_label;
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
