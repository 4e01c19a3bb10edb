/*
 * Event with no extras, matched only by action and the base sender check.
 */
package com.obrolor.app.dibabo.broadcast;

import android.content.Context;

public class LocalMessageBroadcast extends Broadcast {


    public LocalMessageBroadcast(Context context) {
        super(context, LocalMessageBroadcast.class.getName());
    }
}
