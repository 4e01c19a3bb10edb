/*
 * Settings screen that routes taps on six rows to their actions: account info, account security,
 * inviting a member, clearing the image cache, forcing an update check through Umeng, and signing
 * out after a confirm dialog. initView registers this activity as the click listener for all six
 * ids, and onClick switches on the view id. onCreate also registers for FamilyMemChangedBroadcast
 * with a callback that does nothing when it receives one. onResume and onPause report the page to
 * Umeng analytics.
 */
package com.obrolor.app.dibabo.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.obrolor.app.dibabo.BaseActivity;
import com.obrolor.app.dibabo.LoginManager;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.broadcast.Broadcast;
import com.obrolor.app.dibabo.broadcast.FamilyMemChangedBroadcast;
import com.obrolor.app.dibabo.home.InviteDetailActivity;
import com.obrolor.app.dibabo.login.LoginActivity;
import com.obrolor.app.dibabo.me.UserInfo.InfoSecurityActivity;
import com.obrolor.app.dibabo.me.UserInfo.MemberDetailActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import org.android.study.util.ImageUtils;

/**
 *
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_setting);
        registerBroadcast(new FamilyMemChangedBroadcast(context), new Broadcast.BroadcastCallback() {
            @Override
            public void onBroadcastReceived(Broadcast broadcast) {

            }
        });
        initView();
    }
    private void initView() {
        bindReturnButton();
        setPageTitle("设置中心");
        // Each id here needs a matching case in onClick; an id with no case falls to default and
        // does nothing.
        setOnClickListener(SettingActivity.this, R.id.setting_accountInfo,R.id.setting_account_security,R.id.setting_invite_member,R.id.setting_btn_signOut,
                R.id.setting_clear_data,R.id.setting_check_update);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_accountInfo:
                // The detail screen gets the model of the logged-in user, taken from LoginManager.
                MemberDetailActivity.open(SettingActivity.this, LoginManager.getUserModel());
                break;
            case R.id.setting_account_security:
                startIntentClass(InfoSecurityActivity.class);
                break;
            case R.id.setting_clear_data:
                // The success toast comes right after the clearCache call returns.
                ImageUtils.clearCache();
                toastMessage("缓存清除成功");
                break;
            case R.id.setting_invite_member:
                startIntentClass(InviteDetailActivity.class);
                break;
            case R.id.setting_check_update:
                // forceUpdate is given the Application, not this activity.
                UmengUpdateAgent.forceUpdate(SettingActivity.this.getApplication());
                break;
            case R.id.setting_btn_signOut:
                SignOutDialog();
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("设置中心");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设置中心");
        MobclickAgent.onPause(this);
    }

    /**
     * Only the positive button signs out; 取消 has a null listener, so it only closes the dialog.
     */
    private void SignOutDialog() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("确认退出?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // LoginActivity is started first, then the session is cleared, then finish removes
                // settings from the back stack so Back does not return to it.
                startIntentClass(LoginActivity.class);
                LoginManager.signOut();
                finish();
            }
        });
        builder.setNegativeButton("取消",null);
        builder.show();
    }
}
