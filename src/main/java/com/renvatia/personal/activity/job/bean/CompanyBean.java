/*
 * Holds one company as read from JSON answers and shown on several pages. It is Serializable, so
 * it can be put into an Intent extra.
 */
package com.renvatia.personal.activity.job.bean;

import java.io.Serializable;

/**
 * One company. Shared by the home list, search results, the followed list and the company
 * dynamics, and used as the "com" object of the job detail and of the company detail.
 */
public class CompanyBean implements Serializable {
    /**
     * The company id: the "ID" extra of CompanyDetailActivity and the cid of com/follow.
     */
    private int id;
    /**
     * Full name, shown as the company name; name_simple is the short name shown under it.
     */
    private String name_full;
    private String name_simple;
    /**
     * Passed to Glide's load as the logo image.
     */
    private String logo;
    /**
     * The label fields are display text. The company detail page joins industry, scale and
     * property with bars and does not show city_label.
     */
    private String city_label;
    private String scale_label;
    private String industry_label;
    private String property_label;
    private String address;
    private String describe;
    /**
     * 是否已关注
     */
    private boolean is_follow;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName_full() {
        return name_full;
    }

    public void setName_full(String name_full) {
        this.name_full = name_full;
    }

    public String getName_simple() {
        return name_simple;
    }

    public void setName_simple(String name_simple) {
        this.name_simple = name_simple;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCity_label() {
        return city_label;
    }

    public void setCity_label(String city_label) {
        this.city_label = city_label;
    }

    public String getScale_label() {
        return scale_label;
    }

    public void setScale_label(String scale_label) {
        this.scale_label = scale_label;
    }

    public String getIndustry_label() {
        return industry_label;
    }

    public void setIndustry_label(String industry_label) {
        this.industry_label = industry_label;
    }

    public String getProperty_label() {
        return property_label;
    }

    public void setProperty_label(String property_label) {
        this.property_label = property_label;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * Named isIs_follow so that, with the "is" prefix removed, the property name stays is_follow.
     */
    public boolean isIs_follow() {
        return is_follow;
    }

    /**
     * The company detail page calls this only after com/follow succeeds, so the flag follows what
     * the server accepted.
     */
    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }
}
