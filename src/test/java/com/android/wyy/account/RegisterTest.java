/*
 * Walks from the launcher through settings and login to the registration screen, requests an SMS
 * code for a fixed number and registers with it against StubServer. The success test follows every
 * side effect: the invite link in the store, the saved login, the Certification preference, the
 * start of MainActivity and notification 30141, whose content intent opens NullActivity. The
 * refusal test checks that neither a password mismatch caught on the device nor a wrong code
 * caught by the server creates an account or a login.
 */
package com.android.wyy.account;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.wyy.Host;
import com.android.wyy.activity.LoginActivity;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.NullActivity;
import com.android.wyy.activity.SetActivity;
import com.android.wyy.activity.registActivity;
import com.android.wyy.util.MySetting;
import com.sylerix.wyy.R;

import org.junit.Test;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Registration with the SMS code, its notification and the automatic login; differing passwords and a wrong code. */
public class RegisterTest extends AccountTest {

	/**
	 * The refusal test expects no account under this number afterwards, so it must not be one the
	 * store already holds.
	 */
	private static final String MP = "13912345678";

	private registActivity openRegister() {
		MainActivity main = launch();
		click(main, R.id.desktop_set_up);
		SetActivity set = follow(main, SetActivity.class);
		click(set, R.id.login);
		LoginActivity login = follow(set, LoginActivity.class);
		click(login, R.id.regist);
		registActivity reg = follow(login, registActivity.class);
		// Waits for the code row to show before the number is typed and a code requested.
		Host.await(() -> reg.findViewById(R.id.rl_yzm).getVisibility() == View.VISIBLE);
		type(reg, R.id.mp, MP);
		click(reg, R.id.getYzm);
		Host.await(() -> "验证码已发送".equals(alert()));
		return reg;
	}

	@Test
	public void registerNotifiesAndLogsIn() {
		registActivity reg = openRegister();
		type(reg, R.id.pwd, "abc123");
		type(reg, R.id.newPwd, "abc123");
		type(reg, R.id.yzm, StubServer.store().smsCode(MP));
		type(reg, R.id.red_packet, "YQ9999");
		click(reg, R.id.regist);
		// The server refuses the unknown invite code YQ9999 without using up the SMS code.
		Host.await(() -> "邀请码不存在".equals(alert()));
		// the same SMS code still serves once the invite code is put right
		type(reg, R.id.red_packet, "YQ1001");
		click(reg, R.id.regist);
		Host.await(reg::isFinishing);
		// Registering with invite code YQ1001 leaves 1001 in the new account's invitedBy.
		assertEquals(1001, StubServer.store().accountByName(MP).invitedBy);
		assertEquals(MP, MySetting.getLoginResult(reg).getMp());
		// The default is true, so only a registration that wrote false passes.
		assertFalse(reg.getSharedPreferences("Certification", Context.MODE_PRIVATE).getBoolean("isCardBund", true));
		assertEquals(MainActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());

		NotificationManager nm = (NotificationManager) reg.getSystemService(Context.NOTIFICATION_SERVICE);
		// Looked up by the id the registration notice is posted under.
		Notification n = shadowOf(nm).getNotification(30141);
		assertEquals("注册成功", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		// The notification's PendingIntent keeps the intent it will start; starting that intent
		// yields a NullActivity that stays open.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(NullActivity.class.getName(), open.getComponent().getClassName());
		assertFalse(start(open, NullActivity.class).isFinishing());
	}

	@Test
	public void differingPasswordsAndWrongCodeAreRefused() {
		registActivity reg = openRegister();
		type(reg, R.id.pwd, "abc123");
		type(reg, R.id.newPwd, "abc124");
		click(reg, R.id.regist);
		// Checked with no await: differing passwords are refused before any call.
		assertEquals("两次输入密码不一致", alert());
		type(reg, R.id.newPwd, "abc123");
		String code = StubServer.store().smsCode(MP);
		// Same choice as wrong in PasswordTest: 111111 when the real code is 000000, else 000000.
		type(reg, R.id.yzm, code.equals("000000") ? "111111" : "000000");
		click(reg, R.id.regist);
		Host.await(() -> "验证码错误".equals(alert()));
		// After both refusals no account exists for the number and nothing is saved as a login.
		assertNull(StubServer.store().accountByName(MP));
		assertNull(MySetting.getLoginResult(reg));
		assertFalse(reg.isFinishing());
	}
}
