/*
 * Drives the personal home page, opened from the side menu header after the demo user signs in,
 * and checks what it shows and where each of its taps leads. A test that needs data the seed lacks
 * edits the server's store first and only then calls page(), because the page reads that data when
 * it opens. Screens the page starts are checked by their recorded intents or followed into the
 * started activity. Results from the gallery, crop and signature screens are handed back by hand
 * through the activity's shadow.
 */
package com.android.wyy.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.wyy.Host;
import com.android.wyy.activity.Desktop;
import com.android.wyy.activity.EditSignatureActivity;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.PersonalActivity;
import com.android.wyy.activity.PersonalCheckCommentActivity;
import com.android.wyy.activity.PersonalCommentActivity;
import com.android.wyy.activity.VisitorsActivity;
import com.android.wyy.util.MySetting;
import com.sylerix.wyy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import backend.Store;
import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal home page opened from the side menu's header. */
public class PersonalPageTest extends ProfileBase {

	/**
	 * Waits until a review text from the server is on screen, so callers get the page after its
	 * data has loaded rather than its bare layout.
	 */
	private MainActivity page() {
		MainActivity main = signedIn();
		menu(main, -1);
		Host.await(() -> screenText(main).contains("做得很精致"));
		return main;
	}

	@Test
	public void homePageShowsServerProfile() {
		Store st = StubServer.store();
		// Set before page() because the page reads the profile as it opens; the last assertion
		// shows the page also copies the server's signature into the locally saved login.
		st.accountByName(DEMO_MP).signature = "周末想剪个短发";
		// One praise by account 1001, the signed-in demo user, which the support count shows as
		// "1".
		Store.TechPraise p = new Store.TechPraise();
		p.userId = 1001;
		p.techId = 101;
		st.techPraises.add(p);
		MainActivity main = page();
		assertEquals("演示用户", text(main, R.id.user_info_head_name));
		assertEquals("周末想剪个短发", text(main, R.id.user_info_head_sig));
		assertEquals("2", text(main, R.id.user_info_head_attention));
		assertEquals("1", text(main, R.id.user_info_head_support));
		assertEquals("1", text(main, R.id.user_info_head_comment));
		assertEquals(1, ((LinearLayout) main.findViewById(R.id.user_info_head_friends_list)).getChildCount());
		assertEquals("周末想剪个短发", MySetting.getLoginResult(main).getSignature());
	}

	@Test
	public void headerLinksOpenTheirScreens() {
		MainActivity main = page();
		click(main, R.id.support_layout);
		// With no praises in the store the support row only toasts; next() takes started intents
		// in order, so the next intent it returns is the attention screen's own.
		assertEquals("暂无赞过的技师", toast());
		click(main, R.id.attention_layout);
		assertEquals("全部关注", next(main).getStringExtra("attention"));
		click(main, R.id.ll_visitors);
		Intent visitors = next(main);
		assertEquals(VisitorsActivity.class.getName(), visitors.getComponent().getClassName());
		// 1001 is the demo account's id, passed to the visitors screen as its respondent.
		assertEquals(1001L, visitors.getLongExtra("respondent", 0));
		assertTrue(visitors.getBooleanExtra("isTrue", false));
	}

	@Test
	public void particularOpensProfileScreen() {
		StubServer.store().account(1001).realName = "张三";
		MainActivity main = page();
		click(main, R.id.particular_layout);
		PersonalActivity info = follow(main, PersonalActivity.class);
		// The phone field filling in marks the end of the profile load, so the other fields are
		// read only after it.
		Host.await(() -> DEMO_MP.equals(text(info, R.id.user_phone)));
		assertEquals("演示用户", text(info, R.id.user_nickname));
		assertEquals("男", text(info, R.id.user_gender));
		assertEquals("上海 徐汇区", text(info, R.id.user_address));
		assertEquals("张三", text(info, R.id.user_name));
	}

	@Test
	public void reviewsListOpensReviewDetail() {
		MainActivity main = page();
		click(main, R.id.comment_layout);
		PersonalCommentActivity list = follow(main, PersonalCommentActivity.class);
		Host.await(() -> screenText(list).contains("好评"));
		String rows = screenText(list);
		assertTrue(rows, rows.contains("小美") && rows.contains("做得很精致，颜色也很正") && rows.contains("2026-11-05 18:00:00"));
		ListView lv = (ListView) list.findViewById(R.id.lv_comment);
		// A ListView's children include its header views, so the first review row sits at index
		// getHeaderViewsCount().
		lv.getChildAt(lv.getHeaderViewsCount()).findViewById(R.id.ll_comment).performClick();
		PersonalCheckCommentActivity detail = follow(list, PersonalCheckCommentActivity.class);
		Host.await(() -> screenText(detail).contains("好评"));
		assertEquals("做得很精致，颜色也很正", text(detail, R.id.tv_comment_content));
		assertEquals("演示用户", text(detail, R.id.tv_nickname));
		// A delta of 0 demands exactly four stars.
		assertEquals(4f, ((android.widget.RatingBar) detail.findViewById(R.id.star_level)).getRating(), 0);
	}

	@Test
	public void galleryPictureBecomesAvatar() {
		// Storage is reported as mounted before the avatar tap, so the picture flow below runs
		// with external storage available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = page();
		click(main, R.id.user_info_head_avatar);
		// Taps row 0, then row 1 of the latest list dialog; after these taps the next request for
		// a result must be the gallery's ACTION_GET_CONTENT.
		item(0);
		item(1);
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(main.getCacheDir(), "p.jpg"))));
		// The picked image leads to a second request, a crop asked for at 320 pixels wide,
		// answered below with a 320 by 320 bitmap in the "data" extra.
		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(320, crop.intent.getIntExtra("outputX", 0));
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
		Host.await(() -> "修改成功".equals(toast()));
		// Read only after the success toast, so the upload has reached the store; the stored path
		// carries the user id 1001.
		String logo = StubServer.store().accountByName(DEMO_MP).logo;
		assertTrue(logo, logo.contains("/upload/head_1001_"));
		// The saved login takes on the new logo asynchronously, hence a wait rather than a direct
		// assertion.
		Host.await(() -> logo.equals(MySetting.getLoginResult(main).getUserLogo()));
	}

	@Test
	public void signatureEditedFromPage() {
		MainActivity main = page();
		click(main, R.id.user_info_head_sig_layout);
		EditSignatureActivity edit = follow(main, EditSignatureActivity.class);
		((EditText) edit.findViewById(R.id.editsignature_content)).setText("今天也要加油");
		click(edit, R.id.editsignature_submit);
		Host.await(edit::isFinishing);
		assertEquals("今天也要加油", StubServer.store().accountByName(DEMO_MP).signature);
		// The static Desktop.mSig view is already updated once the edit screen finishes.
		assertEquals("今天也要加油", Desktop.mSig.getText().toString());
		// Robolectric does not route a finished activity's result back to its caller, so the edit
		// screen's result code and intent are delivered to main by hand before the header is read.
		shadowOf(main).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("今天也要加油", text(main, R.id.user_info_head_sig));
	}
}
