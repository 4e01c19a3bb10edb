package com.obrolor.app.dibabo;

import android.os.Bundle;
import android.os.Handler;

/**
 * 欢迎页面Activity
 */
public class LauncherActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 绑定布局文件
		setContentView(R.layout.acty_launcher);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
				startIntentClass(MainActivity.class);
			}
		}, 3000);
	}
}
