/*
 * Activity with no layout, only running the base creation step.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.os.Bundle;

public class NullActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
