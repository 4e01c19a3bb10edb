/*
 * Serializable description of one image or video: file id, file URL, thumbnail URL and a comment.
 * GalleryActivity shows the thumbnail for a video and the file itself for an image.
 */
package com.obrolor.app.dibabo.model;

import java.io.Serializable;

/**
 * 图片或视频文件
 */
public class MediaModel implements Serializable {
    private boolean isVideo;
    private String fileId;
    private String fileUrl;
    private String thumbnailUrl;
    private String comment;

    public boolean isVideo() {
        return isVideo;
    }

    /**
     * fileType：1图片，2视频
     */
    public void setIsVideo(int fileType) {
        // Only 2 marks a video. 1, and any other value including 0, is treated as an image.
        this.isVideo = fileType == 2;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
