/*
 * Screen for composing a family-space post: the user picks up to nine photos or one video, adds
 * text and publishes. onCreate reads the mode and member id from the intent and opens the media
 * picker at once. Picker results land in selectedItems, which the grid adapter shares; while there
 * is room for more, the list carries a placeholder cell at index 0. Publishing is handed to a
 * daily or a video publisher, and the screen closes when a publish broadcast comes back.
 */
package com.obrolor.app.dibabo.zone;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obrolor.app.dibabo.BaseActivity;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.broadcast.Broadcast;
import com.obrolor.app.dibabo.broadcast.DailyPublishBroadcast;
import com.obrolor.app.dibabo.broadcast.VideoPublishBroadcast;
import com.obrolor.app.dibabo.upload.DailyPublisher;
import com.obrolor.app.dibabo.upload.ZoneVideoPublisher;

import java.util.ArrayList;
import java.util.List;

import org.android.study.common.OnAdapterItemClickListener;
import org.android.study.media.MediaItem;
import org.android.study.media.MediaOptions;
import org.android.study.media.MediaPickerActivity;
import org.android.study.util.ImageUtils;
import org.android.study.util.StringUtils;
import org.android.study.util.Constants;

public class UploadActivity extends BaseActivity implements OnAdapterItemClickListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private static final int REQUEST_MEDIA = 100;
    private List<MediaItem> selectedItems = new ArrayList<>();
    private MediaItemAdapter adapter;
    private GridView gridView;
    private DailyPublisher publisher;
    private String familyMemberId;
    private boolean isVideo;
    private ZoneVideoPublisher videoPublisher;
    /**
     * Nine for photos, one for video; this caps both the grid and how many items the picker may
     * still return.
     */
    private int maxItemCount;

    public static void open(Context context, boolean isVideo, String familyMemberId) {
        Intent intent = new Intent(context, UploadActivity.class);
        intent.putExtra(Constants.EXTRA_IS_VIDEO, isVideo);
        intent.putExtra("familyMember", familyMemberId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_edit_day);
        familyMemberId = getIntent().getStringExtra("familyMember");
        isVideo = getIntent().getBooleanExtra(Constants.EXTRA_IS_VIDEO, false);
        maxItemCount = isVideo ? 1 : 9;
        initView();
        adjustSelectedItems();
        startPickerMediaItems();
        registerBroadcast(new DailyPublishBroadcast(context), broadcastCallback);
        registerBroadcast(new VideoPublishBroadcast(context), broadcastCallback);
    }

    private void initView() {
        setPageTitle("编辑");
        setHeaderBackText("取消");
        setNextOpt("发布");
        setOnClickListener(this, R.id.header_tv_opt);
        bindReturnButton();
        gridView = (GridView) findViewById(R.id.zone_gv_exhibition);
        adapter = new MediaItemAdapter(this, selectedItems);
        adapter.setOnAdapterItemClickListener(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * Keeps at most one placeholder, at the front, and only while fewer than maxItemCount real
     * items are held. Example: photo mode with 3 photos gives the placeholder plus 3 cells, while
     * 9 photos, or 1 video in video mode, adds none.
     */
    private void adjustSelectedItems() {
        selectedItems.remove(MediaItem.NULL_PHOTO);
        if (selectedItems.size() < 1 || (selectedItems.get(0) != MediaItem.NULL_PHOTO &&
                selectedItems.size() < maxItemCount)) {
            selectedItems.add(0, MediaItem.NULL_PHOTO);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAdapterItemClick(Object adapter, View view, int position) {
        Object item = this.adapter.getItem(position);
        // Removing the tapped item and re-adjusting brings the placeholder back once there is room
        // again.
        selectedItems.remove(item);
        adjustSelectedItems();
    }

    private void startPickerMediaItems() {
        // Asks only for the remaining room: with 3 photos already chosen, the picker may return up
        // to 9 - 3 = 6.
        MediaOptions options = new MediaOptions.Builder().setIsVideo(isVideo)
                .setMaxSelectCount(maxItemCount - getMediaItemsWithoutNULL().size()).build();
        MediaPickerActivity.open(this, REQUEST_MEDIA, options);
    }

    private List<MediaItem> getMediaItemsWithoutNULL() {
        List<MediaItem> list = new ArrayList<>();
        list.addAll(selectedItems);
        list.remove(MediaItem.NULL_PHOTO);
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_MEDIA) {
                List<MediaItem> mediaItems = MediaPickerActivity.getMediaItemSelected(data);
                if (mediaItems != null) {
                    selectedItems.addAll(mediaItems);
                }
                // Runs even when the picker returned no list. New items are appended at the end,
                // and the placeholder is put back at the front afterwards.
                adjustSelectedItems();
            }
        }
    }

    /**
     * Shared by both registered broadcasts. In video mode a finished daily publish is re-announced
     * as a video publish, and any received broadcast finishes the activity.
     */
    private Broadcast.BroadcastCallback broadcastCallback = new Broadcast.BroadcastCallback() {
        @Override
        public void onBroadcastReceived(Broadcast broadcast) {
            if (broadcast instanceof DailyPublishBroadcast && isVideo) {
                new VideoPublishBroadcast(context).send();
            }
            finish();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_tv_opt:
                // The branch depends on whether a member id was passed, not on the isVideo flag:
                // an empty id takes the zone-video path.
                if (StringUtils.isEmpty(familyMemberId)) {
                    onZoneVideoPublishEvent();
                } else {
                    onDailyPublishEvent();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Only the placeholder cells reopen the picker, and they are matched by identity.
        if (item == MediaItem.NULL_PHOTO || item == MediaItem.NULL_VIDEO) {
            startPickerMediaItems();
        }
    }

    private void onDailyPublishEvent() {
        if (StringUtils.isEmpty(getTextViewString(R.id.zone_et_brief))) {
            toastMessage("请输入你想要发表的内容");
        } else {
            // The publisher, with its text and files, is built only on the first tap that has
            // text. Later taps call publish on that same object.
            if (publisher == null) {
                publisher = new DailyPublisher(context, familyMemberId);
                publisher.setContent(getTextViewString(R.id.zone_et_brief));
                List<MediaItem> items = getMediaItemsWithoutNULL();
                for (MediaItem item : items) {
                    if (item.getFile() != null) {
                        Bitmap bm = BitmapFactory.decodeFile(item.getFilePath());
                        // Each image is recompressed in place at its own path. resetFile is called
                        // after compression and before getFile is read for the upload.
                        ImageUtils.compressImageByQuality(bm, item.getFilePath()); //压缩图片
                        item.resetFile();
                        publisher.addUploadFile(item.getFile());
                    }
                }
            }
            publisher.publish();
        }
    }

    private void onZoneVideoPublishEvent() {
        // Needs at least one real item; the text may be empty here, unlike on the daily path.
        if (getMediaItemsWithoutNULL().size() < 1) {
            toastMessage("请添加要上传的视频");
        } else {
            videoPublisher = new ZoneVideoPublisher(context, familyMemberId, getTextViewString(R.id.zone_et_brief));
            List<MediaItem> items = getMediaItemsWithoutNULL();
            for (MediaItem item : items) {
                if (item.getFile() != null) {
                    videoPublisher.addUploadFile(item.getFile());
                }
            }
            videoPublisher.batchUpload();
        }

    }

}
