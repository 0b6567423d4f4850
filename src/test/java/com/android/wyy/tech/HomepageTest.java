/*
 * Checks the technician homepage: that each row of a trade's search list opens that technician's
 * own data, and that the praise and follow buttons change both the screen and the stub server's
 * store. Praise and follow are toggles, so each test taps twice and checks the store in both
 * states. Without login the same buttons only start the login screen and leave the store as it
 * was.
 */
package com.android.wyy.tech;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.android.wyy.Host;
import com.android.wyy.activity.JsSearchActivity;
import com.android.wyy.activity.LoginActivity;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.TechnicianHomepageActivity;
import com.sylerix.wyy.R;

import org.junit.Test;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The technician homepage, its praise and follow buttons. */
public class HomepageTest extends TechCase {

	@Test
	public void tradeListRowsOpenEachTechniciansOwnHomepage() {
		MainActivity main = launch();
		awaitText(main, "美发");
		GridView grid = (GridView) main.findViewById(R.id.grid_view);
		// Taps the grid cell whose texts include the trade name; the loop goes on past a match, so
		// a second matching cell would be tapped too.
		for (int i = 0; i < grid.getChildCount(); i++)
			if (Host.texts(grid.getChildAt(i)).contains("美发"))
				grid.getChildAt(i).findViewById(R.id.rl_locale).performClick();
		JsSearchActivity list = follow(main, JsSearchActivity.class);
		awaitText(list, "小张");
		ListView rows = (ListView) list.findViewById(R.id.js_list);

		clickRow(rows, "小张");
		TechnicianHomepageActivity zhang = follow(list, TechnicianHomepageActivity.class);
		awaitText(zhang, "学生剪发");
		String s = screenText(zhang);
		assertTrue(s, s.contains("小张") && s.contains("￥38") && s.contains("38-38") && s.contains("10:00-20:00"));
		assertTrue(s, s.contains("上海市徐汇区漕溪北路88号") && s.contains("徐家汇") && s.contains("免费停车") && s.contains("暂无点评"));
		// The first homepage must show none of the second technician's name or items.
		assertFalse(s, s.contains("小李") || s.contains("烫发"));

		// The same search list is used for a second row, so the second homepage must load its own
		// data rather than keep the first one's.
		clickRow(rows, "小李");
		TechnicianHomepageActivity li = follow(list, TechnicianHomepageActivity.class);
		awaitText(li, "烫发");
		s = screenText(li);
		assertTrue(s, s.contains("小李") && s.contains("￥148") && s.contains("66-88") && s.contains("216-288"));
		assertTrue(s, s.contains("上海市徐汇区宜山路700号") && s.contains("每天,14:00:00~17:00:00,7.5折"));
		assertEquals("90", text(li, R.id.text_favorable_rate));
		assertEquals("3", text(li, R.id.text_shows_count));
	}

	@Test
	public void praiseTogglesAndRecounts() {
		signIn();
		TechnicianHomepageActivity home = homepage(103);
		// This technician starts at 0 praises; each tap flips the state and the alert text tells
		// which way it went.
		Host.await(() -> text(home, R.id.js_praise_count).equals("0"));
		click(home, R.id.js_rl);
		awaitAlert("点赞成功");
		Host.await(() -> text(home, R.id.js_praise_count).equals("1"));
		// The praise is stored under the technician's id, and the second tap must leave the
		// store's praise list empty again.
		assertEquals(103, StubServer.store().techPraises.get(0).techId);
		click(home, R.id.js_rl);
		awaitAlert("已取消赞");
		Host.await(() -> text(home, R.id.js_praise_count).equals("0"));
		assertTrue(StubServer.store().techPraises.isEmpty());
	}

	@Test
	public void followAndUnfollowAreStoredByTheServer() {
		signIn();
		TechnicianHomepageActivity home = homepage(103);
		View group = home.findViewById(R.id.ll_add_group);
		// The menu group stays hidden until the technician is followed, and shows once the follow
		// is stored.
		assertEquals(View.GONE, group.getVisibility());
		click(home, R.id.btn_add_attention);
		Host.await(() -> group.getVisibility() == View.VISIBLE);
		assertTrue(StubServer.store().follows.stream().anyMatch(f -> f.userId == 1001 && f.followId == 103 && "11".equals(f.followType)));
		click(home, R.id.btn_add_attention);
		Host.await(() -> group.getVisibility() != View.VISIBLE);
		// The unfollow check ignores the follow type, so any remaining record of this user and
		// technician fails it.
		assertFalse(StubServer.store().follows.stream().anyMatch(f -> f.userId == 1001 && f.followId == 103));
		// a technician already followed opens with the menu button shown
		assertEquals(View.VISIBLE, homepage(101).findViewById(R.id.ll_add_group).getVisibility());
	}

	@Test
	public void withoutLoginPraiseAndFollowAskForLogin() {
		TechnicianHomepageActivity home = homepage(101);
		// Without login the praise count stays empty instead of showing 0.
		assertEquals("", text(home, R.id.js_praise_count));
		// Each of the three buttons must start the login screen instead of acting.
		for (int id : new int[] { R.id.js_rl, R.id.btn_add_attention, R.id.call }) {
			click(home, id);
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		}
		// The store still holds only its three earlier follows and no praise, so none of the taps
		// reached the server.
		assertTrue(StubServer.store().follows.size() == 3 && StubServer.store().techPraises.isEmpty());
	}
}
