package com.renvatia.personal.activity.job.bean;

import java.io.Serializable;

/**
 * A school the company recruits at, one cell of the grid on the company detail.
 */
public class SchoolBean implements Serializable {
    private String name;
    private String logo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
