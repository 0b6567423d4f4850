/*
 * Wraps common UI feedback: titled alert dialogs with one OK button, a confirm dialog with Cancel
 * and OK, and short and long toasts. Each dialog is created and shown at once, so calls must come
 * from the UI thread with a live context.
 */
package com.android.wyy.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

public class DlgUtil {

	private static EditText text = null;
	private static EditText moneytext = null;
	
	public static void alert(final Context ctx, final String msg, final Activity act,
			final boolean isback) {
		AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
		alertDialog.setTitle("提示");
		alertDialog.setMessage(msg);
		alertDialog.setButton("确定", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only when isback is true does OK do more than close the dialog. A message
				// containing "绑定成功" calls MySetting.removeLoginResult and leaves the activity
				// running, while any other message finishes act.
				if (isback) {
					if(msg.contains("绑定成功")){
						MySetting.removeLoginResult(ctx);						
					}else {					
						act.finish();
					}
				}
			}
		});
		alertDialog.show();
	}
	
	public static void alert(final String msg, final Activity act,
			final boolean isback) {
		// Builds the same single-button dialog from the activity; its OK handler dismisses
		// explicitly only when isback is true.
		AlertDialog alertDialog = new AlertDialog.Builder(act).create();
		alertDialog.setTitle("提示");
		alertDialog.setMessage(msg);
		alertDialog.setButton("确定", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isback) {
					dialog.dismiss();
				}
			}
		});
		alertDialog.show();
	}

	public static void alertConfirm(final String msg, final Activity act,
			DialogInterface.OnClickListener how) {
		AlertDialog alertDialog = new AlertDialog.Builder(act).create();
		alertDialog.setTitle("提示");
		alertDialog.setMessage(msg);
		// Cancel's handler is empty, so the dialog closes and how is never called.
		alertDialog.setButton2("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		// how runs on OK and receives the dialog and the button's which value.
		alertDialog.setButton("确定", how);
		alertDialog.show();
	}

	public static void toast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	public static void toastLong(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Reads the display size and the list's measured height and computes 80% of the display
	 * height; the method returns without changing the view.
	 */
	public static void resizeDlg(Activity ctx, ListView view) {
		final Display dsp = ctx.getWindowManager().getDefaultDisplay();
		final int width = dsp.getWidth();
		final int height = dsp.getHeight();
		int h = view.getMeasuredHeight();
		int dh = (int) (height * 0.8);
	}
}
