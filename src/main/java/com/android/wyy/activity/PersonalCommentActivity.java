/*
 * Lists the reviews for the user id passed in the intent inside a pull-to-refresh XListView,
 * fetching pages from review/ua/queryReviewUser/p<page>. The request callback and the refresh and
 * load-more handlers share currPage, listReviews, adapter and mResp. A refresh sets the list to
 * null and the page to 1, so the next response builds a new adapter. Load-more advances the page
 * only while the last response's pager allows it, and the next response appends to the existing
 * adapter. downloadPersonalReview is a separate request, with the login's webName and token, that
 * replaces the list with a new adapter.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.android.wyy.adapter.CommentAdapter;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.Review;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.android.wyy.util.UtilActivity;
import com.android.wyy.util.UtilApplication;
import com.android.wyy.view.XListView;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 个人信息的评论内容界面
public class PersonalCommentActivity extends UtilActivity implements XListView.IXListViewListener {

	private Context mContext = this;
	private Activity mActivity = this;
	private ImageButton sidelips;
	private LoginResult loginResult;
	private XListView aCommentListView;
	private List<Review> listReviews;
	private CommentAdapter adapter;
	private String mUid;
	private String mName;
	private int mAvatar;
	UtilApplication app;
	OrderReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_comment_info);
		app = (UtilApplication) getApplication();
		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION);
		this.registerReceiver(receiver, filter);
		loginResult = MySetting.getLoginResult(mContext);
		// The userId extra is parsed with Integer.parseInt on every request, so it must be a
		// numeric string; a null or non-numeric value throws.
		mUid = getIntent().getStringExtra("userId");
		findViewById();
		setListener();
		downloadPersonalQueryReview(mActivity, Integer.parseInt(mUid),
				currPage);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void findViewById() {
		sidelips = (ImageButton) findViewById(R.id.back);
		aCommentListView = (XListView) findViewById(R.id.lv_comment);
		aCommentListView.setPullRefreshEnable(true);
		aCommentListView.setPullLoadEnable(true);
	}

	private void setListener() {
		sidelips.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		aCommentListView.setXListViewListener(this);
	}

	Qry<List<Review>> listReview = null;

	/**
	 * The page is appended to the path; for example, page 2 requests .../review/user/p2.
	 */
	private void downloadPersonalReview(Activity ctx, int currPage) {
		String url = "https://www.app.example/" + "review/user/p"
				+ currPage;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		listReview = new Qry<List<Review>>() {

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
			public void showResult(JsonResp<List<Review>> resp) {
				if (resp.isSuccess()) {
					if (listReviews != null) {
						listReviews.clear();
					}
					listReviews = resp.getData();
					// A new local adapter replaces the list view's adapter; the adapter field used
					// for appending pages is not changed here.
					CommentAdapter adapter = new CommentAdapter(
							PersonalCommentActivity.this, listReviews, app);
					aCommentListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
		};
		Type type = new TypeToken<JsonResp<List<Review>>>() {
		}.getType();
		new HttpTaskProgressBar<>(
				ctx, listReview, type).execute(new HttpReq("POST", url, params));
	}

	Qry<List<Review>> listQueryReview = null;
	/**
	 * Starts at 1; onRefresh resets it and onLoadMore increments it.
	 */
	private int currPage = 1;
	private void downloadPersonalQueryReview(Activity ctx, int userId,
			int currPage) {
		String url = "https://www.app.example/"
				+ "review/ua/queryReviewUser/p" + currPage;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("userId", userId);
		listQueryReview = new Qry<List<Review>>() {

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
			public void showResult(JsonResp<List<Review>> resp) {
				// Kept so that onLoadMore can read the total page count from this response's
				// pager.
				mResp = resp;
				if (resp.isSuccess()) {
					// A null list means a first load or a refresh, so a new adapter is built;
					// otherwise the page's data is appended to the current adapter.
					if (listReviews == null) {
						listReviews = resp.getData();
						adapter = new CommentAdapter(
								PersonalCommentActivity.this, listReviews, app);
						aCommentListView.setAdapter(adapter);
					} else {
						adapter.addData(resp.getData());
						adapter.notifyDataSetChanged();
					}
					// Stops both the refresh and the load-more indicators, whichever one started
					// the request.
					onLoad();
				} else {
					DlgUtil.alert(resp.getMsg(), mActivity, false);
				}
			}
		};
		Type type = new TypeToken<JsonResp<List<Review>>>() {
		}.getType();
		new HttpTaskProgressBar<>(
				ctx, listQueryReview, type).execute(new HttpReq("POST", url, params));
	}

	private void onLoad() {
		aCommentListView.stopRefresh();
		aCommentListView.stopLoadMore();
		aCommentListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// 从第一页重新加载
		listReviews = null;
		// Re-enables load-more, which may have been turned off after the last page was reached.
		aCommentListView.setPullLoadEnable(true);
		currPage = 1;
		downloadPersonalQueryReview(mActivity, Integer.parseInt(mUid),
				currPage);
	}

	private JsonResp mResp;
	@Override
	public void onLoadMore() {
		// Before any response, or when the response has no pager, load-more does nothing; with
		// totalPage 3, currPage 3 turns loading off (3 < 4), while currPage 2 goes on to fetch
		// page 3.
		if (mResp!=null && mResp.getPager()!=null){
			if (mResp.getPager().getTotalPage() < currPage + 1) {
				aCommentListView.stopRefresh();
				aCommentListView.stopLoadMore();
				aCommentListView.setPullLoadEnable(false);
			} else {
				// The page is advanced before the request, so a failed request still leaves
				// currPage on the new page.
				currPage++;
				downloadPersonalQueryReview(mActivity,Integer.parseInt(mUid), currPage);
			}
		}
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
