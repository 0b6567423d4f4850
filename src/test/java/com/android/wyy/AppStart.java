package com.android.wyy;

import android.app.Activity;

import com.android.wyy.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: `mvn -q test -Dtest=AppStart`. Does the host's part, builds the launcher activity
 * through Robolectric and prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		Host.prepare();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.await(() -> MainActivity.mMainSearchpage != null);
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e) {
		}
		Host.await(() -> true);
		System.out.println("== " + main.getClass().getSimpleName() + " ==");
		for (String t : Host.texts(main.getWindow().getDecorView()))
			System.out.println(t);
	}
}
