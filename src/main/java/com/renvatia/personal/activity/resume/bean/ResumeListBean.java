/*
 * Holds the summary fields of one resume for a list entry, with plain getters and setters and no
 * logic. Most descriptive facts (city, work years, salary, job status, weekday) are carried only
 * as ready-made labels, whereas ResumePersonalInfoBean and ResumeExpectBean also keep numeric
 * codes for them. It does not implement Serializable.
 */
package com.renvatia.personal.activity.resume.bean;

public class ResumeListBean {
    private int id;
    /**
     * resume_type mirrors the int field of the same name in ResumeBean; both read 0 when never
     * set.
     */
    private int resume_type;
    private String avatar;
    /**
     * jobseeker and name are separate Strings; no code here derives one from the other.
     */
    private String jobseeker;
    private String name;
    private String city_label;
    private String school;
    /**
     * completion is a String here, whereas ResumePersonalInfoBean keeps complete as an int, so
     * moving a value between the two needs parsing or formatting.
     */
    private String completion;
    private String work_year_label;
    private String salary_label;
    private String job_status_label;
    private String weekday_label;
    private String daily_wage;
    /**
     * language_type is a bare int with no label and reads 0 when never set.
     */
    private int language_type;
    private String duty;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getResume_type() {
        return resume_type;
    }

    public void setResume_type(int resume_type) {
        this.resume_type = resume_type;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getJobseeker() {
        return jobseeker;
    }

    public void setJobseeker(String jobseeker) {
        this.jobseeker = jobseeker;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity_label() {
        return city_label;
    }

    public void setCity_label(String city_label) {
        this.city_label = city_label;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getCompletion() {
        return completion;
    }

    public void setCompletion(String completion) {
        this.completion = completion;
    }

    public String getWork_year_label() {
        return work_year_label;
    }

    public void setWork_year_label(String work_year_label) {
        this.work_year_label = work_year_label;
    }

    public String getSalary_label() {
        return salary_label;
    }

    public void setSalary_label(String salary_label) {
        this.salary_label = salary_label;
    }

    public String getJob_status_label() {
        return job_status_label;
    }

    public void setJob_status_label(String job_status_label) {
        this.job_status_label = job_status_label;
    }

    public String getWeekday_label() {
        return weekday_label;
    }

    public void setWeekday_label(String weekday_label) {
        this.weekday_label = weekday_label;
    }

    public String getDaily_wage() {
        return daily_wage;
    }

    public void setDaily_wage(String daily_wage) {
        this.daily_wage = daily_wage;
    }

    public int getLanguage_type() {
        return language_type;
    }

    public void setLanguage_type(int language_type) {
        this.language_type = language_type;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }
}
