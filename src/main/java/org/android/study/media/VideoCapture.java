/*
 * Records a video with the system camera app and returns it to the picker as a one-item selection,
 * built from the result intent's URI and a file path resolved from it.
 */
package org.android.study.media;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import java.util.ArrayList;

import org.android.study.util.MediaUtils;

public class VideoCapture implements MediaCapture {
    private MediaPickerActivity activity;
    private int requestCode;

    public VideoCapture(MediaPickerActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void startCapture() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Without an app that handles video capture, the tap does nothing.
        if (takeVideoIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(takeVideoIntent, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            // The location comes from the result intent's data URI, so a successful result must
            // carry one.
            MediaItem media = new MediaItem(true, data.getData().toString(), MediaUtils.getMediaPathFromUri(activity, data.getData(), false));
            ArrayList<MediaItem> mediaSelectedList = new ArrayList<MediaItem>();
            mediaSelectedList.add(media);
            activity.returnBackData(mediaSelectedList);
        }
    }

}
