/*
 * Schedules and cancels a repeating wake-up alarm that delivers a broadcast to this receiver,
 * whose onReceive only logs it.
 */
package com.android.wyy.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {
  public static PushService mPushService;
  static AlarmManager m_alarmManager;
  

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("PushService", "AlarmReceiver onReceive");
	}

	public static void start(Context ctx, int milliseconds) {
		m_alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.android.wyy.push.alarm");
		intent.setClass(ctx, AlarmReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, intent, 0);
		// The first alarm is set for the current time, so it fires at once, then again every
		// milliseconds. RTC_WAKEUP wakes the device for each one.
		m_alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), milliseconds,pi);
	}

	/**
	 * Looks up m_alarmManager from ctx, so start need not have run first in this process.
	 */
	public static void stop(Context ctx) {
		m_alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.android.wyy.push.alarm");
		intent.setClass(ctx, AlarmReceiver.class);
		// Rebuilt with the same action, class and request code 0 as in start, so the PendingIntent
		// matches and cancel removes that alarm.
		PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, intent, 0);
		m_alarmManager.cancel(pi);
	}
}
