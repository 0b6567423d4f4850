/*
 * Shows another user's profile page, identified by the "userId" extra, and lets the signed-in user
 * follow, unfollow, blacklist, group, message, praise and share that user's items. onCreate
 * inflates a header view, registers a broadcast receiver that closes the page, and starts two POST
 * requests: one for the praise count and one for the profile. The profile response fills the
 * header, builds the visitor avatar strip, sets attentionState from the follow flag and installs
 * PersonalInfoAdapter. Each row that adapter binds starts its own order-detail request. Button
 * handlers send follow, blacklist and group requests whose callbacks update attentionState and the
 * header buttons, so that field and loginResult are the state most methods share.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wyy.adapter.MyAdapter;
import com.android.wyy.bean.AllGroup;
import com.android.wyy.bean.CenterUserInfo;
import com.android.wyy.bean.CenterUserInfo.Collections;
import com.android.wyy.bean.CenterUserInfo.VVisitor;
import com.android.wyy.bean.CenterUserInfo.VVisitor.UserInfo;
import com.android.wyy.bean.CenterUserInfo.VVisitor.Visitor;
import com.android.wyy.bean.Collection;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.OrderInfo;
import com.android.wyy.data.AsyncImageLoaderCore;
import com.android.wyy.data.AsyncImageLoaderCore.ImageCallback;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DateUtil;
import com.android.wyy.util.DisplayUtil;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTask;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MoneyUtil;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.PhotoUtil;
import com.android.wyy.util.Qry;
import com.android.wyy.util.UtilActivity;
import com.android.wyy.util.UtilApplication;
import com.android.wyy.view.XListView;
import com.android.wyy.view.XListView.IXListViewListener;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Classname : FriendInfoActivity
 *
 */
