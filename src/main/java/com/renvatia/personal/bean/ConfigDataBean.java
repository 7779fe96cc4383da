/*
 * Plain mutable holder of twenty-one String fields with no logic of its own. Each getter returns
 * its field and each setter stores its argument as given, so a field not set reads as null. Nine
 * fields, education through language, each have a twin ending in _english, while md5,
 * position_ctype and search_pos_time have none. Nothing here links a field to its twin, so keeping
 * a pair consistent is left to callers.
 */
package com.renvatia.personal.bean;

public class ConfigDataBean {

    /**
     * One of the three fields with no _english twin.
     */
    private String md5;
    private String education;
    /**
     * Declared with its accessors ahead of the other fields; that order has no effect, since Java
     * sets up every field before any method can run.
     */
    private String position_ctype;

    public String getPosition_ctype() {
        return position_ctype;
    }

    public void setPosition_ctype(String position_ctype) {
        this.position_ctype = position_ctype;
    }

    private String salary;
    private String lodge;
    private String comscale;
    private String position;
    private String performance;
    private String experience;
    private String job_status;
    private String language;
    /**
     * Last of the fields without a twin; the next nine are the English halves of the pairs.
     */
    private String search_pos_time;
    /**
     * The English twins follow in the same order as their plain fields above, from education to
     * language.
     */
    private String education_english;
    private String salary_english;
    private String lodge_english;
    private String comscale_english;
    private String position_english;
    private String performance_english;
    private String experience_english;
    private String job_status_english;
    private String language_english;

    /**
     * All accessors follow one naming rule: get or set plus the field name with its first letter
     * raised and underscores kept, so job_status gives getJob_status and setJob_status.
     */
    public String getMd5() {
        return md5;
    }

    /**
     * Takes null or an empty string as is; no setter in this class checks, trims or converts its
     * argument.
     */
    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getLodge() {
        return lodge;
    }

    public void setLodge(String lodge) {
        this.lodge = lodge;
    }

    public String getComscale() {
        return comscale;
    }

    public void setComscale(String comscale) {
        this.comscale = comscale;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPerformance() {
        return performance;
    }

    public void setPerformance(String performance) {
        this.performance = performance;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getJob_status() {
        return job_status;
    }

    public void setJob_status(String job_status) {
        this.job_status = job_status;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getSearch_pos_time() {
        return search_pos_time;
    }

    public void setSearch_pos_time(String search_pos_time) {
        this.search_pos_time = search_pos_time;
    }

    /**
     * Getters for the English twins return only their own field and never fall back to the plain
     * twin when it is null.
     */
    public String getEducation_english() {
        return education_english;
    }

    public void setEducation_english(String education_english) {
        this.education_english = education_english;
    }

    public String getSalary_english() {
        return salary_english;
    }

    public void setSalary_english(String salary_english) {
        this.salary_english = salary_english;
    }

    public String getLodge_english() {
        return lodge_english;
    }

    public void setLodge_english(String lodge_english) {
        this.lodge_english = lodge_english;
    }

    public String getComscale_english() {
        return comscale_english;
    }

    public void setComscale_english(String comscale_english) {
        this.comscale_english = comscale_english;
    }

    public String getPosition_english() {
        return position_english;
    }

    public void setPosition_english(String position_english) {
        this.position_english = position_english;
    }

    public String getPerformance_english() {
        return performance_english;
    }

    public void setPerformance_english(String performance_english) {
        this.performance_english = performance_english;
    }

    public String getExperience_english() {
        return experience_english;
    }

    public void setExperience_english(String experience_english) {
        this.experience_english = experience_english;
    }

    public String getJob_status_english() {
        return job_status_english;
    }

    public void setJob_status_english(String job_status_english) {
        this.job_status_english = job_status_english;
    }

    public String getLanguage_english() {
        return language_english;
    }

    public void setLanguage_english(String language_english) {
        this.language_english = language_english;
    }
}
