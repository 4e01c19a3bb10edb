/*
 * Login screen that sends the typed account and password through LoginAPI. On success the token
 * and result are stored, the credentials are saved, MainActivity is started, the JPush alias is
 * set to the user's model id, and this screen closes. It prefills both fields from LoginManager's
 * last account and password. It also finishes itself whenever a LoginBroadcast arrives, which the
 * register-by-invite and password-reset screens send after they log the user in. Static helpers
 * check a permission and build a JSON device description, with a fallback chain for the device id.
 */
package com.obrolor.app.dibabo.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.obrolor.app.dibabo.BaseActivity;
import com.obrolor.app.dibabo.LoginManager;
import com.obrolor.app.dibabo.MainActivity;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.sso.LoginAPI;
import com.obrolor.app.dibabo.broadcast.Broadcast;
import com.obrolor.app.dibabo.broadcast.LoginBroadcast;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import org.android.study.util.StringUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private LoginBroadcast loginBroadcast;
	private LoginAPI loginApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 友盟自动更新
		UmengUpdateAgent.update(this);
		// 关闭友盟统计的自动捕捉页面功能
		MobclickAgent.openActivityDurationTrack(false);
		setContentView(R.layout.acty_login);
		// The returned JSON string is not kept here.
		getDeviceInfo(context);
		setPageTitle("登录");
		bindReturnButton();
		setOnClickListener(this, R.id.login_btn_login, R.id.login_btn_register, R.id.login_btn_forget,
				R.id.btn_delete_text);
		setupBroadcast();
		setTextView(R.id.login_et_account, LoginManager.getLastAccount());
		setTextView(R.id.login_et_password, LoginManager.getLastPassword());
	}

	/**
	 * The broadcast object is made only once; its callback just finishes this screen, because
	 * another screen has already completed the login.
	 */
	private void setupBroadcast() {
		if (loginBroadcast == null) {
			loginBroadcast = new LoginBroadcast(context);
		}
		registerBroadcast(loginBroadcast, new Broadcast.BroadcastCallback() {
			@Override
			public void onBroadcastReceived(Broadcast broadcast) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn_register:
			startIntentClass(RegisterActivity.class);
			break;
		case R.id.btn_delete_text:
			// Clears both fields at once; nothing is removed from LoginManager.
			setTextView(R.id.login_et_account, "");
			setTextView(R.id.login_et_password, "");
			break;
		case R.id.login_btn_login:
			loginEvent();
			break;
		case R.id.login_btn_forget:
			startIntentClass(ForgetPasswordActivity.class);
			break;
		}
	}

	/**
	 * The API object is created on first use and reused. The account is checked before the
	 * password, so with both empty only the account prompt is shown.
	 */
	private void loginEvent() {
		if (loginApi == null) {
			loginApi = new LoginAPI();
		}
		final String account = getTextViewString(R.id.login_et_account);
		final String password = getTextViewString(R.id.login_et_password);

		if (StringUtils.isEmpty(account)) {
			toastMessage("请输入账号");
			return;
		}
		if (StringUtils.isEmpty(password)) {
			toastMessage("请输入密码");
			return;
		}
		loginApi.setRequestParams(account, password);
		// 登录前先把旧的信息清除
		LoginManager.setLoginResultInfo("", null);
		loginApi.invoke(new HttpAPI.OnSuccessCallback() {
			@Override
			public void onSuccess(HttpAPI api) {
				// The new login result is stored before MainActivity starts and before the user
				// model is read for the JPush alias.
				LoginManager.setLoginResultInfo(loginApi.getToken(), loginApi.getLastResult());
				LoginManager.saveLoginInfo(account, password);
				startIntentClass(MainActivity.class);
				JPushInterface.setAlias(LoginActivity.this, LoginManager.getUserModel().getModelId(), null);
				finish();
			}
		}, new HttpAPI.OnFailureCallback() {
			@Override
			public void onFailure(HttpAPI api, Throwable error, String errorMsg) {
				// On failure the server's message is shown and the typed fields stay as they are.
				toastMessage(errorMsg);
			}
		});
	}

	// 6.0的敏感权限用户确认新方式
	@SuppressLint("NewApi")
	public static boolean checkPermission(Context context, String permission) {
		// From API 23 the context's own permission check is used; below that PackageManager is
		// asked about this package. Any state other than granted returns false.
		boolean result = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
				result = true;
			}
		} else {
			PackageManager pm = context.getPackageManager();
			if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Returns a JSON string with "mac" and "device_id". The device id is the telephony id only
	 * when READ_PHONE_STATE is granted; if it is empty, the MAC is used; if that is empty too, the
	 * ANDROID_ID is used. Any exception is printed and null is returned.
	 */
	public static String getDeviceInfo(Context context) {
		try {
			org.json.JSONObject json = new org.json.JSONObject();
			android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			String device_id = null;
			// 6.0以后版本要使用权限，所以加了一个权限检查
			if (checkPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
				device_id = tm.getDeviceId();
			}
			android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);

			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}

			if (TextUtils.isEmpty(device_id)) {
				device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}

			json.put("device_id", device_id);

			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPush is told of each resume and pause so that it follows this activity's lifecycle.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

}
