/*
 * One lesson comment: id, name, score, content and creation time.
 */
package com.obrolor.app.dibabo.model.me;

/**
 * 课程评价
 */
public class LessonCommentModel {
    private String id;
    private String name;
    private String score; // 评分
    private String content;
    /**
     * A long, unlike the preformatted text time in TimeLineModel, so it must be formatted before
     * display.
     */
    private long createTime;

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

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
