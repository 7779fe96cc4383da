/*
 * Plain holder for three String values, down_url, describe and version_name, each with a getter
 * and setter that store and return the value unchanged, so any field not set reads as null.
 */
package com.renvatia.personal.bean;

public class AppUpdateBean {
    private String down_url;
    private String describe;
    private String version_name;

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }
}
