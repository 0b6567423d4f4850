/*
 * Activity that hosts the MyTechnician view, turns its side button into a back arrow that finishes
 * the activity, and calls onDisplay to load the first page. For its whole lifetime it keeps an
 * OrderReceiver registered, which closes the screen when the order broadcast arrives.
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

public class MyTechnicianActivity extends Activity {
	MyTechnician mMyTechnicianLayout;
	OrderReceiver receiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is passed as both the Context and the Activity.
		mMyTechnicianLayout = new MyTechnician(this,this,(UtilApplication) getApplication());
		ImageButton sideslip = (ImageButton) mMyTechnicianLayout.mMyTechnician
				.findViewById(R.id.back);
		// MyTechnician never sets a listener on this button, so finishing is its only click
		// action.
		sideslip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyTechnicianActivity.this.finish();

			}
		});
		sideslip.setImageResource(R.drawable.nav_back);
		setContentView(mMyTechnicianLayout.mMyTechnician);
		
		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION); 
		registerReceiver(receiver, filter);
		
		mMyTechnicianLayout.onDisplay();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
public class OrderReceiver extends BroadcastReceiver{
		
		/**
		 * 定义一个Action内容的字符串
		 */
		public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Only ORDER_ACTION, the single action in the filter, closes the screen.
			if(intent.getAction().equals(ORDER_ACTION)){
				MyTechnicianActivity.this.finish();
				return ;
			}

		}

}

	

	
	
}
