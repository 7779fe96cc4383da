/*
 * Plain mutable holder of six String values: avatar, jobseeker, school, major, city_label and
 * completion. Each getter returns its field and each setter stores its argument unchanged, so an
 * unset field reads as null.
 */
package com.renvatia.personal.bean;

public class MyInfoBean {
    private String avatar;
    private String jobseeker;
    private String school;
    private String major;
    private String city_label;
    private String completion;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getJobseeker() {
        return jobseeker;
    }

    public void setJobseeker(String jobseeker) {
        this.jobseeker = jobseeker;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getCity_label() {
        return city_label;
    }

    public void setCity_label(String city_label) {
        this.city_label = city_label;
    }

    /**
     * Kept as a String like every other field; the class does no conversion or range check on it.
     */
    public String getCompletion() {
        return completion;
    }

    public void setCompletion(String completion) {
        this.completion = completion;
    }
}
