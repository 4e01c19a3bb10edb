/*
 * One consumption record: id, title, number and price as strings, with the creation time as a
 * long.
 */
package com.obrolor.app.dibabo.model.me;

/**
 * 消费记录
 */
public class ConsumRecordModel {
    private String id;
    private String title;
    /**
     * Kept as a string, so leading zeros survive.
     */
    private String number;
    /**
     * Text, so totals need parsing first.
     */
    private String price;
    private long createTime;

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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
