/*
 * Shows the reviews of one technician, given by the techId intent extra, with a header of counts
 * and a paged list that can be filtered. onCreate starts two POST requests: ReviewCount fills the
 * four count labels, and ReviewContent loads one page of reviews for the current filter index and
 * page. Tab clicks go through change, which resets paging and reports whether the filter really
 * changed; only then is the underline moved and page 1 fetched again. Pull-to-refresh also
 * restarts at page 1, while load-more advances currPage only while the last response's pager shows
 * more pages.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.wyy.bean.ReviewCountInfo;
import com.android.wyy.bean.ReviewRateInfo;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.android.wyy.util.UtilApplication;
import com.android.wyy.view.XListView;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论界面
 * 
 */
public class ReviewActivity extends Activity implements XListView.IXListViewListener,
		View.OnClickListener {
	/**
	 * Log tag used for every log call in this activity.
	 */
	String TAG = "com.android.wyy.activity.ReviewActivity";
	Context mContext;

	private ImageButton back;

	private LinearLayout all_line;
	private LinearLayout haoping_line;
	private LinearLayout zhongping_line;
	private LinearLayout chaping_line;

	private RelativeLayout all;
	private RelativeLayout haoping;
	private RelativeLayout zhongping;
	private RelativeLayout chaping;

	private TextView alltext;
	private TextView haopingtext;
	private TextView zhongpingtext;
	private TextView chapingtext;

	private XListView mListView;
	Qry<ReviewCountInfo> instance = null;
	Qry<List<ReviewRateInfo>> instance2 = null;
	private ReviewCountInfo rcInfo;
	/**
	 * Technician id read from the intent. It is sent with both the count request and the list
	 * request.
	 */
	int techId;
	/**
	 * The adapter's backing list. A page-1 response replaces it, and later pages extend it in
	 * place.
	 */
	private List<ReviewRateInfo> rlInfo;
	private UserCommentAdapter2 mUserCommentAdapter;

	/**
	 * Page number, starting at 1, that is placed in the list URL. change and onRefresh reset it to
	 * 1.
	 */
	private int currPage = 1;
	/**
	 * The last list response, kept so onLoadMore can read its pager. It is set even when the
	 * request failed or returned null.
	 */
	JsonResp mResp;
	/**
	 * The active filter tab: 0 all, 1 good, 2 medium, 3 bad. ReviewContent maps it to a
	 * reviewStatus value.
	 */
	private int index = 0;
	UtilApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review);

		app = (UtilApplication) getApplication();

		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION);
		registerReceiver(receiver, filter);

		Intent intent1 = getIntent();
		// The default is the field's current value, which is 0 at this point.
		techId = intent1.getIntExtra("techId", techId);
		mContext = this;

		back = (ImageButton) findViewById(R.id.back);

		all_line = (LinearLayout) findViewById(R.id.all_line);
		haoping_line = (LinearLayout) findViewById(R.id.haoping_line);
		zhongping_line = (LinearLayout) findViewById(R.id.zhongping_line);
		chaping_line = (LinearLayout) findViewById(R.id.chaping_line);

		all = (RelativeLayout) findViewById(R.id.all);
		haoping = (RelativeLayout) findViewById(R.id.haoping);
		zhongping = (RelativeLayout) findViewById(R.id.zhongping);
		chaping = (RelativeLayout) findViewById(R.id.chaping);

		alltext = (TextView) findViewById(R.id.alltext);
		haopingtext = (TextView) findViewById(R.id.haopingtext);
		zhongpingtext = (TextView) findViewById(R.id.zhongpingtext);
		chapingtext = (TextView) findViewById(R.id.chapingtext);

		back.setOnClickListener(this);
		all.setOnClickListener(this);
		haoping.setOnClickListener(this);
		zhongping.setOnClickListener(this);
		chaping.setOnClickListener(this);

		mListView = (XListView) findViewById(R.id.listview);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);

		// The counts and the list are requested separately, and their callbacks update different
		// views.
		ReviewCount();
		ReviewContent();
		// Tab 0 (all) is the starting filter, so its underline is the only one shown.
		resetLine();
		all_line.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Ends both pull indicators and stamps the refresh time. It is called only after a successful
	 * list response.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * 切换之前重置下划线
	 */
	private void resetLine() {
		all_line.setVisibility(View.GONE);
		haoping_line.setVisibility(View.GONE);
		zhongping_line.setVisibility(View.GONE);
		chaping_line.setVisibility(View.GONE);
	}

	/**
	 * Resets paging and turns load-more back on even when the same tab is tapped again. The return
	 * value tells the caller whether a new fetch is needed. For example, with index 2 active,
	 * change(2) returns false and nothing is requested, while change(0) sets index to 0 and
	 * returns true.
	 */
	private boolean change(int indexchange) {
		/* 设置可以加载 */
		mListView.setPullLoadEnable(true);

		currPage = 1;
		if (indexchange == index) {
			return false;
		}
		index = indexchange;

		return true;
	}

	/**
	 * 刷新界面
	 */
	@Override
	public void onRefresh() {
		// Cleared here because a page-1 response replaces rlInfo and the adapter anyway.
		rlInfo = null;
		/* 设置可以加载 */
		mListView.setPullLoadEnable(true);

		currPage = 1;
		ReviewContent();
	}

	/**
	 * list中评论数量
	 */
	private void ReviewCount() {
		String url = "https://service.example/review/techCount";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("techId", techId);

		// The login fields are optional, so a request from a user who is not logged in carries
		// only techId.
		if (MySetting.getLoginResult(mContext) != null) {
			params.put("webName", MySetting.getLoginResult(mContext)
					.getWebName());
			params.put("token", MySetting.getLoginResult(mContext).getToken());
		}

		instance = new Qry<ReviewCountInfo>() {

			@Override
			public void doQuery() {
			}

			/**
			 * 测评数量
			 */
			@Override
			public void showResult(JsonResp<ReviewCountInfo> resp) {
				// A failure is only logged, and the count labels keep their previous text.
				if (resp == null || !resp.isSuccess()) {
					if (resp == null) {
						Log.e(TAG, "resp == null");
					} else {
						Log.e(TAG, resp.getMsg());
					}
					return;
				} else {
					rcInfo = resp.getData();
					Log.e(TAG, rcInfo.toString());
					// Adding an empty string turns each count into text for setText.
					alltext.setText(rcInfo.allReview + "");
					haopingtext.setText(rcInfo.goodReview + "");
					zhongpingtext.setText(rcInfo.mediumReview + "");
					chapingtext.setText(rcInfo.badReview + "");
				}
			}

			@Override
			public void showRS(String resp) {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}
		};

		Type type = new TypeToken<JsonResp<ReviewCountInfo>>() {
		}.getType();
		new HttpTaskProgressBar<ReviewCountInfo>(this, instance, type)
				.execute(new HttpReq("POST", url, params));
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// If there is no response yet, or it has no pager, load-more does nothing.
		if (mResp == null || mResp.getPager() == null) {
			return;
		}

		// Stops at the last page. With totalPage 3 and currPage 3, 3 < 4, so load-more is turned
		// off. With currPage 2, the page becomes 3 and is fetched.
		if (mResp.getPager().getTotalPage() < currPage + 1) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setPullLoadEnable(false);
		} else {
			currPage++;
			ReviewContent();
		}

	}

	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View v) {
		// Each tab case follows the same steps: call change with the tab's index, and only on a
		// real change move the underline and reload from page 1.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.all:
			boolean change = change(0);
			if (change) {
				resetLine();
				all_line.setVisibility(View.VISIBLE);
				ReviewContent();
			}
			break;

		case R.id.haoping:
			boolean change2 = change(1);
			if (change2) {
				resetLine();
				haoping_line.setVisibility(View.VISIBLE);
				ReviewContent();
			}
			break;

		case R.id.zhongping:
			boolean change3 = change(2);
			if (change3) {
				resetLine();
				zhongping_line.setVisibility(View.VISIBLE);
				ReviewContent();
			}
			break;

		case R.id.chaping:
			boolean change4 = change(3);
			if (change4) {
				resetLine();
				chaping_line.setVisibility(View.VISIBLE);
				ReviewContent();
			}

			break;

		}
	}

	/**
	 * list内容初始化
	 */
	private void ReviewContent() {

		// The page number is added as a "/p" path segment, so page 2 ends with "/p2".
		String url = "https://service.example/review/ua/reviewTech" + "/p" + currPage;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("techId", techId);

		if (MySetting.getLoginResult(mContext) != null) {
			params.put("webName", MySetting.getLoginResult(mContext)
					.getWebName());
			params.put("token", MySetting.getLoginResult(mContext).getToken());
		}

		// The "all" tab puts a null reviewStatus entry. The other tabs send 5, 4 and 3 for good,
		// medium and bad.
		if (index == 0) {
			params.put("reviewStatus", null);
		} else if (index == 1) {
			params.put("reviewStatus", 5);
		} else if (index == 2) {
			params.put("reviewStatus", 4);
		} else if (index == 3) {
			params.put("reviewStatus", 3);
		}

		instance2 = new Qry<List<ReviewRateInfo>>() {

			@Override
			public void doQuery() {
			}

			@Override
			public void showResult(JsonResp<List<ReviewRateInfo>> resp) {
				Log.e(TAG, (resp == null ? null : resp.getData()) + "");
				// Stored before the success check, so even a failed response replaces the pager
				// that onLoadMore reads.
				mResp = resp;
				if (resp == null || !resp.isSuccess()) {
					if (resp == null) {
						Log.e(TAG, "resp == null");
					} else {
						Log.e(TAG, resp.getMsg());
					}
					return;
				} else {
					// Page 1 builds a new adapter over the response list. Later pages append to
					// rlInfo and notify the existing adapter, which works because rlInfo is the
					// list that adapter was built with.
					if (currPage == 1) {
						rlInfo = resp.getData();
						mUserCommentAdapter = new UserCommentAdapter2(
								ReviewActivity.this, rlInfo, app);
						mListView.setAdapter(mUserCommentAdapter);
					} else {
						rlInfo.addAll(resp.getData());
						mUserCommentAdapter.notifyDataSetChanged();
					}
					onLoad();
				}
			}

			@Override
			public void showRS(String resp) {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}
		};

		Type type = new TypeToken<JsonResp<List<ReviewRateInfo>>>() {
		}.getType();
		new HttpTaskProgressBar<List<ReviewRateInfo>>(this, instance2, type)
				.execute(new HttpReq("POST", url, params));
	}

	OrderReceiver receiver;

	/**
	 * Same finish-on-broadcast receiver as the other screens. It is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	public class OrderReceiver extends BroadcastReceiver {
		public final static String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ORDER_ACTION)) {
				finish();
			}
		}
	}
}
