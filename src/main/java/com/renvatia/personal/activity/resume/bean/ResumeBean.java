/*
 * Holds one resume as a tree of plain values: three scalar fields, two single nested beans and
 * seven lists of section beans, each reached through a matching getter and setter. No method
 * computes, checks or copies anything, so a getter returns exactly what was last set. The class
 * itself does not implement Serializable, while ResumePersonalInfoBean, ResumeExpectBean and
 * ResumeEducationBean do.
 */
package com.renvatia.personal.activity.resume.bean;

import java.util.List;

public class ResumeBean {
    /**
     * Defaults to 0 until setId is called; nothing here treats 0 differently from any other id.
     */
    private int id;
    private int resume_type;
    private String avatar;
    /**
     * base and expect start as null, so callers must check them before reading their nested
     * fields.
     */
    private ResumePersonalInfoBean base;
    private ResumeExpectBean expect;
    /**
     * Every list field starts as null rather than empty, so a section that was never set gives
     * null from its getter, not an empty list.
     */
    private List<ResumeExperienceBean> experience;
    private List<ResumeEducationBean> education;
    private List<ResumeAcademicBean> academic;
    private List<ResumeExpcampusBean> exp_campus;
    private List<ResumeSkillBean> skill;
    private List<ResumeOpusBean> show;
    private List<ResumeEnterpriseEvaBean> evals;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The underscore stays in the accessor name, so JavaBeans introspection reports the property
     * as resume_type, the same spelling as the field.
     */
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

    public ResumePersonalInfoBean getBase() {
        return base;
    }

    public void setBase(ResumePersonalInfoBean base) {
        this.base = base;
    }

    public ResumeExpectBean getExpect() {
        return expect;
    }

    public void setExpect(ResumeExpectBean expect) {
        this.expect = expect;
    }

    public List<ResumeExperienceBean> getExperience() {
        return experience;
    }

    /**
     * Stores the caller's list reference itself, so later adds or removes on that list, or on the
     * one getExperience returns, change this resume too; every other list setter here works the
     * same way.
     */
    public void setExperience(List<ResumeExperienceBean> experience) {
        this.experience = experience;
    }

    public List<ResumeEducationBean> getEducation() {
        return education;
    }

    public void setEducation(List<ResumeEducationBean> education) {
        this.education = education;
    }

    public List<ResumeAcademicBean> getAcademic() {
        return academic;
    }

    public void setAcademic(List<ResumeAcademicBean> academic) {
        this.academic = academic;
    }

    public List<ResumeExpcampusBean> getExp_campus() {
        return exp_campus;
    }

    public void setExp_campus(List<ResumeExpcampusBean> exp_campus) {
        this.exp_campus = exp_campus;
    }

    public List<ResumeSkillBean> getSkill() {
        return skill;
    }

    public void setSkill(List<ResumeSkillBean> skill) {
        this.skill = skill;
    }

    public List<ResumeOpusBean> getShow() {
        return show;
    }

    public void setShow(List<ResumeOpusBean> show) {
        this.show = show;
    }

    public List<ResumeEnterpriseEvaBean> getEvals() {
        return evals;
    }

    public void setEvals(List<ResumeEnterpriseEvaBean> evals) {
        this.evals = evals;
    }
}
