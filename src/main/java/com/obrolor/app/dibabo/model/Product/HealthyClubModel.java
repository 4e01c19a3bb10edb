/*
 * Holder for a health-club entry: id, title, image URL, description and a page address, all
 * strings with no validation.
 */
package com.obrolor.app.dibabo.model.Product;

/**
 * 健康俱乐部
 */
public class HealthyClubModel {
    private String id;
    private String title;
    private String imageUrl;
    private String desc;
    /**
     * Stored as given; null or empty values pass straight through to whatever opens the page.
     */
    private String webViewUrl;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public void setWebViewUrl(String webViewUrl) {
        this.webViewUrl = webViewUrl;
    }
}
