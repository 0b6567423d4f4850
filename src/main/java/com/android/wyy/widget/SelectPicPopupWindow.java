/*
 * Builds a bottom popup menu of share and save buttons. The constructor inflates alert_dialog,
 * makes cancel dismiss the popup, and wires the other buttons to the caller's listener. The popup
 * fills the screen width, takes its height from its content, takes focus, and slides in with
 * BottomPopupAnimation over a translucent black background. The constructor does not show the
 * popup; the caller must do that.
 */
package com.android.wyy.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.sylerix.wyy.R;

public class SelectPicPopupWindow extends PopupWindow {

	private Button save_the_photo, share_to_sina, cancel, share_to_tencent,
			share_to_weixin_friend, share_to_weixin_friends;
	private View mMenuView;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the popup's setWidth and setHeight calls below decide its
		// size.
		mMenuView = inflater.inflate(R.layout.alert_dialog, null);
		share_to_sina = (Button) mMenuView.findViewById(R.id.share_to_sina);
		share_to_tencent = (Button) mMenuView
				.findViewById(R.id.share_to_tencent);
		share_to_weixin_friend = (Button) mMenuView
				.findViewById(R.id.share_to_weixin_friend);
		share_to_weixin_friends = (Button) mMenuView
				.findViewById(R.id.share_to_weixin_friends);
		save_the_photo = (Button) mMenuView.findViewById(R.id.save_the_photo);
		// If alert_dialog lacks any of these ids, findViewById returns null and the
		// setOnClickListener calls below throw.
		cancel = (Button) mMenuView.findViewById(R.id.cancel);
		// 取消按钮
		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置按钮监听
		share_to_sina.setOnClickListener(itemsOnClick);
		// These four buttons and the Sina button above all take the caller's listener, so it must
		// tell the five apart by the clicked view.
		share_to_tencent.setOnClickListener(itemsOnClick);
		share_to_weixin_friend.setOnClickListener(itemsOnClick);
		share_to_weixin_friends.setOnClickListener(itemsOnClick);
		save_the_photo.setOnClickListener(itemsOnClick);

		setContentView(mMenuView);
		// 设置SelectPicPopupWindow的View

		setWidth(LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的宽
		setHeight(LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体的高

		setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体可点击

		setAnimationStyle(R.style.BottomPopupAnimation);
		// 设置SelectPicPopupWindow弹出窗体动画效果

		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 实例化一个ColorDrawable颜色为半透明

		setBackgroundDrawable(dw);

		// 设置SelectPicPopupWindow弹出窗体的背景
	}
	
}
