package com.renvatia.personal.bean;

/**
 * Counts shown at the top of the job home page: recommended positions, followed (collected)
 * positions and followed companies.
 */
public class TopBean {
    private int recommend;
    private int follow_position;
    private int follow_company;

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public int getFollow_position() {
        return follow_position;
    }

    public void setFollow_position(int follow_position) {
        this.follow_position = follow_position;
    }

    public int getFollow_company() {
        return follow_company;
    }

    public void setFollow_company(int follow_company) {
        this.follow_company = follow_company;
    }
}
