/*
 * Tests that drive group management: creating, renaming and deleting groups on the edit screen,
 * and ticking groups for a followed user on the grouping screen, each checked against both the
 * screen and the stub server's group and follow lists. createGroup answers the latest alert
 * dialog, hasGroup reads the store for groups of user 1001, and grouping walks from the friends
 * list to the grouping screen for user 1002 and waits until its group rows have loaded. The
 * unfollowed case removes the follow from the store only after the screen is open, so the refusal
 * on save comes from the server.
 */
package com.android.wyy.social;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.android.wyy.Host;
import com.android.wyy.activity.FriendInfoActivity;
import com.android.wyy.activity.FriendsEditActivity;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.PersonalGroupingActivity;
import com.sylerix.wyy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Store;
import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Managing follow groups and putting a followed user into them. */
public class GroupsTest extends SocialBase {

	/** Answers the "创建分组" dialog the screen has just shown with name. */
	private static void createGroup(String name) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Checking the title first makes a stale dialog fail here instead of taking the typed
		// name.
		assertEquals("创建分组", shadowOf(d).getTitle().toString());
		((EditText) shadowOf(d).getView()).setText(name);
		// The positive button submits the name typed into the dialog's view.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.await(() -> true);
	}

	private static boolean hasGroup(String name) {
		// Only groups owned by user 1001 count, so a same-named group of another user does not
		// satisfy the check.
		return StubServer.store().groups.stream().anyMatch(g -> g.userId == 1001 && g.name.equals(name));
	}

	/** The grouping screen for 小王, opened from his page (Friends page row, 分组). */
	private PersonalGroupingActivity grouping() {
		MainActivity main = signedIn(DEMO_MP);
		menu(main, 5);
		awaitText(main, "小王");
		clickIn(main.findViewById(R.id.lv_friend), "小王", R.id.ll_friends);
		FriendInfoActivity friend = follow(main, FriendInfoActivity.class);
		click(friend, R.id.user_add_group);
		click(friend, R.id.user_group);
		PersonalGroupingActivity grouping = follow(friend, PersonalGroupingActivity.class);
		awaitText(grouping, "同事");
		return grouping;
	}

	@Test
	public void createRenameAndDeleteGroups() {
		MainActivity main = signedIn(DEMO_MP);
		menu(main, 5);
		awaitText(main, "小王");
		click(main, R.id.friend_top_layout);
		popup().findViewById(R.id.edit).performClick();
		FriendsEditActivity edit = follow(main, FriendsEditActivity.class);
		awaitText(edit, "家人");
		// a row's view reused for another group shows that group, and back again
		ListView list = edit.findViewById(R.id.edit_group_display);
		View first = list.getChildAt(0);
		// The first row's name is kept to check the reverse rebind below.
		String fixed = ((EditText) first.findViewById(R.id.et_group)).getText().toString();
		// Rebinding the first row's view to the last position, where 家人 is, checks that the
		// adapter resets both the name and the delete icon rather than keeping the old row's
		// values: the first row hides its delete icon, the last shows it.
		list.getAdapter().getView(list.getCount() - 1, first, list);
		assertEquals("家人", ((EditText) first.findViewById(R.id.et_group)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.im_delGroup).getVisibility());
		list.getAdapter().getView(0, first, list);
		assertEquals(fixed, ((EditText) first.findViewById(R.id.et_group)).getText().toString());
		assertEquals(View.GONE, first.findViewById(R.id.im_delGroup).getVisibility());
		click(edit, R.id.ll_addGroup);
		createGroup("球友");
		awaitText(edit, "球友");
		assertTrue(hasGroup("球友"));
		// a taken name is refused with the server's message
		EditText name = row(list, "球友").findViewById(R.id.et_group);
		// Focus, then text, then a click on the field mimics typing; the save reaches the server,
		// which refuses 同学 as a name already in use.
		name.requestFocus();
		name.setText("同学");
		name.performClick();
		click(edit, R.id.tv_save);
		Host.await(() -> "分组名称已存在".equals(alert()));
		// rename a group above the new one: tap its name, type, save
		EditText other = row(list, "同事").findViewById(R.id.et_group);
		other.requestFocus();
		other.setText("羽毛球");
		click(edit, R.id.tv_save);
		Host.await(() -> "分组已修改".equals(alert()));
		awaitText(edit, "羽毛球");
		assertTrue(hasGroup("羽毛球") && !hasGroup("同事") && hasGroup("球友"));
		// delete it after confirming: the new group stays
		row(list, "羽毛球").findViewById(R.id.im_delGroup).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定要删除该分组", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Both the store and the screen must drop the deleted group.
		Host.await(() -> !hasGroup("羽毛球"));
		Host.await(() -> !screenText(edit).contains("羽毛球"));
		assertTrue(screenText(edit).contains("家人") && hasGroup("球友"));
	}

	@Test
	public void putAFollowedUserIntoGroups() {
		PersonalGroupingActivity grouping = grouping();
		click(grouping, R.id.ll_addGroup);
		createGroup("邻居");
		Host.await(() -> hasGroup("邻居"));
		awaitText(grouping, "邻居");
		ListView list = grouping.findViewById(R.id.add_group_display);
		// Ticking 同学 and the new group must leave the follow's list as 701 followed by the new
		// group's id, in that order, so the order the screen sends ids in matters.
		for (String g : new String[] { "同学", "邻居" })
			((CheckBox) row(list, g).findViewById(R.id.cb_isCheck)).performClick();
		click(grouping, R.id.tv_save);
		// The screen closes itself after a successful save; waiting for that means the toast and
		// store are read after the server's answer.
		Host.await(grouping::isFinishing);
		assertEquals("分组已保存", ShadowToast.getTextOfLatestToast());
		Store.Follow f = StubServer.store().follows.stream().filter(x -> x.userId == 1001 && x.followId == 1002).findFirst().get();
		// The new group's id is read back from the store because the server assigns it.
		int neighbours = StubServer.store().groups.stream().filter(g -> g.name.equals("邻居")).findFirst().get().id;
		assertEquals(Arrays.asList(701, neighbours), f.groupIds);
	}

	@Test
	public void groupingAnUnfollowedUserIsRefused() {
		PersonalGroupingActivity grouping = grouping();
		// Removing the follow after the screen has loaded leaves the screen unaware of it, so only
		// the server can refuse.
		StubServer.store().follows.removeIf(x -> x.userId == 1001 && x.followId == 1002);
		((CheckBox) row(grouping.findViewById(R.id.add_group_display), "同学").findViewById(R.id.cb_isCheck)).performClick();
		click(grouping, R.id.tv_save);
		Host.await(() -> "请先关注该用户".equals(alert()));
		// A refused save keeps the screen open.
		assertFalse(grouping.isFinishing());
	}
}
