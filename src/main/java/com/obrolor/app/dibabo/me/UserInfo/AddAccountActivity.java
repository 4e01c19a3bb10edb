/*
 * Lets the user add a sub-account for the member passed in the launch intent. The screen reads
 * that UserModel, shows one of two panels depending on its account state, and shows the member's
 * bound mobile. The captcha button sends a registration captcha to the typed number through a
 * helper made on first use. The header action posts the member id, phone, password and captcha. On
 * success it opens ChangeMobileActivity, broadcasts a family-member change and closes.
 */
package com.obrolor.app.dibabo.me.UserInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obrolor.app.dibabo.BaseActivity;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.sso.SendCaptchaAPI;
import com.obrolor.app.dibabo.api.sso.UpdateAccountAPI;
import com.obrolor.app.dibabo.broadcast.FamilyMemChangedBroadcast;
import com.obrolor.app.dibabo.login.SendCaptchaHelper;
import com.obrolor.app.dibabo.model.UserModel;
import org.android.study.util.Constants;

public class AddAccountActivity extends BaseActivity implements View.OnClickListener{

	private UserModel userModel;
	private UpdateAccountAPI registerAccountAPI;
	private SendCaptchaHelper sendCaptchaHelper;
	/**
	 * initView appends the member's mobile to this prefix to build the explanation label.
	 */
	private String account_explain = "你的账号已经被认证，绑定的手机号码为";
	
	/**
	 * Static launcher: onCreate reads the model back from EXTRA_USER_MODEL, so callers must put it
	 * there.
	 */
	public static void open(Context context,UserModel userModel){
		Intent intent = new Intent(context, AddAccountActivity.class);
		intent.putExtra(Constants.EXTRA_USER_MODEL, userModel);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_add_account);
		userModel = (UserModel) getIntent().getSerializableExtra(Constants.EXTRA_USER_MODEL);
		// A null state leaves both panels as the layout sets them. State "10" shows only the
		// permit panel. State "20" shows the add form and labels the header action; any other
		// value shows neither.
		if (userModel.getAccountState() != null) {
			if (userModel.getAccountState().equals("10")) {
				findViewById(R.id.info_account_permit).setVisibility(View.VISIBLE);
			}else if(userModel.getAccountState().equals("20")){
				findViewById(R.id.add_sub_account).setVisibility(View.VISIBLE);
				setNextOpt("确定");
			}
		}
		initView();
	}

	private void initView() {
		setPageTitle("添加子账号");
		bindReturnButton();
		// The header action listener is bound whatever the state, but only state "20" gives it a
		// label here.
		setOnClickListener(this, R.id.header_tv_opt,R.id.register_account_btn_captcha);
		setTextView(R.id.info_account_explain, account_explain + userModel.getMobile());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.header_tv_opt:
				registerAccount();
				break;
			case R.id.register_account_btn_captcha:
				sendCaptchaEvent();
				break;
		}
	}

	/**
	 * 提交注册子账号
	 */
	private void registerAccount() {
		// The API object is created once and reused on later taps, and its parameters are set
		// again on every submit.
		if (registerAccountAPI == null) {
			registerAccountAPI = new UpdateAccountAPI();
		}
		String phone=getTextViewString(R.id.register_account_et_mobile);
		String captcha=getTextViewString(R.id.register_account_et_captcha);
		String pwd=getTextViewString(R.id.register_account_et_pwd);
		registerAccountAPI.setRequestParams(userModel.getModelId(),phone,pwd,captcha);
		registerAccountAPI.invoke(new HttpAPI.OnSuccessCallback() {
			
			@Override
			public void onSuccess(HttpAPI mhttpAPI) {	
				// The next screen starts and the broadcast is sent before finish, so listeners
				// such as the member list reload as this screen closes.
				startIntentClass(ChangeMobileActivity.class);
				//刷新列表
				new FamilyMemChangedBroadcast(context).send();
				finish();
			}
		}, new HttpAPI.OnFailureCallback() {
			
			@Override
			public void onFailure(HttpAPI api, Throwable error, String errorMsg) {
				toastMessage(errorMsg);
			}
		});
	}

	/** 获取验证码
	 */
	private void sendCaptchaEvent() {
		// The helper and its button binding are made only on the first tap, so later taps reuse
		// the same bound button.
		if (sendCaptchaHelper == null) {
			sendCaptchaHelper = new SendCaptchaHelper(this);
			sendCaptchaHelper.bindSendButton((TextView) findViewById(R.id.register_account_btn_captcha));
		}
		// The mobile is read at tap time, so the captcha goes to whatever number is in the field
		// then.
		String mobile = getTextViewString(R.id.register_account_et_mobile);
		sendCaptchaHelper.send(SendCaptchaAPI.CaptchaType.REGISTER, mobile);
	}

	
}
