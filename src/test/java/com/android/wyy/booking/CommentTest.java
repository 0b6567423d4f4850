/*
 * Exercises the review screen reached from the finished tab of my reservations. Each test goes
 * through review() to the same served order 9002, then fills in the screen and submits. The first
 * test adds a photo by answering the gallery picker with a content URI whose bytes are registered
 * on the shadow resolver, then checks the stored review and the order's new status. The share test
 * sets the SNS preference before the screen opens. The last test submits nothing and expects the
 * order to stay unreviewed.
 */
package com.android.wyy.booking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.android.wyy.Host;
import com.android.wyy.activity.CommentActivity;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.MyReservation;
import com.android.wyy.util.MySetting;
import com.sylerix.wyy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import backend.Store;
import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reviewing a served order from my reservations, with a grade, a rating, a text and a photo. */
public class CommentTest extends Booking {

	/**
	 * Switches to the finished tab with btn_complete, taps the option button of order 9002 (shown
	 * there as 我要点评), and returns the review screen that tap starts.
	 */
	CommentActivity review(MainActivity main) {
		MyReservation page = reservations(main);
		page.getView().findViewById(R.id.btn_complete).performClick();
		settle();
		tapRow(page, 9002, R.id.btn_option);
		return follow(main, CommentActivity.class);
	}

	@Test
	public void reviewIsStored() {
		MainActivity main = signedIn();
		// Mounted external storage is set before the screen opens. Only this test, the one adding
		// a photo, does so.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CommentActivity c = review(main);
		click(c, R.id.comment);
		// The grade choices appear in a popup window, which is taken as the latest popup recorded
		// for the application.
		PopupWindow grades = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		grades.getContentView().findViewById(R.id.ly_comment_zhong).performClick();
		assertTrue(screenText(c).contains("中评"));
		((RatingBar) c.findViewById(R.id.ratingBar1)).setRating(4);
		((EditText) c.findViewById(R.id.et_comment)).setText("手法不错，时间准");
		// a photo from the gallery
		click(c, R.id.btn_add1);
		// Item 1 of the dialog list is the gallery choice, since the activity it starts asks for
		// ACTION_GET_CONTENT.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(c).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// A 40×40 PNG is registered under the content URI so the screen can read real image bytes
		// when the result arrives.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(c.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		click(c, R.id.btn_submit);
		settle();
		assertEquals("点评成功", alert());
		Store.Review r = StubServer.store().reviews.get(StubServer.store().reviews.size() - 1);
		// The fields read order id, then the technician and site scores (both 4, from the one
		// rating bar), then the text and a count of one image.
		assertEquals("9002 4 4 手法不错，时间准 1", r.orderId + " " + r.techScore + " " + r.siteScore + " " + r.content + " " + r.images.size());
		// The status moves from "07", the value the empty-review test sees left in place, to "10"
		// only after a stored review.
		assertEquals("10", stored(9002).status);
		// Pressing the alert's positive button is what closes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.await(c::isFinishing);
	}

	/** With 同步分享 ticked the review goes on to the sites chosen in the SNS settings. */
	@Test
	public void reviewIsShared() {
		MainActivity main = signedIn();
		// The preference key ends in the signed-in user's id, 1001. It must be set before the
		// screen opens.
		MySetting.setPref(main, "shareSns:1001", "1,1");
		CommentActivity c = review(main);
		((EditText) c.findViewById(R.id.et_comment)).setText("很满意");
		((CheckBox) c.findViewById(R.id.iv_check)).setChecked(true);
		click(c, R.id.btn_submit);
		Host.await(c::isFinishing);
		assertEquals("分享成功.", toast());
		assertEquals("10", stored(9002).status);
	}

	@Test
	public void emptyReviewShowsServerMessage() {
		CommentActivity c = review(signedIn());
		click(c, R.id.btn_submit);
		settle();
		assertEquals("请填写点评内容", alert());
		// A refused submit leaves the order at "07".
		assertEquals("07", stored(9002).status);
	}
}
