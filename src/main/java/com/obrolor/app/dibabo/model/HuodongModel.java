/*
 * Serializable holder for one home activity entry with id, title, image URL, type and an entity
 * string.
 */
package com.obrolor.app.dibabo.model;

import java.io.Serializable;

/**
 * 首页活动
 */
public class HuodongModel implements Serializable {
    private String id;
    private String title;
    private String imageUrl;
    private String type;
    private String entity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * type and entity have setters but no getters, so other classes can write them but cannot read
     * them back through this class.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }
}
