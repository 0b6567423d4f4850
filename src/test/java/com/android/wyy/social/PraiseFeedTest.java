/*
 * Tests for the praise feeds and a collection's detail, started directly with intents. support
 * builds the feed screen from isSupport and a userId string; the two text helpers read a TextView
 * by id from an activity's window or from a row. The test of a user's praised items rewrites the
 * stub store's shows, orders and praises, then scrolls two feeds with rowsKeepTheirOrders to check
 * that recycled rows keep the technician of their own order. The last test asks about a show id
 * the store lacks and expects the server's message.
 */
package com.android.wyy.social;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.wyy.Host;
import com.android.wyy.activity.CommentItemActivity;
import com.android.wyy.activity.FriendInfoActivity;
import com.android.wyy.activity.FriendSupportActivity;
import com.android.wyy.activity.HavePraiseActivity;
import com.android.wyy.activity.SupportActivity;
import com.android.wyy.activity.VisitorsActivity;
import com.sylerix.wyy.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.Store;
import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Praise feeds (launched directly: nothing starts them), a collection's detail, the praise check. */
public class PraiseFeedTest extends SocialBase {

	private SupportActivity support(boolean isSupport, String userId) {
		return start(new Intent().putExtra("isSupport", isSupport).putExtra("userId", userId), SupportActivity.class);
	}

	private static String text(android.app.Activity a, int id) {
		// Going through the decor view lets one lookup serve both activities and single rows.
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(android.view.View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void praiseFeedAndItsFilters() {
		signedIn(DEMO_MP);
		SupportActivity feed = support(true, "1002");
		// what 小王 praised
		awaitText(feed, "新款短发造型");
		assertTrue(!screenText(feed).contains("春季樱花美甲"));
		click(feed, R.id.support_top_layout);
		ListView filters = popup().findViewById(R.id.home_popupwindow_display);
		// All five filter rows must be laid out, since the last one, index 4, is clicked by
		// position.
		Host.await(() -> filters.getChildCount() == 5);
		// 其他技师: 小王's own shows that others praised
		filters.performItemClick(filters.getChildAt(4), 4, 4);
		awaitText(feed, "今天做的美甲很满意");
		assertTrue(screenText(feed).contains("其他技师") && !screenText(feed).contains("新款短发造型"));
		// a row opened to its order stays open when it is shown again
		ListView lv = feed.findViewById(R.id.lv_support);
		android.view.View row = row(lv, "今天做的美甲很满意");
		// Opening a row reveals its order section; rebinding the same view to its own position
		// must keep that section VISIBLE, so the open state has to be restored on rebind.
		row.findViewById(R.id.iv_ll).performClick();
		lv.getAdapter().getView(lv.getPositionForView(row), row, lv);
		assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.ll_js_display).getVisibility());
		// praising from a row: the server's answer is shown
		clickIn(feed.findViewById(R.id.lv_support), "今天做的美甲很满意", R.id.friendinfo_item_support_count);
		// The demo user already praises collection 503, so the server refuses and its message
		// appears as an alert.
		Host.await(() -> "您已经赞过了".equals(alert()));
	}

