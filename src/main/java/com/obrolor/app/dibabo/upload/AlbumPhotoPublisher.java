/*
 * Uploads a batch of files and links each uploaded file's id to one album, then sends an
 * album-changed broadcast once the batch ends. publish starts the inherited batch, and each
 * success calls attachFileIdToAlbum, which other publishers can also call directly without running
 * a batch.
 */
package com.obrolor.app.dibabo.upload;

import android.content.Context;

import com.obrolor.app.dibabo.api.AlbumAddFileAPI;
import com.obrolor.app.dibabo.broadcast.AlbumPhotoChangedBroadcast;

import java.io.File;

/**
 * 将上传后的媒体文件添加到家庭相册。
 * 
 */
public class AlbumPhotoPublisher extends BatchFileUploader {
    
    private String albumId;
    private String familyMemberId;
    
    public AlbumPhotoPublisher(Context context, 
            String familyMemberId, String albumId) {
        super(context);
        this.familyMemberId = familyMemberId;
        this.albumId = albumId;
    }
    
    public void publish() {
        batchUpload();
    }
    
    @Override
    protected void onOneFileUploadSuccess(File file, String fileId) {
        attachFileIdToAlbum(fileId);
    }
    
    public void attachFileIdToAlbum(String fileId) {
        AlbumAddFileAPI api = new AlbumAddFileAPI();
        api.setRequestParams(albumId, familyMemberId, fileId);
        // Unlike invokeForUploadedFile, this request is not counted in requestingCount, so the
        // batch can end before it returns and its outcome never marks a file as failed.
        api.invoke(null, null);
    }

    @Override
    protected void onAllFileUploadFinished() {
        super.onAllFileUploadFinished();
        new AlbumPhotoChangedBroadcast(context, albumId).send();
    }
}
