package com.renvatia.personal.activity.resume.bean;

/**
 * 校内经历 (one entry of ResumeBean.exp_campus). Edited by EditResumeInschoolExperienceActivity,
 * which receives it as the JAVA_BEAN extra. Its fields are an academic entry's (name is the
 * activity's name).
 */
public class ResumeExpcampusBean extends ResumeAcademicBean {
}
