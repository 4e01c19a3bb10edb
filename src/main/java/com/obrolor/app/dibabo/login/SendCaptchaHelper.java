/*
 * Sends captcha requests through one reused SendCaptchaAPI and runs a 60-second cooldown. The
 * timer field is shared by send(), which refuses while it is above zero, and by the countdown
 * runnable, which shows it on the optional bound button. The timer is set only on success, so a
 * failed request can be retried at once.
 */
package com.obrolor.app.dibabo.login;

import android.app.Activity;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.sso.SendCaptchaAPI;

public class SendCaptchaHelper implements HttpAPI.OnSuccessCallback, HttpAPI.OnFailureCallback {
	private int timer;
	private Handler mHandler;

	private Activity activity;
	private TextView sendButton;

	private SendCaptchaAPI sendCaptchaAPI;

	public SendCaptchaHelper(Activity activity) {
		this.activity = activity;
	}

	public void bindSendButton(TextView sendButton) {
		this.sendButton = sendButton;
	}

	/**
	 * While the cooldown runs, a toast shows the seconds left and no request is made.
	 */
	public void send(SendCaptchaAPI.CaptchaType type, String mobile) {
		if (timer > 0) {
			Toast.makeText(activity, "请" + timer + "秒后重试！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (sendCaptchaAPI == null) {
			sendCaptchaAPI = new SendCaptchaAPI();
		}
		sendCaptchaAPI.setRequestParams(type, mobile);
		sendCaptchaAPI.invoke(this, this);
	}

	@Override
	public void onSuccess(HttpAPI api) {
		if (sendButton != null) {
			sendButton.setEnabled(false);// 禁用;
		}
		this.timer = 60;
		if (mHandler == null) {
			mHandler = new Handler();
		}

		// The first run shows "60秒" at once, then runs once per second. At timer 1 it shows "1秒",
		// and 1 > 0 reposts while leaving timer at 0. The next run restores the button, and 0 > 0
		// stops, leaving timer at -1, which send() accepts.
		mHandler.post(new Runnable() {
			public void run() {
				// Once the activity is finishing, pending runs are removed and nothing is
				// reposted.
				if (activity.isFinishing()) {
					mHandler.removeCallbacks(this);
				} else {
					if (sendButton != null) {
						if (timer > 0 && !sendButton.isDirty()) {
							sendButton.setText(timer + "秒");
						} else {
							sendButton.setEnabled(true);
							sendButton.setText("发送验证码");
						}
					}
					if (timer-- > 0) {
						mHandler.postDelayed(this, 1 * 1000);
					}
				}
			}
		});
	}

	@Override
	public void onFailure(HttpAPI api, Throwable error, String errorMsg) {
		Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
	}

}
