/*
 * Scans the device's pictures or videos, groups them by parent directory and hands the chosen
 * folder's items to a listener. loadMediaItems queries MediaStore on a background thread and keeps
 * only rows whose file exists, then messages mHandler. On the main thread the handler builds the
 * folder popup and selects the first entry, which covers all items. showFolderWindowAsDropDown
 * needs that popup, so it works only after a scan has finished.
 */
package org.android.study.media;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.obrolor.app.dibabo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.android.study.util.MediaUtils;
import org.android.study.util.ScreenUtils;
import org.android.study.util.StringUtils;

public class MediaLoader implements MediaFolderSelWindow.OnMediaFolderSelectedListener {

	private Activity context;
	private MediaFolderSelWindow mediaFolderSelWindow;
	private ProgressDialog progressDialog;
	private List<MediaItem> mediaItems = new ArrayList<MediaItem>();
	private List<MediaFolder> mediaFolders = new ArrayList<MediaFolder>();
	private boolean isVideo;
	private OnMediaFolderChangeListener onMediaFolderChangeListener;

	public interface OnMediaFolderChangeListener {
		void OnMediaFolderChange(MediaLoader mediaLoader, MediaFolder mediaFolder, List<MediaItem> mediaItems);
	}

	public MediaLoader(Activity context, boolean isVideo) {
		this.context = context;
		this.isVideo = isVideo;
	}

	public boolean isVideo() {
		return isVideo;
	}

	// runs on the main thread once the background scan has finished
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			initListDirPopupWindow();
			// Index 0 always exists because initMediaFolders always adds the all-items entry
			// first.
			onMediaFolderSelected(mediaFolders.get(0));
		}
	};

	public void loadMediaItems() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		// The handler dismisses this dialog. The early return for unmounted storage shows no
		// dialog.
		progressDialog = ProgressDialog
				.show(context, null, "正在加载...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Cursor cursor = createMediaCursor();
				Map<String, MediaFolder> folderMap = new HashMap<String, MediaFolder>();
				while (cursor.moveToNext()) {
					MediaItem mediaItem = createItemByCursor(cursor);
					// Rows whose path is null or whose file no longer exists are skipped and count
					// toward no folder.
					if (mediaItem.getFile() == null
							|| !mediaItem.getFile().exists()) {
						continue;
					} else {
						mediaItems.add(mediaItem);
					}
					updateFolderItemCount(folderMap, mediaItem);
				}
				// Passes the number of items listed, so skipped rows are not counted. For example,
				// 10 rows with 2 missing files gives a total of 8.
				initMediaFolders(folderMap, mediaItems.size());
				cursor.close();
				mHandler.sendEmptyMessage(0x110);
			}
		}).start();
	}

	public void showFolderWindowAsDropDown(View anchor, int xoff, int yoff) {
		mediaFolderSelWindow.setAnimationStyle(R.style.anim_popup_dir);
		mediaFolderSelWindow.showAsDropDown(anchor, xoff, yoff);
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		// This dims the activity to 30% opacity; the popup's dismiss listener sets it back to 1.0.
		lp.alpha = .3f;
		context.getWindow().setAttributes(lp);
	}

	private void initListDirPopupWindow() {
		final int screenHeight = ScreenUtils.screenHeightPixels(context);
		// The width fills the parent and the height is 70% of the screen. For example, a
		// 1920-pixel screen gives 1344.
		mediaFolderSelWindow = new MediaFolderSelWindow(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.7),
				mediaFolders, LayoutInflater.from(context).inflate(
						R.layout.media_window_folder_list, null));
		mediaFolderSelWindow.initViews();
		mediaFolderSelWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = context.getWindow()
						.getAttributes();
				lp.alpha = 1.0f;
				context.getWindow().setAttributes(lp);
			}
		});
		mediaFolderSelWindow.setOnImageDirSelected(this);
	}

	private Cursor createMediaCursor() {
		Uri uri;
		String[] projects;
		if (isVideo) {
			uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			projects = new String[] { MediaStore.Video.Media._ID,
					MediaStore.Video.Media.DATA };
		} else {
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			projects = new String[] { MediaStore.Images.Media._ID,
					MediaStore.Images.Media.DATA };
		}
		// Results come newest first, so each folder's first item, and the all-items entry's first
		// item, is the most recently added.
		String order = MediaStore.Images.Media.DATE_ADDED + " DESC";
		return context.getContentResolver().query(uri, projects, null, null,
				order);
	}

	private MediaItem createItemByCursor(Cursor cursor) {
		Uri uri;
		if (isVideo) {
			uri = MediaUtils.getVideoUri(cursor);
		} else {
			uri = MediaUtils.getPhotoUri(cursor);
		}
		// Column 1 is DATA, the file path, following the projection order in createMediaCursor.
		String filePath = cursor.getString(1);
		return new MediaItem(isVideo, uri.toString(), filePath);
	}

	private void updateFolderItemCount(Map<String, MediaFolder> folderMap,
			MediaItem mediaItem) {
		// The parent directory is the map key. For example, /sdcard/DCIM/a.jpg and then
		// /sdcard/DCIM/b.jpg give one folder with count 2 and a.jpg as its first item.
		String dirPath = mediaItem.getFileDir();
		MediaFolder folder = folderMap.get(dirPath);
		if (folder != null) {
			folder.setItemCount(folder.getItemCount() + 1);
		} else {
			folder = new MediaFolder(dirPath, "", 1, mediaItem);
			folderMap.put(folder.getPath(), folder);

		}
	}

	private void initMediaFolders(Map<String, MediaFolder> folderMap, int allItemCount) {
		mediaFolders.clear();
		MediaItem firstItem = null;
		if (mediaItems.size() > 0) {
			firstItem = mediaItems.get(0);
		}
		// the first entry, with no path, stands for all items
		mediaFolders.add(new MediaFolder(null, isVideo ? "全部视频" : "全部图片", allItemCount,
				firstItem));
		// Folders come out in HashMap value order, so after the all-items entry they are in no set
		// order.
		mediaFolders.addAll(folderMap.values());
	}

	@Override
	public void onMediaFolderSelected(MediaFolder folder) {
		List<MediaItem> items = new ArrayList<MediaItem>();
		// An empty path marks the all-items entry and takes every loaded item. Other folders keep
		// only items whose parent directory equals their path.
		if (StringUtils.isEmpty(folder.getPath())) {
			items.addAll(mediaItems);
		} else {
			for (MediaItem mediaItem : mediaItems) {
				if (mediaItem.getFileDir().equals(folder.getPath())) {
					items.add(mediaItem);
				}
			}
		}
		mediaFolderSelWindow.dismiss();
		if (onMediaFolderChangeListener != null) {
			onMediaFolderChangeListener.OnMediaFolderChange(this, folder, items);
		}
	}

	public void setOnMediaFolderChangeListener(OnMediaFolderChangeListener onMediaFolderChangeListener) {
		this.onMediaFolderChangeListener = onMediaFolderChangeListener;
	}

}
