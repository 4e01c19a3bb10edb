/*
 * Callback for a click on a row within a section, given the section index and position.
 */
package org.android.study.common;

import android.view.View;

public interface OnSectionItemClickListener {
	public void onSectionItemClick(Object obj,View view,int sectionIndex,int position);
}
