/*
 * Sends a file's bytes to the image or video upload endpoint as a POST, because the GET switch is
 * never turned on here. It returns the integer in the reply's start field and keeps the reply's
 * file id for getFileId after a successful call.
 */
package com.obrolor.app.dibabo.api;

import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.base.HttpConfig;

import org.json.JSONObject;

public class UploadFileAPI extends HttpAPI<Integer> {

    /**
     * Stays null until a reply has been parsed, and becomes "" when the reply has no file_id.
     */
    private String fileId;
    private boolean isVideo;

    public UploadFileAPI(boolean isVideo) {
        super(isVideo ? HttpConfig.TAG_UPLOAD_VIDEO : HttpConfig.TAG_UPLOAD_IMAGE);
        this.isVideo = isVideo;
    }

    public void setRequestParams(String fileName, String fileToken, byte[] fileBytes) {
        putRequestParam("file_name", fileName);
        putRequestParam("file_token", fileToken);
        // XUtilsHttpFacade sends a byte[] as a binary multipart part, and isVideo chooses that
        // part's field name.
        putRequestParam(isVideo ? "mp4file" : "imagefile", fileBytes);
    }

    @Override
    protected Integer parseResultJson(JSONObject resultJson) throws Exception {
        // getInt throws when start is missing, and HttpAPI reports that as a parse failure.
        int startPos = resultJson.getInt("start");
        fileId = resultJson.optString("file_id");
        return startPos;
    }

    public String getFileId() {
        return fileId;
    }

}
