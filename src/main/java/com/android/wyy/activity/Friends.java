/*
 * Builds the follow-list screen as a view (not an Activity) that a host shows through getView. It
 * loads the user's followed accounts over HTTP POST into an XListView and lets the user switch
 * groups from a dropdown popup filled by a separate group query. All requests read webName and
 * token from loginResult, so they need a logged-in user. The shared followLists field sets how
 * each successful response is merged: null means the response replaces the adapter, non-null means
 * it is appended to the current rows.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.Toast;

import com.android.wyy.bean.FollowList;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.QueryGroup;
import com.android.wyy.data.AsyncImageLoaderCore;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DateUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.android.wyy.util.UtilApplication;
import com.android.wyy.view.XListView;
import com.android.wyy.widget.FlipperLayout;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the XListView listener in setListener. Pull refresh and pull load are both
 * disabled in findViewById, so the list reloads through init, refresh and group selection.
 */
public class Friends extends BaseLayout  implements XListView.IXListViewListener{
	private ImageButton back,sidelips;

	private LinearLayout ll_back,llFriendsHead;

	/**
	 * Id of the group currently shown. The popup selection overwrites it, and refresh() sends it
	 * again.
	 */
	String groupidsString = "G01";

	private FlipperLayout.OnOpenListener mOnOpenListener;

	private TextView title, mTopText;
	private XListView aFriend;

	private LinearLayout mTopLayout;

	private Button fReplace, fEdit;

	private ListView mPopDisplay, list;

	ProgressBar mProgress;

	private String[] mPopupWindowItems = {"最近联系人", "全部关注","相互关注", "黑名单", "同学", "朋友",
			"同事", "家人"};
	private String[] mPopupWindowCounts = {"10", "125", "118", "2", "10", "5", "0", "0"};
	private FriendInfoAdapter mfFriendInfoAdapter;
	private List<FollowList> followLists;
	private List<QueryGroup> listqueryGroups;
	private JsonResp mResp;
	private Context mContext;
	private Activity mActivity;
	private PopupWindow window;
	/**
	 * Page number appended to the request path as "p" plus the value. Nothing in this class
	 * changes it, so each list request ends in "/p1".
	 */
	private int fristresult = 1;
	/** 按条件查询关注列表 */
	Qry listFollowByCond = null;
	/** 按分组查询关注列表 */
	Qry listFollows = null;
	/** 查询分组数据 */
	Qry queryGroup = null;

	public  boolean refreshFlag = false;						//false刷新, true加载更多

	UtilApplication app;
	private View mPopView, mFriends,mFriendHead;
	private LoginResult loginResult;


	/**
	 * The order matters: all three layouts are inflated before findViewById looks up views in
	 * them, setListener needs those views, and initt adds the header to aFriend. The app field
	 * comes from the activity's application object, not from the third argument.
	 */
	public Friends(Context c, Activity a, UtilApplication app) {
		this.mContext = c;
		this.mActivity = a;
		this.app = (UtilApplication) mActivity.getApplication();
		loginResult = MySetting.getLoginResult(mContext);
		mFriends = LayoutInflater.from(c).inflate(R.layout.friends, null, false);
		mFriendHead=LayoutInflater.from(c).inflate(R.layout.friends_head, null, false);
		mPopView = LayoutInflater.from(mContext).inflate(
				R.layout.friendspopupwindow, null, false);

		findViewById();
		setListener();
		initt();
	}
	
	/**
	 * The header row is attached only when a login exists at construction. It is added before any
	 * adapter is set, because adapters are only set later in the response callbacks. Without a
	 * login, the login screen is started and the list stays headerless.
	 */
	private void initt() {
		if (loginResult != null) {
			aFriend.addHeaderView(mFriendHead);

		}else{
			Intent intent=new Intent(mActivity, LoginActivity.class);
			mActivity.startActivity(intent);
		}
		
	}

	/**
	 * A missing "Friends" key defaults to the string "Friends", so a fresh install takes this
	 * branch. The branch swaps the back and side buttons, reloads group G01 and resets the label.
	 */
	@Override
	public void onDisplay() {

		SharedPreferences mFriendGone = mContext.getSharedPreferences("friend",
				Context.MODE_PRIVATE);
		String msg = mFriendGone.getString("Friends", "Friends");
		if (msg.equals("Friends")) {
			back.setVisibility(View.VISIBLE);
			sidelips.setVisibility(View.GONE);
			init();
			title.setText("最近联系人");

		}
	}

