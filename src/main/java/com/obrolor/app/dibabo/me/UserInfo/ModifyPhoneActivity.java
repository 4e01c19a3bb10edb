/*
 * Lets the signed-in user bind a new mobile number. onCreate builds the header and shows the
 * current number from LoginManager's user model. The captcha button sends a code to the number
 * typed in the new-phone field. The header confirm button sends the new number, the stored last
 * password and the captcha in one update request. On success the in-memory user, the saved login
 * and any broadcast listeners are updated before the page opens ChangeMobileActivity and closes.
 */
package com.obrolor.app.dibabo.me.UserInfo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obrolor.app.dibabo.BaseActivity;
import com.obrolor.app.dibabo.LoginManager;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.sso.SendCaptchaAPI;
import com.obrolor.app.dibabo.api.sso.UpdateAccountAPI;
import com.obrolor.app.dibabo.broadcast.ModifyAccountInfoBroadcast;
import com.obrolor.app.dibabo.login.SendCaptchaHelper;

import org.android.study.util.StringUtils;

/** 
 *修改手机号 
 */
public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener {

	private static final String TEXT_EXPLAIN = "更换手机号之后下次可用新的手机号登录,当前手机号为";
	private static final String TEXT_NO_PHONE = "你当前还未绑定手机号码";

	/**
	 * Both helpers are created on first use and then reused for later taps.
	 */
	private UpdateAccountAPI updateAccountAPI;
	private SendCaptchaHelper sendCaptchaHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_modify_phone);
		initView();
	}

	private void initView() {
		setPageTitle("更换手机号");
		bindReturnButton();
		setHeaderBackText("取消");
		setNextOpt("确定");

		setOnClickListener(this, R.id.modify_phone_btn_captcha, R.id.header_tv_opt);

		String UserMobile = LoginManager.getUserModel().getMobile();

		if (StringUtils.isNotEmpty(UserMobile)) {
			setTextView(R.id.info_current_phone, TEXT_EXPLAIN + LoginManager.getUserModel().getMobile());
		} else
			setTextView(R.id.info_current_phone, TEXT_NO_PHONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.modify_phone_btn_captcha:
			// 发送验证码
			sendCaptchaEvent();
			break;

		case R.id.header_tv_opt:
			//修改手机号码
			modifyMobile();
			break;
		}
	}

	// 修改会员信息
	private void modifyMobile() {
		final String newPhone = getTextViewString(R.id.info_new_phone);
		String captcha = getTextViewString(R.id.info_update_account_captcha);

		if (updateAccountAPI == null) {
			updateAccountAPI = new UpdateAccountAPI();
		}

		// setRequestParams runs on every tap, so a reused instance sends the fields' text as it
		// stands at this tap.
		updateAccountAPI.setRequestParams(LoginManager.getUserModel().getModelId(), newPhone, LoginManager.getLastPassword(),
				captcha);

		updateAccountAPI.invoke(new HttpAPI.OnSuccessCallback() {
			@Override
			public void onSuccess(HttpAPI http) {
				toastMessage("手机号码修改成功");
				// The user model takes the new number first. The saved login pair then takes it as
				// its account, and the broadcast goes out before this page finishes.
				LoginManager.getUserModel().setMobile(newPhone);
				LoginManager.saveLoginInfo(newPhone, LoginManager.getLastPassword());
				new ModifyAccountInfoBroadcast(context).send();
				startIntentClass(ChangeMobileActivity.class);
				finish();
			}
		}, new HttpAPI.OnFailureCallback() {
			@Override
			public void onFailure(HttpAPI http, Throwable t, String err) {
				toastMessage(err);
			}
		});

	}

	// 发送验证码
	private void sendCaptchaEvent() {
		if (sendCaptchaHelper == null) {
			sendCaptchaHelper = new SendCaptchaHelper(this);
			// The button is bound only once, when the helper is first built; later taps re-read
			// the phone field and send again.
			sendCaptchaHelper.bindSendButton((TextView) findViewById(R.id.modify_phone_btn_captcha));
		}
		String phone = getTextViewString(R.id.info_new_phone);
		sendCaptchaHelper.send(SendCaptchaAPI.CaptchaType.REGISTER, phone);
	}

}
