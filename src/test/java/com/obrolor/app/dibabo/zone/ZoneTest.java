/*
 * Robolectric tests that drive the zone tab of MainActivity, UploadActivity and UploadTask against
 * the test server from ServerTest. They click views and wait for started activities, toasts and
 * list contents. Posts are made through the API classes or the UI, then read back from the
 * timeline list or by fetching and downloading the stored file. The helpers idle the main looper
 * themselves, so work the screens post to it runs before each check. publishFailing swaps the
 * process-wide ProxySelector and puts it back in a finally block, and the @After method turns the
 * loading dialog off again for the next test.
 */
package com.obrolor.app.dibabo.zone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.obrolor.app.dibabo.LoginManager;
import com.obrolor.app.dibabo.MainActivity;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.ServerTest;
import com.obrolor.app.dibabo.api.DailyAddFileAPI;
import com.obrolor.app.dibabo.api.DailyCreateAPI;
import com.obrolor.app.dibabo.api.TimeLineAPI;
import com.obrolor.app.dibabo.api.UploadFileAPI;
import com.obrolor.app.dibabo.api.UploadFileTokenAPI;
import com.obrolor.app.dibabo.api.ZoneAPI;
import com.obrolor.app.dibabo.api.ZoneAddVideoAPI;
import com.obrolor.app.dibabo.api.base.XUtilsHttpFacade;
import com.obrolor.app.dibabo.api.sso.LoginAPI;
import com.obrolor.app.dibabo.me.UserInfo.MemberMangerActivity;
import com.obrolor.app.dibabo.model.TimeLineModel;
import com.obrolor.app.dibabo.model.UserModel;
import com.obrolor.app.dibabo.ui.CircleProgressDialog;
import com.obrolor.app.dibabo.ui.VideoPlayerActivity;
import com.obrolor.app.dibabo.upload.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import org.android.study.media.MediaItem;
import org.android.study.media.MediaOptions;
import org.android.study.media.MediaPickerActivity;
import org.android.study.util.MediaUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.image.AsyncDrawable;

/** The baby zone tab, publishing posts and videos from UploadActivity, and the segmented upload. */
public class ZoneTest extends ServerTest {

    /** A finished upload turns on the loading dialog of later requests: made for this test's app, off for the next. */
    @Before
    public void newLoadingDialog() {
        // Only the constructor's effect is wanted; the object itself is dropped.
        new XUtilsHttpFacade(RuntimeEnvironment.getApplication());
    }

    @After
    public void hideLoadingDialog() {
        XUtilsHttpFacade.setLoadingDialogVisible(false);
    }

    /** Answers the picker the upload screen started with these files; returns the picker's options. */
    static MediaOptions pickInto(Activity upload, File... files) {
        // Waits for the picker intent the upload screen started; its extras hold the MediaOptions
        // returned at the end.
        Intent started = awaitStarted(upload, MediaPickerActivity.class);
        // pick builds a picker from that intent with the given files chosen, and its result intent
        // is delivered to the upload screen as if the picker had returned RESULT_OK.
        shadowOf(upload).receiveResult(started, Activity.RESULT_OK, shadowOf(pick(started, files)).getResultIntent());
        // Runs the main-thread work posted while the result was handled, so the upload grid is
        // current when the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
        return (MediaOptions) started.getSerializableExtra(MediaPickerActivity.EXTRA_MEDIA_OPTIONS);
    }

