/*
 * Describes one folder for display: its path, shown name, item count and the item whose image
 * represents it. When a path is given, the name is the path's last segment and the passed name is
 * ignored. An empty path keeps the passed name, which is how the all-items entry is built.
 */
package org.android.study.media;

import java.io.File;

import org.android.study.util.StringUtils;

public class MediaFolder {
	private String path;
	private String name;
	private int itemCount;
	private MediaItem firstItem;

	public MediaFolder(String path, String name, int itemCount,
			MediaItem firstItem) {
		this.path = path;
		if (StringUtils.isNotEmpty(path))
			this.name = new File(path).getName();
		else
			this.name = name;
		this.itemCount = itemCount;
		this.firstItem = firstItem;
	}

	public String getPath() {
		return path;
	}

	public int getItemCount() {
		return itemCount;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public MediaItem getFirstItem() {
		return firstItem;
	}

	public String getName() {
		return name;
	}

}
