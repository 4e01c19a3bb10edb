/*
 * Lets a caller pick photos or videos from device folders, or shoot a new one, and returns the
 * chosen MediaItem list as a serializable extra. onCreate reads the options from the launch intent
 * and asks MediaLoader for media, and OnMediaFolderChange rebuilds the grid for each folder it
 * reports. A grid tap either toggles an entry in selectedItems, which the adapter shares for
 * drawing, or starts a PhotoCapture or VideoCapture. That capture's result, like a confirm tap,
 * goes through returnBackData, optionally via a PhotoCropper, to returnBackFinalData. Camera and
 * crop results reach the helpers through onActivityResult.
 */
package org.android.study.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obrolor.app.dibabo.BaseActivity;
import com.obrolor.app.dibabo.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择媒体文件：图片或视频
 */
public class MediaPickerActivity extends BaseActivity implements MediaLoader.OnMediaFolderChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Separate request codes let each helper recognise its own result, since onActivityResult
     * hands every result to all existing helpers.
     */
    private static final int REQUEST_CAPTURE_PHOTO = 100;
    private static final int REQUEST_CAPTURE_VIDEO = 101;
    private static final int REQUEST_CROP_PHOTO = 102;

    /**
     * Keys shared by createIntent, getMediaItemSelected and returnBackFinalData; callers reading
     * the result depend on them.
     */
    public static final String EXTRA_MEDIA_OPTIONS = "mediaOptions";
    public static final String EXTRA_SELECTED_ITEMS = "selectedItems";
    /**
     * Bundle key for the camera's output file, saved so a recreated activity still knows where the
     * photo is being written.
     */
    private static final String STATE_PHOTO_FILE = "photoFileCapture";
    private MediaOptions mediaOptions;

    /**
     * The caller reads the picked items back with getMediaItemSelected in its own
     * onActivityResult.
     */
    public static void open(Activity activity, int requestCode, MediaOptions mediaOptions) {
        Intent intent = createIntent(activity, mediaOptions);
        activity.startActivityForResult(intent, requestCode);
    }

    public static Intent createIntent(Context context, MediaOptions mediaOptions) {
        return new Intent(context, MediaPickerActivity.class).putExtra(EXTRA_MEDIA_OPTIONS, mediaOptions);
    }

    /**
     * Returns null when no result intent came back; the cast is unchecked and relies on
     * returnBackFinalData storing a List.
     */
    public static List<MediaItem> getMediaItemSelected(Intent data) {
        return (List<MediaItem>) (data == null ? null : data.getSerializableExtra(EXTRA_SELECTED_ITEMS));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_select_photo);
        // The options extra is required, because mediaOptions is dereferenced right below and in
        // most handlers.
        mediaOptions = (MediaOptions) getIntent().getSerializableExtra(EXTRA_MEDIA_OPTIONS);
        initView();
        // When the options carry a preselected list, that list is used as selectedItems, so the
        // adapter shows those items as checked.
        if (mediaOptions.getMediaListSelected() != null) {
            selectedItems = mediaOptions.getMediaListSelected();
        }
        // Views must already be found by initView, because the loader's callback binds the grid.
        mediaLoader = new MediaLoader(this, mediaOptions.isVideo());
        mediaLoader.setOnMediaFolderChangeListener(this);
        mediaLoader.loadMediaItems();
        // Recreated by the system while the camera was in front: the capture is built again (a
        // photo one with the file the camera writes), so its result is still returned.
        if (savedInstanceState != null) {
            mediaCapture = mediaOptions.isVideo() ? new VideoCapture(this, REQUEST_CAPTURE_VIDEO)
                    : new PhotoCapture(this, REQUEST_CAPTURE_PHOTO, (File) savedInstanceState.getSerializable(STATE_PHOTO_FILE));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a photo capture has state worth saving; a video capture takes its URI from the
        // result intent.
        if (mediaCapture instanceof PhotoCapture) {
            outState.putSerializable(STATE_PHOTO_FILE, ((PhotoCapture) mediaCapture).getPhotoFileCapture());
        }
    }

    private void initView() {
        bindReturnButton();
        girdView = (GridView) findViewById(R.id.id_gridView);
        findViewById(R.id.id_bottom_ly).setOnClickListener(this);
        if (mediaOptions.isVideo()) {
            setPageTitle("选择视频");
        } else {
            setPageTitle("选择照片");
        }
        setHeaderBackText("取消");
        setNextOpt("完成");
        setOnClickListener(this, R.id.header_tv_opt);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_tv_opt:
                returnBackData(selectedItems);
                break;
            case R.id.id_bottom_ly:
                mediaLoader.showFolderWindowAsDropDown(view, 0, 0);
                break;
        }
    }

    private MediaLoader mediaLoader;
    private GridView girdView;

    /**
     * 相册目录切换回调，加载并绑定数据
     */
    public void OnMediaFolderChange(MediaLoader mediaLoader, MediaFolder mMediaFolder, List<MediaItem> mMediaItemList) {
        // A folder with a null path gets a placeholder at position 0 that onItemClick treats as
        // the camera button, for video or photo depending on the loader's mode.
        if (mMediaFolder.getPath() == null) {
            mMediaItemList.add(0, mediaLoader.isVideo() ? MediaItem.NULL_VIDEO : MediaItem.NULL_PHOTO);
        }
        mediaAdapter = new MediaAdapter(getApplicationContext(), mMediaItemList);
        // The adapter gets the shared selectedItems list, so later toggles show after
        // notifyDataSetChanged without a new adapter.
        mediaAdapter.setSelectedItems(selectedItems);
        girdView.setAdapter(mediaAdapter);
        mediaAdapter.notifyDataSetChanged();
        girdView.setOnItemClickListener(this);
        setTextView(R.id.id_choose_dir, mMediaFolder.getName());
        setTextView(R.id.id_total_count, mMediaFolder.getItemCount() + (mediaLoader.isVideo() ? "个" : "张"));
    }


    private List<MediaItem> selectedItems = new ArrayList<MediaItem>();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Placeholders are compared by identity, so only the exact NULL_PHOTO or NULL_VIDEO
        // instances start the camera.
        Object item = parent.getItemAtPosition(position);
        if (item == MediaItem.NULL_PHOTO) {
            // A PhotoCapture with no file makes its own output file, and it replaces any earlier
            // capture, so only the latest one receives results.
            mediaCapture = new PhotoCapture(this, REQUEST_CAPTURE_PHOTO, null);
            mediaCapture.startCapture();
        } else if (item == MediaItem.NULL_VIDEO) {
            mediaCapture = new VideoCapture(this, REQUEST_CAPTURE_VIDEO);
            mediaCapture.startCapture();
        } else {
            updateItemSelectedState((MediaItem) item);
        }
    }

    private void updateItemSelectedState(MediaItem mediaItem) {
        // Single-select keeps exactly the last tapped item, and tapping it again keeps it
        // selected.
        if (!mediaOptions.canMultiSelect()) {
            selectedItems.clear();
            selectedItems.add(mediaItem);
        } else {
            // With a limit of 9 and 9 items selected, tapping a tenth item only shows the toast,
            // while tapping a selected item removes it.
            if (selectedItems.contains(mediaItem)) {
                selectedItems.remove(mediaItem);
            } else if (selectedItems.size() < mediaOptions.getMaxSelectCount()) {
                selectedItems.add(mediaItem);
            } else {
                toastMessage("最多选择" + mediaOptions.getMaxSelectCount() + "张图片");
            }
            // Integer.MAX_VALUE means no limit, so the header keeps its plain label; otherwise it
            // reads, for example, 完成(3/9).
            if (mediaOptions.getMaxSelectCount()!=Integer.MAX_VALUE){
                setTextView(R.id.header_tv_opt, "完成(" + selectedItems.size() + "/" + mediaOptions.getMaxSelectCount() + ")");
            }
        }
        mediaAdapter.notifyDataSetChanged();
    }

    private MediaAdapter mediaAdapter;

    public void returnBackData(List<MediaItem> mediaSelectedList) {
        // An empty selection only shows a toast, and the picker stays open.
        if (mediaSelectedList.size() < 1) {
            toastMessage("请至少选择" + (mediaOptions.isVideo() ? "一个视频" : "一张图片"));
        } else if (mediaOptions.isCropped() && !mediaSelectedList.get(0).isVideo()) {
            if (photoCropper == null) {
                photoCropper = new PhotoCropper(this, REQUEST_CROP_PHOTO);
            }
            photoCropper.startCropBigImage(Uri.parse(mediaSelectedList.get(0).getItemUri()));
        } else {
            returnBackFinalData(mediaSelectedList);
        }
    }

    public void returnBackFinalData(List<MediaItem> mediaSelectedList) {
        Intent intent = new Intent();
        // The cast needs a Serializable list, such as the ArrayLists the captures build.
        intent.putExtra(EXTRA_SELECTED_ITEMS, (Serializable) mediaSelectedList);
        setResult(RESULT_OK, intent);
        finish();
    }


    private MediaCapture mediaCapture;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PhotoCapture and VideoCapture ignore results for other request codes, though
        // PhotoCapture stops its file watcher on any result.
        if (mediaCapture != null) {
            mediaCapture.onActivityResult(requestCode, resultCode, data);
        }
        if (photoCropper != null) {
            photoCropper.onActivityResult(requestCode, resultCode, data);
        }
    }

    private PhotoCropper photoCropper;
}
