/*
 * Plain data holder for one news item as the server sends it. It is Serializable, so it can be put
 * into an Intent or Bundle extra.
 */
package com.renvatia.personal.bean;

import java.io.Serializable;

/**
 * @类名描述：资讯（文章）：apptype 1 纯文字、2 单图加简介、3 三图；ctime 是秒级时间戳；
 * htmlstrip 是去掉 HTML 标签后的正文；imgs 是图片地址
 */
public class InformationBean implements Serializable {

    private int id;
    private int apptype;
    private String title;
    /**
     * Multiply by 1000 before passing this to java.util.Date, which expects milliseconds; for
     * example, 1500000000 becomes 1500000000000.
     */
    private long ctime;
    private String htmlstrip;
    private String[] imgs;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getApptype() {
        return apptype;
    }

    public void setApptype(int apptype) {
        this.apptype = apptype;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public String getHtmlstrip() {
        return htmlstrip;
    }

    public void setHtmlstrip(String htmlstrip) {
        this.htmlstrip = htmlstrip;
    }

    public String[] getImgs() {
        return imgs;
    }

    public void setImgs(String[] imgs) {
        this.imgs = imgs;
    }
}
