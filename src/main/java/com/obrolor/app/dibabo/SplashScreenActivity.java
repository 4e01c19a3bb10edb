/*
 * Splash screen that closes itself after two seconds and ignores the back key in the meantime.
 * When it is destroyed, it turns on the HTTP facade's loading dialog.
 */
package com.obrolor.app.dibabo;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.obrolor.app.dibabo.api.base.XUtilsHttpFacade;

/**
 * 欢迎页面Activity
 */
public class SplashScreenActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 绑定布局文件
		setContentView(R.layout.acty_splash_screen);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 加载完成后，关闭当前页面
				finish();
			}
		}, 2000);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// 屏蔽返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key release, so the splash cannot be dismissed
			// early.
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		XUtilsHttpFacade.setLoadingDialogVisible(true);
	}
}
