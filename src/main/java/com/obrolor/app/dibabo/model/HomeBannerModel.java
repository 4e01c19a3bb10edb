/*
 * Serializable holder for one home banner. HomeBannerAdapter reads imageUrl for the page image,
 * and title and entityUrl when the page is tapped.
 */
package com.obrolor.app.dibabo.model;

import java.io.Serializable;

/**
 * 首页轮播图
 */
public class HomeBannerModel implements Serializable {
    private String id;
    private String title;
    private String imageUrl;
    private String type;
    private String entityUrl; // 点击后打开的网页地址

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Handed unchanged to WebViewActivity.open on tap; a null value is passed on as null.
     */
    public String getEntityUrl() {
        return entityUrl;
    }

    public void setEntityUrl(String entityUrl) {
        this.entityUrl = entityUrl;
    }
}
