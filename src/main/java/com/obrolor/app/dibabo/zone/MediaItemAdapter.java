/*
 * Binds media items into cells with a thumbnail, a play badge for videos and a delete button. The
 * placeholder items NULL_VIDEO and NULL_PHOTO show a camera picture and no delete button. A delete
 * click is passed to the adapter's item click listener with the holder's position.
 */
package com.obrolor.app.dibabo.zone;

import android.content.Context;
import android.view.View;

import com.obrolor.app.dibabo.R;

import java.util.List;

import org.android.study.common.AdapterHolder;
import org.android.study.common.CommonAdapter;
import org.android.study.media.MediaItem;

public class MediaItemAdapter extends CommonAdapter<MediaItem> {

    public MediaItemAdapter(Context context, List<MediaItem> mediaItems) {
        super(context, mediaItems, R.layout.item_edit_day);
    }


    @Override
    public void convert(final AdapterHolder holder, MediaItem item) {
        final View deleteView = holder.getView(R.id.item_delete);
        final View playView = holder.getView(R.id.item_play);
        // Reset on every bind because cells are reused; only videos turn it back on.
        playView.setVisibility(View.INVISIBLE);
        // Compares by identity against the shared placeholder instances, not by content.
        if (item == MediaItem.NULL_VIDEO || item == MediaItem.NULL_PHOTO) {
            holder.setImageResource(R.id.item_image, R.drawable.media_pic_camera);
            deleteView.setVisibility(View.INVISIBLE);

        } else {
            if (item.isVideo()) {
                playView.setVisibility(View.VISIBLE);
            }

            deleteView.setVisibility(View.VISIBLE);
            // Sets a placeholder before loading by URL, so a reused cell does not keep showing the
            // previous item's picture.
            holder.setImageResource(R.id.item_image, R.drawable.pic_none);
            holder.setImageByUrl(R.id.item_image, item.getItemUri());
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAdapterItemClickListener != null) {
                        // Reads the position at click time, so it matches the cell's current item
                        // rather than the one it was bound with first.
                        onAdapterItemClickListener.onAdapterItemClick(MediaItemAdapter.this, v, holder.getPosition());
                    }
                }
            });
        }
    }
}
