/*
 * Serializable recharge card: id, name and price, creation and validity times as longs, and used
 * and remaining values as strings.
 */
package com.obrolor.app.dibabo.model.me;

import java.io.Serializable;

/**
 * 充值卡
 */
public class RechargeCardsModel implements Serializable {
    private String id;
    private String name;
    private String price;
    private long createTime;
    private long validTime;
    /**
     * used and remain are text. Adding "30" and "70" gives 100 only after parsing both; string
     * concatenation would give "3070".
     */
    private String used;
    private String remain;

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

    public long getValidTime() {
        return validTime;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }

    public String getUsed() {
        return used;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    public String getRemain() {
        return remain;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }
}
