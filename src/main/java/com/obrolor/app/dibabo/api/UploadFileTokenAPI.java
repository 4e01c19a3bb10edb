/*
 * Requests by GET an upload token for an image or video of a given name and size. The token is the
 * result, and the reply's file_id is kept for getFileId.
 */
package com.obrolor.app.dibabo.api;

import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.base.HttpConfig;

import org.json.JSONObject;

public class UploadFileTokenAPI extends HttpAPI<String> {

    /**
     * Null until a reply has been parsed; read it only after the success callback.
     */
    private String fileId;

    public UploadFileTokenAPI(boolean isVideo) {
        super(isVideo ? HttpConfig.TAG_UPLOAD_VIDEO_TOKEN : HttpConfig.TAG_UPLOAD_IMAGE_TOKEN);
        setUseGetMethod(true);
    }

    public void setRequestParams(String fileName, long fileSize) {
        putRequestParam("file_name", fileName);
        putRequestParam("file_size", fileSize);
    }

    @Override
    protected String parseResultJson(JSONObject resultJson) throws Exception {
        // optString gives "" for a missing field, so neither value makes parsing fail.
        String token = resultJson.optString("file_token");
        this.fileId = resultJson.optString("file_id");
        return token;
    }

    public String getFileId() {
        return fileId;
    }
}
