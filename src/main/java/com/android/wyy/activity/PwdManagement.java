/*
 * Builds the password-management panel as a plain view that a FlipperLayout host shows, not as an
 * Activity. The constructor inflates the layout, reads the certification flags, finds the rows and
 * registers itself as their click listener. Back taps hand control to the host through
 * OnOpenListener. The two pay-password rows first re-read the certification flag, then either open
 * the matching screen or show a dialog leading to certification. The two login-password rows open
 * their screens directly.
 */
package com.android.wyy.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.android.wyy.widget.FlipperLayout;
import com.sylerix.wyy.R;

/**
 * 
 * 密码管理界面
 *
 */
public class PwdManagement implements View.OnClickListener{
	
	private Context mContext;
	private FlipperLayout.OnOpenListener mOnOpenListener;
	private View mPwdManagement;
	
	private ImageButton sideslip;            //侧滑按钮
	private RelativeLayout rl_back;
	private RelativeLayout change_pay_pwd;   //修改支付密码
	private RelativeLayout find_pay_pwd;     //找回支付密码
	private RelativeLayout change_login_pwd; //修改登录密码
	private RelativeLayout find_login_pwd;   //找回登录密码
	

	/**
	 * Points at the "Certification" preferences file and is reassigned on every loadCertInfo call.
	 */
	private SharedPreferences sharedPreferences;
	/**
	 * Cached copy of the preference, current only right after loadCertInfo; onClick calls it
	 * before each check.
	 */
	boolean isCertification=false;
	boolean isCardBund=false;
	
	public PwdManagement(Context context){
		mContext=context;
		// Inflated with no parent, so the host must add the view returned by getView to its own
		// layout.
		mPwdManagement = LayoutInflater.from(mContext).inflate(R.layout.managerpwd, null);
		loadCertInfo();
		findViewById();
		// setListener relies on the fields that findViewById fills, so the order of these two
		// calls matters.
		setListener();
	}




	private void findViewById() {
		rl_back=(RelativeLayout)mPwdManagement.findViewById(R.id.rl_back);
		sideslip=(ImageButton)mPwdManagement.findViewById(R.id.back);
		change_pay_pwd=(RelativeLayout)mPwdManagement.findViewById(R.id.change_pay_pwd);
		find_pay_pwd=(RelativeLayout)mPwdManagement.findViewById(R.id.find_pay_pwd);
		change_login_pwd=(RelativeLayout)mPwdManagement.findViewById(R.id.change_login_wd);
		find_login_pwd=(RelativeLayout)mPwdManagement.findViewById(R.id.find_login_pwd);
		
	}

	private void setListener() {
		rl_back.setOnClickListener(this);
		sideslip.setOnClickListener(this);
		change_pay_pwd.setOnClickListener(this);
		find_pay_pwd.setOnClickListener(this);
		change_login_pwd.setOnClickListener(this);
		find_login_pwd.setOnClickListener(this);
		
	}



	/**
	 * Until this is called, back taps do nothing, because onClick checks the listener for null.
	 */
	public void setOnOpenListener(FlipperLayout.OnOpenListener onOpenListener){
		mOnOpenListener=onOpenListener;
	}
	
	public View getView(){
		return mPwdManagement;
	}



	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		// The image button and its surrounding row share this branch, so either one opens the
		// host.
		case R.id.back:
		case R.id.rl_back:
			if(mOnOpenListener!=null){
				mOnOpenListener.open();
			}
			break;
		case R.id.change_pay_pwd:
			// Re-reading here picks up certification done after this panel was built, for example
			// after returning from the certification screen.
			loadCertInfo();
			// Uncertified users get a dialog whose confirm button opens
			// AccountCertificationActivity and whose cancel button just dismisses it.
			if(!isCertification){
				new AlertDialog.Builder(mContext)
				.setTitle("提示")
				.setMessage("您还未实名认证,请先认证后再进行设置")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

		     
		          @Override
		          public void onClick(DialogInterface dialog, int which) {
		        	  Intent intet=new Intent();
		        	  intet.setClass(mContext,AccountCertificationActivity.class);
		        	  mContext.startActivity(intet);
		            
		          }

		      })
		      .setNegativeButton("取消", new DialogInterface.OnClickListener() {

		        @Override
		          public void onClick(DialogInterface dialog, int which) {
		              dialog.cancel();
		          }

		      })
		      
		      .show();
				
			}else{
				
				intent.setClass(mContext,ChangePwdActivity.class);
				// "01" marks the pay-password flow in ChangePwdActivity; the login row below
				// passes "02" to the same screen.
				intent.putExtra("type", "01");
				mContext.startActivity(intent);
				
			}
			
			break;
		case R.id.find_pay_pwd:
			loadCertInfo();
			if(!isCertification){
				new AlertDialog.Builder(mContext)
				.setTitle("提示")
				.setMessage("您还未实名认证,请先认证后再进行设置")
				  .setNegativeButton("取消", new DialogInterface.OnClickListener() {

        @Override
          public void onClick(DialogInterface dialog, int which) {
              dialog.cancel();
          }

      })
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

		     
		          @Override
		          public void onClick(DialogInterface dialog, int which) {
		        	  Intent intet=new Intent();
		        	  intet.setClass(mContext,AccountCertificationActivity.class);
		        	  mContext.startActivity(intet);
		            
		          }

		      }).show();
				
			}
			
			else{
				// FindPwdActivity also gets "01"; login-password recovery uses a separate screen
				// with no type extra.
				intent.setClass(mContext,FindPwdActivity.class);
				intent.putExtra("type", "01");
				mContext.startActivity(intent);
			}
			
			break;
		// The login rows skip the certification check entirely.
		case R.id.change_login_wd:
			intent.setClass(mContext,ChangePwdActivity.class);
			intent.putExtra("type", "02");
			mContext.startActivity(intent);
			break;
		case R.id.find_login_pwd:
			intent.setClass(mContext,FindLoginPwdActivity.class);
			mContext.startActivity(intent);
			break;

		default:
			break;
		}
		
	}
	/**
	 * Missing keys read as false, so a user with no stored flags is treated as uncertified.
	 */
	private void loadCertInfo() {
		sharedPreferences = mContext.getSharedPreferences(
				"Certification", Context.MODE_PRIVATE);
		isCertification = sharedPreferences.getBoolean("isCertification", false);
		isCardBund= sharedPreferences.getBoolean("isCardBund", false);
	}
}
