/*
 * Shows one day of a technician's booked slots and turns a picked start time into a service order.
 * onCreate reads the day and service details from the launching intent, fetches that day's
 * bookings with doQuery, and wires arrow buttons that step mCal one day and refetch through
 * getOrderInfo; both replies fill yue_display through MyYueAdapter. Two wheels set hour and
 * minute. The confirm button chooses the price to forward, then createOrder posts the order and
 * opens DialogAffirmOrder only on success, with the returned order number. The year, month and day
 * fields must stay in step with mCal, since getDate and getOrderDate read them.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.TechScheduleBean;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.Constant;
import com.android.wyy.util.DateUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.android.wyy.widget.wheel.ArrayWheelAdapter;
import com.android.wyy.widget.wheel.OnWheelScrollListener;
import com.android.wyy.widget.wheel.WheelView;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements Qry so the activity itself can receive the reply to the first schedule request in
 * showResult.
 */
public class MyCalendarDayActivity extends Activity implements Qry {
	private Activity mActivity;
	private Context mContext = this;
	TextView mDateText;
	ImageButton mBtnLeft, mBtnRight;
	/**
	 * Day currently shown. It is set from the intent's 1-based month and moved by the arrow
	 * buttons, which copy it back into year, month and day.
	 */
	Calendar mCal = Calendar.getInstance();
	private int year, month, day;
	private int techUserID;// 时间表对应的美容师UserID
	private int secondCataLogId;// 二级品牌ID
	/**
	 * Overwritten with the id returned by a successful save in createOrder before
	 * DialogAffirmOrder is started.
	 */
	private int orderId = 18;
	private Button btn_cancle; // 取消按钮
	private Button btn_ok;// 确定按钮
	/**
	 * Both stay 0 until a wheel finishes scrolling, so confirming without touching the wheels
	 * books 00:00.
	 */
	private int hour, minute; // 时， 分 + 选择预约服务的开始时间
	private String beginTimeString, endTimeString;// 美容师开始服务时间、 结束服务时间
	private String beginDateString, endDateString;// 美容师开始服务日期、 结束服务日期
	private int consumeTime;// 已预约服务的消费时间
	private String jsNickName;// 技师昵称
	private String storeAddr, storeName;// 门店地址、 门店名称
	private String catalogName;// 服务项目（二级品牌名称）
	private String serviceDate;// 预约日期
	int cdate;// 预约服务日期
	int btime, etime; // 美容师服务的开始、结束时间（分钟）
	int bDate, eDate;// 美容师开始服务日期、 结束服务日期
	private int price;// 价格
	private int disRate;// 折扣率
	boolean isYueTime;// 判断是否约此时间
	private TechScheduleBean mTechScheduleBean;// 获取对应的日程安排bean
	List<TechScheduleBean.PubProgramList> pubProgramList;// 已预约时间信息
	int shtime, estime;// 预约开始、结束时间
	private int issue;// 与美容师绑定

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		super.setContentView(R.layout.my_calendar_day);

		mLoginResult = MySetting.getLoginResult(this);
		// 接收传入的参数
		Intent intent = getIntent();
		year = intent.getIntExtra("year", 0);
		month = intent.getIntExtra("month", 0);
		day = intent.getIntExtra("day", 0);
		// The intent carries a 1-based month while Calendar.set wants a 0-based one, hence month -
		// 1.
		mCal.set(year, month - 1, day);
		techUserID = intent.getIntExtra("techId", 0);
		isYueTime = intent.getBooleanExtra("isYueTime", isYueTime);
		secondCataLogId = intent.getIntExtra("secondCataLogId", 0);
		// Holds -1 when the caller sent no duration.
		consumeTime = intent.getIntExtra("consumeTime", -1);
		jsNickName = intent.getStringExtra("jsNickName");
		storeAddr = intent.getStringExtra("storeAddr");
		storeName = intent.getStringExtra("storeName");
		catalogName = intent.getStringExtra("catalogName");
		// price, disRate and issue fall back to their current field values, which are still 0 at
		// this point.
		price = intent.getIntExtra("price", price);
		disRate = intent.getIntExtra("disRate", disRate);
		beginTimeString = intent.getStringExtra("beginTime");
		endTimeString = intent.getStringExtra("endTime");
		beginDateString = intent.getStringExtra("beginDate");
		endDateString = intent.getStringExtra("endDate");
		serviceDate = intent.getStringExtra("serviceDate");
		issue = intent.getIntExtra("issue", issue);
		Log.d("price----price----price", String.valueOf(price));
		Log.d("disRate----disRate----disRate", String.valueOf(disRate));

