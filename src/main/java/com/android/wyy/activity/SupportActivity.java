/*
 * Shows one user's collection posts from a paged POST endpoint, with a dropdown filter, a like
 * action, a link to a comment screen and a collapsible order panel under each row. onCreate reads
 * the "isSupport" and "userId" extras, picks the first searchType and calls
 * downloadPersonalShowColl. That call's callback replaces listPubCollections and installs a new
 * PersonalShowCollAdapter. Each row bind may start a downloadPersonalOrderInfo request, and the
 * ViewHolder keeps that request so late replies for a recycled row are dropped. A broadcast
 * carrying ORDER_ACTION finishes the activity; the receiver lives from onCreate to onDestroy.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.OrderInfo;
import com.android.wyy.bean.PubCollection;
import com.android.wyy.data.AsyncImageLoaderCore;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTask;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.PhotoUtil;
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

public class SupportActivity extends UtilActivity implements XListView.IXListViewListener {

	private ImageButton sidelips;
	private Context mContext = this;
	private Activity mActivity = this;
	private LinearLayout mTopLayout;
	private LinearLayout mLayout;
	private TextView mTopText;
	private View mPopView;
	private PopupWindow mPopupWindow;
	private ListView mPopDisplay;
	private XListView aSupport;
	UtilApplication app;
	private List<PubCollection> listPubCollections;
	/**
	 * Index i here pairs with mPopupWindowStrings[i], which is the searchType sent to the server;
	 * picking "我的技师" (index 2) sends "teach", so both arrays must keep the same order and length.
	 */
	private String[] mPopupWindowItems = { "全部", "我的好友", "我的技师", "我赞过的", "其他技师" };
	private String[] mPopupWindowStrings = { "all", "friend", "teach",
			"myPraise", "otherPraise" };
	/**
	 * Reassigned on every list download, so it only holds the callback of the latest request.
	 */
	Qry listPubColletion = null;
	Qry instancPraise = null;
	OrderReceiver receiver;
	/**
	 * Stays false unless the starting intent carries "isSupport" set to true, because the field's
	 * own value is the extra's default.
	 */
	boolean ifSupport;
	String uId;
	/**
	 * Starts at 1, is raised only by onLoadMore and is never reset, so a later filter change or
	 * refresh asks for the current page.
	 */
	int mPraisePage = 1;
	/**
	 * Set only when a popup item is picked; onRefresh and onLoadMore compare it against the five
	 * searchType strings.
	 */
	String positionString;
	private LoginResult loginResult;

	/**
	 * Ends this screen when any sender broadcasts ORDER_ACTION while the activity is registered.
	 */
	public class OrderReceiver extends BroadcastReceiver {
		public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the one action is added to the filter, so this check only matters if the filter
			// gains more actions.
			if (action.equals(ORDER_ACTION)) {
				SupportActivity.this.finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_support_info);
		app = (UtilApplication) getApplication();
		// Registered here and unregistered in onDestroy; the pair must stay balanced or
		// unregisterReceiver throws.
		receiver = new OrderReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(OrderReceiver.ORDER_ACTION);
		registerReceiver(receiver, intentFilter);

		// Inflated before findViewById() because that method looks up mPopDisplay inside this
		// view.
		mPopView = LayoutInflater.from(this).inflate(
				R.layout.support_popupwindow, null);
		// Loaded before any download, since every request reads webName and token from it.
		loginResult = MySetting.getLoginResult(mContext);

		// Views must be found before setListener attaches handlers to them.
		findViewById();
		setListener();
		ifSupport = getIntent().getBooleanExtra("isSupport", ifSupport);
		uId = getIntent().getStringExtra("userId");
		if (ifSupport) {
			// Integer.parseInt throws NumberFormatException when "userId" is absent or not a
			// number, so the caller must pass a numeric string.
			downloadPersonalShowColl(mActivity, mPraisePage, "myPraise", Integer.parseInt(uId));
		} else {
			downloadPersonalShowColl(mActivity, mPraisePage, "all", Integer.parseInt(uId));
			// In the non-like mode the filter header is hidden and the other layout shown; the
			// like mode leaves both as the layout file sets them.
			mTopLayout.setVisibility(View.GONE);
			mLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * A no-argument overload, separate from Activity.findViewById(int), which it calls for each
	 * field.
	 */
	private void findViewById() {
		sidelips = (ImageButton) findViewById(R.id.back);
		aSupport = (XListView) findViewById(R.id.lv_support);
		mTopLayout = (LinearLayout) findViewById(R.id.support_top_layout);
		mLayout = (LinearLayout) findViewById(R.id.support_layout);
		mTopText = (TextView) findViewById(R.id.support_top_text);
		mPopDisplay = (ListView) mPopView
				.findViewById(R.id.home_popupwindow_display);
	}

	private void setListener() {
		sidelips.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mTopLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				initPopupWindow();
			}
		});
		mPopDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				mPopupWindow.dismiss();
				mTopText.setText(mPopupWindowItems[arg2]);
				positionString = mPopupWindowStrings[arg2];
				downloadPersonalShowColl(mActivity, mPraisePage, positionString, Integer.parseInt(uId));
			}
		});
	}

	/**
	 * Feeds the five filter labels to the popup list, reusing row views through the tag holder.
	 */
	private class PopupWindowAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPopupWindowItems.length;
		}

		@Override
		public Object getItem(int position) {
			return mPopupWindowItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(SupportActivity.this)
						.inflate(R.layout.support_popupwindow_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.support_popupwindow_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(mPopupWindowItems[position]);
			return convertView;
		}

		public String positionStrings(String positionString) {

			return positionString;
		}

		class ViewHolder {
			TextView name;
		}
	}

	private void initPopupWindow() {
		// A new adapter is set on every open; the data is the fixed label array, so the rows are
		// always the same.
		PopupWindowAdapter adapter = new PopupWindowAdapter();
		mPopDisplay.setAdapter(adapter);
		if (mPopupWindow == null) {
			// Built once, sized to the header's width at the first open; focusable so it takes
			// touches while shown.
			mPopupWindow = new PopupWindow(mPopView, mTopLayout.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// Giving the popup a background lets touches outside it dismiss it.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}

		// Tapping the header toggles the popup: a second tap while shown closes it.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			// Anchored below the header with a -40 y offset, so it overlaps the header's bottom
			// edge.
			mPopupWindow.showAsDropDown(mTopLayout, 0, -40);
		}
	}
	
	/**
	 * Builds the page URL from currPage, for example 2 gives ".../showColl/p2", and posts the
	 * login pair, the filter and the viewed user's id.
	 */
	private void downloadPersonalShowColl(Activity ctx, int currPage, String searchType, int otherUserid) {
		String url = "https://www.app-service.example/coll/ua/showColl/p" + (currPage);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("searchType", searchType);
		params.put("otherUserid", otherUserid);
		listPubColletion = new Qry() {
			@Override
			public void showRS(String rs) {
			}

			@Override
			public void showResult(JsonResp jsonResp) {
				if (jsonResp.isSuccess()) {
					// Clearing the old list also empties the previous adapter's data, which is the
					// same list object; a new adapter is set straight after.
					if (listPubCollections != null) {
						listPubCollections.clear();
					}
					// The cast matches the TypeToken below, which tells the parser to build a List
					// of PubCollection.
					listPubCollections =(List<PubCollection>) jsonResp.getData();
					// Each reply gets a fresh adapter, so page 2 replaces page 1 on screen instead
					// of being appended.
					PersonalShowCollAdapter personalShowCollAdapter = new PersonalShowCollAdapter(
							SupportActivity.this, listPubCollections);

					aSupport.setAdapter(personalShowCollAdapter);
					personalShowCollAdapter.notifyDataSetChanged();

				} else {
					DlgUtil.alert(jsonResp.getMsg(), mActivity, false);
				}
			}

			@Override
			public void doQuery() {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}
		};
		Type type = new TypeToken<JsonResp<List<PubCollection>>>() {
		}.getType();
		// The Qry built above is the callback the task reports to when the reply is parsed.
		new HttpTaskProgressBar<List<PubCollection>>(ctx, listPubColletion, type)
		.execute(new HttpReq("POST", url, params));
	}

	/**
	 * Binds each post row; isDownload and isCollapse are sized once from the list, so each index
	 * matches a list position for this adapter's life.
	 */
	private class PersonalShowCollAdapter extends BaseAdapter {

		boolean[] isDownload;
		boolean[] isCollapse;
		private Context mContext;
		private List<PubCollection> listPubCollections;

		public PersonalShowCollAdapter(Context context,
				List<PubCollection> listPubCollections) {
			this.mContext = context;
			this.listPubCollections = listPubCollections;
			isDownload = new boolean[listPubCollections.size()];
			for (int i = 0; i < listPubCollections.size(); i++) {
				isDownload[i] = false;
			}
			isCollapse = new boolean[listPubCollections.size()];
			for (int i = 0; i < listPubCollections.size(); i++) {
				// Every row starts collapsed, so its order panel is hidden until the arrow is
				// tapped.
				isCollapse[i] = true;
			}
		}

		@Override
		public int getCount() {
			return listPubCollections.size();
		}

		@Override
		public Object getItem(int position) {
			return listPubCollections.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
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
				holder.comment_count = (TextView) convertView
						.findViewById(R.id.friendinfo_item_comment_count);
				holder.support_count = (TextView) convertView
						.findViewById(R.id.friendinfo_item_support_count);
				holder.ivUnfold = (ImageButton) convertView
						.findViewById(R.id.iv_ll);
				holder.llJsDisplay = (LinearLayout) convertView.findViewById(R.id.ll_js_display);
				holder.js_avatar = (ImageView) convertView			
						.findViewById(R.id.js_item_avatar);
				holder.js_name = (TextView) convertView			
						.findViewById(R.id.js_item_name);
				holder.js_time = (TextView) convertView			
						.findViewById(R.id.js_item_time);
				holder.js_address = (TextView) convertView			
						.findViewById(R.id.js_item_address);
				holder.js_service = (TextView) convertView			
						.findViewById(R.id.js_items_service);
				holder.js_money = (TextView) convertView			
						.findViewById(R.id.js_item_money);
				holder.js_starlevel = (RatingBar) convertView			
						.findViewById(R.id.js_item_starlevel);
						
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final PubCollection collections = listPubCollections.get(position);
			// Paths of 10 characters or fewer are skipped and the image view is left as it was.
			if (collections.getVisitPath() != null
					&& collections.getVisitPath().length() > 10) {
				// Both outcomes are handled: a bitmap returned now is set at once, and the
				// callback sets one that arrives later.
				Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(
						collections.getVisitPath(), holder.avatar,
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
					holder.avatar.setImageBitmap(bitmap);
				}
			}
			// The listener reads this tag, but routing uses the captured collections of this bind.
			holder.avatar.setTag(position);
			holder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					Intent intent = new Intent();
					// Type "21" opens FriendInfoActivity with the user id as a String; "11" opens
					// TechnicianHomepageActivity with it as an int under "id"; any other type does
					// nothing.
					if (collections.getUserType().equals("21")) {
						intent.setClass(mContext, FriendInfoActivity.class);
						intent.putExtra("nickName", collections.getNickName());
						intent.putExtra("userId",
								collections.getUserId() + "");
						intent.putExtra("visitPath",
								collections.getVisitPath());
						mContext.startActivity(intent);
					} else if (collections.getUserType().equals("11")) {
						intent.setClass(mContext,
								TechnicianHomepageActivity.class);
						intent.putExtra("nickName", collections.getNickName());
						intent.putExtra("id", collections.getUserId());
						intent.putExtra("visitPath",
								collections.getVisitPath());
						mContext.startActivity(intent);
					}
				}
			});
			holder.name.setText(collections.getNickName());
			holder.time.setText(collections.getCreateTime());
			// 通过自定义缓存加载图片
			if (collections.getImagePath() != null
					&& collections.getImagePath().length() > 10) {
				Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(
						collections.getImagePath(), holder.pic,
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
					holder.pic.setImageBitmap(bitmap);
				}
			}

			holder.content.setText(collections.getReviewContent());
			holder.support_count.setText(collections.getPrasieCount() + "");
			holder.comment_count.setText(collections.getReplyCount()+"");
			holder.support_count.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Likes this post by id and type; the shown count isn't updated by the reply.
					downloadPersonalPraise(mActivity,
							collections.getCollectionId(),
							collections.getCollectionType());
				}
			});

			// Passes createTime, collectionId and collectionType to the comment screen.
			holder.comment_count.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, CommentItemActivity.class);
					intent.putExtra("createTime", collections.getCreateTime());
					intent.putExtra("collectionId",
							collections.getCollectionId());
					intent.putExtra("collectionType",
							collections.getCollectionType());
					mContext.startActivity(intent);
				}
			});
			// 下载技师信息

			if (!isDownload[position] || !Integer.valueOf(position).equals(holder.llJsDisplay.getTag())) {
				holder.llJsDisplay.setVisibility(View.VISIBLE);
				// Keeping the returned Qry in the holder lets an older request's reply see it is
				// no longer current and do nothing.
				holder.instancPerdonalOrderInfo = downloadPersonalOrderInfo(mActivity, collections.getRsId(),holder);
				isDownload[position] = true;
			}
			Log.i("wyy", position+"");
			// The saved collapse state, not the line above, decides what the panel shows after
			// recycling.
			if (isCollapse[position]) {
				holder.llJsDisplay.setVisibility(View.GONE);
			} else {
				holder.llJsDisplay.setVisibility(View.VISIBLE);
			}
			// The unfold arrow shows only for type "21"; for other types it keeps its state from a
			// recycled row.
			if (collections.getUserType().equals("11")) {
				holder.ivUnfold.setVisibility(View.GONE);
			} else if(collections.getUserType().equals("21")) {
				holder.ivUnfold.setVisibility(View.VISIBLE);
			}
			
			holder.llJsDisplay.setTag(position);
			// The arrow holds the panel and the panel holds its position, so the click handler
			// finds both through tags alone.
			holder.ivUnfold.setTag(holder.llJsDisplay);
			holder.ivUnfold.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The cast works because ImageButton is an ImageView.
					ImageView iv = (ImageView) v;
					LinearLayout tv = (LinearLayout) v.getTag();
					int pos = (Integer) tv.getTag();
					
					// Flips the panel and stores the new state in isCollapse so the next bind of
					// this position keeps it.
					if (tv.getVisibility() == View.GONE) {
						tv.setVisibility(View.VISIBLE);
						isCollapse[pos] = false;
						iv.setImageResource(R.drawable.arrow_up);
					} else if (tv.getVisibility() == View.VISIBLE) {
						tv.setVisibility(View.GONE);
						isCollapse[pos] = true;
						iv.setImageResource(R.drawable.arrow_down);
					}
				}
			});

			return convertView;
		}

	}
	
	/**
	 * Posts the order id with the login pair and returns the Qry so the caller can mark it as the
	 * holder's current request.
	 */
	private Qry<OrderInfo> downloadPersonalOrderInfo(Activity ctx, final int orderid, final ViewHolder holder) {
		String url = "https://www.app-service.example/user/getOrderInfo";

		Log.d("wyy", "orderid=" + orderid);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("orderid", orderid);

		Qry<OrderInfo> instancPerdonalOrderInfo = new Qry<OrderInfo>() {
			@Override
			public void showRS(String rs) {
			}

			@Override
			public void showResult(JsonResp<OrderInfo> jsonResp) {
				// A reply for a holder that has since started another request is ignored, so a
				// recycled row never shows another row's order.
				if (holder.instancPerdonalOrderInfo != this) {
					return;
				}
				final OrderInfo orderInfo = jsonResp.getData();
				// With null data nothing happens, not even the failure alert below.
				if (orderInfo != null) {
					if (jsonResp.isSuccess()) {
						Log.d("wyy", "result orderid=" + orderid);
						PhotoUtil.toRoundCorner(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.v5_0_1_widget_default_head), 15);
						if (orderInfo.techLogo != null && orderInfo.techLogo.length() > 10) {
							Bitmap bitmap = app.mAsyncImageLoaderCore
									.loadBitmap(
											orderInfo.techLogo,
											holder.js_avatar,
											new AsyncImageLoaderCore.ImageCallback() {
												@Override
												public void imageLoaded(
														Bitmap imageBitmap,
														ImageView imageView,
														String imageUrl) {
													if (imageBitmap != null) {
														imageView
																.setImageBitmap(imageBitmap);
													}
												}
											});
							if (bitmap != null) {
								holder.js_avatar.setImageBitmap(bitmap);
							}
						}
						holder.js_name.setText(orderInfo.techNickName);
						holder.js_time.setText(orderInfo.confirmtimestamp);
						// Brand and store names are joined with no separator.
						holder.js_address.setText(orderInfo.brandName
								+ orderInfo.storeName);
						holder.js_service.setText(orderInfo.catalogName);
						holder.js_money.setText(orderInfo.actualPrice + "");
						holder.js_starlevel.setRating(orderInfo.storeStar);
						// Tapping the order avatar opens the technician page with only the order's
						// userId.
						holder.js_avatar.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
	
									Intent intent = new Intent();
									intent.setClass(mContext, TechnicianHomepageActivity.class);
									intent.putExtra("id", orderInfo.userId);
									mContext.startActivity(intent);
								
							}
						});

					} else {
						DlgUtil.alert(jsonResp.getMsg(), mActivity, false);
					}
				}
			}

			@Override
			public void doQuery() {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}
		};
		Type type = new TypeToken<JsonResp<OrderInfo>>() {
		}.getType();
		new HttpTask<OrderInfo>(ctx, instancPerdonalOrderInfo, type)
				.execute(new HttpReq("POST", url, params));
		return instancPerdonalOrderInfo;
	}

	/**
	 * Posts a like for one collection and shows the server's message either way.
	 */
	private void downloadPersonalPraise(Activity ctx, int collectionid,
			int collectionType) {
		String url = "https://www.app-service.example/praise/ua/praise";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("collectionid", collectionid);
		params.put("collectionType", collectionType);
		instancPraise = new Qry() {
			@Override
			public void showRS(String rs) {
			}

			@Override
			public void showResult(JsonResp jsonResp) {
				if (jsonResp.isSuccess()) {
					DlgUtil.alert(jsonResp.getMsg(), mActivity, false);
				} else {
					DlgUtil.alert(jsonResp.getMsg(), mActivity, false);
				}
			}

			@Override
			public void doQuery() {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}
		};
		Type type = new TypeToken<JsonResp<Object>>() {
		}.getType();
		new HttpTaskProgressBar<Object>(ctx, instancPraise, type)
				.execute(new HttpReq("POST", url, params));
	}

	/*------------------------------list滚动to refresh--------------------------------*/
	@Override
	public void onRefresh() {
		// Each branch passes its own matched string, so only these five values reload; any other
		// value does nothing.
		if (positionString.equals("myPraise")) {
			downloadPersonalShowColl(mActivity, mPraisePage, "myPraise", Integer.parseInt(uId));
		} else if (positionString.equals("all")) {
			downloadPersonalShowColl(mActivity, mPraisePage, "all", Integer.parseInt(uId));
		} else if (positionString.equals("friend")) {
			downloadPersonalShowColl(mActivity, mPraisePage, "friend", Integer.parseInt(uId));
		} else if (positionString.equals("teach")) {
			downloadPersonalShowColl(mActivity, mPraisePage, "teach", Integer.parseInt(uId));
		} else if (positionString.equals("otherPraise")) {
			downloadPersonalShowColl(mActivity, mPraisePage, "otherPraise", Integer.parseInt(uId));
		}
		
	}

	@Override
	public void onLoadMore() {
		// Raised before the request, so from 1 the first load-more asks for ".../p2".
		mPraisePage++;
		if (positionString.equals("myPraise")) {
			downloadPersonalShowColl(mActivity, mPraisePage, "myPraise", Integer.parseInt(uId));
		} else if (positionString.equals("all")) {
			downloadPersonalShowColl(mActivity, mPraisePage, "all", Integer.parseInt(uId));
		} else if (positionString.equals("friend")) {
			downloadPersonalShowColl(mActivity, mPraisePage, "friend", Integer.parseInt(uId));
		} else if (positionString.equals("teach")) {
			downloadPersonalShowColl(mActivity, mPraisePage, "teach", Integer.parseInt(uId));
		} else if (positionString.equals("otherPraise")) {
			downloadPersonalShowColl(mActivity, mPraisePage, "otherPraise", Integer.parseInt(uId));
		}
		
	}
	/**
	 * Shared by PersonalShowCollAdapter and downloadPersonalOrderInfo, which fills the js_ fields
	 * when the order reply comes in.
	 */
	class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView time;
		ImageButton ivUnfold;
		ImageView pic;
		TextView content;
		TextView comment_count;
		ImageView comment_image;
		TextView support_count;
		ImageView support_image;
		ImageView js_avatar;
		TextView js_name;
		TextView js_time;
		TextView js_address;
		TextView js_service;
		TextView js_money;
		RatingBar js_starlevel;
		LinearLayout llJsDisplay;
		/**
		 * The newest order request started for this row; replies from other requests compare
		 * unequal and are dropped.
		 */
		Qry<OrderInfo> instancPerdonalOrderInfo;
	}
}