public class FriendInfoActivity extends UtilActivity implements
		OnClickListener,IXListViewListener {
	
	/**
	 * 互相关注
	 */
	private static final String MUTUAL_ATTENTION = "11";
	/**
	 * 已关注该用户
	 */
	private static final String ATTENTION_ALREADY = "01";
	/**
	 * 未关注该用户
	 */
	private static final String ADD_ATTENTION = "00";
	/**
	 * 在黑名单中
	 */
	private static final String REMOVE_BLACKLIST = "02";
	/**
	 * 用于确定 是否已经黑名单
	 */
	private static boolean rbl=false;
	
	private Button mBack;
	private TextView mTitle;
	private XListView mDisplay;
	/**
	 * Header layout inflated in onCreate before findViewById runs, because the header widgets are
	 * looked up inside this view rather than the activity content. It is attached to mDisplay as a
	 * list header when the profile response arrives.
	 */
	private View mHead;

	private ImageView mHead_Wallpager;
	private ImageView mHead_Avatar;
	private TextView mHead_Name;
	private TextView mHead_Sig;
	private Button mHead_FriendAdd_Attention;
	private Button mBlackRoll;
	private TextView mHead_Particular;
	private TextView mHead_Attention;
	private TextView mHead_Support;
	private TextView mHead_Comment;
	
	private Button mHead_Friends_List_Count;
	private LinearLayout mHead_Friends_List;
	
	private LinearLayout mParticularLayout;
	private LinearLayout mAttentionLayout;
	private LinearLayout mSupportLayout;
	private LinearLayout mCommentLayout;

	private Button mAddGroup;
	private RelativeLayout mShow;
	private ImageView mShowImageView;
	private Button mRemoveAttention;

	/**
	 * Signature text copied from the profile response before setUserInfo is called; setUserInfo
	 * reads this field rather than centerUserInfo.
	 */
	String signatureString;
	/**
	 * Single group-picker popup shared by popAwindow and popAwindowAttention; whichever runs first
	 * builds it and the other reuses it with the listeners already wired.
	 */
	private PopupWindow window;
	private ListView list;
	private LinearLayout ll_addGroup;
	/**
	 * Group list adapter, assigned once the all-groups query succeeds; submitListener reads its
	 * checked groups, so it is non-null only after that response.
	 */
	private MyAdapter adapter;
	private int mAvatar;
	private Activity mActivity = this;
	private Context mContext = this;
	private String mUid;
	private String mName;
	private Button uAddGroup;
	private Button uMessage;
	private Button uBlackRoll;
	private Button uCancel;
	private Button submit;
	private Button cancel;
	/**
	 * Last review-list response, kept so onLoadMore can read the pager's total page count.
	 */
	private JsonResp mResp;
	private Button btn_add_attention;
	private LinearLayout ll_add_group;
	/**
	 * User type from the profile response, sent as followUserType when following this user.
	 */
	private String userType;
	private String userHead; 

	private PersonalInfoAdapter pAdapter;
	private PersonalQueryInfoAdapter qAdapter;
	/**
	 * Shared items from the profile response, handed to PersonalInfoAdapter as its rows.
	 */
	private List<CenterUserInfo.Collections> listCollections;//技师分享信息
	/**
	 * Stored login, or null when none is stored. Several request builders call getWebName and
	 * getToken on it without a check, so only the paths that check it first work logged out.
	 */
	private LoginResult loginResult ;
	boolean isRbl;//是否是黑名单
	/**
	 * Visitor entries from the profile; the visitors click handler reads its size, so it holds a
	 * list once the profile has loaded.
	 */
	List<CenterUserInfo.VVisitor> listVisitor;//来访信息
	UtilApplication app;
	/**
	 * Review rows for the paged review list; null means the next response starts a new adapter
	 * instead of appending.
	 */
	private List<Collection> collections;//用户评论信息
	/**
	 * Profile data from getCenterUserInfo; the counts, reId and follow flags read by click
	 * handlers come from here.
	 */
	CenterUserInfo centerUserInfo;//个人信息
	int countTechPraise;//点赞的个数
	/**
	 * One of ADD_ATTENTION, ATTENTION_ALREADY or MUTUAL_ATTENTION; onClick picks follow or
	 * unfollow from it, and the follow callbacks and the profile response rewrite it.
	 */
	private String attentionState = ADD_ATTENTION;
	/**
	 * Receiver registered in onCreate and unregistered in onDestroy; the two calls must stay
	 * paired.
	 */
	OrderReceiver receiver;
	/**
	 * Page number of the last review page requested, starting at 1; onRefresh resets it and
	 * onLoadMore advances it.
	 */
	private int queryPage = 1;
	List<CenterUserInfo.VVisitor> listVVisitors = new ArrayList<CenterUserInfo.VVisitor>();
	/**
	 * 用于占位
	 */
	private CenterUserInfo.VVisitor vVisitor;
	/**
	 * Per-user caches keyed by mUid. mCenterUserInfos can replace a fresh profile with a cached
	 * one, and mVVisitors and mFriendCollections gate which branch builds the visitor strip and
	 * the row list.
	 */
	public Map<String, CenterUserInfo> mCenterUserInfos = new HashMap<String, CenterUserInfo>();
	public Map<String, List<CenterUserInfo.VVisitor>> mVVisitors = new HashMap<String, List<CenterUserInfo.VVisitor>>();
	public Map<String, List<CenterUserInfo.Collections>> mFriendCollections = new HashMap<String, List<CenterUserInfo.Collections>>();
	/**
	 * 占位
	 *
	 */
	CenterUserInfo.VVisitor.Visitor visitor;
	private List<AllGroup> listAllGroups;
	/**
	 * Closes this profile page when a broadcast with ORDER_ACTION arrives; the action is also the
	 * only one added to the filter in onCreate.
	 */
	public class OrderReceiver extends BroadcastReceiver{
		public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is compared with equals on the received intent, so an intent whose action
			// is null would throw here.
			if(intent.getAction().equals(ORDER_ACTION)){
				FriendInfoActivity.this.finish();
			}
		}
	} 
	/**
	 * Lifecycle entry. The order matters: the header must be inflated before findViewById looks up
	 * header widgets, and findViewById must run before setListener and AddGroup attach listeners
	 * to those fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendinfo_activity);
		app =  (UtilApplication) getApplication();
		
		// Registered so any part of the app sending ORDER_ACTION closes this page; onDestroy
		// unregisters it.
		receiver = new OrderReceiver();
		IntentFilter filter =new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION);
		registerReceiver(receiver, filter);
		loginResult = MySetting.getLoginResult(mContext);

		// Inflated with a null parent, so the header has no layout params until XListView attaches
		// it.
		mHead = LayoutInflater.from(this).inflate(
				R.layout.friendinfo_activity_head, null);
		// userId is parsed with Integer.parseInt right below, so it must be a decimal integer
		// string; a missing extra makes parseInt throw NumberFormatException. nickName and
		// visitPath may be absent.
		mUid = getIntent().getStringExtra("userId");
		mName = getIntent().getStringExtra("nickName");
		userHead = getIntent().getStringExtra("visitPath");
		findViewById();
		setListener();
		// The praise count and the profile are separate requests; the praise response writes
		// mHead_Support, the profile response writes the other header fields.
		PersonalGetZan(mActivity,mUid);
		downloadPersonalHomePage(mActivity,Integer.parseInt(mUid));
		AddGroup();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so the receiver does not outlive the activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Looks up activity views and, through mHead, header views. Pull-to-refresh and load-more
	 * start disabled; onRefresh turns load-more on.
	 */
	private void findViewById() {
		mBack = (Button) findViewById(R.id.friendinfo_back);
		mTitle = (TextView) findViewById(R.id.friendinfo_title);
		mDisplay = (XListView) findViewById(R.id.friendinfo_display);
		
		mHead_Wallpager = (ImageView) mHead
				.findViewById(R.id.friendinfo_head_wallpager);
		mHead_Avatar = (ImageView) mHead
				.findViewById(R.id.friendinfo_head_avatar);
		mHead_Name = (TextView) mHead.findViewById(R.id.friendinfo_head_name);
		mBlackRoll = (Button) mHead.findViewById(R.id.friendinfo_black_roll);
		mHead_Sig = (TextView) mHead.findViewById(R.id.friendinfo_head_sig);

		mHead_Particular = (TextView) mHead
				.findViewById(R.id.friendinfo_head_particular);
		mHead_Attention = (TextView) mHead
				.findViewById(R.id.friendinfo_head_attention);
		mHead_Support = (TextView) mHead
				.findViewById(R.id.friendinfo_head_support);
		mHead_Comment = (TextView) mHead
				.findViewById(R.id.friendinfo_head_comment);
		
		mHead_ll_Visitors = (LinearLayout) mHead
				.findViewById(R.id.ll_visitors);
		mHead_Friends_List = (LinearLayout) mHead
				.findViewById(R.id.friendinfo_head_friends_list);
		mHead_Friends_List_Count = (Button) mHead
				.findViewById(R.id.friendinfo_head_friends_list_count);

		mParticularLayout = (LinearLayout) mHead
				.findViewById(R.id.particular_layout);
		mAttentionLayout = (LinearLayout) mHead
				.findViewById(R.id.attention_layout);
		mSupportLayout = (LinearLayout) mHead.findViewById(R.id.support_layout);
		mCommentLayout = (LinearLayout) mHead.findViewById(R.id.comment_layout);

		 btn_add_attention = (Button) mHead.findViewById(R.id.btn_add_attention);

		/**
		 * 分组布局
		 */
		ll_add_group = (LinearLayout) findViewById(R.id.ll_add_group);
		/**
		 * 分组Btn
		 */
		mAddGroup = (Button) findViewById(R.id.user_add_group);
		mShowImageView =(ImageView) findViewById(R.id.iv_show);
		mShow = (RelativeLayout) findViewById(R.id.rl_show);
		mDisplay.setPullRefreshEnable(false);
		mDisplay.setPullLoadEnable(false);

	}

	/**
	 * Builds the group popup on first use and shows it under parent. On creation it wires the
	 * create-group row, submit and cancel, and starts the group query, which fills list once it
	 * returns.
	 */
	private void popAwindow(View parent) {
		if (window == null) {
			LayoutInflater lay = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = lay.inflate(R.layout.popupwindow, null);
			ll_addGroup = (LinearLayout) v.findViewById(R.id.ll_addGroup);
			ll_addGroup.setOnClickListener(addGroupListener);
			submit = (Button) v.findViewById(R.id.submit);
			submit.setOnClickListener(submitListener);
			cancel = (Button) v.findViewById(R.id.cancel);
			cancel.setOnClickListener(cancelListener);
			list = (ListView) v.findViewById(R.id.lv);
			PersonalsaveSearchAllGroup(mActivity);
			list.setItemsCanFocus(false);
			list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			list.setOnItemClickListener(listClickListener);
			// Width is 220 dp converted to pixels, height wraps the content; at density 2.0 that
			// gives 440 px wide.
			window = new PopupWindow(v, DisplayUtil.dip2px(this, 220),
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Focusable lets the popup take touches and back presses; update applies the change before
		// showing.
		window.setFocusable(true);
		window.update();
		window.showAsDropDown(parent);
	}
	/**
	 * POSTs a new group name. On success it re-queries all groups through initt so the popup list
	 * includes the new group. The name is sent as typed, including an empty string.
	 */
	private void PersonalSaveGroup(Activity ctx,String groupName){
		String url = "https://www.service.example/pubFollow/saveGroup";
		Map<String ,Object> params = new HashMap<String ,Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("groupname", groupName);
		
		Qry<JsonResp> instanceQry = new Qry<JsonResp>() {
			@Override
			public void doQuery() {

			}

			@Override
			public boolean showSuggestMsg() {

				return false;
			}

			@Override
			public void showResult(JsonResp<JsonResp> resp) {
				if (resp.isSuccess()) {
					JsonResp data = resp.getData();
					// Reloads the group list so the newly saved group appears; the response body
					// itself is not used.
					initt();
				}

			}

			@Override
			public void showRS(String resp) {
			}
		};
		Type type = new TypeToken<JsonResp<JsonResp>>() {}.getType();
		new HttpTaskProgressBar<JsonResp>(ctx, instanceQry, type).execute(new HttpReq("POST", url, params));
	}
	/**
	 * Re-runs the all-groups query, which rebuilds adapter and resets the list's checked rows.
	 */
	private void initt() {
		PersonalsaveSearchAllGroup(mActivity);
	}
	/**
	 * Dismisses the popup if it was ever built; safe to call before popAwindow has run.
	 */
	private void closeWindow() {
		if (window != null) {
			window.dismiss();
		}
	}
	/**
	 * Same popup as popAwindow but without the create-group row listener, anchored under the
	 * follow button found inside parent.
	 */
	private void popAwindowAttention(View parent) {
		if (window == null) {
			LayoutInflater lay = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = lay.inflate(R.layout.popupwindow, null);
			submit = (Button) v.findViewById(R.id.submit);
			submit.setOnClickListener(submitListener);
			cancel = (Button) v.findViewById(R.id.cancel);
			cancel.setOnClickListener(cancelListener);
			list = (ListView) v.findViewById(R.id.lv);
			PersonalsaveSearchAllGroup(mActivity);
			list.setItemsCanFocus(false);
			list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			list.setOnItemClickListener(listClickListener);
			window = new PopupWindow(v, DisplayUtil.dip2px(this, 220),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			
		}
		window.setFocusable(true);
		window.update();
		// parent must contain a view with id btn_add_attention, since the popup is anchored to
		// that child.
		window.showAsDropDown(parent.findViewById(R.id.btn_add_attention));
	}
	/**
	 * Row clicks flip the checkbox held in MyAdapter's row holder; submitListener later reads the
	 * checked groups through adapter.getCheckGroups.
	 */
	AdapterView.OnItemClickListener listClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MyAdapter.ViewHolder vHollder = (MyAdapter.ViewHolder) view.getTag();
			vHollder.cBox.toggle();
		}
	};

	/**
	 * 点击添加分组触发事件
	 */
	View.OnClickListener addGroupListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A bare EditText becomes the dialog body; its text is read only when the positive
			// button is pressed.
			final EditText et = new EditText(FriendInfoActivity.this.mContext);
			new AlertDialog.Builder(mContext)
			.setTitle("创建分组")
			.setIcon(android.R.drawable.ic_dialog_info)
			.setView(et)
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0,
								int arg1) {
							// The entered text is sent unchanged, without trimming or an empty
							// check.
							String name = et.getText().toString();
							PersonalSaveGroup(mActivity, name);
					} })
				.setNegativeButton("取消", null)
				.show();	
		}
	};
	
	
	/**
	 * 添加完分组提交完调用事件
	 */
	View.OnClickListener submitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Joins the checked group ids with commas (see getGroupids) and saves them for this
			// user, then closes the popup without waiting for the response.
			PersonalsaveGroupRecoard(mActivity, Integer.parseInt(mUid), FriendInfoActivity.this.
					getGroupids(adapter.getCheckGroups()));
			closeWindow();
		}
	};
	/**
	 * 取消关注的 事件
	 */
	View.OnClickListener cancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Sends the unfollow request and resets the button and group row immediately; the
			// request's own callback sets attentionState on success.
			PersonalmodCancelFollow(mActivity, Integer.parseInt(mUid));
			btn_add_attention.setBackgroundResource(R.drawable.profile_nog);
			ll_add_group.setVisibility(View.GONE);
			closeWindow();
		}
	};



	/**
	 * 获取用户评论信息
	 */
	Qry instanceGetReviewList = null;
	/**
	 * Requests review page currPage for userid. The first response after collections is cleared
	 * builds a new PersonalQueryInfoAdapter and replaces the list adapter; later responses append
	 * to it. On failure the server message is shown and onLoad is skipped.
	 */
	private void PersonalGetReviewList(Activity ctx, int currPage,int userid) {
		String url = "https://www.service.example/user/getReviewList/p"+currPage;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("userid", userid);
		instanceGetReviewList = new Qry() {
			@Override
			public void doQuery() {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp resp) {
				// Kept even on failure, so onLoadMore's page check uses the latest pager.
				mResp = resp;
				
				if (resp.isSuccess()) {
					// collections is null after onRefresh, so page 1 builds a fresh adapter; any
					// later page appends to the existing qAdapter.
					if(collections==null){
						collections= (List<Collection>) resp.getData();
						qAdapter = new PersonalQueryInfoAdapter(mContext,collections,null,mDisplay);
						mDisplay.setAdapter(qAdapter);
					}else{
						qAdapter.addData((List<Collection>) resp.getData());
						qAdapter.notifyDataSetChanged();
					}

					onLoad();
				} else {
					DlgUtil.alert(resp.getMsg(), mActivity, false);
				}
			}

			@Override
			public void showRS(String resp) {
			}
		};
		// An anonymous TypeToken subclass keeps the full generic type, so Gson can build JsonResp
		// with a List of Collection inside.
		Type type = new TypeToken<JsonResp<List<Collection>>>() {
		}.getType();
		new HttpTaskProgressBar<JsonResp>(ctx, instanceGetReviewList, type)
				.execute(new HttpReq("POST", url, params));
	}
	
	/**
	 * Wires header and toolbar clicks. The follow, blacklist and back buttons go through this
	 * activity's onClick; the header sections open detail pages for mUid.
	 */
	private void setListener() {
		mBack.setOnClickListener(this);
		btn_add_attention.setOnClickListener(this);

		mBlackRoll.setOnClickListener(this);
		mAddGroup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mShow.setVisibility(View.VISIBLE);
			}
		});

		mParticularLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FriendInfoActivity.this, ParticularActivity.class);
				intent.putExtra("userId", mUid);
				startActivity(intent);
			}
		});

		mAttentionLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads centerUserInfo, so it depends on the profile having loaded; with a count
				// of 0 it shows a toast instead of opening the list.
				if(centerUserInfo.eachFollowCount>0){
					Intent intent = new Intent();
					intent.setClass(FriendInfoActivity.this, FriendsAttentionActivity.class);
					intent.putExtra("userId", mUid);
					intent.putExtra("name", mName);
					startActivity(intent);
				}else{
					Toast.makeText(mContext, "暂无关注人信息", Toast.LENGTH_SHORT).show();
				}
			}
		});

		mSupportLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, MyTechnicianPraiseActivity.class);
				intent.putExtra("userId", mUid);
				mContext.startActivity(intent);
				

			}
		});

		mCommentLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the comment page only when the profile reports at least one review.
				if(centerUserInfo.reviewCount>0){
					Intent intent = new Intent();
					intent.setClass(FriendInfoActivity.this, PersonalCommentActivity.class);
					intent.putExtra("userId", mUid);
					intent.putExtra("name", mName);
					startActivity(intent);
				} else{
					Toast.makeText(mContext, "暂无评论信息", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		mHead_ll_Visitors.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// listVisitor comes from the profile response; an empty list shows a toast instead
				// of opening the visitors page.
				if(listVisitor.size()>0){
					Intent intent = new Intent();
					intent.setClass(FriendInfoActivity.this,VisitorsActivity.class);
					// VisitorsActivity receives the id as a long, while other pages get the string
					// or an int.
					intent.putExtra("respondent", Long.parseLong(mUid));
					intent.putExtra("isTrue", true);
					startActivity(intent);
				}else{
					Toast.makeText(FriendInfoActivity.this, "暂时未有来访者信息", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		
		mDisplay.setXListViewListener(this);
	}

	/**
	 * 获取用户信息
	 * @param ctx
	 * @param userid
	 */
	private void downloadPersonalHomePage(Activity ctx,int userid) {
		// Fetches the profile for userid. Login fields are sent only when a login is stored, so
		// this works logged out. The response drives the header, the visitor strip, the follow
		// button and the row adapter.
		String url = "https://www.service.example/user/getCenterUserInfo";
		Map<String, Object> params = new HashMap<String, Object>();
		if(loginResult!=null){
			params.put("webName", loginResult.getWebName()); 
			params.put("token", loginResult.getToken());
		}
		params.put("userid", userid);
		instancPerdonalPage = new Qry<CenterUserInfo>() {
			@Override
			public void doQuery() {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp<CenterUserInfo> resp) {
				// Everything below the success branch, including the header and adapter setup,
				// also runs when the request fails.
				if (resp.isSuccess()) {
					
					centerUserInfo = resp.getData();
					
					listVisitor = centerUserInfo.vVisitor;

					listCollections = centerUserInfo.collections;


					// Set before setUserInfo runs, because setUserInfo reads this field; when the
					// cache branch swaps centerUserInfo, the signature still comes from the fresh
					// response.
					signatureString = centerUserInfo.userLogin.signature;

					isRbl = centerUserInfo.isRBL;

					userType = centerUserInfo.userLogin.userType;
					// When mUid is already cached, the cached profile replaces the one just
					// received before the header is filled; otherwise the fresh one is stored and
					// used.
					if(mCenterUserInfos.containsKey(mUid)){
						centerUserInfo = mCenterUserInfos.get(mUid);
						setUserInfo();
					}else{
						mCenterUserInfos.put(mUid, centerUserInfo);
						setUserInfo();
					}
					// Both branches build the same avatar strip from listVisitor; the second one
					// first records mUid in mVVisitors with listVVisitors as its value.
					if(mVVisitors.containsKey(mUid)){
						for(int i=0;i<listVisitor.size();i++){
							
							UserInfo userInfo = listVisitor.get(i).userInfo;
							visitor = listVisitor.get(i).visitor;
							
							ImageView imageView = new ImageView(mContext);
							// 30 dp in pixels for this screen, used for width and height; at
							// density 3.0 this gives 90 px.
							int widthAndHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, FriendInfoActivity.this.mContext.getResources().getDisplayMetrics());
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthAndHeight, widthAndHeight);
							imageView.setLayoutParams(params);
							imageView.setPadding(4, 4, 4, 4);
							
							// Only paths longer than 10 characters are treated as loadable images;
							// shorter or null paths leave the view without an image.
							if (userInfo.visitPath!=null&&userInfo.visitPath.length() > 10) {
								
								// The code treats a non-null return as an image that is ready now
								// and relies on the callback to set the image otherwise.
								Bitmap bitmap = app.mAsyncImageLoaderCore
										.loadBitmap(userInfo.visitPath,
												imageView,
												new ImageCallback() {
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
								if (bitmap != null) {
									imageView.setImageBitmap(bitmap);
								}
							}
							// The visitor's UserInfo is stored as the tag so the click handler can
							// read it back from the view.
							imageView.setTag(userInfo);
							
							FriendInfoActivity.this.mHead_Friends_List
							.addView(imageView);
							FriendInfoActivity.this.mHead_Friends_List.invalidate();
							
							imageView.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									UserInfo userResult = (UserInfo)v.getTag();
									Intent intent = new Intent();
									// Visitor type "21" opens another FriendInfoActivity with the
									// id as a string; type "11" opens TechnicianHomepageActivity
									// with the raw id; any other type does nothing.
									if(userResult.userType.equals("21")){
										intent.setClass(mContext, FriendInfoActivity.class);
										intent.putExtra("nickName", userResult.nickName);
										intent.putExtra("userId", userResult.userId+"");
										intent.putExtra("visitPath", userResult.visitPath);
										mContext.startActivity(intent);
									}else if(userResult.userType.equals("11")){
										intent.setClass(mContext, TechnicianHomepageActivity.class);
										intent.putExtra("nickName", userResult.nickName);
										intent.putExtra("id", userResult.userId);
										intent.putExtra("visitPath", userResult.visitPath);
										mContext.startActivity(intent);
									}
								}
							});
						}
					}else{
						// listVVisitors is the activity's own list field, not the fetched
						// visitors; the map entry only marks mUid as seen.
						mVVisitors.put(mUid, listVVisitors );
						for(int i=0;i<listVisitor.size();i++){

							UserInfo userInfo = listVisitor.get(i).userInfo;
							visitor = listVisitor.get(i).visitor;
							

							ImageView imageView = new ImageView(mContext);
							int widthAndHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, FriendInfoActivity.this.mContext.getResources().getDisplayMetrics());
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthAndHeight, widthAndHeight);
							imageView.setLayoutParams(params);
							imageView.setPadding(4, 4, 4, 4);
							if (userInfo.visitPath!=null&&userInfo.visitPath.length() > 10) {
								
								Bitmap bitmap = app.mAsyncImageLoaderCore
										.loadBitmap(userInfo.visitPath,
												imageView,
												new ImageCallback() {
											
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
								if (bitmap != null) {
									imageView.setImageBitmap(bitmap);
								}
							}
							imageView.setTag(userInfo);
							
							FriendInfoActivity.this.mHead_Friends_List
							.addView(imageView);
							FriendInfoActivity.this.mHead_Friends_List.invalidate();
							
							imageView.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									UserInfo userResult = (UserInfo)v.getTag();
									Intent intent = new Intent();
									if(userResult.userType.equals("21")){
										intent.setClass(mContext,FriendInfoActivity.class);
										intent.putExtra("nickName", userResult.nickName);
										intent.putExtra("userId", userResult.userId+"");
										intent.putExtra("visitPath", userResult.visitPath);
										mContext.startActivity(intent);
									}else if(userResult.userType.equals("11")){
										intent.setClass(mContext,TechnicianHomepageActivity.class);
										intent.putExtra("nickName", userResult.nickName);
										intent.putExtra("id", userResult.userId);
										intent.putExtra("visitPath", userResult.visitPath);
										mContext.startActivity(intent);
									}
								}
							});
						}
						
					}
					

					
					// If mUid is missing, it is stored with a list of as many empty Collections as
					// the map already holds. After this block the map contains mUid, so the
					// adapter below is built from listCollections.
					if(!mFriendCollections.containsKey(mUid)){
						List<CenterUserInfo.Collections> list = new ArrayList<CenterUserInfo.Collections>();
						for(int i=0;i<mFriendCollections.size();i++){
							CenterUserInfo.Collections result = new CenterUserInfo.Collections();
							list.add(result);
						}
						mFriendCollections.put(mUid,list );
					}
					
					mTitle.setText("用户主页");
					// mAvatar is passed through getAvatar; PersonalInfoAdapter falls back to a
					// rounded default head image when that returns null.
					if (mFriendCollections.containsKey(mUid)) {
						pAdapter = new PersonalInfoAdapter(FriendInfoActivity.this,
								listCollections,
								mUtilApplication.getAvatar(mAvatar),
								mDisplay);
					} else {
						pAdapter = new PersonalInfoAdapter(FriendInfoActivity.this,
								null,
								mUtilApplication.getAvatar(mAvatar),
								mDisplay);
					}
					// 判断是否显示关注
					
					if (centerUserInfo!=null) {
					
						// Maps the server's follow flag to the button image, group row visibility
						// and attentionState; any other value leaves the ADD_ATTENTION defaults.
						if(centerUserInfo.isFollow!=null){
							if(centerUserInfo.isFollow.equals(ADD_ATTENTION)){
								btn_add_attention.setBackgroundResource(R.drawable.profile_nog);
								ll_add_group.setVisibility(View.GONE);
								attentionState = ADD_ATTENTION;
								
							}else if(centerUserInfo.isFollow.equals(ATTENTION_ALREADY)){
								btn_add_attention.setBackgroundResource(R.drawable.profile_yesgz_1);
								ll_add_group.setVisibility(View.VISIBLE);
								attentionState = ATTENTION_ALREADY;
							}else if(centerUserInfo.isFollow.equals(MUTUAL_ATTENTION)){
								btn_add_attention.setBackgroundResource(R.drawable.profile_twog);
								ll_add_group.setVisibility(View.VISIBLE);
								attentionState = MUTUAL_ATTENTION;
								
							}
						}
						// A blacklisted user gets the remove-blacklist button instead of the
						// follow button, whatever the follow flag was.
						if(centerUserInfo.isRBL){
							btn_add_attention.setVisibility(View.GONE);
							mBlackRoll.setVisibility(View.VISIBLE);
						}
					

					}
				}
				// Runs on success and failure alike; after a failure pAdapter may still be null
				// when set.
				mDisplay.addHeaderView(mHead);
				mDisplay.setAdapter(pAdapter);
				

			}

			@Override
			public void showRS(String resp) {
			}
		};
		Type type = new TypeToken<JsonResp<CenterUserInfo>>() {
		}.getType();
		new HttpTaskProgressBar<>(ctx, instancPerdonalPage, type)
				.execute(new HttpReq("POST", url, params,false,false));
	}
	/**
	 * Holds the profile query built in downloadPersonalHomePage.
	 */
	Qry<CenterUserInfo> instancPerdonalPage = null;
	private LinearLayout mHead_ll_Visitors;
	/**
	 * Fills the header from centerUserInfo and signatureString, so both must be set first;
	 * centerUserInfo.userLogin must be non-null. The supports count is written by PersonalGetZan,
	 * not here.
	 */
	public void setUserInfo(){
		if (centerUserInfo.userLogin.userLogo!=null&&centerUserInfo.userLogin.userLogo.length() > 10) {
			
			Bitmap bitmap = app.mAsyncImageLoaderCore
					.loadBitmap(centerUserInfo.userLogin.userLogo,
							mHead_Avatar,
							new ImageCallback() {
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
			if (bitmap != null) {
				mHead_Avatar.setImageBitmap(bitmap);
			}
		}
		mHead_Name.setText(DateUtil.getStringNameNick(centerUserInfo.userLogin.nickName));
		// Falls back to the profile nickname when no nickName extra was passed, so later pages
		// receive a name.
		if (mName == null) {
			mName = centerUserInfo.userLogin.nickName;
		}
		// Uses signatureString, not centerUserInfo, so a cached profile keeps the freshly fetched
		// signature.
		mHead_Sig.setText(DateUtil.getStringSig(signatureString));
		
		mHead_Attention.setText(centerUserInfo.eachFollowCount+"");
		mHead_Comment
				.setText(centerUserInfo.reviewCount+"");

		
	}
	
	/**
	 * 解析自己来访的列表
	 * @param listVisitor
	 */
	private void setVVisitors(List<VVisitor> listVisitor) {
		// Adds a 30 dp default-head thumbnail for each entry, tagged with the VVisitor, to the
		// friends strip. A click reads the tag and opens this activity with its respondent as
		// userId.
		for(int i=0;i<listVisitor.size();i++){
			
			CenterUserInfo.VVisitor vVisitor = listVisitor.get(i);
			ImageView imageView = new ImageView(mContext);
			int widthAndHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, FriendInfoActivity.this.mContext.getResources().getDisplayMetrics());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthAndHeight, widthAndHeight);
			imageView.setLayoutParams(params);
			imageView.setPadding(4, 4, 4, 4);
			imageView.setImageBitmap(mUtilApplication.getAvatar(R.drawable.head));
			imageView.setTag(vVisitor);
			
			
			FriendInfoActivity.this.mHead_Friends_List
					.addView(imageView);
			FriendInfoActivity.this.mHead_Friends_List.invalidate();
			
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Visitor result = (Visitor) v.getTag();
					
					Intent intent = new Intent();
					intent.setClass(mContext,
							FriendInfoActivity.class);
					intent.putExtra("userId", result.respondent);
					mContext
							.startActivity(intent);
				}
			});
		}
		
	}


	/**
	 * Row adapter for the paged review list. Rows show the review, an order-detail panel fetched
	 * per row, share, praise and comment actions, and a fold arrow. isDownload and isCollapse are
	 * parallel to listCollection and are resized in addData.
	 */
	private class PersonalQueryInfoAdapter extends BaseAdapter{
		private Context mContext; 
		private List<Collection> listCollection = new ArrayList<Collection>();
		private Bitmap mAvatar;
		boolean[] isDownload;
		/**
		 * Per-row fold state; rows start folded, and the arrow click writes the new state so
		 * rebinding restores it.
		 */
		boolean[] isCollapse;//true  不展开    false 展开
		private ListView listView;

		public PersonalQueryInfoAdapter(Context context,
				List<Collection> listCollection,
				Bitmap avatar,ListView listView) {
			this.mContext = context;
			this.listView = listView;
			// A null list leaves the empty default list in place.
			if(listCollection!=null){
				this.listCollection =  listCollection;
			}
			// With no avatar given, the default head drawable is rounded with radius 15.
			if(null==avatar){
				Bitmap bitmap = BitmapFactory.decodeResource(
						this.mContext.getResources(), R.drawable.head);
				this.mAvatar = PhotoUtil.toRoundCorner(bitmap, 15);
			}else{
				this.mAvatar = avatar; 
			}
			// Sized from the argument, which must therefore be non-null here; every row starts not
			// fetched and folded.
			isDownload = new boolean[listCollection.size()];
			for (int i = 0; i < listCollection.size(); i++) {
				isDownload[i] = false;
			}
			isCollapse = new boolean[listCollection.size()];
			for(int i=0;i<listCollection.size();i++){
				isCollapse[i] = true;
			}
		}
		
		
		/**
		 * Appends d and grows both state arrays, keeping the old entries. Example: three rows plus
		 * two new gives arrays of five, entries 0 to 2 copied, 3 and 4 set to folded and not
		 * fetched.
		 */
		public void addData(List<Collection> d) {
			this.listCollection.addAll(d);
			boolean[] isCollapseTemp = isCollapse;
			boolean[] isDownloadTemp = isDownload;
			isCollapse = new boolean[listCollection.size()];
			isDownload = new boolean[listCollection.size()];
			for(int i=0;i<listCollection.size();i++){
				isCollapse[i] = true;
			}
			// Copies old states over the fresh defaults; isDownload reuses the isCollapse length,
			// and the two arrays always share a length.
			for(int j=0;j<isCollapseTemp.length;j++){
				isCollapse[j] = isCollapseTemp[j];
			}
			for(int j=0;j<isCollapseTemp.length;j++){
				isDownload[j] = isDownloadTemp[j];
			}
			
		}
		
		@Override
		public int getCount() {
			 
			// Row count equals the number of reviews; there are no extra rows.
			return listCollection.size()+0;
		}


		@Override
		public Object getItem(int position) {
			 
			return listCollection.get(position);
		}


		@Override
		public long getItemId(int position) {
			 
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder = null;
			// Standard holder reuse: views are looked up once per inflated row and stored in its
			// tag.
			if(null==convertView){
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.friendinfo_activity_item, null);
				
				holder = new ViewHolder();
				holder.avatar = (ImageView) convertView
						.findViewById(R.id.friendinfo_item_avatar);
				holder.name = (TextView) convertView
						.findViewById(R.id.friendinfo_item_name);
				holder.time = (TextView) convertView
						.findViewById(R.id.friendinfo_item_time);
				holder.pic = (ImageView) convertView
						.findViewById(R.id.friendinfo_item_pic);
				holder.content = (TextView) convertView
						.findViewById(R.id.friendinfo_item_content);
				
				holder.iv_showweixin = (ImageView) convertView
						.findViewById(R.id.iv_showweixin);
				
				holder.tv_comment_count = (TextView) convertView
						.findViewById(R.id.tv_comment_count);
				holder.iv_comment = (ImageView) convertView
						.findViewById(R.id.iv_comment);
				
				holder.tv_zan_count = (TextView) convertView
						.findViewById(R.id.tv_zan_count);
				holder.iv_zan = (ImageView) convertView
						.findViewById(R.id.iv_zan);
				
				holder.ivUnfold = (ImageView) convertView
						.findViewById(R.id.iv_ll);
				holder.llJsDisplay = (LinearLayout) convertView
						.findViewById(R.id.ll_js_display);
				
				holder.js_avatar = (ImageView) convertView
						.findViewById(R.id.js_item_avatar);
				holder.js_trade =(ImageView) convertView
						.findViewById(R.id.js_trade);
				holder.js_name = (TextView) convertView
						.findViewById(R.id.js_item_name);
				holder.js_time = (TextView) convertView
						.findViewById(R.id.js_item_time);
				holder.js_address= (TextView) convertView
						.findViewById(R.id.js_item_address);
				holder.js_service= (TextView) convertView
						.findViewById(R.id.js_items_service);
				holder.js_money= (TextView) convertView
						.findViewById(R.id.js_item_money);
				holder.js_starlevel= (RatingBar) convertView
						.findViewById(R.id.js_item_starlevel);
				
				
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// The share listener is set only for a non-null item, but the lines below read
			// collection fields directly.
			final Collection collection = listCollection.get(position);
			if(collection!=null){
				//点击分享到微信朋友圈
				holder.iv_showweixin.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// getPackageInfo throws NameNotFoundException when the WeChat package is
						// absent; the dialog then offers to open its download page and the share
						// stops.
						PackageManager pm;
						try{
							pm = mContext.getPackageManager();
							pm.getPackageInfo("com.tencent.mm", 0);
						}catch(PackageManager.NameNotFoundException e){
							new AlertDialog.Builder(mContext)
							.setMessage("您还没安装微信,是否去下载安装?")
							.setPositiveButton("安装", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent viewIntent = new Intent(Intent.ACTION_VIEW,
											Uri.parse("http://weixin.qq.com/"));
									mContext.startActivity(viewIntent);
								}
								
							}).setNegativeButton("取消", new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}}).show();
							e.printStackTrace();
							return;
							
						}
						// The current time in milliseconds serves as the request's transaction id.
						String transaction = String
								.valueOf(System.currentTimeMillis());
						IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID",
								false);
						api.registerApp("YOUR_WECHAT_APP_ID");// 注册APPID

						// 初始化一个WXWebpageObject，填写url
						WXWebpageObject webpage = new WXWebpageObject();
						// The shared link ends in this item's collectionId.
						webpage.webpageUrl = "http://www.service.example/wap/coll/showShare/" + collection.collectionId;

						// 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
						WXMediaMessage msg = new WXMediaMessage(webpage);
						msg.title = "我要约";
						String str = "我要约分享";
						// Keeps the description to at most 100 characters.
						if (str.length() > 100) {
							str = str.substring(0, 100);
						}
						msg.description = str;
						Bitmap bmp = null;
						// Fetches visitPath over the network and scales it to 150 by 150; any
						// failure is caught and logged, and the message is sent without a
						// thumbnail.
						try {
							bmp = BitmapFactory
									.decodeStream(new URL(collection.visitPath).openStream());
						    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp,
									 150, 150, true);
							 bmp.recycle();
							 msg.setThumbImage(thumbBmp);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// 构造一个Req
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						 req.transaction = transaction;
						 req.message = msg;
						// Targets the WeChat timeline rather than a single chat.
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
						// 调用api接口，发送数据到微信
						api.sendReq(req);
					}
				});
			}
			// The row avatar comes from the shared application loader; it is left unchanged when
			// visitPath is 10 characters or shorter.
			if (collection.visitPath!=null&&collection.visitPath.length() > 10) {
				
				Bitmap bitmap = app.mAsyncImageLoaderCore
						.loadBitmap(collection.visitPath,
								holder.avatar,
								new ImageCallback() {
									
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
				if (bitmap != null) {
					holder.avatar.setImageBitmap(bitmap);
				}
			}
			
			holder.name.setText(DateUtil.getStringNameNick(collection.nickName));
			holder.time.setText(collection.createTime);
			AsyncImageLoaderCore asyncImageLoaderCode;
			asyncImageLoaderCode = new AsyncImageLoaderCore(mContext);
			String imgUrlTechAvatar=collection.imagePath;
			// Resets the recycled picture to the default first, then tags it with its URL so a
			// late callback can find the right view.
			holder.pic.setImageResource(R.drawable.v5_0_1_widget_default_head);
			holder.pic.setTag(imgUrlTechAvatar);
			if(imgUrlTechAvatar!=null&&imgUrlTechAvatar.length()>10){
				holder.pic.setVisibility(View.VISIBLE);
				Bitmap bitmap = asyncImageLoaderCode.loadBitmap(imgUrlTechAvatar,holder.pic, new AsyncImageLoaderCore.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageBitmap, ImageView imageView,
											String imageUrl) {
						// Looks the view up by URL tag, so an image that arrives after this row
						// was recycled lands only on a view still showing that URL.
						ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
						if(imageViewByTag != null)imageViewByTag.setImageBitmap(imageBitmap);
					}
				});

				if(bitmap != null)holder.pic.setImageBitmap(bitmap);
			}else{
				holder.pic.setVisibility(View.GONE);
			}

			holder.content.setText(collection.reviewContent);
			
			holder.tv_zan_count.setText(collection.prasieCount+"");
			holder.tv_comment_count.setText(collection.replyCount+"");
			
			
			
			// Fetches order details when this position has not been fetched, or when the holder's
			// panel was last bound to another position; the tag checked still holds the previous
			// binding, since it is updated further down.
			if (!isDownload[position] || !Integer.valueOf(position).equals(holder.llJsDisplay.getTag())) {
				holder.llJsDisplay.setVisibility(View.VISIBLE);
				downloadPersonalOrderInfo(mActivity, collection.rsId, holder);
				
				
				isDownload[position] = true;
			}

			holder.iv_zan.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Praise needs a login; without one the tap opens LoginActivity instead.
					if(loginResult!=null){
						downloadPersonalPraise(mActivity,collection.collectionId,collection.collectionType);
					}else{
						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						mContext.startActivity(intent);
					}
				}
			});
			holder.iv_comment.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, CommentItemActivity.class);
					intent.putExtra("createTime", collection.createTime);
					intent.putExtra("collectionId", collection.collectionId);
					intent.putExtra("collectionType", collection.collectionType);
					mContext.startActivity(intent);
				}
			});

			// Applied after the fetch step, so the stored fold state decides the panel's final
			// visibility.
			if (isCollapse[position]) {
				holder.llJsDisplay.setVisibility(View.GONE);
			} else {
				holder.llJsDisplay.setVisibility(View.VISIBLE);
			}

			// Records which position this panel now belongs to; the fetch check above compares
			// against it on the next bind.
			holder.llJsDisplay.setTag(position);
			holder.ivUnfold.setVisibility(View.VISIBLE);

			holder.ivUnfold.setTag(holder.llJsDisplay);
			// Toggles the panel and arrow and saves the new state in isCollapse for the position
			// this listener captured.
			holder.ivUnfold.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageView iv = (ImageView) v;

					LinearLayout llJsDisplay = (LinearLayout) v.getTag();

					if (llJsDisplay.getVisibility() == View.GONE) {
						llJsDisplay.setVisibility(View.VISIBLE);
						isCollapse[position] = false;
						iv.setImageResource(R.drawable.arrow_2);
					} else if (llJsDisplay.getVisibility() == View.VISIBLE) {
						llJsDisplay.setVisibility(View.GONE);
						isCollapse[position] = true;
						iv.setImageResource(R.drawable.arrow);
					}
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Row adapter for the shared items from the profile response. It builds the same row layout as
	 * PersonalQueryInfoAdapter, with per-row order-detail fetches and fold state, but praise and
	 * comment are on the count labels.
	 */
	private class PersonalInfoAdapter extends BaseAdapter {

		private Context mContext;
		private Bitmap mAvatar;
		boolean[] isDownload; // 判断是否下载

		boolean[] isCollapse; // true 不展开 false 展开
		private List<Collections> listCollections;

		private ListView listView;

		public PersonalInfoAdapter(Context context,
				List<Collections> listCollections, Bitmap avatar, ListView listView) {
			mContext = context;
			this.listView = listView;
			if (listCollections != null)
				this.listCollections = listCollections;
			if (null == avatar) {
				Bitmap bitmap = BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.head);
				mAvatar = PhotoUtil.toRoundCorner(bitmap, 15);
			} else {
				mAvatar =  avatar;
			}
			// listCollections must be non-null here, since both arrays are sized from the
			// argument.
			isDownload = new boolean[listCollections.size()];
			for (int i = 0; i < listCollections.size(); i++) {
				isDownload[i] = false;
			}

			isCollapse = new boolean[listCollections.size()];
			for (int i = 0; i < listCollections.size(); i++) {
				isCollapse[i] = true;
			}
		}

		@Override
		public int getCount() {
			return listCollections.size();
		}

		@Override
		public Object getItem(int position) {
			return listCollections.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (null == convertView) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.friendinfo_activity_item, null);

				holder = new ViewHolder();
				holder.avatar = (ImageView) convertView
						.findViewById(R.id.friendinfo_item_avatar);
				holder.name = (TextView) convertView
						.findViewById(R.id.friendinfo_item_name);
				holder.time = (TextView) convertView
						.findViewById(R.id.friendinfo_item_time);
				holder.pic = (ImageView) convertView
						.findViewById(R.id.friendinfo_item_pic);
				holder.content = (TextView) convertView
						.findViewById(R.id.friendinfo_item_content);
				
				holder.iv_showweixin = (ImageView) convertView
						.findViewById(R.id.iv_showweixin);
				
				
				holder.tv_comment_count = (TextView) convertView
						.findViewById(R.id.tv_comment_count);
				holder.iv_comment = (ImageView) convertView
						.findViewById(R.id.iv_comment);
				
				holder.tv_zan_count = (TextView) convertView
						.findViewById(R.id.tv_zan_count);
				holder.iv_zan = (ImageView) convertView
						.findViewById(R.id.iv_zan);
				
				holder.ivUnfold = (ImageView) convertView
						.findViewById(R.id.iv_ll);
				holder.llJsDisplay = (LinearLayout) convertView
						.findViewById(R.id.ll_js_display);
				holder.js_avatar = (ImageView) convertView
						.findViewById(R.id.js_item_avatar);
				holder.js_trade =(ImageView) convertView
						.findViewById(R.id.js_trade);
				holder.js_name = (TextView) convertView
						.findViewById(R.id.js_item_name);
				holder.js_time = (TextView) convertView
						.findViewById(R.id.js_item_time);
				holder.js_address= (TextView) convertView
						.findViewById(R.id.js_item_address);
				holder.js_service= (TextView) convertView
						.findViewById(R.id.js_items_service);
				holder.js_money= (TextView) convertView
						.findViewById(R.id.js_item_money);
				holder.js_starlevel= (RatingBar) convertView
						.findViewById(R.id.js_item_starlevel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The share listener below uses this item's collectionId and visitPath the same way as
			// the review rows.
			final Collections collections = listCollections.get(position);
			holder.iv_showweixin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PackageManager pm;
					try{
						pm = mContext.getPackageManager();
						pm.getPackageInfo("com.tencent.mm", 0);
					}catch(PackageManager.NameNotFoundException e){
						new AlertDialog.Builder(mContext)
						.setMessage("您还没安装微信,是否去下载安装?")
						.setPositiveButton("安装", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent viewIntent = new Intent(Intent.ACTION_VIEW,
										Uri.parse("http://weixin.qq.com/"));
								mContext.startActivity(viewIntent);
							}
							
						}).setNegativeButton("取消", new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}}).show();
						e.printStackTrace();
						return;
						
					}
					String transaction = String
							.valueOf(System.currentTimeMillis());
					IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID",
							false);
					api.registerApp("YOUR_WECHAT_APP_ID");// 注册APPID

					// 初始化一个WXWebpageObject，填写url
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = "http://www.service.example/wap/coll/showShare/" + collections.collectionId;

					// 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = "我要约";
					String str = "我要约分享";
					if (str.length() > 100) {
						str = str.substring(0, 100);
					}
					msg.description = str;
					Bitmap bmp = null;
					try {
						bmp = BitmapFactory
								.decodeStream(new URL(collections.visitPath).openStream());
					    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp,
								 150, 150, true);
						 bmp.recycle();
						 msg.setThumbImage(thumbBmp);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// 构造一个Req
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					 req.transaction = transaction;
					 req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					// 调用api接口，发送数据到微信
					api.sendReq(req);
				}
			});
			if(collections!=null&&collections.visitPath!=null){
				// The avatar stays hidden until an image is ready, either returned at once or
				// shown by the callback.
				holder.avatar.setVisibility(View.GONE);
				if (collections.visitPath!=null&&collections.visitPath.length() > 10) {
					
					Bitmap bitmap = app.mAsyncImageLoaderCore
							.loadBitmap(collections.visitPath,
									holder.avatar,
									new ImageCallback() {
										
										@Override
										public void imageLoaded(
												Bitmap imageBitmap,
												ImageView imageView,
												String imageUrl) {
											if (imageBitmap != null) {
												imageView.setImageBitmap(imageBitmap);
												imageView.setVisibility(View.VISIBLE);
											}
										}
									});
					if (bitmap != null) {
						holder.avatar.setVisibility(View.VISIBLE);
						holder.avatar.setImageBitmap(bitmap);
					}
				}
			}
			
			holder.name.setText(DateUtil.getStringNameNick(collections.nickName));
			holder.time.setText(collections.createTime);
			AsyncImageLoaderCore asyncImageLoaderCode;
			asyncImageLoaderCode = new AsyncImageLoaderCore(mContext);
			String imgUrlTechAvatar=collections.imagePath;
			holder.pic.setImageResource(R.drawable.v5_0_1_widget_default_head);
			holder.pic.setTag(imgUrlTechAvatar);
			if(imgUrlTechAvatar!=null&&imgUrlTechAvatar.length()>10){
				holder.pic.setVisibility(View.VISIBLE);
				Bitmap bitmap = asyncImageLoaderCode.loadBitmap(imgUrlTechAvatar,holder.pic, new AsyncImageLoaderCore.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageBitmap, ImageView imageView,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
						if(imageViewByTag != null)imageViewByTag.setImageBitmap(imageBitmap);
					}
				});

				if(bitmap != null)holder.pic.setImageBitmap(bitmap);
			}else{
				holder.pic.setVisibility(View.GONE);
			}

			holder.content.setText(collections.reviewContent);
			holder.tv_zan_count.setText(collections.prasieCount+"");
			holder.tv_comment_count.setText(collections.replyCount+"");
			
			
			
			// Same fetch rule as the review rows: fetch when unfetched or when the recycled holder
			// belonged to another position.
			if (!isDownload[position] || !Integer.valueOf(position).equals(holder.llJsDisplay.getTag())) {
				holder.llJsDisplay.setVisibility(View.VISIBLE);
				downloadPersonalOrderInfo(mActivity, collections.rsId, holder);
				isDownload[position] = true;
			}
			
			//点赞逻辑
			holder.tv_zan_count.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Praise sends collectionId and collectionType; a logged-out tap goes to
					// LoginActivity.
					if(loginResult!=null){
						downloadPersonalPraise(mActivity,collections.collectionId,collections.collectionType);
					}else{
						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						mContext.startActivity(intent);
					}
				}
			});
			//所有评论界面
			holder.tv_comment_count.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, CommentItemActivity.class);
					intent.putExtra("createTime", collections.createTime);
					intent.putExtra("collectionId", collections.collectionId);
					intent.putExtra("collectionType", collections.collectionType);
					mContext.startActivity(intent);
				}
			});

			if (isCollapse[position]) {
				holder.llJsDisplay.setVisibility(View.GONE);
			} else {
				holder.llJsDisplay.setVisibility(View.VISIBLE);
			}

			holder.llJsDisplay.setTag(position);
			holder.ivUnfold.setVisibility(View.VISIBLE);

			holder.ivUnfold.setTag(holder.llJsDisplay);
			holder.ivUnfold.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageView iv = (ImageView) v;

					LinearLayout llJsDisplay = (LinearLayout) v.getTag();

					// Reads the position from the panel's tag, so the toggle writes the state of
					// the position currently bound to this row.
					int pos = (Integer) llJsDisplay.getTag();

					if (llJsDisplay.getVisibility() == View.GONE) {
						llJsDisplay.setVisibility(View.VISIBLE);
						isCollapse[pos] = false;
						iv.setImageResource(R.drawable.arrow_2);
					} else if (llJsDisplay.getVisibility() == View.VISIBLE) {
						llJsDisplay.setVisibility(View.GONE);
						isCollapse[pos] = true;
						iv.setImageResource(R.drawable.arrow);
					}
				}
			});
			return convertView;
		}

	}
	/**
	 * Row view holder shared by both adapters. It also keeps the latest order-detail query for its
	 * row, used to drop responses meant for an earlier binding.
	 */
	static class ViewHolder {
		ImageView avatar,iv_showweixin,iv_comment,ivUnfold,pic,iv_zan;
		TextView name,content,time,tv_comment_count,tv_zan_count;
		LinearLayout llJsDisplay;
		ImageView js_avatar;
		TextView js_name,js_time,js_address,js_service,js_money;
		RatingBar js_starlevel;
		ImageView js_trade;
		/**
		 * Replaced on every order fetch for this holder; showResult compares itself with it to
		 * ignore stale responses.
		 */
		Qry<OrderInfo> instancPerdonalOrderInfo = null;
	}


	/**
	 * 获取服务详情
	 */
	private void downloadPersonalOrderInfo(Activity ctx,int orderid,final ViewHolder holder){
		// Fetches the order linked to a row and fills the holder's detail panel. Login fields are
		// optional. The holder keeps the query so a response for an older binding is ignored.
		String url = "https://www.service.example/user/getOrderInfo";
		Map<String, Object> params = new HashMap<String, Object>();
		if(loginResult!=null){
			params.put("webName", loginResult.getWebName()); 
			params.put("token", loginResult.getToken());
		}
		params.put("orderid", orderid);
		
		 // Storing the query on the holder before execute lets a rebind replace it, which marks
		 // any earlier in-flight query as stale.
		 holder.instancPerdonalOrderInfo = new Qry<OrderInfo>() {
			
			@Override
			public void doQuery() {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp<OrderInfo> resp) {
				// A holder recycled for another row has a newer query, so this response is
				// discarded instead of filling the wrong row.
				if (holder.instancPerdonalOrderInfo != this) {
					return;
				}
				if(resp.isSuccess()){
					final OrderInfo orderInfo = resp.getData();
					// The technician avatar stays hidden until loaded when a logo path exists;
					// with no logo the default head image is shown.
					if(orderInfo.techLogo!=null){
						holder.js_avatar.setVisibility(View.GONE);
						
						if (orderInfo.techLogo!=null&&orderInfo.techLogo.length() > 10) {
							
							Bitmap bitmap = app.mAsyncImageLoaderCore
									.loadBitmap(orderInfo.techLogo,
											holder.js_avatar,
											new ImageCallback() {
										
										@Override
										public void imageLoaded(
												Bitmap imageBitmap,
												ImageView imageView,
												String imageUrl) {
											if (imageBitmap != null) {
												imageView.setImageBitmap(imageBitmap);
												imageView.setVisibility(View.VISIBLE);
											}
										}
									});
							if (bitmap != null) {
								holder.js_avatar.setVisibility(View.VISIBLE);
								holder.js_avatar.setImageBitmap(bitmap);
							}
						}
					}else{
						holder.js_avatar.setImageResource(R.drawable.v5_0_1_widget_default_head);
					}
					
					holder.js_name.setText(DateUtil.getStringNameNick(orderInfo.techNickName));
					holder.js_time.setText(orderInfo.orderTimeStamp);
					holder.js_time.setText(orderInfo.confirmtimestamp);
					holder.js_address.setText(orderInfo.brandName+orderInfo.storeName);
					holder.js_service.setText(orderInfo.catalogName);
					// actualPrice is multiplied by 100.0 before MoneyUtil formats it, and the ￥
					// sign is prefixed.
					holder.js_money.setText("￥"+MoneyUtil.coin2Money(orderInfo.actualPrice*100.0));
					holder.js_starlevel.setRating(orderInfo.storeStar);
					holder.js_avatar.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(mContext,TechnicianHomepageActivity.class);
							intent.putExtra("id", orderInfo.userId);
							mContext.startActivity(intent);
						}
					});
					// The trade image is shown only once loaded; with no path it stays hidden.
					if(orderInfo.tradeImage!=null){
						holder.js_trade.setVisibility(View.GONE);
						
						if (orderInfo.tradeImage!=null&&orderInfo.tradeImage.length() > 10) {
							
							Bitmap bitmap = app.mAsyncImageLoaderCore
									.loadBitmap(orderInfo.tradeImage,
											holder.js_trade,
											new ImageCallback() {
										
										@Override
										public void imageLoaded(
												Bitmap imageBitmap,
												ImageView imageView,
												String imageUrl) {
											if (imageBitmap != null) {
												imageView.setImageBitmap(imageBitmap);
												imageView.setVisibility(View.VISIBLE);
											}
										}
									});
							if (bitmap != null) {
								holder.js_trade.setVisibility(View.VISIBLE);
								holder.js_trade.setImageBitmap(bitmap);
							}
						}
					}else{
						holder.js_trade.setVisibility(View.GONE);
					}
				}
			}
			
			@Override
			public void showRS(String resp) {
			}
		};
		Type type = new TypeToken<JsonResp<OrderInfo>>(){}.getType();
		// Uses HttpTask rather than HttpTaskProgressBar for this per-row request.
		new HttpTask<OrderInfo>(ctx, holder.instancPerdonalOrderInfo, type).execute(new HttpReq("POST", url, params));
	};
	
	/**
	 * 点赞
	 */
	Qry instancPraise = null;
	/**
	 * POSTs a praise for the item; loginResult must be non-null, which both callers check before
	 * calling. The server message is shown as a dialog on success and failure alike.
	 */
	private void downloadPersonalPraise(Activity ctx,int collectionid,int collectionType){
		String url = "https://www.service.example/praise/ua/praise";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName()); 
		params.put("token", loginResult.getToken());
		params.put("collectionid", collectionid);
		params.put("collectionType", collectionType);
		
		instancPraise = new Qry() {
			
			@Override
			public void doQuery() {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp resp) {
				if(resp.isSuccess()){
					DlgUtil.alert(resp.getMsg(), mActivity, false);
				}else{
					DlgUtil.alert(resp.getMsg(), mActivity, false);
				}
				
			}
			
			@Override
			public void showRS(String resp) {
			}
		};
		Type type = new TypeToken<JsonResp<Object>>(){}.getType();
		new HttpTaskProgressBar<Object>(ctx, instancPraise, type).execute(new HttpReq("POST", url, params));
	};
	/**
	 * 加关注
	 */
	Qry<JsonResp> instancesaveFollowQry = null;
	/**
	 * Follows followUserid. On success the button shows the already-following state and the group
	 * row appears; a mutual follow is only shown after the profile reloads.
	 */
	private void PersonalSaveFollow(Activity ctx,int followUserid,String followUserType){
		String url = "https://www.service.example/pubFollow/saveFollow";
		Map<String ,Object> params = new HashMap<String ,Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("followUserid", followUserid);
		params.put("followUserType", followUserType);
		
		instancesaveFollowQry = new Qry<JsonResp>() {
			@Override
			public void doQuery() {

			}

			@Override
			public boolean showSuggestMsg() {

				return false;
			}

			@Override
			public void showResult(JsonResp<JsonResp> resp) {
				if (resp.isSuccess()) {
					JsonResp data = resp.getData();
					btn_add_attention.setBackgroundResource(R.drawable.profile_yesgz_1);
					ll_add_group.setVisibility(View.VISIBLE);
					// Set to ATTENTION_ALREADY so the next follow-button tap unfollows.
					attentionState = ATTENTION_ALREADY;
				}else{
					Toast.makeText(mContext, resp.getMsg(), Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void showRS(String resp) {

			}
		};
		Type type = new TypeToken<JsonResp<JsonResp>>() {
		}.getType();
		new HttpTaskProgressBar<JsonResp>(ctx, instancesaveFollowQry, type)
				.execute(new HttpReq("POST", url, params));
	}	
	/**
	 * 查询所有分组
	 */
	Qry instanceQrySearchAllGroup = null;
	/**
	 * Fetches the user's follow groups and rebuilds adapter on list. list must already be
	 * assigned, which the popup builders do before calling this.
	 */
	private void PersonalsaveSearchAllGroup(Activity ctx){
		String url = "https://www.service.example/pubFollow/searchAllGroup";
		Map<String ,Object> params = new HashMap<String ,Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());

		instanceQrySearchAllGroup = new Qry() {
			@Override
			public void doQuery() {

			}

			@Override
			public boolean showSuggestMsg() {

				return false;
			}

			@Override
			public void showResult(JsonResp resp) {
				if (resp.isSuccess()) {
					// A new MyAdapter replaces the old one, so earlier checkbox choices are lost
					// on reload.
					listAllGroups = (List<AllGroup>) resp.getData();
					adapter = new MyAdapter(FriendInfoActivity.this,listAllGroups);
					list.setAdapter(adapter);
				}

			}

			@Override
			public void showRS(String resp) {

			}
		};
		Type type = new TypeToken<JsonResp<List<AllGroup>>>() {
		}.getType();
		new HttpTaskProgressBar<JsonResp>(ctx, instanceQrySearchAllGroup, type)
				.execute(new HttpReq("POST", url, params));
	}
	

	
	/**
	 * Wires the four buttons of the mShow overlay: grouping page, private message, blacklist and
	 * cancel. Each hides the overlay afterwards.
	 */
	private void AddGroup() {

		// 分组布局中的四个按钮
		uAddGroup = (Button) findViewById(R.id.user_group);
		uMessage = (Button) findViewById(R.id.user_message);
		uBlackRoll = (Button) findViewById(R.id.user_black_roll1);
		uCancel = (Button) findViewById(R.id.user_cancel);
		uAddGroup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FriendInfoActivity.this,
						PersonalGroupingActivity.class);
				intent.putExtra("followuserid", Integer.parseInt(mUid));
				startActivity(intent);
				mShow.setVisibility(View.GONE);
			}
		});
		// 添加私信
		uMessage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, PersonalPrivateLetterActivity.class);
				// Needs the profile loaded for reId and a stored login for the sender id; both ids
				// are sent as longs.
				intent.putExtra("reId", centerUserInfo.reId);
				long toUserId =  Long.parseLong(mUid);
				intent.putExtra("toUserId", toUserId);
				// Reads the logged-in user id, so this fails when no login is stored.
				long fromUserId =  Long.parseLong(loginResult.getUserId());
				intent.putExtra("fromUserId", fromUserId);
				intent.putExtra("nickNameToTerch", mName);
				FriendInfoActivity.this.startActivity(intent);
				mShow.setVisibility(View.GONE);
			}
		});

		// 加入黑名单
		uBlackRoll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The UI switches to the blacklisted state right away, before the server answers;
				// the callback repeats part of it on success.
				PersonalAddRbl(mActivity,Integer.parseInt(mUid));
				isRbl = true;
				btn_add_attention.setVisibility(View.GONE);
				mBlackRoll.setVisibility(View.VISIBLE);
				// INVISIBLE keeps the group row's space in the layout, unlike GONE used elsewhere.
				ll_add_group.setVisibility(View.INVISIBLE);
				mShow.setVisibility(View.GONE);
				
			}
		});

		// 取消
		uCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mShow.setVisibility(View.GONE);
			}
		});

	}
	/**
	 * 移至分组
	 */
	Qry<JsonResp> instancesaveGroupRecoardQry = null;
	/**
	 * Saves the follow-group assignment for followuserid; groupids is a comma-joined id string,
	 * empty when no group is checked.
	 */
	private  void PersonalsaveGroupRecoard(Activity ctx,int followuserid,String groupids){
		String url = "https://www.service.example/pubFollow/saveGroupRecoard";
		Map<String ,Object> params = new HashMap<String ,Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("followuserid", followuserid);
		params.put("groupids", groupids);
		
		instancesaveGroupRecoardQry = new Qry<JsonResp>() {
			@Override
			public void doQuery() {
			}
			@Override
			public boolean showSuggestMsg() {
				return false;
			}
			@Override
			public void showResult(JsonResp<JsonResp> resp) {
				if (resp.isSuccess()) {
					
					Toast.makeText(getApplicationContext(), resp.getMsg(), Toast.LENGTH_SHORT).show();
				}else{
					DlgUtil.alert(resp.getMsg(), mActivity, false);
				}
			}
			@Override
			public void showRS(String resp) {
			}
		};
		Type type = new TypeToken<JsonResp<JsonResp>>() {
		}.getType();
		new HttpTaskProgressBar<JsonResp>(ctx, instancesaveGroupRecoardQry, type)
				.execute(new HttpReq("POST", url, params));
	}
	/**
	 * 取消关注
	 */
	Qry<JsonResp> instancemodCancelFollowQry = null;
	/**
	 * Unfollows followUserid. On success attentionState returns to ADD_ATTENTION so the next tap
	 * follows again.
	 */
	private void PersonalmodCancelFollow(Activity ctx,int followUserid){
		String url = "https://www.service.example/pubFollow/modCancelFollow";
		Map<String ,Object> params = new HashMap<String ,Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("followUserid", followUserid);
		
		instancemodCancelFollowQry = new Qry<JsonResp>() {
			@Override
			public void doQuery() {

			}

			@Override
			public boolean showSuggestMsg() {

				return false;
			}

			@Override
			public void showResult(JsonResp<JsonResp> resp) {
				if (resp.isSuccess()) {
					JsonResp data = resp.getData();
					btn_add_attention.setBackgroundResource(R.drawable.profile_nog);
					attentionState = ADD_ATTENTION;
					// Hidden with INVISIBLE, keeping its layout space.
					ll_add_group.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public void showRS(String resp) {

			}
		};
		Type type = new TypeToken<JsonResp<JsonResp>>() {
		}.getType();
		new HttpTaskProgressBar<JsonResp>(ctx, instancemodCancelFollowQry, type)
				.execute(new HttpReq("POST", url, params));
	}	
	//加入黑名单
	Qry<JsonResp> instanceQry = null;
	/**
	 * Adds userid to the blacklist; on success isRbl is set and the follow button gets a different
	 * background.
	 */
	private void PersonalAddRbl(Activity ctx,int  userid){
		String url = "https://www.service.example/relation/ua/addRBL";
		Map<String ,Object> params = new HashMap<String ,Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("userid", userid);   
		
		instanceQry = new Qry<JsonResp>() {
			@Override
			public void doQuery() {

			}

			@Override
			public boolean showSuggestMsg() {

				return false;
			}

			@Override
			public void showResult(JsonResp<JsonResp> resp) {
				if (resp.isSuccess()) {
					isRbl = true;
					btn_add_attention.setBackgroundResource(R.drawable.attention_btn);
					ll_add_group.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public void showRS(String resp) {

			}
		};
		Type type = new TypeToken<JsonResp<JsonResp>>() {
		}.getType();
		new HttpTaskProgressBar<JsonResp>(ctx, instanceQry, type)
				.execute(new HttpReq("POST", url, params));
	}
	//解除黑名单
	Qry<JsonResp> instancecelRBLQry = null;
	/**
	 * Removes userid from the blacklist. On success the remove button hides and the follow button
	 * returns in the not-following state.
	 */
	private void PersonalCelRbl(Activity ctx,int userid){
		String url = "https://www.service.example/relation/ua/celRBL";
		Map<String ,Object> params = new HashMap<String ,Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("userid", userid);
		
		instancecelRBLQry = new Qry<JsonResp>() {
			@Override
			public void doQuery() {

			}

			@Override
			public boolean showSuggestMsg() {

				return false;
			}

			@Override
			public void showResult(JsonResp<JsonResp> resp) {
				if (resp.isSuccess()) {
					JsonResp data = resp.getData();
					mBlackRoll.setVisibility(View.GONE);
					btn_add_attention.setVisibility(View.VISIBLE);
					btn_add_attention.setBackgroundResource(R.drawable.profile_nog);
					attentionState = ADD_ATTENTION;
				}

			}

			@Override
			public void showRS(String resp) {

			}
		};
		Type type = new TypeToken<JsonResp<JsonResp>>() {
		}.getType();
		new HttpTaskProgressBar<JsonResp>(ctx, instancecelRBLQry, type)
				.execute(new HttpReq("POST", url, params));
	}
	/**
	 * Handles the back, follow and remove-blacklist buttons. The follow button acts on
	 * attentionState: not following sends a follow, the two following states send an unfollow.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.friendinfo_back:
				finish();
				break;
			case R.id.btn_add_attention:
				// Logged-out users are sent to LoginActivity instead of changing the follow state.
				if(loginResult==null){
					intent.setClass(mContext, LoginActivity.class);
					startActivity(intent);
				}else if(attentionState.equals(ADD_ATTENTION)){
					// Both branches send the same follow request with this user's id and type.
					if(mUid.equals(loginResult.getUserId())){
						PersonalSaveFollow(mActivity,Integer.parseInt(mUid),userType);
					}else{
						PersonalSaveFollow(mActivity,Integer.parseInt(mUid),userType);
					}
				}else if(attentionState.equals(ATTENTION_ALREADY)){
					//已关注状态
					PersonalmodCancelFollow(mActivity,Integer.parseInt(mUid));
				}else if(attentionState.equals(MUTUAL_ATTENTION)){
					PersonalmodCancelFollow(mActivity,Integer.parseInt(mUid));
				}
				break;
			case R.id.friendinfo_black_roll:
				// Removes the blacklist entry; the callback restores the follow button.
				PersonalCelRbl(mActivity,Integer.parseInt(mUid));
				break;

		}
	}
	/**
	 * 获取所选分组ID
	 * @param checkGroups
	 * @return
	 */ 
	private String getGroupids(List<AllGroup> checkGroups) {
		// Joins group ids with commas and no trailing comma; ids 4, 7 and 9 give "4,7,9", and an
		// empty list gives an empty string.
		String str = "";
		for(int i=0;i<checkGroups.size();i++){
			if(i==checkGroups.size()-1){
				str=str+checkGroups.get(i).groupid;
			}else{
				str=str+checkGroups.get(i).groupid+",";
			}
		}
		return str;

	}
	 /**
	  * Ends both pull indicators and sets the refresh label; called after a review page arrives.
	  */
	 public void onLoad() {
		 mDisplay.stopRefresh();
		 mDisplay.stopLoadMore();
		 mDisplay.setRefreshTime("刚刚");
		 } 

	/**
	 * Clears collections so the next response builds a new adapter, enables load-more, and reloads
	 * from page 1.
	 */
	@Override
	public void onRefresh() {
		collections=null;
		mDisplay.setPullLoadEnable(true);
		
		queryPage = 1;
		PersonalGetReviewList(mActivity,queryPage,Integer.parseInt(mUid));
	}
	/**
	 * Does nothing until a review response with a pager has arrived.
	 */
	@Override
	public void onLoadMore() {
		if (mResp != null && mResp.getPager() != null) {
			// Stops when the next page would pass the total. With 3 total pages: at queryPage 3, 3
			// is less than 4, so load-more is disabled; at queryPage 2 it advances to 3 and
			// fetches.
			if (mResp.getPager().getTotalPage() < queryPage + 1) {
				mDisplay.stopRefresh();
				mDisplay.stopLoadMore();
				mDisplay.setPullLoadEnable(false);
			} else {
				queryPage++;
				PersonalGetReviewList(mActivity,queryPage,Integer.parseInt(mUid));
			}
		}
	}
	/**
	 * Holds the praise-count query built in PersonalGetZan.
	 */
	Qry instancezan = null;
	/**
	 * Fetches how many technician praises userid has and writes the number to the supports header
	 * field; login fields are optional.
	 */
	private void PersonalGetZan(Activity ctx,String userid){
		String url = "https://www.service.example/techPraise/ua/queryTechPraiseCountByUserId";
		Map<String ,Object> params = new HashMap<String ,Object>();
		if(loginResult!=null){
			params.put("webName", loginResult.getWebName());
			params.put("token", loginResult.getToken());
		}
		params.put("userId", userid);
		
		instancezan = new Qry() {
			@Override
			public void doQuery() {

			}

			@Override
			public boolean showSuggestMsg() {

				return false;
			}

			@Override
			public void showResult(JsonResp resp) {
				if(resp.isSuccess()){
					// The data is cast to Integer; a failed response shows 0 instead.
					countTechPraise = (Integer) resp.getData();
					Log.d("countTechPraise", countTechPraise+"");
					mHead_Support.setText(countTechPraise+"");
				}else{
					countTechPraise = 0;
					mHead_Support.setText(countTechPraise+"");
				}
			}

			@Override
			public void showRS(String resp) {

			}
		};
		Type type = new TypeToken<JsonResp<Object>>(){}.getType();
		new HttpTaskProgressBar<Object>(ctx, instancezan, type).execute(new HttpReq("POST", url,params));
	}
}
