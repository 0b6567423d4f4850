/*
 * Drives the demo user's profile page (account 1001, side menu row 7) and the editors it opens:
 * gender, signature, nickname, city, phone and avatar. Each change is checked in the server store
 * through demo(). Where the editor is a separate screen, back() hands its result to the profile,
 * which then shows the new value. The avatar test plays the camera and crop screens itself,
 * writing the picture file and returning their results.
 */
package com.android.wyy.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.wyy.Host;
import com.android.wyy.activity.Desktop;
import com.android.wyy.activity.EditNickNameActivity;
import com.android.wyy.activity.LoginActivity;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.ModCityActivity;
import com.android.wyy.activity.PersonalUpdatePhoneActivity;
import com.android.wyy.util.MySetting;
import com.android.wyy.widget.wheel.WheelView;
import com.sylerix.wyy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ThreadPoolExecutor;

import backend.Store;
import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile page (side menu row 7) and the editors it opens. */
public class PersonalInfoTest extends ProfileBase {

	private MainActivity info() {
		MainActivity main = signedIn();
		menu(main, 7);
		// The phone row showing the demo number marks the profile as loaded.
		Host.await(() -> text(main, R.id.user_phone).equals(DEMO_MP));
		return main;
	}

	private static Store.Account demo() {
		return StubServer.store().account(1001);
	}

