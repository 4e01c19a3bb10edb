/*
 * Lets a user reset a forgotten password by mobile number and captcha. The captcha button hands
 * the typed mobile to a SendCaptchaHelper with the FIND_PASSWORD type. The find button sends the
 * mobile, captcha and new password through FindPasswordAPI. On success the returned token and
 * result become the current login, the mobile and new password are saved, this screen closes and a
 * LoginBroadcast is sent.
 */
package com.obrolor.app.dibabo.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obrolor.app.dibabo.BaseActivity;
import com.obrolor.app.dibabo.LoginManager;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.sso.FindPasswordAPI;
import com.obrolor.app.dibabo.api.sso.SendCaptchaAPI;
import com.obrolor.app.dibabo.broadcast.LoginBroadcast;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
	private SendCaptchaHelper sendCaptchaHelper;

	private FindPasswordAPI resetPasswordAPI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_forget_password);
		setPageTitle("找回密码");
		bindReturnButton();
		setOnClickListener(this, R.id.forget_pwd_btn_captcha, R.id.forget_pwd_btn_find);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_pwd_btn_captcha:
			sendCaptchaEvent();
			break;
		case R.id.forget_pwd_btn_find:
			resetPasswordEvent();
			break;
		}
	}

	/**
	 * The API object is built on first use and reused for later attempts. Only the two password
	 * fields are checked here: a mismatch stops the request with a toast, while mobile and captcha
	 * go to the server as typed.
	 */
	private void resetPasswordEvent() {
		if (resetPasswordAPI == null) {
			resetPasswordAPI = new FindPasswordAPI();
		}
		final String mobile = getTextViewString(R.id.forget_pwd_et_account);
		String captcha = getTextViewString(R.id.forget_pwd_et_captcha);
		final String password = getTextViewString(R.id.forget_pwd_et_password);
		String password2 = getTextViewString(R.id.forget_pwd_et_password2);
		if (!password.equals(password2)) {
			toastMessage("两次密码输入不一致");
			return;
		}
		resetPasswordAPI.setRequestParams(mobile, captcha, password);
		resetPasswordAPI.invoke(new HttpAPI.OnSuccessCallback() {
			@Override
			public void onSuccess(HttpAPI api) {
				LoginManager.setLoginResultInfo(resetPasswordAPI.getToken(), resetPasswordAPI.getLastResult());
				LoginManager.saveLoginInfo(mobile, password);

				finish();

				// LoginActivity registers for this broadcast and finishes itself on receipt, so a
				// login screen left behind this one is closed too.
				new LoginBroadcast(context).send();
			}
		}, this);
	}

	/**
	 * The helper is created and bound to the button only once, so its countdown state survives
	 * between taps and blocks early resends.
	 */
	private void sendCaptchaEvent() {
		if (sendCaptchaHelper == null) {
			sendCaptchaHelper = new SendCaptchaHelper(this);
			sendCaptchaHelper.bindSendButton((TextView) findViewById(R.id.forget_pwd_btn_captcha));
		}
		String mobile = getTextViewString(R.id.forget_pwd_et_account);
		sendCaptchaHelper.send(SendCaptchaAPI.CaptchaType.FIND_PASSWORD, mobile);
	}

}
