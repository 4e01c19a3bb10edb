package com.obrolor.app.dibabo.upload;

import android.content.Context;

import com.obrolor.app.dibabo.LoginManager;
import com.obrolor.app.dibabo.api.ZoneAddVideoAPI;
import com.obrolor.app.dibabo.broadcast.VideoPublishBroadcast;

import java.io.File;

public class ZoneVideoPublisher extends BatchFileUploader {

    private String familyMemberId;
    private String content;
    public ZoneVideoPublisher(Context context,String familyMemberId,String content) {
        super(context);
        this.familyMemberId=familyMemberId;
        this.content=content;
    }

    @Override
    protected void onOneFileUploadSuccess(File file, String fileId) {
        ZoneAddVideoAPI api=new ZoneAddVideoAPI();
        // The content is passed twice to fill two request fields.
        api.setRequestParams(LoginManager.getFamilyId(), familyMemberId, fileId, content,content);
        // The request is sent without callbacks, so a failure to add the video is not reported.
        api.invoke(null, null);
    }

    @Override
    protected void onAllFileUploadFinished() {
        super.onAllFileUploadFinished();
        new VideoPublishBroadcast(context).send();
    }

}
