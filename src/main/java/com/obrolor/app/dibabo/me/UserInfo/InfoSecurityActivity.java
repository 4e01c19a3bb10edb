/*
 * Account and security hub. It shows the logged-in user's mobile from LoginManager and opens
 * screens to change the phone, change the password or manage sub-accounts. It listens for the
 * account-info modification broadcast and re-reads the mobile when one arrives, so the label
 * follows changes made in those screens.
 */
package com.obrolor.app.dibabo.me.UserInfo;

import android.os.Bundle;
import android.view.View;

import com.obrolor.app.dibabo.BaseActivity;
import com.obrolor.app.dibabo.LoginManager;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.broadcast.Broadcast;
import com.obrolor.app.dibabo.broadcast.ModifyAccountInfoBroadcast;

/**
 * 账号与安全
 */
public class InfoSecurityActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_infosecurity);
		initView();
		// The callback reads LoginManager again on each broadcast instead of keeping a model, so
		// it shows whatever LoginManager holds at that moment.
		registerBroadcast(new ModifyAccountInfoBroadcast(context), new Broadcast.BroadcastCallback() {
			@Override
			public void onBroadcastReceived(Broadcast broadcast) {
				resetUserInfo();
			}
		});
	}
	
	private void initView() {
		setOnClickListener(this, R.id.info_modify_phone,R.id.info_modify_pwd,R.id.info_sub_account);
		setPageTitle("账号与安全");
		bindReturnButton();
		setHeaderBackText("返回");
		setTextView(R.id.info_current_phone, LoginManager.getUserModel().getMobile());
	}
	
	/**
	 * The same read as in initView; it is repeated so the label is refreshed without rebuilding
	 * the view.
	 */
	private void resetUserInfo(){
		System.out.println(LoginManager.getUserModel().getMobile());
		setTextView(R.id.info_current_phone, LoginManager.getUserModel().getMobile());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.info_modify_phone:
				startIntentClass(ModifyPhoneActivity.class);
				break;

			case R.id.info_modify_pwd:
				startIntentClass(ModifyPwdActivity.class);
				break;

			case R.id.info_sub_account:
				startIntentClass(SubAccountActivity.class);
				break;
		}
	}
}
