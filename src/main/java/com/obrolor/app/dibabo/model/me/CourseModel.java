/*
 * Serializable summary of the user's courses: used and remaining values as strings, the nearest
 * class name, and its time as a long. It shares its simple name with model.CourseModel, so imports
 * must pick the right package.
 */
package com.obrolor.app.dibabo.model.me;

import java.io.Serializable;

/**
 * 我的课程概况
 */
public class CourseModel implements Serializable {
    /**
     * Text values; arithmetic such as used plus remain needs parsing first.
     */
    private String used;
    private String remain;
    private String nearestClass;
    private long classTime;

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

    public String getNearestClass() {
        return nearestClass;
    }

    public void setNearestClass(String nearestClass) {
        this.nearestClass = nearestClass;
    }

    public long getClassTime() {
        return classTime;
    }

    public void setClassTime(long classTime) {
        this.classTime = classTime;
    }
}
