/*
 * Shows the confirmation code for one order as text and as a QR image. onCreate registers a
 * broadcast receiver that closes the screen, binds the views and buttons, then calls doQuery,
 * which posts the order id with the session credentials. showResult expects a list of strings:
 * entry 0 is shown as text and entry 1 is encoded by Create2DCode into the image. The two buttons
 * go to the reservations list or the main screen and close this one.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.wyy.bean.LoginResult;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QRcodeActivity extends Activity implements Qry, View.OnClickListener{

	
	OrderReceiver receiver;
	TextView tv_code;
	TextView tv_name;
	ImageButton btn_back;
	Button btn_check;
	private int orderId;
	 Button btn_continue;

	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		// Registered here and unregistered in onDestroy; the pair must stay balanced, since
		// unregistering a receiver that was never registered throws.
		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION);
		
		registerReceiver(receiver, filter);
		// A missing extra sends orderId 0 to the server.
		orderId = getIntent().getIntExtra("orderId", 0);
		iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_name = (TextView) findViewById(R.id.tv_name);
		btn_back =  (ImageButton) findViewById(R.id.back);
		btn_check =  (Button) findViewById(R.id.btn_check);
		btn_continue = (Button) findViewById(R.id.btn_continue);
		btn_check.setOnClickListener(this);
		btn_continue.setOnClickListener(this);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		// Runs last, after iv_qrcode and the text views are bound, because showResult writes to
		// them.
		doQuery();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	/**
	 * Encodes str as a 400 by 400 QR matrix and copies it row by row into an ARGB_8888 bitmap.
	 */
	public Bitmap Create2DCode(String str) throws WriterException {
        

        //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
        BitMatrix matrix = new MultiFormatWriter().encode(str,BarcodeFormat.QR_CODE, 400, 400);
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        //二维矩阵转为一维像素数组,也就是一直横着排了
        int[] pixels = new int[width * height];

        // Java zero-fills the array, and 0 in ARGB_8888 is fully transparent. Only dark modules
        // are painted opaque black, so light modules show whatever lies behind the ImageView.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Row-major index: in a 400-wide matrix, module (3, 2) lands at 2*400+3 = 803.
                    pixels[y * width + x] = 0xff000000;
                }

            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
        // The stride equals the width because the array has no padding between rows.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

	 


	@Override
	public void doQuery() {
		LoginResult loginResult = MySetting.getLoginResult(this);
		final String url = "https://www.app-service.example/userOrder/ua/showConfirmAtioncodeAndUrl";
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("orderId", orderId);
		
		// The anonymous subclass captures the generic type, so the response data is parsed as a
		// List<String>.
		Type type = new TypeToken<JsonResp<List<String>>>(){  
        }.getType();
		
		HttpTaskProgressBar<List<String>> task =new HttpTaskProgressBar<List<String>>(this,this,type);
		task.execute(new HttpReq("POST", url,params));
		
	}

	@Override
	public boolean showSuggestMsg() {
		return false;
	}

	@Override
	public void showResult(JsonResp resp) {
		if(resp.isSuccess()){
			// Needs at least two entries: entry 1 is the text put in the QR code and entry 0 is
			// the code shown as text.
			List<String> r = (List<String>) resp.getData();
			try {
				iv_qrcode.setImageBitmap(Create2DCode(r.get(1)));
				tv_name.setVisibility(View.VISIBLE);
				tv_code.setText(r.get(0));
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}else{
			DlgUtil.alert(resp.getMsg(), this, true);
		}
		
	}

	@Override
	public void showRS(String resp) {
		
	}
	ImageView iv_qrcode;

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_check:
			intent.setClass(QRcodeActivity.this, MyReservationActivity.class);
			startActivity(intent);
			// Finishing after the start removes this screen from the back stack, so Back from the
			// next screen does not return here.
			finish();
			break;
		case R.id.btn_continue:
			intent.setClass(QRcodeActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
		
	}
	/**
	 * Non-static so it can call finish() on the enclosing activity; any broadcast of ORDER_ACTION
	 * closes this screen.
	 */
	public  class OrderReceiver extends BroadcastReceiver{
		public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(ORDER_ACTION)){
				finish();
			}
			
		}
		
	}

}
