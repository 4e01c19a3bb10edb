/*
 * Fetches pages of the growth timeline. parseModel turns each row into a TimeLineModel, formats
 * its timestamp and attaches the media entries built by parseMediaModel.
 */
package com.obrolor.app.dibabo.api;

import com.obrolor.app.dibabo.api.base.SkipRowsAPI;
import com.obrolor.app.dibabo.api.base.HttpConfig;
import com.obrolor.app.dibabo.model.MediaModel;
import com.obrolor.app.dibabo.model.TimeLineModel;

import java.util.ArrayList;
import java.util.List;

import org.android.study.util.DateUtils;
import org.android.study.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成长时间轴api
 */
public class TimeLineAPI extends SkipRowsAPI<TimeLineModel> {

    public TimeLineAPI() {
        super(HttpConfig.TAG_TIME_LIST);
    }

    @Override
    protected TimeLineModel parseModel(JSONObject modelObj) throws Exception {
        return parseTimeLineModel(modelObj);

    }

    private TimeLineModel parseTimeLineModel(JSONObject json) throws JSONException {
        TimeLineModel model = new TimeLineModel();
        model.setId(json.getString("id"));
        model.setContent(json.getString("content"));
        // createTime is stored already formatted through DateUtils as month, day, hour and minute,
        // so the model holds display text rather than the raw number.
        model.setCreateTime(DateUtils.formatTimestamp(json.getLong("createTime"), "M月dd日 HH:mm"));
        model.setAuthor(json.getString("author"));
        List<MediaModel> mediaModels =new ArrayList<>();
        // A missing files key leaves an empty media list.
        JSONArray array = json.optJSONArray("files");
        if (array != null) {
            for (int i = 0; i < array.length();i++){
                MediaModel mediaModel = parseMediaModel(array.getJSONObject(i));
                if (mediaModel != null){
                    mediaModels.add(mediaModel);
                }
            }
        }
        model.setMediaModels(mediaModels);
        return model;
    }

    /**
     * fileType is required and throws when missing. The other keys are optional, but an empty id,
     * file URL or thumbnail makes the entry null, and the loop above skips it.
     */
    private MediaModel parseMediaModel(JSONObject json) throws JSONException {
        MediaModel model =new MediaModel();
        model.setFileId(json.optString("id"));
        model.setIsVideo(json.getInt("fileType"));
        model.setFileUrl(json.optString("fileURL"));
        if (model.isVideo()){
            model.setThumbnailUrl(json.optString("thumbnail"));
        }else {
            // Images get a thumbnail by appending a fixed suffix to the file URL, a different
            // suffix from the one in the lesson detail request. For videos, a missing thumbnail
            // key yields an empty string and drops the entry.
            model.setThumbnailUrl(model.getFileUrl() + "@500h");
        }
        if (StringUtils.isEmpty(model.getFileId()) || StringUtils.isEmpty(model.getFileUrl())
                || StringUtils.isEmpty(model.getThumbnailUrl())) {
            model = null;
        }
        return model;
    }
}
