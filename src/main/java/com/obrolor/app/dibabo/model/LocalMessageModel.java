/*
 * Holder for a locally stored message: id, numeric type, text, two long timestamps and a read
 * flag.
 */
package com.obrolor.app.dibabo.model;

/**
 * 本地消息（SQLite）
 */
public class LocalMessageModel {
    private int id;
    private int type;
    private String message;
    private long createMessageTime;
    private long createModelTime;
    private int isopen; // 0未读，1已读

    /**
     * Any non-zero isopen counts as read, so 1 and 2 both give true; only 0 gives false.
     */
    public boolean Isopen() {
        return isopen != 0;
    }

    public void setIsopen(int isopen) {
        this.isopen = isopen;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * createMessageTime can be set but has no getter; only createModelTime can be read back.
     */
    public void setCreateMessageTime(long createMessageTime) {
        this.createMessageTime = createMessageTime;
    }

    public long getCreateModelTime() {
        return createModelTime;
    }

    public void setCreateModelTime(long createModelTime) {
        this.createModelTime = createModelTime;
    }
}
