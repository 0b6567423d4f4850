/*
 * Checks how the launcher and sign-in drive PushService. After signedIn() exactly one service
 * connection is bound, and the service's preferences, named by BROADCAST_ID, hold the user's phone
 * number and the token of the saved login. A ReceiveMsg setting of "0", set before launch, leaves
 * no start request and no binding. Logging out from the settings screen clears both stored values
 * and takes the user offline on the server.
 */
package com.android.wyy.push;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.wyy.Host;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.SetActivity;
import com.android.wyy.util.MySetting;
import com.sylerix.wyy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher starts and binds PushService and a sign-in reaches it; ReceiveMsg=0 keeps it off; a logout ends it. */
public class ServiceControlTest extends PushBase {

	@Test
	public void signInReachesServiceThroughBinding() {
		MainActivity main = signedIn();
		// One binding shows that the login reached the service through that connection rather than
		// through a second start.
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
		SharedPreferences kept = app.getSharedPreferences(PushService.BROADCAST_ID, Context.MODE_PRIVATE);
		assertEquals(MP, kept.getString("webName", null));
		// The service keeps the same token the app saved at login.
		assertEquals(MySetting.getLoginResult(main).getToken(), kept.getString("token", null));
	}

	@Test
	public void receiveMsgOffStartsNoService() {
		// Set before launch(), since the launcher decides at start whether to start and bind the
		// service.
		MySetting.setPref(app, "ReceiveMsg", "0");
		launch();
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
	}

	@Test
	public void logoutEndsPushLogin() {
		MainActivity main = signedIn();
		click(main, R.id.desktop_set_up);
		SetActivity set = follow(main, SetActivity.class);
		click(set, R.id.withdraw);
		// The logout asks for confirmation; the positive button performs it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		SharedPreferences kept = app.getSharedPreferences(PushService.BROADCAST_ID, Context.MODE_PRIVATE);
		// Clearing the prefs and going offline happen asynchronously, so both are polled together.
		Host.await(() -> "".equals(kept.getString("token", null)) && !Push.online(account()));
		assertEquals("", kept.getString("webName", null));
		assertFalse(Push.online(account()));
	}
}
