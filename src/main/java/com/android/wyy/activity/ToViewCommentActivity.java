/*
 * Replaces the intent's orderId with its long value before super.onCreate reads it; a missing
 * extra becomes 0L.
 */
package com.android.wyy.activity;

import android.os.Bundle;

// 查看订单的评论：启动方传int的orderId，PersonalCheckCommentActivity读取long
public class ToViewCommentActivity extends PersonalCheckCommentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("orderId",
				(long) getIntent().getIntExtra("orderId", 0));
		super.onCreate(savedInstanceState);
	}
}
