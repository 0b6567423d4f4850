/*
 * Shows a paged, filterable feed of show posts inside a view that the caller embeds with getView;
 * MyShow itself acts as the Qry callback for the main list request. doQuery POSTs the shared
 * params map for page currPage, and the result lands in showResult. There, a null data field means
 * "start a new adapter" and a non-null one means "append". A top popup chooses the filter (all,
 * friend, teach, or a trade category picked from a second popup filled by a trade-list request).
 * Each filter change resets currPage to 1 and data to null before loading. XListView
 * pull-to-refresh and load-more reuse that state, and isTechGroup and tradeCodeString route them
 * to PersonalGetReviewList instead of doQuery. Each row also fires its own order-info request and
 * offers praise, comments and WeChat sharing.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.android.wyy.widget.FlipperLayout.OnOpenListener;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的秀场
 */
public class MyShow extends ListActivity implements Qry, OnClickListener, IXListViewListener {
	/**
	 * Trade categories from the last trade-list response; instanceMain assigns it before checking
	 * success, so a failed response overwrites it too.
	 */
	private List<MianBean> mianBean;
	private Context mContext;
	private UtilApplication app;
	private ImageButton back;
	private TextView tv_title;
	View view1;
	private ListView mPopDisplay;
	/**
	 * One-based page number: doQuery appends it to the request path and PersonalGetReviewList
	 * sends it as currNum. Every filter change and refresh resets it to 1, and onLoadMore is the
	 * only place that raises it.
	 */
	private int currPage = 1;
	private XListView lv;
	/**
	 * Doubles as a mode flag. When it is null, the next successful list response becomes a new
	 * MyShowAdapter; otherwise the response is appended to it. Because the adapter is built around
	 * this same list, adapter.data and this field refer to one list until data is reset to null.
	 */
	private List<MyShowBean> data;
	private OnOpenListener mOnOpenListener;
	private View mMyShow;
	/**
	 * Last list response from either list request; onLoadMore reads its pager to decide whether
	 * another page exists.
	 */
	private JsonResp mResp;
	private PopupWindow window;
	/**
	 * Callback of the latest trade-list request; it is replaced by each call to instanceMain.
	 */
	Qry<List<MianBean>> instanceMain = null;
	private MyShowAdapter adapter;
	Qry instancPraise = null;
	private LoginResult mLoginResult;
	/**
	 * Filter popup built by initPop with the all, friends, tech and trade-category rows.
	 */
	private PopupWindow pop;
	private View layout_top_popup;
	/**
	 * Trade-category popup; it is assigned only in initPop1, which runs when the trade-category
	 * row of the filter popup is tapped, and it is rebuilt on every such tap.
	 */
	private PopupWindow pop1;
	private ImageButton ib_sort;
	/**
	 * True once a trade category has been picked; onRefresh and onLoadMore then call
	 * PersonalGetReviewList with tradeCodeString instead of doQuery.
	 */
	public boolean isTechGroup = false;
	boolean isSupport;
	private Activity mActivity;
	RelativeLayout rl_other_tech;
	/**
	 * Request body for doQuery: webName and token when a login result exists, plus searchType,
	 * which is null for all, "friend" or "teach".
	 */
	private Map<String, Object> params;
	private ImageView imageView1;
	private ImageView iv_triangle;
	/**
	 * Builds the screen around its own inflated layout, not an Activity content view. Order
	 * matters: the login result is read before params so webName and token go into the body. Views
	 * are looked up before initPop and setListener, whose listeners use them. No request is sent
	 * here; the first page is loaded by onDisplay or a filter pick.
	 */
	public MyShow(Context context,Activity activity) {
		mContext = context;
		mActivity=activity;
		app=(UtilApplication)mActivity.getApplication();
		mMyShow = LayoutInflater.from(mContext).inflate(R.layout.activity_my_show, null);
		mLoginResult = MySetting.getLoginResult(mContext);
		getIntent();
		params = new HashMap<String, Object>();
		if(mLoginResult!=null){
			params.put("webName", mLoginResult.getWebName());
			params.put("token", mLoginResult.getToken());
		}
		// The key is stored with a null value, which the rest of this class treats as the "all"
		// filter; the friend and teach rows overwrite it.
		params.put("searchType", null);
		currPage = 1;
		findViewById();
		initPop();
		setListener();
		// Null data makes the first successful response create the adapter rather than append.
		data = null;
		lv.setPullLoadEnable(true);
		isTechGroup = false;
	}

	/**
	 * 1.初始化所有的控件
	 */
	private void findViewById() {
		// Looks views up in mMyShow, the layout inflated in the constructor; onDisplay calls this
		// again on the same layout, so the fields end up pointing at the same views.
		lv = (XListView) mMyShow.findViewById(R.id.list_view);
		back = (ImageButton) mMyShow.findViewById(R.id.back);
		tv_title = (TextView) mMyShow.findViewById(R.id.tv_title);
		layout_top_popup = mMyShow.findViewById(R.id.layout_top_popup);
		ib_sort=(ImageButton) mMyShow.findViewById(R.id.ib_sort);
		iv_triangle=(ImageView)mMyShow.findViewById(R.id.iv_triangle);
		imageView1=(ImageView)mMyShow.findViewById(R.id.imageView1);
		mMyShow.invalidate();
		lv.invalidate();
	}

