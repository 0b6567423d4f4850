/*
 * Starts PushService for every broadcast this receiver gets, without checking the intent's action.
 */
package com.android.wyy.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent pushServiceIntent = new Intent(context, PushService.class);
		context.startService(pushServiceIntent);
	}
}
