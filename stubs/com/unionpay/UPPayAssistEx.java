// Stand-in for the UnionPay payment plug-in (com.unionpay.UPPayAssistEx). No plug-in exists on the
// host: startPay charges nothing and answers the calling activity, on the main looper, with
// onActivityResult(10, RESULT_OK, pay_result = the current answer). The answer is "fail" (unpaid);
// only a test's own call to setResultForTest may set another. App code never calls it.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;

public class UPPayAssistEx {
	private static final int REQUEST_CODE = 10;
	private static String payResult = "fail";

	/** For tests only. */
	public static void setResultForTest(String result) {
		payResult = result;
	}

	public static int startPay(final Activity activity, String spId, String sysProvider, String tn, String mode) {
		final Intent data = new Intent();
		data.putExtra("pay_result", payResult);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
				} catch (Exception e) {
					Log.e("UPPayAssistEx", "result not delivered", e);
				}
			}
		});
		return 0;
	}

	public static void installUPPayPlugin(Context context) {
		Log.i("UPPayAssistEx", "no UnionPay plug-in to install on this host");
	}
}
