/*
 * Shows a full-screen, non-cancelable dialog holding a circular progress bar, which callers either
 * set directly or animate by posting this object to a handler. Each run step adds one to the
 * progress and reposts itself 40 ms later. Once the maximum is reached, it vibrates for 300 ms and
 * dismisses itself 1.5 s after that.
 */
package com.obrolor.app.dibabo.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.view.WindowManager;

import com.obrolor.app.dibabo.R;

import org.android.study.widget.CircleProgressBar;

public class CircleProgressDialog extends Dialog implements Runnable {

    private CircleProgressBar progressBar;

    /**
     * Created on the constructing thread, so the animation steps and the delayed dismissal run on
     * that thread's looper.
     */
    private Handler mHandler = new Handler();

    public CircleProgressDialog(Context context) {
        super(context, android.R.style.Theme_Panel);
        setContentView(R.layout.dialog_circle_progress);

        WindowManager.LayoutParams lp = getWindow().getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(lp);

        setCancelable(false);

        progressBar = (CircleProgressBar) findViewById(R.id.dlg_circle_progressbar);
    }

    public void startAutoAnim() {
        progressBar.setProgress(0);

        // Resetting to 0 first makes run count up from the start; with a maximum of 100, for
        // example, that is 100 steps of 40 ms, about 4 s, before the vibration.
        mHandler.post(this);
    }

    public void setProgress(int value) {
        progressBar.setProgress(value);
    }

    @Override
    public void run() {
        if(progressBar.getProgress() < progressBar.getMaxProgress()) {
            progressBar.setProgress(progressBar.getProgress() + 1);

            mHandler.postDelayed(this, 40);
        } else {
            Vibrator vibrator = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);

            vibrator.vibrate(300);

            mHandler.postDelayed(mDismissRunnable, 1500);
        }
    }

    private Runnable mDismissRunnable = new Runnable() {

        @Override
        public void run() {
            dismiss();
        }

    };

}
