/*
 * Renders media grid cells. Each cell shows a thumbnail, a play mark for videos and a selection
 * mark, and the two shared placeholder items are drawn as a camera tile instead. Selection comes
 * from a list the caller sets and is checked with MediaItem.equals, so a separately made item for
 * the same file still counts as selected.
 */
package org.android.study.media;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.obrolor.app.dibabo.R;

import java.util.List;

import org.android.study.common.AdapterHolder;
import org.android.study.common.CommonAdapter;
import org.android.study.util.StringUtils;

public class MediaAdapter extends CommonAdapter<MediaItem> {
	public List<MediaItem> selectedItems = null;

	public MediaAdapter(Context context, List<MediaItem> mediaItems) {
		super(context, mediaItems, R.layout.media_item_media);
	}

	@Override
	public void convert(AdapterHolder helper, MediaItem item) {
		ImageView ivImage = (ImageView) helper.getView(R.id.item_image);
		ImageView ivSelect = (ImageView) helper.getView(R.id.item_select);
		View ivPlay = helper.getView(R.id.item_play);
		// Cells are recycled, so the dim tint and the play mark are cleared before each bind;
		// otherwise a reused cell would keep the previous item's tint or play icon.
		ivImage.setColorFilter(null);
		ivPlay.setVisibility(View.INVISIBLE);
		// This is an identity check, so only the two shared constants count as placeholders, not
		// other items that also lack a path.
		if (item == MediaItem.NULL_PHOTO || item == MediaItem.NULL_VIDEO) {
			// placeholder entries show the camera tile
			ivSelect.setVisibility(View.INVISIBLE);
			ivImage.setImageResource(R.drawable.media_pic_camera);
		} else {
			if (item.isVideo()) {
				ivPlay.setVisibility(View.VISIBLE);
			}
			ivSelect.setVisibility(View.VISIBLE);
			// The default image is set first so that a reused cell does not keep an old thumbnail
			// when the item has no URI.
			ivImage.setImageResource(R.drawable.pic_none);
			if (StringUtils.isNotEmpty(item.getItemUri())) {
				helper.setImageByUrl(R.id.item_image, item.getItemUri());
			}
			if (isSelected(item)) {
				ivSelect.setImageResource(R.drawable.media_ic_selected);
				ivImage.setColorFilter(Color.parseColor("#77000000"));
			} else {
				ivSelect.setImageResource(R.drawable.media_ic_unselected);
			}
		}
	}

	public void setSelectedItems(List<MediaItem> selectedItems) {
		this.selectedItems = selectedItems;
	}

	private boolean isSelected(MediaItem item) {
		return selectedItems == null ? false : selectedItems.contains(item);
	}
}
