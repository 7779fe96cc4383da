/*
 * Holds one job's detail data: display labels, description, tags, refresh time, map page URL,
 * company id, the posting company, and two flags for the current user. The accessors only read and
 * write the fields, with no checks or conversion. Being Serializable, the bean can be put whole
 * into an Intent or Bundle.
 */
package com.renvatia.personal.activity.job.bean;

import java.io.Serializable;

/**
 * 职位详情. com is the company that posted the job.
 */
public class JobDetailBean implements Serializable {
    private String name;
    /**
     * The labels are display text and are stored and returned unchanged; nothing here formats
     * them.
     */
    private String salary_label;
    private String city_label;
    private String education_label;
    private String describe;
    /**
     * Each tag is shown as one tv_tag.
     */
    private String[] tags;
    /**
     * Epoch seconds.
     */
    private long fresh_time;
    /**
     * URL of the company's map page, loaded into the detail's WebView.
     */
    private String map;
    /**
     * The company id, passed to CompanyDetailActivity as "ID".
     */
    private int cid;
    private CompanyBean com;
    /**
     * 是否已收藏、是否已投递
     */
    private boolean is_favor;
    /**
     * Both flags default to false until a setter is called.
     */
    private boolean is_deliver;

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

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String[] getTags() {
        return tags;
    }

    /**
     * Stores the caller's array itself, not a copy, so later changes to that array show through
     * getTags; null stays null.
     */
    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public long getFresh_time() {
        return fresh_time;
    }

    public void setFresh_time(long fresh_time) {
        this.fresh_time = fresh_time;
    }

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }

    /**
     * cid is a plain int and reads 0 when it was never set.
     */
    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    /**
     * Returns the stored CompanyBean reference, so edits made through it change this bean's
     * company too; it is null until setCom is called.
     */
    public CompanyBean getCom() {
        return com;
    }

    public void setCom(CompanyBean com) {
        this.com = com;
    }

    /**
     * The accessor keeps the field name, so the getter for is_favor reads isIs_favor.
     */
    public boolean isIs_favor() {
        return is_favor;
    }

    public void setIs_favor(boolean is_favor) {
        this.is_favor = is_favor;
    }

    public boolean isIs_deliver() {
        return is_deliver;
    }

    public void setIs_deliver(boolean is_deliver) {
        this.is_deliver = is_deliver;
    }
}
