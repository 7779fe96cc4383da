package com.renvatia.personal.activity.job.bean;

import java.io.Serializable;

/**
 * One job row. Shared by the home list, similar jobs, search results, the recommended and
 * collected lists and a company's open positions.
 */
public class JobListBean implements Serializable {
    /**
     * The job id. It goes into the "ID" extra, which JobDetailActivity reads with getIntExtra.
     */
    private int id;
    private String name;
    private String salary_label;
    private String city_label;
    private String education_label;
    private String workyear_label;
    /**
     * Logo and full name of the company that posted the job.
     */
    private String com_logo;
    private String com_full_name;
    /**
     * Shown on the button of JobListTwoAdapter type 3.
     */
    private String status_label;
    /**
     * Epoch seconds. JobListTwoAdapter shows ctime when fresh_time is 0.
     */
    private long fresh_time;
    private long ctime;
    /**
     * 是否已收藏
     */
    private boolean is_favor;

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

    public String getSalary_label() {
        return salary_label;
    }

    public void setSalary_label(String salary_label) {
        this.salary_label = salary_label;
    }

    public String getCity_label() {
        return city_label;
    }

    public void setCity_label(String city_label) {
        this.city_label = city_label;
    }

    public String getEducation_label() {
        return education_label;
    }

    public void setEducation_label(String education_label) {
        this.education_label = education_label;
    }

    public String getWorkyear_label() {
        return workyear_label;
    }

    public void setWorkyear_label(String workyear_label) {
        this.workyear_label = workyear_label;
    }

    public String getCom_logo() {
        return com_logo;
    }

    public void setCom_logo(String com_logo) {
        this.com_logo = com_logo;
    }

    public String getCom_full_name() {
        return com_full_name;
    }

    public void setCom_full_name(String com_full_name) {
        this.com_full_name = com_full_name;
    }

    public String getStatus_label() {
        return status_label;
    }

    public void setStatus_label(String status_label) {
        this.status_label = status_label;
    }

    public long getFresh_time() {
        return fresh_time;
    }

    public void setFresh_time(long fresh_time) {
        this.fresh_time = fresh_time;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public boolean isIs_favor() {
        return is_favor;
    }

    public void setIs_favor(boolean is_favor) {
        this.is_favor = is_favor;
    }
}