	/** Hands the finished screen's result back to the screen that asked for it. */
	private static void back(Activity from, Activity done) {
		// Passes the finished screen's result code and data to the screen that asked, keyed by the
		// intent that started it, as the system would on return.
		shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	@Test
	public void profileShowsAndGenderChanges() {
		MainActivity main = info();
		assertEquals("演示用户", text(main, R.id.user_nickname));
		assertEquals("男", text(main, R.id.user_gender));
		assertEquals("上海 徐汇区", text(main, R.id.user_address));
		assertEquals("尚未设置", text(main, R.id.user_name));
		assertEquals("请编辑个人签名", text(main, R.id.tv_edit_autograph));
		click(main, R.id.ll_alert_gender);
		// Picks the second choice and confirms; the server stores it as 00, which the page shows
		// as female.
		item(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.await(() -> "00".equals(demo().sex));
		Host.await(() -> "女".equals(text(main, R.id.user_gender)));
		// the signature is typed in place and sent when the box loses focus
		TextView sig = main.findViewById(R.id.tv_edit_autograph);
		sig.requestFocus();
		sig.setText("周末去爬山");
		sig.clearFocus();
		Host.await(() -> "周末去爬山".equals(demo().signature));
	}

	@Test
	public void femaleIsPreselectedAndKeptOnConfirm() {
		demo().sex = "00";
		MainActivity main = info();
		assertEquals("女", text(main, R.id.user_gender));
		click(main, R.id.ll_alert_gender);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// With 00 stored, the dialog opens with the second choice already checked.
		assertEquals(1, d.getListView().getCheckedItemPosition());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// No change appears on screen to wait for, so the test waits until the AsyncTask pool has
		// no running or queued work before checking the store.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		Host.await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		// Confirming the preselected choice keeps 00.
		assertEquals("00", demo().sex);
	}

	@Test
	public void certifiedUserKeepsGender() {
		// With checkStatus 03 the gender is locked: pressing the row opens no new dialog, so the
		// latest dialog is the same object as before.
		demo().checkStatus = "03";
		MainActivity main = info();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(main, R.id.ll_alert_gender);
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void nicknameNeedsTextThenIsSaved() {
		MainActivity main = info();
		click(main, R.id.rl_nick_name);
		EditNickNameActivity edit = follow(main, EditNickNameActivity.class);
		click(edit, R.id.editnickname_submit);
		assertEquals("请输入昵称....", alert());
		((EditText) edit.findViewById(R.id.editnickname_content)).setText(" 阿杰 ");
		click(edit, R.id.editnickname_submit);
		Host.await(edit::isFinishing);
		assertEquals("阿杰", demo().nickName);
		// The side menu's static name view is updated as well.
		assertEquals("阿杰", Desktop.mName.getText().toString());
		back(main, edit);
		assertEquals("阿杰", text(main, R.id.user_nickname));
	}

	@Test
	public void cityChosenOnWheelsIsSaved() {
		MainActivity main = info();
		click(main, R.id.layout_city);
		ModCityActivity city = follow(main, ModCityActivity.class);
		click(city, R.id.city);
		WheelView province = (WheelView) city.findViewById(R.id.wv_province);
		// Drag gestures only work on a wheel that is measured and visible.
		Host.await(() -> province.getWidth() > 0 && city.findViewById(R.id.layout).isShown());
		Host.await(() -> { // the wheels fill when the area list arrives
			turn(province, 1);
			return province.getCurrentItem() == 1;
		});
		click(city, R.id.btn_ok_address);
		// Index 1 on the province wheel, with the area wheel left as it is, gives this city.
		assertEquals("北京 朝阳区", text(city, R.id.city));
		// reopened, the picker loads the areas again; 确定 before they are back keeps the city
		city.findViewById(R.id.city).performClick();
		city.findViewById(R.id.btn_ok_address).performClick();
		assertEquals("北京 朝阳区", text(city, R.id.city));
		click(city, R.id.submit);
		Host.await(city::isFinishing);
		// The store keeps the chosen area's ids, not its names.
		assertEquals("AR110100", demo().areaId);
		assertEquals("110105", demo().cantonCode);
		back(main, city);
		assertEquals("北京 朝阳区", text(main, R.id.user_address));
	}

	/** Drags the wheel upward until the row at index to is in the middle. */
	private static void turn(WheelView w, int to) {
		// The drag starts 300 px down and moves up 2 px per event, so at most 200 moves cover 400
		// px; the loop stops as soon as the target row is current.
		float y = 300;
		w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 0; i < 200 && w.getCurrentItem() != to; i++)
			w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y -= 2, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
		Host.await(() -> true);
	}

	@Test
	public void phoneChangeRefusesSameNumberThenNeedsCode() {
		MainActivity main = info();
		click(main, R.id.layout_phone);
		PersonalUpdatePhoneActivity edit = follow(main, PersonalUpdatePhoneActivity.class);
		((EditText) edit.findViewById(R.id.phonenumber)).setText(DEMO_MP);
		((EditText) edit.findViewById(R.id.yzm)).setText("123456");
		click(edit, R.id.submit);
		// The current number is refused and the stored number stays unchanged.
		assertEquals("您输入的手机号码已存在，请重新输入！", alert());
		assertEquals(DEMO_MP, demo().mp);
		((EditText) edit.findViewById(R.id.phonenumber)).setText("13911110000");
		click(edit, R.id.getYzm);
		// Requesting a code for the new number puts a code in the store that the test can then
		// read.
		Host.await(() -> "验证码已发送".equals(alert()));
		((EditText) edit.findViewById(R.id.yzm)).setText(StubServer.store().smsCode("13911110000"));
		click(edit, R.id.submit);
		Host.await(edit::isFinishing);
		assertEquals("13911110000", demo().mp);
		assertEquals("修改成功", toast());
		// After the change the saved login is cleared and the login screen opens.
		assertNull(MySetting.getLoginResult(edit));
		follow(edit, LoginActivity.class);
	}

	@Test
	public void cameraPictureBecomesAvatar() {
		// Mounted external storage and a media provider let the camera branch run.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		MainActivity main = info();
		click(main, R.id.user_info_head_avatar);
		// Choosing the first entry twice ends in the camera request checked below.
		item(0);
		item(0);
		ShadowActivity.IntentForResult shot = shadowOf(main).getNextStartedActivityForResult();
		// The app chooses the output file, and the test then acts as the camera.
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// the camera writes its picture where the app asked
		try (FileOutputStream f = new FileOutputStream(new File(out.getPath()))) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		// The result intent is null, since the picture was written to the EXTRA_OUTPUT file.
		shadowOf(main).receiveResult(shot.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		// The crop request works on the same file the camera wrote.
		assertEquals(out, crop.intent.getData());
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
		Host.await(() -> "修改成功".equals(toast()));
		// The stored avatar path carries the user id 1001.
		assertTrue(demo().logo, demo().logo.contains("/upload/head_1001_"));
	}
}
