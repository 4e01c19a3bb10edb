/*
 * Shows a confirmation screen titled for changing the mobile number; the header button labelled
 * confirm is its only action and just closes it.
 */
package com.obrolor.app.dibabo.me.UserInfo;

import android.os.Bundle;
import android.view.View;

import com.obrolor.app.dibabo.BaseActivity;
import com.obrolor.app.dibabo.R;

public class ChangeMobileActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_register_success);
		initView();
	}
	
	private void initView() {
		bindReturnButton();
		setPageTitle("更换手机号");
		setNextOpt("确定");
		setOnClickListener(this,R.id.header_tv_opt);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_tv_opt:
			finish();
			break;

		}
	}

}
