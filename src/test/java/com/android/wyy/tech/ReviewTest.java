/*
 * Checks the review screens of a technician: the tabbed list opened from the homepage's
 * good-review entry and the user review list. Reviews are added to the stub server's store before
 * a screen opens, so its first request already sees them. Counts, tab filters, row reuse and the
 * links to a review and its reviewer are then checked.
 */
package com.android.wyy.tech;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.wyy.Host;
import com.android.wyy.activity.FriendInfoActivity;
import com.android.wyy.activity.ReviewActivity;
import com.android.wyy.activity.TechnicianHomepageActivity;
import com.android.wyy.activity.ToViewCommentActivity;
import com.android.wyy.activity.YonghudianpingListActivity;
import com.sylerix.wyy.R;

import org.junit.Test;

import backend.Store;
import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A technician's reviews, by tab and as the user list. */
public class ReviewTest extends TechCase {

	@Test
	public void reviewTabsCountAndFilterByScore() {
		// A review with technician score 3 that the bad-review tab lists; it is added to the store
		// before the homepage opens.
		Store.Review bad = new Store.Review();
		bad.orderId = 9100;
		bad.userId = 1002;
		bad.techId = 102;
		bad.techScore = 3;
		bad.siteScore = 2;
		bad.content = "颜色掉得太快了";
		bad.time = "2026-12-01 10:00:00";
		StubServer.store().reviews.add(bad);
		TechnicianHomepageActivity home = homepage(102);
		click(home, R.id.haoping);
		ReviewActivity reviews = follow(home, ReviewActivity.class);
		ListView list = (ListView) reviews.findViewById(R.id.listview);
		// The all count is the sum of the three tabs, 41 + 3 + 2 = 46, while the list itself holds
		// only 2 loaded rows.
		Host.await(() -> rowCount(list) == 2 && text(reviews, R.id.alltext).equals("46"));
		assertEquals("41", text(reviews, R.id.haopingtext));
		assertEquals("3", text(reviews, R.id.zhongpingtext));
		assertEquals("2", text(reviews, R.id.chapingtext));

		click(reviews, R.id.chaping);
		Host.await(() -> rowCount(list) == 1);
		String s = screenText(reviews);
		// The bad tab shows only the added review and not the demo user's one.
		assertTrue(s, s.contains("小王") && s.contains("颜色掉得太快了") && s.contains("差评") && !s.contains("演示用户"));
		click(reviews, R.id.zhongping);
		// Tab rows come from loaded reviews, not from the counts above: the middle tab lists
		// nothing although its count is 3.
		Host.await(() -> rowCount(list) == 0);
		click(reviews, R.id.haoping);
		Host.await(() -> rowCount(list) == 1);
		awaitText(reviews, "演示用户");

		list.getChildAt(list.getHeaderViewsCount()).performClick();
		// Tapping the good review's row opens its comment screen with that review's order id.
		assertEquals(9003, next(reviews, ToViewCommentActivity.class).getIntExtra("orderId", 0));
	}

	@Test
	public void userReviewListOpensTheReviewAndTheReviewer() {
		// an older review without text, by a user without avatar
		StubServer.store().accountByName(DEMO_MP).logo = "http://img.app-server.example/images/tech/101.png";
		// Inserted at the front of the store's review list, with no content set.
		Store.Review bare = new Store.Review();
		bare.orderId = 9101;
		bare.userId = 1002;
		bare.techId = 102;
		bare.techScore = 5;
		bare.siteScore = 5;
		bare.time = "2026-10-01 10:00:00";
		StubServer.store().reviews.add(0, bare);
		signIn();
		TechnicianHomepageActivity home = homepage(102);
		// The homepage shows a review's text, so it is awaited before the list opens.
		awaitText(home, "做得很精致，颜色也很正");
		click(home, R.id.yonghudianping);
		YonghudianpingListActivity list = follow(home, YonghudianpingListActivity.class);
		awaitText(list, "演示用户");
		String s = screenText(list);
		assertTrue(s, s.contains("好评") && s.contains("做得很精致，颜色也很正") && s.contains("2026-11-05 18:00:00"));
		// the row's view reused for the bare review shows neither the text nor the avatar before
		ListView lv = list.findViewById(R.id.list_view);
		View row = lv.getChildAt(lv.getHeaderViewsCount());
		ImageView avatar = row.findViewById(R.id.iv_imageView);
		// The avatar loads asynchronously, so the test waits for a drawable before reusing the
		// row.
		Host.await(() -> avatar.getDrawable() != null);
		// Passing row as convertView forces reuse: binding the text-less, avatar-less review must
		// clear both the text and the image.
		lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, row, lv);
		assertEquals("", ((TextView) row.findViewById(R.id.tv_comment_autograph)).getText().toString());
		assertNull(avatar.getDrawable());
		// Binds the first review back so the later taps act on its review and reviewer.
		lv.getAdapter().getView(lv.getHeaderViewsCount(), row, lv);
		click(list, R.id.ll_comment);
		ToViewCommentActivity review = follow(list, ToViewCommentActivity.class);
		// The comment screen takes the order id as a long extra, and it must load that review's
		// text.
		assertEquals(9003L, review.getIntent().getLongExtra("orderId", 0));
		awaitText(review, "做得很精致，颜色也很正");
		click(list, R.id.iv_imageView);
		// The reviewer's user id is sent as a string extra, both from the list and from the
		// homepage's comment avatar.
		assertEquals("1001", next(list, FriendInfoActivity.class).getStringExtra("userId"));
		click(home, R.id.img_comment_avatar);
		assertEquals("1001", next(home, FriendInfoActivity.class).getStringExtra("userId"));
	}

	@Test
	public void technicianWithoutReviewsOpensNoUserList() {
		TechnicianHomepageActivity home = homepage(101);
		assertTrue(screenText(home).contains("暂无点评"));
		click(home, R.id.yonghudianping);
		// With no reviews the entry starts nothing and the page shows no review label.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertFalse(screenText(home).contains("好评"));
	}
}
