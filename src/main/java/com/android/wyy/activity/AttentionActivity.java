/*
 * Shows the signed-in user's followed accounts, fetched page by page from a web service and
 * filtered by a group id picked from a drop-down popup. onCreate wires the views and listeners,
 * registers a broadcast receiver that can close the screen, and loads the default group "G02" when
 * the "Attentions" preference is unset or equals "Attentions". Group ids G01 to G04 go to a
 * condition endpoint and all other ids go to a group endpoint. Both requests feed the same result
 * logic: build FriendInfoAdapter when followLists is null, otherwise append. Tapping the title bar
 * re-requests the group list and toggles the popup.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.wyy.bean.FollowList;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.QueryGroup;
import com.android.wyy.data.AsyncImageLoaderCore;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DateUtil;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTask;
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

public class AttentionActivity extends UtilActivity implements
		XListView.IXListViewListener {

	private Context mContext = this;
	private Activity mActivity = this;
	private PopupWindow window;
	private ImageButton back;
	private TextView title;
	private LoginResult loginResult;
	private List<FollowList> followLists;
	private ImageButton sidelips;
	private XListView aFriend;
	private FriendInfoAdapter mfFriendInfoAdapter;
	private ListView mPopDisplay;
	private LinearLayout mTopLayout;
	private TextView mTopText;
	private View mPopView;
	Qry listFollowByCond = null;
	Qry listFollows = null;
	private JsonResp mResp;
	private List<QueryGroup> listqueryGroups;
	Qry queryGroup = null;
	private Button fEdit;
	private Button fReplace;
	UtilApplication app;
	private ProgressBar progressPopup;
	/**
	 * Page number appended to the list URLs as "/p" plus the value; nothing shown changes it, so
	 * every request asks for page 1.
	 */
	private int fristresult = 1;
	/**
	 * Current group id; init and the popup item handler use it to choose the endpoint, and
	 * onResume reloads whatever group it holds.
	 */
	private String groupidsString = "G02";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.friends);
		app = (UtilApplication) AttentionActivity.this.getApplication();
		// Registered here and unregistered in onDestroy, so the two calls must stay paired across
		// the activity's life.
		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION);
		registerReceiver(receiver, filter);
		// 读取SharedPreferences中需要的数据
		SharedPreferences preferences = getSharedPreferences("friend", Context.MODE_PRIVATE);
		// Must be set before any download, because every request reads the web name and token from
		// it.
		loginResult = MySetting.getLoginResult(mContext);
		// Inflated before findViewById() because that method looks up the popup's list, buttons
		// and progress bar inside this view.
		mPopView = LayoutInflater.from(mContext).inflate(
				R.layout.friendspopupwindow, null);
		findViewById();
		setListener();
		// The default passed to getString equals the compared value, so a missing key also passes
		// and the list loads.
		if (preferences.getString("Attentions", "Attentions").equals(
				"Attentions")) {
			back.setVisibility(View.GONE);
			init();
			// Expects the launching intent to carry extras with an "attention" string, which
			// becomes the header title.
			String att = this.getIntent().getExtras().getString("attention");
			title.setText(att);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void init() {
		// The pattern must match the whole string, so "G03" uses the condition query while "G05",
		// "G1" or a longer id such as "G010" uses the group query.
		if (groupidsString.matches("G0[1-4]")) {
			downloadPersonallistFollowByCond(mActivity, fristresult,
					groupidsString);
		} else {
			downloadPersonalFollowByGroup(mActivity, fristresult,
					groupidsString);
		}
	}

	/**
	 * Takes no arguments and calls the framework's findViewById(int) inside. title and mTopText
	 * both resolve to the same header view id.
	 */
	private void findViewById() {
		back = (ImageButton) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.friend_top_text);
		sidelips = (ImageButton) findViewById(R.id.sidelips);
		aFriend = (XListView) findViewById(R.id.lv_friend);
		mTopLayout = (LinearLayout) findViewById(R.id.friend_top_layout);
		mTopText = (TextView) findViewById(R.id.friend_top_text);
		mPopDisplay = (ListView) mPopView
				.findViewById(R.id.home_popupwindow_display);
		fReplace = (Button) mPopView.findViewById(R.id.replace);
		fEdit = (Button) mPopView.findViewById(R.id.edit);
		progressPopup = (ProgressBar) mPopView.findViewById(R.id.progressBar1);
		// Both pull gestures stay off, which matches the empty onRefresh and onLoadMore bodies
		// below.
		aFriend.setPullRefreshEnable(false);
		aFriend.setPullLoadEnable(false);
	}

	private void setListener() {
		sidelips.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AttentionActivity.this.finish();
			}
		});

		mTopLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initPopupWindow();
			}
		});

		// The click position indexes listqueryGroups, the same list handed to PopupWindowAdapter,
		// so the rows and the ids stay aligned. Each branch sets followLists to null so the next
		// successful response builds a fresh adapter instead of appending to the previous group's
		// rows. The four G0x branches do the same thing as init's pattern test.
		mPopDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				window.dismiss();
				mTopText.setText(listqueryGroups.get(arg2).groupName);
				groupidsString = listqueryGroups.get(arg2).gid;
				if (groupidsString.equals("G01")) {
					followLists = null;
					aFriend.setPullLoadEnable(false);
					downloadPersonallistFollowByCond(mActivity, fristresult,
							groupidsString);
				} else if (groupidsString.equals("G02")) {
					followLists = null;
					aFriend.setPullLoadEnable(false);
					downloadPersonallistFollowByCond(mActivity, fristresult,
							groupidsString);
				} else if (groupidsString.equals("G03")) {
					followLists = null;
					aFriend.setPullLoadEnable(false);
					downloadPersonallistFollowByCond(mActivity, fristresult,
							groupidsString);
				} else if (groupidsString.equals("G04")) {
					followLists = null;
					aFriend.setPullLoadEnable(false);
					downloadPersonallistFollowByCond(mActivity, fristresult,
							groupidsString);
				} else {
					followLists = null;
					aFriend.setPullLoadEnable(false);
					downloadPersonalFollowByGroup(mActivity, fristresult,
							groupidsString);
				}
			}
		});

		fReplace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initPopupWindow();
			}
		});

		fEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,
						FriendsEditActivity.class));
				window.dismiss();
			}
		});

		aFriend.setXListViewListener(this);
	}

	/**
	 * Asks for the group list on every open, so the popup can appear before the response arrives
	 * and fills its list. The popup width comes from mTopLayout only when the popup is first
	 * created. The background drawable lets this focusable popup close on outside touches. A
	 * second tap while it is showing closes it.
	 */
	private void initPopupWindow() {
		downloadPersonalSearchAllGroup(mActivity);
		if (window == null) {
			window = new PopupWindow(mPopView, mTopLayout.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			window.setBackgroundDrawable(new BitmapDrawable());
		}
		if (window.isShowing()) {
			window.dismiss();
		} else {
			window.showAsDropDown(mTopLayout, 0, -40);
		}
	}

	// 关注列表

	private void downloadPersonallistFollowByCond(Activity ctx,
			int currPage, String gid) {
		// With currPage 1 this yields ".../searchFlowByCond/p1"; the parameters are sent as a POST
		// body with the key "gid".
		String urlString = "https://www.service.example/pubFollow/ua/searchFlowByCond/p"
				+ currPage;
		Map<String, Object> pamrmMap = new HashMap<String, Object>();

		// 3个参数
		pamrmMap.put("webName", loginResult.getWebName());
		pamrmMap.put("token", loginResult.getToken());
		pamrmMap.put("gid", gid);

		// Kept in a field and passed to the task, which later calls showResult with the parsed
		// response. On failure the server message is shown in an alert and the list is left
		// unchanged.
		listFollowByCond = new Qry() {

			@Override
			public void showResult(JsonResp resp) {
				mResp = resp;
				if (resp.isSuccess()) {
					// 第一次获取
					if (followLists == null) {
						// On the first load the response list object itself becomes followLists
						// and the adapter's backing list, so addData later grows that same list.
						followLists = (List<FollowList>) resp.getData();
						mfFriendInfoAdapter = new FriendInfoAdapter(mContext,
								followLists);
						// 设置Adapter
						aFriend.setAdapter(mfFriendInfoAdapter);
					} else {
						mfFriendInfoAdapter.addData((List<FollowList>) resp.getData());
						mfFriendInfoAdapter.notifyDataSetChanged();
					}
					onLoad();
				} else {
					DlgUtil.alert(resp.getMsg(), mActivity, false);
				}
			}

			@Override
			public boolean showSuggestMsg() {

				return false;
			}

			@Override
			public void showRS(String resp) {

			}

			@Override
			public void doQuery() {

			}
		};

		// 泛型
		Type beanType = new TypeToken<JsonResp<List<FollowList>>>() {
		}.getType();
		// The TypeToken captures the generic type JsonResp<List<FollowList>>, which the task needs
		// in order to turn the reply into typed objects. Without it, the casts in showResult would
		// not get FollowList items.
		HttpTaskProgressBar<?> task = new HttpTaskProgressBar<Object>(ctx,
				listFollowByCond, beanType);
		task.execute(new HttpReq("POST", urlString, pamrmMap));
	}

	/**
	 * Same flow as the condition query, but it hits the paged group endpoint and sends the id
	 * under the key "groupid".
	 */
	private void downloadPersonalFollowByGroup(Activity ctx,
			int currPage, String groupid) {
		String urlString = "https://www.service.example/pubFollow/queryPageFollowByGroup/p"
				+ currPage;
		Map<String, Object> pamrmMap = new HashMap<String, Object>();

		pamrmMap.put("webName", loginResult.getWebName());
		pamrmMap.put("token", loginResult.getToken());
		pamrmMap.put("groupid", groupid);

		listFollows = new Qry() {

			@Override
			public void showResult(JsonResp resp) {
				mResp = resp;
				if (resp.isSuccess()) {
					// 第一次获取
					if (followLists == null) {
						followLists = (List<FollowList>) resp.getData();
						mfFriendInfoAdapter = new FriendInfoAdapter(mContext,
								followLists);
						// 设置Adapter
						aFriend.setAdapter(mfFriendInfoAdapter);
					} else {
						mfFriendInfoAdapter.addData((List<FollowList>) resp.getData());
						mfFriendInfoAdapter.notifyDataSetChanged();
					}
					onLoad();
				} else {
					DlgUtil.alert(resp.getMsg(), mActivity, false);
				}
			}

			@Override
			public boolean showSuggestMsg() {

				return false;
			}

			@Override
			public void showRS(String resp) {

			}

			@Override
			public void doQuery() {

			}
		};

		// 泛型
		Type beanType = new TypeToken<JsonResp<List<FollowList>>>() {
		}.getType();
		HttpTaskProgressBar<?> task = new HttpTaskProgressBar<Object>(ctx,
				listFollows, beanType);
		task.execute(new HttpReq("POST", urlString, pamrmMap));
	}

	/**
	 * Uses HttpTask rather than the progress-bar variant; the popup's own spinner is hidden only
	 * on success. On failure nothing is shown and the old adapter stays.
	 */
	private void downloadPersonalSearchAllGroup(Activity ctx) {
		String urlString = "https://www.service.example/pubFollow/ua/queryGroup";
		Map<String, Object> pamrmMap = new HashMap<String, Object>();

		pamrmMap.put("webName", loginResult.getWebName());
		pamrmMap.put("token", loginResult.getToken());

		queryGroup = new Qry() {

			@Override
			public void showResult(JsonResp resp) {
				if (resp.isSuccess()) {
					progressPopup.setVisibility(View.GONE);
					listqueryGroups = (List<QueryGroup>) resp.getData();
					PopupWindowAdapter mPopupWindowAdapter = new PopupWindowAdapter(
							mContext, listqueryGroups);
					mPopDisplay.setAdapter(mPopupWindowAdapter);
				}
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showRS(String resp) {

			}

			@Override
			public void doQuery() {

			}
		};

		// http请求泛型
		Type beanType = new TypeToken<JsonResp<List<QueryGroup>>>() {
		}.getType();
		HttpTask<?> task = new HttpTask<Object>(ctx, queryGroup, beanType);
		task.execute(new HttpReq("POST", urlString, pamrmMap));
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Ends any refresh or load-more animation on the list and sets the refresh label to "刚刚"
	 * ("just now").
	 */
	private void onLoad() {
		aFriend.stopRefresh();
		aFriend.stopLoadMore();
		aFriend.setRefreshTime("刚刚");
	}

	/**
	 * followLists is null until the first response arrives, so the first resume after onCreate
	 * does not load twice. Returning later, for example from FriendsEditActivity, clears the list
	 * and reloads the current group from page 1.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 已加载过列表时重新加载
		if (followLists != null) {
			followLists = null;
			init();
		}
	}

	/**
	 * Feeds the popup list with one row per group, showing its name and member count.
	 */
	private class PopupWindowAdapter extends BaseAdapter {

		private List<QueryGroup> listGroups;
		private Context mContext;

		public PopupWindowAdapter(Context context, List<QueryGroup> listGroups) {
			mContext = context;
			this.listGroups = listGroups;
		}

		@Override
		public int getCount() {
			return listGroups.size();
		}

		@Override
		public Object getItem(int position) {
			return listGroups.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.friends_popupwindow_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.friends_popupwindow_item_name);
				holder.count = (TextView) convertView
						.findViewById(R.id.friends_popupwindow_item_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			QueryGroup msgBean = listGroups.get(position);
			holder.name.setText(msgBean.groupName);
			// Concatenating with "" turns the count into text; passing an int to setText would
			// instead be read as a string resource id.
			holder.count.setText(msgBean.tcount + "");
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView count;
		}

	}

	/**
	 * Any broadcast with ORDER_ACTION closes this screen; the filter in onCreate only admits that
	 * action, and onReceive checks it again.
	 */
	public class OrderReceiver extends BroadcastReceiver {
		public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ORDER_ACTION)) {
				AttentionActivity.this.finish();
			}
		}

	}

	OrderReceiver receiver;

	/**
	 * Shows one row per followed account and keeps a collapse flag for each row in isCollapse,
	 * whose length follows the size of the list.
	 */
	private class FriendInfoAdapter extends BaseAdapter {
		private Context mContext;
		private List<FollowList> followLists;

		public FriendInfoAdapter(Context context, List<FollowList> message) {
			mContext = context;
			followLists = message;
			isCollapse = new boolean[followLists.size()];
			for (int i = 0; i < followLists.size(); i++) {
				isCollapse[i] = true;// 全部折叠
			}
		}
		

		/**
		 * Rebuilds the flags after appending: with 10 rows and 5 new ones, a new array of 15 is
		 * filled with true, then the first 10 are copied from the old array, so existing rows keep
		 * their state and new rows start collapsed.
		 */
		public void addData(List<FollowList> d) {
			followLists.addAll(d);
			boolean[] isCollapseTemp = isCollapse;

			isCollapse = new boolean[followLists.size()];
			for (int i = 0; i < followLists.size(); i++) {
				isCollapse[i] = true;// 全部折叠
			}
			for (int j = 0; j < isCollapseTemp.length; j++) {
				isCollapse[j] = isCollapseTemp[j];
			}
		}

		@Override
		public int getCount() {
			return followLists.size();
		}

		@Override
		public Object getItem(int position) {
			return followLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private boolean[] isCollapse;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Reuses the recycled row and its tagged holder, so every field set below must be
			// assigned on each call, or a recycled row would show the previous account's data.
			ViewHolder holder = null;
			if (null == convertView) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.friends_items, null);
				holder = new ViewHolder();
				holder.ll_firLayout = (LinearLayout) convertView.findViewById(R.id.ll_friends);
				holder.avatar = (ImageView) convertView
						.findViewById(R.id.friend_item_avatar);
				holder.iv_trade = (ImageView)convertView.findViewById(R.id.iv_trade);
				holder.nickname = (TextView) convertView
						.findViewById(R.id.frirnd_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final FollowList msgBean = followLists.get(position);

			// 显示网络图片
			if (msgBean.userLogin.userLogo != null) {
				 AsyncImageLoaderCore bitmapUtils = new
				 AsyncImageLoaderCore(mContext);
				 String imgUrlTechUserLogo = msgBean.userLogin.userLogo;
				 holder.avatar
				 .setImageResource(R.drawable.v5_0_1_widget_default_head);
				 holder.avatar.setTag(imgUrlTechUserLogo);
				 if (imgUrlTechUserLogo != null &&
				 imgUrlTechUserLogo.length() > 10) {
				 Bitmap bitmap =
				 bitmapUtils.loadBitmap(imgUrlTechUserLogo,holder.avatar,new
				 AsyncImageLoaderCore.ImageCallback(){
				
				 @Override
				 public void imageLoaded(Bitmap imageBitmap,
				 ImageView imageView,
				 String imageUrl) {
				 if(imageBitmap!=null){
				 imageView.setImageBitmap(imageBitmap);
				
				 }
				 }
				 });
				 if(bitmap!=null){
				 holder.avatar.setImageBitmap(bitmap);
				
				 }
				 }
			}
			
			//行业图标
			if(msgBean.tradeImage!=null){
				holder.iv_trade.setVisibility(View.VISIBLE);
				if (msgBean.tradeImage != null && msgBean.tradeImage.length() > 10) {
					Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(msgBean.tradeImage, holder.iv_trade,
							new AsyncImageLoaderCore.ImageCallback() {
								@Override
								public void imageLoaded(Bitmap imageBitmap,
														ImageView imageView, String imageUrl) {
									if (imageBitmap != null) {
										imageView.setImageBitmap(imageBitmap);

									}
								}
							});
					if (bitmap != null) {
						holder.iv_trade.setImageBitmap(bitmap);
					}
				}
			}else{
				holder.iv_trade.setVisibility(View.GONE);
			}
			
			

			// 好友名字 方法
			holder.nickname.setText(DateUtil.getStringNameNick(msgBean.userLogin.nickName));

			
			// followusertype "21" opens FriendInfoActivity with the user id as a string extra
			// "userId". "11" opens TechnicianHomepageActivity with the id under "id" in its own
			// type. Any other value ignores the tap.
			holder.ll_firLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					if(msgBean.followusertype.equals("21")){
						intent.setClass(mContext, FriendInfoActivity.class);
						intent.putExtra("userId", msgBean.userLogin.userId+"");
						mContext.startActivity(intent);

					}else if(msgBean.followusertype.equals("11")){
						intent.setClass(mContext, TechnicianHomepageActivity.class);
						intent.putExtra("id", msgBean.userLogin.userId);
						mContext.startActivity(intent);
					}					
				}
			});
			return convertView;
		}

		/**
		 * Caches the row's child views so getView looks each one up only once, when it inflates a
		 * new row.
		 */
		public class ViewHolder {
			LinearLayout ll_firLayout;
			public ImageView avatar;// 用户头像
			TextView nickname;// 用户名称

			public ImageView iv_trade;// 行业图标
		}
	}

}
