/*
 * Builds a bottom popup menu from the pop_add_group layout with three action buttons and a cancel
 * button. The caller's click listener is shared by the grouping, message and blacklist buttons, so
 * it must tell them apart by view id, while cancel only dismisses the window. The constructor only
 * configures the public popWindow field; showing it is left to the caller.
 */
package com.android.wyy.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.sylerix.wyy.R;

public class AddGroupPopWindow{
	public PopupWindow popWindow;
	private Button btn_grouping, btn_msg, btn_add_blacklist, btn_cancel;
	private View mMenuView;

	public AddGroupPopWindow(Activity context, OnClickListener itemsOnClick) {
		super();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_add_group, null);
		btn_grouping = (Button) mMenuView.findViewById(R.id.btn_grouping);
		btn_msg = (Button) mMenuView.findViewById(R.id.btn_msg);
		btn_add_blacklist = (Button) mMenuView
				.findViewById(R.id.btn_add_blacklist);
		
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		// 创建弹出框
		popWindow =new PopupWindow(mMenuView);
		// 取消按钮
		btn_cancel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// 销毁弹出框
				popWindow.dismiss();
			}
		});
		// 设置按钮监听
		btn_grouping.setOnClickListener(itemsOnClick);
		// The popup does not dismiss itself on these three clicks, so the caller's listener
		// decides whether to close it.
		btn_msg.setOnClickListener(itemsOnClick);
		btn_add_blacklist.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的视图
		popWindow.setContentView(mMenuView);
		// 设置宽度
		popWindow.setWidth(LayoutParams.FILL_PARENT);
		// 设置高度
		popWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置可获取焦点
		popWindow.setFocusable(true);
		// 设置弹出窗体动画效果
		popWindow.setAnimationStyle(R.style.BottomPopupAnimation);
		// 实例化一个颜色绘制对象
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popWindow.setBackgroundDrawable(dw);
	}

}
