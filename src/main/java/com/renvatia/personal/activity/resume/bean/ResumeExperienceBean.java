package com.renvatia.personal.activity.resume.bean;

import java.io.Serializable;

/**
 * 工作经历 (one entry of ResumeBean.experience). Edited by EditResumeWorkExperienceActivity,
 * which receives it as the JAVA_BEAN extra.
 */
public class ResumeExperienceBean implements Serializable {
    private int id;
    /**
     * Company name.
     */
    private String name;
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
    private String duty;
    /**
     * Optional; empty when not filled in.
     */
    private String duty_level;
    /**
     * Position category as "fatherIndex,index", shown through industry_label.
     */
    private String industry;
    private String industry_label;
    /**
     * Monthly salary in thousands, kept as text (optional, may be empty). A String so that
     * EditText.setText takes it as text, not as a resource id.
     */
    private String salary;
    /**
     * Report-to person (optional).
     */
    private String reporto;
    /**
     * Number of subordinates; 0 when unknown.
     */
    private int reporto_num;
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

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getDuty_level() {
        return duty_level;
    }

    public void setDuty_level(String duty_level) {
        this.duty_level = duty_level;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getIndustry_label() {
        return industry_label;
    }

    public void setIndustry_label(String industry_label) {
        this.industry_label = industry_label;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getReporto() {
        return reporto;
    }

    public void setReporto(String reporto) {
        this.reporto = reporto;
    }

    public int getReporto_num() {
        return reporto_num;
    }

    public void setReporto_num(int reporto_num) {
        this.reporto_num = reporto_num;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
