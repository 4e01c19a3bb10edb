/*
 * Replaces all four margins of a view and reassigns its layout parameters so the new margins take
 * effect.
 */
package org.android.study.util;

import android.view.View;
import android.widget.LinearLayout;

public class ViewParamUtils {
    public static void setViewMarginParams(View view, int MarginLeft, int MarginTop,
            int MarginRight, int MarginBottom) {
        // Layout parameters of any type other than LinearLayout's make this cast throw
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(MarginLeft, MarginTop, MarginRight, MarginBottom);
        view.setLayoutParams(params);
    }
}
