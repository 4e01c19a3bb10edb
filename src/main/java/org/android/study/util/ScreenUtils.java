/*
 * Reads display metrics from the context's resources to give the screen size in pixels and to
 * convert dip values to pixels.
 */
package org.android.study.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {
    public static int screenWidthPixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int screenHeightPixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int dipToPx(Context context, float dipSize) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The cast truncates, so at density 1.5, 5 dip gives 7 pixels, not 8.
        return (int) (dm.density * dipSize);
    }
}
