/*
 * Shows a small activity that closes on any touch its views don't consume, shows a hint when its
 * content is tapped, and offers two button handlers: one opens PriceListActivity with the techId
 * it received, the other just closes.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sylerix.wyy.R;

public class DialogAboutPhone extends Activity {
	private LinearLayout ll_about_phone;
	private int techId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_about_phone);

		
		// -1 marks a missing extra and is passed through unchanged to PriceListActivity.
		techId = getIntent().getIntExtra("techId", -1);
		ll_about_phone = (LinearLayout) findViewById(R.id.ll_exit_layout);
		ll_about_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This view consumes its own taps, so they show a hint instead of reaching
				// onTouchEvent and closing.
				Toast.makeText(getApplicationContext(), "点击窗口外部关闭窗口", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * Only touches no child view consumed reach here, such as taps on empty space.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 点击空白处关闭窗口
		finish();
		return true;
	}

	/**
	 * Public with a single View parameter, the form an XML onClick handler needs.
	 */
	public void btn_exit_cancle(View v) {
		Intent intent = new Intent(this, PriceListActivity.class);
		intent.putExtra("techId", techId);
		startActivity(intent);
		// Finishing after the start keeps this activity out of the back stack, so Back from the
		// price list skips it.
		finish();
	}

	public void btn_exit_ok(View v) {
		finish();
	}
}
