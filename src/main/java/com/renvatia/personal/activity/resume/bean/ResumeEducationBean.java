/*
 * Holds one education entry of a resume as independent fields with plain getters and setters and
 * no logic. Several facts come as a numeric code plus a text label (city, education, performance),
 * and the two halves are set separately, so nothing keeps a label in step with its code.
 * Implements Serializable, and since every field is an int or a String, all of them take part in
 * default Java serialization.
 */
package com.renvatia.personal.activity.resume.bean;

import java.io.Serializable;

public class ResumeEducationBean implements Serializable {
    private int id;
    private String school;
    /**
     * Numeric city code; it is 0 when never set, and this class cannot tell that apart from a real
     * code 0.
     */
    private int city;
    private String city_label;
    /**
     * Start and end dates are kept as raw strings; nothing here parses them or checks that sdate
     * comes before edate.
     */
    private String sdate;
    private String edate;
    private int education;
    private String education_label;
    private int performance;
    private String performance_label;
    private String major;
    /**
     * Unlike city and education, major_type is a String, and its label partner major_type_label is
     * declared after major_course rather than next to it.
     */
    private String major_type;
    private String major_course;
    private String major_type_label;
    private String honor;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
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

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public String getEducation_label() {
        return education_label;
    }

    public void setEducation_label(String education_label) {
        this.education_label = education_label;
    }

    public int getPerformance() {
        return performance;
    }

    public void setPerformance(int performance) {
        this.performance = performance;
    }

    public String getPerformance_label() {
        return performance_label;
    }

    public void setPerformance_label(String performance_label) {
        this.performance_label = performance_label;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getMajor_type() {
        return major_type;
    }

    public void setMajor_type(String major_type) {
        this.major_type = major_type;
    }

    public String getMajor_course() {
        return major_course;
    }

    public void setMajor_course(String major_course) {
        this.major_course = major_course;
    }

    public String getMajor_type_label() {
        return major_type_label;
    }

    public void setMajor_type_label(String major_type_label) {
        this.major_type_label = major_type_label;
    }

    public String getHonor() {
        return honor;
    }

    public void setHonor(String honor) {
        this.honor = honor;
    }
}
