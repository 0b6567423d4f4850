/*
 * Wraps the test layout in a focusable full-screen popup, using -1 as MATCH_PARENT for both sizes,
 * a transparent background and the AnimationPreview style; open shows it vertically centred over
 * the window holding the anchor view given to the constructor.
 */
package com.android.wyy.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sylerix.wyy.R;

public class DistanceOptionPop{
	private PopupWindow window;
	private Context mContext;
	private View mView;
	private View v;
	private ListView mListView;
	public DistanceOptionPop(Context context ,View view) {
		this.mContext = context;
		this.mView = view;
		v = LayoutInflater.from(mContext).inflate(R.layout.test, null);
		initWindow();
	}
	
	private void initWindow(){
		window = new PopupWindow(v,-1,-1);
		window.setAnimationStyle(R.style.AnimationPreview);
		window.setFocusable(true);
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.update();
	}
	
	public void open(){
		window.showAtLocation(mView, Gravity.CENTER_VERTICAL, 0, 0);
	}
}