	/**
	 * Clearing followLists makes the next successful response replace the adapter. The login is
	 * read again so a sign-in after construction is picked up. G01 is passed literally, so
	 * groupidsString keeps its previous value.
	 */
	private void init() {
		followLists = null;
		loginResult = MySetting.getLoginResult(mContext);
		if (loginResult == null) return;
		downloadPersonallistFollowByCond(mActivity, fristresult, "G01");
	}


	/**
	 * Always uses the condition endpoint with the current group id, even when that id came from a
	 * group the popup would route to downloadPersonalFollowByGroup. loginResult must be non-null
	 * here, since the download reads it without a check.
	 */
	public void refresh(){
		if(!refreshFlag){
			followLists = null;
			downloadPersonallistFollowByCond(mActivity, fristresult, groupidsString);
		}else{
			refreshFlag = true;
		}
	}

	



	private void findViewById() {
		ll_back = (LinearLayout) mFriends.findViewById(R.id.ll_back);
		back = (ImageButton) mFriends.findViewById(R.id.back);
		// title and mTopText are looked up by the same id, so both refer to one TextView.
		// onDisplay and the popup selection therefore write the same label.
		title = (TextView) mFriends.findViewById(R.id.friend_top_text);
		sidelips = (ImageButton) mFriends.findViewById(R.id.sidelips);
		aFriend = (XListView) mFriends.findViewById(R.id.lv_friend);
		mTopLayout = (LinearLayout) mFriends.findViewById(R.id.friend_top_layout);
		mTopText = (TextView) mFriends.findViewById(R.id.friend_top_text);

		mPopDisplay = (ListView) mPopView.findViewById(R.id.home_popupwindow_display);
		fReplace = (Button) mPopView.findViewById(R.id.replace);
		fEdit = (Button) mPopView.findViewById(R.id.edit);
		mProgress = (ProgressBar) mPopView.findViewById(R.id.progressBar1);
		
		llFriendsHead=(LinearLayout) mFriendHead.findViewById(R.id.ll_friends_head);
		
		aFriend.setPullRefreshEnable(false);
		aFriend.setPullLoadEnable(false);
	}

