package com.android.wyy.home;

import com.android.wyy.AppTest;
import com.android.wyy.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** The launcher starts and shows the side menu and the home page. */
public class StartTest extends AppTest {

	@Test
	public void launcherShowsMenuAndHomePage() {
		MainActivity main = launch();
		// the trade grid and the city label come from two separate answers
		com.android.wyy.Host.await(() -> screenText(main).contains("美发") && screenText(main).contains("上海"));
		String text = screenText(main);
		assertTrue(text, text.contains("我的预约"));
		assertTrue(text, text.contains("上海"));
	}
}
