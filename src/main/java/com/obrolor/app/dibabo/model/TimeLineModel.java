/*
 * One timeline entry: text content, a creation time already formatted as text, an author and
 * attached media. id can be set but has no getter.
 */
package com.obrolor.app.dibabo.model;

import java.util.List;

/**
 * 成长时间轴条目
 */
public class TimeLineModel {
    private String id;
    private String content;
    private String createTime; // 已格式化：M月dd日 HH:mm
    private String author;
    /**
     * Each MediaModel marks itself as image or video, so one entry can mix both. The list is null
     * until set.
     */
    private List<MediaModel> mediaModels;

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public List<MediaModel> getMediaModels() {
        return mediaModels;
    }

    public void setMediaModels(List<MediaModel> mediaModels) {
        this.mediaModels = mediaModels;
    }
}
