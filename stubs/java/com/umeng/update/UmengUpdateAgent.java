// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent): only the called members.
// There is no update server here, so every check finds no update; the app passes no listener,
// so nothing is reported.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void update(Context context) {
    }

    public static void forceUpdate(Context context) {
    }
}
