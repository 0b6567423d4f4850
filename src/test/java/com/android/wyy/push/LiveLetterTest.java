/*
 * Checks that once a conversation screen is open and PushService reports it shown, a new letter
 * from the other user appears in that conversation, while a push of another type becomes
 * notification 1 and stays off that screen.
 */
package com.android.wyy.push;

import android.app.NotificationManager;
import android.content.Context;

import com.android.wyy.Host;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.PersonalPrivateLetterActivity;
import com.sylerix.wyy.R;

import org.junit.Test;

import backend.StubServer;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * With the conversation shown (state 3), a letter the other user sends is appended live; a push
 * of another type is notified instead.
 */
public class LiveLetterTest extends PushBase {

	@Test
	public void letterArrivesInOpenConversation() throws Exception {
		// A letter sent before sign-in puts a conversation row on the Messages page for the test
		// to open.
		letterFromDemo("你好");
		MainActivity main = signedIn();
		menu(main, 4);
		Host.await(() -> main.findViewById(R.id.ll_messages) != null);
		click(main, R.id.ll_messages);
		PersonalPrivateLetterActivity chat = follow(main, PersonalPrivateLetterActivity.class);
		// The second letter is sent only after the service records the conversation as shown, so
		// it takes the live path.
		Host.await(() -> PushService.mClientState == PushService.STATE_CLIENT_SHOW);
		letterFromDemo("在吗");
		Host.await(() -> screenText(chat).contains("在吗"));
		// Type 10102 is not a letter, so it must not be appended to the open chat.
		StubServer.push(account(), 0, "10102", "系统通知");
		Host.await(() -> PushService.msgs.stream().anyMatch(m -> "10102".equals(m.mtype)));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Host.await(() -> "系统通知".equals(text(shadowOf(nm).getNotification(1))));
		assertFalse(screenText(chat).contains("系统通知"));
	}
}
