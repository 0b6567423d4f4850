/*
 * Shows the activity_have_been layout and adds no listeners, data loading or other behaviour.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.os.Bundle;

import com.sylerix.wyy.R;

public class HaveBeenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_have_been);
		
	}

	
}
