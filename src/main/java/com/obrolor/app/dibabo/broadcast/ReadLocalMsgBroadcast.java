/*
 * Event with no extras, matched only by action and the base sender check.
 */
package com.obrolor.app.dibabo.broadcast;

import android.content.Context;

public class ReadLocalMsgBroadcast extends Broadcast {
    public ReadLocalMsgBroadcast(Context pContext) {
        super(pContext, ReadLocalMsgBroadcast.class.getName());
    }
}
