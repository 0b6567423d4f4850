/*
 * Drives a pop-out menu overlay found under the desktop_ugc view: a central button opens and
 * closes it through UgcAnimations, and four item buttons each play a 500 ms click animation and
 * act when it ends. The last constructed instance is kept in a static field so other code can
 * reach it through getCurrent. An open flag shared by the listeners keeps the toggle, the
 * outside-touch close and closeUgc in agreement. Two of the items first check for a saved login
 * and open the login screen instead when there is none.
 */
package com.android.wyy.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.wyy.activity.Desktop;
import com.android.wyy.activity.LoginActivity;
import com.android.wyy.activity.MyReservationActivity;
import com.android.wyy.activity.MyShowActivity;
import com.android.wyy.activity.MyTechnicianActivity;
import com.android.wyy.anim.UgcAnimations;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.util.MySetting;
import com.sylerix.wyy.R;

public class CurveMenu {
	
	/**
	 * Set by every constructor, so it holds the most recently built menu.
	 */
	static CurveMenu mInstance;
	
	private Context mContext;	

	private View mUgcView;

	/**
	 * True while the menu is open; each path that plays the close animation clears it first.
	 */
	private boolean mUgcIsShowing = false;
	private RelativeLayout mUgcLayout;

	private ImageView mUgc;
	private ImageView mUgcBg;
	private ImageView mUgcSearch;
	private ImageView mUgcMyShow;
	private ImageView mUgcMyTechnician;
	private ImageView mUgcMyAppointment;

	public CurveMenu(Context ctx, Activity act) {
		mInstance = this;
		mContext = ctx;
		mUgcView = act.findViewById(R.id.desktop_ugc);
		mUgcLayout = (RelativeLayout) mUgcView.findViewById(R.id.ugc_layout);

		mUgc = (ImageView) mUgcView.findViewById(R.id.ugc);
		mUgcBg = (ImageView) mUgcView.findViewById(R.id.ugc_bg);
		mUgcSearch = (ImageView) mUgcView.findViewById(R.id.ugc_voice);
		mUgcMyShow = (ImageView) mUgcView.findViewById(R.id.ugc_photo);
		mUgcMyTechnician = (ImageView) mUgcView.findViewById(R.id.ugc_record);
		mUgcMyAppointment = (ImageView) mUgcView.findViewById(R.id.ugc_lbs);

		setListener();
	}

	/**
	 * When v has no desktop_ugc child, this returns before any listener is set and leaves the
	 * views null; showUgc and dismissUgc check for that case.
	 */
	public CurveMenu(Context ctx, View v) {
		mInstance = this;
		mContext = ctx;

		mUgcView = v.findViewById(R.id.desktop_ugc);
		if(mUgcView == null){
			return;
		}
		mUgcLayout = (RelativeLayout) mUgcView.findViewById(R.id.ugc_layout);

		mUgc = (ImageView) mUgcView.findViewById(R.id.ugc);
		mUgcBg = (ImageView) mUgcView.findViewById(R.id.ugc_bg);
		mUgcSearch = (ImageView) mUgcView.findViewById(R.id.ugc_voice);
		mUgcMyShow = (ImageView) mUgcView.findViewById(R.id.ugc_photo);
		mUgcMyTechnician = (ImageView) mUgcView.findViewById(R.id.ugc_record);
		mUgcMyAppointment = (ImageView) mUgcView.findViewById(R.id.ugc_lbs);

		setListener();
	}

	public static CurveMenu getCurrent(){
		return mInstance;
	}
    
	// 未登录时跳转到登录界面并返回 true
	private boolean showLogin() {
		LoginResult mLoginResult = MySetting.getLoginResult(mContext);
		boolean success = false;
		// Only a null result counts as logged out; callers skip their own target when this returns
		// true but still close the menu.
		if (mLoginResult == null) {			
			Intent intent = new Intent();
			intent.setClass(mContext, LoginActivity.class);
			mContext.startActivity(intent);
			success = true;
		}
		return success;		
	}
	
	private void setListener() {
		mUgcView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the overlay while the menu is open closes it and consumes the event;
				// when closed it returns false so the touch passes to views below.
				if (mUgcIsShowing) {
					mUgcIsShowing = false;
					UgcAnimations.startCloseAnimation(mUgcLayout, mUgcBg, mUgc, 500);
					return true;
				}
				return false;
			}
		});

		mUgc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is flipped first, so its new value chooses between the open and close
				// animation.
				mUgcIsShowing = !mUgcIsShowing;
				if (mUgcIsShowing)
					UgcAnimations.startOpenAnimation(mUgcLayout, mUgcBg, mUgc, 500);
				else
					UgcAnimations.startCloseAnimation(mUgcLayout, mUgcBg, mUgc, 500);
			}
		});

		mUgcSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation am = UgcAnimations.clickAnimation(500);
				am.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The action waits for onAnimationEnd so the click animation is seen
						// before the screen changes; closeUgc then resets the flag and plays the
						// close animation.
						Desktop.getInst().showMain();						
						closeUgc();
					}
				});
				mUgcSearch.startAnimation(am);
			}
		});

		mUgcMyShow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation am = UgcAnimations.clickAnimation(500);
				am.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// This item opens its screen without a login check.
						mContext.startActivity(new Intent(mContext, MyShowActivity.class));						
						closeUgc();
					}
				});
				mUgcMyShow.startAnimation(am);
			}
		});

		mUgcMyTechnician.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation am = UgcAnimations.clickAnimation(500);
				am.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Goes to the login screen instead when showLogin reports no saved login.
						if(!showLogin())
						mContext.startActivity(new Intent(mContext, MyTechnicianActivity.class));
						closeUgc();
					}
				});
				mUgcMyTechnician.startAnimation(am);
			}
		});

		mUgcMyAppointment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation am = UgcAnimations.clickAnimation(500);
				am.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if(!showLogin())						
							mContext.startActivity(new Intent(mContext, MyReservationActivity.class));
						closeUgc();
					}
				});
				mUgcMyAppointment.startAnimation(am);
			}
		});
		
	}
	
	/**
	 * Plays the close animation whether or not the menu was open.
	 */
	public void closeUgc(){
		mUgcIsShowing = false;
		UgcAnimations.startCloseAnimation(mUgcLayout, mUgcBg, mUgc, 500);
	}
	
	/**
	 * Showing or hiding the overlay leaves the open flag and animation state unchanged.
	 */
	public void showUgc(){
		if(mUgcView != null){
			mUgcView.setVisibility(View.VISIBLE);
		}
	}
	
	public void dismissUgc(){
		if(mUgcView != null){
			mUgcView.setVisibility(View.GONE);
		}
	}
}
