/*
 * Shows the user's bound bank card, its number and bank logo, and opens the card change screen.
 * The card query runs in onStart rather than onCreate, so it repeats each time the screen becomes
 * visible, including after returning from BankCardChangeActivity. Its callback fills the number
 * and loads the logo through the application's shared image loader.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.wyy.bean.CardInfo;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.data.AsyncImageLoaderCore;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.android.wyy.util.UtilApplication;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/** 银行卡管理
 * 
 */
public class BankCardManageActivity extends BaseActivity {
	private Activity mActivity = this;
	private Context mContext = this;
	private LoginResult loginResult;
	UtilApplication app;
	private ImageButton sidelips;
	private ImageView cardImage;			//银行logo
	private TextView cardNumber;			//银行卡号
	private Button changeCard;				//修改银行卡

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.account_bankcardmanage_info);

		// Cast to UtilApplication for its shared mAsyncImageLoaderCore.
		app = (UtilApplication) getApplication();
		loginResult = MySetting.getLoginResult(mContext);
		findViewById();

		setListener();

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		instanceCardInfoQry(mActivity);
	}

	private void findViewById() {
        sidelips = (ImageButton) findViewById(R.id.back);
        cardImage = (ImageView) findViewById(R.id.card_image);
        cardNumber = (TextView) findViewById(R.id.card_number);
        changeCard = (Button) findViewById(R.id.change_card);
    }

    private void setListener() {
    	//返回响应事件
        sidelips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //跳转到修改银行卡
        changeCard.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v){
        		Intent intent = new Intent(BankCardManageActivity.this,BankCardChangeActivity.class);
        		startActivity(intent);
        	}
        });
    }

	private CardInfo cardInfo;// 银行卡对象
	/**
	 * Replaced with a new callback on every query.
	 */
	Qry<CardInfo> instanceCardInfo = null;

	/**
	 * 查询银行卡信息
	 * 
	 * @param ctx
	 */
	private void instanceCardInfoQry(Activity ctx) {
		String url = "https://www.cardbind.example/pubBindCard/searchCardInfo";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		instanceCardInfo = new Qry<CardInfo>() {
			@Override
			public void doQuery() {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp<CardInfo> resp) {
				// A null card returns silently, with no alert even when the request failed.
				cardInfo = resp.getData();
				if (null == cardInfo)
					return;
				if (resp.isSuccess()) {

					// 加载银行图片
					if (cardInfo.getLogoPath() != null
							&& cardInfo.getLogoPath().length() > 10) {
						String cardImageURL = cardInfo.getLogoPath();
						// When no bitmap is returned at once, the loader later calls back with the
						// target view; a null bitmap there is ignored, keeping the current image.
						Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(cardImageURL,cardImage, new AsyncImageLoaderCore.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageBitmap,
									ImageView imageView, String imageUrl) {
								if (null != imageBitmap) {
									imageView.setImageBitmap(imageBitmap);
								}
							}
						});
						// 图片已在缓存中则直接显示
						if (bitmap != null) {
							cardImage.setImageBitmap(bitmap);
						}
					}
					// The card number is shown exactly as the server sends it.
					cardNumber.setText(cardInfo.getCardno());

				} else {
					DlgUtil.alert(resp.getMsg(), mActivity, false);
				}
			}

			@Override
			public void showRS(String token) {
			}
		};
		Type type = new TypeToken<JsonResp<CardInfo>>() {
		}.getType();
		new HttpTaskProgressBar<CardInfo>(ctx, instanceCardInfo, type)
				.execute(new HttpReq[] {new HttpReq("POST", url, params,false,false)});
	}
	
}
