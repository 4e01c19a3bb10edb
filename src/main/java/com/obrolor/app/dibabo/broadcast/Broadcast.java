/*
 * In-app event bus built on Android broadcasts: each instance names one action, send() delivers an
 * intent limited to this app's package, and register() attaches a receiver that forwards matching
 * intents to a callback. Subclasses add extras in createIntent() and narrow matching in
 * parseReceiverIntent(), calling the base versions first.
 */
package com.obrolor.app.dibabo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.UUID;

public class Broadcast {

    public interface BroadcastCallback {
        public void onBroadcastReceived(Broadcast broadcast);
    }

    private static final String EXTRA_SENDER_TOKEN = "senderToken";
    /**
     * Generated once per process, so only intents sent by this same process pass
     * parseReceiverIntent.
     */
    private static final String SENDER_TOKEN = UUID.randomUUID().toString();

    private Context context;
    private String action;
    private BroadcastCallback callback;
    private BroadcastReceiver receiver;

    public Broadcast(Context context, String action) {
        this.context = context;
        this.action = action;
    }

    public void send() {
        context.sendBroadcast(createIntent());
    }

    public Broadcast register(BroadcastCallback callback) {
        // Drops any earlier receiver first, so one instance holds at most one registration and
        // repeated calls do not stack.
        unregister();
        this.callback = callback;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The callback receives this Broadcast instance rather than the intent, so
                // subclasses expose any parsed state through their own fields.
                if (parseReceiverIntent(context, intent))
                    if (Broadcast.this.callback != null)
                        Broadcast.this.callback.onBroadcastReceived(Broadcast.this);
            }
        };
        context.registerReceiver(receiver, createIntentFilter());
        return this;
    }

    public void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public boolean parseReceiverIntent(Context context, Intent intent) {
        return action.equals(intent.getAction())
                && SENDER_TOKEN.equals(intent.getStringExtra(EXTRA_SENDER_TOKEN));
    }

    public Intent createIntent() {
        return new Intent(action)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_SENDER_TOKEN, SENDER_TOKEN);
    }

    public IntentFilter createIntentFilter() {
        return new IntentFilter(action);
    }
}
