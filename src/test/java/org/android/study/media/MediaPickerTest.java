/*
 * Robolectric tests of MediaPickerActivity. open builds a picker from MediaOptions, waits for its
 * grid when storage is mounted, and keeps the controller in a static field so a test can recreate
 * the activity. result checks that the picker finished and reads its selection from the result
 * intent. One test covers listing, folders and the selection limit; the other covers the camera
 * tile for photos and videos, including a picker recreated while the camera is in front.
 */
package org.android.study.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.ServerTest;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MediaPickerTest extends ServerTest {

    /**
     * The controller of the last picker built by open; each call replaces it.
     */
    static ActivityController<MediaPickerActivity> opened;

    static GridView open(boolean video, int max) {
        MediaOptions options = new MediaOptions.Builder().setIsVideo(video).setMaxSelectCount(max).build();
        opened = Robolectric.buildActivity(MediaPickerActivity.class, MediaPickerActivity.createIntent(RuntimeEnvironment.getApplication(), options));
        GridView grid = opened.setup().get().findViewById(R.id.id_gridView);
        // The grid's adapter is waited for only with mounted storage; unmounted, the picker shows
        // a toast instead and there is nothing to wait for.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) await(() -> grid.getAdapter() != null);
        return grid;
    }

    static List<MediaItem> result(Activity picker) {
        // The picker must have finished itself before its result intent is read.
        assertTrue(picker.isFinishing());
        return MediaPickerActivity.getMediaItemSelected(shadowOf(picker).getResultIntent());
    }

    @Test
    public void listsFoldersAndSelectsUpToTheMaximum() throws Exception {
        File a = addMedia(false, "DCIM/Camera/", "a.png", new byte[] { 1 });
        File b = addMedia(false, "DCIM/Camera/", "b.png", new byte[] { 2 });
        File c = addMedia(false, "Pictures/Family/", "c.png", new byte[] { 3 });
        // Registered with null data, gone.png must not be listed: the count below holds only a, b
        // and c.
        addMedia(false, "DCIM/Camera/", "gone.png", null);
        GridView grid = open(false, 2);
        View root = grid.getRootView();
        assertEquals("选择照片", text(root, R.id.header_tv_title));
        assertEquals(4, grid.getCount()); // the camera tile and the three files there
        assertEquals("全部图片", text(root, R.id.id_choose_dir));
        assertEquals("3张", text(root, R.id.id_total_count));

        root.findViewById(R.id.header_tv_opt).performClick();
        assertEquals("请至少选择一张图片", ShadowToast.getTextOfLatestToast());
        // a and b fill the limit of 2, so c is refused, and tapping a again deselects it.
        tap(grid, a, b);
        assertEquals("完成(2/2)", text(root, R.id.header_tv_opt));
        tap(grid, c);
        assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
        tap(grid, a);
        assertEquals("完成(1/2)", text(root, R.id.header_tv_opt));

        root.findViewById(R.id.id_bottom_ly).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView folders = popup.getContentView().findViewById(R.id.id_list_dir);
        assertEquals(3, folders.getCount());
        for (int i = 0; i < folders.getCount(); i++) {
            if ("Camera".equals(((MediaFolder) folders.getItemAtPosition(i)).getName())) folders.performItemClick(null, i, i);
        }
        assertFalse(popup.isShowing());
        assertEquals("Camera", text(root, R.id.id_choose_dir));
        assertEquals("2张", text(root, R.id.id_total_count));
        // The Camera folder lists its two files without the camera tile that the all-images view
        // puts first.
        assertEquals(2, grid.getCount());
        tap(grid, a);
        root.findViewById(R.id.header_tv_opt).performClick();
        // The result keeps selection order: a was tapped again after b, so b comes first.
        assertEquals(Arrays.asList(new MediaItem(false, null, b.getPath()), new MediaItem(false, null, a.getPath())),
                result((Activity) grid.getContext()));
    }

    @Test
    public void cameraTileCapturesAPhotoOrAVideo() throws Exception {
        open(false, 9);
        // External storage is not mounted yet, so the picker toasts instead of listing.
        assertEquals("暂无外部存储", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GridView grid = open(false, 9);
        Activity picker = (Activity) grid.getContext();
        // Position 0 is the camera tile.
        grid.performItemClick(null, 0, 0);
        assertNull(shadowOf(picker).getNextStartedActivity()); // no camera app
        installApp(MediaStore.ACTION_IMAGE_CAPTURE, null);
        // below R, startActivity has MediaStore scan the output file, which the host's MediaStore cannot
        picker.getApplicationInfo().targetSdkVersion = 30;
        grid.performItemClick(null, 0, 0);
        Intent camera = shadowOf(picker).getNextStartedActivity();
        // The picker names its output file in EXTRA_OUTPUT; the test plays the camera by writing
        // to it.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(photo.toPath(), new byte[] { 1 });
        picker = opened.recreate().get(); // the system ended the picker while the camera was in front
        // The result has no data, so the recreated picker must still know the output file it asked
        // the camera for.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(new MediaItem(false, null, photo.getPath())), result(picker));

        grid = open(true, 1);
        picker = (Activity) grid.getContext();
        installApp(MediaStore.ACTION_VIDEO_CAPTURE, null);
        grid.performItemClick(null, 0, 0);
        camera = shadowOf(picker).getNextStartedActivity();
        File video = addMedia(true, "Movies/", "v.mp4", new byte[] { 2 });
        // For video, the capture result carries the file as the intent's data.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertTrue(result(picker).get(0).isVideo());
        assertEquals(video, result(picker).get(0).getFile());
    }
}
