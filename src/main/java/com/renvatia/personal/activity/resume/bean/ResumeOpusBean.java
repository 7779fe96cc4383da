package com.renvatia.personal.activity.resume.bean;

import com.renvatia.personal.bean.ImageBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 作品展示 (one entry of ResumeBean.show). Edited by EditResumeOpusShowActivity, which receives it
 * as the JAVA_BEAN extra.
 */
public class ResumeOpusBean implements Serializable {
    private int id;
    /**
     * 1 online site (url), 2 picture works (attachments).
     */
    private int ctype;
    private String url;
    /**
     * Uploaded pictures for ctype 2. Starts as an empty, modifiable list because the editor
     * adds its placeholder cell to it.
     */
    private List<ImageBean> attachments = new ArrayList<>();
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<ImageBean> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<ImageBean> attachments) {
        this.attachments = attachments;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
