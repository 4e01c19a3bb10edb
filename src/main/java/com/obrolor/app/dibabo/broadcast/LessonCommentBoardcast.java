/*
 * Event with no extras, matched by its class-name action and the sender token.
 */
package com.obrolor.app.dibabo.broadcast;

import android.content.Context;

public class LessonCommentBoardcast extends Broadcast {

    public LessonCommentBoardcast(Context context) {
        super(context, LessonCommentBoardcast.class.getName());
    }
}
