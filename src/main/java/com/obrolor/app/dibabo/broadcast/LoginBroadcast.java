/*
 * Extra-free event whose action is this class's full name.
 */
package com.obrolor.app.dibabo.broadcast;

import android.content.Context;

public class LoginBroadcast extends Broadcast {

	public LoginBroadcast(Context context) {
		super(context, LoginBroadcast.class.getName());
	}
}
