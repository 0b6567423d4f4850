package com.android.wyy.push;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import com.android.wyy.AppTest;
import com.android.wyy.Host;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.map.util.UrlconnUtil;
import com.android.wyy.util.PasswordUtil;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;

import backend.Push;
import backend.Store;
import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push tests' start: a fresh process (the push statics empty), PushService run as the system
 * runs it (created for the app's start request, its binder handed to the app's bind), and the
 * other user's phone, which writes through the server call the letter screens make.
 */
abstract class PushBase extends AppTest {

	/** This install's user (the second seeded account); the demo user writes to it. */
	static final String MP = "13800000002";

	final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<PushService> service;
	private boolean created;
	private ActivityController<MainActivity> launcher;

	@Before
	public void freshProcess() {
		PushService.msgs.clear();
		PushService.mCmdList.clear();
		PushService.mClientState = 0;
		PushClient.inst = null;
		PushReceiver.mPushReceiverCallback = null;
		service = Robolectric.buildService(PushService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class),
				service.get().onBind(new Intent(app, PushService.class)));
	}

	@After
	public void endService() {
		if (launcher != null)
			launcher.pause().stop().destroy();
		if (created)
			service.destroy();
	}

	/** Creates PushService for the start request the app sent, as the system does. */
	protected PushService runService() {
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(PushService.class.getName(), start.getComponent().getClassName());
		service.withIntent(start).create().startCommand(0, 1);
		created = true;
		return service.get();
	}

	/**
	 * The launcher and its push service; this install's user signs in on LoginActivity over it and
	 * comes back to it. Waits until the service has taken the login.
	 */
	protected MainActivity signedIn() {
		launcher = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
		runService();
		launcher.pause().stop();
		login(MP, DEMO_PWD);
		launcher.restart().start().resume();
		Host.await(() -> Push.online(account()));
		return launcher.get();
	}

	/** The signed-in user closes the app and opens it again; the started push service runs on. */
	protected MainActivity reopened() {
		signedIn();
		launcher.pause().stop().destroy();
		launcher = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
		return launcher.get();
	}

	/** This install's user as the server keeps it. */
	static Store.Account account() {
		return StubServer.store().accountByName(MP);
	}

	/** A side menu row, as the user taps it. */
	protected static void menu(MainActivity main, int pos) {
		ListView list = (ListView) main.findViewById(R.id.desktop_display);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		Host.await(() -> true);
	}

	/** The text a notification shows. */
	static String text(Notification n) {
		return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	/** The demo user, on another phone, signs in and writes a letter to this install's user. */
	protected void letterFromDemo(String text) throws Exception {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("webName", DEMO_MP);
		p.put("pwd", PasswordUtil.encode(app, DEMO_PWD));
		JsonResp<LoginResult> in = UrlconnUtil.post11("https://www.app.example/login/ua/doLogin",
				UrlconnUtil.encodeParam(p), new TypeToken<JsonResp<LoginResult>>() {
				}.getType());
		p.clear();
		p.put("webName", DEMO_MP);
		p.put("token", in.getData().getToken());
		p.put("toUserId", account().id);
		p.put("letterType", "01");
		p.put("letterContent", text);
		JsonResp<?> sent = UrlconnUtil.post("https://api.example/letter/ua/sendLetter", UrlconnUtil.encodeParam(p));
		assertTrue(sent.getMsg(), sent.isSuccess());
	}
}
