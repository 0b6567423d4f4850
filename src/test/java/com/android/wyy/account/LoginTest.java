/*
 * Drives the login screen reached from settings through the app's own UI against StubServer, then
 * checks what was kept on the device (the MySetting login result and the Certification
 * preferences) and what the stub store holds. loginFromSettings keeps the settings screen in a
 * field so the success test can hand the login result back to it. Host.await turns the main looper
 * while background calls answer, so every state that depends on a server reply is waited for
 * rather than assumed after a click.
 */
package com.android.wyy.account;

import android.content.Context;
import com.android.wyy.Host;
import com.android.wyy.activity.LoginActivity;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.PersonalBundPhoneActivity;
import com.android.wyy.activity.SetActivity;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.util.MySetting;
import com.sylerix.wyy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone login from the settings screen, its checks and the server's refusal; third-party login and phone binding. */
public class LoginTest extends AccountTest {

	/**
	 * Assigned by loginFromSettings; only the success test reads it afterwards, to deliver the
	 * login's result back to the settings screen.
	 */
	private SetActivity set;

	/**
	 * Follows the user's path: the launcher's settings entry, then the login row in settings, each
	 * follow taking the screen the previous one started.
	 */
	private LoginActivity loginFromSettings(MainActivity main) {
		click(main, R.id.desktop_set_up);
		set = follow(main, SetActivity.class);
		click(set, R.id.login);
		return follow(set, LoginActivity.class);
	}

	@Test
	public void loginFromSettingsSavesAccountAndReturnsHome() {
		MainActivity main = launch();
		LoginActivity login = loginFromSettings(main);
		type(login, R.id.mp, DEMO_MP);
		type(login, R.id.pwd, DEMO_PWD);
		click(login, R.id.login);
		// The screen finishes only once the server has answered, so waiting on isFinishing
		// separates the asynchronous reply from the click.
		Host.await(login::isFinishing);
		LoginResult saved = MySetting.getLoginResult(login);
		assertEquals(DEMO_MP, saved.getMp());
		assertEquals(StubServer.store().accountByName(DEMO_MP).token, saved.getToken());
		// The default is true, so this passes only if a login actually wrote false under
		// isCertification.
		assertFalse(login.getSharedPreferences("Certification", Context.MODE_PRIVATE).getBoolean("isCertification", true));
		assertTrue(screenText(main), screenText(main).contains("演示用户"));
		// Robolectric does not carry results between activities, so the login's result code is
		// handed to SetActivity by hand; SetActivity answers by starting MainActivity and
		// finishing.
		shadowOf(set).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
		assertEquals(MainActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		assertTrue(set.isFinishing());
	}

	@Test
	public void badInputIsRefusedAndServerMessageShown() {
		LoginActivity login = loginFromSettings(launch());
		// This number is refused on the device: the alert is checked right after the click with no
		// await, so no server reply is involved.
		type(login, R.id.mp, "12345678901");
		type(login, R.id.pwd, DEMO_PWD);
		click(login, R.id.login);
		assertEquals("您输入的手机格式不正确", alert());
		type(login, R.id.mp, DEMO_MP);
		type(login, R.id.pwd, "654321");
		click(login, R.id.login);
		// The right number with a wrong password does reach the server, so this refusal is
		// awaited; afterwards nothing is saved and the screen stays open.
		Host.await(() -> "密码错误".equals(alert()));
		assertNull(MySetting.getLoginResult(login));
		assertFalse(login.isFinishing());
	}

	@Test
	public void sinaLoginThenBindsPhone() {
		LoginActivity login = loginFromSettings(launch());
		// A third-party login saves a result with no phone number (getMp is null), and the
		// phone-binding screen follows.
		click(login, R.id.login_with_sina);
		Host.await(login::isFinishing);
		LoginResult saved = MySetting.getLoginResult(login);
		assertNull(saved.getMp());
		PersonalBundPhoneActivity bind = follow(login, PersonalBundPhoneActivity.class);
		type(bind, R.id.phonenumber, "13911112222");
		click(bind, R.id.getYzm);
		Host.await(() -> "验证码已发送".equals(alert()));
		// Picks a code sure to differ from the stored one: 000000, or 111111 when the real code is
		// 000000.
		type(bind, R.id.yzm, "000000".equals(StubServer.store().smsCode("13911112222")) ? "111111" : "000000");
		click(bind, R.id.submit);
		Host.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(bind, R.id.yzm, StubServer.store().smsCode("13911112222"));
		click(bind, R.id.submit);
		Host.await(bind::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The account is looked up by the token saved at login, so the number must land on that
		// same account.
		assertEquals("13911112222", StubServer.store().accountByToken(saved.getToken()).mp);
	}
}
