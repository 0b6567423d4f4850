/*
 * Tests for the show feed, both as the MyShow page of the main screen and as the separate screen
 * the curve menu starts, covering paging, the filter popup, trade categories, likes, the order
 * fold-out and the targets of row taps. list reaches the main screen's feed through the static
 * mMyShow fragment; showsByTradeAfterPaging runs the same paging and trade checks on either
 * screen, so each must pass them. Where only a tap's target and extras matter, the intent is read
 * with getNextStartedActivity instead of opening the started screen.
 */
package com.android.wyy.social;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.wyy.Host;
import com.android.wyy.activity.ComWkShowActivity;
import com.android.wyy.activity.FriendInfoActivity;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.MyShowActivity;
import com.android.wyy.activity.PhotoPictureBigShowActivity;
import com.android.wyy.activity.TechnicianHomepageActivity;
import com.sylerix.wyy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The show feed of the MyShow page (menu 3) and of MyShowActivity (curve menu). */
public class ShowFeedTest extends SocialBase {

	private static ListView list() {
		return (ListView) MainActivity.mMyShow.getView().findViewById(R.id.list_view);
	}

	@Test
	public void feedPagesAndFilters() {
		MainActivity main = signedIn(DEMO_MP);
		menu(main, 3);
		awaitText(main, "做得很精致，颜色也很正");
		String text = screenText(main);
		// Page 1 holds the newer shows; the oldest only arrives with page 2.
		assertTrue(text, text.contains("春季樱花美甲") && !text.contains("新款短发造型"));
		// the footer loads page 2: the oldest show
		ListView lv = list();
		// The last child is the footer, whose click loads the next page.
		lv.getChildAt(lv.getChildCount() - 1).performClick();
		awaitText(main, "新款短发造型");
		// 我的技师: shows of the technicians the user follows (小李 only)
		main.findViewById(R.id.layout_top_popup).performClick();
		popup().findViewById(R.id.rl_my_tech).performClick();
		// The filter counts as applied once a show outside it has vanished.
		Host.await(() -> !screenText(main).contains("春季樱花美甲"));
		text = screenText(main);
		assertTrue(text, text.contains("我的技师") && text.contains("渐变短发") && !text.contains("今天做的美甲很满意"));
		// 我的好友: shows of the users the user follows (小王)
		main.findViewById(R.id.layout_top_popup).performClick();
		popup().findViewById(R.id.rl_my_friends).performClick();
		awaitText(main, "今天做的美甲很满意");
		assertFalse(screenText(main).contains("渐变短发"));
	}

