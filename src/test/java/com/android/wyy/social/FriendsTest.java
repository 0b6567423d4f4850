/*
 * UI tests that sign in as the demo account 1001, drive the friends list, its group dropdown and
 * the follow screens, and check which names the stub server's data yields and which screen each
 * tap starts with which extras. The pickGroup helper serves the first two tests: it opens the
 * title dropdown of whatever activity it is given and clicks the first row whose texts contain the
 * name, failing with an AssertionError when none does. The second test edits the stub store
 * between steps, so the order of its steps matters.
 */
package com.android.wyy.social;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.wyy.Host;
import com.android.wyy.activity.AttentionActivity;
import com.android.wyy.activity.FriendInfoActivity;
import com.android.wyy.activity.FriendsAttentionActivity;
import com.android.wyy.activity.FriendsEditActivity;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.MyTechnicianPraiseActivity;
import com.android.wyy.activity.TechnicianHomepageActivity;
import com.sylerix.wyy.R;

import org.junit.Test;

import java.util.List;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Friends page (menu 5) and its groups, all follows, whom a user follows. */
public class FriendsTest extends SocialBase {

	/** Opens the title dropdown of a friends list and picks the group named name. */
	private static void pickGroup(android.app.Activity a, String name) {
		click(a, R.id.friend_top_layout);
		ListView groups = popup().findViewById(R.id.home_popupwindow_display);
		// Waits until the popup's adapter is set and at least one row is laid out; the loop below
		// reads getCount from the adapter, so an unloaded list would end in the AssertionError at
		// once.
		Host.await(() -> groups.getAdapter() != null && groups.getChildCount() > 0);
		for (int i = 0; i < groups.getCount(); i++) {
			// Rows are built from the adapter rather than read from the list's children, so a
			// group is found even if its row is not laid out; the built view is passed to
			// performItemClick with its position as both position and id.
			View item = groups.getAdapter().getView(i, null, groups);
			if (Host.texts(item).contains(name)) {
				groups.performItemClick(item, i, i);
				Host.await(() -> true);
				return;
			}
		}
		throw new AssertionError("no group " + name);
	}

	@Test
	public void friendsPageByGroup() {
		MainActivity main = signedIn(DEMO_MP);
		menu(main, 5);
		ListView lv = main.findViewById(R.id.lv_friend);
		// 最近联系人: whom the user exchanged letters with
		awaitText(main, "小王");
		assertTrue(screenText(main).contains("最近联系人"));
		// Before a group is picked only recent contacts are listed, so the followed technician is
		// absent.
		assertFalse(screenText(main).contains("小李"));
		pickGroup(main, "全部关注");
		awaitText(main, "小李");
		assertTrue(screenText(main).contains("小王"));
		clickIn(lv, "小李", R.id.ll_friends);
		// A technician row opens the technician page with an int extra id, here 101.
		assertEquals(101, follow(main, TechnicianHomepageActivity.class).getIntent().getIntExtra("id", 0));
		// a group of the user's own: 朋友 holds 小王 alone
		pickGroup(main, "朋友");
		Host.await(() -> !screenText(main).contains("小李"));
		assertTrue(screenText(main).contains("小王"));
		clickIn(lv, "小王", R.id.ll_friends);
		// A user row opens the friend page with userId as a string, unlike the int id of a
		// technician row.
		assertEquals("1002", follow(main, FriendInfoActivity.class).getIntent().getStringExtra("userId"));
		// The header row leads to the signed-in user's own praise page, userId 1001.
		click(main, R.id.ll_friends_head);
		assertEquals("1001", follow(main, MyTechnicianPraiseActivity.class).getIntent().getStringExtra("userId"));
		click(main, R.id.friend_top_layout);
		popup().findViewById(R.id.edit).performClick();
		follow(main, FriendsEditActivity.class);
	}

	@Test
	public void allFollowsFromThePersonalPage() {
		MainActivity main = signedIn(DEMO_MP);
		menu(main, -1);
		// The follow count on the personal page must read 2 for the seeded data before the list is
		// opened.
		Host.await(() -> main.findViewById(R.id.user_info_head_attention) != null
				&& "2".equals(((TextView) main.findViewById(R.id.user_info_head_attention)).getText().toString()));
		click(main, R.id.attention_layout);
		AttentionActivity all = follow(main, AttentionActivity.class);
		awaitText(all, "小李");
		assertTrue(screenText(all).contains("全部关注") && screenText(all).contains("小王"));
		pickGroup(all, "相互关注");
		Host.await(() -> !screenText(all).contains("小李"));
		assertTrue(screenText(all).contains("小王"));
		// back from another screen, a group of the user's own is loaded again as a group
		List<Integer> groups = StubServer.store().follows.stream().filter(f -> f.userId == 1001 && f.followId == 101).findFirst().get().groupIds;
		groups.add(702);
		pickGroup(all, "朋友");
		awaitText(all, "小李");
		groups.clear();
		leaveAndReturn(all);
		Host.await(() -> !screenText(all).contains("小李"));
		assertTrue(screenText(all).contains("小王"));
	}

	@Test
	public void whomAnotherUserFollows() {
		MainActivity main = signedIn(DEMO_MP);
		menu(main, 5);
		awaitText(main, "小王");
		clickIn(main.findViewById(R.id.lv_friend), "小王", R.id.ll_friends);
		FriendInfoActivity friend = follow(main, FriendInfoActivity.class);
		Host.await(() -> friend.findViewById(R.id.attention_layout) != null);
		click(friend, R.id.attention_layout);
		FriendsAttentionActivity follows = follow(friend, FriendsAttentionActivity.class);
		awaitText(follows, "演示用户");
		clickIn(follows.findViewById(R.id.lv_attention), "演示用户", R.id.ll_attention);
		assertEquals("1001", follow(follows, FriendInfoActivity.class).getIntent().getStringExtra("userId"));
	}
}
