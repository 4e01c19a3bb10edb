/*
 * Booking-info form screen. On create it inflates the form, sets the header title and a submit
 * action, and listens for taps on that action. A tap runs checkParams, which toasts about the
 * first empty field among name, age, phone and captcha. Only when all four are non-empty does it
 * move on to ApplyResultActivity. Page start and end analytics wrap each resume and pause.
 */
package com.obrolor.app.dibabo.product;

import android.os.Bundle;
import android.view.View;

import com.obrolor.app.dibabo.BaseActivity;
import com.obrolor.app.dibabo.R;
import com.umeng.analytics.MobclickAgent;

import org.android.study.util.StringUtils;

//预约信息填写界面
public class ApplyInfoActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acty_applyinfo);
        initView();
    }

    private void initView() {
        bindReturnButton();
        setPageTitle("信息填写");
        setNextOpt("提交");
        setOnClickListener(this, R.id.header_tv_opt);
    }

    /**
     * The checks run in a fixed order and stop at the first empty field, so only one toast shows
     * per tap. Only emptiness is tested, not the format of any field.
     */
    private boolean checkParams() {

        if (StringUtils.isEmpty(this.getTextViewString(R.id.apply_name))) {
            this.toastMessage("请输入姓名");
            return false;
        } else if (StringUtils.isEmpty(this.getTextViewString(R.id.apply_age))) {
            this.toastMessage("请输入年龄");
            return false;
        } else if (StringUtils.isEmpty(this.getTextViewString(R.id.apply_phone))) {
            this.toastMessage("请输入手机号");
            return false;
        } else if (StringUtils.isEmpty(this.getTextViewString(R.id.apply_captcha))) {
            this.toastMessage("请输入验证码");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_tv_opt:
                if (checkParams()) {
                    startIntentClass(ApplyResultActivity.class);
                }
                break;
        }
    }

    //统计.
    @Override
    public void onResume() {
        super.onResume();
        // The page name here must match the one in onPause so that the analytics start and end
        // pair up.
        MobclickAgent.onPageStart("填写预约信息");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("填写预约信息");
        MobclickAgent.onPause(this);
    }
}
