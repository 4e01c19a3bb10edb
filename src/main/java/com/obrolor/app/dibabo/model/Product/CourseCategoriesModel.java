/*
 * Groups a list of CourseModel entries under a category id, title and image URL. imageUrl has a
 * setter but no getter.
 */
package com.obrolor.app.dibabo.model.Product;

import com.obrolor.app.dibabo.model.CourseModel;

import java.util.List;

/**
 * 课程分类
 */
public class CourseCategoriesModel {
    private String id;
    private String title;
    private String imageUrl;
    private List<CourseModel> mCourseModels;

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

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this model. It is
     * null until set.
     */
    public List<CourseModel> getmCourseModels() {
        return mCourseModels;
    }

    public void setmCourseModels(List<CourseModel> mCourseModels) {
        this.mCourseModels = mCourseModels;
    }
}
