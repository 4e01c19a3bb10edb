/*
 * One photo or video entry, holding a content URI, a file path and a File made from that path. Two
 * shared constants with no URI or path stand for the camera placeholders. Two items are equal by
 * absolute file path when both have a file, by URI when neither has one, and are unequal when only
 * one has a file.
 */
package org.android.study.media;

import java.io.File;
import java.io.Serializable;

public class MediaItem implements Serializable {
	private boolean isVideo;
	private String itemUri;
	private String filePath;
	private File file;

	public static final MediaItem NULL_PHOTO = new MediaItem(false, null, null);
	public static final MediaItem NULL_VIDEO = new MediaItem(true, null, null);

	public MediaItem(boolean isVideo, String itemUri, String filePath) {
		this.isVideo = isVideo;
		this.itemUri = itemUri;
		if (filePath != null) {
			this.filePath = filePath;
			this.file = new File(filePath);
		}
	}

	public String getFilePath() {
		return filePath;
	}

	public void resetFile() {
		// This needs a non-null filePath, since new File(null) throws a NullPointerException, as
		// it would for the placeholders.
		this.file = new File(filePath);
	}

	public boolean isVideo() {
		return isVideo;
	}

	public String getItemUri() {
		return itemUri;
	}

	public File getFile() {
		return file;
	}

	public String getFileDir() {
		return file == null ? "" : file.getParent();
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o == this) {
			result = true;
		} else if (o instanceof MediaItem) {
			if (this.file != null && ((MediaItem) o).file != null) {
				result = this.file.getAbsolutePath().equals(
						((MediaItem) o).file.getAbsolutePath());
			} else if (this.file == null && ((MediaItem) o).file == null) {
				result = this.itemUri == null ? this.itemUri == ((MediaItem) o).itemUri
						: this.itemUri.equals(((MediaItem) o).itemUri);
			}
		}
		return result;
	}

}
