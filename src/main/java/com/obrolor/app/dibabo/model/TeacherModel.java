/*
 * Serializable teacher record with id, name, image URL, score, title and description, all strings.
 * LessonDetailModel keeps a list of these.
 */
package com.obrolor.app.dibabo.model;

import java.io.Serializable;

/**
 * 老师
 */
public class TeacherModel implements Serializable {
    private String id;
    private String name;
    private String imageUrl;
    /**
     * Kept as text, so sorting by it compares characters: "10" sorts before "9" unless both are
     * parsed first.
     */
    private String score; // 评分
    private String title;
    private String desc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
