/*
 * Shows a user's profile: the signed-in user's own, or another user's when a userId extra is
 * given. onCreate registers a receiver that closes the screen on the order broadcast, finds the
 * views and starts downloadParticularInfo, whose anonymous Qry fills avatar, nickname, gender,
 * area, contact and signature fields from a successful reply. The isParticular extra then picks
 * the back-button listener, and when it is false the phone, name and ID-card rows are hidden.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.UserLogin;
import com.android.wyy.data.AsyncImageLoaderCore;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.android.wyy.util.UtilApplication;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ParticularActivity extends BaseActivity{
	private Button sidelips;
	private ImageView uHeadAvatar;
	private ImageView mGender_man_icon;
	private TextView mNickName;
	private TextView mGender;
	private TextView mAddress;
	private TextView mArea;
	private TextView mPhone;
	private TextView mName;
	private TextView mCard;
	private RelativeLayout lPhone;
	private RelativeLayout lName;
	private RelativeLayout lCard;
	private TextView mEditAutograph;
	private Context mContext = this;
	private Activity mActivity = this;
	boolean isParticular;
	private LoginResult loginResult;
	/**
	 * Callback handed to the HTTP task; of its methods only showResult does any work.
	 */
	Qry<UserLogin> instanceParticular = null;
	UtilApplication app;
	String mUid;
	OrderReceiver receiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_particular_info);
		app = (UtilApplication) this.getApplication();
		//广播的注册
		receiver = new OrderReceiver();
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction(OrderReceiver.ORDER_ACTION);
		registerReceiver(receiver, localIntentFilter);
		
		loginResult = MySetting.getLoginResult(mContext);
		// A null userId makes downloadParticularInfo request the signed-in user's own profile.
		mUid = this.getIntent().getStringExtra("userId");
		findViewById();
		downloadParticularInfo(mActivity);
		// Read after the download has started; the default passed is the field's initial false, so
		// a missing extra hides the phone, name and card rows.
		isParticular = this.getIntent().getBooleanExtra("isParticular",isParticular);
		if(isParticular){
			setListenerPa();
		}else{
			setListener();
			lPhone.setVisibility(View.GONE);
			lName.setVisibility(View.GONE);
			lCard.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}


	private void findViewById() {
		sidelips = (Button) findViewById(R.id.back);
		uHeadAvatar =(ImageView) findViewById(R.id.user_info_head_avatar);
		mGender_man_icon = (ImageView) findViewById(R.id.iv_user_gender);
		mNickName = (TextView) findViewById(R.id.nickname);
		mGender = (TextView) findViewById(R.id.user_gender);
		mAddress = (TextView) findViewById(R.id.user_address);
		mArea = (TextView) findViewById(R.id.user_area);
		mPhone = (TextView) findViewById(R.id.user_phone);
		mName = (TextView) findViewById(R.id.user_name);
		mCard = (TextView) findViewById(R.id.user_card);
		lPhone = (RelativeLayout)findViewById(R.id.layout_phone);
		lName = (RelativeLayout)findViewById(R.id.layout_name);
		lCard = (RelativeLayout) findViewById(R.id.ll_card);
		mEditAutograph = (TextView) findViewById(R.id.tv_edit_autograph);
	}



	/**
	 * 下载特定用户的完整信息
	 */
	private void downloadParticularInfo(Activity ctx) {
		// Starts on the own-profile endpoint; a non-null mUid switches to the other-user endpoint
		// and adds the id under the key userid.
		String url = "https://www.service.example/login/ua/getUser";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("useClient", "ua");
		if (mUid != null) {
			url = "https://www.service.example/login/ua/getOtherUserInfo";
			params.put("userid", mUid);
		}
		// doQuery stays empty because the request is built and executed directly below, not
		// through this method.
		instanceParticular = new Qry<UserLogin>() {

			@Override
			public void doQuery() {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp<UserLogin> resp) {
				// A failed reply leaves every view unchanged and shows no message.
				if (resp.isSuccess()) {
					UserLogin userLogin = resp.getData();
					// The avatar is requested only for logo strings longer than 10 characters; a
					// bitmap returned at once is set here, and the callback sets a non-null one
					// that arrives later.
					if(userLogin.getUserLogo() != null && userLogin.getUserLogo().length() > 10){
						Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(userLogin.getUserLogo(), uHeadAvatar,new AsyncImageLoaderCore.ImageCallback() {
									@Override
									public void imageLoaded(Bitmap imageBitmap,
											ImageView imageView, String imageUrl) {
										if (imageBitmap != null) {
											imageView.setImageBitmap(imageBitmap);
										}
									}
								});
						if(bitmap != null){
							uHeadAvatar.setImageBitmap(bitmap);
						}
					}
					mNickName.setText(userLogin.getNickName());
					if(userLogin.getSex() != null){
						// Sex code "00" sets the female text and icon, "01" the male ones; a null
						// or any other value leaves the layout's defaults.
						if(userLogin.getSex().equals("00")){
							mGender.setText("女");
							mGender_man_icon.setImageResource(R.drawable.female);
						}else if(userLogin.getSex().equals("01")){
							mGender.setText("男");
							mGender_man_icon.setImageResource(R.drawable.sex_man);
						}
					}
					mAddress.setText(userLogin.getAreaname());
					mArea.setText(userLogin.getCantonname());
					// The phone row shows the account's webName value.
					mPhone.setText(userLogin.getWebName());
					mName.setText(userLogin.getRealName());
					mCard.setText(userLogin.getIdnumber());
					mEditAutograph.setText(userLogin.getSignature());
				}

			}

			@Override
			public void showRS(String rs) {
			}

		};
		Type type = new TypeToken<JsonResp<UserLogin>>() {
		}.getType();
		HttpReq req = new HttpReq("POST", url, params, false, false);
		new HttpTaskProgressBar<UserLogin>(ctx,instanceParticular, type)
				.execute(req);
	}




	/**
	 * Both listener variants make the back button finish the activity.
	 */
	private void setListener() {
		sidelips.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

	}
	private void setListenerPa() {
		sidelips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Uses the same action string as MyTechnicianPraiseActivity's receiver, so one broadcast
	 * finishes this screen as well.
	 */
	public class OrderReceiver extends BroadcastReceiver {
		
		public final static String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ORDER_ACTION)) {
				ParticularActivity.this.finish();
				
			}
		}
	}

}
