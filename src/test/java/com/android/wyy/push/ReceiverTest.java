/*
 * Sends the boot broadcast, lets the system start the service it requests, and then reads the
 * repeating alarm the service scheduled and the start mode it returns for that alarm's intent.
 */
package com.android.wyy.push;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.android.wyy.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The boot broadcast starts PushService, which arms the repeating alarm and asks to be restarted. */
public class ReceiverTest extends PushBase {

	@Test
	public void bootStartsServiceThatArmsAlarm() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// peekNextStartedService leaves the request queued, so runService() can still take it with
		// getNextStartedService.
		Host.await(() -> shadowOf(app).peekNextStartedService() != null);
		PushService s = runService();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// 5 * 60 * 1000 is 300000 ms, a five minute repeat.
		assertEquals(5 * 60 * 1000, alarm.getIntervalMs());
		Intent fire = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("com.android.wyy.push.alarm", fire.getAction());
		assertEquals(AlarmReceiver.class.getName(), fire.getComponent().getClassName());
		// Feeding the alarm's intent back as the second start (startId 2) must ask the system to
		// restart the service.
		assertEquals(Service.START_STICKY, s.onStartCommand(fire, 0, 2));
	}
}
