/*
 * Detail of one package: id, title, package id, price, creation and validity times, and the list
 * of items it contains. Item is a static nested holder whose times, unit and remain values are all
 * strings.
 */
package com.obrolor.app.dibabo.model.me;

import java.util.List;

/**
 * 套餐详情
 */
public class PackageDetailModel {
    private String id;
    private String title;
    /**
     * Separate from id, and settable only.
     */
    private String packageId;
    private String price;
    private long createTime;
    private long validTime;
    /**
     * Null until setItems is called. The getter returns this same list object, so callers share
     * it.
     */
    private List<Item> items;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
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

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * 套餐内项目
     */
    public static class Item {
        /**
         * Every value here is text, so showing remain followed by unit joins strings: "3" and a
         * unit string give "3" plus that unit, with no number conversion.
         */
        private String id;
        private String title;
        private String times;
        private String unit;
        private String remain;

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

        public String getTimes() {
            return times;
        }

        public void setTimes(String times) {
            this.times = times;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getRemain() {
            return remain;
        }

        public void setRemain(String remain) {
            this.remain = remain;
        }
    }
}
