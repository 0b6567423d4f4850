/*
 * Shows a paged, pull-to-refresh list of another user's collection posts, requested with search
 * type "myPraise" for the user id passed in the "userId" extra. onCreate registers an
 * OrderReceiver, reads the login, wires the views and loads page 1. downloadPersonalShowColl's
 * callback either builds the adapter, when the list field is null, or appends to it; onRefresh
 * nulls the list to force a rebuild, and onLoadMore advances the page until the server's total
 * page count is reached. For each row, the adapter's getView fetches order details into that row's
 * ViewHolder and keeps per-position download and collapse flags in arrays sized to the list. A
 * matching broadcast closes the screen.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class FriendSupportActivity extends UtilActivity implements
		XListView.IXListViewListener {
	private XListView aSupport;
	/**
	 * Aliases of this, so the anonymous listeners and callbacks can pass the activity without
	 * qualifying it.
	 */
	private Context mContext = this;
	private Activity mActivity = this;
	/**
	 * Null means no page has been shown yet; showResult uses that to choose between creating the
	 * adapter and appending. The adapter is given this same list object, and addData appends to
	 * it.
	 */
	private List<PubCollection> listPubCollections;
	private PersonalShowCollAdapter adapter;
	private LoginResult loginResult;
	/**
	 * Last list response, kept even on failure, so onLoadMore can read its pager.
	 */
	private JsonResp mResp;
	/**
	 * Page number appended to the list URL after "p", so page 3 requests ".../p3". It starts at 1,
	 * is reset by onRefresh and is only incremented by onLoadMore.
	 */
	private int mPraisePage = 1;
	private Button sidelips;
	/**
	 * Parsed with Integer.parseInt for every list request, so a non-numeric extra throws
	 * NumberFormatException.
	 */
	String uId;
	Qry listPubColletion = null;
	Qry instancPraise = null;
	UtilApplication app;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	OrderReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_personal_support_info);
		app = (UtilApplication) getApplication();
		// Registering here means an ORDER_ACTION broadcast finishes this screen while it exists.
		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION);
		registerReceiver(receiver, filter);
		// Read before any request is built, because all three request builders put its web name
		// and token into the parameters.
		loginResult = MySetting.getLoginResult(mContext);
		findViewById();
		setListener();
		uId = getIntent().getStringExtra("userId");
		Log.d("wwrwrtwtwtwwt-----------------------<<,,,,...", uId);
		// First load: page 1, search type "myPraise", for the user named by the extra.
		downloadPersonalShowColl(mActivity, mPraisePage, "myPraise",
				Integer.parseInt(uId));
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate before the activity is torn down.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * The private helper shares the Activity method's name but takes no arguments, so the calls
	 * inside that pass an id still go to the framework lookup.
	 */
	private void findViewById() {

		sidelips = (Button) this.findViewById(R.id.back);
		aSupport = (XListView) this.findViewById(R.id.lv_support);
		// Both directions start enabled; onLoadMore turns load-more off at the last page and
		// onRefresh turns it back on.
		aSupport.setPullRefreshEnable(true);
		aSupport.setPullLoadEnable(true);

	}

	private void setListener() {
		sidelips.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});

		// The activity itself receives the list's onRefresh and onLoadMore calls.
		aSupport.setXListViewListener(this);
	}

	/**
	 * Posts webName, token, searchType and otherUserid, with the page number in the URL path. The
	 * callback defined here decides between the first page and later pages.
	 */
	private void downloadPersonalShowColl(Activity ctx, int currPage,
			String searchType, int otherUserid) {
		String url = "https://api.example/coll/ua/showColl/p" + currPage;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("searchType", searchType);
		params.put("otherUserid", otherUserid);
		listPubColletion = new Qry() {

			@Override
			public void showResult(JsonResp resp) {
				// Stored before the success check, so a failed page still replaces the pager that
				// onLoadMore reads.
				mResp = resp;
				if (resp.isSuccess()) {
					// First page, or the first one after onRefresh nulled the list: a new adapter
					// is set, which replaces every row shown before.
					if (listPubCollections == null) {
						listPubCollections = (List<PubCollection>) resp
								.getData();

						adapter = new PersonalShowCollAdapter(
								FriendSupportActivity.this, listPubCollections,
								null);
						aSupport.setAdapter(adapter);
					} else {
						// Later pages are appended; addData also grows the flag arrays to the new
						// size.
						adapter.addData((List<PubCollection>) resp.getData());
						adapter.notifyDataSetChanged();
					}
					// Refresh and load-more indicators are stopped only on success; a failure
					// shows the server message instead.
					onLoad();
				} else {
					DlgUtil.alert(resp.getMsg(), mActivity, false);
				}
			}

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
		};
		// The TypeToken carries the full generic type, so the task is given
		// JsonResp<List<PubCollection>> rather than a raw JsonResp.
		Type type = new TypeToken<JsonResp<List<PubCollection>>>() {
		}.getType();
		new HttpTaskProgressBar<List<PubCollection>>(ctx, listPubColletion,
				type).execute(new HttpReq("POST", url, params));
	}

	/**
	 * Fetches the order behind one row and writes it into that row's technician detail views. The
	 * query object is stored in the holder so that a late response can tell whether it is still
	 * current.
	 */
	private void downloadPersonalOrderInfo(Activity ctx, int orderid, final ViewHolder holder) {

		String url = "https://api.example/user/getOrderInfo";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("orderid", orderid);
		holder.instancPerdonalOrderInfo = new Qry<OrderInfo>() {

			@Override
			public void showResult(JsonResp<OrderInfo> resp) {
				// A recycled holder may have started a newer request for another row since this
				// one was sent; only the holder's latest query writes, so an older response cannot
				// overwrite the newer row.
				if (holder.instancPerdonalOrderInfo != this) {
					return;
				}
				if (resp.isSuccess()) {
					final OrderInfo orderInfo = resp.getData();
					// Only a logo string longer than 10 characters is passed to the image loader;
					// otherwise the avatar keeps its current image.
					if (orderInfo.techLogo != null
							&& orderInfo.techLogo.length() > 10) {
						// Handles both outcomes of loadBitmap: a bitmap returned at once is set
						// just below, and one delivered later is set in the callback.
						Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(
								orderInfo.techLogo, holder.js_avatar,
								new AsyncImageLoaderCore.ImageCallback() {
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
							holder.js_avatar.setImageBitmap(bitmap);
						}
					}
					holder.js_name.setText(orderInfo.techNickName);
					holder.js_time.setText(orderInfo.orderTimeStamp);
					holder.js_time.setText(orderInfo.confirmtimestamp);
					holder.js_address
							.setText(orderInfo.brandName + orderInfo.storeName);
					holder.js_service.setText(orderInfo.catalogName);
					holder.js_money.setText(orderInfo.actualPrice + "");
					holder.js_starlevel.setRating(orderInfo.storeStar);
					// The listener is replaced on every response and opens the technician page
					// with the order's userId as "id".
					holder.js_avatar.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(mContext,
									TechnicianHomepageActivity.class);
							intent.putExtra("id", orderInfo.userId);
							mContext.startActivity(intent);
						}
					});

				}

			}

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

		};
		Type type = new TypeToken<JsonResp<OrderInfo>>() {
		}.getType();
		new HttpTask<OrderInfo>(ctx, holder.instancPerdonalOrderInfo, type)
				.execute(new HttpReq("POST", url, params));

	}

	/**
	 * Posts a praise for one collection with its id and type, then shows the server's message.
	 */
	private void downloadPersonalPraise(Activity ctx, int collectionid,
			int collectionType) {

		String url = "https://api.example/praise/ua/praise";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("collectionid", collectionid);
		params.put("collectionType", collectionType);

		instancPraise = new Qry() {

			@Override
			public void showResult(JsonResp resp) {

				// Both branches show the same alert with the server's message.
				if (resp.isSuccess()) {
					DlgUtil.alert(resp.getMsg(), mActivity, false);
				} else {
					DlgUtil.alert(resp.getMsg(), mActivity, false);
				}

			}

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

		};
		Type type = new TypeToken<JsonResp<Object>>() {
		}.getType();
		new HttpTaskProgressBar<Object>(ctx, instancPraise, type)
				.execute(new HttpReq("POST", url, params));

	}

	/**
	 * Ends both the pull-down and pull-up indicators and stamps the header's refresh-time label.
	 */
	private void onLoad() {
		this.aSupport.stopRefresh();
		this.aSupport.stopLoadMore();
		this.aSupport.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Nulling the list makes the next successful response build a new adapter, instead of
		// appending page 1 to old data.
		listPubCollections = null;
		// Re-enabled because reaching the last page may have turned load-more off.
		aSupport.setPullLoadEnable(true);
		mPraisePage = 1;
		downloadPersonalShowColl(mActivity, mPraisePage, "myPraise",
				Integer.parseInt(uId));
	}

	@Override
	public void onLoadMore() {
		// Does nothing until a response that carries a pager has arrived.
		if (mResp != null && mResp.getPager() != null) {
			// With 3 total pages and mPraisePage 3, 3 < 4 holds, so loading stops and pull-up is
			// disabled. With mPraisePage 2, 3 < 3 fails, so the page becomes 3 and is fetched.
			if (mResp.getPager().getTotalPage() < mPraisePage + 1) {
				aSupport.stopRefresh();
				aSupport.stopLoadMore();
				aSupport.setPullLoadEnable(false);
			} else {
				mPraisePage++;
				downloadPersonalShowColl(mActivity, mPraisePage, "myPraise",
						Integer.parseInt(uId));
			}
		}

	}

	/**
	 * Binds each PubCollection to a row. It keeps two boolean arrays indexed by list position,
	 * which must stay the same length as the list.
	 */
	private class PersonalShowCollAdapter extends BaseAdapter {

		private Context mContext;
		private List<PubCollection> listPubCollections;
		private Bitmap mAvatar;
		/**
		 * isDownload records whether an order request was started for a position; isCollapse
		 * records whether its detail panel is hidden, and starts true for every row.
		 */
		boolean[] isDownload;
		boolean[] isCollapse;

		/**
		 * The list reference is kept as given, not copied. A null avatar is replaced by the
		 * bundled head drawable with rounded corners.
		 */
		public PersonalShowCollAdapter(Context context,
				List<PubCollection> listPubCollections, Bitmap avatar) {
			this.mContext = context;
			if (listPubCollections != null) {
				this.listPubCollections = listPubCollections;
			}
			if (avatar == null) {
				mAvatar = PhotoUtil
						.toRoundCorner(BitmapFactory.decodeResource(
								mContext.getResources(), R.drawable.head), 15);
			} else {
				this.mAvatar = avatar;
			}
			isDownload = new boolean[listPubCollections.size()];
			for (int i = 0; i < listPubCollections.size(); i++) {
				isDownload[i] = false;
			}
			isCollapse = new boolean[listPubCollections.size()];
			for (int i = 0; i < listPubCollections.size(); i++) {
				isCollapse[i] = true;
			}
		}

		/**
		 * Appends the new items and reallocates both arrays at the new size, copying the old
		 * flags. With 10 rows plus 10 new ones, the arrays grow to 20, and entries 10 to 19 start
		 * collapsed and not downloaded.
		 */
		public void addData(List<PubCollection> listPubCollections) {
			this.listPubCollections.addAll(listPubCollections);
			boolean[] m = isCollapse;
			boolean[] n = isDownload;
			isCollapse = new boolean[this.listPubCollections.size()];
			isDownload = new boolean[this.listPubCollections.size()];
			for (int i = 0; i < this.listPubCollections.size(); i++) {
				isCollapse[i] = true;
			}
			for (int i = 0; i < m.length; i++) {
				isCollapse[i] = m[i];
			}
			for (int i = 0; i < m.length; i++) {
				isDownload[i] = n[i];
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
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view; its holder is stored as
			// the view's tag and read back on reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.friendinfo_activity_item, null);
				holder = new ViewHolder();
				// find View of item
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
				holder.tv_comment_count = (TextView) convertView
						.findViewById(R.id.tv_comment_count);
				holder.iv_comment = (ImageView) convertView
						.findViewById(R.id.iv_comment);
				holder.tv_zan_count = (TextView) convertView
						.findViewById(R.id.tv_zan_count);
				holder.iv_zan = (ImageView) convertView
						.findViewById(R.id.iv_zan);
				holder.ivUnfold = (ImageButton) convertView
						.findViewById(R.id.iv_ll);
				holder.llJsDisplay = (LinearLayout) convertView
						.findViewById(R.id.ll_js_display);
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

			// set View of item
			final PubCollection collections = listPubCollections
					.get(position);
			// The poster avatar uses the same length check and the same immediate-or-callback
			// loading as the technician logo.
			if (collections.getVisitPath() != null
					&& collections.getVisitPath().length() > 10) {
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

			holder.avatar.setTag(position);
			// Routes by the row's user type: "21" opens FriendInfoActivity with the user id as a
			// string, "11" opens TechnicianHomepageActivity with it as "id", and any other value
			// does nothing.
			holder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					Intent intent = new Intent();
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
			holder.tv_zan_count.setText(collections.getPrasieCount() + "");
			holder.tv_comment_count.setText(collections.getReplyCount() + "");

			// Refetches when this position was never requested, or when the panel's tag still
			// holds another position because the view was recycled. A holder last bound to row 2
			// and now reused for row 14 has tag 2, so row 14 is refetched even if it was requested
			// before. This check must run before the tag is rewritten below.
			if (!isDownload[position] || !Integer.valueOf(position).equals(holder.llJsDisplay.getTag())) {
				holder.llJsDisplay.setVisibility(View.VISIBLE);
				downloadPersonalOrderInfo(mActivity, collections.getRsId(), holder);
				isDownload[position] = true;
			}

			Log.i("wyy", position + "");

			// Praising needs a login; without one, the click opens LoginActivity.
			holder.iv_zan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (loginResult != null) {
						downloadPersonalPraise(mActivity,
								collections.getCollectionId(),
								collections.getCollectionType());
					} else {
						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						mContext.startActivity(intent);
					}
				}
			});
			// Opens the comment screen with the row's createTime, collectionId and collectionType.
			holder.iv_comment.setOnClickListener(new View.OnClickListener() {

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

			// Restores this position's collapse state, because the holder may have shown another
			// row. This also overrides the VISIBLE set during the fetch above.
			if (isCollapse[position]) {
				holder.llJsDisplay.setVisibility(View.GONE);
				holder.ivUnfold.setImageResource(R.drawable.arrow_down);
			} else {
				holder.llJsDisplay.setVisibility(View.VISIBLE);
				holder.ivUnfold.setImageResource(R.drawable.arrow_up);
			}

			// Tagged after the reuse check, so the next binding of this view can detect a change
			// of position.
			holder.llJsDisplay.setTag(position);
			// The unfold button is hidden for type "11" and shown for "21"; any other type keeps
			// whatever visibility the recycled view had.
			if (collections.getUserType().equals("11")) {
				holder.ivUnfold.setVisibility(View.GONE);
			} else if (collections.getUserType().equals("21")) {
				holder.ivUnfold.setVisibility(View.VISIBLE);
			}

			// Links the button to its panel, and the panel's tag gives the position, so the click
			// handler finds the row the view currently shows.
			holder.ivUnfold.setTag(holder.llJsDisplay); // 将该控件所对应的隐藏
			holder.ivUnfold.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggles the panel and records the new state in isCollapse, so the row keeps
					// it when rebound after scrolling.
					ImageView iv = (ImageView) v;
					LinearLayout llJsDisplay = (LinearLayout) v.getTag();
					int pos = (Integer) llJsDisplay.getTag();
					if (llJsDisplay.getVisibility() == View.GONE) {
						llJsDisplay.setVisibility(View.VISIBLE);
						isCollapse[pos] = false;
						iv.setImageResource(R.drawable.arrow_up);

					} else if (llJsDisplay.getVisibility() == View.VISIBLE) {
						llJsDisplay.setVisibility(View.GONE);
						isCollapse[pos] = true;
						iv.setImageResource(R.drawable.arrow_down);
					}
				}
			});
			return convertView;
		}

	}// end adapter

	/**
	 * Caches one row's views, so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		ImageView avatar; // 头像
		TextView name; // 名称
		TextView time; // 时间

		ImageView pic; // 图片
		TextView content;// 内容

		TextView tv_zan_count; // 点赞数
		TextView tv_comment_count;// 评论数
		ImageView iv_comment; // 评论
		ImageView iv_zan; // 点赞

		ImageView ivUnfold;
		LinearLayout llJsDisplay;
		// 技师信息详情栏
		ImageView js_avatar; // 头像
		TextView js_name; // 技师姓名
		TextView js_time; // 提交时间
		TextView js_address;// 消费场所
		TextView js_service;// 服务项目
		TextView js_money; // 消费金额
		RatingBar js_starlevel; // 星级
		/**
		 * The latest order query for this holder; older responses compare against it and return
		 * without writing.
		 */
		Qry<OrderInfo> instancPerdonalOrderInfo;
	}

	/**
	 * Inner, non-static receiver, so it can call the activity's finish when the ORDER_ACTION
	 * broadcast arrives.
	 */
	public class OrderReceiver extends BroadcastReceiver {
		public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ORDER_ACTION)) {
				finish();
			}
		}
	}

}
