package com.android.wyy;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import com.android.wyy.activity.LoginActivity;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.util.MySetting;
import com.sylerix.wyy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app tests: a fresh install and fresh stand-in data for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	public static final String DEMO_MP = "13800000000";
	public static final String DEMO_PWD = "123456";

	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Before
	public void freshHost() throws InterruptedException {
		StubServer.stop();
		for (int i = 0; ; i++) {
			try {
				Host.prepare();
				return;
			} catch (IllegalStateException portsNotFreeYet) {
				if (i == 50)
					throw portsNotFreeYet;
				Thread.sleep(100);
			}
		}
	}

	@After
	public void closeScreens() {
		// Calls still under way answer in this test, not in the next one's start.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		try {
			Host.await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
			Host.await(() -> true);
		} catch (AssertionError stillRunning) {
		}
		for (ActivityController<?> c : started) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException ignored) {
			}
		}
		// A destroyed screen keeps none of its receivers registered.
		List<String> leaked = new ArrayList<String>();
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			for (ActivityController<?> c : started)
				if (c.get().isDestroyed() && owner(w.broadcastReceiver) == c.get())
					leaked.add(w.broadcastReceiver.getClass().getName());
		assertEquals(new ArrayList<String>(), leaked);
		// A name, token, password, code or card number goes to the backend over HTTPS only.
		assertEquals(new ArrayList<String>(), StubServer.plainSecrets());
	}

	/** The screen that an inner receiver class belongs to, or null. */
	private static Object owner(Object receiver) {
		for (Field f : receiver.getClass().getDeclaredFields())
			if (f.getName().startsWith("this$"))
				return ReflectionHelpers.getField(receiver, f.getName());
		return null;
	}

	/** The launcher, as the program starts it. */
	protected MainActivity launch() {
		MainActivity main = start(new Intent(), MainActivity.class);
		Host.await(() -> MainActivity.mMainSearchpage != null);
		return main;
	}

	protected <T extends Activity> T start(Intent intent, Class<T> cls) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent.setClass(
				RuntimeEnvironment.getApplication(), cls)).setup();
		started.add(c);
		return c.get();
	}

	/** Starts the screen that from has just asked for, with the intent it sent. */
	protected <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
		if (!cls.getName().equals(next.getComponent().getClassName()))
			throw new AssertionError("started " + next.getComponent().getClassName() + ", not " + cls.getName());
		return start(next, cls);
	}

	/** Leaves a for another screen and comes back to it. */
	protected void leaveAndReturn(Activity a) {
		for (ActivityController<?> c : started)
			if (c.get() == a)
				c.pause().stop().restart().start().resume();
		Host.await(() -> true);
	}

	/** Logs in through LoginActivity as the user would; waits for the saved login. */
	protected void login(String mp, String pwd) {
		LoginActivity login = start(new Intent(), LoginActivity.class);
		((EditText) login.findViewById(R.id.mp)).setText(mp);
		((EditText) login.findViewById(R.id.pwd)).setText(pwd);
		click(login, R.id.login);
		Host.await(() -> MySetting.getLoginResult(login) != null);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view " + id, v);
		v.performClick();
		Host.await(() -> true);
	}

	protected static String screenText(Activity a) {
		return String.join("\n", Host.texts(a.getWindow().getDecorView()));
	}
}
