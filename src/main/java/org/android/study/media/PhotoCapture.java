/*
 * Takes a photo with the system camera into a file it picks, then reports the photo to the picker
 * as a one-item selection. startCapture creates the output file if none was given, and a
 * background task watches external storage for newly created files while the camera runs.
 * onActivityResult stops the watching. If a created image file is at least as large as the
 * requested one, it switches to that file and deletes the requested file. It then adds the photo
 * to the gallery and calls returnBackData. The file reference survives recreation through
 * getPhotoFileCapture and the constructor.
 */
package org.android.study.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.FileObserver;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.android.study.util.MediaUtils;
import org.android.study.util.SOLog;

public class PhotoCapture implements MediaCapture {
    private int requestCode;
    private MediaPickerActivity activity;
    private File photoFileCapture;

    public PhotoCapture(MediaPickerActivity activity, int requestCode, File photoFileCapture) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.photoFileCapture = photoFileCapture;
    }

    public File getPhotoFileCapture() {
        return photoFileCapture;
    }

    @Override
    public void startCapture() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // A file passed to the constructor is reused; if creating a new one throws, the camera
            // is not launched.
            if (photoFileCapture == null) {
                try {
                    photoFileCapture = MediaUtils.createDefaultImageFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            if (photoFileCapture != null) {
                // EXTRA_OUTPUT points the camera at this file, so the result intent's data is
                // never read for photos.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFileCapture));
                activity.startActivityForResult(takePictureIntent, requestCode);

                // Start recursive file observer here.
                mFileObserverTask = new FileObserverTask();
                // Watching starts off the main thread after the camera launches, and it records
                // files created anywhere under external storage until a result arrives.
                mFileObserverTask.execute();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Watching stops on every result, including cancelled ones and other request codes, so the
        // observer does not outlive the capture.
        cancelFileObserverTask();
        stopWatchingFile();
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            tryCorrectPhotoFileCaptured();
            if (photoFileCapture != null) {
                MediaUtils.galleryAddPic(activity.getApplicationContext(), photoFileCapture);
                MediaItem media = new MediaItem(false, Uri.fromFile(photoFileCapture).toString(), photoFileCapture.getAbsolutePath());
                ArrayList<MediaItem> mediaSelectedList = new ArrayList<MediaItem>();
                mediaSelectedList.add(media);
                activity.returnBackData(mediaSelectedList);
            }
        }
    }


    private class FileObserverTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            if (!isCancelled()) {
                // The observer is built once per watch; stopWatchingFile nulls it, so the next
                // capture builds a fresh one.
                if (mFileObserver == null) {
                    mFileObserver = new RecursiveFileObserver(Environment.getExternalStorageDirectory().getAbsolutePath(),
                            FileObserver.CREATE);
                    mFileObserver.setFileCreatedListener(mOnFileCreatedListener);
                }

                mFileObserver.startWatching();
            }

            return null;
        }
    }

    private FileObserverTask mFileObserverTask;
    private RecursiveFileObserver mFileObserver;
    /**
     * Called by the observer for each created file; the list is created on first use.
     */
    private RecursiveFileObserver.OnFileCreatedListener mOnFileCreatedListener = new RecursiveFileObserver.OnFileCreatedListener() {
        @Override
        public void onFileCreate(File file) {
            if (mFilesCreatedWhileCapturePhoto == null) {
                mFilesCreatedWhileCapturePhoto = new ArrayList<>();
            }

            mFilesCreatedWhileCapturePhoto.add(file);
        }
    };
    private List<File> mFilesCreatedWhileCapturePhoto;

    private void cancelFileObserverTask() {
        if (mFileObserverTask != null) {
            mFileObserverTask.cancel(true);
            mFileObserverTask = null;
        }
    }

    private void stopWatchingFile() {
        if (mFileObserver != null) {
            mFileObserver.stopWatching();
            mFileObserver = null;
        }
    }

    private void tryCorrectPhotoFileCaptured() {
        // Nothing changes unless files were created during the capture.
        if (photoFileCapture != null && mFilesCreatedWhileCapturePhoto != null && mFilesCreatedWhileCapturePhoto.size() > 0) {
            long cachedSize = photoFileCapture.length();
            for (File file : mFilesCreatedWhileCapturePhoto) {
                String extension = MediaUtils.getFileExtension(file);
                if (MediaUtils.isImageExtension(extension)) {
                    // The first created image at least as large as the requested file wins. For
                    // example, if the requested file has 0 bytes and a 2 MB JPEG appeared, the
                    // empty file is deleted and the JPEG is used.
                    if (file.length() >= cachedSize && !file.equals(photoFileCapture)) {
                        boolean result = photoFileCapture.delete();
                        photoFileCapture = file;
                        SOLog.log("Try correct photo file: Delete duplicate photos in [%s] [%s]", photoFileCapture, result);
                        break;
                    }
                }
            }
        }
    }
}