	private void setListener() {
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is only set through setOnOpenListener. Until then, taps on the back
				// area do nothing.
				if (mOnOpenListener != null) {
					mOnOpenListener.open();
				}
			}
		});

		mTopLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initPopupWindow();
			}
		});

		// position indexes listqueryGroups, the same list the popup adapter was built from, so
		// rows and groups line up. Ids G01 to G04 go to the condition endpoint. Any other id goes
		// to the group endpoint; for example, "G05" calls downloadPersonalFollowByGroup. Each
		// branch first nulls followLists so the new group replaces the old rows.
		mPopDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				window.dismiss();
				mTopText.setText(listqueryGroups.get(position).groupName);
				groupidsString = listqueryGroups.get(position).gid;
				if(groupidsString.equals("G01")){
					followLists = null;
					downloadPersonallistFollowByCond(mActivity, fristresult, groupidsString);
				}else if(groupidsString.equals("G02")){
					followLists = null;
					downloadPersonallistFollowByCond(mActivity, fristresult, groupidsString);
				}else if(groupidsString.equals("G03")){
					followLists = null;
					downloadPersonallistFollowByCond(mActivity, fristresult, groupidsString);
				}else if(groupidsString.equals("G04")){
					followLists = null;
					downloadPersonallistFollowByCond(mActivity, fristresult, groupidsString);
				}else {
					followLists = null;
					downloadPersonalFollowByGroup(mActivity, fristresult, groupidsString);
				}
			}
		});

		/**
		 * 替换好友
		 */
		fReplace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This button sits inside the popup, so the window is showing here and
				// initPopupWindow dismisses it, after it has requested the group list again.
				initPopupWindow();
			}
		});

		/**
		 * 编辑好友
		 */
		fEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				mContext.startActivity(new Intent(mContext,FriendsEditActivity.class));
				window.dismiss();
			}
		});
		
		/*
		 * 我的服务员
		 */
		llFriendsHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mContext, MyTechnicianPraiseActivity.class);
				// The header is only attached when loginResult was non-null in initt, so this tap
				// comes from a logged-in state.
				intent.putExtra("userId", loginResult.getUserId());
				mContext.startActivity(intent);
			}
		});
		aFriend.setXListViewListener(this);

	}

	private void initPopupWindow() {

		// Every open or close sends a new group query. The popup is built once, lazily, and its
		// width is taken from mTopLayout at that first call.
		if (loginResult == null) return;
		downloadPersonalSearchAllGroup(mActivity);

		if (window == null) {
			window = new PopupWindow(mPopView, mTopLayout.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// With a focusable PopupWindow, the platform needs a background drawable for touches
			// outside the popup and the back key to dismiss it.
			window.setBackgroundDrawable(new BitmapDrawable());// 一定要设置这个
		}
		if (window.isShowing()) {
			window.dismiss();
		} else {
			// A y offset of -10 pixels pulls the dropdown up so it overlaps the bottom of the top
			// bar.
			window.showAsDropDown(mTopLayout, 0, -10);
		}
	}

	/*
	 * 按条件下载关注列表
	 */
	private void downloadPersonallistFollowByCond(Activity ctx, int currPage, String gid) {
		// Posts webName, token and gid to the condition endpoint. On success with followLists
		// null, the returned list becomes both followLists and the adapter's backing list. Because
		// that is the same object, addData's addAll also grows followLists. On failure only a
		// toast is shown, and onLoad is not called.
		String url = "https://www.app.example/pubFollow/ua/searchFlowByCond/p"
				+ currPage;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("gid", gid);
		listFollowByCond = new Qry() {

			@Override
			public void doQuery() {

			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp resp) {
				mResp = resp;
				if (resp.isSuccess()) {
					if (followLists == null) {
						followLists = (List<FollowList>) resp.getData();
						mfFriendInfoAdapter = new FriendInfoAdapter(mContext, followLists);
						aFriend.setAdapter(mfFriendInfoAdapter);
					} else {
						mfFriendInfoAdapter.addData((List<FollowList>) resp.getData());
						mfFriendInfoAdapter.notifyDataSetChanged();
					}
					onLoad();
				} else {
					Toast.makeText(mActivity, resp.getMsg(), Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void showRS(String resp) {

			}
		};

		// The TypeToken keeps the generic type at runtime so the JSON layer can build a
		// List<FollowList> for the data. The unchecked casts in showResult depend on that.
		Type type = new TypeToken<JsonResp<List<FollowList>>>() {}.getType();
		// The Qry and the type go with the request into HttpTaskProgressBar, and the parsed
		// JsonResp comes back through showResult.
		new HttpTaskProgressBar<List<FollowList>>(ctx, listFollowByCond, type).execute(new HttpReq(
				"POST", url, params));

	}

	/*
	 * 按分组下载关注列表
	 */
	private void downloadPersonalFollowByGroup(Activity ctx, int currPage, String groupid) {
		// The merge rule is the same as in the condition query. This endpoint takes the id under
		// "groupid" instead of "gid", and a failure message of "请登录" opens the login screen
		// instead of a toast.
		String url = "https://www.app.example/pubFollow/queryPageFollowByGroup/p"
				+ currPage;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("groupid", groupid);
		listFollows = new Qry() {

			@Override
			public void doQuery() {

			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp resp) {
				mResp = resp;
				if (resp.isSuccess()) {
					if (followLists == null) {
						followLists = (List<FollowList>) resp.getData();
						mfFriendInfoAdapter = new FriendInfoAdapter(mContext,followLists);
						aFriend.setAdapter(mfFriendInfoAdapter);
					} else {
						mfFriendInfoAdapter.addData((List<FollowList>) resp.getData());
						mfFriendInfoAdapter.notifyDataSetChanged();
					}
					onLoad();
				} else if (resp.getMsg().equals("请登录")) {
					Intent intent = new Intent(mActivity, LoginActivity.class);
					mContext.startActivity(intent);
				} else {
					Toast.makeText(mActivity, resp.getMsg(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void showRS(String resp) {

			}
		};

		Type type = new TypeToken<JsonResp<List<FollowList>>>() {}.getType();
		new HttpTaskProgressBar<List<FollowList>>(ctx, listFollows, type).execute(new HttpReq(
				"POST", url, params));

	}
	


	public void setOnOpenListener(
			com.android.wyy.widget.FlipperLayout.OnOpenListener onOpenListener) {
		// Stored for the back area's click handler, which calls open on it.
		mOnOpenListener = onOpenListener;

	}

	public View getView() {
		// The inflated root that the host adds to its layout. The header and the popup view are
		// separate inflations.
		return mFriends;
	}



	private void downloadPersonalSearchAllGroup(Activity ctx) {
		// The response data is assigned before success is checked, so a failed reply also
		// overwrites listqueryGroups. On success with a non-null list, the progress bar is hidden
		// and the popup list gets a fresh adapter. Nothing in this class makes the progress bar
		// visible again.
		String url = "https://www.app.example/pubFollow/ua/queryGroup";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		queryGroup = new Qry() {

			@Override
			public void doQuery() {

			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp resp) {

				listqueryGroups = (List<QueryGroup>) resp.getData();
				if (resp.isSuccess()) {
					if (listqueryGroups != null) {
						mProgress.setVisibility(View.GONE);
						PopupWindowAdapter adapter = new PopupWindowAdapter(
								mContext, listqueryGroups);
						mPopDisplay.setAdapter(adapter);
					}
					
				} else if (resp.getMsg().equals("请登录")) {
					Intent intent = new Intent(mActivity, LoginActivity.class);
					mContext.startActivity(intent);
				} else {
					Toast.makeText(mActivity, resp.getMsg(), Toast.LENGTH_LONG)
							.show();
				}

			}

			@Override
			public void showRS(String resp) {

			}
		};

		Type type = new TypeToken<JsonResp<List<QueryGroup>>>() {}.getType();
		new HttpTaskProgressBar<List<QueryGroup>>(ctx, queryGroup, type).execute(new HttpReq("POST", url,
				params));

	}

	/***************************** XListView onLoad ***************************/
	public void onLoad() {
		// Runs after each successful list load to stop both the header and footer indicators and
		// to label the last refresh "刚刚" (just now).
		aFriend.stopRefresh();
		aFriend.stopLoadMore();
		aFriend.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	/*********************************************************************/
	

	// 关注好友列表adapter
	private class FriendInfoAdapter extends BaseAdapter {

		private Context mContext;
		private List<FollowList> followLists;
		/**
		 * Per-row flags that run parallel to followLists by index. addData resizes both arrays so
		 * their length keeps matching getCount.
		 */
		boolean isDownload[];
		private boolean isCollapse[];

		public FriendInfoAdapter(Context context, List<FollowList> list) {
			this.mContext = context;
			followLists = list;
			// list must be non-null because its size is read. The adapter keeps the caller's list
			// object and does not take a copy of it.
			isDownload = new boolean[list.size()];
			for (int i = 0; i < list.size(); i++) {
				isDownload[i] = false;
			}
			isCollapse = new boolean[list.size()];
			for (int i = 0; i < list.size(); i++) {
				isCollapse[i] = true;
			}
		}

		/**
		 * The list is appended in place, then both arrays grow. For example, with 3 rows plus 2
		 * new ones, the arrays become length 5: indices 0 to 2 keep their old values, and indices
		 * 3 and 4 get isCollapse true and isDownload false, Java's default.
		 */
		public void addData(List<FollowList> list) {
			followLists.addAll(list);
			boolean isCollapseTamp[] = isCollapse;
			isCollapse = new boolean[followLists.size()];
			boolean isDownloadTemp[] = isDownload;
			isDownload = new boolean[followLists.size()];
			for (int i = 0; i < followLists.size(); i++) {
				isCollapse[i] = true;
			}
			for (int i = 0; i < isCollapseTamp.length; i++) {
				isCollapse[i] = isCollapseTamp[i];
			}
			for (int i = 0; i < isCollapseTamp.length; i++) {
				isDownload[i] = isDownloadTemp[i];
			}
		}

		@Override
		public int getCount() {
			return followLists.size();
		}

		@Override
		public Object getItem(int arg0) {
			return followLists.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The row position is used as the id, so ids are not stable once data is appended.
			return arg0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.friends_items, null);
				holder = new ViewHolder();
				holder.ll_friends = (LinearLayout) convertView.findViewById(R.id.ll_friends);
				holder.avatar = (ImageView) convertView.findViewById(R.id.friend_item_avatar);
				holder.iv_trade = (ImageView) convertView.findViewById(R.id.iv_trade);
				holder.nickname = (TextView) convertView.findViewById(R.id.frirnd_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final FollowList msgBean = followLists.get(index);

			// The click listener is set again on every bind, so a recycled row opens the account
			// it now shows. Type "21" opens FriendInfoActivity with userId as a string. Type "11"
			// opens TechnicianHomepageActivity with the id in its field type. Any other type
			// starts nothing.
			holder.ll_friends.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					if(msgBean.followusertype.equals("21")){
						intent.setClass(mContext, FriendInfoActivity.class);
						intent.putExtra("userId", msgBean.userLogin.userId + "");
						intent.putExtra("nickName", msgBean.userLogin.nickName);
						intent.putExtra("visitPath", msgBean.userLogin.userLogo);
						mContext.startActivity(intent);
					}else if(msgBean.followusertype.equals("11")){
						intent.setClass(mContext,TechnicianHomepageActivity.class);
						intent.putExtra("nickName", msgBean.userLogin.nickName);
						intent.putExtra("id", msgBean.userLogin.userId);
						intent.putExtra("visitPath", msgBean.userLogin.userLogo);
						mContext.startActivity(intent);
					}
					
					
				}
			});

			// The image is cleared and the view is tagged with its URL before loading. The
			// callback only sets a bitmap when the tag still equals that URL, so a recycled view
			// never shows a late image for an earlier row. A non-null direct return from
			// loadBitmap is applied at once. URLs of 10 characters or fewer are skipped and leave
			// the image blank.
			holder.avatar.setImageDrawable(null);
			holder.avatar.setTag(msgBean.userLogin.userLogo);
			if (msgBean.userLogin.userLogo != null && msgBean.userLogin.userLogo.length() > 10) {
				Bitmap bitmapAvatar = app.mAsyncImageLoaderCore.loadBitmap(
						msgBean.userLogin.userLogo, holder.avatar,
						new AsyncImageLoaderCore.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageBitmap,
									ImageView imageView, String imageUrl) {
								if (imageBitmap != null && imageUrl != null && imageUrl.equals(imageView.getTag())) {
									imageView.setImageBitmap(imageBitmap);
								}
							}
						});
				if (bitmapAvatar != null) {
					holder.avatar.setImageBitmap(bitmapAvatar);
				}
			}
			holder.iv_trade.setImageDrawable(null);
			holder.iv_trade.setTag(msgBean.tradeImage);
			// The trade icon is hidden for type "21". It is shown for type "11" and filled with
			// the same URL-tag check as the avatar.
			if(msgBean.followusertype.equals("21")){
				holder.iv_trade.setVisibility(View.GONE);
			}else if(msgBean.followusertype.equals("11")){
				holder.iv_trade.setVisibility(View.VISIBLE);
				if (msgBean.tradeImage != null &&msgBean.tradeImage.length() > 10) {
					Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(
							msgBean.tradeImage, holder.iv_trade,
							new AsyncImageLoaderCore.ImageCallback() {
								@Override
								public void imageLoaded(Bitmap imageBitmap,
										ImageView imageView, String imageUrl) {
									if (imageBitmap != null && imageUrl != null && imageUrl.equals(imageView.getTag())) {
										imageView.setImageBitmap(imageBitmap);
									}
								}
							});
					if (bitmap != null) {
						holder.iv_trade.setImageBitmap(bitmap);
					}
				}
			}
			
			holder.nickname.setText(DateUtil.getStringNameNick(msgBean.userLogin.nickName));
			return convertView;
		}

		class ViewHolder {
			LinearLayout ll_friends;
			ImageView avatar,iv_trade;
			TextView nickname;

		}

	}

	//
	// 好友分组弹出框
	//
	private class PopupWindowAdapter extends BaseAdapter {

		private Context mContext;
		private List<QueryGroup> listGroups;

		public PopupWindowAdapter(Context context, List<QueryGroup> list) {
			this.mContext = context;
			listGroups = list;
		}

		@Override
		public int getCount() {
			return listGroups.size();
		}

		@Override
		public Object getItem(int arg0) {
			return listGroups.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.friends_popupwindow_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.friends_popupwindow_item_name);
				holder.count = (TextView) convertView.findViewById(R.id.friends_popupwindow_item_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			QueryGroup msgBean = listGroups.get(index);
			holder.name.setText(msgBean.groupName);
			// Concatenating with an empty string turns tcount into text whatever its field type,
			// since setText with an int would be read as a resource id.
			holder.count.setText(msgBean.tcount + "");

			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView count;

		}

	}
	

}
