/*
 * Registration screen with mobile, captcha, password, password-again and invite-code fields.
 * Captchas are sent through a SendCaptchaHelper with the REGISTER type. Registering picks the API
 * by invite code. With a code, RegistByInviteAPI is used, and success stores the login, closes
 * this screen and sends a LoginBroadcast. Without one, RegisterAPI is used, and success stores the
 * login, then opens LoginActivity and closes this screen.
 */
package com.obrolor.app.dibabo.login;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.obrolor.app.dibabo.BaseActivity;
import com.obrolor.app.dibabo.LoginManager;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.sso.RegistByInviteAPI;
import com.obrolor.app.dibabo.api.sso.RegisterAPI;
import com.obrolor.app.dibabo.api.sso.SendCaptchaAPI;
import com.obrolor.app.dibabo.broadcast.LoginBroadcast;

import org.android.study.util.StringUtils;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private int timer;
	private Handler mHandler = new Handler();

	private RegisterAPI registerApi;
	private SendCaptchaHelper sendCaptchaHelper;

	private RegistByInviteAPI registByInviteAPI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_register);
		setPageTitle("注册");
		bindReturnButton();
		setOnClickListener(this, R.id.register_btn_register, R.id.register_btn_captcha, R.id.register_btn_login);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_btn_login:
			finish();
			break;
		case R.id.register_btn_captcha:
			sendCaptchaEvent();
			break;
		case R.id.register_btn_register:
			registerEvent();
			break;
		}
	}

	/**
	 * Only matching passwords are checked before sending; mobile and captcha go to the server as
	 * typed. Each API object is created on first use of its branch and reused.
	 */
	private void registerEvent() {
		final String mobile = getTextViewString(R.id.register_et_mobile);
		final String captcha = getTextViewString(R.id.register_et_captcha);
		final String password = getTextViewString(R.id.register_et_password);
		String password2 = getTextViewString(R.id.register_et_password2);
		if (!password.equals(password2)) {
			toastMessage("两次密码输入不一致");
			return;
		}

		String inviteCode = getTextViewString(R.id.register_inviteCode);

		// A code that is not empty chooses the invite registration; an empty code falls through to
		// plain registration.
		if (StringUtils.isNotEmpty(inviteCode)) {
			if (registByInviteAPI == null) {
				registByInviteAPI = new RegistByInviteAPI();
			}
			registByInviteAPI.setRequestParams(mobile, captcha, password, inviteCode);
			registByInviteAPI.invoke(new HttpAPI.OnSuccessCallback() {
				@Override
				public void onSuccess(HttpAPI api) {
					LoginManager.setLoginResultInfo(registByInviteAPI.getToken(), registByInviteAPI.getLastResult());
					LoginManager.saveLoginInfo(mobile, password);
					finish();
					// A LoginActivity that is still open receives this broadcast and finishes, so
					// the user does not return to the login form.
					new LoginBroadcast(context).send();
				}
			}, this);
		} else {
			if (registerApi == null) {
				registerApi = new RegisterAPI();
			}
			registerApi.setRequestParams(mobile, captcha, password);
			registerApi.invoke(new HttpAPI.OnSuccessCallback() {
				@Override
				public void onSuccess(HttpAPI api) {
					LoginManager.setLoginResultInfo(registerApi.getToken(), registerApi.getLastResult());
					LoginManager.saveLoginInfo(mobile, password);
					// The new LoginActivity fills its fields from LoginManager's last account and
					// password.
					startIntentClass(LoginActivity.class);
					finish();
				}
			}, this);
		}

	}

	/**
	 * The helper is created and bound to the captcha button once, so its countdown persists across
	 * taps.
	 */
	private void sendCaptchaEvent() {
		if (sendCaptchaHelper == null) {
			sendCaptchaHelper = new SendCaptchaHelper(this);
			sendCaptchaHelper.bindSendButton((TextView) findViewById(R.id.register_btn_captcha));
		}
		String mobile = getTextViewString(R.id.register_et_mobile);
		sendCaptchaHelper.send(SendCaptchaAPI.CaptchaType.REGISTER, mobile);
	}
}
