/*
 * Pairs two ResumeListBean values, cn and en, whose fields are reachable only from within this
 * package.
 */
package com.renvatia.personal.activity.resume.bean;

class ResumeListCnEnBean {
    ResumeListBean cn;
    ResumeListBean en;
}
