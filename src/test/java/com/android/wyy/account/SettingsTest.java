/*
 * Opens SetActivity from the launcher, signed in or not, and checks it against the stub store. The
 * switches mirror the account's sound, shake and notice fields and write changes both to MySetting
 * and to the server; the version check answers from the store's version; logout removes the token
 * on the server and turns the screen back to its signed-out state. openSettings assigns main so a
 * test can reopen the screen, and demo reads the account on each call so server-side changes are
 * seen.
 */
package com.android.wyy.account;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.android.wyy.Host;
import com.android.wyy.activity.AboutUsActivity;
import com.android.wyy.activity.FeedbackActivity;
import com.android.wyy.activity.LoginActivity;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.SetActivity;
import com.android.wyy.util.MySetting;
import com.sylerix.wyy.R;

import org.junit.Test;

import backend.Store;
import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SetActivity from the side menu: switches, version check, logout, links, feedback, WeChat share. */
public class SettingsTest extends AccountTest {

	/**
	 * Assigned by openSettings; switchesShowServerSettingsAndSaveChanges reuses it to open the
	 * screen a second time.
	 */
	private MainActivity main;

	private SetActivity openSettings(boolean logged) {
		main = launch();
		if (logged)
			login(DEMO_MP, DEMO_PWD);
		click(main, R.id.desktop_set_up);
		return follow(main, SetActivity.class);
	}

	private static Store.Account demo() {
		return StubServer.store().accountByName(DEMO_MP);
	}

	@Test
	public void switchesShowServerSettingsAndSaveChanges() {
		// Set before the screen opens, so the settings it loads have sound off while shake and
		// notice stay on.
		demo().sound = "0";
		SetActivity set = openSettings(true);
		CompoundButton sound = (CompoundButton) set.findViewById(R.id.sb_sound);
		CompoundButton shake = (CompoundButton) set.findViewById(R.id.sb_shake);
		// The sound switch flips only after the server's settings arrive, so it is awaited; the
		// loaded value is also saved under the Sound preference.
		Host.await(() -> !sound.isChecked());
		assertTrue(shake.isChecked());
		assertEquals("0", MySetting.getPref(set, "Sound"));
		// Waits until no progress dialog is showing, so the settings call has ended before the
		// shake switch is tapped.
		Host.await(AccountTest::idle);
		shake.performClick();
		// The tap sends only shake to the server: the store's sound and notice keep their values.
		Host.await(() -> "0".equals(demo().shake));
		assertEquals("0", MySetting.getPref(set, "Vibrate"));
		assertEquals("0", demo().sound);
		assertEquals("1", demo().notice);
		// reopened without the server's settings, the switches keep the saved choices
		StubServer.stop();
		click(main, R.id.desktop_set_up);
		SetActivity again = follow(main, SetActivity.class);
		Host.await(AccountTest::idle);
		assertFalse(((CompoundButton) again.findViewById(R.id.sb_sound)).isChecked());
		assertFalse(((CompoundButton) again.findViewById(R.id.sb_shake)).isChecked());
		assertTrue(((CompoundButton) again.findViewById(R.id.sb_message)).isChecked());
	}

	@Test
	public void checkVersionAndLogout() {
		SetActivity set = openSettings(true);
		// Read before logout, because the account must no longer be found by this token
		// afterwards.
		String token = demo().token;
		assertEquals(View.VISIBLE, set.findViewById(R.id.withdraw).getVisibility());
		click(set, R.id.check_version);
		Host.await(() -> "已是最新版本".equals(alert()));
		// The first check runs against the store's initial version; once the store reports 11 the
		// same button gives the new-version alert instead.
		StubServer.store().version = 11;
		click(set, R.id.check_version);
		Host.await(() -> "发现新版本".equals(alert()));
		click(set, R.id.withdraw);
		assertEquals("是否注销？", alert());
		confirm();
		// Logout answers asynchronously; the saved login is cleared only after the reply.
		Host.await(() -> MySetting.getLoginResult(set) == null);
		assertNull(StubServer.store().accountByToken(token));
		assertEquals(View.VISIBLE, set.findViewById(R.id.login).getVisibility());
		assertEquals(View.GONE, set.findViewById(R.id.withdraw).getVisibility());
		assertTrue(screenText(main), screenText(main).contains("未登录"));
		// the links now ask for a login again
		click(set, R.id.feedback);
		follow(set, LoginActivity.class);
	}

	@Test
	public void linksNeedLogin() {
		// Signed out, the logout row is hidden and both the about and feedback rows open the login
		// screen instead.
		SetActivity set = openSettings(false);
		assertEquals(View.GONE, set.findViewById(R.id.withdraw).getVisibility());
		click(set, R.id.about_us);
		follow(set, LoginActivity.class);
		click(set, R.id.feedback);
		follow(set, LoginActivity.class);
	}

	@Test
	public void aboutUsAndFeedback() {
		SetActivity set = openSettings(true);
		click(set, R.id.about_us);
		AboutUsActivity about = follow(set, AboutUsActivity.class);
		assertTrue(screenText(about), screenText(about).contains("当前版本：1.0"));
		click(set, R.id.feedback);
		FeedbackActivity feedback = follow(set, FeedbackActivity.class);
		// Empty content is refused on the device, so the store receives no idea.
		click(feedback, R.id.save);
		assertEquals("内容不能为空", alert());
		assertTrue(StubServer.store().ideas.isEmpty());
		type(feedback, R.id.et_idea, "希望增加夜间服务");
		click(feedback, R.id.save);
		Host.await(() -> "感谢您的反馈".equals(alert()));
		// After a successful send the text field is emptied.
		assertEquals("", ((EditText) feedback.findViewById(R.id.et_idea)).getText().toString());
		Store.Idea idea = StubServer.store().ideas.get(0);
		assertEquals("希望增加夜间服务", idea.content);
		// The stored idea carries the signed-in demo account's id.
		assertEquals(demo().id, idea.userId);
	}

	@Test
	public void shareWithoutWeChatOffersDownload() {
		SetActivity set = openSettings(true);
		click(set, R.id.share_syy);
		// No WeChat app is installed under Robolectric, so tapping share gives this alert;
		// confirming starts an ACTION_VIEW intent for the download page while the settings screen
		// stays open.
		assertEquals("您还没安装微信,是否去下载安装?", alert());
		confirm();
		Intent view = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://weixin.qq.com/", view.getDataString());
		assertFalse(set.isFinishing());
	}
}
