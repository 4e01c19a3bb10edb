/*
 * Shows short toasts through one context saved by initUtils, which has to run before any message
 * is shown. toastError shows the API exception's own message, and the caller's fallback text for
 * any other throwable.
 */
package org.android.study.util;

import android.content.Context;
import android.widget.Toast;

import com.obrolor.app.dibabo.api.base.APIException;

public class ToastUtils {
    private static Context _context;

    public static void initUtils(Context context) {
        _context = context;
    }

    public static void toastMessage(String message) {
        Toast.makeText(_context, message, Toast.LENGTH_SHORT).show();
    }

    public static void toastError(Throwable e, String errorMessage) {
        if (e instanceof APIException) {
            toastMessage(e.getMessage());
        } else {
            toastMessage(errorMessage);
        }
    }
}
