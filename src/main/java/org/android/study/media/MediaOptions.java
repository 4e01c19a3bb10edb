/*
 * Settings for a media pick, assembled through Builder: photo or video, how many items may be
 * chosen, whether to crop, and the items already chosen. The selected list is passed on by
 * reference from the builder.
 */
package org.android.study.media;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MediaOptions implements Serializable {
	private boolean isVideo;
	private int maxSelectCount;
	private boolean isCropped;
	private List<MediaItem> mediaListSelected = new ArrayList<MediaItem>();

	private MediaOptions(Builder builder) {
		super();
		this.maxSelectCount = builder.maxSelectCount;
		this.isVideo = builder.isVideo;
		this.mediaListSelected = builder.mediaListSelected;
		this.isCropped = builder.isCropped;
	}

	public boolean isVideo() {
		return isVideo;
	}

	public int getMaxSelectCount() {
		return maxSelectCount;
	}

	public boolean canMultiSelect() {
		// A limit above one allows multi-select, so the builder's default of 1 gives single
		// select.
		return maxSelectCount > 1;
	}

	public List<MediaItem> getMediaListSelected() {
		return mediaListSelected;
	}

	public boolean isCropped() {
		return isCropped;
	}

	public static class Builder {
		private boolean isVideo;
		private int maxSelectCount = 1;
		private List<MediaItem> mediaListSelected = new ArrayList<MediaItem>();
		private boolean isCropped;

		public Builder() {
			super();
		}

		public MediaOptions build() {
			return new MediaOptions(this);
		}

		public Builder setIsVideo(boolean isVideo) {
			this.isVideo = isVideo;
			return this;
		}

		public Builder setMaxSelectCount(int maxSelectCount) {
			// Values below 1 are raised to 1. For example, 0 or -3 becomes 1, which makes
			// canMultiSelect false.
			this.maxSelectCount = maxSelectCount < 1 ? 1 : maxSelectCount;
			return this;
		}

		public Builder setMediaListSelected(List<MediaItem> mediaListSelected) {
			this.mediaListSelected = mediaListSelected;
			return this;
		}

		public Builder setIsCropped(boolean isCropped) {
			this.isCropped = isCropped;
			return this;
		}
	}

}
