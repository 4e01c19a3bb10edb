/*
 * Event with no extras, matched only by action and the base sender check.
 */
package com.obrolor.app.dibabo.broadcast;

import android.content.Context;

public class DailyPublishBroadcast extends Broadcast {

    public DailyPublishBroadcast(Context context) {
        super(context, DailyPublishBroadcast.class.getName());
    }
}
