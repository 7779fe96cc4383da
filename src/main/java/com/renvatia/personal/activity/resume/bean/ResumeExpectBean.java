/*
 * Holds what a job seeker asks of a position as independent fields with plain getters and setters
 * and no logic. Codes and their display labels (region, scale, salary, industry, lodge) are
 * separate fields that no setter keeps in sync, so whoever fills one should fill its partner.
 * Dates, wages and times are kept as unparsed strings.
 */
package com.renvatia.personal.activity.resume.bean;

import java.io.Serializable;

public class ResumeExpectBean implements Serializable {
    private String duty;
    /**
     * region and industry are String codes while scale, salary and lodge are ints, so callers must
     * not assume one code type across all the pairs.
     */
    private String region;
    private String region_label;
    private int scale;
    private String scale_label;
    /**
     * salary is an int code with its own label, while daily_wage below is a free String with no
     * label, so only salary has a paired text for display.
     */
    private int salary;
    private String salary_label;
    private String industry;
    private String industry_label;
    private int lodge;
    private String lodge_label;
    private String daily_wage;
    private String duty_time;
    private String sdate;
    private String edate;
    /**
     * weekday is a bare int with no label field in this class, and it reads 0 when never set.
     */
    private int weekday;

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegion_label() {
        return region_label;
    }

    public void setRegion_label(String region_label) {
        this.region_label = region_label;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public String getScale_label() {
        return scale_label;
    }

    public void setScale_label(String scale_label) {
        this.scale_label = scale_label;
    }

    public int getSalary() {
        return salary;
    }

    public void setSalary(int salary) {
        this.salary = salary;
    }

    public String getSalary_label() {
        return salary_label;
    }

    public void setSalary_label(String salary_label) {
        this.salary_label = salary_label;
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

    public int getLodge() {
        return lodge;
    }

    public void setLodge(int lodge) {
        this.lodge = lodge;
    }

    public String getLodge_label() {
        return lodge_label;
    }

    public void setLodge_label(String lodge_label) {
        this.lodge_label = lodge_label;
    }

    public String getDaily_wage() {
        return daily_wage;
    }

    public void setDaily_wage(String daily_wage) {
        this.daily_wage = daily_wage;
    }

    public String getDuty_time() {
        return duty_time;
    }

    public void setDuty_time(String duty_time) {
        this.duty_time = duty_time;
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

    public int getWeekday() {
        return weekday;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }
}
