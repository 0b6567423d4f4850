/*
 * Robolectric tests of what a signed-in or signed-out user can do with one technician's work
 * photo: praise it, comment on it, share it, and open a show picture full size. Each test reaches
 * the screen through the app's own navigation and then waits with Host.await, because pages fill
 * in only after the stub server answers. Results are checked in three places: in
 * StubServer.store(), which every test shares, in the extras of the next Intent, and in toasts,
 * alerts and popups. PhotoPictureDetailActivity.imagesCache and MainActivity.mMyShow are statics
 * that outlive a single test, so the tests clear or reset them before relying on them.
 */
package com.android.wyy.tech;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.wyy.Host;
import com.android.wyy.activity.ComWkShowActivity;
import com.android.wyy.activity.LoginActivity;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.PhotoPictureBigShowActivity;
import com.android.wyy.activity.PhotoPictureDetailActivity;
import com.android.wyy.activity.TechnicianHomepageActivity;
import com.sylerix.wyy.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Praise and comment a work, share it, a show's big photo. */
public class WorkActionsTest extends TechCase {

	/**
	 * Opens technician techId's homepage, clicks its first show thumbnail and follows the app into
	 * the photo detail. It returns only once tv_comment shows the given caption, so callers never
	 * click on a page whose data has not arrived yet.
	 */
	private PhotoPictureDetailActivity newestWorkOf(int techId, String caption) {
		TechnicianHomepageActivity home = homepage(techId);
		click(home, R.id.img_show1);
		PhotoPictureDetailActivity photo = follow(home, PhotoPictureDetailActivity.class);
		Host.await(() -> text(photo, R.id.tv_comment).equals(caption));
		return photo;
	}

	@Test
	public void praiseOnceThenCommentOnTheWork() {
		// signed out, the praise asks for the login
		PhotoPictureDetailActivity signedOut = newestWorkOf(105, "海边写真");
		click(signedOut, R.id.img_praise);
		next(signedOut, LoginActivity.class);
		signIn();
		// The detail page is opened again after signing in, so the praise below goes through a
		// page built in the signed-in state rather than the one opened while signed out.
		PhotoPictureDetailActivity photo = newestWorkOf(105, "海边写真");
		click(photo, R.id.img_praise);
		// The yellow ColorDrawable background is the sign on screen that the praise was taken; any
		// other drawable type fails the instanceof check and the wait goes on.
		Host.await(() -> {
			Drawable bg = photo.findViewById(R.id.img_praise).getBackground();
			return bg instanceof ColorDrawable && ((ColorDrawable) bg).getColor() == Color.YELLOW;
		});
		// The praise must also reach the stub store, as a record linking user 1001 to collection
		// 5106 with collectionType 1.
		assertTrue(StubServer.store().praises.stream().anyMatch(p -> p.userId == 1001 && p.collectionId == 5106 && p.collectionType == 1));
		// A second praise on the same work must give the alert instead of a second record.
		click(photo, R.id.img_praise);
		awaitAlert("您已经赞过了");

		click(photo, R.id.img_comment);
		// The comment screen gets the work (5106, type 1) and its owner (technician 105, userType
		// "11") through Intent extras.
		Intent comment = next(photo, ComWkShowActivity.class);
		assertEquals(5106, comment.getIntExtra("imageShowId", 0));
		assertEquals(1, comment.getIntExtra("collectionType", 0));
		assertEquals("11", comment.getStringExtra("userType"));
		assertEquals(105, comment.getIntExtra("userid", 0));
	}

	@Test
	public void shareToWeiboPostsTheCachedPicture() {
		signIn();
		PhotoPictureDetailActivity photo = newestWorkOf(103, "背部放松");
		String img = "http://img.app-server.example/images/work/5104.png";
		// The Weibo share is expected to post the cached picture, so the test waits until the
		// image URL is held in the static cache before it shares.
		Host.await(() -> PhotoPictureDetailActivity.imagesCache.containsKey(img));
		click(photo, R.id.img_share);
		// The share menu is a PopupWindow, found through the shadow of the application rather than
		// through the activity's views.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.share_to_sina).performClick();
		Host.await(() -> "分享成功.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!menu.isShowing());
		// with the picture not (or no longer) held, the text goes alone
		PhotoPictureDetailActivity.imagesCache.clear();
		// Without the reset, getTextOfLatestToast would still return the first "分享成功." and the
		// next wait would pass at once.
		ShadowToast.reset();
		click(photo, R.id.img_share);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.share_to_tencent).performClick();
		Host.await(() -> "分享成功.".equals(ShadowToast.getTextOfLatestToast()));

		click(photo, R.id.img_share);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.share_to_weixin_friends).performClick();
		// WeChat is expected to end in the install-prompt alert, not in a success toast.
		awaitAlert("您还没安装微信,是否去下载安装?");
	}

	@Test
	public void showPictureOpensFullSize() {
		// mMyShow is a static field, so it would otherwise still hold the page built by an earlier
		// test.
		MainActivity.mMyShow = null; // a fresh process: the page is built on first use
		MainActivity main = signIn();
		menu(main, 3);
		ListView shows = (ListView) MainActivity.mMyShow.getView().findViewById(R.id.list_view);
		// Only rows already laid out count in getChildCount, so the caption must appear before the
		// rows are scanned.
		awaitText(main, "海边写真");
		for (int i = 0; i < shows.getChildCount(); i++)
			if (Host.texts(shows.getChildAt(i)).contains("海边写真"))
				shows.getChildAt(i).findViewById(R.id.iv_release_show).performClick();
		PhotoPictureBigShowActivity big = follow(main, PhotoPictureBigShowActivity.class);
		// The full-size screen gets the URL of work 5106's image through the jsAvatarUrl extra.
		assertEquals("http://img.app-server.example/images/work/5106.png", big.getIntent().getStringExtra("jsAvatarUrl"));
		ImageView iv = (ImageView) big.findViewById(R.id.iv_bigshow);
		// The image loads asynchronously; the width is read only after a BitmapDrawable has
		// arrived.
		Host.await(() -> iv.getDrawable() instanceof BitmapDrawable);
		assertEquals(96, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
	}
}
