/*
 * Launch screen that closes itself after three seconds and opens the main screen. Leaving it
 * earlier cancels the pending switch.
 */
package com.obrolor.app.dibabo;

import android.os.Bundle;
import android.os.Handler;

/**
 * 欢迎页面Activity
 */
public class LauncherActivity extends BaseActivity {
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 绑定布局文件
		setContentView(R.layout.acty_launcher);

		// The 3000 ms delay is posted on this field's handler so that onDestroy can remove it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
				startIntentClass(MainActivity.class);
			}
		}, 3000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 欢迎页面退出后不再打开主页面
		handler.removeCallbacksAndMessages(null);
	}
}
