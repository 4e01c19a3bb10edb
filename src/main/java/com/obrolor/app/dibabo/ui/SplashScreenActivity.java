/*
 * Shows the splash layout for two seconds and then finishes itself, swallowing back-key releases
 * in the meantime. When destroyed, it sets the HTTP facade's loading-dialog visibility flag to
 * true.
 */
package com.obrolor.app.dibabo.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.obrolor.app.dibabo.BaseActivity;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.api.base.XUtilsHttpFacade;

public class SplashScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acty_splash_screen);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                finish();
            }
        }, 2000);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the release, so super.onKeyUp never sees the back key and
            // the screen stays until the timer finishes it.
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        XUtilsHttpFacade.setLoadingDialogVisible(true);
    }

}
