/*
 * Uploads videos and adds each uploaded file id to the family zone with the given content. A
 * video-published broadcast is sent only if every file both uploaded and was added.
 */
package com.obrolor.app.dibabo.upload;

import android.content.Context;

import com.obrolor.app.dibabo.LoginManager;
import com.obrolor.app.dibabo.api.ZoneAddVideoAPI;
import com.obrolor.app.dibabo.broadcast.VideoPublishBroadcast;

import java.io.File;

import org.android.study.util.ToastUtils;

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
        // The content fills two parameters, and the family id is read from the logged-in user when
        // each file finishes.
        api.setRequestParams(LoginManager.getFamilyId(), familyMemberId, fileId, content,content);
        invokeForUploadedFile(file, api);
    }

    @Override
    protected void onAllFileUploadFinished() {
        super.onAllFileUploadFinished();
        // A video that failed to upload or to be added fails the publish.
        if (getFailureUploadCount() > 0) {
            ToastUtils.toastMessage("发布资源失败");
            return;
        }
        new VideoPublishBroadcast(context).send();
    }

}
