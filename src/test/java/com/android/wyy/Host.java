package com.android.wyy;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.wyy.push.PushService;
import com.android.wyy.util.DBManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** The host's part: starts the stand-ins and makes the data folder a device would make. */
public final class Host {

	private Host() {
	}

	/**
	 * A fresh install: the data folder exists and holds no copied database yet. Binding PushService
	 * hands over the service's own messenger, as a device does (Robolectric binds none by default).
	 */
	public static void prepare() {
		StubServer.start();
		new File(DBManager.DB_PATH).mkdirs();
		new File(DBManager.DB_PATH, DBManager.DB_NAME).delete();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class),
				Robolectric.buildService(PushService.class).get().onBind(new Intent(app, PushService.class)));
	}

	/**
	 * Runs the main looper until the condition holds (background calls answer meanwhile); its clock
	 * moves a frame each round, so layout passes run as on a device.
	 */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not reached in time");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The texts of the shown views under root, in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0)
				out.add(t.toString().trim());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				collect(g.getChildAt(i), out);
		}
	}
}