	/** After paging the feed of a (its footer loads page 2), 技师分类 按摩 lists both its shows. */
	private static void showsByTradeAfterPaging(Activity a, ListView lv) {
		awaitText(a, "春季樱花美甲");
		lv.getChildAt(lv.getChildCount() - 1).performClick();
		awaitText(a, "新款短发造型");
		a.findViewById(R.id.layout_top_popup).performClick();
		popup().findViewById(R.id.rl_other_tech).performClick();
		ListView trades = popup().findViewById(R.id.tradecode_display);
		// The trade list fills asynchronously, so the wait needs both an adapter and at least one
		// row.
		Host.await(() -> trades.getAdapter() != null && trades.getChildCount() > 0);
		clickIn(trades, "按摩", R.id.ll_layout);
		// The trade filter must replace the paged list, not append to it: a show from page 1 has
		// to vanish.
		Host.await(() -> screenText(a).contains("背部放松") && !screenText(a).contains("春季樱花美甲"));
		String text = screenText(a);
		assertTrue(text, text.contains("按摩") && text.contains("肩颈推拿") && text.contains("背部放松") && !text.contains("渐变短发"));
		// the trade button picks again: 美发 (three shows), then 美甲 (one)
		a.findViewById(R.id.ib_sort).performClick();
		clickIn(popup().findViewById(R.id.tradecode_display), "美发", R.id.ll_layout);
		Host.await(() -> screenText(a).contains("渐变短发"));
		a.findViewById(R.id.ib_sort).performClick();
		clickIn(popup().findViewById(R.id.tradecode_display), "美甲", R.id.ll_layout);
		Host.await(() -> screenText(a).contains("春季樱花美甲") && !screenText(a).contains("渐变短发"));
		// Adapter items minus headers and footers must be exactly one for 美甲, so no earlier rows
		// are left over.
		assertEquals(1, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
	}

	@Test
	public void techShowsByTrade() {
		MainActivity main = signedIn(DEMO_MP);
		main.findViewById(R.id.ugc).performClick();
		main.findViewById(R.id.ugc_photo).performClick();
		// The curve menu's screen is read only after the main looper has advanced one second.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		MyShowActivity shows = follow(main, MyShowActivity.class);
		showsByTradeAfterPaging(shows, shows.findViewById(R.id.list_view));
		// The same checks then run on the main screen's page.
		menu(main, 3);
		showsByTradeAfterPaging(main, list());
	}

	@Test
	public void likeAndOrderOfAShow() {
		MainActivity main = signedIn("13800000002");
		menu(main, 3);
		awaitText(main, "做得很精致，颜色也很正");
		ListView lv = list();
		// the order behind the demo user's show: technician, service and price, folded until btn_down
		assertFalse(screenText(main).contains("￥128"));
		// btn_down unfolds the order section of the row.
		clickIn(lv, "做得很精致，颜色也很正", R.id.btn_down);
		Host.await(() -> screenText(main).contains("￥128"));
		String text = String.join("\n", Host.texts(row(lv, "做得很精致，颜色也很正")));
		assertTrue(text, text.contains("小美") && text.contains("手部美甲") && text.contains("￥128"));
		// like it: stored by the server, the count goes up
		clickIn(lv, "做得很精致，颜色也很正", R.id.iv_zan);
		Host.await(() -> "1".equals(((TextView) row(lv, "做得很精致，颜色也很正").findViewById(R.id.tv_zan_count)).getText().toString()));
		// The praise is stored for user 1002 on collection 5201.
		assertTrue(StubServer.store().praises.stream().anyMatch(p -> p.userId == 1002 && p.collectionId == 5201));
		// a second like is refused with the server's message
		clickIn(lv, "做得很精致，颜色也很正", R.id.iv_zan);
		Host.await(() -> "您已经赞过了".equals(alert()));
	}

	@Test
	public void rowTapsAndShare() {
		MainActivity main = signedIn(DEMO_MP);
		menu(main, 3);
		awaitText(main, "今天做的美甲很满意");
		ListView lv = list();
		clickIn(lv, "今天做的美甲很满意", R.id.iv_comment);
		// The intent is read without following it, so the int extra imageShowId and the string
		// extra userType can be checked.
		Intent show = shadowOf(main).getNextStartedActivity();
		assertEquals(ComWkShowActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(503, show.getIntExtra("imageShowId", 0));
		assertEquals("21", show.getStringExtra("userType"));
		clickIn(lv, "今天做的美甲很满意", R.id.iv_promulgator_avatar);
		assertEquals("1002", follow(main, FriendInfoActivity.class).getIntent().getStringExtra("userId"));
		// A technician's avatar opens the technician page with int id 102 instead of the friend
		// page.
		clickIn(lv, "春季樱花美甲", R.id.iv_promulgator_avatar);
		Intent tech = shadowOf(main).getNextStartedActivity();
		assertEquals(TechnicianHomepageActivity.class.getName(), tech.getComponent().getClassName());
		assertEquals(102, tech.getIntExtra("id", 0));
		clickIn(lv, "春季樱花美甲", R.id.iv_release_show);
		Intent big = shadowOf(main).getNextStartedActivity();
		assertEquals(PhotoPictureBigShowActivity.class.getName(), big.getComponent().getClassName());
		// Only the end of the picture URL is checked, leaving the host open.
		assertTrue(big.getStringExtra("jsAvatarUrl").endsWith("/images/show/502.png"));
		// no WeChat installed: the app offers its site
		clickIn(lv, "春季樱花美甲", R.id.iv_showweixin);
		assertEquals("您还没安装微信,是否去下载安装?", alert());
		// Accepting the dialog starts a view of the download site.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.await(() -> true);
		assertEquals("http://weixin.qq.com/", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void curveMenuOpensTheFeedScreen() {
		MainActivity main = signedIn(DEMO_MP);
		main.findViewById(R.id.ugc).performClick();
		main.findViewById(R.id.ugc_photo).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		MyShowActivity shows = follow(main, MyShowActivity.class);
		awaitText(shows, "做得很精致，颜色也很正");
		// The separate screen lists the shows with their authors' names.
		assertTrue(screenText(shows).contains("演示用户"));
	}
}
