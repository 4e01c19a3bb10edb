package org.android.study.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaUtils {
    private static final String[] IMAGE_EXTENSIONS = {
            "jpg", "jpeg", "png", "gif", "bmp", "webp"
    };

    /**
     * Creates an empty, timestamped JPEG file in the public pictures directory.
     */
    public static File createDefaultImageFile() throws IOException {
        // Locale.US keeps the digits ASCII whatever the device locale.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // exists is checked first, as mkdirs returns false for a directory that is already there.
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            throw new IOException("Cannot create " + storageDir);
        }
        // createTempFile adds random digits before the suffix, so two files made in the same
        // second still differ. The file exists and is empty on return.
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }

    /**
     * 通知媒体库扫描新文件，使其出现在相册中
     */
    public static void galleryAddPic(Context context, File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * @return the lower-case extension without the dot, or "" when the name has none
     */
    public static String getFileExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // "Photo.JPG" gives "jpg", "a.tar.gz" gives "gz", ".nomedia" gives "nomedia", and "name."
        // gives "".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static boolean isImageExtension(String ext) {
        if (ext == null) {
            return false;
        }
        for (String imageExt : IMAGE_EXTENSIONS) {
            // Case-insensitive, so "JPG" also passes; "" matches nothing.
            if (imageExt.equalsIgnoreCase(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the file path of a file:// uri or of a MediaStore item, or null when unknown.
     *
     * @param isImage whether the uri is an image item; otherwise a video item
     */
    public static String getMediaPathFromUri(Context context, Uri uri, boolean isImage) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            // Only the path is returned; any query or fragment is dropped.
            return uri.getPath();
        }
        String column = isImage ? MediaStore.Images.Media.DATA : MediaStore.Video.Media.DATA;
        Cursor cursor = context.getContentResolver().query(uri, new String[] { column }, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read; an empty result gives null. The cursor is closed on
            // every path.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * @param cursor a row whose column 0 is the image's _ID
     */
    public static Uri getPhotoUri(Cursor cursor) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
    }

    /**
     * @param cursor a row whose column 0 is the video's _ID
     */
    public static Uri getVideoUri(Cursor cursor) {
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
    }
}
