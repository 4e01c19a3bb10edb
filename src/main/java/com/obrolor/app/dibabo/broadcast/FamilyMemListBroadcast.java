/*
 * Event with no extras, matched by its class-name action and the sender token.
 */
package com.obrolor.app.dibabo.broadcast;

import android.content.Context;

public class FamilyMemListBroadcast extends Broadcast {
    public FamilyMemListBroadcast(Context context) {
        super(context, FamilyMemListBroadcast.class.getName());
    }
}
