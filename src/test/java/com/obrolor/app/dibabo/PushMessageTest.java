/*
 * Checks that JPush notifications reach the app through its broadcast receiver. Received
 * notifications are stored and counted as unread on the Me tab. Opened notifications start the
 * screen chosen by the "type" field of the extras JSON. The message list opens, marks read and
 * deletes stored messages. Every notification goes through push(), which returns only after the
 * receiver has run.
 */
package com.obrolor.app.dibabo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.obrolor.app.dibabo.db.LocalMessageManager;
import com.obrolor.app.dibabo.me.ConsumingRecordActivity;
import com.obrolor.app.dibabo.me.MessageListActivity;
import com.obrolor.app.dibabo.me.Schedule.MyScheduleActivity;
import com.obrolor.app.dibabo.model.LocalMessageModel;
import com.obrolor.app.dibabo.ui.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class PushMessageTest extends ServerTest {
    /**
     * Each JSON payload carries this as its "extra". Type 1 opens it in WebViewActivity, and
     * stored messages keep it as their message text.
     */
    private static final String URL = "http://127.0.0.1/news/1";

    /** JPush's broadcast of a notification with this alert and extras. */
    private static void push(String action, String alert, String extras) {
        // setPackage limits the broadcast to this app's receivers. The looper idle below runs the
        // queued onReceive so the assertions see its effects.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_ALERT, alert).putExtra(JPushInterface.EXTRA_EXTRA, extras));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void received(int type, String alert) {
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, alert, "{\"type\":" + type + ",\"extra\":\"" + URL + "\"}");
    }

    @Test
    public void receivedNotificationIsStoredAndCountedOnMeTab() {
        login();
        View root = MeTest.meTab().getWindow().getDecorView();
        received(0, "明天乐园休息");
        assertEquals(View.VISIBLE, root.findViewById(R.id.me_layout_unread).getVisibility());
        assertEquals("1", text(root, R.id.me_tv_unReadCount));
        received(1, "新活动");
        // Extras that are not JSON must not raise the count, which stays at 2.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "坏消息", "not json");
        assertEquals("2", text(root, R.id.me_tv_unReadCount));
        // Index 0 holds the type-1 message that was received second, so the list is newest first.
        // The malformed push was not put in front of it. The stored message is the extra URL, not
        // the alert.
        LocalMessageModel web = LocalMessageManager.getMessageList().get(0);
        assertEquals(1, web.getType());
        assertEquals(URL, web.getMessage());
    }

    @Test
    public void openedNotificationStartsTheScreenOfItsType() {
        Application app = RuntimeEnvironment.getApplication();
        Class<?>[] screens = {WebViewActivity.class, MyScheduleActivity.class, ConsumingRecordActivity.class};
        // Types 1 to 3 map to screens[type - 1]; for example, type 2 starts MyScheduleActivity.
        // NEW_TASK is needed because a receiver starts the activity from a non-activity context.
        for (int type = 1; type <= 3; type++) {
            push(JPushInterface.ACTION_NOTIFICATION_OPENED, "", "{\"type\":" + type + ",\"extra\":\"" + URL + "\"}");
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[type - 1].getName(), started.getComponent().getClassName());
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            if (type == 1) assertEquals(URL, started.getStringExtra(WebViewActivity.EXTRA_WEB_PAGE_URL));
        }
        // Type 0 and non-JSON extras start nothing, so no intent is left queued.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "", "{\"type\":0}");
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "", "not json");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void messageListActsByTypeMarksReadAndDeletesAfterConfirm() {
        for (int type = 0; type <= 3; type++) received(type, "消息" + type);
        MessageListActivity screen = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.messageLists);
        assertEquals(4, list.getCount());
        // Rows are newest first, so positions 0, 1 and 2 hold types 3, 2 and 1. Position 3 (type
        // 0) opens no screen; it shows its alert in a dialog instead.
        Class<?>[] screens = {ConsumingRecordActivity.class, MyScheduleActivity.class, WebViewActivity.class};
        for (int i = 0; i < 3; i++) {
            list.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
        list.performItemClick(null, 3, 3);
        assertEquals("消息0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking all four rows leaves no unread message.
        assertEquals(0, LocalMessageManager.getUnReadCount(LocalMessageManager.getMessageList()));

        // Row 1 is the type-2 message. Cancelling keeps all 4 rows. Confirming deletes it, so the
        // type-1 row moves up to position 1.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, list.getCount());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getCount());
        assertEquals(1, ((LocalMessageModel) list.getItemAtPosition(1)).getType());
    }
}
