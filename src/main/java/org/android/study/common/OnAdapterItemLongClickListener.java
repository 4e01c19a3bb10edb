/*
 * Callback for a long click on an adapter row, given its object, view and position.
 */
package org.android.study.common;

import android.view.View;

public interface OnAdapterItemLongClickListener {
	public void onAdapterItemLongClick(Object obj, View view, int position);
}
