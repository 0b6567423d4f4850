/*
 * Shows one technician's coupons in a paged list with pull-to-refresh and load-more. onCreate
 * reads the technician details from the intent and fetches page 1 through downloadCouponList. Its
 * callback builds a new adapter when clInfo is null and otherwise appends to the existing one.
 * onRefresh clears clInfo and starts again at page 1. onLoadMore uses the pager info stored in
 * mResp and currPage to decide whether another page exists. Tapping a row opens
 * ServerItemDetailActivity with that row's catalog id plus the technician details received here.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.wyy.bean.CouponListInfo;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MoneyUtil;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.android.wyy.view.XListView;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavorableMessageActivity extends BaseActivity implements XListView.IXListViewListener {
	private Activity mActivity = this;
	/**
	 * 1-based number of the last page requested; onRefresh resets it and onLoadMore advances it
	 * before the reply arrives.
	 */
	private int currPage = 1;
	private int techUserId;
	private String techPhone;
	private String jsNickName;
	private String storeAddr;
	private String storeName;

	private ImageButton back;
	private XListView mListView;
	private LoginResult mLoginResult;
	/**
	 * The latest reply, kept so onLoadMore can read its pager total.
	 */
	private JsonResp mResp;
	/**
	 * Null means the next successful reply starts a fresh adapter; once set, it is the same list
	 * object the adapter holds, so appends there also grow this list.
	 */
	private List<CouponListInfo> clInfo;

	Qry<List<CouponListInfo>> instance = null;
	private CouponListAdapter mCouponListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorable_message_list);

		mLoginResult = MySetting.getLoginResult(mActivity);
		// 获取技师ID
		Intent intent = getIntent();
		// techUserId is still 0 at this point, so a missing "techId" extra gives 0.
		techUserId = intent.getIntExtra("techId", techUserId);
		techPhone = intent.getStringExtra("techPhone");
		jsNickName = intent.getStringExtra("jsNickName");
		storeAddr = intent.getStringExtra("storeAddr");
		storeName = intent.getStringExtra("storeName");
		findViewById();
		setListener();

		downloadCouponList(currPage);

	}

	private void setListener() {
		// 返回
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});

		// 设置监听上拉下拉
		mListView.setXListViewListener(this);
	}

	private void findViewById() {
		// 返回
		back = (ImageButton) findViewById(R.id.back);
		mListView = (XListView) findViewById(R.id.listview);
		// Both pull directions start enabled; onLoadMore turns loading off at the last page and
		// onRefresh turns it back on.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
	}

	public void downloadCouponList(int page) {
		// The page number is appended after a "p" segment, so page 2 ends the path in p2; the body
		// names the technician by UserId.
		String url = "https://www.service.example/ferenNewCat/ua/queryferenByUserId/p" + page;
		Map<String, Object> parm = new HashMap<String, Object>();
		parm.put("webName", mLoginResult.getWebName());
		parm.put("token", mLoginResult.getToken());
		parm.put("UserId", techUserId);

		instance = new Qry<List<CouponListInfo>>() {

			@Override
			public void showResult(JsonResp<List<CouponListInfo>> rs) {
				mResp = rs;
				if (rs != null && rs.isSuccess()) {
					// This branch is taken on the first reply and after each refresh; later pages
					// take the else branch and are appended.
					if (clInfo == null) {
						clInfo = rs.getData();
						mCouponListAdapter = new CouponListAdapter(mActivity, clInfo);
						mListView.setAdapter(mCouponListAdapter);
					} else {
						mCouponListAdapter.addData(rs.getData());
						mCouponListAdapter.notifyDataSetChanged();
					}
					// Stops both spinners only on success; the failure branch shows an alert
					// instead.
					onLoad();
				} else {
					if (rs == null) {
						DlgUtil.alert("服务器未响应", mActivity, true);
					} else {
						DlgUtil.alert(rs.getMsg(), mActivity, true);
					}
				}

			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showRS(String rs) {

			}

			@Override
			public void doQuery() {
			}
		};

		Type type = new TypeToken<JsonResp<List<CouponListInfo>>>() {
		}.getType();
		new HttpTaskProgressBar<List<CouponListInfo>>(mActivity, instance, type).execute(new HttpReq(
				"POST", url,
				parm));
	}

	public void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Clearing clInfo makes the next reply replace the list rather than append to it.
		clInfo = null;
		mListView.setPullLoadEnable(true);
		int page = 1;
		currPage = page;
		downloadCouponList(page);
	}

	@Override
	public void onLoadMore() {
		// Without pager info nothing is fetched, and this method leaves the load-more indicator as
		// it is.
		if (mResp == null || mResp.getPager() == null) {
			// 没有分页信息时不加载
		} else if (mResp.getPager().getTotalPage() < (currPage + 1)) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setPullLoadEnable(false);
		} else {
			int page = currPage + 1;
			currPage = page;
			downloadCouponList(page);
		}
	}

	private class CouponListAdapter extends BaseAdapter {

		private Activity mActivity;
		private List<CouponListInfo> clInfo;
		private boolean[] isCollapse;

		public CouponListAdapter(Activity mActivity, List<CouponListInfo> clInfo) {
			this.mActivity = mActivity;
			this.clInfo = clInfo;
			// One flag per row, each starting true.
			isCollapse = new boolean[clInfo.size()];
			for (int i = 0; i < clInfo.size(); i++) {
				isCollapse[i] = true;
			}
		}

		/**
		 * The list grows first, then a new flag array of the new size is filled with true and the
		 * old flags are copied over its front. Example: 10 rows plus 5 gives 15 flags, where rows
		 * 0–9 keep their values and rows 10–14 are true.
		 */
		public void addData(List<CouponListInfo> d) {
			clInfo.addAll(d);
			// 保留已有条目的状态
			boolean[] isCollapesTemp = isCollapse;
			isCollapse = new boolean[clInfo.size()];
			for (int i = 0; i < clInfo.size(); i++) {
				isCollapse[i] = true;
			}
			for (int i = 0; i < isCollapesTemp.length; i++) {
				this.isCollapse[i] = isCollapesTemp[i];
			}
		}

		@Override
		public int getCount() {
			return clInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return clInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses the views cached in its tag instead of searching for them
			// again.
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.coupon_list_item, null);
				holder = new ViewHolder();
				holder.textView1 = (TextView) convertView.findViewById(R.id.tv_name);
				holder.textView2 = (TextView) convertView.findViewById(R.id.tv_date);

				holder.textView3 = (TextView) convertView.findViewById(R.id.tv_money);
				holder.textView4 = (TextView) convertView.findViewById(R.id.tv_time);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CouponListInfo mCouponListInfo = clInfo.get(position);
			holder.textView1.setText(mCouponListInfo.secondCatlog.catalogName);
			holder.textView2.setText(mCouponListInfo.ferentialNew.beginDate + "~" + mCouponListInfo.ferentialNew.endData);

			// Shows the discount amount and the discount rate side by side, each formatted by
			// MoneyUtil.
			holder.textView3.setText("￥" + MoneyUtil.int2Money(mCouponListInfo.ferentialNew.disCount) + "/"
					+ MoneyUtil.discount2Money(mCouponListInfo.ferentialNew.disCountRate) + "折");
			holder.textView4
					.setText(mCouponListInfo.ferentialNew.beginTime + "~" + mCouponListInfo.ferentialNew.endTime);
			// 点击进入服务项目详情
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mActivity, ServerItemDetailActivity.class);
					intent.putExtra("techId", techUserId);
					intent.putExtra("secCataCogId", clInfo.get(position).secondCatlog.secondCatalogId);
					intent.putExtra("techPhone", techPhone);
					intent.putExtra("jsNickName", jsNickName);
					intent.putExtra("storeAddr", storeAddr);
					intent.putExtra("storeName", storeName);
					mActivity.startActivity(intent);
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView textView1;
			TextView textView2;
			TextView textView3;
			TextView textView4;

		}

	}

}
