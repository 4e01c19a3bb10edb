/*
 * Lets the user change their password. The header's finish button reads the old and new password
 * fields and sends both in one request. On success the new password is saved with the last account
 * in LoginManager before the page closes; a failure only shows the returned error text.
 */
package com.obrolor.app.dibabo.me.UserInfo;

import android.os.Bundle;
import android.view.View;

import com.obrolor.app.dibabo.BaseActivity;
import com.obrolor.app.dibabo.LoginManager;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.sso.ModifyPwdAPI;

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {

	private ModifyPwdAPI modifyPwdAPI;
	/**
	 * These are fields rather than locals so the success callback can read newPwd; each tap
	 * overwrites both before the request is set.
	 */
	private String newPwd;
	private String oldPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.acty_modify_pwd);
		initView();
	}

	// 初始化页面信息
	private void initView() {
		bindReturnButton();
		setPageTitle("更换密码");
		setHeaderBackText("取消");
		setNextOpt("完成");
		setOnClickListener(this, R.id.header_tv_opt);
	}

	// 修改密码
	private void modifyPwd() {
		if (modifyPwdAPI == null) {
			modifyPwdAPI = new ModifyPwdAPI();
		}
		oldPwd = getTextViewString(R.id.modifyPwd_oldPwd);
		newPwd = getTextViewString(R.id.modifyPwd_newPwd);

		modifyPwdAPI.setRequestParams(oldPwd, newPwd);
		modifyPwdAPI.invoke(new HttpAPI.OnSuccessCallback() {
			@Override
			public void onSuccess(HttpAPI http) {
				toastMessage("密码修改成功");
				LoginManager.saveLoginInfo(LoginManager.getLastAccount(), newPwd);
				finish();
			}
		}, new HttpAPI.OnFailureCallback() {
			@Override
			public void onFailure(HttpAPI http, Throwable t, String err) {
				toastMessage(err);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_tv_opt:
			// 修改密码
			modifyPwd();
			break;
		}

	}

}
