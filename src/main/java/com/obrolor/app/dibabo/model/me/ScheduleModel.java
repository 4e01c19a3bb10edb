/*
 * Serializable entry for one class in a schedule: course name, classroom, image, teacher name,
 * class time, state, student and score.
 */
package com.obrolor.app.dibabo.model.me;

import java.io.Serializable;

/**
 * 课表中的一节课
 */
public class ScheduleModel implements Serializable {
    private String id;
    private String courseName;
    private String classroom;
    private String imageUrl;
    /**
     * A single name string here, not the List of TeacherModel used in LessonDetailModel.
     */
    private String teacher;
    /**
     * A long, like classTime in LessonDetailModel, so both can be formatted the same way.
     */
    private long classTime;
    private String state; // 课程状态（1已上课，2已评分，3缺课）
    private String student;
    private String score;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getClassroom() {
        return classroom;
    }

    public void setClassroom(String classroom) {
        this.classroom = classroom;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public long getClassTime() {
        return classTime;
    }

    public void setClassTime(long classTime) {
        this.classTime = classTime;
    }

    /**
     * Returns the state code as a string, so test it with "1".equals(state) rather than ==.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStudent() {
        return student;
    }

    public void setStudent(String student) {
        this.student = student;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
