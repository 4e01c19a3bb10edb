/*
 * Static confirmation screen: shows the result layout with a back button and the title 报名成功, and
 * loads no data.
 */
package com.obrolor.app.dibabo.product;

import android.os.Bundle;

import com.obrolor.app.dibabo.BaseActivity;
import com.obrolor.app.dibabo.R;

/**
 * 报名成功
 */
public class ApplyResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_apply_result);
        bindReturnButton();
        setPageTitle("报名成功");
    }
}
