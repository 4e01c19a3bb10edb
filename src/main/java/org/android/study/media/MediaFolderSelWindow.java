/*
 * Popup list of media folders from which the user picks one. initViews must run before initEvents,
 * because the click handler attaches to the list that initViews finds. Each row shows the folder
 * name, its first item's image, a count and a mark on the selected folder. Selection starts at the
 * first folder and moves to the tapped row after the listener has been told.
 */
package org.android.study.media;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obrolor.app.dibabo.R;

import java.util.List;

import org.android.study.common.AdapterHolder;
import org.android.study.common.CommonAdapter;
import org.android.study.util.StringUtils;

public class MediaFolderSelWindow extends
		BasePopupWindowForListView<MediaFolder> {

	private ListView mListDir;

	public interface OnMediaFolderSelectedListener {
		void onMediaFolderSelected(MediaFolder folder);
	}

	private OnMediaFolderSelectedListener mImageDirSelected;
	private MediaFolder selectedFolder;

	public MediaFolderSelWindow(int width, int height, List<MediaFolder> data,
			View convertView) {
		super(convertView, width, height, true, data);
		// A null or empty list leaves selectedFolder null, so no row shows the mark.
		if (data != null && data.size() > 0) {
			selectedFolder = data.get(0);
		}
	}

	@Override
	public void initViews() {
		mListDir = (ListView) findViewById(R.id.id_list_dir);
		mListDir.setAdapter(new CommonAdapter<MediaFolder>(context, itemList,
				R.layout.media_item_folder) {
			@Override
			public void convert(AdapterHolder helper, MediaFolder folder) {
				helper.setText(R.id.item_title, folder.getName());
				MediaItem item = folder.getFirstItem();
				helper.setImageResource(R.id.item_image, R.drawable.pic_none);
				if (item != null) {
					if (StringUtils.isNotEmpty(item.getItemUri())) {
						helper.setImageByUrl(R.id.item_image, item.getItemUri());
					}
					// The suffix follows the folder's first item: "个" for a video and "张" for a
					// picture. For example, a picture folder with 5 items shows "5张".
					helper.setText(R.id.item_brief, folder.getItemCount()
							+ (item.isVideo() ? "个" : "张"));
				} else {
					helper.setText(R.id.item_brief, "无");
				}
				View selectedView = helper.getView(R.id.item_view1);
				// The comparison is by reference, so the mark appears only on the exact
				// MediaFolder object that was tapped or set in the constructor.
				selectedView
						.setVisibility(selectedFolder == folder ? View.VISIBLE
								: View.INVISIBLE);
			}
		});
	}

	@Override
	public void init() {

	}

	@Override
	protected void beforeInitWeNeedSomeParams(Object... params) {

	}

	public void setOnImageDirSelected(
			OnMediaFolderSelectedListener mImageDirSelected) {
		this.mImageDirSelected = mImageDirSelected;
	}

	@Override
	public void initEvents() {
		mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mImageDirSelected != null) {
					mImageDirSelected.onMediaFolderSelected(itemList
							.get(position));
				}
				// The selection is updated after the callback, so during onMediaFolderSelected the
				// old folder is still the selected one. The adapter is not refreshed here, so the
				// mark moves when rows are next bound.
				selectedFolder = itemList.get(position);
			}
		});
	}
}
