/*
 * Sends plain text to whichever app the user picks in the system share chooser.
 */
package org.android.study.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ShareUtils {
    /**
     * 调用系统分享发送文字
     */
    public static void startAndroidShare(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, "分享到");
        // Starting an activity from a non-activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
