/*
 * Shows a paged, pull-to-refresh list of the users that another user follows, whose id arrives as
 * the "userId" intent extra. onCreate registers a receiver that closes the screen on one broadcast
 * action and then requests page 1. onRefresh goes back to page 1, and onLoadMore moves to the next
 * page only while the server's pager reports more pages. Each POST answer reaches the Qry
 * callback, which builds the adapter for a fresh list or appends to it, and steps currPage back
 * when a later page fails. Tapping a row opens a friend or technician screen, chosen by the user's
 * type code.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.UserLogin;
import com.android.wyy.data.AsyncImageLoaderCore;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DateUtil;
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

public class FriendsAttentionActivity extends UtilActivity implements XListView.IXListViewListener {

	private Context mContext = this;
	private Activity mActivity = this;
	
	private ImageButton sidelips;

	private XListView aAttentionListView;

	private List<UserLogin> userLogin;

	/**
	 * One-based page number appended to the request URL. onLoadMore raises it before requesting,
	 * and a failed answer lowers it again so the next attempt asks for the same page.
	 */
	private int currPage = 1;

	/**
	 * Last response received. onLoadMore reads its pager, so load-more does nothing until a first
	 * answer has arrived.
	 */
	private JsonResp mResp;

	private String mUid;

	private FriendAttentionAdapter adapter;
	private LoginResult loginResult;

	UtilApplication app;
	OrderReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_friend_attention_info);
		app = (UtilApplication) getApplication();
		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION);
		// Paired with unregisterReceiver in onDestroy; the receiver lives only as long as this
		// screen.
		registerReceiver(receiver, filter);
		loginResult = MySetting.getLoginResult(mContext);
		// The id is later parsed with Integer.parseInt, which throws NumberFormatException if the
		// extra is missing or not numeric.
		mUid = getIntent().getStringExtra("userId");
		findViewById();
		setListener();
		// 下载好友的关注信息
		downloadPersonalOtherFollow(mActivity, currPage, Integer.parseInt(mUid));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		// The static field would otherwise keep the last anonymous Qry, and with it this activity,
		// reachable after the screen closes.
		instancOtherFollow = null;
	}

	/**
	 * 初始化View
	 */
	private void findViewById() {
		sidelips = (ImageButton) findViewById(R.id.back);
		aAttentionListView = (XListView) findViewById(R.id.lv_attention);
		aAttentionListView.setPullRefreshEnable(true);
		aAttentionListView.setPullLoadEnable(true);
	}

	/**
	 * 给控件绑定监听器
	 */
	private void setListener() {
		sidelips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FriendsAttentionActivity.this.finish();
			}
		});
		// 给listView注册刷新或加载监听
		aAttentionListView.setXListViewListener(this);
	}

	/**
	 * Holds the callback of the most recent request; every download replaces it.
	 */
	static Qry instancOtherFollow = null;

	/**
	 * 下载好友的关注信息
	 * 
	 * @param ctx
	 * @param currPage
	 * @param userid
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void downloadPersonalOtherFollow(Activity ctx, int currPage, int userid) {
		// The page goes into the path, e.g. currPage 3 gives ".../otherFollows/p3".
		String url = "https://www.app-service.example/pubFollow/ua/otherFollows/p" + currPage;
		Map<String, Object> params = new HashMap<String, Object>();
		// 根据登录凭证下载该用户的关注信息
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("userid", userid);

		instancOtherFollow = new Qry() {

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void doQuery() {
			}

			@Override
			public void showRS(String result) {

			}

			// A null userLogin means a fresh list (first load or after onRefresh), so a new
			// adapter is set; otherwise the page is appended. On failure, currPage 3 drops to 2,
			// while page 1 stays 1.
			@SuppressWarnings("unchecked")
			@Override
			public void showResult(JsonResp resp) {
				mResp = resp;
				if (resp.isSuccess()) {
					if (userLogin == null) {
						userLogin = (List<UserLogin>) resp.getData();
						adapter = new FriendAttentionAdapter(mContext, userLogin);
						aAttentionListView.setAdapter(adapter);
					} else {
						adapter.addData((List<UserLogin>) resp.getData());
						adapter.notifyDataSetChanged();
					}
					onLoad();
				} else {
					if (FriendsAttentionActivity.this.currPage > 1) {
						FriendsAttentionActivity.this.currPage--;
					}
					onLoad();
					DlgUtil.alert(resp.getMsg(), mActivity, false);
				}
			}
		};
		// TypeToken keeps the generic type so the response data is read as List<UserLogin> rather
		// than raw maps.
		Type type = new TypeToken<JsonResp<List<UserLogin>>>() {
		}.getType();
		new HttpTaskProgressBar<List<UserLogin>>(ctx, instancOtherFollow, type).execute(new HttpReq("POST", url, params));
	}

	/**
	 * 停止刷新，设定时间。
	 */
	public void onLoad() {
		aAttentionListView.stopRefresh();
		aAttentionListView.stopLoadMore();
		aAttentionListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Clearing the list makes the next success rebuild the adapter instead of appending, and
		// load-more is re-enabled because reaching the last page may have turned it off.
		userLogin = null;
		aAttentionListView.setPullLoadEnable(true);
		currPage = 1;
		downloadPersonalOtherFollow(mActivity, currPage, Integer.parseInt(mUid));
	}

	/**
	 * With totalPage 3 and currPage 3, 3 < 4 holds, so the footer is disabled and nothing is sent;
	 * with currPage 2, 3 < 3 fails, so currPage becomes 3 and page 3 is requested.
	 */
	@Override
	public void onLoadMore() {
		if (mResp == null || mResp.getPager() == null) {
			return;
		} else if (mResp.getPager().getTotalPage() < currPage + 1) {
			// 将刷新和加载更多取消
			aAttentionListView.stopRefresh();
			aAttentionListView.stopLoadMore();
			// 底部禁止加载数据
			aAttentionListView.setPullLoadEnable(false);
			return;
		}
		currPage++;
		downloadPersonalOtherFollow(mActivity, currPage, Integer.parseInt(mUid));

	}

	/**
	 * 好友关注列表适配器
	 */
	public class FriendAttentionAdapter extends BaseAdapter {
		private Context mContext;

		private List<UserLogin> mMessageBean;

		/**
		 * One flag per row, all starting true; addData grows the array and keeps existing values.
		 */
		private boolean[] isCollapse;

		public FriendAttentionAdapter(Context context, List<UserLogin> message) {
			this.mContext = context;
			this.mMessageBean = message;
			isCollapse = new boolean[mMessageBean.size()];
			for (int i = 0; i < mMessageBean.size(); i++) {
				isCollapse[i] = true;
			}
		}

		/**
		 * mMessageBean is the same list object as the activity's userLogin, so addAll grows both.
		 */
		public void addData(List<UserLogin> d) {
			mMessageBean.addAll(d);

			// Example: 10 rows plus 5 new gives a 15-slot array; slots 0–9 copy the old flags and
			// 10–14 stay true.
			boolean[] isCollapesTemp = isCollapse;
			isCollapse = new boolean[mMessageBean.size()];
			for (int i = 0; i < mMessageBean.size(); i++) {
				isCollapse[i] = true;
			}

			for (int j = 0; j < isCollapesTemp.length; j++) {
				isCollapse[j] = isCollapesTemp[j];
			}

		}

		@Override
		public int getCount() {
			return mMessageBean.size();
		}

		@Override
		public Object getItem(int position) {
			return mMessageBean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Rows are recycled; the ViewHolder kept in the view's tag avoids repeating
			// findViewById for a reused row.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.personal_friend_attention_info_list, null);
				holder = new ViewHolder();
				holder.ll_attention = (LinearLayout) convertView.findViewById(R.id.ll_attention);// 跳转的页面

				// 头像地址
				holder.avatar = (ImageView) convertView.findViewById(R.id.friendinfo_item_avatar);
				// 技师标志
				holder.iv_trade = (ImageView) convertView.findViewById(R.id.iv_trade);

				// 别名
				holder.nickname = (TextView) convertView.findViewById(R.id.friendinfo_item_nickname);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final UserLogin user = mMessageBean.get(position);
			// 头像
			holder.avatar.setImageDrawable(null);
			// Paths of 10 characters or fewer are treated as absent and leave the avatar empty.
			if (user.getVisitpath() != null && user.getVisitpath().length() > 10) {
				// A bitmap returned at once is shown directly; otherwise the callback sets it on
				// the ImageView when it arrives.
				Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(user.getVisitpath(), holder.avatar,
						new AsyncImageLoaderCore.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl) {
								if (imageBitmap != null) {
									imageView.setImageBitmap(imageBitmap);
								}
							}
						});
				if (bitmap != null) {
					holder.avatar.setImageBitmap(bitmap);
				}
			}
			// Type "11" shows the technician badge and loads its image; every other type hides the
			// badge.
			if (!user.getUserType().equals("11")) {

				holder.iv_trade.setVisibility(View.GONE);

			} else if (user.getUserType().equals("11")) {
				// 技师标识
				holder.iv_trade.setVisibility(View.VISIBLE);
				// Cleared for the same recycling reason as the avatar, before the badge image is
				// loaded.
				holder.iv_trade.setImageDrawable(null);
			
				if (user.tradeImage != null && user.tradeImage.length() > 10) {
					Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(user.tradeImage, holder.iv_trade,
							new AsyncImageLoaderCore.ImageCallback() {
								@Override
								public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl) {
									if (imageBitmap != null) {
										imageView.setImageBitmap(imageBitmap);
									}
								}
							});
	
					if (bitmap != null) {
						holder.iv_trade.setImageBitmap(bitmap);
					}
				}
			}
			// 别名
			holder.nickname.setText(DateUtil.getStringNameNick(user.getNickName()));

			holder.ll_attention.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UserLogin tag = (UserLogin) v.getTag();

					Intent intent = new Intent();
					// Type "21" opens FriendInfoActivity with the id as a String extra "userId";
					// type "11" opens TechnicianHomepageActivity with an int extra "id"; other
					// types do nothing on tap.
					if (user.getUserType().equals("21")) {
						// 朋友
						intent.setClass(FriendAttentionAdapter.this.mContext, FriendInfoActivity.class);
						intent.putExtra("userId", "" + user.getUserId());
						mContext.startActivity(intent);
					} else if (user.getUserType().equals("11")) {
						// 技师
						intent.setClass(FriendAttentionAdapter.this.mContext, TechnicianHomepageActivity.class);
						int tId = Integer.parseInt("" + user.getUserId());
						intent.putExtra("id", tId);
						mContext.startActivity(intent);
					}

				}

			});

			return convertView;

		}

		class ViewHolder {
			// 每行条目
			LinearLayout ll_attention;
			// 头像
			ImageView avatar;
			// 技师标识
			ImageView iv_trade;
			// 别名
			TextView nickname;
		}
	}

	/***
	 * 广播接收器
	 */
	public class OrderReceiver extends BroadcastReceiver {

		/**
		 * Any broadcast with this action closes the attention list.
		 */
		public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ORDER_ACTION)) {
				FriendsAttentionActivity.this.finish();
			}
		}
	}
}
