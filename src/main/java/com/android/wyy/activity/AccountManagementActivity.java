/*
 * Shows AccountManagement as a full activity: builds it, turns its back button into a close button
 * with the nav_back icon, sets its view as content and calls onDisplay.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.android.wyy.util.UtilApplication;
import com.sylerix.wyy.R;

/**
 * 个人账户管理
 */
public class AccountManagementActivity extends Activity {

	AccountManagement mAccountManagementLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAccountManagementLayout = new AccountManagement(this,
				AccountManagementActivity.this,
				(UtilApplication) getApplication());
		// The listener set here on the inner back button closes the activity instead of opening a
		// side panel.
		ImageButton mSidelips = (ImageButton) mAccountManagementLayout.mAccountManagement.findViewById(R.id.back);
		mSidelips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSidelips.setImageResource(R.drawable.nav_back);
		setContentView(mAccountManagementLayout.mAccountManagement);
		// The constructor has already started one wallet download; this adds the profile download
		// and a second wallet download.
		mAccountManagementLayout.onDisplay();
	}

}
