/*
 * Declares the app's custom push-message permission name as a string constant.
 */
package com.obrolor.app.dibabo;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.obrolor.app.dibabo.permission.JPUSH_MESSAGE";
    }
}
