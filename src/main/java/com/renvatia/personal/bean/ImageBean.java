package com.renvatia.personal.bean;

import java.io.Serializable;

/**
 * An uploaded image: its id on the server and its path (URL). A new ImageBean has id 0, which the
 * opus grid uses as its empty "add picture" slot.
 */
public class ImageBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String path;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