	/**
	 * 4.设置监听器
	 */
	private void setListener() {
		back.setOnClickListener(this);
		// Tapping the title area toggles the filter popup, anchored below that area.
		layout_top_popup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAsDropDown(layout_top_popup);
				}
			}
		});
		// Toggles the trade-category popup; the triangle is made visible first because it is the
		// anchor, and pop1's dismiss listener hides it again.
		ib_sort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pop1.isShowing()) {
					pop1.dismiss();
				} else {
					iv_triangle.setVisibility(View.VISIBLE);
					pop1.showAsDropDown(iv_triangle);
				}
			}
		});
		// Routes the list's pull-to-refresh and load-more gestures to onRefresh and onLoadMore
		// below.
		lv.setXListViewListener(this);
	}
	/**
	 * 创建PopupWindow
	 */
	private void initPop() {
		// The popup is non-focusable when built and becomes focusable below; with a background
		// drawable set and outside touches enabled, a tap outside closes it. The first three rows
		// share one pattern: highlight self, clear the others, set the title, hide the sort
		// controls, reset paging and searchType, and load.
		View view = LayoutInflater.from(mContext).inflate(R.layout.pop_my_show, null);
		pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		// 需要设置一下此参数，点击外边可消失
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.AnimationPreview);
		// 设置点击窗口外边窗口消失
		pop.setOutsideTouchable(true);
		// 设置此参数获得焦点，否则无法点击
		pop.setFocusable(true);
		pop.update();
		// Declared final so the anonymous row listeners below can reset each other's backgrounds.
		final RelativeLayout rl_all = (RelativeLayout) view.findViewById(R.id.rl_all);
		final RelativeLayout rl_my_friends = (RelativeLayout) view.findViewById(R.id.rl_my_friends);
		final RelativeLayout rl_my_tech = (RelativeLayout) view.findViewById(R.id.rl_my_tech);
		rl_other_tech = (RelativeLayout) view.findViewById(R.id.rl_other_tech);
		/**
		 * 全部点击事件
		 */
		rl_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_all.setBackgroundResource(R.drawable.common_button_normal);
				rl_my_friends.setBackgroundColor(0);
				rl_my_tech.setBackgroundColor(0);
				rl_other_tech.setBackgroundColor(0);
				tv_title.setText("全部");
				setOtherInv();
				pop.dismiss();
				// A null searchType restores the unfiltered list; currPage and data reset so
				// doQuery loads page 1 into a new adapter.
				params.put("searchType", null);
				currPage = 1;
				data = null;
				lv.setPullLoadEnable(true);
				isTechGroup = false;
				doQuery();
			}
		});
		/**
		 * 我的好友点击事件
		 */
		rl_my_friends.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_my_friends.setBackgroundResource(R.drawable.common_button_normal);
				rl_all.setBackgroundColor(0);
				rl_my_tech.setBackgroundColor(0);
				rl_other_tech.setBackgroundColor(0);
				tv_title.setText("我的好友");
				setOtherInv();
				pop.dismiss();
				// "friend" narrows the same endpoint to friends' posts; the rest of the reset
				// matches the "all" row.
				params.put("searchType", "friend");
				currPage = 1;
				data = null;
				lv.setPullLoadEnable(true);
				isTechGroup = false;
				doQuery();
			}
		});
		/**
		 * 我的技师点击事件
		 */
		rl_my_tech.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_my_tech.setBackgroundResource(R.drawable.common_button_normal);
				rl_all.setBackgroundColor(0);
				rl_my_friends.setBackgroundColor(0);
				rl_other_tech.setBackgroundColor(0);
				tv_title.setText("我的技师");
				setOtherInv();
				pop.dismiss();
				// "teach" is the searchType sent for this row; paging and adapter are reset as for
				// the other rows.
				params.put("searchType", "teach");
				currPage = 1;
				data = null;
				lv.setPullLoadEnable(true);
				isTechGroup = false;
				doQuery();
			}
		});
		/**
		 * 技师分类点击事件
		 */
		rl_other_tech.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other rows, this one sends no list request: initPop1 rebuilds pop1
				// and fetches the trade list, and loading waits until a category is chosen in
				// PopupWindowAdapter. isTechGroup stays false until then, so a refresh in between
				// still uses doQuery.
				initPop1();
				rl_other_tech.setBackgroundResource(R.drawable.common_button_normal);
				rl_all.setBackgroundColor(0);
				rl_my_friends.setBackgroundColor(0);
				rl_my_tech.setBackgroundColor(0);
				tv_title.setText("技师分类");
				pop.dismiss();
				currPage = 1;
				// The old list is emptied before the reference is dropped; the current adapter
				// holds the same list, so the visible rows empty on its next refresh.
				if (data!=null) {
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
				isTechGroup = false;
			}
		});
	}

	/**
	 * 显示imageView1和排序按钮
	 */
	private void setOtherVis() {
		imageView1.setVisibility(View.VISIBLE);
		ib_sort.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏imageView1和排序按钮
	 */
	private void setOtherInv() {
		imageView1.setVisibility(View.INVISIBLE);
		ib_sort.setVisibility(View.INVISIBLE);
	}

	/**
	 * Creates a new pop1 around a fresh inflated view on each call, so mPopDisplay always points
	 * at the newest popup's list. The dismiss listener hides the triangle anchor whenever the
	 * popup closes, including after a category is picked. initPopupWindow then starts the
	 * trade-list request that fills mPopDisplay.
	 */
	private void initPop1() {
		view1 = LayoutInflater.from(mContext).inflate(R.layout.my_show_pop_option_by_trade_window, null);
		pop1 = new PopupWindow(view1, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, false);
		mPopDisplay = (ListView) view1.findViewById(R.id.tradecode_display);
		pop1.setBackgroundDrawable(new BitmapDrawable());
		pop1.setOutsideTouchable(true);
		pop1.setFocusable(true);
		pop1.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				iv_triangle.setVisibility(View.INVISIBLE);
			}
		});
		initPopupWindow();
	}

	/**
	 * 请求我的秀场列表信息
	 */
	public void doQuery() {
		// The page number is appended to the path, so currPage 3 requests ".../showColl/p3". The
		// anonymous TypeToken subclass keeps the generic JsonResp<List<MyShowBean>> type for the
		// response parser.
		String url = "https://www.showapp.example/coll/ua/showColl/p" + currPage;
		Type type = new TypeToken<JsonResp<List<MyShowBean>>>() {
		}.getType();
		// Passing this as the Qry makes the response arrive in showResult below.
		new HttpTaskProgressBar<List<MyShowBean>>(mActivity,this, type).execute(new HttpReq("POST", url, params));
	}

	/**
	 * Qry接口回调
	 *
	 * @return
	 */
	public boolean showSuggestMsg() {
		// Part of the Qry contract; this class returns false.
		return false;
	}

	/**
	 * Handles both first-page and next-page responses of doQuery. On success the list is shown and
	 * either rebuilt or extended, depending on whether data is null. On failure the list is
	 * hidden, and the user is sent to LoginActivity when the message is exactly "请登录"; any other
	 * message is shown in a dialog.
	 */
	@SuppressWarnings("unchecked")
	public void showResult(JsonResp resp) {
		// Saved before the success check, so onLoadMore sees the pager of the latest response even
		// when that response failed.
		mResp = resp;
		if (resp.isSuccess()) {
			lv.setVisibility(View.VISIBLE);
			if (data == null) {
				data = (List<MyShowBean>) resp.getData();
				adapter = new MyShowAdapter(mActivity, data, lv);
				lv.setAdapter(adapter);
			} else {
				// addData appends to the same list the adapter was built with and grows its
				// per-row flag arrays to match.
				adapter.addData((List<MyShowBean>) resp.getData());
				adapter.notifyDataSetChanged();
			}
			// Ends the refresh and load-more indicators only on success; the failure branch leaves
			// them as they are.
			onLoad();
		} else {
			if(resp.getMsg().equals("请登录")){
				Intent intent = new Intent(mActivity, LoginActivity.class);
				mContext.startActivity(intent);
			}else{
				DlgUtil.alert(resp.getMsg(), mActivity, false);
			}
			lv.setVisibility(View.GONE);
		}
	}

	public void showRS(String resp) {
	}

	/**
	 * Only the back button is registered with this listener; it opens the side menu through
	 * mOnOpenListener and does nothing if none was set.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			if (mOnOpenListener != null) {
				mOnOpenListener.open();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 下载个人秀场点赞
	 *
	 * @param ctx
	 */
	private void downloadPersonalPraise(Activity ctx, int collectionid, int collectionType, final int position) {
		// Sends a praise for one post and, on success, raises that row's count locally instead of
		// reloading the page: prasieCount 4 becomes 5 at the captured position, and the adapter
		// redraws. The request uses its own params map, so the shared filter map is not touched.
		// Each call replaces instancPraise.
		String url = "https://www.showapp.example/praise/ua/praise";// 秀场点赞
		Map<String, Object> params = new HashMap<String, Object>();
		if(mLoginResult!=null){
			params.put("webName", mLoginResult.getWebName());
			params.put("token", mLoginResult.getToken());
		}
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
				if (resp.isSuccess()) {
					int count = adapter.data.get(position).prasieCount + 1;
					adapter.data.get(position).prasieCount = count;
					adapter.notifyDataSetChanged();
					// ViewHolder.iv_zan is the static slot that the praise click listener sets to
					// the tapped view, so this switches that view to the liked icon.
					ViewHolder.iv_zan.setImageResource(R.drawable.news_commentlike_like);
				}else{
					// A failure with the exact "请登录" message opens LoginActivity; any other
					// message goes to a dialog.
					if(resp.getMsg().equals("请登录")){
						Intent intent = new Intent(mActivity, LoginActivity.class);
						mActivity.startActivity(intent);
					}else{
						DlgUtil.alert(resp.getMsg(), mActivity, false);
					}
					
				}
			}

			@Override
			public void showRS(String resp) {
			}

		};
		Type type = new TypeToken<JsonResp<Object>>() {
		}.getType();
		new HttpTaskProgressBar<Object>(ctx, instancPraise, type).execute(new HttpReq("POST", url, params));
	}

	/**
	 * 个人订单回调函数
	 *
	 * @param ctx
	 * @param orderid
	 */
	private Qry<OrderInfo> downloadPersonalOrderInfo(Activity ctx, final int orderid, final ViewHolder holder) {//获取个人订单信息
		// Fetches the order shown in a row's expandable panel and returns the callback so getView
		// can store it in the row's holder. Because rows are recycled, one holder can start
		// several requests; the callback uses that stored reference to tell whether it is still
		// the newest request for the holder.
		String url = "https://www.showapp.example/user/getOrderInfo";
		Log.d("wyy", "orderid="+orderid);
		Map<String, Object> params = new HashMap<String, Object>();
		if(mLoginResult!=null){
			params.put("webName", mLoginResult.getWebName());
			params.put("token", mLoginResult.getToken());
		}
		params.put("orderid", orderid);
		Qry<OrderInfo> instancPerdonalOrderInfo = new Qry<OrderInfo>() {
			@Override
			public void doQuery() {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp<OrderInfo> resp) {
				// A recycled holder may already have started a newer request for another position;
				// any callback that is no longer the holder's current one returns here, so a late
				// response cannot fill the row with another item's order.
				if (holder.instancPerdonalOrderInfo != this) {
					return;
				}
				final OrderInfo orderInfo = (OrderInfo) resp.getData();
				if (resp.isSuccess()) {
					if (orderInfo != null) {
						// 设置订单
						if (orderInfo.techLogo != null && orderInfo.techLogo.length() > 10) {
							// Only URLs longer than 10 characters are loaded. loadBitmap returns a
							// bitmap when it can supply one now, and otherwise returns null and
							// later calls the callback with the image.
							Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(orderInfo.techLogo, holder.js_avatar, new ImageCallback() {
								@Override
								public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl) {
									if (imageBitmap != null) {
										imageView.setImageBitmap(imageBitmap);
									}
								}
							});
							if (bitmap != null) {
								holder.js_avatar.setImageBitmap(bitmap);
							} else {
								// The default head stays in place until the callback delivers the
								// avatar.
								holder.js_avatar.setImageResource(R.drawable.v5_0_1_widget_default_head);
							}
						}
						holder.js_name.setText(DateUtil.getStringNameNick(orderInfo.techNickName));
						holder.js_time.setText(orderInfo.confirmtimestamp);
						holder.js_address.setText(orderInfo.brandName + orderInfo.storeName);
						holder.js_service.setText(orderInfo.catalogName);
						// actualPrice is multiplied by 100.0 before conversion, so 12.5 is passed
						// as 1250.0, and the formatted result is prefixed with the yuan sign.
						holder.js_money.setText("￥" + MoneyUtil.coin2Money(orderInfo.actualPrice * 100.0));
						holder.js_starlevel.setRating(orderInfo.storeStar);
						// 技师订单列表的的订单是个人的点击以后去到技师主页
						holder.js_avatar.setOnClickListener(new OnClickListener() {

							// The tapped order avatar opens the technician page with the order's
							// userId under the "id" extra.
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(mContext, TechnicianHomepageActivity.class);
								intent.putExtra("id", orderInfo.userId);
								mContext.startActivity(intent);
							}
						});
						// The trade image follows the same length rule and load path as the
						// avatar; no placeholder is set while it loads.
						if (orderInfo.tradeImage != null && orderInfo.tradeImage.length() > 10) {
							Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(orderInfo.tradeImage, holder.js_trade, new ImageCallback() {
								@Override
								public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl) {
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
				}else{
					// Only the exact "请登录" message gets a reaction (opening LoginActivity); other
					// failures leave the panel as it was.
					if(resp.getMsg().equals("请登录")){
						Intent intent = new Intent(mActivity, LoginActivity.class);
						mActivity.startActivity(intent);
					}
				}
			}

			@Override
			public void showRS(String resp) {
			}

		};
		Type type = new TypeToken<JsonResp<OrderInfo>>() {
		}.getType();
		new HttpTask<OrderInfo>(ctx, instancPerdonalOrderInfo, type).execute(new HttpReq("POST", url, params));
		// The caller stores this in holder.instancPerdonalOrderInfo, which is what the check at
		// the top of showResult compares against.
		return instancPerdonalOrderInfo;
	}

	/**
	 * 下拉刷新加载数据（重新加载）
	 */
	@Override
	public void onRefresh() {
		// Restarts from page 1 with data set to null, so the response replaces the adapter. The
		// current mode picks the request: the selected trade category when isTechGroup is true,
		// otherwise the searchType filter.
		data = null;
		lv.setPullLoadEnable(true);
		currPage = 1;
		if (isTechGroup == true) {
			PersonalGetReviewList(currPage, tradeCodeString);
		} else {
			doQuery();
		}
	}

	/**
	 * 上拉加载数据（加载更多）
	 */
	@Override
	public void onLoadMore() {
		// Does nothing if no response or pager has been seen yet. When the next page exceeds
		// totalPage, the indicators stop and loading is disabled: totalPage 3 with currPage 3
		// gives 3 < 4, so it stops. With currPage 2, 3 < 3 is false, so currPage becomes 3 and
		// that page is requested and appended.
		if (mResp != null) {
			if (mResp.getPager() != null) {
				if (mResp.getPager().getTotalPage() < (currPage + 1)) {
					lv.stopRefresh();
					lv.stopLoadMore();
					lv.setPullLoadEnable(false);
				} else {
					currPage += 1;
					if (isTechGroup == true) {
						PersonalGetReviewList(currPage, tradeCodeString);
					} else {
						doQuery();
					}
				}
			}
		}
	}

	/**
	 * Called after a successful list response to end both indicators and stamp the header with
	 * "刚刚".
	 */
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime("刚刚");
	}

	/**
	 * Binds MyShowBean rows. It keeps two arrays with one flag per row of data: isDownload (an
	 * order request has been started for that position) and isCollapse (the order panel is
	 * hidden). addData keeps both arrays the same length as data, and getView indexes them by
	 * position.
	 */
	public class MyShowAdapter extends BaseAdapter {
		private Context mContext;
		public List<MyShowBean> data;
		private boolean[] isCollapse;
		boolean[] isDownload;
		public XListView listView;

		/**
		 * The list is kept by reference, not copied, so it is the same list as the outer data
		 * field when built from showResult. All rows start with no order fetched and the panel
		 * collapsed.
		 */
		public MyShowAdapter(Context context, List<MyShowBean> data, XListView listView) {
			this.mContext = context;
			this.data = data;
			this.listView = listView;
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
		 * Appends the rows, then replaces both flag arrays with larger ones and copies the old
		 * flags to the same indexes. With 10 rows plus 10 new ones, the arrays grow to 20; indexes
		 * 0 to 9 keep their flags, and 10 to 19 start collapsed and not fetched.
		 */
		public void addData(List<MyShowBean> d) {
			data.addAll(d);
			boolean[] isCollapseTemp = isCollapse;
			isCollapse = new boolean[data.size()];
			boolean[] isDownloadTemp = isDownload;
			isDownload = new boolean[data.size()];
			for (int i = 0; i < data.size(); i++) {
				isCollapse[i] = true;
			}
			for (int j = 0; j < isCollapseTemp.length; j++) {
				isCollapse[j] = isCollapseTemp[j];
			}
			for (int k = 0; k < isCollapseTemp.length; k++) {
				isDownload[k] = isDownloadTemp[k];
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

		/**
		 * Uses the holder pattern: views are looked up only when a row is first inflated. Every
		 * bind then re-attaches listeners and re-sets images, text and panel state for the current
		 * position, because a recycled view still carries the previous row's content.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_my_show_listview_item, null);
				holder.iv_promulgator_avatar = (ImageView) convertView.findViewById(R.id.iv_promulgator_avatar);
				holder.iv_trade = (ImageView) convertView.findViewById(R.id.iv_trade);
				holder.tv_promulgator_name = (TextView) convertView.findViewById(R.id.tv_promulgator_name);
				holder.tv_release_time = (TextView) convertView.findViewById(R.id.tv_release_time);
				holder.iv_release_show = (ImageView) convertView.findViewById(R.id.iv_release_show);
				holder.tv_show_describe = (TextView) convertView.findViewById(R.id.tv_show_describe);
				holder.iv_showweixin = (ImageView) convertView.findViewById(R.id.iv_showweixin);
				holder.tv_zan_count = (TextView) convertView.findViewById(R.id.tv_zan_count);
				holder.tv_comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);
				// iv_zan is static, so each inflate overwrites the one shared slot with the newest
				// row's view instead of storing it per row.
				ViewHolder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
				holder.iv_comment = (ImageView) convertView.findViewById(R.id.iv_comment);
				holder.btn_down = (ImageButton) convertView.findViewById(R.id.btn_down);
				holder.ly_order = (LinearLayout) convertView.findViewById(R.id.ly_order);
				holder.js_avatar = (ImageView) convertView.findViewById(R.id.js_item_avatar);
				holder.js_trade = (ImageView) convertView.findViewById(R.id.js_trade);
				holder.js_name = (TextView) convertView.findViewById(R.id.js_item_name);
				holder.js_time = (TextView) convertView.findViewById(R.id.js_item_time);
				holder.js_address = (TextView) convertView.findViewById(R.id.js_item_address);
				holder.js_service = (TextView) convertView.findViewById(R.id.js_items_service);
				holder.js_money = (TextView) convertView.findViewById(R.id.js_item_money);
				holder.js_starlevel = (RatingBar) convertView.findViewById(R.id.js_item_starlevel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			// 分享到微信
			holder.iv_showweixin.setOnClickListener(new OnClickListener() {
				// Sharing first checks for the WeChat package. If the lookup fails, a dialog
				// offers to open the download page and the click ends without sharing.
				@Override
				public void onClick(View v) {
					try {
						mContext.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					} catch (PackageManager.NameNotFoundException e) {
						new AlertDialog.Builder(mContext).setMessage("您还没安装微信,是否去下载安装?").setPositiveButton("安装", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://weixin.qq.com/"));
								mContext.startActivity(viewIntent);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
						e.printStackTrace();
						return;
					}
					// The current time in milliseconds, as a string, tags this share request.
					String transaction = String.valueOf(System.currentTimeMillis());
					IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", false);
					api.registerApp("YOUR_WX_APP_ID");
					WXWebpageObject webpage = new WXWebpageObject();
					// The shared web page is addressed by the post's collectionId.
					webpage.webpageUrl = "http://www.showapp.example/wap/coll/showShare/" + data.get(position).collectionId;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = "我要约";
					String content = "我要约分享";
					if (content.length() > 100) {
						content = content.substring(0, 100);
					}
					msg.description = content;
					try {
						// Fetches the full post image on the click, scales it to a 150 by 150
						// thumbnail and releases the original. Any exception while opening,
						// decoding or scaling is caught, and the message is then sent without a
						// thumbnail.
						InputStream in = new URL(data.get(position).imagePath).openStream();
						Bitmap bmp;
						try {
							bmp = BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
						Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
						bmp.recycle();
						msg.setThumbImage(thumbBmp);
					} catch (Exception e) {
						e.printStackTrace();
					}
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = transaction;
					req.message = msg;
					// The share targets the timeline scene rather than a single chat.
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					api.sendReq(req);
				}
			});
			// 点赞
			convertView.findViewById(R.id.iv_zan).setOnClickListener(new OnClickListener() {
				// The tapped view is stored in the static iv_zan before the request, so the praise
				// callback later marks this view as liked.
				@Override
				public void onClick(View v) {
					ViewHolder.iv_zan = (ImageView) v;
					downloadPersonalPraise(mActivity, data.get(position).collectionId, data.get(position).collectionType, position);
					adapter.notifyDataSetChanged();
				}
			});
			// 评论
			holder.iv_comment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ComWkShowActivity.class);
					intent.putExtra("imageShowId", data.get(position).collectionId);
					intent.putExtra("collectionType", data.get(position).collectionType);
					intent.putExtra("userType", data.get(position).userType);
					intent.putExtra("userid", data.get(position).userId);
					mContext.startActivity(intent);
				}
			});
			// 设置发布者头像
			if (data.get(position).visitPath != null && data.get(position).visitPath.length() > 10) {
				// The avatar is loaded only for paths longer than 10 characters; a shorter or null
				// path leaves whatever image the recycled view last showed.
				Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(data.get(position).visitPath, holder.iv_promulgator_avatar, new ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl) {
						if (imageBitmap != null) {
							imageView.setImageBitmap(imageBitmap);
						}
					}
				});
				if (bitmap != null) {
					holder.iv_promulgator_avatar.setImageBitmap(bitmap);
				} else {
					holder.iv_promulgator_avatar.setImageResource(R.drawable.v5_0_1_widget_default_head);
				}
			}
			// 判断哪些是约客圈的哪些是技师的
			if (data.get(position).userType.equals("21")) {
				// userType "21" hides the trade icon and "11" shows it and loads tradeImage. Any
				// other value leaves the visibility the recycled view already had.
				holder.iv_trade.setVisibility(View.GONE);
			} else if (data.get(position).userType.equals("11")) {
				holder.iv_trade.setVisibility(View.VISIBLE);
				if (data.get(position).tradeImage != null && data.get(position).tradeImage.length() > 10) {
					Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(data.get(position).tradeImage, holder.iv_trade, new ImageCallback() {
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
			// 进入个人主页或者技师
			holder.iv_promulgator_avatar.setOnClickListener(new OnClickListener() {
				// Chooses the profile screen by userType: "21" opens FriendInfoActivity with
				// userId as a string, and "11" opens TechnicianHomepageActivity with the raw
				// userId under "id". Any other type does nothing.
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					if (data.get(position).userType.equals("21")) {
						intent.setClass(mContext,FriendInfoActivity.class);
						intent.putExtra("nickName", data.get(position).nickName);
						intent.putExtra("userId", data.get(position).userId+"");
						intent.putExtra("visitPath", data.get(position).visitPath);
						mContext.startActivity(intent);
					} else if (data.get(position).userType.equals("11")) {
						intent.setClass(mContext, TechnicianHomepageActivity.class);
						intent.putExtra("nickName", data.get(position).nickName);
						intent.putExtra("id", data.get(position).userId);
						intent.putExtra("visitPath", data.get(position).visitPath);
						mContext.startActivity(intent);
					}
				}
			});
			// 设置发布者名称
			holder.tv_promulgator_name.setText(DateUtil.getStringNameNick(data.get(position).nickName));
			// 设置发布时间
			holder.tv_release_time.setText(data.get(position).createTime);
			// 设置秀场图片
			if (data.get(position).imagePath != null && data.get(position).imagePath.length() > 10) {
				// The post image shows main_bg while it is loading.
				Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(data.get(position).imagePath, holder.iv_release_show, new ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl) {
						if (imageBitmap != null) {
							imageView.setImageBitmap(imageBitmap);
						}
					}
				});
				if (bitmap != null) {
					holder.iv_release_show.setImageBitmap(bitmap);
				} else {
					holder.iv_release_show.setImageResource(R.drawable.main_bg);
				}
			}
			// Opens the post image in the full-size viewer.
			holder.iv_release_show.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.setClass(mContext,PhotoPictureBigShowActivity.class);
					intent.putExtra("jsAvatarUrl", data.get(position).imagePath);
					mContext.startActivity(intent);
				}
			});
			// 评语
			holder.tv_show_describe.setText(data.get(position).reviewContent);
			// 点赞数目
			holder.tv_zan_count.setText(data.get(position).prasieCount + "");
			// 评论数目
			holder.tv_comment_count.setText(data.get(position).replyCount + "");
			/**
			 * 订单信息
			 */

			if (isDownload[position] == false || !Integer.valueOf(position).equals(holder.ly_order.getTag())) {
				holder.ly_order.setVisibility(View.VISIBLE);
				holder.instancPerdonalOrderInfo = downloadPersonalOrderInfo(mActivity, data.get(position).rsId, holder);
				isDownload[position] = true;
			}
			// Visibility is set from isCollapse after the fetch step, so the stored state, not the
			// fetch, decides whether the panel shows.
			if (isCollapse[position]) {
				holder.ly_order.setVisibility(View.GONE);
				holder.btn_down.setImageResource(R.drawable.arrow);
			} else {
				holder.ly_order.setVisibility(View.VISIBLE);
				holder.btn_down.setImageResource(R.drawable.arrow_2);
			}
			// Records the bound position for the next bind's check and for the expand button
			// handler.
			holder.ly_order.setTag(position);
			// 技师的秀场不显示下拉按钮
			if (data.get(position).userType.equals("11")) {
				// Technician posts ("11") hide the expand button, while "21" posts show it.
				holder.btn_down.setVisibility(View.GONE);
			} else if (data.get(position).userType.equals("21")) {
				holder.btn_down.setVisibility(View.VISIBLE);
			}
			// The button carries its holder, so the click reads the position now in ly_order's tag
			// instead of a captured value.
			holder.btn_down.setTag(holder);
			holder.btn_down.setOnClickListener(new OnClickListener() {
				// 控制订单的放下开关
				@Override
				public void onClick(View v) {
					// Toggles from the panel's current visibility and writes the result to
					// isCollapse[pos], so the state survives the row being recycled and rebound.
					ViewHolder holder = (ViewHolder) v.getTag();
					int pos = (Integer) holder.ly_order.getTag();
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
	 * Static and shared by both row adapters. Its fields are per-row views plus the row's latest
	 * order callback, except iv_zan, which is static: one slot for every row, holding the newest
	 * inflated or last tapped praise view.
	 */
	static class ViewHolder {
		// 发布者 图片
		ImageView iv_promulgator_avatar;
		ImageView iv_trade;
		// 发布者昵称
		TextView tv_promulgator_name;
		// 发布时间
		TextView tv_release_time;
		// 发布图片
		ImageView iv_release_show;
		// 评语
		TextView tv_show_describe;
		// 分享到微信
		ImageView iv_showweixin;
		// 点赞数
		TextView tv_zan_count;
		// 评论数
		TextView tv_comment_count;
		// 点赞
		static ImageView iv_zan;
		// 评论
		ImageView iv_comment;
		// 订单信息
		LinearLayout ly_order;
		ImageView js_avatar;
		ImageView js_trade;
		TextView js_name;
		TextView js_time;
		TextView js_address;
		TextView js_service;
		TextView js_money;
		RatingBar js_starlevel;
		/**
		 * The newest order request for this row; downloadPersonalOrderInfo's callback drops any
		 * response that is not from this instance.
		 */
		Qry<OrderInfo> instancPerdonalOrderInfo;
		ImageButton btn_down;

	}

	/**
	 * A second row adapter over dataTech, with the same layout and flag arrays as MyShowAdapter.
	 * It differs in three ways: the order fetch, the avatar click that reads its position from a
	 * tag, and the post placeholder image.
	 */
	public class MyShowTechAdapter extends BaseAdapter {
		private Context mContext;
		public List<MyShowBean> dataTech;
		boolean[] isDownload;
		private boolean[] isCollapse;

		public MyShowTechAdapter(Context context, List<MyShowBean> dataTech) {
			this.mContext = context;
			this.dataTech = dataTech;
			isDownload = new boolean[dataTech.size()];
			for (int i = 0; i < dataTech.size(); i++) {
				isDownload[i] = false;
			}
			isCollapse = new boolean[dataTech.size()];
			for (int i = 0; i < dataTech.size(); i++) {
				isCollapse[i] = true;
			}
		}

		/**
		 * Works like MyShowAdapter.addData: dataTech grows, both flag arrays are reallocated at
		 * the new size, old flags are copied to the same indexes, and new rows start collapsed and
		 * unfetched.
		 */
		public void addData2(List<MyShowBean> d) {
			dataTech.addAll(d);
			boolean[] isCollapseTemp = isCollapse;
			boolean[] isDownloadTemp = isDownload;
			isCollapse = new boolean[dataTech.size()];
			isDownload = new boolean[dataTech.size()];
			for (int i = 0; i < dataTech.size(); i++) {
				isCollapse[i] = true;
			}
			for (int j = 0; j < isCollapseTemp.length; j++) {
				isCollapse[j] = isCollapseTemp[j];
			}
			for (int j = 0; j < isCollapseTemp.length; j++) {
				isDownload[j] = isDownloadTemp[j];
			}
		}

		@Override
		public int getCount() {
			return dataTech.size();
		}

		@Override
		public Object getItem(int pos) {
			return dataTech.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		/**
		 * Builds each row like MyShowAdapter.getView, re-binding all content and listeners for the
		 * current position on every call.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_my_show_listview_item, null);
				holder.iv_promulgator_avatar = (ImageView) convertView.findViewById(R.id.iv_promulgator_avatar);
				holder.iv_trade = (ImageView) convertView.findViewById(R.id.iv_trade);
				holder.tv_promulgator_name = (TextView) convertView.findViewById(R.id.tv_promulgator_name);
				holder.tv_release_time = (TextView) convertView.findViewById(R.id.tv_release_time);
				holder.iv_release_show = (ImageView) convertView.findViewById(R.id.iv_release_show);
				holder.tv_show_describe = (TextView) convertView.findViewById(R.id.tv_show_describe);
				holder.iv_showweixin = (ImageView) convertView.findViewById(R.id.iv_showweixin);
				holder.tv_zan_count = (TextView) convertView.findViewById(R.id.tv_zan_count);
				holder.tv_comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);
				ViewHolder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
				holder.iv_comment = (ImageView) convertView.findViewById(R.id.iv_comment);
				holder.btn_down = (ImageButton) convertView.findViewById(R.id.btn_down);
				holder.ly_order = (LinearLayout) convertView.findViewById(R.id.ly_order);
				holder.js_avatar = (ImageView) convertView.findViewById(R.id.js_item_avatar);
				holder.js_trade = (ImageView) convertView.findViewById(R.id.js_trade);
				holder.js_name = (TextView) convertView.findViewById(R.id.js_item_name);
				holder.js_time = (TextView) convertView.findViewById(R.id.js_item_time);
				holder.js_address = (TextView) convertView.findViewById(R.id.js_item_address);
				holder.js_service = (TextView) convertView.findViewById(R.id.js_items_service);
				holder.js_money = (TextView) convertView.findViewById(R.id.js_item_money);
				holder.js_starlevel = (RatingBar) convertView.findViewById(R.id.js_item_starlevel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 分享到微信
			holder.iv_showweixin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						mContext.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					} catch (PackageManager.NameNotFoundException e) {
						new AlertDialog.Builder(mContext).setMessage("您还没安装微信,是否去下载安装?").setPositiveButton("安装", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://weixin.qq.com/"));
								mContext.startActivity(viewIntent);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
						e.printStackTrace();
						return;
					}
					String transaction = String.valueOf(System.currentTimeMillis());
					IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", false);
					api.registerApp("YOUR_WX_APP_ID");
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = "http://www.showapp.example/wap/coll/showShare/" + data.get(position).collectionId;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = "我要约";
					String content = "我要约分享";
					if (content.length() > 100) {
						content = content.substring(0, 100);
					}
					msg.description = content;
					try {
						// Same thumbnail path as the other adapter: download, scale to 150 by 150,
						// release the original. Any failure is caught and the share proceeds
						// without a thumbnail.
						Bitmap bmp = BitmapFactory.decodeStream(new URL(dataTech.get(position).imagePath).openStream());
						Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
						bmp.recycle();
						msg.setThumbImage(thumbBmp);
					} catch (Exception e) {
						e.printStackTrace();
					}
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = transaction;
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					api.sendReq(req);
				}
			});
			// 点赞
			ViewHolder.iv_zan.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					downloadPersonalPraise(mActivity, dataTech.get(position).collectionId, data.get(position).collectionType, position);
					adapter.notifyDataSetChanged();
				}
			});
			// 评论
			holder.iv_comment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ComWkShowActivity.class);
					intent.putExtra("imageShowId", dataTech.get(position).collectionId);
					intent.putExtra("collectionType", dataTech.get(position).collectionType);
					intent.putExtra("userType", dataTech.get(position).userType);
					intent.putExtra("userid", dataTech.get(position).userId);
					mContext.startActivity(intent);
				}
			});
			// 设置发布者头像
			if (dataTech.get(position).visitPath != null && dataTech.get(position).visitPath.length() > 10) {
				Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(dataTech.get(position).visitPath, holder.iv_promulgator_avatar, new ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl) {
						if (imageBitmap != null) {
							imageView.setImageBitmap(imageBitmap);
						}
					}
				});
				if (bitmap != null) {
					holder.iv_promulgator_avatar.setImageBitmap(bitmap);
				} else {
					holder.iv_promulgator_avatar.setImageResource(R.drawable.v5_0_1_widget_default_head);
				}
			}
			// 判断哪些是约客圈的哪些是技师的
			if (dataTech.get(position).userType.equals("21")) {
				holder.iv_trade.setVisibility(View.GONE);
			} else if (dataTech.get(position).userType.equals("11")) {
				holder.iv_trade.setVisibility(View.VISIBLE);
				if (dataTech.get(position).tradeImage != null && dataTech.get(position).tradeImage.length() > 10) {
					Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(dataTech.get(position).tradeImage, holder.iv_trade, new ImageCallback() {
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
			// 进入个人主页或者技师
			holder.iv_promulgator_avatar.setTag(position);
			// The position is read from the view's tag at click time, set just above on each bind.
			holder.iv_promulgator_avatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					Intent intent = new Intent();
					if (data.get(pos).userType.equals("21")) {
						intent.setClass(mContext, FriendInfoActivity.class);
						intent.putExtra("nickName", dataTech.get(pos).nickName);
						intent.putExtra("userId", dataTech.get(pos).userId+"");
						intent.putExtra("visitPath", dataTech.get(pos).visitPath);
						mContext.startActivity(intent);
					} else if (dataTech.get(pos).userType.equals("11")) {
						intent.setClass(mContext, TechnicianHomepageActivity.class);
						intent.putExtra("nickName", dataTech.get(pos).nickName);
						intent.putExtra("id", dataTech.get(pos).userId);
						intent.putExtra("visitPath", data.get(pos).visitPath);
						mContext.startActivity(intent);
					}
				}
			});
			// 设置发布者名称
			holder.tv_promulgator_name.setText(DateUtil.getStringNameNick(dataTech.get(position).nickName));
			// 设置发布时间
			holder.tv_release_time.setText(dataTech.get(position).createTime);
			// 设置秀场图片
			if (dataTech.get(position).imagePath != null && dataTech.get(position).imagePath.length() > 10) {
				Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(dataTech.get(position).imagePath, holder.iv_release_show, new ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl) {
						if (imageBitmap != null) {
							imageView.setImageBitmap(imageBitmap);
						}
					}
				});
				if (bitmap != null) {
					holder.iv_release_show.setImageBitmap(bitmap);
				} else {
					// This adapter uses a different placeholder while the post image loads.
					holder.iv_release_show.setImageResource(R.drawable.umeng_socialize_share_pic);
				}
			}
			// 评语
			holder.tv_show_describe.setText(dataTech.get(position).reviewContent);
			// 点赞数目
			holder.tv_zan_count.setText(dataTech.get(position).prasieCount + "");
			// 评论数目
			holder.tv_comment_count.setText(dataTech.get(position).replyCount + "");
			/**
			 * 订单信息
			 */

			if (isDownload[position] == false) {
				holder.ly_order.setVisibility(View.VISIBLE);
				holder.instancPerdonalOrderInfo = downloadPersonalOrderInfo(mActivity, dataTech.get(position).rsId, holder);
				isDownload[position] = true;
			}
			if (isCollapse[position]) {
				holder.ly_order.setVisibility(View.GONE);
				holder.btn_down.setImageResource(R.drawable.arrow);
			} else {
				holder.ly_order.setVisibility(View.VISIBLE);
				holder.btn_down.setImageResource(R.drawable.arrow_2);
			}
			holder.ly_order.setTag(position);
			// 技师的秀场不显示下拉按钮
			if (dataTech.get(position).userType.equals("11")) {
				holder.btn_down.setVisibility(View.GONE);
			} else if (dataTech.get(position).userType.equals("21")) {
				holder.btn_down.setVisibility(View.VISIBLE);
			}
			holder.btn_down.setTag(holder);
			holder.btn_down.setOnClickListener(new OnClickListener() {
				// 控制订单的放下开关
				@Override
				public void onClick(View v) {
					ViewHolder holder = (ViewHolder) v.getTag();
					int pos = (Integer) holder.ly_order.getTag();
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
	 * 设置打开侧边菜单的监听
	 */
	public void setOnOpenListener(OnOpenListener onOpenListener) {
		// The back button calls open on this listener.
		mOnOpenListener = onOpenListener;
	}

	/**
	 * 返回我的秀场页的View
	 */
	public View getView() {
		// Returns the inflated layout that the caller places on screen; every view lookup in this
		// class is made against it.
		return this.mMyShow;
	}


	/**
	 * Reloads the screen for the current login. It rebuilds params from a fresh login result,
	 * resets the title to "全部" and the filter to all, and re-looks-up views. It then builds a new
	 * filter popup, re-attaches listeners and requests page 1 into a new adapter.
	 */
	public void onDisplay() {
		mLoginResult = MySetting.getLoginResult(mContext);
		params = new HashMap<String, Object>();
		if(mLoginResult!=null){
			params.put("webName", mLoginResult.getWebName());
			params.put("token", mLoginResult.getToken());
		}
		tv_title.setText("全部");
		params.put("searchType", null);
		currPage = 1;
		findViewById();
		initPop();
		setListener();
		data = null;
		lv.setPullLoadEnable(true);
		isTechGroup = false;
		doQuery();
		
	}

	/**
	 * Callback of the latest trade-category list request; it is replaced on each call.
	 */
	Qry instanceGetReviewList = null;

	/**
	 * 请求技师秀场列表信息
	 *
	 * @param currNum
	 */
	private void PersonalGetReviewList(int currNum, final String tradeCode) {
		// Loads one page of posts for a trade code. It re-reads the login result and sends
		// webName, token, currNum and tradeCode. The page sent is the currPage field; every call
		// shown passes currPage as currNum. Its callback repeats showResult: it saves mResp,
		// rebuilds or appends depending on data, and handles a login-required response.
		mLoginResult = MySetting.getLoginResult(mContext);
		String url = "https://www.showapp.example/tech/ua/queryTechShow";
		Map<String, Object> params = new HashMap<String, Object>();
		if(mLoginResult!=null){
			params.put("webName", mLoginResult.getWebName());
			params.put("token", mLoginResult.getToken());
		}
		params.put("currNum", currPage);
		params.put("tradeCode", tradeCode);
		instanceGetReviewList = new Qry() {
			@Override
			public void doQuery() {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@SuppressWarnings("unchecked")
			@Override
			public void showResult(JsonResp resp) {
				mResp = resp;
				if (resp.isSuccess()) {
					lv.setVisibility(View.VISIBLE);
					if (data == null) {
						data = (List<MyShowBean>) resp.getData();
						adapter = new MyShowAdapter(mContext, data, lv);
						lv.setAdapter(adapter);
					} else {
						adapter.addData((List<MyShowBean>) resp.getData());
						adapter.notifyDataSetChanged();
					}
					onLoad();
				} else {
					if(resp.getMsg().equals("请登录")){
						Intent intent = new Intent(mContext, LoginActivity.class);
						mActivity.startActivity(intent);
					}else{
						DlgUtil.alert(resp.getMsg(), mActivity, false);
					}
					lv.setVisibility(View.GONE);
				}
			}

			@Override
			public void showRS(String resp) {
			}
		};
		Type type = new TypeToken<JsonResp<List<MyShowBean>>>() {
		}.getType();
		new HttpTaskProgressBar<List<MyShowBean>>(mActivity, instanceGetReviewList, type).execute(new HttpReq("POST", url, params));
	}

	/**
	 * Trade code of the last picked category; onRefresh and onLoadMore reuse it while isTechGroup
	 * is true.
	 */
	String tradeCodeString;

	/**
	 * When Constant.isResult is set, the main screen's root opens this show view and it reloads
	 * through onDisplay. The flag is cleared in every case, so the reload happens once per set.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (Constant.isResult) {
			MainActivity.mRoot.open(MainActivity.mMyShow.getView());
			MainActivity.mMyShow.onDisplay();
		}
		Constant.isResult = false;
	}

	// 请求分类列表并创建弹窗
	private void initPopupWindow() {
		// Starts the trade-list request on every call. The window is created only on the first
		// call, around the view1 of that time, and is closed if it is showing.
		instanceMain(mActivity);
		if (window == null) {
			window = new PopupWindow(view1, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
			window.setBackgroundDrawable(new BitmapDrawable());
		}
		if (window.isShowing()) {
			window.dismiss();
		}
	}

	// 请求分类列表并显示在弹窗中
	private void instanceMain(Activity ctx) {
		// The trade-list request sends an empty body. On success with a non-null list, a new
		// PopupWindowAdapter is set on mPopDisplay, the list in the newest pop1.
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
			public void showResult(JsonResp<List<MianBean>> resp) {
				mianBean = resp.getData();
				if (resp.isSuccess()) {
					if (mianBean != null) {
						PopupWindowAdapter adapter = new PopupWindowAdapter(mContext, mianBean);
						mPopDisplay.setAdapter(adapter);
					}
				}
			}

			@Override
			public void showRS(String resp) {
			}
		};
		Type type = new TypeToken<JsonResp<List<MianBean>>>() {
		}.getType();
		new HttpTaskProgressBar<List<MianBean>>(ctx, instanceMain, type).execute(new HttpReq("POST", url, params));

	}

	/**
	 * 分类列表的适配器
	 */
	private class PopupWindowAdapter extends BaseAdapter {
		/**
		 * Lists trade categories in pop1; tapping one switches the feed to that trade and loads
		 * its first page.
		 */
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

		/**
		 * Reuses row views through its own inner ViewHolder, which hides the outer one inside this
		 * adapter. The click listener is re-attached each bind with the current MianBean.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.pop_option_by_trade_type, null);
				holder = new ViewHolder();
				holder.ll_layout = (LinearLayout) convertView.findViewById(R.id.ll_layout);
				holder.tv_tradename = (TextView) convertView.findViewById(R.id.tv_tradename);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Log.d("position:", position + "");
			final MianBean msgBean = listGroups.get(position);
			// 设置各个科目
			holder.tv_tradename.setText(msgBean.tradeName);
			// Dismissing pop1 fires its dismiss listener, which hides the triangle. The tradeCode
			// is kept for later pages, data is cleared and dropped so the response builds a new
			// adapter, and isTechGroup is set before the request so refresh and load-more follow
			// this category.
			holder.ll_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 1.PopupWindow消失
					pop1.dismiss();
					// 2.Title 显示点中条目的科目
					tv_title.setText(msgBean.tradeName);
					tradeCodeString = msgBean.tradeCode;
					pop.dismiss();
					if (data!=null) {
						data.clear();
					}
					data = null;
					currPage = 1;
					isTechGroup = true;
					PersonalGetReviewList(currPage, msgBean.tradeCode);
				}
			});
			return convertView;
		}

		/**
		 * Holds the category name and the clickable row layout for one category row.
		 */
		class ViewHolder {
			// 各个科目名称
			TextView tv_tradename;
			LinearLayout ll_layout;
		}

	}

}
