/*
 * Full detail of one lesson: course name, image, class time, classroom, state and student, plus
 * the teachers, a teacher-comment block and attached media. Most of these fields have setters
 * only, so outside code can fill them but can read back only teacherComments and mediaModels.
 * TeacherComments is a static nested holder, so it can be created without a LessonDetailModel
 * instance.
 */
package com.obrolor.app.dibabo.model.me;

import com.obrolor.app.dibabo.model.MediaModel;
import com.obrolor.app.dibabo.model.TeacherModel;

import java.util.List;

/**
 * 课程详情
 */
public class LessonDetailModel {
    private String id;
    private String courseName;
    private String imageUrl;
    private long classTime;
    private String classroom;
    /**
     * A string, as in ScheduleModel, so compare it with equals rather than as a number.
     */
    private String state;
    private String student;
    /**
     * A list of full TeacherModel records, unlike the single teacher string in ScheduleModel.
     */
    private List<TeacherModel> teacher;
    /**
     * Null until set; check it before calling getComment on it.
     */
    private TeacherComments teacherComments;
    /**
     * The same MediaModel type as the timeline, so this list can be handed to
     * GalleryActivity.open.
     */
    private List<MediaModel> mediaModels;

    public void setId(String id) {
        this.id = id;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setClassTime(long classTime) {
        this.classTime = classTime;
    }

    public void setClassroom(String classroom) {
        this.classroom = classroom;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStudent(String student) {
        this.student = student;
    }

    public void setTeacher(List<TeacherModel> teacher) {
        this.teacher = teacher;
    }

    public TeacherComments getTeacherComments() {
        return teacherComments;
    }

    public void setTeacherComments(TeacherComments teacherComments) {
        this.teacherComments = teacherComments;
    }

    public List<MediaModel> getMediaModels() {
        return mediaModels;
    }

    public void setMediaModels(List<MediaModel> mediaModels) {
        this.mediaModels = mediaModels;
    }

    /**
     * 老师点评
     */
    public static class TeacherComments {
        /**
         * Only comment has a getter; id, teacherId and teacherName can be set but not read through
         * this class.
         */
        private String id;
        private String teacherId;
        private String teacherName;
        private String comment;

        public void setId(String id) {
            this.id = id;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }
    }
}
