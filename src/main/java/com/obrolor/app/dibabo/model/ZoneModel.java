/*
 * Holds only the zone's avatar URL, as a string.
 */
package com.obrolor.app.dibabo.model;

/**
 * 宝宝空间
 */
public class ZoneModel {
    private String avatarUrl;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
