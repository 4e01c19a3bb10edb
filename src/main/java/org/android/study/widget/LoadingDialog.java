package org.android.study.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import org.android.study.util.ScreenUtils;

/**
 * A spinner on a transparent window. The view is built in code, so an application context works
 * as well as an activity.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
        // Must come before setContentView, which fixes the window's features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout layout = new FrameLayout(getContext());
        final int padding = ScreenUtils.dipToPx(getContext(), 20);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(getContext()), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        setContentView(layout);
        // Removes the default dialog frame, so only the spinner shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back still cancels the dialog; only outside touches are ignored.
        setCanceledOnTouchOutside(false);
    }
}
