package com.renvatia.personal.activity.resume.bean;

import java.io.Serializable;

/**
 * 专业技能 / 语言技能 (one entry of ResumeBean.skill). Edited by EditResumeProfessionalSkillsActivity,
 * which receives it as the JAVA_BEAN extra.
 */
public class ResumeSkillBean implements Serializable {
    private int id;
    /**
     * 1 专业技能, 2 语言技能.
     */
    private int ctype;
    /**
     * Language code for ctype 2, shown through language_label. An int because the editor
     * stores it as a view tag and reads it back with an (int) cast.
     */
    private int language;
    private String language_label;
    private String describe;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCtype() {
        return ctype;
    }

    public void setCtype(int ctype) {
        this.ctype = ctype;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public String getLanguage_label() {
        return language_label;
    }

    public void setLanguage_label(String language_label) {
        this.language_label = language_label;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
