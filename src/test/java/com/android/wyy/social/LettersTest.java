/*
 * Tests for private letters: exchanging them between two signed-in accounts, deleting
 * conversations and system messages, writing to a technician, and refusing empty text. openTalk
 * opens the Messages page and the conversation whose row shows a given text, send types into and
 * taps the send control of any letter screen, shown waits for the input to clear and then checks
 * the bubble list, and letters counts stored letters by sender and receiver. Counts are read from
 * the stub server's store, so each test relies on its seeded letters.
 */
package com.android.wyy.social;

import android.widget.EditText;
import android.widget.ListView;

import com.android.wyy.Host;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.PersonalPrivateLetterActivity;
import com.android.wyy.activity.PrivateLetterActivity;
import com.android.wyy.activity.SignatureActivity;
import com.android.wyy.activity.TechnicianHomepageActivity;
import com.sylerix.wyy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Store;
import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Letters in the Messages page (menu 4), conversations, deleting, a letter to a technician. */
public class LettersTest extends SocialBase {

	/** The conversation behind the Messages row that shows text. */
	private PersonalPrivateLetterActivity openTalk(MainActivity main, String text) {
		menu(main, 4);
		awaitText(main, text);
		clickIn(main.findViewById(R.id.message_display), text, R.id.ll_messages);
		PersonalPrivateLetterActivity talk = follow(main, PersonalPrivateLetterActivity.class);
		// Waiting for the row's text on the new screen makes sure the conversation has loaded
		// before the caller sends.
		awaitText(talk, text);
		return talk;
	}

	private static void send(android.app.Activity a, String text) {
		((EditText) a.findViewById(R.id.edit_text)).setText(text);
		click(a, R.id.send);
	}

	/** Waits for the letter to be accepted (the input is cleared) and for the bubble showing it. */
	private static void shown(android.app.Activity a, String text) {
		Host.await(() -> ((EditText) a.findViewById(R.id.edit_text)).getText().length() == 0);
		// The text is searched among all texts under the letter list, not in one chosen bubble.
		assertTrue(Host.texts(a.findViewById(R.id.private_letter_display)).contains(text));
	}

	private static long letters(int from, int to) {
		return StubServer.store().letters.stream().filter(l -> l.fromId == from && l.toId == to).count();
	}

	@Test
	public void twoUsersExchangeLetters() {
		MainActivity main = signedIn(DEMO_MP);
		PersonalPrivateLetterActivity talk = openTalk(main, "你好，周末一起去做美甲吗？");
		assertEquals("小王", ((android.widget.TextView) talk.findViewById(R.id.title)).getText().toString());
		send(talk, "好呀");
		shown(talk, "好呀");
		// Exactly one letter from 1001 to 1002: the seeded greeting travels the other way, which
		// is why the reply below makes the count from 1002 two.
		assertEquals(1, letters(1001, 1002));
		// the other user sees the answer in Messages, then the whole conversation, and answers back
		switchTo("13800000002");
		// The Messages page is opened again after switching so that it loads for the new account.
		menu(main, 4);
		awaitText(main, "好呀");
		assertTrue(screenText(main).contains("演示用户"));
		PersonalPrivateLetterActivity other = openTalk(main, "好呀");
		assertTrue(screenText(other).contains("你好，周末一起去做美甲吗？"));
		send(other, "周六见");
		shown(other, "周六见");
		assertEquals(2, letters(1002, 1001));
		switchTo(DEMO_MP);
		menu(main, 4);
		awaitText(main, "周六见");
	}

