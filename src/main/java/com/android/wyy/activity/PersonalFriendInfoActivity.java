/*
 * Builds a friend-info view by inflating a layout, without extending Activity, and connects its
 * back button to an open listener that the host supplies. The host sets the listener and then
 * places getView() in its own layout.
 */
package com.android.wyy.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.android.wyy.widget.FlipperLayout;
import com.sylerix.wyy.R;

/**
 * 好友信息页面
 * 
 */
public class PersonalFriendInfoActivity {
	
	private Context mContext;
	
	// 上一级监听,其实用栈管理会比较好  
	
	private FlipperLayout.OnOpenListener mOnOpenListener;
	
	// 显示的view  
	private View mAccountManagement;

	private ImageButton sidelips;
	public PersonalFriendInfoActivity(Context context) {

		mContext = context;
	
		// Inflated with no parent, so the host has to attach the returned view itself.
		mAccountManagement = LayoutInflater.from(mContext).inflate(R.layout.personalfriendinfo_activity, null);
		findViewById();
		setListener();

	}

	private void findViewById() {

		sidelips=(ImageButton) mAccountManagement.findViewById(R.id.back);
	

		

	}

	private void setListener() {

		sidelips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clicks do nothing until setOnOpenListener has been called with a non-null
				// listener.
				if (mOnOpenListener != null) {
					mOnOpenListener.open();
				}
			}
		});
	

	}
	

	/**
	 * 设置按钮监听
	 * 
	 * @param onOpenListener
	 */
	public void setOnOpenListener(FlipperLayout.OnOpenListener  onOpenListener) {
		mOnOpenListener = onOpenListener;
	}

	
	/**
	 * 显示的view
	 * @return
	 */
	public View getView() {
		return mAccountManagement;
	}

	}
