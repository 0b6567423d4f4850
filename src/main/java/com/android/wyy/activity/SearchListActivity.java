/*
 * Screen that only shows the activity_search_list layout and has no logic of its own.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.os.Bundle;

import com.sylerix.wyy.R;

public class SearchListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_search_list);
	}

}
