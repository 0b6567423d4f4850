/*
 * Opens another user's home page (user 1002) while signed in as the demo user 1001. The page is
 * reached either from the visitor strip of the demo user's page or from its follow list, and the
 * tests check what it shows and the actions it offers. Helpers read follows, shows, visits and
 * blacklist entries straight from the server store. row() finds a list row by its text among the
 * rows currently laid out. The follow, letter and blacklist buttons each change the store and the
 * page's visible controls together.
 */
package com.android.wyy.profile;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.wyy.Host;
import com.android.wyy.activity.AttentionActivity;
import com.android.wyy.activity.FriendInfoActivity;
import com.android.wyy.activity.FriendsAttentionActivity;
import com.android.wyy.activity.LoginActivity;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.ParticularActivity;
import com.android.wyy.activity.PersonalPrivateLetterActivity;
import com.sylerix.wyy.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import backend.Store;
import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Another user's home page, opened from the visitor strip or the follow list of the demo user's page. */
public class FriendInfoTest extends ProfileBase {

	private FriendInfoActivity visitor() {
		MainActivity main = signedIn();
		menu(main, -1);
		// The strip fills asynchronously; its first child becomes an ImageView only once the
		// visitors have loaded.
		Host.await(() -> ((LinearLayout) main.findViewById(R.id.user_info_head_friends_list)).getChildAt(0) instanceof android.widget.ImageView);
		((LinearLayout) main.findViewById(R.id.user_info_head_friends_list)).getChildAt(0).performClick();
		FriendInfoActivity friend = follow(main, FriendInfoActivity.class);
		// The page counts as ready once the friend's show text is on screen.
		Host.await(() -> screenText(friend).contains("今天做的美甲很满意"));
		return friend;
	}

	/** 小王's page opened from the demo user's follow list (no name comes with it). */
	private FriendInfoActivity followed() {
		MainActivity main = signedIn();
		menu(main, -1);
		// A follow counter of 2 marks the demo page as loaded before its follow layout is pressed.
		Host.await(() -> "2".equals(text(main, R.id.user_info_head_attention)));
		click(main, R.id.attention_layout);
		AttentionActivity all = follow(main, AttentionActivity.class);
		ListView list = all.findViewById(R.id.lv_friend);
		Host.await(() -> screenText(all).contains("小王"));
		// Only laid-out children are searched, and each row whose texts hold the name gets its
		// inner layout clicked.
		for (int i = 0; i < list.getChildCount(); i++)
			if (String.join("", Host.texts(list.getChildAt(i))).contains("小王"))
				list.getChildAt(i).findViewById(R.id.ll_friends).performClick();
		FriendInfoActivity friend = follow(all, FriendInfoActivity.class);
		Host.await(() -> screenText(friend).contains("今天做的美甲很满意"));
		return friend;
	}

	private static boolean follows(int user, int other) {
		// A linear scan over every follow record; direction matters, so (1001, 1002) does not
		// match a record for (1002, 1001).
		for (Store.Follow f : StubServer.store().follows)
			if (f.userId == user && f.followId == other)
				return true;
		return false;
	}

