/*
 * Shows a technician's profile and offers call and chat actions. The signature, rating, price,
 * good rate, service count, avatar and sex are all read from the starting intent's extras.
 * onCreate registers a receiver that closes the screen on the order broadcast. It then reads the
 * extras, binds the views, fills them in initView and attaches click handling. The avatar image is
 * the only thing loaded here beyond the intent data.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.wyy.data.AsyncImageLoaderCore;
import com.android.wyy.util.MoneyUtil;
import com.android.wyy.util.UtilApplication;
import com.sylerix.wyy.R;

public class SignatureActivity extends Activity implements View.OnClickListener {

	private Intent intent;
	private TextView text_signature,nick_name,avg_price,
	good_rate,have_service,tv_introduction;
	private RatingBar star_level;
	private ImageButton back;
	private String mSignature;
	private String nickName;
	double avgPrice;
	private String goodRate;
	private String haveService;
	private String avatarUrl;
	private ImageView img_avatar,img_sex;
	private RelativeLayout haoping,rela_have_service,call,rela_sixin;
	private String sex;
	private String introduction;
	private int level;
	UtilApplication app;
	private String techPhone;
	OrderReceiver receiver;
	private int techId;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_individuality_signature);
		app = (UtilApplication) this.getApplication();
		receiver = new OrderReceiver();
		IntentFilter intentF = new IntentFilter();
		intentF.addAction(OrderReceiver.ORDER_ACTION);
		registerReceiver(receiver, intentF);
		intent = getIntent();
		mSignature = intent.getStringExtra("signature");
		nickName = intent.getStringExtra("nickName");
		// Falls back to the field's default of 0.0 when the extra is missing.
		avgPrice = intent.getDoubleExtra("avgPrice",avgPrice);
		goodRate=intent.getStringExtra("goodRate");
		haveService=intent.getStringExtra("haveService");
		avatarUrl=intent.getStringExtra("avatarUrl");
		sex=intent.getStringExtra("sex");
		introduction=intent.getStringExtra("introduction");
		// The level becomes the star rating, and defaults to 0 stars.
		level=intent.getIntExtra("level", 0);
		techPhone=intent.getStringExtra("techPhone");
		// This is -1 when the caller passes no technician id; it is forwarded unchanged to the
		// chat screen.
		techId=intent.getIntExtra("techId", -1);	
		findViewById();
		initView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void findViewById() {
		back = (ImageButton) findViewById(R.id.back);
		text_signature = (TextView) findViewById(R.id.text_signature);
		nick_name =(TextView) findViewById(R.id.js_nick_name);
		avg_price=(TextView) findViewById(R.id.js_avg_price);
		good_rate=(TextView) findViewById(R.id.text_favorable_rate);
		have_service=(TextView) findViewById(R.id.text_have_service);
		img_avatar=(ImageView) findViewById(R.id.js_avatar);
		img_sex=(ImageView) findViewById(R.id.js_sex);	
		haoping = (RelativeLayout) findViewById(R.id.haoping);
		rela_have_service = (RelativeLayout) findViewById(R.id.rela_have_service);
		call = (RelativeLayout) findViewById(R.id.call);
		rela_sixin = (RelativeLayout) findViewById(R.id.rela_sixin);
		tv_introduction=(TextView) findViewById(R.id.tv_introduction);
		star_level=(RatingBar) findViewById(R.id.star_level);

	}
	private void setListener() {
		back.setOnClickListener(this);
		haoping.setOnClickListener(this);
		rela_have_service.setOnClickListener(this);
		call.setOnClickListener(this);
		rela_sixin.setOnClickListener(this);
	}
	private void initView(){
		star_level.setRating(level);
		tv_introduction.setText(introduction);
		text_signature.setText(mSignature);
		nick_name.setText(nickName);
		// The price is truncated, not rounded, so 88.9 shows as "￥88".
		avg_price.setText("￥"+(int) avgPrice);
		good_rate.setText(goodRate);
		have_service.setText(haveService);
		// Only URLs longer than 10 characters are loaded; a null or shorter URL leaves the avatar
		// image unchanged.
		if(avatarUrl!=null&&avatarUrl.length()>10){
			Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(avatarUrl, img_avatar,
					new AsyncImageLoaderCore.ImageCallback() {

				@Override
				public void imageLoaded(
						Bitmap imageBitmap,
						ImageView imageView,
						String imageUrl) {
					if (imageBitmap != null) {
						imageView.setImageBitmap(imageBitmap);
					}
				}
					});		
			// A bitmap returned at once is shown immediately. Otherwise the callback sets the
			// image on the view it is handed, when a non-null bitmap arrives.
			if (bitmap != null) {
				img_avatar.setImageBitmap(bitmap);				
			}
		}
		// Sex code "01" picks the male icon and any other value the female one; sex must not be
		// null at this point.
		img_sex.setImageResource(sex.equals("01")? R.drawable.sex_man : R.drawable.female );
	
		
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// The good-rate and service rows are registered in setListener but have no case here, so
		// clicks on them do nothing.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.call:
			// ACTION_CALL places the call to the tel: URI directly instead of opening the dialer,
			// which on Android needs the call-phone permission.
			Intent intentCall = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+techPhone));
			startActivity(intentCall);
			break;
		case R.id.rela_sixin://点击聊天
			intent.setClass(SignatureActivity.this, PrivateLetterActivity.class);
			intent.putExtra("toUserId", techId);
			startActivity(intent);
			break;
		}
	}	
	
	public class OrderReceiver extends BroadcastReceiver{
		public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";//广播Action常量
		@Override
		public void onReceive(Context context, Intent intent) {
			// Closes this profile whenever the order broadcast registered in onCreate arrives.
			if (intent.getAction().equals(ORDER_ACTION)) {
				SignatureActivity.this.finish();
			}
		}
	}
}
