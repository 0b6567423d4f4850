package com.android.wyy.activity;

import android.app.Activity;

/**
 * 普通界面的 Activity 基类
 */
public class BaseActivity extends Activity {
}