	private static boolean shown(FriendInfoActivity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The row of the page's list that shows text. */
	private static View row(FriendInfoActivity a, String text) {
		ListView list = a.findViewById(R.id.friendinfo_display);
		// getChildCount covers only rows that exist on screen, so a row scrolled out of view is
		// not found.
		for (int i = 0; i < list.getChildCount(); i++)
			if (Host.texts(list.getChildAt(i)).contains(text))
				return list.getChildAt(i);
		throw new AssertionError("no row with " + text);
	}

	private static String techName(View row) {
		return ((TextView) row.findViewById(R.id.js_item_name)).getText().toString();
	}

	@Test
	@Config(qualifiers = "h2000dp")
	public void visitorOpensUsersHomePage() {
		// two shows, each from its own order
		StubServer.store().shows.stream().filter(w -> w.id == 503).findFirst().get().rsId = 9003;
		Store.Show second = new Store.Show();
		second.id = 504;
		second.userId = 1002;
		second.userType = "21";
		second.content = "第二次来做头发";
		second.time = "2024-03-03 12:00:00";
		second.rsId = 9001;
		StubServer.store().shows.add(second);
		FriendInfoActivity friend = visitor();
		assertEquals("用户主页", text(friend, R.id.friendinfo_title));
		assertEquals("小王", text(friend, R.id.friendinfo_head_name));
		// The friend follows one user and has no comments or likes.
		assertEquals("1", text(friend, R.id.friendinfo_head_attention));
		assertEquals("0", text(friend, R.id.friendinfo_head_comment));
		assertEquals("0", text(friend, R.id.friendinfo_head_support));
		// The group actions are visible because the demo user already follows this user.
		assertTrue(shown(friend, R.id.ll_add_group));
		// each row shows the technician of its own order, avatars once they have loaded
		Host.await(() -> "小美".equals(techName(row(friend, "今天做的美甲很满意")))
				&& "小李".equals(techName(row(friend, "第二次来做头发"))));
		// Each of the two rows must show both its own avatar and the technician's avatar.
		for (String show : new String[] { "今天做的美甲很满意", "第二次来做头发" })
			for (int id : new int[] { R.id.friendinfo_item_avatar, R.id.js_item_avatar })
				Host.await(() -> row(friend, show).findViewById(id).getVisibility() == View.VISIBLE);
		boolean visited = false;
		for (Store.Visit v : StubServer.store().visits)
			visited |= v.visitorId == 1001 && v.respondent == 1002;
		assertTrue(visited);
	}

	@Test
	public void followLetterAndBlacklist() {
		FriendInfoActivity friend = followed();
		// The demo user starts out following 1002, so the first press unfollows and hides the
		// group actions, and the second press follows again.
		click(friend, R.id.btn_add_attention);
		Host.await(() -> !follows(1001, 1002) && !shown(friend, R.id.ll_add_group));
		click(friend, R.id.btn_add_attention);
		Host.await(() -> follows(1001, 1002) && shown(friend, R.id.ll_add_group));
		click(friend, R.id.user_add_group);
		assertTrue(shown(friend, R.id.rl_show));
		click(friend, R.id.user_message);
		Intent letter = next(friend);
		assertEquals(PersonalPrivateLetterActivity.class.getName(), letter.getComponent().getClassName());
		// The letter id joins the sender and receiver ids, 1001 then 1002, with an underscore.
		assertEquals("1001_1002", letter.getStringExtra("reId"));
		assertEquals(1002L, letter.getLongExtra("toUserId", 0));
		assertEquals(1001L, letter.getLongExtra("fromUserId", 0));
		assertEquals("小王", letter.getStringExtra("nickNameToTerch"));
		// Starting the letter closes the pop-up menu.
		assertFalse(shown(friend, R.id.rl_show));
		click(friend, R.id.user_add_group);
		click(friend, R.id.user_black_roll1);
		// Blacklisting adds one entry and replaces the follow button with the unblock control.
		Host.await(() -> StubServer.store().blacks.size() == 1);
		assertTrue(shown(friend, R.id.friendinfo_black_roll));
		assertFalse(shown(friend, R.id.btn_add_attention));
		click(friend, R.id.friendinfo_black_roll);
		// Unblocking empties the list and brings the follow button back.
		Host.await(() -> StubServer.store().blacks.isEmpty() && shown(friend, R.id.btn_add_attention));
	}

	@Test
	public void withoutLoginFollowAsksForLogin() {
		launch();
		// No sign-in here; the user id arrives as a string extra.
		FriendInfoActivity friend = start(new Intent().putExtra("userId", "1002"), FriendInfoActivity.class);
		Host.await(() -> screenText(friend).contains("今天做的美甲很满意"));
		click(friend, R.id.btn_add_attention);
		// Following without a session opens the login screen.
		assertEquals(LoginActivity.class.getName(), next(friend).getComponent().getClassName());
	}

	@Test
	public void countersOpenUserDetails() {
		FriendInfoActivity friend = visitor();
		click(friend, R.id.comment_layout);
		// The friend has no comments, so this counter only shows a toast.
		assertEquals("暂无评论信息", toast());
		click(friend, R.id.attention_layout);
		Intent attention = next(friend);
		assertEquals(FriendsAttentionActivity.class.getName(), attention.getComponent().getClassName());
		// The user id goes on as a string here, while the visitors screen receives it as a long.
		assertEquals("1002", attention.getStringExtra("userId"));
		assertEquals("小王", attention.getStringExtra("name"));
		click(friend, R.id.support_layout);
		assertEquals("1002", next(friend).getStringExtra("userId"));
		click(friend, R.id.ll_visitors);
		assertEquals(1002L, next(friend).getLongExtra("respondent", 0));
		click(friend, R.id.particular_layout);
		ParticularActivity details = follow(friend, ParticularActivity.class);
		Host.await(() -> "小王".equals(text(details, R.id.nickname)));
		assertEquals("女", text(details, R.id.user_gender));
		assertEquals("上海", text(details, R.id.user_address));
		assertEquals("长宁区", text(details, R.id.user_area));
		// The phone row is hidden for another user.
		assertEquals(View.GONE, details.findViewById(R.id.layout_phone).getVisibility());
	}
}
