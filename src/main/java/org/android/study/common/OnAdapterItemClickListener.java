/*
 * Callback for a click on an adapter row, given its object, view and position.
 */
package org.android.study.common;

import android.view.View;

public interface OnAdapterItemClickListener {
	public void onAdapterItemClick(Object obj, View view, int position);
}
