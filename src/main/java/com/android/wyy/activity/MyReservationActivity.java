/*
 * Hosts the MyReservation layout as its content and closes when an order broadcast arrives. The
 * back button reopens MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
 * onDisplay runs in onCreate and again in every onResume, so the layout refreshes on each return.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.android.wyy.util.UtilApplication;
import com.sylerix.wyy.R;

public class MyReservationActivity extends Activity {
	MyReservation mMyReservationLayout;
	OrderReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMyReservationLayout = new MyReservation(this, this,
				(UtilApplication) getApplication());
		ImageButton sideslip = (ImageButton) mMyReservationLayout.mMyReservation
				.findViewById(R.id.back);
		sideslip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyReservationActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				MyReservationActivity.this.startActivity(intent);
				MyReservationActivity.this.finish();

			}
		});

		sideslip.setImageResource(R.drawable.nav_back);
		setContentView(mMyReservationLayout.mMyReservation);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION);
		registerReceiver(receiver, filter);
		mMyReservationLayout.onDisplay();

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMyReservationLayout.onDisplay();
	}

	/**
	 * 接受广播
	 */
	public class OrderReceiver extends BroadcastReceiver {

		public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast carrying ORDER_ACTION closes the hosting activity.
			if (intent.getAction().equals(ORDER_ACTION)) {
				finish();
			}
		}

	}

}
