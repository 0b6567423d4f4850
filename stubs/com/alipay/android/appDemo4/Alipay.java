// Stand-in for the Alipay demo glue class (com.alipay.android.appDemo4.Alipay). No Alipay client
// exists on the host: startPay charges nothing and answers unpaid, onPayResult(1), on the main looper.
package com.alipay.android.appDemo4;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Alipay {
	public interface IAlipayCallback {
		/** 0 = paid, > 0 = failed. */
		void onPayResult(int result);
	}

	private final IAlipayCallback mCallback;

	public Alipay(Activity activity, String orderId, IAlipayCallback callback) {
		mCallback = callback;
	}

	public void startPay() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mCallback.onPayResult(1);
			}
		});
	}
}
