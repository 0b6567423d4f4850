/*
 * Checks how a letter is notified when no conversation is shown, and what tapping that notice
 * does. notice() waits until notification 1 shows the expected text and returns it. The first test
 * turns vibration off in the settings and then reads the notice's ticker, title, defaults and
 * flags. The second taps the notice with the settings screen open and checks that the launcher
 * comes back on its Messages page.
 */
package com.android.wyy.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.wyy.Host;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.SetActivity;
import com.android.wyy.util.MySetting;
import com.sylerix.wyy.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** With no conversation shown a letter is notified; the notice opens the Messages page and closes other screens. */
public class NoticeTest extends PushBase {

	private Notification notice(String text) {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notices go out asynchronously under id 1, so the text is polled before the notification
		// is returned.
		Host.await(() -> text.equals(text(shadowOf(nm).getNotification(1))));
		return shadowOf(nm).getNotification(1);
	}

	@Test
	public void letterIsNotifiedPerSettings() throws Exception {
		// With Vibrate set to "0" the defaults must equal DEFAULT_SOUND exactly, so no vibrate or
		// lights bit may be set.
		MySetting.setPref(app, "Vibrate", "0");
		signedIn();
		letterFromDemo("晚上见");
		Notification n = notice("晚上见");
		assertEquals("您有新消息了", String.valueOf(n.tickerText));
		assertEquals("您有新消息了", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertEquals(Notification.DEFAULT_SOUND, n.defaults);
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
	}

	@Test
	public void noticeOpensMessagesPage() throws Exception {
		MainActivity main = signedIn();
		click(main, R.id.desktop_set_up);
		SetActivity set = follow(main, SetActivity.class);
		letterFromDemo("明天几点");
		// The notice's pending intent is read back as the intent it wraps; "10101" is the letter
		// type that TransportTest also sees as mtype.
		Intent tap = shadowOf(notice("明天几点").contentIntent).getSavedIntent();
		assertEquals("10101", tap.getStringExtra("formNotice"));
		// Starting the tapped intent must finish the settings screen above the launcher and put
		// the Messages page in slot 1 of the root view.
		start(tap, MainActivity.class);
		assertTrue(set.isFinishing());
		assertSame(MainActivity.mMessages.getView(), MainActivity.mRoot.getChildAt(1));
		assertEquals(View.VISIBLE, MainActivity.mMessages.img_left_new.getVisibility());
	}
}
