/*
 * Event with no extras, matched by its class-name action and the sender token.
 */
package com.obrolor.app.dibabo.broadcast;

import android.content.Context;

public class VideoPublishBroadcast extends Broadcast {

    public VideoPublishBroadcast(Context context) {
        super(context, VideoPublishBroadcast.class.getName());
    }
}
