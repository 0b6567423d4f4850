/*
 * Base activity that keeps a typed reference to the process's UtilApplication for its subclasses.
 */
package com.android.wyy.util;

import android.app.Activity;
import android.os.Bundle;

/**
 * 持有全局应用对象的 Activity 基类
 */
public class UtilActivity extends Activity {

	public UtilApplication mUtilApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses can use mUtilApplication only after super.onCreate; the cast fails unless the
		// app's Application is a UtilApplication.
		mUtilApplication = (UtilApplication) getApplication();
	}
}
