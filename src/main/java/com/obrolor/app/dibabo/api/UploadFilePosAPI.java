/*
 * Asks the image or video position endpoint by GET, passing the file name, size and token, and
 * returns the integer in the reply's start field.
 */
package com.obrolor.app.dibabo.api;

import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.base.HttpConfig;

import org.json.JSONObject;

public class UploadFilePosAPI extends HttpAPI<Integer> {

    public UploadFilePosAPI(boolean isVideo) {
        super(isVideo ? HttpConfig.TAG_UPLOAD_VIDEO_POS : HttpConfig.TAG_UPLOAD_IMAGE_POS);
        setUseGetMethod(true);
    }

    public void setRequestParams(String fileName, long fileSize, String fileToken) {
        putRequestParam("file_name", fileName);
        putRequestParam("file_size", fileSize);
        putRequestParam("file_token", fileToken);
    }

    @Override
    protected Integer parseResultJson(JSONObject resultJson) throws Exception {
        // A missing or non-integer start throws here, and HttpAPI hands that to the failure
        // listener.
        return resultJson.getInt("start");
    }

}
