/*
 * Tests for a show's detail screen, reached from the comment button of a feed row on the MyShow
 * page, covering comments by two accounts, the praisers grid, the visitors row and list, and an
 * empty comment. openShow opens the page and the detail for the row showing a text, count reads a
 * counter TextView, and comment types into and taps send. Two tests switch accounts midway, so
 * what the first account left, such as a comment or a visit, is what the second one must see.
 */
package com.android.wyy.social;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.wyy.Host;
import com.android.wyy.activity.ComWkShowActivity;
import com.android.wyy.activity.FriendInfoActivity;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.VisitorsActivity;
import com.sylerix.wyy.R;

import org.junit.Test;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A show's detail, its comments and praises, its visitors (ComWkShowActivity from the feed). */
public class ShowDetailTest extends SocialBase {

	/** The detail screen of the feed row showing text, as its comment button opens it. */
	private ComWkShowActivity openShow(MainActivity main, String text) {
		menu(main, 3);
		awaitText(main, text);
		// The feed list is reached through the view of the static MainActivity.mMyShow fragment
		// rather than through the activity.
		clickIn((ListView) MainActivity.mMyShow.getView().findViewById(R.id.list_view), text, R.id.iv_comment);
		ComWkShowActivity show = follow(main, ComWkShowActivity.class);
		// Waiting for the row's text makes sure the detail has loaded before the caller reads
		// counts.
		awaitText(show, text);
		return show;
	}

	private static String count(ComWkShowActivity show, int id) {
		return ((TextView) show.findViewById(id)).getText().toString();
	}

	private static void comment(ComWkShowActivity show, String text) {
		((EditText) show.findViewById(R.id.edit_text)).setText(text);
		click(show, R.id.send);
	}

	@Test
	public void twoUsersCommentOnAShow() {
		MainActivity main = signedIn("13800000002");
		ComWkShowActivity show = openShow(main, "做得很精致，颜色也很正");
		// Show 5201 starts without comments.
		assertEquals("0", count(show, R.id.friendinfo_item_comment_count));
		comment(show, "真漂亮");
		awaitText(show, "真漂亮");
		assertTrue(screenText(show).contains("小王"));
		// the owner answers on the same show and sees who looked at it
		switchTo(DEMO_MP);
		ComWkShowActivity own = openShow(main, "做得很精致，颜色也很正");
		awaitText(own, "真漂亮");
		// The count now includes the other account's comment.
		assertEquals("1", count(own, R.id.friendinfo_item_comment_count));
		comment(own, "谢谢");
		awaitText(own, "谢谢");
		String text = screenText(own);
		assertTrue(text, text.contains("小王") && text.contains("演示用户") && text.contains("真漂亮"));
		// One comment per account is stored against 5201.
		assertEquals(2, StubServer.store().comments.stream().filter(c -> c.collectionId == 5201).count());
		LinearLayout visitors = own.findViewById(R.id.user_info_head_friends_list);
		// One visitor, user 1002, who opened the show first.
		assertEquals(1, visitors.getChildCount());
		visitors.getChildAt(0).performClick();
		assertEquals("1002", follow(own, FriendInfoActivity.class).getIntent().getStringExtra("userId"));
	}

	@Test
	public void praisersAndVisitorsOfAShow() {
		MainActivity main = signedIn(DEMO_MP);
		ComWkShowActivity show = openShow(main, "今天做的美甲很满意");
		// Show 503 starts with one praise, by user 1001.
		assertEquals("1", count(show, R.id.friendinfo_item_praise_count));
		awaitText(show, "颜色真好看！");
		click(show, R.id.friendinfo_item_praise_count);
		GridView praisers = show.findViewById(R.id.lv_praise_list);
		Host.await(() -> praisers.getChildCount() == 1);
		praisers.performItemClick(praisers.getChildAt(0), 0, 0);
		assertEquals("1001", follow(show, FriendInfoActivity.class).getIntent().getStringExtra("userId"));
		// the owner's visitors: the demo user has just looked at the show
		switchTo("13800000002");
		ComWkShowActivity own = openShow(main, "今天做的美甲很满意");
		click(own, R.id.ll_head);
		VisitorsActivity visitors = follow(own, VisitorsActivity.class);
		awaitText(visitors, "演示用户");
		ListView rows = visitors.findViewById(R.id.visitors_display);
		clickIn(rows, "演示用户", R.id.layout_display);
		assertEquals("1001", follow(visitors, FriendInfoActivity.class).getIntent().getStringExtra("userId"));
	}

	@Test
	public void technicianShowAndEmptyComment() {
		MainActivity main = signedIn(DEMO_MP);
		ComWkShowActivity show = openShow(main, "春季樱花美甲");
		// The technician's show prints its time with seconds.
		assertTrue(screenText(show).contains("2024-03-01 15:30:00"));
		comment(show, "");
		Host.await(() -> "评论内容不能为空".equals(alert()));
		// The empty comment never reached the store for show 502.
		assertTrue(StubServer.store().comments.stream().noneMatch(c -> c.collectionId == 502));
	}
}
