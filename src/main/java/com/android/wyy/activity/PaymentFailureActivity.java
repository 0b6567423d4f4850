/*
 * Shows the payment failure screen by inflating its layout when created; it has no other behaviour
 * or state.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.os.Bundle;

import com.sylerix.wyy.R;

// 支付失败
public class PaymentFailureActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_failure);
		
	}
}
