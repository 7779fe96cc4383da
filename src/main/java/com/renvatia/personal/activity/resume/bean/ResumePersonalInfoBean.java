/*
 * Holds a resume's personal and summary details as independent fields with plain getters and
 * setters and no logic. Many facts come as a numeric or String code plus a separate text label
 * (education, major type, province, city, job status, work years), and no setter updates one half
 * from the other. Related values such as age and birth are also stored apart, so a caller changing
 * one must change the other itself. Implements Serializable, and every field is a primitive or a
 * String.
 */
package com.renvatia.personal.activity.resume.bean;

import java.io.Serializable;

public class ResumePersonalInfoBean implements Serializable {
    /**
     * setAge takes any int, so range checks belong to the caller; age is 0 until set.
     */
    private int age;
    private String name;
    /**
     * phone and email are stored exactly as given, with no format check here.
     */
    private String phone;
    private String email;
    private String jobseeker;
    private int sex;
    private String birth;
    private int education;
    private String education_label;
    private String graduate_year;
    private String school;
    private String major;
    private String major_type;
    private String major_type_label;
    /**
     * province is a String code while city is an int code, so the two location codes differ in
     * type.
     */
    private String province;
    private String province_label;
    private int city;
    private String city_label;
    /**
     * job_status and work_year are int codes that read 0 when never set; each keeps its text in a
     * separate label field.
     */
    private int job_status;
    private String job_status_label;
    private int complete;
    private int work_year;
    private String work_year_label;
    /**
     * Both booleans start as false when the object is built, so is_public and entrust read false
     * until a setter makes them true.
     */
    private boolean is_public;
    private boolean entrust;
    /**
     * company_eval, hobby and evaluation are free Strings that stay null until set.
     */
    private String company_eval;
    private String hobby;
    private String evaluation;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getJobseeker() {
        return jobseeker;
    }

    public void setJobseeker(String jobseeker) {
        this.jobseeker = jobseeker;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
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

    public String getGraduate_year() {
        return graduate_year;
    }

    public void setGraduate_year(String graduate_year) {
        this.graduate_year = graduate_year;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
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

    public String getMajor_type_label() {
        return major_type_label;
    }

    public void setMajor_type_label(String major_type_label) {
        this.major_type_label = major_type_label;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince_label() {
        return province_label;
    }

    public void setProvince_label(String province_label) {
        this.province_label = province_label;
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

    public int getJob_status() {
        return job_status;
    }

    public void setJob_status(int job_status) {
        this.job_status = job_status;
    }

    public String getJob_status_label() {
        return job_status_label;
    }

    public void setJob_status_label(String job_status_label) {
        this.job_status_label = job_status_label;
    }

    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public int getWork_year() {
        return work_year;
    }

    public void setWork_year(int work_year) {
        this.work_year = work_year;
    }

    public String getWork_year_label() {
        return work_year_label;
    }

    public void setWork_year_label(String work_year_label) {
        this.work_year_label = work_year_label;
    }

    /**
     * JavaBeans introspection strips the is prefix from this boolean getter and lowercases the
     * next letter, so isIs_public maps to the property is_public; a name such as isPublic would
     * map to public instead.
     */
    public boolean isIs_public() {
        return is_public;
    }

    /**
     * Pairs with isIs_public under the same property name, is_public, so the two are seen as one
     * read-write property.
     */
    public void setIs_public(boolean is_public) {
        this.is_public = is_public;
    }

    public boolean isEntrust() {
        return entrust;
    }

    public void setEntrust(boolean entrust) {
        this.entrust = entrust;
    }

    public String getCompany_eval() {
        return company_eval;
    }

    public void setCompany_eval(String company_eval) {
        this.company_eval = company_eval;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }
}
