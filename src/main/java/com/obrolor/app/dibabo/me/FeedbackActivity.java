/*
 * Collects feedback text and a phone number, and submits them with the logged-in user's real name
 * when the header's 提交 action is tapped. Two image toggles flip their icon and a boolean flag on
 * each tap. One FeedBackAPI, made in initView, is given new request parameters before each invoke.
 * Success closes the screen, and failure shows the returned message as a toast.
 */
package com.obrolor.app.dibabo.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obrolor.app.dibabo.BaseActivity;
import com.obrolor.app.dibabo.LoginManager;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.api.FeedBackAPI;
import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.umeng.analytics.MobclickAgent;

import org.android.study.util.StringUtils;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    // Both icons start selected (the layout's item_ic_selected).
    private boolean isCheckForItem1 = true;
    private boolean isCheckForItem2 = true;

    private ImageView btn_item1;
    private ImageView btn_item2;

    private FeedBackAPI feedBackAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_feedback);
        initView();
    }

    private void initView() {
        bindReturnButton();
        setPageTitle("意见反馈");
        setNextOpt("提交");
        // header_tv_opt is the submit action set up by setNextOpt, and it shares this onClick with
        // the two toggles.
        setOnClickListener(this, R.id.btn_item_select, R.id.btn_item_select2,
                R.id.header_tv_opt);

        btn_item1 = (ImageView) findViewById(R.id.btn_item_select);
        btn_item2 = (ImageView) findViewById(R.id.btn_item_select2);
        feedBackAPI = new FeedBackAPI();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_item_select:
                // The icon shows the value after the toggle: a selected item's tap unselects it.
                if(!isCheckForItem1){
                    btn_item1.setImageResource(R.drawable.item_ic_selected);
                }else{
                    btn_item1.setImageResource(R.drawable.item_ic_unselected);
                }
                // Flipping the flag after the icon update keeps the two in step: a true flag sets
                // the unselected icon and then becomes false.
                isCheckForItem1 = !isCheckForItem1;
                break;

            case R.id.btn_item_select2:
                if(!isCheckForItem2){
                    btn_item2.setImageResource(R.drawable.item_ic_selected);
                }else{
                    btn_item2.setImageResource(R.drawable.item_ic_unselected);
                }
                isCheckForItem2 = !isCheckForItem2;
                break;

            case R.id.header_tv_opt:
                // Content is checked before phone, so with both empty only the content prompt
                // shows, and nothing is sent until both are non-empty.
                String content = getTextViewString(R.id.feedback_et_content);
                if(StringUtils.isEmpty(content)){
                    toastMessage("请输入评价内容");
                    return;
                }
                String phone = getTextViewString(R.id.feedback_et_phone);
                if(StringUtils.isEmpty(phone)){
                    toastMessage("请输入您的手机号码");
                    return;
                }
                // The real name comes from LoginManager's user model at submit time, not from any
                // field on this screen.
                feedBackAPI.setRequestParams(content, phone, LoginManager.getUserModel().getRealName());
                feedBackAPI.invoke(new HttpAPI.OnSuccessCallback() {
                    @Override
                    public void onSuccess(HttpAPI api) {
                        toastMessage("信息提交成功，感谢你的参与");
                        // finish() runs only on success; after a failure the screen stays open
                        // with its text kept, so the user can tap submit again.
                        finish();
                    }
                }, new HttpAPI.OnFailureCallback() {
                    @Override
                    public void onFailure(HttpAPI api, Throwable error, String errorMsg) {
                        toastMessage(errorMsg);
                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("意见反馈");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("意见反馈");
        MobclickAgent.onPause(this);
    }
}
