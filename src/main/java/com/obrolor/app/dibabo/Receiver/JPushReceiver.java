/*
 * Handles push-service broadcasts. onReceive sorts each intent by its action: registration and
 * custom messages are only logged, a received notification is stored through DbHelper and
 * announced with a local broadcast, and an opened notification is parsed to start one of three
 * screens. Both notification paths read the same JSON extras, whose integer "type" selects what
 * happens. The database helper and notification manager are created on first use and then kept on
 * this receiver instance.
 */
package com.obrolor.app.dibabo.Receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.obrolor.app.dibabo.broadcast.LocalMessageBroadcast;
import com.obrolor.app.dibabo.db.DbHelper;
import com.obrolor.app.dibabo.me.ConsumingRecordActivity;
import com.obrolor.app.dibabo.me.Schedule.MyScheduleActivity;
import com.obrolor.app.dibabo.ui.WebViewActivity;

import org.android.study.util.DateUtils;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPushReceiver";
	public static final String EXTRA_WEB_PAGE_URL = "webView";
	private NotificationManager nm ;
	private DbHelper dbHelper ;
	@Override public void onReceive(Context context, Intent intent) {
		// The fields are filled lazily here so that dbHelper is set before either private handler
		// runs.
		if( dbHelper == null ) {
			dbHelper = new DbHelper( context ) ;
		}
		if( nm == null ) {
			nm = ( NotificationManager ) context.getSystemService( Context.NOTIFICATION_SERVICE ) ;
		}
		Bundle bundle = intent.getExtras();
		Log.d( TAG, "onReceive - " + intent.getAction() + ", extras: " + bundle.getString(JPushInterface.EXTRA_MESSAGE) ) ;
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Log.d(TAG, "Push用户注册成功");

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "接收推送下來的自定义消息");
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d( TAG, "接受推送下来的通知" ) ;
			receivingNotification( context, bundle ) ;
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "用户点击打开了通知");
			openNotification( context, bundle ) ;
		}
	}

	/**
	 * Parses EXTRA_EXTRA as JSON and starts an activity by "type": 1 opens WebViewActivity with
	 * the "extra" string as EXTRA_WEB_PAGE_URL, 2 opens MyScheduleActivity and 3 opens
	 * ConsumingRecordActivity. Any other type starts nothing. A missing field or unparsable JSON
	 * lands in the catch, so no screen opens.
	 */
	private void openNotification( Context context, Bundle bundle ) {
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		Log.d(TAG, "extras : " + extras);
		//解析extras, 获取跳转信息
		try {
			JSONObject json = new JSONObject( extras ) ;
			int type = json.getInt( "type" ) ;
			switch ( type ) {
				case 1 :
					String entityUrl = json.getString( "extra" ) ;
					Intent infoIntent = new Intent( context, WebViewActivity.class) ;
					// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
					// receiver's context rather than from an activity.
					infoIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK ) ;
					infoIntent.putExtra( EXTRA_WEB_PAGE_URL , entityUrl ) ;
					context.startActivity( infoIntent ) ;
					break ;
				case 2 :
					Intent scheduleIntent = new Intent( context, MyScheduleActivity.class) ;
					scheduleIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK ) ;
					context.startActivity( scheduleIntent ) ;
					break ;
				case 3 :
					Intent ConsumRecordIntent = new Intent( context, ConsumingRecordActivity.class) ;
					ConsumRecordIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK ) ;
					context.startActivity( ConsumRecordIntent ) ;
					break ;
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves one row per received notification. For type 1 the stored text is the "extra" URL, and
	 * for any other type it is the alert text, each with 0L and the current timestamp. The local
	 * broadcast is sent only after the insert, so an exception from parsing or inserting skips it.
	 * Example: extras {"type":3} stores the alert text under type 3.
	 */
	private void receivingNotification( Context context, Bundle bundle ) {
		String alert = bundle.getString(JPushInterface.EXTRA_ALERT); //获取 alert 信息
		Log.d(TAG, "Alert : " + alert);
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		Log.d(TAG, "extras : " + extras);
		int type ;
		try {
			JSONObject json = new JSONObject( extras ) ;
			long currentTime = DateUtils.timestamp() ;
			type = json.getInt( "type" ) ;
			if( type == 1 ) {
				String WebUrl = json.getString( "extra" ) ;
				dbHelper.insert( type, WebUrl, 0L, currentTime ) ;
			} else {
				dbHelper.insert( type, alert, 0L, currentTime ) ;
			}
			LocalMessageBroadcast lmb = new LocalMessageBroadcast( context ) ;
			lmb.send() ;
		} catch ( Exception e ) {
			e.printStackTrace();
		}

	}
}