    /** Publishes and lets the clock run until the progress dialog is done and the screen closes. */
    static void publish(Activity upload) {
        upload.findViewById(R.id.header_tv_opt).performClick();
        // Each check advances the main looper's clock by 500 ms, so delayed main-thread steps such
        // as progress updates and the final finish keep running while the uploads go on in the
        // background.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return upload.isFinishing();
        });
    }

    /** Publishes while the network drops each request to the path, until the failure is shown; the screen stays. */
    static void publishFailing(Activity upload, String path) {
        // Kept so the finally block can restore it: the default selector is process-wide, and
        // leaving the failing one in place would break later requests.
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only requests whose path ends with the suffix go to an HTTP proxy on loopback
                // port 1. That list has a single entry and connectFailed is empty, so no direct
                // retry is offered and those requests fail, while all others go direct.
                return Collections.singletonList(uri.getPath().endsWith(path) ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)) : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress proxy, IOException e) {
            }
        });
        try {
            upload.findViewById(R.id.header_tv_opt).performClick();
            await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                // The wait also stops when the screen closes, so the assertion after the finally
                // block can report a publish that went through despite the failing path.
                return upload.isFinishing() || "发布资源失败".equals(ShadowToast.getTextOfLatestToast());
            });
        } finally {
            ProxySelector.setDefault(direct);
        }
        assertFalse(upload.isFinishing());
    }

    static byte[] png(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes a blank ARGB_8888 bitmap; PNG is lossless, so the quality of 100 is ignored.
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Whether the view shows a loaded image, not the pic_none of its style. */
    static boolean loaded(ImageView view) {
        // Drawables from the same resource share one ConstantState, so != holds for any other
        // drawable, such as a downloaded image, and is false while pic_none is still shown.
        return view.getDrawable().getConstantState() != view.getContext().getDrawable(R.drawable.pic_none).getConstantState();
    }

    static MainActivity openZone() {
        MainActivity.isFirstEnter = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_rdo_zone).performClick();
        // Runs the fragment change and anything else the tab click posted, so the zone views can
        // be found right after.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static String upload(File file) {
        UploadTask task = new UploadTask(file);
        task.start();
        // Polls until the task reports finished; getFileId is read only then.
        await(task::isFinished);
        return task.getFileId();
    }

    @Test
    public void zoneTabShowsChildAvatarAndPagesTheTimeline() throws Exception {
        login();
        // The hex clock tag makes these contents unique to this run, so the matches below cannot
        // come from posts already on the server.
        String me = LoginManager.getUserModel().getModelId(), tag = Long.toHexString(System.nanoTime()), journal = null;
        String videoId = upload(addMedia(true, "Movies/", "v.mp4", new byte[] { 0, 0, 0, 8, 'f', 't', 'y', 'p' }));
        ZoneAddVideoAPI untold = new ZoneAddVideoAPI(); // a video without text, before the journals
        untold.setRequestParams(LoginManager.getFamilyId(), "", videoId, "", "");
        call(untold);
        // Made after the text-less video, these 21 posts are newer. The loop keeps the id of the
        // last one, 第21条, the newest post, which gets the photo and the video below.
        for (int i = 1; i <= 21; i++) {
            DailyCreateAPI api = new DailyCreateAPI();
            api.setRequestParams(LoginManager.getFamilyId(), me, "第" + i + "条" + tag);
            journal = call(api);
        }
        DailyAddFileAPI photo = new DailyAddFileAPI(false), video = new DailyAddFileAPI(true);
        // The photo is attached before the video, matching the grid below: position 0 opens the
        // gallery and position 1 plays the video.
        photo.setRequestParams(journal, me, upload(addMedia(false, "DCIM/", "p.png", png(40, 30))));
        call(photo);
        video.setRequestParams(journal, me, videoId);
        call(video);

        MainActivity main = openZone();
        assertEquals("王小宝", text(main.getWindow().getDecorView(), R.id.zone_title));
        ImageView avatar = main.findViewById(R.id.zone_avatar);
        await(() -> loaded(avatar));
        ListView list = main.findViewById(R.id.zone_lv_growthLine);
        // 21 rows are the header plus a first page of 20 posts, 第21条 down to 第2条; 第1条 and the
        // text-less video come with the next page.
        await(() -> list.getCount() == 21); // the header and the first page
        View row = list.getChildAt(1);
        assertEquals("第21条" + tag, text(row, R.id.zone_tv_content));
        // Any number of month digits but exactly two for day, hour and minute, e.g. 3月05日 14:07,
        // with no year.
        assertTrue(text(row, R.id.zone_tv_time).matches("\\d+月\\d\\d日 \\d\\d:\\d\\d"));
        assertEquals("来自：王建国", text(row, R.id.zone_arthur));
        GridView grid = row.findViewById(R.id.zone_Media_content);
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(0).findViewById(R.id.zone_iv_media).performClick();
        assertEquals(0, awaitStarted(main, GalleryActivity.class).getIntExtra(GalleryActivity.EXTRA_POSITION, -1));
        grid.getChildAt(1).findViewById(R.id.zone_btn_video).performClick();
        // The player is given the server URL of the stored video, ending in /files/ and its id.
        assertTrue(awaitStarted(main, VideoPlayerActivity.class).getData().toString().endsWith("/files/" + videoId));

        // Selecting the last loaded row makes the list fetch the next page; then position 21 holds
        // 第1条 and 22 the text-less video.
        list.setSelection(20);
        await(() -> list.getCount() > 21);
        assertEquals("第1条" + tag, ((TimeLineModel) list.getItemAtPosition(21)).getContent());
        View reused = list.getAdapter().getView(22, null, list); // the video without text scrolls out, 第1条 in
        assertEquals(View.GONE, reused.findViewById(R.id.zone_tv_content).getVisibility());
        // getView must return the convert view it is given and set each visibility again, because
        // the text-less row left its content hidden.
        assertEquals(reused, list.getAdapter().getView(21, reused, list));
        assertEquals(View.VISIBLE, reused.findViewById(R.id.zone_tv_content).getVisibility());
        assertEquals(View.GONE, reused.findViewById(R.id.zone_arthur).getVisibility()); // not the video's author
    }

    @Test
    public void buttonsOpenMembersGrowthAndUpload() {
        LoginAPI in = loginAs(DEMO_PHONE, DEMO_PASSWORD);
        LoginManager.setLoginResultInfo(in.getToken(), in.getLastResult()); // the family is on its way
        MainActivity.isFirstEnter = false;
        MainActivity early = Robolectric.buildActivity(MainActivity.class).create().start().get();
        early.findViewById(R.id.main_rdo_zone).performClick();
        // Commits the zone fragment at once instead of idling the main looper, which would also
        // run any other pending main-thread work.
        early.getSupportFragmentManager().executePendingTransactions();
        // Without the family's data, the growth button leads to member management.
        early.findViewById(R.id.zone_growth_metric).performClick();
        awaitStarted(early, MemberMangerActivity.class);

        login();
        MainActivity main = openZone();
        main.findViewById(R.id.zone_family_manager).performClick();
        awaitStarted(main, MemberMangerActivity.class);
        main.findViewById(R.id.zone_growth_metric).performClick();
        // The growth screen receives the baby as a UserModel extra under the key baby.
        assertEquals("1003", ((UserModel) awaitStarted(main, GrowthMetricActivity.class).getSerializableExtra("baby")).getModelId());
        // Both buttons start UploadActivity with the same familyMember extra; isVideo is true only
        // from the video button.
        for (int id : new int[] { R.id.fab_btn_image, R.id.fab_btn_video }) {
            main.findViewById(id).performClick();
            Intent upload = awaitStarted(main, UploadActivity.class);
            assertEquals(id == R.id.fab_btn_video, upload.getBooleanExtra("isVideo", false));
            assertEquals("1001", upload.getStringExtra("familyMember"));
        }
    }

    @Test
    public void newFamilyIsAskedForTheBabyAndChangesTheAvatarThroughCrop() throws Exception {
        registerNew("123456");
        File photo = addMedia(false, "DCIM/", "a.png", png(40, 30));

        MainActivity main = openZone();
        // A new family has no baby yet, so the growth button leads to member management with a
        // toast asking for the baby's details.
        main.findViewById(R.id.zone_growth_metric).performClick();
        awaitStarted(main, MemberMangerActivity.class);
        assertEquals("请先完善宝宝的信息", ShadowToast.getTextOfLatestToast());

        ImageView avatar = main.findViewById(R.id.zone_avatar);
        assertFalse(loaded(avatar));
        avatar.performClick();
        Intent started = awaitStarted(main, MediaPickerActivity.class);
        // With no app for the crop action yet, picking ends at the cannot-crop toast. The same
        // picker is used again once a crop app is installed.
        MediaPickerActivity picker = pick(started, photo);
        assertEquals("无法裁剪图片", ShadowToast.getTextOfLatestToast());
        installApp("com.android.camera.action.CROP", "image/*");
        picker.findViewById(R.id.header_tv_opt).performClick();
        Intent crop = shadowOf(picker).getNextStartedActivity();
        assertEquals(photo.getPath(), MediaUtils.getMediaPathFromUri(picker, crop.getData(), true));
        byte[] cropped = png(20, 20);
        // Plays the crop app by writing a 20×20 PNG to the file the picker named in EXTRA_OUTPUT.
        // The result below carries no data, so the picker must read that file.
        Files.write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), cropped);
        shadowOf(picker).receiveResult(crop, Activity.RESULT_OK, null);
        // The picker's result then goes to the zone screen, which sends the crop and sets the
        // avatar.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        awaitToast("头像更换成功");
        await(() -> loaded(avatar));
        // The server's avatar must be the cropped bytes, not the 40×30 original.
        assertArrayEquals(cropped, new URL(call(new ZoneAPI()).getAvatarUrl()).openStream().readAllBytes());
    }

    @Test
    public void photoPostPublishesWithProgressOntoTheTimeline() throws Exception {
        login();
        File p1 = addMedia(false, "DCIM/", "1.png", png(40, 30)), p2 = addMedia(false, "DCIM/", "2.png", png(9, 9));
        MainActivity main = openZone();
        main.findViewById(R.id.fab_btn_image).performClick();
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, awaitStarted(main, UploadActivity.class)).setup().get();
        // The first picker allows 9 photos. Once one photo is in the grid, the picker opened from
        // the add tile allows the 8 left.
        assertEquals(9, pickInto(upload, p1, p2).getMaxSelectCount());
        GridView grid = upload.findViewById(R.id.zone_gv_exhibition);
        assertEquals(3, grid.getChildCount()); // the add tile and the two photos
        // Child 0 is the add tile, which has no delete badge to show.
        assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.item_delete).getVisibility());
        // Removing one photo leaves the add tile and one photo, so the published post carries a
        // single media item.
        grid.getChildAt(2).findViewById(R.id.item_delete).performClick();
        assertEquals(2, grid.getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals(8, pickInto(upload).getMaxSelectCount());

        upload.findViewById(R.id.header_tv_opt).performClick();
        // Publishing without text stops at a toast.
        assertEquals("请输入你想要发表的内容", ShadowToast.getTextOfLatestToast());
        String text = "照片" + System.nanoTime();
        type(upload, R.id.zone_et_brief, text);
        publishFailing(upload, "addJournalPhoto"); // the photo is uploaded, its link to the post fails
        upload.findViewById(R.id.header_tv_opt).performClick(); // a retry of the same post
        // The retry must show a CircleProgressDialog that stays up after the main looper has run
        // its pending work, until publishing completes.
        await(() -> ShadowDialog.getLatestDialog() instanceof CircleProgressDialog);
        Dialog progress = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(progress.isShowing());
        publish(upload);
        assertFalse(progress.isShowing());
        ListView list = main.findViewById(R.id.zone_lv_growthLine);
        // The main screen's timeline refreshes; row 1, after the header, must be this post.
        await(() -> list.getCount() > 1 && text.equals(((TimeLineModel) list.getItemAtPosition(1)).getContent()));
        assertEquals(1, ((TimeLineModel) list.getItemAtPosition(1)).getMediaModels().size());
    }

    @Test
    public void videoWithoutFamilyMemberPublishesAZoneVideo() throws Exception {
        login();
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a video is no image, as on a phone
        byte[] data = { 0, 0, 0, 8, 'f', 't', 'y', 'p' };
        File video = addMedia(true, "Movies/", "v.mp4", data);
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UploadActivity.class).putExtra("isVideo", true)).setup().get();
        assertTrue(pickInto(upload, video).isVideo());
        GridView grid = upload.findViewById(R.id.zone_gv_exhibition);
        assertEquals(1, grid.getCount()); // one video is the maximum: no add tile
        grid.getChildAt(0).findViewById(R.id.item_delete).performClick();
        // Removing the only video leaves the NULL_PHOTO placeholder in its slot, and that slot is
        // the tile clicked below to pick again.
        assertSame(MediaItem.NULL_PHOTO, grid.getItemAtPosition(0));
        upload.findViewById(R.id.header_tv_opt).performClick();
        assertEquals("请添加要上传的视频", ShadowToast.getTextOfLatestToast());
        grid.performItemClick(null, 0, 0);
        pickInto(upload, video);
        ImageView shown = grid.getChildAt(0).findViewById(R.id.item_image);
        await(() -> !(shown.getDrawable() instanceof AsyncDrawable)); // the image loader is done with it
        // Making the tile's thumbnail must leave the picked video file in place.
        assertTrue(video.exists());
        String text = "视频" + System.nanoTime();
        type(upload, R.id.zone_et_brief, text);
        publishFailing(upload, "addVideo");
        publish(upload);

        TimeLineAPI timeline = new TimeLineAPI();
        // Starts at the newest post and asks for one row; get(0) must be the post just published.
        timeline.setSkipRows(0, 1);
        TimeLineModel post = call(timeline).get(0);
        assertEquals(text, post.getContent());
        assertTrue(post.getMediaModels().get(0).isVideo());
        // The stored file must hold the picked video's exact bytes.
        assertArrayEquals(data, new URL(post.getMediaModels().get(0).getFileUrl()).openStream().readAllBytes());
    }

    @Test
    public void uploadSendsOneMiBSegmentsAndResumesAtTheServerPosition() throws Exception {
        login();
        byte[] data = new byte[5 << 19]; // 2.5 MiB
        new Random().nextBytes(data);
        File file = addMedia(false, "DCIM/", "big.png", data);
        UploadFileTokenAPI token = new UploadFileTokenAPI(false);
        token.setRequestParams(file.getAbsolutePath(), file.length());
        UploadFileAPI first = new UploadFileAPI(false);
        // Sends only the first 1 MiB (1 << 20 bytes) under the token, leaving 1.5 MiB for the
        // task.
        first.setRequestParams(file.getAbsolutePath(), call(token), Arrays.copyOf(data, 1 << 20));
        assertEquals(1 << 20, (int) call(first)); // a first try that stopped after one segment

        UploadTask task = new UploadTask(file);
        task.start();
        // A TreeSet keeps each distinct progress value once and sorted, so the check ignores how
        // often each was polled.
        Set<Integer> progress = new TreeSet<>();
        await(() -> {
            progress.add(task.getProgress());
            return task.isFinished();
        });
        // The values fit 2 + 98 × sent ÷ total: 1 MiB of 2.5 gives 41.2, 2 MiB gives 80.4, and all
        // of it gives 100.
        assertEquals(Arrays.asList(2, 41, 80, 100), new ArrayList<>(progress));
        // The download must equal all 2.5 MiB, including the segment sent by hand above.
        assertArrayEquals(data, new URL(server.baseUrl() + "files/" + task.getFileId()).openStream().readAllBytes());

        UploadTask again = new UploadTask(file);
        again.start();
        await(again::isFinished);
        // A second task over the already complete file must end with the same file id.
        assertEquals(task.getFileId(), again.getFileId());
    }
}
