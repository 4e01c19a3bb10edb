package org.android.study.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.android.study.util.MediaUtils;

/**
 * Crops the selected photo to a square with the system crop activity. The cropped photo is
 * written to a new file and handed back to the picker as its final result.
 */
public class PhotoCropper {
    private MediaPickerActivity activity;
    private int requestCode;
    /**
     * Set only once a crop is started; onActivityResult ignores results while it is null.
     */
    private File cropFile;

    public PhotoCropper(MediaPickerActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void startCropBigImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // With no crop app available the picker stays open and tells the user.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            activity.toastMessage("无法裁剪图片");
            return;
        }
        try {
            // Created before the crop starts so the result can be found by path. If this fails, no
            // crop runs and the user is not told.
            cropFile = MediaUtils.createDefaultImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        intent.putExtra("crop", "true");
        // A 1:1 aspect with 600 x 600 output gives the square.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 600);
        intent.putExtra("scale", true);
        // The big image goes to the output file instead of the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, cancelled crops and crops never started are ignored here.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && cropFile != null) {
            ArrayList<MediaItem> items = new ArrayList<MediaItem>();
            items.add(new MediaItem(false, Uri.fromFile(cropFile).toString(), cropFile.getAbsolutePath()));
            activity.returnBackFinalData(items);
        }
    }
}
