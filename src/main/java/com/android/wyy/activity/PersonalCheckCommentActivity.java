/*
 * Shows the review left on one order: onCreate reads orderId from the intent extras and posts it
 * with the login's webName and token, and the response callback fills the views. In that callback,
 * techScoreByUser picks the good, medium or bad icon and label, siteScoreByUser sets the stars,
 * and the first review image, the nickname and the timestamp are shown. A receiver registered in
 * onCreate and unregistered in onDestroy closes the screen on the order action.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.ReviewImage;
import com.android.wyy.data.AsyncImageLoaderCore;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DateUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 个人信息中的查看评论界面
public class PersonalCheckCommentActivity extends BaseActivity {

	private Context mContext = this;
	private Activity mActivity = this;
	private ImageButton sidelips;
	private ImageView pCommentImage;
	private ImageView image1;
	private TextView pComment;
	private RatingBar pStarLevel;
	private TextView PCommentContent;
	private TextView pNickName;
	private TextView pTimeTamp;
	private LinearLayout ll_showImage;
	private LoginResult loginResult;
	OrderReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_check_comment);
		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION);
		this.registerReceiver(receiver, filter);
		loginResult = MySetting.getLoginResult(mContext);
		findViewById();
		setListener();
		// 获取订单的id
		long orderId = this.getIntent().getExtras().getLong("orderId");
		downloadPersonalQueryReview(mActivity, orderId);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void findViewById() {
		sidelips = (ImageButton) findViewById(R.id.back);
		pCommentImage = (ImageView) findViewById(R.id.img_comment_image);
		image1 = (ImageView) findViewById(R.id.image1);
		pComment = (TextView) findViewById(R.id.img_comment);
		pStarLevel = (RatingBar) findViewById(R.id.star_level);
		PCommentContent = (TextView) findViewById(R.id.tv_comment_content);
		pNickName = (TextView) findViewById(R.id.tv_nickname);
		pTimeTamp = (TextView) findViewById(R.id.tv_usertimestamp);
		ll_showImage = (LinearLayout) findViewById(R.id.ll_showImage);
	}

	Qry<ReviewImage> listQueryReview = null;

	private void downloadPersonalQueryReview(Activity ctx, long orderId) {
		String url = "https://www.app.example/"
				+ "review/ua/queryReviewImage";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("orderId", orderId);
		// Only showResult handles the response; the other callbacks are left empty because the
		// request is started directly below.
		listQueryReview = new Qry<ReviewImage>() {

			@Override
			public void showRS(String resp) {
			}

			@Override
			public void doQuery() {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}
			@Override
			public void showResult(JsonResp<ReviewImage> resp) {
				// On failure nothing is updated, so the views keep their layout defaults.
				if (resp.isSuccess()) {
					ReviewImage reviewImage = resp.getData();
					List<ReviewImage.RevImgList> listRevImgLists = reviewImage.revImgList;
					// techScoreByUser为5及以上。好评；techScoreByUser为4中评；
					// techScoreByUser为3及以下。差评

					if (reviewImage.reviewUser.reviewUser.techScoreByUser <= 3) {
						pCommentImage.setImageResource(R.drawable.cha);
						pComment.setText("差评");
					} else if (reviewImage.reviewUser.reviewUser.techScoreByUser == 4) {
						pCommentImage.setImageResource(R.drawable.zhong);
						pComment.setText("中评");
					} else {
						pCommentImage.setImageResource(R.drawable.hao);
						pComment.setText("好评");
					}
					// The star bar uses siteScoreByUser, a separate score from the techScoreByUser
					// that chose the icon.
					pStarLevel.setRating(reviewImage.reviewUser.reviewUser.siteScoreByUser);
					PCommentContent
							.setText(reviewImage.reviewUser.reviewUser.reviewContent);
					// A null list leaves the image area as laid out, an empty list hides it, and a
					// non-empty list shows only its first image.
					if (listRevImgLists != null) {
						if (listRevImgLists.size() > 0) {
							String vipString = listRevImgLists.get(0).visitPath;
							AsyncImageLoaderCore loader = new AsyncImageLoaderCore(
									mContext);
							// A non-null return is shown at once; on null a placeholder is set,
							// and the callback replaces it if a bitmap arrives later.
							Bitmap cachedImage = loader.loadBitmap(vipString, image1,
									new AsyncImageLoaderCore.ImageCallback() {
										@Override
										public void imageLoaded(Bitmap imageBitmap,
												ImageView imageView, String imageUrl) {
											if (imageBitmap != null) {
												imageView.setImageBitmap(imageBitmap);
											}
										}
									});
							if (cachedImage == null) {
								image1.setImageResource(R.drawable.umeng_socialize_share_pic);
							} else {
								image1.setImageBitmap(cachedImage);
							}
						} else {
							ll_showImage.setVisibility(View.GONE);
						}
					}
					// The nickname passes through DateUtil.getStringNameNick before display rather
					// than being shown raw.
					pNickName.setText((DateUtil.getStringNameNick(reviewImage.reviewUser.userLogin.nickName)));
					pTimeTamp
							.setText(reviewImage.reviewUser.reviewUser.userTimesTamp);
				}

			}
		};
		Type type = new TypeToken<JsonResp<ReviewImage>>() {
		}.getType();
		new HttpTaskProgressBar<>(
				ctx, listQueryReview, type).execute(new HttpReq("POST", url, params));
	}

	private void setListener() {
		sidelips.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	public class OrderReceiver extends BroadcastReceiver {
		public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ORDER_ACTION)) {
				finish();
			}
		}
	}
}