	@Test
	public void collectionDetailWithReplies() {
		signedIn("13800000002");
		// With isSupport false and signed in as 1002, the feed lists that user's own collections.
		SupportActivity feed = support(false, "1002");
		awaitText(feed, "今天做的美甲很满意");
		clickIn(feed.findViewById(R.id.lv_support), "今天做的美甲很满意", R.id.friendinfo_item_comment_count);
		CommentItemActivity item = follow(feed, CommentItemActivity.class);
		awaitText(item, "颜色真好看！");
		// Seeded counts for collection 503: one praise and one reply.
		assertEquals("1", text(item, R.id.friendinfo_item_support_count));
		assertEquals("1", text(item, R.id.friendinfo_item_comment_count));
		((EditText) item.findViewById(R.id.edit_text)).setText("谢谢");
		click(item, R.id.send);
		// The comment count is awaited first because it only changes once the server has stored
		// the reply.
		Host.await(() -> "2".equals(text(item, R.id.friendinfo_item_comment_count)));
		awaitText(item, "谢谢");
		assertTrue(screenText(item).contains("小王") && screenText(item).contains("演示用户"));
		assertEquals(2, StubServer.store().comments.stream().filter(c -> c.collectionId == 503).count());
		// ten newer replies: pulling the list down reloads page 1, its footer loads page 2
		for (int i = 1; i <= 10; i++) {
			// Ten comments by user 1001 go straight into the store after the reply typed above.
			Store.Comment c = new Store.Comment();
			c.userId = 1001;
			c.collectionId = 503;
			c.content = "第" + i + "条";
			StubServer.store().comments.add(c);
		}
		ListView replies = item.findViewById(R.id.message_display);
		// A down, a move of 390 pixels straight downwards and an up form the pull-down gesture on
		// the list.
		replies.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		replies.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 400, 0));
		replies.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
		// After the reload, page 1 holds the newest comments and the earlier reply has moved past
		// its end.
		Host.await(() -> screenText(item).contains("第10条") && !screenText(item).contains("谢谢"));
		replies.getChildAt(replies.getChildCount() - 1).performClick();
		awaitText(item, "谢谢");
		assertTrue(screenText(item).contains("第1条") && screenText(item).contains("颜色真好看！"));
		click(item, R.id.ll_head);
		// The head opens the visitors screen with respondent as a long, 1002 for the collection's
		// owner.
		assertEquals(1002L, follow(item, VisitorsActivity.class).getIntent().getLongExtra("respondent", 0));
		// the praise count lists who praised
		click(item, R.id.friendinfo_item_support_count);
		GridView praisers = item.findViewById(R.id.lv_praise_list);
		// One praiser, user 1001, matching the count checked above.
		Host.await(() -> praisers.getChildCount() == 1);
		praisers.performItemClick(praisers.getChildAt(0), 0, 0);
		assertEquals("1001", follow(item, FriendInfoActivity.class).getIntent().getStringExtra("userId"));
	}

	/**
	 * The h640dp qualifier gives a short screen, so the feeds scrolled below must recycle row
	 * views.
	 */
	@Test
	@Config(qualifiers = "h640dp")
	public void aUsersPraisedItems() {
		signedIn(DEMO_MP);
		// two praised items, each from its own order
		StubServer.store().shows.stream().filter(w -> w.id == 501).findFirst().get().rsId = 9001;
		Store.Praise praise = new Store.Praise();
		praise.userId = 1002;
		praise.collectionId = 5201;
		praise.collectionType = 2;
		StubServer.store().praises.add(praise);
		FriendSupportActivity feed = start(new Intent().putExtra("userId", "1002"), FriendSupportActivity.class);
		awaitText(feed, "做得很精致");
		ListView lv = feed.findViewById(R.id.lv_support);
		// each row shows the technician of its own order
		Host.await(() -> "小李".equals(text(row(lv, "新款短发造型"), R.id.js_item_name))
				&& "小美".equals(text(row(lv, "做得很精致"), R.id.js_item_name)));
		// Praising from the row stores a praise by the signed-in user 1001 on collection 501.
		clickIn(lv, "新款短发造型", R.id.iv_zan);
		Host.await(() -> StubServer.store().praises.stream().anyMatch(p -> p.userId == 1001 && p.collectionId == 501));
		clickIn(lv, "新款短发造型", R.id.iv_comment);
		CommentItemActivity item = follow(feed, CommentItemActivity.class);
		// The comment button passes the collection id as an int extra.
		assertEquals(501, item.getIntent().getIntExtra("collectionId", 0));
		awaitText(item, "新款短发造型");
		assertEquals("2", text(item, R.id.friendinfo_item_support_count));
		// every show praised, each from its own order, whose technicians go round all seven: rows scrolled away and back keep their own
		Map<String, String> techOf = new HashMap<>();
		int n = 0;
		for (Store.Show w : StubServer.store().shows) {
			Store.Order o = new Store.Order();
			// Each show gets its own order, with ids counting up from 9100, and its rsId points at
			// that order, as for show 501 above.
			o.id = w.rsId = 9100 + n;
			o.userId = 1001;
			// n % 7 cycles technician ids 101 to 107 before n is incremented: n 0 gives 101, n 6
			// gives 107, n 7 gives 101 again.
			o.techId = 101 + n++ % 7;
			StubServer.store().orders.add(o);
			// The expected technician name is taken from the store and keyed by the show's
			// content, which the check matches against row texts.
			techOf.put(w.content, StubServer.store().tech(o.techId).nickName);
			Store.Praise p = new Store.Praise();
			p.userId = 1002;
			p.collectionId = w.id;
			p.collectionType = w.type;
			StubServer.store().praises.add(p);
		}
		// The same check runs on both feeds: the praised-items screen and the support feed.
		rowsKeepTheirOrders(start(new Intent().putExtra("userId", "1002"), FriendSupportActivity.class), techOf);
		rowsKeepTheirOrders(support(true, "1002"), techOf);
	}

	/** Scrolls the list (on a screen that shows a few rows, so that it recycles them) to its end and back, each step answered. */
	private static void rowsKeepTheirOrders(android.app.Activity feed, Map<String, String> techOf) {
		ListView lv = feed.findViewById(R.id.lv_support);
		// More than ten items and more than one laid-out row are needed for the scroll to recycle
		// views.
		Host.await(() -> lv.getCount() > 10 && lv.getChildCount() > 1);
		// Twelve scrolls of 300 pixels down, then twelve back up, each followed by a 150 ms wait
		// so pending answers arrive before the next scroll.
		for (int step : new int[] { 300, -300 })
			for (int i = 0; i < 12; i++) {
				lv.scrollListBy(step);
				long answered = System.currentTimeMillis() + 150;
				Host.await(() -> System.currentTimeMillis() > answered);
			}
		// Passes once no visible row shows a show's content beside another technician's name; rows
		// whose texts match no key are not checked.
		Host.await(() -> {
			for (int i = 0; i < lv.getChildCount(); i++)
				for (Map.Entry<String, String> e : techOf.entrySet())
					if (Host.texts(lv.getChildAt(i)).contains(e.getKey()) && !e.getValue().equals(text(lv.getChildAt(i), R.id.js_item_name)))
						return false;
			return true;
		});
	}

	@Test
	public void praiseCheckOfAMissingShow() {
		signedIn(DEMO_MP);
		// Collection 9999 of type 2 does not exist in the store.
		start(new Intent().putExtra("collectionId", 9999).putExtra("collectionType", 2), HavePraiseActivity.class);
		Host.await(() -> "该秀不存在".equals(ShadowToast.getTextOfLatestToast()));
	}
}
