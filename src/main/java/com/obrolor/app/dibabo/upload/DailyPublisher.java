/*
 * Publishes a daily entry: it creates the entry on the server when there is no id yet, then
 * uploads its files and links each file id to the entry, and optionally to an album. Linking
 * requests are tracked, so a link failure marks the file failed, and the publish broadcast is sent
 * only when no file failed.
 */
package com.obrolor.app.dibabo.upload;

import android.content.Context;

import com.obrolor.app.dibabo.LoginManager;
import com.obrolor.app.dibabo.api.DailyAddFileAPI;
import com.obrolor.app.dibabo.api.DailyCreateAPI;
import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.broadcast.DailyPublishBroadcast;

import java.io.File;

import org.android.study.util.StringUtils;
import org.android.study.util.ToastUtils;

/**
 * 记事资源的发布器。记事中的任何媒体文件都要作上传操作后，将其id跟记事信息关联；
 * 也可将媒体文件的id跟家庭相册关联，两种操作同时处理。
 * 
 */
public class DailyPublisher extends BatchFileUploader {

    private String familyMemberId;
    
    private String dailyId;
    private String content;
    
    private AlbumPhotoPublisher albumPhotoPublisher;
    
    public DailyPublisher(Context context, String familyMemberId) {
        super(context);
        this.familyMemberId = familyMemberId;
    }
    
    /**
     * Content set before this call is sent only when the entry is created; once dailyId is known,
     * a repeat call skips creation and retries just the unfinished files.
     */
    public void publish() {
        if (StringUtils.isNotEmpty(dailyId)) {
            batchUpload();
            return;
        }
        final DailyCreateAPI api = new DailyCreateAPI();
        api.setRequestParams(LoginManager.getUserModel().getFamilyId(),
                familyMemberId, content);
        api.invoke(new HttpAPI.OnSuccessCallback() {
            
            @Override
            public void onSuccess(HttpAPI a) {
                dailyId = api.getLastResult();
                batchUpload();
            }

        }, new HttpAPI.OnFailureCallback() {
            
            @Override
            public void onFailure(HttpAPI api, Throwable t, String msg) {
                // When creation fails no upload starts, so no progress dialog appears.
                ToastUtils.toastError(t, "发布资源失败");
            }
        });
    }

    @Override
    protected void onOneFileUploadSuccess(File file, String fileId) {
        boolean isVideo = StringUtils.isVideo(file.getName());
        attachFileIdToDaily(file, isVideo, fileId);
        if (albumPhotoPublisher != null) {
            // The album link goes straight through AlbumPhotoPublisher, so it does not count
            // toward this batch's failures and that publisher's own batch never runs.
            albumPhotoPublisher.attachFileIdToAlbum(fileId);
        }
    }
    
    private void attachFileIdToDaily(File file, boolean isVideo, String fileId) {
        DailyAddFileAPI api = new DailyAddFileAPI(isVideo);
        api.setRequestParams(dailyId, familyMemberId, fileId);
        invokeForUploadedFile(file, api);
    }
    
    public void setContent(String content) {
        this.content = content;
    }
    
    /**
     * 将此记事中媒体资源的id也关联到家庭相册用。
     * @param albumId | 家庭相册id
     */
    public void setAlbumId(String albumId) {
        // Call before publish; a file uploaded before this call is not linked to the album.
        this.albumPhotoPublisher = new AlbumPhotoPublisher(context, familyMemberId, albumId);
    }

    @Override
    protected void onAllFileUploadFinished() {
        super.onAllFileUploadFinished();
        // A file that failed to upload or to be linked fails the publish; a retry sends it again.
        if (getFailureUploadCount() > 0) {
            ToastUtils.toastMessage("发布资源失败");
            return;
        }
        new DailyPublishBroadcast(context).send();
    }
}