		mDateText = (TextView) mActivity.findViewById(R.id.tv_date);
		yue_display = (ListView) findViewById(R.id.yue_display);

		// Reads the year, month and day just parsed, so it must stay after the extras are read.
		doQuery();// 下载已预约服务时间

		mDateText.setText(year + "年" + month + "月" + day + "日");
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyCalendarDayActivity.this.finish();
			}
		});
		mBtnLeft = (ImageButton) mActivity.findViewById(R.id.btn_left);
		mBtnRight = (ImageButton) mActivity.findViewById(R.id.btn_right);

		mBtnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Calendar.MONTH is zero-based, so the +1 gives the 1–12 month that getDate
				// expects.
				mCal.add(Calendar.DAY_OF_MONTH, -1);
				year = mCal.get(Calendar.YEAR);
				month = mCal.get(Calendar.MONTH) + 1;
				day = mCal.get(Calendar.DAY_OF_MONTH);
				mDateText.setText(mCal.get(Calendar.YEAR) + "年"
						+ (mCal.get(Calendar.MONTH) + 1) + "月"
						+ mCal.get(Calendar.DAY_OF_MONTH) + "日");
				// Dropping the old schedule and emptying the list keeps the previous day's rows
				// off screen while the new request runs. The adapter holds this same list object,
				// so clear plus notifyDataSetChanged blanks the view.
				if (mTechScheduleBean != null) {
					mTechScheduleBean = null;
				}
				if (pubProgramList != null) {
					pubProgramList.clear();
					((BaseAdapter) yue_display.getAdapter()).notifyDataSetChanged();
				}
				// getDate turns the moved calendar into the day string sent as serviceDate.
				getOrderInfo(getDate(mCal.get(Calendar.YEAR),
						mCal.get(Calendar.MONTH) + 1,
						mCal.get(Calendar.DAY_OF_MONTH)));
			}
		});

		mBtnRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same reset and refetch as the left arrow, one day forward. Calendar.add rolls
				// month and year over, so the last day of a month moves to day 1 of the next.
				mCal.add(Calendar.DAY_OF_MONTH, 1);
				year = mCal.get(Calendar.YEAR);
				month = mCal.get(Calendar.MONTH) + 1;
				day = mCal.get(Calendar.DAY_OF_MONTH);
				mDateText.setText(mCal.get(Calendar.YEAR) + "年"
						+ (mCal.get(Calendar.MONTH) + 1) + "月"
						+ mCal.get(Calendar.DAY_OF_MONTH) + "日");
				if (mTechScheduleBean != null) {
					mTechScheduleBean = null;
				}
				if (pubProgramList != null) {
					pubProgramList.clear();
					((BaseAdapter) yue_display.getAdapter()).notifyDataSetChanged();
				}
				getOrderInfo(getDate(mCal.get(Calendar.YEAR),
						mCal.get(Calendar.MONTH) + 1,
						mCal.get(Calendar.DAY_OF_MONTH)));
			}
		});

		final RelativeLayout rl = (RelativeLayout) mActivity
				.findViewById(R.id.layout_wheel);

		// 时间输出框按钮
		Button btn = (Button) mActivity.findViewById(R.id.btn_start);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only shows the wheel panel; the picked values are read from hour and minute when
				// confirming.
				rl.setVisibility(View.VISIBLE);// 显示
			}
		});

		// 指定时间对话框
		btn_cancle = (Button) mActivity.findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl.setVisibility(View.GONE);// 取消
			}
		});

		// 确认按钮
		btn_ok = (Button) mActivity.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl.setVisibility(View.GONE);
				Intent intent = new Intent(MyCalendarDayActivity.this,
						DialogAffirmOrder.class);// 进入DialogAffirmOrder页面
				// The shown day is parsed below as a yyyyMMdd number whenever the four schedule
				// strings are present. Without all four strings the full price is used.
				if (beginDateString != null && endDateString != null
						&& beginTimeString != null && endTimeString != null) {
					// 预约服务时间
					cdate = Integer.parseInt(getDate(year, month, day));
					// bDate and eDate are compared numerically with cdate, which orders correctly
					// because all three use the same zero-padded year-month-day digits.
					bDate = Integer.parseInt(beginDateString);
					eDate = Integer.parseInt(endDateString);
					// 获取美容师开始服务时间
					String bhTime = beginTimeString.substring(0, 2);// 开始时间 小时
					String bmTime = beginTimeString.substring(2, 4);// 开始时间 分钟
					String byTime = bhTime + ":" + bmTime;
					btime = Integer.parseInt(bhTime) * 60
							+ Integer.parseInt(bmTime);
					Log.d("btime----btime", String.valueOf(btime));
					// 获取美容师结束服务时间
					String ehTime = endTimeString.substring(0, 2);// 结束时间 小时
					String emTime = endTimeString.substring(2, 4);// 结束时间 分钟
					String eyTime = ehTime + ":" + emTime;
					etime = Integer.parseInt(ehTime) * 60
							+ Integer.parseInt(emTime);
					Log.d("etime----etime", String.valueOf(etime));
					Log.d("byTime----byTime", byTime);
					Log.d("eyTime----eyTime", eyTime);

					// ////////////////////预约服务的开始时间////////////////////////
					String startTime = getOrderBeginTime(hour, minute);
					String shTime = startTime.substring(0, 2);// 开始时间 小时
					String smTime = startTime.substring(2, 4);// 开始时间 分钟
					String syTime = shTime + ":" + smTime;
					Log.d("aaaaaaaaaaString----aaaaaaaaaaString", syTime);
					shtime = hour * 60 + minute;
					Log.d("shtime----shtime", String.valueOf(shtime));
					// /////////////////////预约服务的结束时间////////////////////////
					String endTime = getEndTime(hour, minute, consumeTime);
					String hourEnd = endTime.substring(0, 2);
					String minuteEnd = endTime.substring(2, 4);
					String esyTime = hourEnd + ":" + minuteEnd;
					Log.d("esyTime----esyTime", esyTime);
					estime = Integer.parseInt(hourEnd) * 60
							+ Integer.parseInt(minuteEnd);
					Log.d("estime----estime", String.valueOf(estime));

					// The discount applies only when the day falls in the bDate..eDate window and
					// the start minute lies in btime..etime, both ends inclusive. For example, a
					// window of 540..1080 and a 10:30 start (630) send disRate as actualPrice.
					// Only the start time is tested.
					if (cdate >= bDate && cdate <= eDate && shtime >= btime
							&& shtime <= etime) {
						intent.putExtra("actualPrice", disRate);
						Log.d("disRate----disRate", String.valueOf(disRate));
					} else {
						intent.putExtra("actualPrice", price);
						Log.d("price----price", String.valueOf(price));
					}
				} else {
					intent.putExtra("actualPrice", price);
					Log.d("price----price", String.valueOf(price));
				}

				// These extras travel through createOrder unchanged; the order number is added
				// only after the save succeeds.
				intent.putExtra("brandName", catalogName);
				intent.putExtra("nickName", jsNickName);
				intent.putExtra("storeName", storeName);
				intent.putExtra("storeAdress", storeAddr);
				intent.putExtra("techId", techUserID);
				intent.putExtra("secondCataLogId", secondCataLogId);
				intent.putExtra("issue", issue);
				if (mTechScheduleBean != null) {
					Log.d("mTechScheduleBean", String.valueOf(issue));
				}
				intent.putExtra("year", year);
				intent.putExtra("month", month);
				intent.putExtra("day", day);
				intent.putExtra("hour", hour);
				intent.putExtra("minute", minute);
				intent.putExtra("consumeTime", consumeTime);
				createOrder(intent);
			}
		});

		final WheelView wv = (WheelView) mActivity
				.findViewById(R.id.wheel_begin_time_hour);
		// Index i shows "i 点", so getCurrentItem equals the hour itself.
		String[] str = new String[24];
		for (int i = 0; i < 24; i++) {
			str[i] = String.valueOf(i) + " 点";
		}
		wv.setAdapter(new ArrayWheelAdapter<String>(str));
		wv.setCurrentItem(0);
		wv.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// hour changes only when a scroll ends, not while the wheel moves.
				hour = wv.getCurrentItem();
			}
		});

		final WheelView wv2 = (WheelView) mActivity
				.findViewById(R.id.wheel_begin_time_minute);
		str = new String[2];
		// mins maps each wheel index to its minute value: index 0 to 0 and index 1 to 30.
		final String[] mins = new String[2];
		str[0] = "00 分";
		str[1] = "30 分";
		mins[0] = String.valueOf(0);
		mins[1] = String.valueOf(30);
		wv2.setAdapter(new ArrayWheelAdapter<String>(str));
		wv2.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				minute = Integer.valueOf(mins[wv2.getCurrentItem()]);
			}
		});
		wv2.setCurrentItem(0);
	}

	@Override
	public void doQuery() {
		// Posts the login credentials, technician, service and the day held in year, month and
		// day. The activity itself is passed as the Qry, so the reply lands in showResult.
		String url = "https://api.booking.example/userOrder/ua/queryTechIssueServiceResult";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", mLoginResult.getWebName());
		params.put("token", mLoginResult.getToken());
		params.put("techUserID", techUserID);// (技师的userId,from：查询美容师)
		params.put("serviceDate", getDate(year, month, day));// (服务日期 查询每天日程安排的日期＝当前点击日期)
		params.put("secondCataLogId", secondCataLogId); // (二级品牌ID,from：品牌)
		Type type = new TypeToken<JsonResp<TechScheduleBean>>() {
		}.getType();
		new HttpTaskProgressBar<TechScheduleBean>(mActivity, this, type)
				.execute(new HttpReq("POST", url, params));
	}

	@Override
	public boolean showSuggestMsg() {
		return false;
	}

	@Override
	public void showResult(JsonResp resp) {
		// On success a new adapter is built on the returned list, and a null bean or list leaves
		// the current adapter in place. On failure the server's message is shown as a toast.
		if (resp.isSuccess()) {
			mTechScheduleBean = (TechScheduleBean) resp.getData();
			if (mTechScheduleBean != null) {
				pubProgramList = mTechScheduleBean.pubProgramList;
				if (pubProgramList != null) {
					MyYueAdapter myYueAdapter = new MyYueAdapter(mContext,
							pubProgramList);
					yue_display.setAdapter(myYueAdapter);
					myYueAdapter.notifyDataSetChanged();
				}
			}
		} else {
			Toast.makeText(getApplicationContext(), resp.getMsg(),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void showRS(String rs) {
	}

	/** 获取当前所选中的天信息 */
	private String getDate(int mYear, int month, int day) {
		String date;
		// Zero-pads month and day to two digits after the year; for example, month 3 and day 12
		// give the year followed by "0312". The month must be 1-based.
		if (month < 10) {
			if (day < 10) {
				date = mYear + "0" + month + "0" + day;
			} else {
				date = mYear + "0" + month + "" + day;
			}
		} else if (day < 10) {
			date = mYear + "" + month + "0" + day;
		} else {
			date = mYear + "" + month + "" + day;
		}
		return date;
	}

	/**
	 * 获取技师在这一天的已预约信息 *
	 */
	private void getOrderInfo(final String servicesData) {
		String url = "https://api.booking.example/userOrder/ua/queryTechIssueServiceResult";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", mLoginResult.getWebName());
		params.put("token", mLoginResult.getToken());
		params.put("techUserID", techUserID);// (技师的userId,from：查询美容师)
		params.put("serviceDate", servicesData);// (服务日期 查询每天日程安排的日期＝当前时间)
		params.put("secondCataLogId", secondCataLogId); // (二级品牌ID,from：品牌)
		Type type = new TypeToken<JsonResp<TechScheduleBean>>() {
		}.getType();
		// Same handling as the activity's own showResult, but built per call so the request can
		// use a day other than the one the activity was opened with.
		Qry qry = new Qry() {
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
					mTechScheduleBean = (TechScheduleBean) resp.getData();
					if (mTechScheduleBean != null) {
						pubProgramList = mTechScheduleBean.pubProgramList;
						if (pubProgramList != null) {
							MyYueAdapter myYueAdapter = new MyYueAdapter(
									mContext, pubProgramList);
							yue_display.setAdapter(myYueAdapter);
							myYueAdapter.notifyDataSetChanged();
						}
					}
				} else {
					Toast.makeText(getApplicationContext(), resp.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void showRS(String rs) {
			}

		};
		new HttpTaskProgressBar<TechScheduleBean>(mActivity, qry, type)
				.execute(new HttpReq("POST", url, params));
	}

	/** 下订单，成功后带订单号进入DialogAffirmOrder */
	private void createOrder(final Intent intent) {
		String url = "https://api.booking.example/userOrder/ua/savePubOrder";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", mLoginResult.getWebName());
		params.put("token", mLoginResult.getToken());
		params.put("issue", issue);
		params.put("secondCataLogIds", secondCataLogId);
		// The order uses year, month, day and the wheel hour and minute, which are the same values
		// put into the intent.
		params.put("orderDate", getOrderDate(year, month, day));
		params.put("orderBeginTime", getOrderBeginTime(hour, minute));
		params.put("remarks", "");
		Type type = new TypeToken<JsonResp<Object>>() {
		}.getType();
		Qry qry = new Qry() {
			@Override
			public void doQuery() {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp resp) {
				// The reply data is taken as the Integer order id. DialogAffirmOrder opens only on
				// success; on failure the toast shows and the user stays here.
				if (resp.isSuccess()) {
					orderId = (Integer) resp.getData();
					intent.putExtra("order", orderId);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), resp.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void showRS(String rs) {
			}
		};
		new HttpTaskProgressBar<Object>(mActivity, qry, type)
				.execute(new HttpReq("POST", url, params));
	}

	/**
	 * 计算预约的结束时间
	 * 
	 * @param consumeTime
	 *            消费时间（分钟）
	 */
	private String getEndTime(int hour, int minute, int consumeTime) {
		// Splits consumeTime into hours and minutes and adds each part, so 9:00 plus 90 becomes
		// getOrderBeginTime(10, 30), which is "103000".
		return getOrderBeginTime(hour + consumeTime / 60, minute + consumeTime
				% 60);
	}

	/**
	 * 获取预约服务的开始时间
	 */
	private String getOrderBeginTime(int hour, int minute) {
		// Builds hours, minutes and seconds as digits with seconds always 00. Hours and minutes
		// under 10 get a leading zero, so (9, 0) gives "090000" and (14, 30) gives "143000".
		if (hour < 10) {
			if (minute < 10) {
				return "0" + hour + "0" + minute + "00";
			} else {
				return "0" + hour + minute + "00";
			}
		} else {
			if (minute < 10) {
				return hour + "0" + minute + "00";
			} else {
				return hour + "" + minute + "00";
			}
		}
	}

	/**
	 * 获取指定日期的预约服务时间
	 */
	private String getOrderDate(int year, int month, int day) {
		// Same padding as getDate, giving the day string for the saved order.
		if (month < 10) {
			if (day < 10) {
				return year + "0" + month + "0" + day;
			} else {
				return year + "0" + month + "" + day;
			}
		} else {
			if (day < 10) {
				return year + "" + month + "0" + day;
			} else {
				return year + "" + month + "" + day;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Constant.isResult is checked on every return to this screen, and when it is true the
		// activity closes itself.
		if (Constant.isResult) {
			finish();
		}
	}

	private ImageButton back;
	private LoginResult mLoginResult;
	private ListView yue_display;

	/**
	 * Lists the day's booked slots, one row per entry, reading the list object it was built with.
	 */
	private class MyYueAdapter extends BaseAdapter {
		private Context mContext;
		List<TechScheduleBean.PubProgramList> pubProgramList;// 已预约时间信息

		public MyYueAdapter(Context c, List<TechScheduleBean.PubProgramList> pubProgramList) {
			mContext = c;
			this.pubProgramList = pubProgramList;
		}

		@Override
		public int getCount() {
			return pubProgramList.size();
		}

		@Override
		public Object getItem(int position) {
			return pubProgramList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			LinearLayout ll_yue;
			TextView tv_services_date;
			TextView tv_nickName;
			TextView tv_tech_nickname;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and their child views cached in a ViewHolder tag for reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.my_calendar_day_list, null);
				holder = new ViewHolder();
				holder.ll_yue = (LinearLayout) convertView
						.findViewById(R.id.ll_yue);
				holder.tv_services_date = (TextView) convertView
						.findViewById(R.id.tv_services_date);
				holder.tv_nickName = (TextView) convertView
						.findViewById(R.id.tv_nickname);
				holder.tv_tech_nickname = (TextView) convertView
						.findViewById(R.id.tv_tech_nickname);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Both times pass through DateUtil.decodeTimeHour before being shown as "start - end".
			String beginTimesString = pubProgramList.get(position).orderBeginTime;
			beginTimesString = DateUtil.decodeTimeHour(beginTimesString);
			String endTimesString = pubProgramList.get(position).orderEndTime;
			endTimesString = DateUtil.decodeTimeHour(endTimesString);
			holder.tv_services_date.setText(beginTimesString + " - "
					+ endTimesString);

			if (pubProgramList.get(position).nickName != null) {
				holder.tv_nickName.setText(DateUtil
						.getStringNameNick(pubProgramList.get(position).nickName));
			}
			if (pubProgramList.get(position).techNickName != null) {
				holder.tv_tech_nickname
						.setText(DateUtil
								.getStringNameNick(pubProgramList.get(position).techNickName));
			}

			// Even and odd positions alternate between two backgrounds.
			if (position % 2 == 0) {
				convertView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.data_1));
			} else {
				convertView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.data_2));
			}
			return convertView;
		}
	}
}
