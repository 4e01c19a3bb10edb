/*
 * Binds each lesson media row: an optional caption, the thumbnail, and a tap action that depends
 * on the media type. Photos open GalleryActivity over the whole list at the row's position. Videos
 * show a play button that starts VideoPlayerActivity with the file URL as intent data.
 */
package com.obrolor.app.dibabo.me.Schedule;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.model.MediaModel;
import com.obrolor.app.dibabo.ui.VideoPlayerActivity;
import com.obrolor.app.dibabo.zone.GalleryActivity;

import java.util.List;

import org.android.study.common.AdapterHolder;
import org.android.study.common.CommonAdapter;
import org.android.study.util.StringUtils;

// 课堂内容适配器
public class LessonDetailAdapter extends CommonAdapter<MediaModel> {

	public LessonDetailAdapter(Context context, List<MediaModel> itemList,
			int itemLayoutId) {
		super(context, itemList, itemLayoutId);
	}

	@Override
	public void convert(final AdapterHolder holder, final MediaModel item) {
		if (!StringUtils.isEmpty(item.getComment())) {
			holder.getView(R.id.tv_lesson_detail).setVisibility(View.VISIBLE);
			holder.setText(R.id.tv_lesson_detail, item.getComment());
		} else {
			holder.getView(R.id.tv_lesson_detail).setVisibility(View.GONE);
		}
		// 显示图片或视频的背景图
		holder.setImageByUrl(R.id.image_lesson_detail, item.getThumbnailUrl());

		// 若不是视频
		if (!item.isVideo()) {
			holder.getView(R.id.image_play_media).setVisibility(View.GONE);
			holder.getView(R.id.image_lesson_detail).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 放大浏览图片
							GalleryActivity.open(context, itemList, holder.getPosition());
						}
					});
		}
		// 若是视频
		else {
			holder.getView(R.id.image_play_media).setVisibility(View.VISIBLE);

			// 播放视频
			ImageView btn_playVideo = (ImageView) holder
					.getView(R.id.image_play_media);
			btn_playVideo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							VideoPlayerActivity.class);
					// Playback uses getFileUrl(), not the thumbnail URL shown in the row.
					intent.setData(Uri.parse(item.getFileUrl()));
					context.startActivity(intent);
				}
			});
		}
	}
}
