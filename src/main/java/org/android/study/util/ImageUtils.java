package org.android.study.util;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Loads images through xUtils' image loader, which keeps decoded images in memory and downloaded
 * ones on disk.
 */
public class ImageUtils {
    /**
     * 204800 bytes.
     */
    private static final int MAX_IMAGE_BYTES = 200 * 1024;
    private static ImageOptions _imageOptions;

    /**
     * x.Ext.init keeps the first application it is given, so this may run before or after
     * XUtilsHttpFacade initialises xUtils.
     */
    public static void initImageCache(Context context) {
        x.Ext.init((Application) context.getApplicationContext());
        // The view's own image stays as the placeholder while loading; xUtils' empty loading
        // drawable would make ImageView.setColorFilter fail (MediaAdapter dims selected items).
        _imageOptions = new ImageOptions.Builder()
                .setForceLoadingDrawable(false)
                .setUseMemCache(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
    }

    /**
     * Loads an http(s) URL, a file:// URI or path, or a MediaStore content:// URI. A null or empty
     * URL leaves the view as it is. A local video shows a frame of itself or keeps the view's
     * image.
     */
    public static void loadImage(ImageView imageView, String url) {
        if (imageView == null || StringUtils.isEmpty(url)) {
            return;
        }
        // xUtils cannot open content:// URIs, so the MediaStore item is loaded from its file.
        if (url.startsWith("content:")) {
            url = MediaUtils.getMediaPathFromUri(imageView.getContext(), Uri.parse(url), true);
            // A uri with no file path leaves the view unchanged.
            if (StringUtils.isEmpty(url)) {
                return;
            }
        }
        // xUtils deletes a local file that it cannot decode, so it is never given a video.
        String type = URLConnection.guessContentTypeFromName(url);
        // Any http or https url goes to xUtils whatever its name; elsewhere the type is guessed
        // from the file name alone.
        if (!url.startsWith("http") && type != null && type.startsWith("video/")) {
            Bitmap frame = ThumbnailUtils.createVideoThumbnail(Uri.parse(url).getPath(),
                    MediaStore.Video.Thumbnails.MINI_KIND);
            if (frame != null) {
                imageView.setImageBitmap(frame);
            }
            return;
        }
        x.image().bind(imageView, url, _imageOptions);
    }

    /**
     * xUtils 3.8.5 has no per-URL eviction: its memory cache is private to the loader, and its
     * disk caches have no removal by key. The memory cache is cleared, which is enough for a local
     * file because its disk thumbnail is keyed by the file's last-modified time; for a remote URL
     * the disk caches are cleared too.
     */
    public static void removeFromCache(String url) {
        x.image().clearMemCache();
        // A null url clears only the memory cache.
        if (url != null && url.startsWith("http")) {
            x.image().clearCacheFiles();
        }
    }

    public static void clearCache() {
        // Unlike removeFromCache, the disk caches are cleared for every kind of url.
        x.image().clearMemCache();
        x.image().clearCacheFiles();
    }

    /**
     * Rewrites filePath as a JPEG, lowering the quality until it is at most 200 KB or the quality
     * reaches 10.
     */
    public static void compressImageByQuality(Bitmap bitmap, String filePath) {
        if (bitmap == null || filePath == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Tries 90, 80, ..., 10: at most nine encodings. At 10 the result is written even if still
        // above the limit.
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // If 90 gives 350 KB and 80 gives 190 KB, the quality-80 bytes are written.
        while (baos.size() > MAX_IMAGE_BYTES && quality > 10) {
            quality -= 10;
            // Only the latest encoding stays in the buffer.
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        FileOutputStream fos = null;
        try {
            // Truncates an existing file; if writing fails, the file may be left partial or empty.
            fos = new FileOutputStream(filePath);
            baos.writeTo(fos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
