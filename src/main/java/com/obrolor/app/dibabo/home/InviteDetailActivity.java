/*
 * Screen for sending invitations and for accepting one. On creation it fetches the user's own
 * invitation through InvitationAPI and shows its invite code. The share button then passes the
 * invitation text to the system share sheet. The accept button opens a dialog where a code is
 * typed and sent with AcceptInviteAPI, unless the code equals the user's own loaded code.
 * Analytics page and session tracking start in onResume and end in onPause.
 */
package com.obrolor.app.dibabo.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.obrolor.app.dibabo.BaseActivity;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.api.AcceptInviteAPI;
import com.obrolor.app.dibabo.api.InvitationAPI;
import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.model.InvitationModel;
import com.umeng.analytics.MobclickAgent;

import org.android.study.util.ScreenUtils;
import org.android.study.util.ShareUtils;

/**
 * 邀请朋友加入
 */

public class InviteDetailActivity extends BaseActivity implements View.OnClickListener {
    private InvitationAPI invitationAPI;
    private InvitationModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_invite);
        initView();
        initData();
    }

    private void initView() {
        bindReturnButton();
        setPageTitle("发送邀请");
        // The API is created here, before initData calls invoke on it, so initView must run first.
        invitationAPI = new InvitationAPI();
        setOnClickListener(this, R.id.sendBySms, R.id.receive_invite);
    }

    private void initData() {
        invitationAPI.invoke(new HttpAPI.OnSuccessCallback() {
            @Override
            public void onSuccess(HttpAPI api) {
                // model stays null until this succeeds; the share button and the dialog check it.
                model = invitationAPI.getLastResult();
                setTextView(R.id.invitationCode, "邀请码:" + model.getInviteCode());
            }
        }, new HttpAPI.OnFailureCallback() {
            @Override
            public void onFailure(HttpAPI api, Throwable error, String errorMsg) {
                toastMessage(errorMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendBySms:
                // Shares through the system share sheet, combining the content text, download link
                // and own invite code into one message; before the invitation has loaded there is
                // nothing to share yet.
                if (model == null) {
                    break;
                }
                ShareUtils.startAndroidShare(this,
                        model.getContent() + "下载地址:" + model.getDownloadURL() + "  邀请码:" + model.getInviteCode());
                break;
            case R.id.receive_invite:
                inputInviteCodeDialog();
                break;
        }
    }

    private void inputInviteCodeDialog() {
        // The EditText is wrapped in a FrameLayout so that 15dp of padding on the left, top and
        // right can indent it inside the dialog; on a screen with density 3.0 that is 45 px.
        FrameLayout layout = new FrameLayout(context);
        final EditText editText = new EditText(context);
        layout.addView(editText);
        int padding = ScreenUtils.dipToPx(context, 15);
        layout.setPadding(padding, padding, padding, 0);
        new AlertDialog.Builder(this)
                .setTitle("请输入邀请码")
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String inviteCode = editText.getText().toString();
                        // The code is compared exactly as typed, with no trimming and no check for
                        // empty input; before the own code has loaded, the server judges it.
                        if (model != null && inviteCode.equals(model.getInviteCode())) {
                            toastMessage("不能输入自己的邀请码");
                        } else {
                            // Each confirmed code gets a new API object with the code as its
                            // request parameter. On success a toast asks the user to log in again;
                            // on failure the server's message is shown.
                            AcceptInviteAPI acceptInviteAPI = new AcceptInviteAPI();
                            acceptInviteAPI.setRequestParams(inviteCode);
                            acceptInviteAPI.invoke(new HttpAPI.OnSuccessCallback() {
                                @Override
                                public void onSuccess(HttpAPI api) {
                                    toastMessage("家庭合并，请重新登录");
                                }
                            }, new HttpAPI.OnFailureCallback() {
                                @Override
                                public void onFailure(HttpAPI api, Throwable error, String errorMsg) {
                                    toastMessage(errorMsg);
                                }
                            });
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("邀请");
        // Besides the named page, this activity also reports session resume and pause, and onPause
        // reports both ends to match.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("邀请");
        MobclickAgent.onPause(this);
    }

}
