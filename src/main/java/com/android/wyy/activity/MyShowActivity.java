/*
 * Shows a paged list of user show posts fetched by POST from a server, filtered through two
 * popups: the top popup picks all, friends or technicians, and pop1 lists trades loaded from the
 * server. onCreate builds the shared params map and calls doQuery. showResult builds MyShowAdapter
 * for a first page and appends later pages to it, and the XListView pull events call onRefresh and
 * onLoadMore, which choose between doQuery and PersonalGetReviewList by isTechGroup. currPage,
 * data, mResp and that flag are shared by every path; setting data to null before a query makes
 * the next result replace the list instead of being appended. Each row also loads its linked order
 * with its own request and offers praise, comment and WeChat sharing.
 */
package com.android.wyy.activity;

import android.annotation.SuppressLint;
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
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.MianBean;
import com.android.wyy.bean.MyShowBean;
import com.android.wyy.bean.OrderInfo;
import com.android.wyy.data.AsyncImageLoaderCore.ImageCallback;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.Constant;
import com.android.wyy.util.DateUtil;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTask;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MoneyUtil;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own Qry callback for the main list query, its own click listener for the back
 * button, and the XListView listener for pull-to-refresh and load-more.
 */
public class MyShowActivity extends Activity implements Qry, OnClickListener,
		IXListViewListener {
	private ListView mPopDisplay;
	Qry instancPraise = null;
	/**
	 * Page number appended to the list path; it is reset to 1 whenever the filter changes or the
	 * list is refreshed, and onLoadMore raises it.
	 */
	private int currPage = 1;
	private XListView lv;
	private ImageButton back;
	private TextView tv_title;
	/**
	 * Rows currently shown; null means the next successful result starts a new adapter rather than
	 * being appended to the old one.
	 */
	private List<MyShowBean> data;
	private Activity mActivity = this;
	private Context mContext=this;
	private MyShowAdapter adapter;
	/**
	 * Request body for doQuery, holding the login fields and searchType; the filter handlers
	 * overwrite searchType in place, so later pages reuse the last chosen filter.
	 */
	private Map<String, Object> params;
	private PopupWindow pop;
	private PopupWindow pop1;
	private View layout_top_popup;
	private LoginResult mLoginResult;
	/**
	 * Last list response, whose pager onLoadMore reads to decide whether another page exists.
	 */
	private JsonResp mResp;
	private ImageButton ib_sort;
	private ImageView iv_triangle,imageView1;
	private PopupWindow window;
	private List<MianBean> mianBean;
	LayoutInflater mInflater;
	/**
	 * True once a trade is picked in pop1; refresh and load-more then call PersonalGetReviewList
	 * with tradeCodeString instead of doQuery.
	 */
	public boolean isTechGroup = false;
	Qry instanceGetReviewList = null;
	UtilApplication app;
	String tradeCodeString;
	Qry<List<MianBean>> instanceMain = null;
	/**
	 * Content view of pop1, which initPopupWindow also wraps in window.
	 */
	View view;
	boolean isSupport;
	RelativeLayout rl_other_tech;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_show);
		// 增加广播接收器
		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION);
		registerReceiver(receiver, filter);
		app = (UtilApplication) mActivity.getApplication();
		mInflater = LayoutInflater.from(this);
		mLoginResult = MySetting.getLoginResult(this);
		this.getIntent();
		params = new HashMap<String, Object>();
		// Without a saved login the request goes out with no webName or token; a login-required
		// reply then opens LoginActivity in showResult.
		if (null != mLoginResult) {
			params.put("webName", mLoginResult.getWebName());
			params.put("token", mLoginResult.getToken());
		}
		// A null searchType selects the unfiltered list; the friend and tech filters replace it
		// with a string.
		params.put("searchType", null);
		currPage = 1;
		// Views must be found first, because initPop and setListener attach handlers to them and
		// read tv_title and layout_top_popup.
		findViewById();
		initPop();
		setListener();
		data = null;
		lv.setPullLoadEnable(true);
		isTechGroup = false;// 初始化
		this.doQuery();

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void findViewById() {
		lv = (XListView) findViewById(R.id.list_view);
		back = (ImageButton) findViewById(R.id.back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		layout_top_popup = (View) findViewById(R.id.layout_top_popup);
		ib_sort = (ImageButton) findViewById(R.id.ib_sort);
		iv_triangle = (ImageView) findViewById(R.id.iv_triangle);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
	}

	private void setListener() {
		back.setOnClickListener(this);
		layout_top_popup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same header toggles the filter popup: a tap shows it under the header, and a
				// tap while it is showing closes it.
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAsDropDown(layout_top_popup);
				}
			}
		});

		ib_sort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// pop1 is only created in initPop1, which runs when the trade entry of the top
				// popup is clicked.
				if (pop1.isShowing()) {
					pop1.dismiss();
				} else {
					// The triangle marker is shown with pop1, and pop1's dismiss listener hides it
					// again.
					iv_triangle.setVisibility(View.VISIBLE);
					pop1.showAsDropDown(iv_triangle);
				}
			}
		});
		lv.setXListViewListener(this);// 上拉加载
	}

	private void initPop() {
		// Builds the top filter popup. Each of its first three entries highlights itself, sets the
		// title, stores a searchType and restarts paging from page 1 with data cleared, so the
		// result replaces the list.
		final View view = mInflater.inflate(R.layout.pop_my_show, null);
		pop = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, false);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.AnimationPreview);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.update();
		final RelativeLayout rl_all = (RelativeLayout) view
				.findViewById(R.id.rl_all);
		final RelativeLayout rl_my_friends = (RelativeLayout) view
				.findViewById(R.id.rl_my_friends);
		final RelativeLayout rl_my_tech = (RelativeLayout) view
				.findViewById(R.id.rl_my_tech);
		final RelativeLayout rl_other_tech = (RelativeLayout) view
				.findViewById(R.id.rl_other_tech);
		rl_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_all.setBackgroundResource(R.drawable.common_button_normal);
				rl_my_friends.setBackgroundColor(Color.TRANSPARENT);
				rl_my_tech.setBackgroundColor(Color.TRANSPARENT);
				rl_other_tech.setBackgroundColor(Color.TRANSPARENT);
				tv_title.setText("全部");
				// Hides imageView1 and ib_sort for the plain filters.
				setOtherInv();
				pop.dismiss();
				// Resetting currPage and data before doQuery makes showResult build a new adapter
				// for page 1 instead of appending to the old rows.
				params.put("searchType", null);
				currPage = 1;
				data = null;
				lv.setPullLoadEnable(true);
				isTechGroup = false;// 初始化
				doQuery();
			}
		});
		rl_my_friends.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_my_friends.setBackgroundResource(R.drawable.common_button_normal);
				rl_all.setBackgroundColor(Color.TRANSPARENT);
				rl_my_tech.setBackgroundColor(Color.TRANSPARENT);
				rl_other_tech.setBackgroundColor(Color.TRANSPARENT);
				tv_title.setText("我的好友");
				setOtherInv();
				pop.dismiss();
				params.put("searchType", "friend");
				currPage = 1;
				data = null;
				lv.setPullLoadEnable(true);
				isTechGroup = false;// 初始化
				doQuery();
			}
		});
		rl_my_tech.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_my_tech.setBackgroundResource(R.drawable.common_button_normal);
				rl_all.setBackgroundColor(Color.TRANSPARENT);
				rl_my_friends.setBackgroundColor(Color.TRANSPARENT);
				rl_other_tech.setBackgroundColor(Color.TRANSPARENT);
				tv_title.setText("我的技师");
				setOtherInv();
				pop.dismiss();
				params.put("searchType", "teach");
				currPage = 1;
				data = null;
				lv.setPullLoadEnable(true);
				isTechGroup = false;// 初始化
				doQuery();
			}
		});
		rl_other_tech.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// pop1 is recreated and the trade list request is sent on every click of this
				// entry; its list fills in when that response arrives.
				initPop1();
				rl_other_tech
						.setBackgroundResource(R.drawable.common_button_normal);
				rl_all.setBackgroundColor(Color.TRANSPARENT);
				rl_my_friends.setBackgroundColor(Color.TRANSPARENT);
				rl_my_tech.setBackgroundColor(Color.TRANSPARENT);
				tv_title.setText("技师分类");
				pop.dismiss();
				currPage = 1;
				// The list is cleared and dropped here, but no query runs until a trade is picked
				// in pop1, whose item handler calls PersonalGetReviewList.
				if (data != null) {
					data.clear();
				}
				data = null;
				lv.setPullLoadEnable(true);
				if (pop1.isShowing()) {
					pop1.dismiss();
				} else {
					iv_triangle.setVisibility(View.VISIBLE);
					pop1.showAsDropDown(iv_triangle);
				}
				// isTechGroup stays false until a trade item sets it to true.
				isTechGroup = false;
			}
		});
	}

	private void setOtherVis() {
		this.imageView1.setVisibility(View.VISIBLE);
		this.ib_sort.setVisibility(View.VISIBLE);
	}

	private void setOtherInv() {
		this.imageView1.setVisibility(View.INVISIBLE);
		this.ib_sort.setVisibility(View.INVISIBLE);
	}

	private void initPop1() {
		// pop1 spans the full width and holds the trade ListView; mPopDisplay receives its adapter
		// in the callback of instanceMain.
		view=mInflater.inflate(R.layout.my_show_pop_option_by_trade_window, null);
		pop1 = new PopupWindow(view,LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,false);
		mPopDisplay=(ListView) view.findViewById(R.id.tradecode_display);
		pop1.setBackgroundDrawable(new BitmapDrawable());
		pop1.setOutsideTouchable(true);
		pop1.setFocusable(true);
		// Hiding the triangle on dismiss covers every way pop1 closes: outside touch, the sort
		// button, and trade selection.
		pop1.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				iv_triangle.setVisibility(View.INVISIBLE);
			}
		});
		// initPopupWindow sends the trade request and wraps the same view in window.
		initPopupWindow();
	}

	@Override
	public void doQuery() {
		// Pages are addressed by ending the path with p followed by currPage, so page 2 posts to
		// the path ending p2 with the shared params map.
		String url = "https://www.showapp.example/coll/ua/showColl/p" + currPage;
		// The TypeToken tells the HTTP task to parse the body into a JsonResp holding a list of
		// MyShowBean; the result comes back through this activity's showResult.
		Type type = new TypeToken<JsonResp<List<MyShowBean>>>() {
		}.getType();
		HttpTaskProgressBar<String> instance = new HttpTaskProgressBar<String>(
				this, this, type);
		instance.execute(new HttpReq("POST", url, params));

	}

	@Override
	public boolean showSuggestMsg() {
		return false;
	}

	@Override
	public void showResult(JsonResp resp) {
		mResp = resp;
		// Handles both first and later pages. When data is null the response list becomes the
		// adapter's backing list; otherwise its rows are appended. For example, after a filter
		// change page 1's 10 rows create the adapter, and load-more's page 2 adds 10 more, giving
		// 20.
		if (resp.isSuccess()) {
			lv.setVisibility(View.VISIBLE);
			if (data == null) {
				// The response list itself becomes both data and adapter.data, so the two fields
				// refer to one list.
				data = (List<MyShowBean>) resp.getData();
				adapter = new MyShowAdapter(this, data, lv);
				lv.setAdapter(adapter);
			} else {
				adapter.addData((List<MyShowBean>) resp.getData());
				adapter.notifyDataSetChanged();
			}
			// Stops both the refresh and the load-more indicators, whichever started this request.
			onLoad();
		} else {
			// Only the exact login-required message opens LoginActivity; any other failure text is
			// shown in an alert. In both cases the list is hidden.
			if(resp.getMsg().equals("请登录")){
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}else{
				DlgUtil.alert(resp.getMsg(), mActivity, false);
			}
			lv.setVisibility(View.GONE);//把显示列表调成不可视
		}
		
	}

	/**
	 * 消息提示
	 */
	@Override
	public void showRS(String resp) {
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			mActivity.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 个人点赞
	 * 
	 */
	private void downloadPersonalPraise(final Activity ctx,int collectionid,int collectionType,final int position) {
		// Posts a praise for one collection. On success the row's count at position is raised by
		// one locally instead of the list being reloaded.
		String url = "https://www.showapp.example/praise/ua/praise";
		Map<String, Object> params = new HashMap<String, Object>();
		if (null != mLoginResult) {
			params.put("webName", mLoginResult.getWebName());
			/** 验证身份码 */
			params.put("token", mLoginResult.getToken());
		}
		params.put("collectionid", collectionid);
		params.put("collectionType", collectionType);
		// instancPraise is a field, so each praise click replaces the previous callback object in
		// it.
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
				if (resp.isSuccess()) {
					// The count is changed on adapter.data at the position captured at click time,
					// and the adapter then redraws, so tv_zan_count shows 5 where it showed 4.
					int count=adapter.data.get(position).prasieCount+1;//点赞数
					adapter.data.get(position).prasieCount=count;//新增
					adapter.notifyDataSetChanged();
					 // ViewHolder.iv_zan is static and was set to the clicked icon by the click
					 // handler, so this switches that icon to the liked image.
					 ViewHolder.iv_zan.setImageResource(R.drawable.news_commentlike_like);
				}else {	
					if(resp.getMsg().equals("请登录")){
						Intent intent=new Intent(MyShowActivity.this,LoginActivity.class);
						MyShowActivity.this.startActivity(intent);
					}else{				
						DlgUtil.alert(resp.getMsg(), mActivity, false);
					}
				}
			}
			/**
			 * 消息提示
			 */
			@Override
			public void showRS(String resp) {
			}
		};

		Type type = new TypeToken<JsonResp<Object>>() {
		}.getType();
		HttpTaskProgressBar<Object> instance = new HttpTaskProgressBar<Object>(
				ctx, instancPraise, type);
		instance.execute(new HttpReq("POST", url, params));

	}

	/**
	 * 个人订单
	 * 
	 * @param ctx
	 * @param orderid
	 * @param holder
	 * @return
	 */
	private Qry<OrderInfo> downloadPersonalOrderInfo(final Activity ctx,
			final int orderid, final ViewHolder holder) {
		// Fetches the order linked to a row and fills the holder's order panel. The returned
		// callback is stored in the holder so that replies for rows it no longer shows can be
		// recognised.
		String url = "https://www.showapp.example/user/getOrderInfo";
		Log.d("wyy", "orderid=" + orderid);
		Map<String, Object> params = new HashMap<String, Object>();
		if (null != mLoginResult) {
			params.put("webName", mLoginResult.getWebName());
			/** 验证身份码 */
			params.put("token", mLoginResult.getToken());
		}
		/** 货物单据号 */
		params.put("orderid", orderid);
		Qry<OrderInfo> instancPerdonalOrderInfo = new Qry<OrderInfo>() {
			/**
			 * 消息提示
			 */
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
			public void showResult(JsonResp<OrderInfo> resp) {
				// Rows are recycled. If the holder has since started a request for another row,
				// its field points at a newer callback and this older reply is dropped, so it
				// cannot overwrite the panel with another row's order.
				if (holder.instancPerdonalOrderInfo != this) {
					return;
				}
				OrderInfo orderInfo = resp.getData();
				if (resp.isSuccess()) {
					if (orderInfo != null) {
						Log.d("wyy", "result orderid=" + orderid);
						// Logo strings of 10 characters or fewer count as no image and leave the
						// avatar as it was.
						if (orderInfo.techLogo != null
								&& orderInfo.techLogo.length() > 10) {
							// When loadBitmap returns null the default head is shown until the
							// callback delivers the image.
							Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(
									orderInfo.techLogo, holder.js_avatar,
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
								holder.js_avatar.setImageBitmap(bitmap);
							} else {
								holder.js_avatar.setImageResource(R.drawable.v5_0_1_widget_default_head);
							}
						}
						holder.js_name.setText(DateUtil
								.getStringNameNick(orderInfo.techNickName));
						holder.js_address.setText(orderInfo.brandName
								+ orderInfo.storeName);
						holder.js_service.setText(orderInfo.catalogName);
						// The price is multiplied by 100 before MoneyUtil.coin2Money formats it
						// for display after the currency sign.
						holder.js_money.setText("￥"
								+ MoneyUtil
										.coin2Money(orderInfo.actualPrice * 100.0));
						holder.js_starlevel
								.setRating((float) orderInfo.storeStar);
						holder.js_time.setText(orderInfo.confirmtimestamp);
						// Tapping the order's avatar opens the technician page for the order's
						// userId.
						holder.js_avatar
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent();
										intent.setClass(
												MyShowActivity.this.mContext,
												TechnicianHomepageActivity.class);
										intent.putExtra("id",
												orderInfo.userId);
										MyShowActivity.this.mContext
												.startActivity(intent);
									}
								});
						if (orderInfo.tradeImage != null
								&& orderInfo.tradeImage.length() > 10) {
							Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(
									orderInfo.tradeImage, holder.js_trade,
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
								holder.js_trade.setImageBitmap(bitmap);
							}
						}
					}
				} else if(resp.getMsg().equals("请登录")){
					Intent intent=new Intent(mActivity,LoginActivity.class);
					MyShowActivity.this.startActivity(intent);
				}
			}
		};

		Type type = new TypeToken<JsonResp<OrderInfo>>() {
		}.getType();
		// Uses HttpTask, while the list, praise and trade requests use HttpTaskProgressBar.
		HttpTask<OrderInfo> instance = new HttpTask<OrderInfo>(ctx,
				instancPerdonalOrderInfo, type);
		instance.execute(new HttpReq("POST", url, params));
		return instancPerdonalOrderInfo;
	}

	/**
	 * 适配器
	 */
	public class MyShowAdapter extends BaseAdapter{
		private Context mContext;
		public List<MyShowBean> data;
		public XListView listView;
		/**
		 * isDownload[i] records that the order request for row i has been sent, and isCollapse[i]
		 * records whether its order panel is folded; both arrays must match the length of data,
		 * which addData keeps true.
		 */
		boolean[] isDownload = null;
		private boolean[] isCollapse = null;
		/**
		 * Every row starts not downloaded and folded.
		 */
		public MyShowAdapter(Context context, List<MyShowBean> data, XListView listView) {
			this.mContext = context;
			this.data = data;
			this.listView=listView;
			isDownload = new boolean[data.size()];
			for (int i = 0; i < data.size(); i++) {
				isDownload[i] = false;
			}
			isCollapse = new boolean[data.size()];
			for (int i = 0; i < data.size(); i++) {
				isCollapse[i] = true;
			}
		}

		/**
		 * Grows both flag arrays to the new list size while keeping old flags. For example, with
		 * 10 rows and 10 added, indices 0 to 9 are copied, 10 to 19 start folded, and their
		 * isDownload entries are false.
		 */
		public void addData(List<MyShowBean> d) {
			data.addAll(d);
			// 扩充属性数组的大小
			boolean[] isCollapseTemp = isCollapse;
			boolean[] isDownloadTemp = isDownload;
			isCollapse = new boolean[data.size()];
			isDownload = new boolean[data.size()];
			for (int i = 0; i < data.size(); i++) {
				isCollapse[i] = true;
			}
			for (int i = 0; i < isCollapseTemp.length; i++) {
				isCollapse[i] = isCollapseTemp[i];
			}
			// The bound is the old isCollapse length, which equals the old isDownload length, so
			// new rows stay false and request their orders when first drawn.
			for (int i = 0; i < isCollapseTemp.length; i++) {
				isDownload[i] = isDownloadTemp[i];
			}
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int pos) {
			return data.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses row views through ViewHolder but rebinds every listener on each call, so the
			// handlers capture the position currently bound.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_my_show_listview_item, null);
				holder.iv_promulgator_avatar = (ImageView) convertView
						.findViewById(R.id.iv_promulgator_avatar);
				holder.iv_trade = (ImageView) convertView
						.findViewById(R.id.iv_trade);
				holder.tv_promulgator_name = (TextView) convertView
						.findViewById(R.id.tv_promulgator_name);
				holder.tv_release_time = (TextView) convertView
						.findViewById(R.id.tv_release_time);
				holder.iv_release_show = (ImageView) convertView
						.findViewById(R.id.iv_release_show);
				holder.tv_show_describe = (TextView) convertView
						.findViewById(R.id.tv_show_describe);
				holder.iv_showweixin = (ImageView) convertView
						.findViewById(R.id.iv_showweixin);
				holder.tv_zan_count = (TextView) convertView
						.findViewById(R.id.tv_zan_count);
				holder.tv_comment_count =(TextView) convertView
						.findViewById(R.id.tv_comment_count);
				// iv_zan is a static field of ViewHolder, so a single image view is held for all
				// rows: whichever was last assigned here or by a praise click.
				ViewHolder.iv_zan = (ImageView) convertView
						.findViewById(R.id.iv_zan);
				holder.iv_comment = (ImageView) convertView.findViewById(R.id.iv_comment);
				holder.btn_down = (ImageButton) convertView.findViewById(R.id.btn_down);
				holder.ly_order = (LinearLayout) convertView.findViewById(R.id.ly_order);
				holder.js_avatar = (ImageView) convertView
						.findViewById(R.id.js_item_avatar);
				holder.js_trade = (ImageView) convertView
						.findViewById(R.id.js_trade);
				holder.js_name = (TextView) convertView
						.findViewById(R.id.js_item_name);
				holder.js_address = (TextView) convertView
						.findViewById(R.id.js_item_address);
				holder.js_service = (TextView) convertView
						.findViewById(R.id.js_items_service);
				holder.js_money = (TextView) convertView
						.findViewById(R.id.js_item_money);
				holder.js_starlevel = (RatingBar) convertView
						.findViewById(R.id.js_item_starlevel);
				holder.js_time = (TextView) convertView
						.findViewById(R.id.js_item_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.iv_showweixin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The WeChat package lookup decides between offering an install page and
					// sharing; the install dialog path returns without sharing.
					try {
						mContext.getPackageManager().getPackageInfo(
								"com.tencent.mm", 0);
					} catch (PackageManager.NameNotFoundException e) {
						new AlertDialog.Builder(mContext)
								.setMessage("您还没安装微信,是否去下载安装?")
								.setPositiveButton("安装",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent viewIntent = new Intent(
														"android.intent.action.VIEW",
														Uri.parse("http://weixin.qq.com/"));
												mContext.startActivity(viewIntent);
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).show();
						e.printStackTrace();
						return;
					}
					// The current time in milliseconds serves as the transaction id of the share
					// request.
					String transaction = String.valueOf(System
							.currentTimeMillis());
					IWXAPI api = WXAPIFactory.createWXAPI(mContext,
							"WX_APP_ID_PLACEHOLDER", false);
					// 将应用的appId注册到微信
					api.registerApp("WX_APP_ID_PLACEHOLDER");
					// 创建一个wxMediaMessage对象，作为数据对象传入的IWXAPI接口
					WXWebpageObject webpage = new WXWebpageObject();
					// The shared page is identified by the row's collectionId.
					webpage.webpageUrl = "http://www.showapp.example/wap/coll/showShare/"+data.get(position).collectionId;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = "我要约";
					String content="我要约分享";
					// The description is capped at 100 characters; the fixed text here is already
					// shorter.
					if (content.length() > 100) {
						content = content.substring(0, 100);
					}
					msg.description = content;
					try {
						// The thumbnail is fetched from the row's image URL inside this click
						// handler and scaled to 150 by 150; any failure is printed and the message
						// is sent without a thumbnail.
						Bitmap bmp = BitmapFactory.decodeStream(new URL(data.get(position).imagePath).openStream());
						Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
						bmp.recycle();
						msg.setThumbImage(thumbBmp);
					} catch (Exception e) {
						e.printStackTrace();
					}
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = transaction;
					req.message = msg;
					// 分享到朋友圈
					req.scene =  SendMessageToWX.Req.WXSceneTimeline;
					api.sendReq(req);
				}
			});
			// 点赞
			convertView.findViewById(R.id.iv_zan).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stores the clicked view in the static field so the praise callback can
					// switch this icon once the server accepts.
					ViewHolder.iv_zan = (ImageView) v;
					downloadPersonalPraise(MyShowActivity.this,data.get(position).collectionId,data.get(position).collectionType,position);
					adapter.notifyDataSetChanged();
				}
			});
			// 评论
			holder.iv_comment.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					// The comment screen receives the row's collection id and type plus the
					// poster's type and id.
					Intent intent =new Intent(mContext, ComWkShowActivity.class);
					intent.putExtra("imageShowId",data.get(position).collectionId);
					intent.putExtra("collectionType",data.get(position).collectionType);
					intent.putExtra("userType",data.get(position).userType);
					intent.putExtra("userid",data.get(position).userId);
					mContext.startActivity(intent);
				}
			});
			// As with the other images, a visitPath of 10 characters or fewer counts as none and
			// the recycled avatar is left as it was.
			if (data.get(position).visitPath != null
					&& data.get(position).visitPath.length() > 10) {
				Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(
						data.get(position).visitPath, holder.iv_promulgator_avatar, new ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageBitmap,	ImageView imageView, String imageUrl) {
								if (imageBitmap != null) {
									imageView.setImageBitmap(imageBitmap);
								}
							}
						});
				if (bitmap != null) {
					holder.iv_promulgator_avatar.setImageBitmap(bitmap);
				}else{
					holder.iv_promulgator_avatar.setImageResource(R.drawable.v5_0_1_widget_default_head);
				}
			}
			// Rows with userType 21 hide the trade badge, and rows with 11 show it and load
			// tradeImage; any other value leaves the badge as the recycled row had it.
			if (data.get(position).userType.equals("21")) {
				holder.iv_trade.setVisibility(View.GONE);
			} else if (data.get(position).userType.equals("11")) {
				holder.iv_trade.setVisibility(View.VISIBLE);
				if (data.get(position).tradeImage != null
						&& data.get(position).tradeImage.length() > 10) {
					Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(
							data.get(position).tradeImage, holder.iv_trade, new ImageCallback() {
								@Override
								public void imageLoaded(Bitmap imageBitmap,	ImageView imageView, String imageUrl) {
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
			// The position is stored in the tag so the shared click handler reads the row from the
			// view itself.
			holder.iv_promulgator_avatar.setTag(position);
			holder.iv_promulgator_avatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					Intent intent = new Intent();
					// Posters of type 21 open the friend page and type 11 the technician page; any
					// other type starts nothing.
					if (data.get(pos).userType
							.equals("21")) {
						intent.setClass(mContext, FriendInfoActivity.class);
						intent.putExtra("nickName",data.get(pos).nickName);
						intent.putExtra("userId", data.get(pos).userId +"");
						intent.putExtra("visitPath",data.get(pos).visitPath);
						mContext.startActivity(intent);
					} else if (data.get(pos).userType.equals("11")) {
						intent.setClass(mContext,TechnicianHomepageActivity.class);
						intent.putExtra("nickName",data.get(pos).nickName);
						intent.putExtra("id", data.get(pos).userId);
						intent.putExtra("visitPath",data.get(pos).visitPath);
						mContext.startActivity(intent);
					}
				}
			});
			holder.tv_promulgator_name.setText(DateUtil.getStringNameNick(data.get(position).nickName));
			holder.tv_release_time.setText(data.get(position).createTime);
			if (data.get(position).imagePath != null	&& data.get(position).imagePath.length() > 10) {
				Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(
						data.get(position).imagePath, holder.iv_release_show, new ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageBitmap,	ImageView imageView, String imageUrl) {
								if (imageBitmap != null) {
									imageView.setImageBitmap(imageBitmap);
								}
							}
						});
				if (bitmap != null) {
					holder.iv_release_show.setImageBitmap(bitmap);
				}else{
					holder.iv_release_show.setImageResource(R.drawable.main_bg);
				}
			}
			holder.iv_release_show.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(mContext, PhotoPictureBigShowActivity.class);
					intent.putExtra("jsAvatarUrl", data.get(position).imagePath);
					mContext.startActivity(intent);
				}
			});
			holder.tv_show_describe.setText(data.get(position).reviewContent);
			holder.tv_zan_count.setText(data.get(position).prasieCount+"");//点赞数
			holder.tv_comment_count.setText(data.get(position).replyCount+"");//回复数
			// An order request goes out when this position never sent one, or when the recycled
			// panel was last bound to another position, since its tag is set below. For example,
			// row 3 sends a request and marks isDownload[3]; if the holder later shows row 9 the
			// tag is 3, so row 9 requests; back on row 3 with tag 9 it requests again.
			if (!isDownload[position] || !Integer.valueOf(position).equals(holder.ly_order.getTag())) {
				holder.ly_order.setVisibility(View.VISIBLE);
					// Keeping the returned callback in the holder lets that callback reject
					// replies meant for earlier rows.
					holder.instancPerdonalOrderInfo = downloadPersonalOrderInfo(mActivity, data.get(position).rsId, holder);
				isDownload[position] = true;
			}
			// 是否折叠
			if (isCollapse[position]) {
				holder.ly_order.setVisibility(View.GONE);
				holder.btn_down.setImageResource(R.drawable.arrow);
			} else {
				holder.ly_order.setVisibility(View.VISIBLE);
				holder.btn_down.setImageResource(R.drawable.arrow_2);
			}
				// The tag is set after the check above, so that check compares against the
				// holder's previous binding.
				holder.ly_order.setTag(position);
				// Rows with userType 11 get no fold button; rows with 21 show it.
				if(data.get(position).userType.equals("11")){
					holder.btn_down.setVisibility(View.GONE);
				}else if(data.get(position).userType.equals("21")){
					holder.btn_down.setVisibility(View.VISIBLE);
				}
			// The holder goes into the button's tag and the position into the panel's tag, so the
			// one handler finds both for the row currently bound.
			holder.btn_down.setTag(holder);
			holder.btn_down.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHolder holder = (ViewHolder) v.getTag();
					int pos=(Integer)holder.ly_order.getTag();
					// Toggles on the panel's current visibility and records the new state in
					// isCollapse, so redraws of that position keep it.
					if (holder.ly_order.getVisibility() == View.VISIBLE) {
						holder.ly_order.setVisibility(View.GONE);
						holder.btn_down.setImageResource(R.drawable.arrow);
						isCollapse[pos] = true;
					} else {
						holder.ly_order.setVisibility(View.VISIBLE);
						holder.btn_down.setImageResource(R.drawable.arrow_2);
						isCollapse[pos] = false;
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * Caches one row's views and its latest order callback; iv_zan, being static, is not per row.
	 */
	static class ViewHolder {
		static ImageView iv_zan;
		ImageView iv_comment;
		ImageView iv_promulgator_avatar;
		ImageView iv_trade;
		TextView tv_promulgator_name;
		TextView tv_release_time;
		ImageView iv_release_show;
		TextView tv_show_describe;
		ImageView iv_showweixin;
		TextView tv_zan_count;
		TextView tv_comment_count;
		ImageButton btn_down;
		LinearLayout ly_order;
		/**
		 * The latest order callback started for this holder; its showResult compares against it to
		 * discard replies for rows shown earlier.
		 */
		Qry<OrderInfo> instancPerdonalOrderInfo;
		ImageView js_avatar;
		ImageView js_trade;
		TextView js_name;
		TextView js_address;
		TextView js_service;
		TextView js_money;
		RatingBar js_starlevel;
		TextView js_time;
	}

	@Override
	public void onRefresh() {
		data = null;
		lv.setPullLoadEnable(true);
		currPage = 1;
		if (isTechGroup) {
			PersonalGetReviewList(currPage, this.tradeCodeString);
		} else {
			doQuery();
		}
	}

	/**
	 *上拉加载
	 */
	@Override
	public void onLoadMore() {
		// Before any response, or without pager information, the pull is ignored.
		if (mResp == null || mResp.getPager() == null) {
			return;
		}
		// With a total of 3 pages and currPage at 3, 3 is below 4, so loading stops and pull-load
		// is turned off; at currPage 2 it moves to page 3 and queries.
		if (mResp.getPager().getTotalPage() < currPage + 1) {
			lv.stopRefresh();
			lv.stopLoadMore();
			lv.setPullLoadEnable(false);
		} else {
			currPage++;
			if (isTechGroup) {
				PersonalGetReviewList(currPage, this.tradeCodeString);
			} else {
				doQuery();
			}
		}
	}
	
	/**
	 * Ends both pull indicators and labels the refresh time for the next pull.
	 */
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime("刚刚");
	}
     /**
      * 个人获取技师秀列表
      * @param currNum 当前页码
      * @param tradeCode  行业号（可从行业接口中获得）
      */
	private void PersonalGetReviewList(final int currNum, String tradeCode) {
		// Re-reads the saved login on each call, so a login made meanwhile is used.
		mLoginResult = MySetting.getLoginResult(this);
		String url = "https://www.showapp.example/tech/ua/queryTechShow";
		Map<String, Object> params = new HashMap<String, Object>();
		if (null != mLoginResult) {
			params.put("webName", mLoginResult.getWebName());
			/** 验证身份码 */
			params.put("token", mLoginResult.getToken());
		}
		// The page number comes from the currPage field, which matches the value callers pass in.
		params.put("currNum", currPage);// 当前页码
		params.put("tradeCode", tradeCode);// 行业号（可从行业接口中获得）
		instanceGetReviewList = new Qry() {
			@SuppressWarnings("unchecked")
			@Override
			public void showResult(JsonResp resp) {
				// Same merge as showResult; mResp is updated so onLoadMore reads this query's
				// pager.
				mResp = resp;
				if (resp.isSuccess()) {
					lv.setVisibility(View.VISIBLE);//把显示列表调成可视
					if (data == null) {
						data = (List<MyShowBean>) resp.getData();
						adapter = new MyShowAdapter(MyShowActivity.this, data, lv);
						lv.setAdapter(adapter);
					} else {
						adapter.addData((List<MyShowBean>) resp.getData());
						adapter.notifyDataSetChanged();
					}
					onLoad();
				} else {
					if(resp.getMsg().equals("请登录")){
						Intent intent=new Intent(MyShowActivity.this,LoginActivity.class);
						MyShowActivity.this.startActivity(intent);
					}else{				
						DlgUtil.alert(resp.getMsg(), mActivity, false);
					}
					lv.setVisibility(View.GONE);//把显示列表调成不可视
				}
			}
			/**
			 * 消息提示
			 */
			@Override
			public void showRS(String resp) {
			}
			@Override
			public boolean showSuggestMsg() {
				return false;
			}
			@Override
			public void doQuery() {
			}
		};
		Type type = new TypeToken<JsonResp<List<MyShowBean>>>() {
		}.getType();
		HttpTaskProgressBar<List<MyShowBean>> instance = new HttpTaskProgressBar<List<MyShowBean>>(
				mActivity, instanceGetReviewList, type);
		instance.execute(new HttpReq("POST", url, params));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When Constant.isResult is true, the MainActivity root opens the my-show view and
		// refreshes it; the flag is reset on every resume, so this happens once per setting.
		if(Constant.isResult==true){
			MainActivity.mRoot.open(MainActivity.mMyShow.getView());
			MainActivity.mMyShow.onDisplay();	
		}
		Constant.isResult=false;
	}

	/**
	 * Sends the trade request, then builds window only the first time, around the view present
	 * then; later calls reuse it and close it if it is showing.
	 */
	private void initPopupWindow() {
		this.instanceMain(mActivity);
		if (window == null) {
			window = new PopupWindow(view,
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, true);
			window.setBackgroundDrawable(new BitmapDrawable());
		}
		if (window.isShowing()) {
			window.dismiss();
		}
	}

	private void instanceMain(Activity ctx) {
		String url = "https://www.showapp.example/general/ua/trade";
		Map<String, Object> params = new HashMap<String, Object>();
		instanceMain = new Qry<List<MianBean>>() {
			@Override
			public void doQuery() {
			}
			@Override
			public boolean showSuggestMsg() {
				return false;
			}
			@Override
			public void showResult(JsonResp resp) {
				// Data is read before the success check; only a successful, non-null list gives
				// mPopDisplay a new adapter.
				mianBean = (List<MianBean>) resp.getData();
				if (resp.isSuccess() && (mianBean) != null) {
					PopupWindowAdapter adapter = new PopupWindowAdapter(mContext, mianBean);
					mPopDisplay.setAdapter(adapter);
				}
			}
			/**
			 * 消息提示
			 */
			@Override
			public void showRS(String resp) {
			}
		};
		Type type = new TypeToken<JsonResp<List<MianBean>>>() {
		}.getType();
		HttpTaskProgressBar<List<MianBean>> instance = new HttpTaskProgressBar<List<MianBean>>(
				ctx, instanceMain, type);
		instance.execute(new HttpReq("POST", url, params));
	}

	/*
	 * PopupWindow中的LisView适配器
	 */
	private class PopupWindowAdapter extends BaseAdapter {
		private Context mContext;
		private List<MianBean> listGroups;
		public PopupWindowAdapter(Context context, List<MianBean> listGroups) {
			this.mContext = context;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// This ViewHolder is the adapter's own inner class, holding only the row layout and
			// trade name.
			ViewHolder holder;
			Log.d("position:", position + "");
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.pop_option_by_trade_type, null);
				holder = new ViewHolder();
				holder.ll_layout = (LinearLayout) convertView
						.findViewById(R.id.ll_layout);
				holder.tv_tradename = (TextView) convertView
						.findViewById(R.id.tv_tradename);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final MianBean msgBean = listGroups.get(position);
			holder.tv_tradename.setText(msgBean.tradeName);
			// Picking a trade closes both popups, titles the page with the trade name, clears the
			// list and switches to the trade query from page 1; tradeCodeString keeps the code for
			// later refresh and load-more.
			holder.ll_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
				    MyShowActivity.this.pop1.dismiss();
					MyShowActivity. this.tv_title.setText(msgBean.tradeName);
					MyShowActivity.this.pop.dismiss();
					if (data != null) {
					    MyShowActivity. this.data.clear();
					}
					MyShowActivity.this.data = null;
					MyShowActivity.this.currPage = 1;
					MyShowActivity.this.isTechGroup = true;// 按行业查询
					MyShowActivity.this.tradeCodeString=msgBean.tradeCode;
					MyShowActivity.this.PersonalGetReviewList(currPage, msgBean.tradeCode);
				}
			});
			return convertView;
		}
		class ViewHolder {
			LinearLayout ll_layout;
			TextView tv_tradename;
		}
	}
    OrderReceiver receiver;
	/**
	 * Finishes this activity when a broadcast with ORDER_ACTION arrives; it is registered in
	 * onCreate and unregistered in onDestroy.
	 */
	public class OrderReceiver extends BroadcastReceiver {
		public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ORDER_ACTION)) {
				MyShowActivity.this.finish();
			}
    	}
    }
}
