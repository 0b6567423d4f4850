/*
 * Builds a reservation screen with two tabs, one for orders still under way and one for finished
 * orders, inside a view inflated from a layout and handed out by getView. The constructor loads
 * the stored login, wires the back and tab listeners, and runs the under-way query. Each tab posts
 * the login's webName and token to an order endpoint. The reply reaches a showResult callback,
 * which wraps the returned orders in a fresh OrderListAdapter on the one shared ListView. The
 * adapter drops status 02 and 03 orders and styles each row from its status code; its two row
 * buttons open the pay, edit, review, voucher, confirm or technician screens for that order.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.OrderInfoBean;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.push.PushService;
import com.android.wyy.util.DateUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.android.wyy.util.UtilApplication;
import com.android.wyy.widget.FlipperLayout;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing Qry lets the under-way request report straight to this object's showResult.
 * View.OnClickListener serves the back button and both tab buttons through the single onClick
 * below.
 */
public class MyReservation extends ListActivity implements Qry,
		View.OnClickListener {

	/**
	 * Set through setOnOpenListener; the back button calls its open() and does nothing while it is
	 * null.
	 */
	private FlipperLayout.OnOpenListener mOnOpenListener;
	private RelativeLayout back;
	private ImageView btn_underway;
	private ImageView btn_complete;
	/**
	 * One list serves both tabs, so whichever reply arrives last decides which adapter is shown.
	 */
	private ListView lv_orderList;
	/**
	 * This field holds the callback of the latest completed-order request.
	 */
	Qry qry = null;
	/**
	 * Both adapters are rebuilt from scratch on every reply rather than updated in place.
	 */
	private OrderListAdapter adapterUnderway;
	private OrderListAdapter adapterComplete;
	/**
	 * These hold the raw lists from the last replies, not the filtered copies the adapters keep.
	 */
	private List<OrderInfoBean> underwayOrders;
	private List<OrderInfoBean> completeOrders;
	/**
	 * The tab clicks set these as a pair, so after any tab press exactly one of them is true.
	 */
	private boolean isLeftCheck = true; // 进行中订单是否选中
	private boolean isRightCheck = false;
	private boolean isLoad = false;
	/**
	 * Root of the inflated layout; every view lookup and invalidate in this class goes through it,
	 * and getView hands it to the host.
	 */
	public View mMyReservation;
	/**
	 * New-item badges over the tabs; pressing a tab sets its badge to GONE, and nothing in this
	 * class makes them visible again.
	 */
	public View img_left_new;
	public View img_right_new;
	/**
	 * mContext is used for inflating views and starting screens, while mActivity is used for
	 * toasts and as the owner of the progress-bar request tasks.
	 */
	private Context mContext;
	private Activity mActivity;
	private UtilApplication mUtilApplication;
	/**
	 * Every request reloads this from MySetting, so a login saved after construction is picked up
	 * by the next query.
	 */
	private LoginResult mLoginResult;
	/**
	 * Stays 0 when no login is stored; the push deletions in onClick read MainActivity.userId
	 * instead.
	 */
	int userId;

	/**
	 * Order matters: views are looked up before listeners are attached and before onDisplay fires
	 * the first query, since both use the fields that findViewById fills.
	 */
	public MyReservation(Context ctx, Activity activity, UtilApplication app) {
		mContext = ctx;
		mActivity = activity;
		mUtilApplication = app;
		mLoginResult = MySetting.getLoginResult(ctx);
		if (mLoginResult != null) {
			// Expects a numeric user id string; Integer.parseInt throws NumberFormatException for
			// anything else.
			userId = Integer.parseInt(mLoginResult.getUserId());
		}
		// Inflated with no parent, so the root stays detached until the host that calls getView
		// adds it.
		mMyReservation = LayoutInflater.from(mContext).inflate(
				R.layout.my_reservation, null);
		findViewById();
		setListener();
		onDisplay();
	}

	/**
	 * 页面显示
	 */
	public void onDisplay() {
		// Resets both tab images to the under-way look before fetching, so the highlighted tab
		// matches the list that doQuery fills.
		btn_underway.setImageResource(R.drawable.my_yuyue_jinxing1);
		btn_complete.setImageResource(R.drawable.my_yuyue_done2);
		doQuery();

	}

	/**
	 * 控件初始化
	 */
	private void findViewById() {
		back = (RelativeLayout) mMyReservation.findViewById(R.id.rl_back);
		lv_orderList = (ListView) mMyReservation.findViewById(R.id.list_view);
		btn_underway = (ImageView) mMyReservation
				.findViewById(R.id.btn_underway);
		btn_complete = (ImageView) mMyReservation
				.findViewById(R.id.btn_complete);
		// The badges are cast to ImageView but kept in View fields, since only their visibility is
		// changed.
		img_left_new = (ImageView) mMyReservation.findViewById(R.id.img_left_new);
		img_right_new = (ImageView) mMyReservation.findViewById(R.id.img_right_new);
		mMyReservation.invalidate();
		lv_orderList.invalidate();
	}

	/**
	 * 设置监听事件
	 */
	private void setListener() {
		// All three listeners route to onClick, which branches on the view id.
		back.setOnClickListener(this);
		btn_underway.setOnClickListener(this);
		btn_complete.setOnClickListener(this);

	}

	/**
	 * 获取默认进行中的订单
	 * 
	 */
	@Override
	public void doQuery() {

		// With no stored login nothing is sent, and the list keeps whatever adapter it already
		// had.
		mLoginResult = MySetting.getLoginResult(mContext);
		if (mLoginResult != null) {
			String url = "https://api.booking.example/userOrder/ua/queryPubOrderingByUserId";
			Map<String, Object> param = new HashMap<String, Object>();
			// No user id goes into the request; it carries only the login's webName and token.
			param.put("webName", mLoginResult.getWebName());
			param.put("token", mLoginResult.getToken());
			// The Gson TypeToken keeps the full generic type JsonResp<List<OrderInfoBean>> at run
			// time, so the reply's data can be built as OrderInfoBean items instead of untyped
			// maps.
			Type type = new TypeToken<JsonResp<List<OrderInfoBean>>>() {
			}.getType();
			// Passing this makes the showResult below the receiver of the reply.
			new HttpTaskProgressBar<List<OrderInfoBean>>(mActivity, this, type)
					.execute(new HttpReq[] { new HttpReq("POST", url, param) });
		}
	}

	@Override
	public boolean showSuggestMsg() {
		return false;
	}

	@Override
	public void showResult(JsonResp rsp) {
		// The data is read before the success flag is checked, so a failed reply that still
		// carries a list ends in the else branch with an empty adapter all the same.
		underwayOrders = (List<OrderInfoBean>) rsp.getData();

		if (rsp.isSuccess()) {
			if (underwayOrders != null) {
				// The new adapter copies the list and leaves out status 02 and 03 orders, so the
				// list can show fewer rows than the reply held.
				adapterUnderway = new OrderListAdapter(mContext,
						underwayOrders, mActivity);
				lv_orderList.setAdapter(adapterUnderway);
				adapterUnderway.notifyDataSetChanged();
				mMyReservation.invalidate();
			} else {
				// When the reply succeeds but has no data, the server message is shown and the
				// list is emptied.
				Toast.makeText(mActivity, rsp.getMsg(), Toast.LENGTH_LONG)
						.show();
				underwayOrders = new ArrayList<OrderInfoBean>();
				adapterUnderway = new OrderListAdapter(mActivity,
						underwayOrders, mActivity);
				lv_orderList.setAdapter(adapterUnderway);
				mMyReservation.invalidate();
			}
		} else {
			// On failure the list is emptied without any message or login redirect; the
			// completed-order callback, by contrast, handles 请登录 on its own.
			underwayOrders = new ArrayList<OrderInfoBean>();
			adapterUnderway = new OrderListAdapter(mContext, underwayOrders,
					mActivity);
			lv_orderList.setAdapter(adapterUnderway);
		}
	}

	/**
	 * Plain-string replies are ignored by this screen.
	 */
	@Override
	public void showRS(String rs) {

	}

	/**
	 * 获取默认已完成的订单
	 * 
	 */
	private void getCompleteOrder() {
		// Builds the same request as doQuery, but against the finished-order endpoint and with its
		// own callback.
		mLoginResult = MySetting.getLoginResult(mContext);
		if (mLoginResult != null) {
			String url = "https://api.booking.example/userOrder/ua/queryPubOrderEndByUserId";
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("webName", mLoginResult.getWebName());
			param.put("token", mLoginResult.getToken());
			Type type = new TypeToken<JsonResp<List<OrderInfoBean>>>() {
			}.getType();
			// A separate callback is needed because this class's own showResult always fills the
			// underway list. The field is replaced on every call, so it holds only the
			// latest request.
			qry = new Qry() {

				@Override
				public void doQuery() {

				}

				@Override
				public boolean showSuggestMsg() {
					return false;
				}

				@Override
				public void showResult(JsonResp rsp) {
					// Mirrors the outer showResult step by step, but fills completeOrders and
					// adapterComplete instead of the under-way pair.
					completeOrders = (List<OrderInfoBean>) rsp.getData();

					if (rsp.isSuccess()) {
						if (completeOrders != null) {
							adapterComplete = new OrderListAdapter(mActivity,
									completeOrders, mActivity);
							lv_orderList.setAdapter(adapterComplete);
							adapterComplete.notifyDataSetChanged();
							mMyReservation.invalidate();
						} else {
							Toast.makeText(mActivity, rsp.getMsg(),
									Toast.LENGTH_LONG).show();
							// Success with null data shows an empty completed-order list.
							completeOrders = new ArrayList<OrderInfoBean>();
							adapterComplete = new OrderListAdapter(mActivity,
									completeOrders, mActivity);
							lv_orderList.setAdapter(adapterComplete);
							mMyReservation.invalidate();
						}
					} else {
						completeOrders = new ArrayList<OrderInfoBean>();
						adapterComplete = new OrderListAdapter(mContext,
								completeOrders, mActivity);
						lv_orderList.setAdapter(adapterComplete);
						// A failure whose message is exactly 请登录 opens LoginActivity instead of a
						// toast; the list has already been emptied just above.
						if (rsp.getMsg().equals("请登录")) {
							Intent intent = new Intent(mActivity,
									LoginActivity.class);
							mContext.startActivity(intent);
						} else {
							Toast.makeText(mActivity, rsp.getMsg(),
									Toast.LENGTH_LONG).show();
						}
					}

				}

				@Override
				public void showRS(String rs) {

				}

			};
			new HttpTaskProgressBar<List<OrderInfoBean>>(mActivity, qry, type)
					.execute(
							new HttpReq[] { new HttpReq("POST", url, param) });

		}
	}

	@Override
	public void onClick(View v) {
		// Both tab branches swap the two tab images, start a fresh request, mark their tab as
		// checked, hide its badge and clear its push messages.
		switch (v.getId()) {
		case R.id.rl_back:
			if (mOnOpenListener != null) {
				// The back control only asks the enclosing flipper to open; it does not finish
				// anything itself.
				mOnOpenListener.open();
			}

			break;
		case R.id.btn_underway:
			// Highlights the under-way image and dims the finished one; the btn_complete branch
			// sets the reverse pair.
			btn_underway.setImageResource(R.drawable.my_yuyue_jinxing1);
			btn_complete.setImageResource(R.drawable.my_yuyue_done2);
			if (underwayOrders != null) {
				// The old list is dropped before the request, and showResult assigns it again when
				// the reply comes in.
				underwayOrders = null;
			}
			doQuery();
			mMyReservation.invalidate();
			if (underwayOrders != null) {
				adapterUnderway.notifyDataSetChanged();
			}

			isLeftCheck = true;
			isRightCheck = false;
			// Hides the under-way badge and then deletes stored push messages of the four listed
			// types for the user id held in MainActivity.
			img_left_new.setVisibility(View.GONE);
			PushService.delMsgByTypes(new String[]{"10202", "10210", "10212", "10211"}, MainActivity.userId);
			break;
		case R.id.btn_complete:
			// Same pattern as the under-way branch, but with the finished-order images and two
			// different push message types.
			btn_complete.setImageResource(R.drawable.my_yuyue_done1);
			btn_underway.setImageResource(R.drawable.my_yuyue_jinxing2);
			if (completeOrders != null) {
				// Clears the raw list only; the current adapter holds its own filtered copy, so
				// the visible rows change when getCompleteOrder's reply installs a new adapter.
				completeOrders.clear();
			}
			// Logs the list's toString, or the text null if no finished-order reply has arrived
			// yet.
			Log.i("completeOrders", completeOrders + "");
			mMyReservation.invalidate();
			lv_orderList.invalidate();
			if (completeOrders != null) {

				adapterComplete.notifyDataSetChanged();
			}
			// Like doQuery, this needs a stored login, or no request is sent.
			getCompleteOrder();
			isLeftCheck = false;
			isRightCheck = true;
			img_right_new.setVisibility(View.GONE);
			PushService.delMsgByTypes(new String[]{"10204", "10213"}, MainActivity.userId);
			break;
		default:
			break;
		}
	}

	/**
	 * Backs one tab's list: it keeps a filtered copy of the orders and, for each row, sets the
	 * text, colours, panel visibility and two button listeners from the order's status string.
	 */
	public class OrderListAdapter extends BaseAdapter {
		private Context mContext;
		private Activity mActivity;
		/**
		 * Filled only by the constructor, so the positions used in getView index this copy and
		 * never the list that was passed in.
		 */
		public List<OrderInfoBean> data = new ArrayList<OrderInfoBean>();
		/**
		 * Callbacks for the two update requests near the end of the adapter; each call replaces
		 * its field.
		 */
		Qry instanceOrder = null;
		Qry instanceOrderStatus = null;
		/**
		 * Read from MySetting when the adapter is built; both update requests take webName and
		 * token from it.
		 */
		public LoginResult loginResult;

		public OrderListAdapter(Context context, List<OrderInfoBean> data,
				Activity activity) {
			mContext = context;
			// Each order's status must be non-null, since equals is called on it. For example,
			// input statuses 01, 02 and 05 leave two rows, 01 then 05, and an empty input gives
			// zero rows.
			for (OrderInfoBean orderInfoBean : data) {
				// 02 和 03 状态的订单不显示
				if (orderInfoBean.status.equals("02")
						|| orderInfoBean.status.equals("03")) {
				} else {
					this.data.add(orderInfoBean);
				}
			}

			mActivity = activity;
			loginResult = MySetting.getLoginResult(mContext);

		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just row positions, so they do not identify an order across rebuilt
			// adapters.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// Rows are recycled, so each status branch must set every text, colour and visibility
			// it relies on. Any status not listed below keeps whatever the reused row showed
			// before.
			if (convertView == null) {
				// A new row caches its child views in a ViewHolder stored as the row's tag, and a
				// recycled row gets them back from the tag without calling findViewById again.
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.my_reservation_item, null);
				holder.tv_order_id = (TextView) convertView
						.findViewById(R.id.tv_order_id);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.ll_pay_show = (LinearLayout) convertView
						.findViewById(R.id.ll_pay_show);
				holder.ll_finish_services = (LinearLayout) convertView
						.findViewById(R.id.ll_finish_services);
				holder.ll_tech_why = (LinearLayout) convertView
						.findViewById(R.id.ll_tech_why);
				holder.tv_pay_date = (TextView) convertView
						.findViewById(R.id.tv_pay_date);
				holder.tv_finish_date = (TextView) convertView
						.findViewById(R.id.tv_finish_date);

				holder.tv_order_date = (TextView) convertView
						.findViewById(R.id.tv_order_date);
				holder.tv_begin_time = (TextView) convertView
						.findViewById(R.id.tv_begin_time);
				holder.tv_and = (TextView) convertView.findViewById(R.id.tv_and);
				holder.tv_end_time = (TextView) convertView
						.findViewById(R.id.tv_end_time);
				holder.tv_store_name = (TextView) convertView
						.findViewById(R.id.tv_store_name);
				holder.tv_trade = (TextView) convertView
						.findViewById(R.id.tv_trade);
				holder.tv_tech_name = (TextView) convertView
						.findViewById(R.id.tv_tech_name);
				holder.tv_tech_why = (TextView) convertView
						.findViewById(R.id.tv_tech_why);

				holder.btn_cancle = (Button) convertView
						.findViewById(R.id.btn_cancle);
				holder.btn_option = (Button) convertView
						.findViewById(R.id.btn_option);
				holder.btn_gran = (Button) convertView
						.findViewById(R.id.btn_gran);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Order id and price are set for every row before the status branches; only status 11
			// overrides the price afterwards, with ￥0.
			holder.tv_order_id.setText(data.get(position).orderId + "");
			holder.tv_price.setText("￥" + data.get(position).actualPrice);
			// Needs a non-null orderDate. A value longer than three characters is formatted by
			// DateUtil.decodeDate and the tv_and separator is shown; a shorter value is shown as
			// it is and the separator is hidden.
			if (data.get(position).orderDate.length() > 3) {
				String orderDateString = DateUtil
						.decodeDate(data.get(position).orderDate);
				holder.tv_order_date.setText(orderDateString);
				holder.tv_and.setVisibility(View.VISIBLE);
			} else {
				holder.tv_order_date.setText(data.get(position).orderDate);
				holder.tv_and.setVisibility(View.GONE);
			}

			// Begin and end times both go through DateUtil.decodeTimeHour, while the raw strings
			// are what the button handlers pass on.
			String beginTimesString = DateUtil
					.decodeTimeHour(data.get(position).orderBeginTime);
			holder.tv_begin_time.setText(beginTimesString);

			String endTimesString = DateUtil
					.decodeTimeHour(data.get(position).orderEndTime);
			holder.tv_end_time.setText(endTimesString);
			// If either the store name or the address is missing, the placeholder 待生成 is shown;
			// otherwise the two are joined with no separator.
			if (data.get(position).storeName == null
					|| data.get(position).storeAdress == null) {
				holder.tv_store_name.setText("待生成");
				Log.d("TAG", "待生成");
			} else {
				holder.tv_store_name.setText(data.get(position).storeName
						+ data.get(position).storeAdress);
			}
			// Only the first catalog entry is shown, and get(0) throws IndexOutOfBoundsException
			// if the list is empty.
			holder.tv_trade.setText(data.get(position).cataLogNameList.get(0).catalogName);
			holder.tv_tech_name.setText(DateUtil
					.getStringNameNick(data.get(position).nickName));
			// Statuses 01, 02, 05, 08, 09 and 10 share one layout: only btn_option is visible, all
			// panels are hidden, and the text is dark grey. They differ only in the button label.
			if (data.get(position).status.equals("01")) {
				holder.btn_option.setText("提交");
				holder.ll_pay_show.setVisibility(View.GONE);
				holder.ll_finish_services.setVisibility(View.GONE);
				holder.ll_tech_why.setVisibility(View.GONE);
				holder.btn_cancle.setVisibility(View.GONE);
				holder.btn_gran.setVisibility(View.GONE);
				holder.btn_option.setVisibility(View.VISIBLE);
				holder.tv_order_date.setTextColor(Color.DKGRAY); // DKGRAY深灰
				holder.tv_store_name.setTextColor(Color.DKGRAY);
				holder.tv_trade.setTextColor(Color.DKGRAY);
			} else if (data.get(position).status.equals("02")) {
				holder.btn_option.setText("用户关闭");
				holder.ll_pay_show.setVisibility(View.GONE);
				holder.ll_finish_services.setVisibility(View.GONE);
				holder.ll_tech_why.setVisibility(View.GONE);
				holder.btn_cancle.setVisibility(View.GONE);
				holder.btn_gran.setVisibility(View.GONE);
				holder.btn_option.setVisibility(View.VISIBLE);
				holder.tv_order_date.setTextColor(Color.DKGRAY); // DKGRAY深灰
				holder.tv_store_name.setTextColor(Color.DKGRAY);
				holder.tv_trade.setTextColor(Color.DKGRAY);
			} else if ((data.get(position).status.equals("03") || data
					.get(position).status.equals("04"))) {
				// 03/04: 不显示操作按钮
				holder.ll_pay_show.setVisibility(View.GONE);
				// 03 and 04 hide every button and panel, leaving only the order details.
				holder.ll_finish_services.setVisibility(View.GONE);
				holder.ll_tech_why.setVisibility(View.GONE);
				holder.btn_cancle.setVisibility(View.GONE);
				holder.btn_gran.setVisibility(View.GONE);
				holder.btn_option.setVisibility(View.GONE);
				holder.tv_order_date.setTextColor(Color.DKGRAY); // DKGRAY深灰
				holder.tv_store_name.setTextColor(Color.DKGRAY);
				holder.tv_trade.setTextColor(Color.DKGRAY);
			} else if (data.get(position).status.equals("05")) {// 等待支付
				holder.btn_option.setText("去付款");
				holder.ll_pay_show.setVisibility(View.GONE);
				holder.ll_finish_services.setVisibility(View.GONE);
				holder.ll_tech_why.setVisibility(View.GONE);
				holder.btn_gran.setVisibility(View.GONE);
				holder.btn_cancle.setVisibility(View.GONE);
				holder.btn_option.setVisibility(View.VISIBLE);
				holder.tv_order_date.setTextColor(Color.DKGRAY); // DKGRAY深灰
				holder.tv_store_name.setTextColor(Color.DKGRAY);
				holder.tv_trade.setTextColor(Color.DKGRAY);

			} else if (data.get(position).status.equals("06")) {// 支付成功，待审批
				// 06 and 16 render identically: a grey 订单处理中 label on btn_cancle, 修改订单 on
				// btn_option, and the pay-time panel filled from payNotifyTimeStamp.
				holder.btn_cancle.setText("订单处理中");
				holder.btn_option.setText("修改订单");
				holder.btn_cancle.setTextColor(Color.GRAY);
				holder.btn_cancle.setBackgroundResource(R.drawable.why1);
				holder.ll_finish_services.setVisibility(View.GONE);
				holder.ll_tech_why.setVisibility(View.GONE);
				holder.btn_gran.setVisibility(View.GONE);
				holder.btn_cancle.setVisibility(View.VISIBLE);
				holder.btn_option.setVisibility(View.VISIBLE);
				holder.ll_pay_show.setVisibility(View.VISIBLE);
				holder.tv_pay_date.setText(data.get(position).payNotifyTimeStamp);
				holder.tv_order_date.setTextColor(Color.DKGRAY); // DKGRAY深灰
				holder.tv_store_name.setTextColor(Color.DKGRAY);
				holder.tv_trade.setTextColor(Color.DKGRAY);

			} else if (data.get(position).status.equals("07")) {// 服务完成待点评
				// 07 is the only status that shows the finish panel, filled from confirmTimeStamp,
				// next to the pay panel.
				holder.btn_option.setText("我要点评");
				holder.btn_cancle.setText("服务已完成");
				holder.btn_cancle.setTextColor(Color.GRAY);
				holder.btn_cancle.setBackgroundResource(R.drawable.why1);
				holder.ll_tech_why.setVisibility(View.GONE);
				holder.btn_gran.setVisibility(View.GONE);
				holder.ll_pay_show.setVisibility(View.VISIBLE);
				holder.ll_finish_services.setVisibility(View.VISIBLE);
				holder.btn_option.setVisibility(View.VISIBLE);
				holder.btn_cancle.setVisibility(View.VISIBLE);
				holder.tv_pay_date.setText(data.get(position).payNotifyTimeStamp);
				holder.tv_finish_date.setText(data.get(position).confirmTimeStamp);
				holder.tv_order_date.setTextColor(Color.DKGRAY); // DKGRAY深灰
				holder.tv_store_name.setTextColor(Color.DKGRAY);
				holder.tv_trade.setTextColor(Color.DKGRAY);

			} else if (data.get(position).status.equals("08")) {// 支付失败

				holder.btn_option.setText("付款失败");
				holder.ll_tech_why.setVisibility(View.GONE);
				holder.btn_cancle.setVisibility(View.GONE);
				holder.btn_gran.setVisibility(View.GONE);
				holder.ll_pay_show.setVisibility(View.GONE);
				holder.ll_finish_services.setVisibility(View.GONE);
				holder.btn_option.setVisibility(View.VISIBLE);
				holder.tv_order_date.setTextColor(Color.DKGRAY); // DKGRAY深灰
				holder.tv_store_name.setTextColor(Color.DKGRAY);
				holder.tv_trade.setTextColor(Color.DKGRAY);

			} else if (data.get(position).status.equals("09")) {// 未付款

				holder.btn_option.setText("去付款");
				holder.ll_tech_why.setVisibility(View.GONE);
				holder.btn_cancle.setVisibility(View.GONE);
				holder.btn_gran.setVisibility(View.GONE);
				holder.ll_pay_show.setVisibility(View.GONE);
				holder.btn_option.setVisibility(View.VISIBLE);
				holder.ll_finish_services.setVisibility(View.GONE);
				holder.tv_order_date.setTextColor(Color.DKGRAY); // DKGRAY深灰
				holder.tv_store_name.setTextColor(Color.DKGRAY);
				holder.tv_trade.setTextColor(Color.DKGRAY);

			} else if (data.get(position).status.equals("10")) {// 用户点评技师完成

				holder.btn_option.setText("查看点评");
				holder.ll_tech_why.setVisibility(View.GONE);
				holder.btn_cancle.setVisibility(View.GONE);
				holder.btn_gran.setVisibility(View.GONE);
				holder.ll_pay_show.setVisibility(View.GONE);
				holder.btn_option.setVisibility(View.VISIBLE);
				holder.ll_finish_services.setVisibility(View.GONE);
				holder.tv_order_date.setTextColor(Color.DKGRAY); // DKGRAY深灰
				holder.tv_store_name.setTextColor(Color.DKGRAY);
				holder.tv_trade.setTextColor(Color.DKGRAY);

			} else if (data.get(position).status.equals("11")) {// 待生成订单

				// 11 uses btn_gran as a grey label and turns the date, store and trade text red,
				// so a recycled row keeps red text only until another branch sets its colours back
				// to dark grey.
				holder.btn_gran.setText("待生成订单");
				holder.btn_gran.setTextColor(Color.GRAY);
				holder.btn_option.setVisibility(View.GONE);
				holder.ll_pay_show.setVisibility(View.GONE);
				holder.ll_finish_services.setVisibility(View.GONE);
				holder.btn_cancle.setVisibility(View.GONE);
				holder.ll_tech_why.setVisibility(View.GONE);
				holder.btn_gran.setVisibility(View.VISIBLE);
				holder.tv_order_date.setTextColor(Color.RED);
				holder.tv_store_name.setTextColor(Color.RED);
				holder.tv_trade.setTextColor(Color.RED);
				holder.tv_price.setText("￥0");

			}

			else if (data.get(position).status.equals("12")) {// 预约失败
				holder.btn_gran.setText("预约失败");
				holder.btn_gran.setTextColor(Color.GRAY);
				holder.btn_option.setVisibility(View.GONE);
				holder.ll_pay_show.setVisibility(View.GONE);
				holder.ll_finish_services.setVisibility(View.GONE);
				holder.btn_cancle.setVisibility(View.GONE);
				holder.ll_tech_why.setVisibility(View.GONE);
				holder.btn_gran.setVisibility(View.VISIBLE);
				holder.tv_order_date.setTextColor(Color.DKGRAY); // DKGRAY深灰
				holder.tv_store_name.setTextColor(Color.DKGRAY);
				holder.tv_trade.setTextColor(Color.DKGRAY);
			} else if (data.get(position).status.equals("13")) {
				// 13 shows 修改订单 in white on a different background from the grey labels of 06 and
				// 07, and that btn_cancle is the only one whose click listener below does
				// anything.
				holder.btn_cancle.setText("修改订单");
				holder.btn_option.setText("预约凭证");
				holder.btn_cancle.setTextColor(Color.WHITE);
				holder.btn_cancle.setBackgroundResource(R.drawable.myreservation);

				holder.ll_finish_services.setVisibility(View.GONE);
				holder.ll_tech_why.setVisibility(View.GONE);
				holder.btn_gran.setVisibility(View.GONE);
				holder.btn_cancle.setVisibility(View.VISIBLE);
				holder.btn_option.setVisibility(View.VISIBLE);
				holder.ll_pay_show.setVisibility(View.VISIBLE);
				holder.tv_pay_date.setText(data.get(position).payNotifyTimeStamp);
				holder.tv_order_date.setTextColor(Color.DKGRAY); // DKGRAY深灰
				holder.tv_store_name.setTextColor(Color.DKGRAY);
				holder.tv_trade.setTextColor(Color.DKGRAY);

			} else if (data.get(position).status.equals("14")) {

				// For 14, btn_gran gets its text only from refundUser: 1 gives 退款中 with a fixed
				// reason, while 2 and 3 swap btn_gran for the cancel and option pair and add ,退款中
				// after backReason. Any other refundUser value sets no text here.
				holder.btn_gran.setTextColor(Color.GRAY);
				holder.btn_option.setVisibility(View.GONE);
				holder.ll_finish_services.setVisibility(View.GONE);
				holder.btn_cancle.setVisibility(View.GONE);
				holder.ll_tech_why.setVisibility(View.VISIBLE);
				holder.btn_gran.setVisibility(View.VISIBLE);
				holder.ll_pay_show.setVisibility(View.VISIBLE);
				holder.tv_pay_date.setText(data.get(position).payNotifyTimeStamp);
				holder.tv_order_date.setTextColor(Color.DKGRAY); // DKGRAY深灰
				holder.tv_store_name.setTextColor(Color.DKGRAY);
				holder.tv_trade.setTextColor(Color.DKGRAY);
				if (data.get(position).refundUser > 0) {
					if (data.get(position).refundUser == 1) {// 用户主动取消
						holder.btn_gran.setText("退款中");
						holder.tv_tech_why.setText("用户主动取消");
					} else if (data.get(position).refundUser == 2) {
						holder.btn_gran.setVisibility(View.GONE);
						holder.btn_cancle.setVisibility(View.VISIBLE);
						holder.btn_option.setVisibility(View.VISIBLE);
						holder.btn_cancle.setText("预约失败");
						holder.btn_option.setText("重新预约");
						holder.btn_cancle.setTextColor(Color.GRAY);
						holder.btn_cancle.setBackgroundResource(R.drawable.why1);
						holder.tv_tech_why.setText(data.get(position).backReason
								+ ",退款中");
					} else if (data.get(position).refundUser == 3) {
						holder.btn_gran.setVisibility(View.GONE);
						holder.btn_cancle.setVisibility(View.VISIBLE);
						holder.btn_option.setVisibility(View.VISIBLE);
						holder.btn_cancle.setText("预约失败");
						holder.btn_option.setText("重新预约");
						holder.btn_cancle.setTextColor(Color.GRAY);
						holder.btn_cancle.setBackgroundResource(R.drawable.why1);
						holder.tv_tech_why.setText(data.get(position).backReason
								+ ",退款中");

					}
				}
			} else if (data.get(position).status.equals("15")) {// 已退款

				// 15 keeps the 14 frame, and for refundUser 1, 2 or 3 it labels btn_gran 已退款. Only
				// 1 uses a fixed reason; 2 and 3 add ,预约失败 after backReason.
				holder.btn_gran.setTextColor(Color.GRAY);
				holder.btn_option.setVisibility(View.GONE);
				holder.ll_finish_services.setVisibility(View.GONE);
				holder.btn_cancle.setVisibility(View.GONE);
				holder.ll_tech_why.setVisibility(View.VISIBLE);
				holder.btn_gran.setVisibility(View.VISIBLE);
				holder.ll_pay_show.setVisibility(View.VISIBLE);
				holder.tv_pay_date.setText(data.get(position).payNotifyTimeStamp);
				holder.tv_order_date.setTextColor(Color.DKGRAY); // DKGRAY深灰
				holder.tv_store_name.setTextColor(Color.DKGRAY);
				holder.tv_trade.setTextColor(Color.DKGRAY);
				if (data.get(position).refundUser > 0) {
					if (data.get(position).refundUser == 1) {// 用户主动取消
						holder.btn_gran.setText("已退款");
						holder.tv_tech_why.setText("用户主动取消");
					} else if (data.get(position).refundUser == 2) {
						holder.btn_gran.setText("已退款");
						holder.tv_tech_why.setText(data.get(position).backReason
								+ ",预约失败");
					} else if (data.get(position).refundUser == 3) {
						holder.btn_gran.setText("已退款");
						holder.tv_tech_why.setText(data.get(position).backReason
								+ ",预约失败");
					}
				}
			} else if (data.get(position).status.equals("16")) {// 订单处理中
				holder.btn_cancle.setText("订单处理中");
				holder.btn_option.setText("修改订单");
				holder.btn_cancle.setTextColor(Color.GRAY);
				holder.btn_cancle.setBackgroundResource(R.drawable.why1);
				holder.ll_finish_services.setVisibility(View.GONE);
				holder.ll_tech_why.setVisibility(View.GONE);
				holder.btn_gran.setVisibility(View.GONE);
				holder.btn_cancle.setVisibility(View.VISIBLE);
				holder.btn_option.setVisibility(View.VISIBLE);
				holder.ll_pay_show.setVisibility(View.VISIBLE);
				holder.tv_pay_date.setText(data.get(position).payNotifyTimeStamp);
				holder.tv_order_date.setTextColor(Color.DKGRAY); // DKGRAY深灰
				holder.tv_store_name.setTextColor(Color.DKGRAY);
				holder.tv_trade.setTextColor(Color.DKGRAY);

			}

			// Listeners are replaced on every bind, so a recycled row's buttons always act on the
			// position bound last; the position is also stored as the tag.
			holder.btn_cancle.setTag(position);
			final ViewHolder holder1 = holder;
			holder.btn_cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only status 13 reacts here: it opens UpdateOrderActivity with payUpdateOrder
					// set to true. For every other status, tapping btn_cancle does nothing.
					if (data.get(position).status.equals("13")) {// 点击修改订单
						holder1.btn_cancle.setClickable(true);
						Intent intent = new Intent(mContext,
								UpdateOrderActivity.class);
						intent.putExtra("updateOrderId",
								data.get(position).orderId);
						intent.putExtra("payUpdateOrder", true);
						mContext.startActivity(intent);
					}
				}
			});
			holder.btn_option.setTag(position);
			holder.btn_option.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// 01 opens the DialogAffirmOrder confirm dialog, passing the raw date and time
					// strings plus their parsed parts, the first catalog entry's fields, the store
					// and the technician.
					if (data.get(position).status.equals("01")) {

						Intent intent = new Intent(mContext,
								DialogAffirmOrder.class);
						intent.putExtra("order", data.get(position).orderId);
						intent.putExtra("orderDate",
								data.get(position).orderDate);
						intent.putExtra("orderBeginTime",
								data.get(position).orderBeginTime);
						// DialogAffirmOrder reads the date and time as ints ("yyyyMMdd", "HHmmss").
						String d = data.get(position).orderDate, t = data.get(position).orderBeginTime;
						// For example, a begin time whose first four characters are 0930 gives
						// hour 9 and minute 30. orderDate needs at least 8 characters and
						// orderBeginTime at least 4, or substring throws.
						intent.putExtra("year", Integer.parseInt(d.substring(0, 4)));
						intent.putExtra("month", Integer.parseInt(d.substring(4, 6)));
						intent.putExtra("day", Integer.parseInt(d.substring(6, 8)));
						intent.putExtra("hour", Integer.parseInt(t.substring(0, 2)));
						intent.putExtra("minute", Integer.parseInt(t.substring(2, 4)));
						intent.putExtra("brandName", data.get(position).cataLogNameList.get(0).catalogName);
						intent.putExtra("nickName", data.get(position).nickName);
						// The price here is multiplied by 100, so 25 is sent as 2500; the pay
						// screen below gets it unscaled as a string instead.
						intent.putExtra("actualPrice",
								data.get(position).actualPrice * 100);
						intent.putExtra("storeName", data.get(position).storeName);
						intent.putExtra("storeAdress",
								data.get(position).storeAdress);
						intent.putExtra("techId", data.get(position).techUserId);
						intent.putExtra("secondCataLogId", data.get(position).cataLogNameList.get(0).secondCatalogId);
						intent.putExtra("consumeTime", data.get(position).cataLogNameList.get(0).consumeTime);
						mContext.startActivity(intent);
					} else if (data.get(position).status.equals("02")
							|| data.get(position).status.equals("03")
							|| data.get(position).status.equals("04")) {
					} else if (data.get(position).status.equals("05")) {// 未付款
						// 05 and 09 open PayActivity with identical extras, where price is
						// actualPrice turned into a string and the keys differ from the confirm
						// dialog's.
						Intent intent = new Intent(mContext, PayActivity.class);
						int postion = (Integer) v.getTag();
						intent.putExtra("orderId", data.get(position).orderId);
						intent.putExtra("price",
								data.get(position).actualPrice + "");
						intent.putExtra("orderDate",
								data.get(position).orderDate);
						intent.putExtra("beginTime",
								data.get(position).orderBeginTime);
						intent.putExtra("endTime",
								data.get(position).orderEndTime);
						intent.putExtra("storeName",
								data.get(position).storeName);
						intent.putExtra("storeAdress",
								data.get(position).storeAdress);
						intent.putExtra("tradeName", data.get(position).cataLogNameList.get(0).catalogName);
						intent.putExtra("techName", data.get(position).nickName);
						intent.putExtra("techUserID", data.get(position).techUserId);
						mContext.startActivity(intent);
					} else if (data.get(position).status.equals("06")) {// 已付款.待审核:修改订单

						// 06 opens the order editor without the payUpdateOrder flag, unlike the 13
						// cancel path.
						Intent intent = new Intent(mContext,
								UpdateOrderActivity.class);
						intent.putExtra("updateOrderId",
								data.get(position).orderId);
						mContext.startActivity(intent);
					} else if (data.get(position).status.equals("07")) {// 服务完成.我要点评：点评
						// 07 opens the review screen with only the order id.
						Intent intent = new Intent(mContext,
								CommentActivity.class);
						intent.putExtra("orderId", data.get(position).orderId);
						mContext.startActivity(intent);
					} else if (data.get(position).status.equals("08")) {// 支付失败
					} else if (data.get(position).status.equals("09")) {// 待付款
						Intent intent = new Intent(mContext, PayActivity.class);
						int postion = (Integer) v.getTag();
						intent.putExtra("orderId", data.get(position).orderId);
						intent.putExtra("price",
								data.get(position).actualPrice + "");
						intent.putExtra("orderDate",
								data.get(position).orderDate);
						intent.putExtra("beginTime",
								data.get(position).orderBeginTime);
						intent.putExtra("endTime",
								data.get(position).orderEndTime);
						intent.putExtra("storeName",
								data.get(position).storeName);
						intent.putExtra("storeAdress",
								data.get(position).storeAdress);
						intent.putExtra("tradeName", data.get(position).cataLogNameList.get(0).catalogName);
						intent.putExtra("techName", data.get(position).nickName);
						intent.putExtra("techUserID", data.get(position).techUserId);
						mContext.startActivity(intent);

					} else if (data.get(position).status.equals("10")) {// 点评完成:查看点评
						// 10 opens the screen for viewing an existing review of this order.
						Intent intent = new Intent(mContext,
								ToViewCommentActivity.class);
						int postion = (Integer) v.getTag();
						intent.putExtra("orderId", data.get(position).orderId);
						mContext.startActivity(intent);
					} else if (data.get(position).status.equals("13")) {
						// 预约凭证
						Intent intent = new Intent(mContext,
								QRcodeActivity.class);
						// 13 opens the voucher screen for this order.
						intent.putExtra("orderId",
								data.get(position).orderId);
						mContext.startActivity(intent);
					} else if (data.get(position).status.equals("14")) {// 打开技师主页
						// 14 opens the technician's page by techUserId, whichever refundUser label
						// the row shows.
						Intent intent = new Intent(mContext,
								TechnicianHomepageActivity.class);
						intent.putExtra("id",
								data.get(position).techUserId);
						mContext.startActivity(intent);

					}

					else if (data.get(position).status.equals("16")) {// 修改订单
						// For 16, a positive passUser adds payUpdateOrder true, as the 13 cancel
						// path does; otherwise the extras match the 06 case.
						if (data.get(position).passUser > 0) {
							Intent intent = new Intent(mContext,
									UpdateOrderActivity.class);
							intent.putExtra("updateOrderId",
									data.get(position).orderId);
							intent.putExtra("payUpdateOrder", true);
							mContext.startActivity(intent);
						} else {
							Intent intent = new Intent(mContext,
									UpdateOrderActivity.class);
							intent.putExtra("updateOrderId",
									data.get(position).orderId);
							mContext.startActivity(intent);
						}
					}

				}
			});
			return convertView;
		}

		/**
		 * Caches one row's child views so recycled rows can be rebound without lookups.
		 */
		class ViewHolder {
			TextView tv_order_id;
			TextView tv_price;
			LinearLayout ll_pay_show;
			LinearLayout ll_finish_services;
			LinearLayout ll_tech_why;
			TextView tv_pay_date;
			TextView tv_finish_date;
			TextView tv_order_date;
			TextView tv_begin_time;
			TextView tv_end_time;
			TextView tv_store_name;
			TextView tv_trade;
			TextView tv_tech_name;
			TextView tv_and;
			TextView tv_tech_why;

			Button btn_cancle;
			Button btn_option;
			Button btn_gran;
		}

		/**
		 * 更新订单状态
		 * 
		 * @param orderId
		 */
		private void PersonalOrder(Activity ctx, int orderId) {
			// Posts the order id with the adapter's stored login credentials, and shows the
			// server's message as a toast whatever the outcome.
			String CANEORDER = "https://api.booking.example/userOrder/ua/updatePubOrderStatus12";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("webName", loginResult.getWebName());
			params.put("token", loginResult.getToken());
			params.put("orderId", orderId);
			// Replaced on each call, so the field only refers to the latest request's callback.
			instanceOrder = new Qry() {

				@Override
				public void doQuery() {

				}

				@Override
				public boolean showSuggestMsg() {
					return false;
				}

				@Override
				public void showResult(JsonResp rsp) {
					if (rsp.isSuccess()) {
						Toast.makeText(mContext, rsp.getMsg(), Toast.LENGTH_LONG)
								.show();
						doQuery();
					} else {
						Toast.makeText(mContext, rsp.getMsg(), Toast.LENGTH_LONG)
								.show();
					}
				}

				@Override
				public void showRS(String rs) {

				}

			};
			// The data type is Object because only the success flag and message of the reply are
			// read.
			Type type = new TypeToken<JsonResp<Object>>() {
			}.getType();
			new HttpTaskProgressBar<Object>(ctx, instanceOrder, type)
					.execute(new HttpReq[] { new HttpReq("POST", CANEORDER,
							params) });

		}

		/**
		 * 修改预约状态
		 * 
		 * @param orderId
		 */
		private void PersonalOrderStatus(Activity ctx, int orderId) {
			// Posts the order id to the user-back status endpoint; on success the outer onDisplay
			// resets the tab images and refetches the under-way list, and a failure does nothing.
			String UDATEORDERSTATUS = "https://api.booking.example/userOrder/ua/updatePubOrderStatusUserBack";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("webName", loginResult.getWebName());
			params.put("token", loginResult.getToken());
			params.put("orderId", orderId);
			instanceOrderStatus = new Qry() {

				@Override
				public void doQuery() {

				}

				@Override
				public boolean showSuggestMsg() {
					return false;
				}

				@Override
				public void showResult(JsonResp rsp) {
					if (rsp.isSuccess()) {
						onDisplay();
					}
				}

				@Override
				public void showRS(String rs) {

				}

			};
			Type type = new TypeToken<JsonResp<Object>>() {
			}.getType();
			new HttpTaskProgressBar<Object>(ctx, instanceOrderStatus, type)
					.execute(new HttpReq[] { new HttpReq("POST",
							UDATEORDERSTATUS, params) });

		}

	}

	/**
	 * The host passes in the callback that the back button uses to open the flipper.
	 */
	public void setOnOpenListener(FlipperLayout.OnOpenListener onOpenListener) {
		mOnOpenListener = onOpenListener;
	}

	/**
	 * The host places this inflated view itself; nothing in this class calls setContentView.
	 */
	public View getView() {
		return mMyReservation;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When Android resumes this object as an activity, onDisplay runs again, so the list goes
		// back to under-way orders even if the finished tab was showing.
		onDisplay();
		Log.d("onResume:", "onResume()");
	}

}