	@Test
	public void deleteLettersAndSystemMessages() {
		MainActivity main = signedIn(DEMO_MP);
		menu(main, 4);
		awaitText(main, "你好，周末一起去做美甲吗？");
		ListView lv = main.findViewById(R.id.message_display);
		click(main, R.id.edit);
		assertTrue(screenText(main).contains("完成"));
		clickIn(lv, "你好，周末一起去做美甲吗？", R.id.cbdelete);
		click(main, R.id.msg_delete);
		Host.await(() -> !screenText(main).contains("你好，周末一起去做美甲吗？"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		Store.Letter kept = StubServer.store().letters.get(0);
		// The deleted letter stays in the store; only its receiver-side flag is set, with fromDel
		// left clear.
		assertTrue(kept.toDel && !kept.fromDel);
		// system messages: select all, delete
		click(main, R.id.msg_system);
		awaitText(main, "系统小秘书");
		assertTrue(screenText(main).contains("实名认证并绑定银行卡后即可提现"));
		click(main, R.id.edit);
		click(main, R.id.msg_cb);
		click(main, R.id.msg_delete);
		Host.await(() -> !screenText(main).contains("系统小秘书"));
		// Every system message is gone from the store, not just from the screen.
		assertTrue(StubServer.store().sysMsgs.isEmpty());
	}

	@Test
	public void aTickFromBeforeAReloadIsNotDeleted() {
		MainActivity main = signedIn(DEMO_MP);
		menu(main, 4);
		click(main, R.id.msg_system);
		awaitText(main, "系统小秘书");
		ListView lv = main.findViewById(R.id.message_display);
		click(main, R.id.edit);
		clickIn(lv, "系统小秘书", R.id.cbdelete);
		// the tab is loaded again, nothing is ticked; a delete now removes nothing
		android.widget.ListAdapter before = lv.getAdapter();
		click(main, R.id.msg_system);
		Host.await(() -> lv.getAdapter() != before);
		click(main, R.id.edit);
		click(main, R.id.msg_delete);
		Host.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// The delete still reports success, yet the single system message remains, so a tick made
		// before the reload is not carried over.
		assertEquals(1, StubServer.store().sysMsgs.size());
	}

	@Test
	public void letterToATechnician() {
		MainActivity main = signedIn(DEMO_MP);
		menu(main, 5);
		awaitText(main, "小王");
		click(main, R.id.friend_top_layout);
		ListView groups = popup().findViewById(R.id.home_popupwindow_display);
		// Row 1 of the group popup is chosen by position, so more than one row must be laid out
		// first.
		Host.await(() -> groups.getChildCount() > 1);
		groups.performItemClick(groups.getChildAt(1), 1, 1);
		awaitText(main, "小李");
		clickIn(main.findViewById(R.id.lv_friend), "小李", R.id.ll_friends);
		TechnicianHomepageActivity tech = follow(main, TechnicianHomepageActivity.class);
		awaitText(tech, "剪出你的风格");
		// The signature on the technician page leads to the screen holding the letter button.
		click(tech, R.id.signature);
		SignatureActivity signature = follow(tech, SignatureActivity.class);
		click(signature, R.id.rela_sixin);
		PrivateLetterActivity letter = follow(signature, PrivateLetterActivity.class);
		send(letter, "明天下午有空吗");
		shown(letter, "明天下午有空吗");
		// This screen confirms with a toast, and the store must hold one letter from 1001 to
		// technician 101.
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, letters(1001, 101));
	}

	@Test
	public void emptyLettersAreRefused() {
		MainActivity main = signedIn(DEMO_MP);
		PersonalPrivateLetterActivity talk = openTalk(main, "你好，周末一起去做美甲吗？");
		send(talk, "");
		// The alert is read at once with no wait, since no server answer is involved.
		assertEquals("请输入发送内容", alert());
		// the screen without a check of its own shows the server's refusal
		android.content.Intent i = new android.content.Intent().putExtra("toUserId", 1002);
		PrivateLetterActivity letter = start(i, PrivateLetterActivity.class);
		send(letter, "");
		Host.await(() -> "请输入发送内容".equals(ShadowToast.getTextOfLatestToast()));
		// The store still holds only its one seeded letter, so neither empty send was stored.
		assertEquals(1, StubServer.store().letters.size());
	}
}
