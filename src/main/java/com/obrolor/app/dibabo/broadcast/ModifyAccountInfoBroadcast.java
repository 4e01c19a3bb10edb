/*
 * Event with no extras, matched by its class-name action and the sender token.
 */
package com.obrolor.app.dibabo.broadcast;

import android.content.Context;

public class ModifyAccountInfoBroadcast extends Broadcast {

	public ModifyAccountInfoBroadcast(Context context) {
		super(context, ModifyAccountInfoBroadcast.class.getName());
	}
}
