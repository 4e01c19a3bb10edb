/*
 * Serializable holder that groups a dream-fund value, a new-message count, one CourseModel, and
 * lists of PackagesModel and RechargeCardsModel. Every field is set and read through plain getters
 * and setters that do no checks.
 */
package com.obrolor.app.dibabo.model.me;

import java.io.Serializable;
import java.util.List;

public class MeModel implements Serializable {
    private String dreamFund;
    /**
     * The count is kept as a String, so callers must parse it before doing arithmetic on it, and
     * it is null until set.
     */
    private String newMessageCount;
    private CourseModel courseModel;
    /**
     * The setters store the list they are given, not a copy, so later changes to that list show
     * through the getters.
     */
    private List<PackagesModel> packagesModels;
    private List<RechargeCardsModel> rechargeCardsModels;

    public String getDreamFund() {
        return dreamFund;
    }

    public void setDreamFund(String dreamFund) {
        this.dreamFund = dreamFund;
    }

    public String getNewMessageCount() {
        return newMessageCount;
    }

    public void setNewMessageCount(String newMessageCount) {
        this.newMessageCount = newMessageCount;
    }

    public CourseModel getCourseModel() {
        return courseModel;
    }

    public void setCourseModel(CourseModel courseModel) {
        this.courseModel = courseModel;
    }

    public List<PackagesModel> getPackagesModels() {
        return packagesModels;
    }

    public void setPackagesModels(List<PackagesModel> packagesModels) {
        this.packagesModels = packagesModels;
    }

    public List<RechargeCardsModel> getRechargeCardsModels() {
        return rechargeCardsModels;
    }

    public void setRechargeCardsModels(List<RechargeCardsModel> rechargeCardsModels) {
        this.rechargeCardsModels = rechargeCardsModels;
    }
}
