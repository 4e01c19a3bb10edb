/*
 * Requests one lesson's detail by lesson id and turns the reply into a LessonDetailModel.
 * parseResultJson reads the first object of the dataset array and fills the plain fields. It
 * passes the teacher array to HomeListAPI.parseTeacherList, then builds the teacher comment and
 * the media list, using parseMediaModel for each media entry.
 */
package com.obrolor.app.dibabo.api;

import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.base.HttpConfig;
import com.obrolor.app.dibabo.model.MediaModel;
import com.obrolor.app.dibabo.model.TeacherModel;
import com.obrolor.app.dibabo.model.me.LessonDetailModel;

import java.util.ArrayList;
import java.util.List;

import org.android.study.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程详情api
 */
public class LessonDetailAPI extends HttpAPI<LessonDetailModel> {

    public LessonDetailAPI() {
        super(HttpConfig.TAG_ME_LESSON_DETAIL);
    }

    public void setRequestParams(String lessonId) {
        putRequestParam("lessonId", lessonId);
    }

    @Override
    protected LessonDetailModel parseResultJson(JSONObject resultJson) throws Exception {
        // The dataset is an array, but only its first object is read. An empty array throws a
        // JSONException and fails the whole parse.
        JSONObject json = resultJson.getJSONArray("dataset").getJSONObject(0);
        LessonDetailModel model = new LessonDetailModel();
        model.setId(json.getString("id"));
        model.setCourseName(json.getString("courseName"));
        model.setImageUrl(json.getString("image"));
        model.setClassTime(json.getLong("classTime"));
        model.setClassroom(json.getString("classroom"));
        model.setState(json.getString("status"));
        model.setStudent(json.getString("student"));
        JSONArray teacherArray = json.getJSONArray("teachers");
        List<TeacherModel> teacherModels = HomeListAPI.parseTeacherList(teacherArray);
        model.setTeacher(teacherModels);
        // optJSONObject returns null when teacherComments is empty. An empty TeacherComments is
        // still set in that case, so callers get a non-null object whose fields are unset.
        JSONObject teacherCommentJson = json.getJSONArray("teacherComments").optJSONObject(0);
        LessonDetailModel.TeacherComments commentModel =new LessonDetailModel.TeacherComments();
        if (teacherCommentJson!=null){
            commentModel.setId(teacherCommentJson.getString("id"));
            commentModel.setTeacherId(teacherCommentJson.getString("teacherId"));
            commentModel.setTeacherName(teacherCommentJson.getString("teacherName"));
            commentModel.setComment(teacherCommentJson.getString("comment"));
        }
        model.setTeacherComments(commentModel);
        // A missing files key leaves the media list empty instead of failing.
        JSONArray mediaModelArray = json.optJSONArray("files");
        List<MediaModel> mediaModelList = new ArrayList<>();
        if (mediaModelArray != null){
            for (int i = 0; i < mediaModelArray.length(); i++) {
                MediaModel mediaModel = parseMediaModel(mediaModelArray.getJSONObject(i));
                // Entries whose thumbnail URL is empty are dropped from the list.
                if (!StringUtils.isEmpty(mediaModel.getThumbnailUrl())){
                    mediaModelList.add(mediaModel);
                }
            }
        }
        model.setMediaModels(mediaModelList);
        return model;
    }
    /**
     * Builds one media entry, with fileType deciding between video and image. A missing id, or a
     * missing thumbnail on a video, throws and aborts the whole lesson parse.
     */
    private MediaModel parseMediaModel(JSONObject json) throws JSONException {
        MediaModel mediaModel = new MediaModel();
        mediaModel.setIsVideo(json.getInt("fileType"));
        mediaModel.setFileId(json.getString("id"));
        mediaModel.setFileUrl(json.optString("fileURL"));
        if (mediaModel.isVideo()) {
            mediaModel.setThumbnailUrl(json.getString("thumbnail"));
        } else {
            // Images have no thumbnail field, so one is built by appending a fixed suffix to the
            // file URL. The suffix alone makes the thumbnail non-empty, so an image passes the
            // filter above even when fileURL is absent.
            mediaModel.setThumbnailUrl(mediaModel.getFileUrl() + "@100h_1l");
        }
        mediaModel.setComment(json.optString("text"));
        return mediaModel;
    }
}
