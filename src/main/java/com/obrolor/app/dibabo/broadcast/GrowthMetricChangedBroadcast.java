/*
 * Broadcast tagged with a baby id under the "babyId" extra; receivers built for one baby ignore
 * updates for any other baby, after the base action and sender checks.
 */
package com.obrolor.app.dibabo.broadcast;

import android.content.Context;
import android.content.Intent;

public class GrowthMetricChangedBroadcast extends Broadcast {
    public final static String EXTRA_BABY_ID = "babyId";

    private String babyId;

    public GrowthMetricChangedBroadcast(Context pContext, String babyId) {
        super(pContext, GrowthMetricChangedBroadcast.class.getName());
        this.babyId = babyId;
    }

    @Override
    public Intent createIntent() {
        return super.createIntent().putExtra(EXTRA_BABY_ID, babyId);
    }

    @Override
    public boolean parseReceiverIntent(Context context, Intent intent) {
        if (!super.parseReceiverIntent(context, intent)) {
            return false;
        }

        String eventBabyId = intent.getStringExtra(EXTRA_BABY_ID);
        // Example: an instance built for baby "b1" rejects an intent carrying "b2".
        return babyId.equals(eventBabyId);
    }
}
