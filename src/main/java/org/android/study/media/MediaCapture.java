/*
 * Contract for starting a capture and receiving its result through an Activity's onActivityResult.
 */
package org.android.study.media;

import android.content.Intent;

public interface MediaCapture {
	public abstract void startCapture();

	public abstract void onActivityResult(int requestCode, int resultCode,
			Intent data);
}
