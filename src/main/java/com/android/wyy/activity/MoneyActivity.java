/*
 * Shows a price filter: a list of seven preset ranges, plus a footer with two fields for a custom
 * range. The finish button checks the range and opens JsSearchActivity with it. Tapping a preset
 * stores its bounds in minMoney and maxMoney, highlights the row and clears the fields. Tapping a
 * field removes the highlight. isListView records which source was used last. The trade and
 * topCatalogId extras received here are passed on unchanged, and the order broadcast finishes the
 * screen.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.wyy.util.DlgUtil;
import com.android.wyy.view.XListView;
import com.sylerix.wyy.R;

public class MoneyActivity extends Activity implements View.OnClickListener {

	/** 返回按钮 */
	private ImageButton aboutBack;

	EditText et_money_from, et_money_to;

	Button btn_finish;

	/** 筛选列表 */
	private XListView money_list;

	private Activity mActivity = this;

	private Context mContext = this;

	/**
	 * The three arrays are parallel by row. Row 2 shows "100-199元" and sets the range "100" to
	 * "199". The first and last rows use "999999" as their upper bound.
	 */
	public String[] mMoneyShow = { "全部", "0-99元", "100-199元", "200-299元",
			"300-399元", "400-499元", "500元以上" };

	public String[] mMoneyFrom = { "0", "0", "100", "200", "300", "400", "500" };

	public String[] mMoneyTo = { "999999", "99", "199", "299", "399", "499",
			"999999" };

	MoneyAdapter moneyAdapter;

	/**
	 * minMoney and maxMoney hold the chosen bounds as strings. They are set by a preset tap or, on
	 * finish, from the fields.
	 */
	String trdeString, minMoney, maxMoney;

	int topCatalogId;

	OrderReceiver receiver;

	/**
	 * This is true after a preset row is tapped and false after either field is tapped.
	 */
	boolean isListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.money);

		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(MoneyActivity.OrderReceiver.ORDER_ACTION);
		registerReceiver(receiver, filter);

		Intent intent = getIntent();
		trdeString = intent.getStringExtra("trade");
		// The default is the field's current value, which is 0 at this point.
		topCatalogId = intent.getIntExtra("topCatalogId", topCatalogId);
		Log.e("TAG", "trdeString---->" + trdeString);
		Log.e("TAG", "topCatalogId---->" + topCatalogId);

		findViewById();

		setListener();

		init();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void init() {
		moneyAdapter = new MoneyAdapter(mContext);
		money_list.setAdapter(moneyAdapter);
	}

	private void findViewById() {

		aboutBack = (ImageButton) findViewById(R.id.about_back);
		money_list = (XListView) findViewById(R.id.money_list);
		money_list.setPullRefreshEnable(false);
		money_list.setPullLoadEnable(false);
		// The footer scrolls as the list's last row, so its fields and button are looked up on the
		// footer view rather than on the activity.
		View view = LayoutInflater.from(this).inflate(R.layout.money_footer,
				null);
		money_list.addFooterView(view);
		et_money_from = (EditText) view.findViewById(R.id.et_money_from);
		et_money_to = (EditText) view.findViewById(R.id.et_money_to);
		btn_finish = (Button) view.findViewById(R.id.btn_finish);
	}

	private void setListener() {
		/** 返回 */
		aboutBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});

		et_money_from.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No row has position -1, so choosing -1 clears the highlight from every row.
				moneyAdapter.setChoose(-1);
				moneyAdapter.notifyDataSetChanged();
				isListView = false;
			}
		});

		et_money_to.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moneyAdapter.setChoose(-1);
				moneyAdapter.notifyDataSetChanged();
				isListView = false;
			}
		});

		btn_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A preset empties both fields, so prices typed after it win (the tap that focuses a
				// field fires no click).
				if (!isListView || et_money_from.length() + et_money_to.length() > 0) {
					minMoney = et_money_from.getText().toString().trim();
					maxMoney = et_money_to.getText().toString().trim();
				}

				if (minMoney == null || minMoney.equals("")) {
					DlgUtil.alert("请输入最小价格", MoneyActivity.this, false);
					return;
				}

				if (maxMoney == null || maxMoney.equals("")) {
					DlgUtil.alert("请输入最大价格", MoneyActivity.this, false);
					return;
				}

				// The bounds are compared as numbers. For example, "99" as the maximum and "200"
				// as the minimum is rejected.
				if (Integer.parseInt(maxMoney) < Integer.parseInt(minMoney)) {
					DlgUtil.alert("请输入正确价格区间", MoneyActivity.this, false);
					return;
				}

				Intent intent = new Intent(MoneyActivity.this,
						JsSearchActivity.class);
				intent.putExtra("isMoney", true);
				intent.putExtra("trade", trdeString);
				intent.putExtra("topCatalogId", topCatalogId);
				intent.putExtra("minMoney", minMoney);
				intent.putExtra("maxMoney", maxMoney);
				startActivity(intent);
				// This screen finishes right after starting the search, so going back from the
				// search skips it.
				finish();

				Log.e("TAG", "---->minMoney---->" + minMoney);
				Log.e("TAG", "---->maxMoney---->" + maxMoney);
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	public class MoneyAdapter extends BaseAdapter {

		private Context mContext;
		public int mChoose = -1;

		public MoneyAdapter(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			// The count is fixed at 7, the length of each of the three parallel arrays.
			return 7;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setChoose(int choose) {
			mChoose = choose;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Rows are reused through the ViewHolder kept in the view's tag, so the lookups run
			// only when a row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.money_item_list, null);
				holder = new ViewHolder();
				holder.layout = (LinearLayout) convertView
						.findViewById(R.id.desktop_item_layout);

				holder.tv_money = (TextView) convertView
						.findViewById(R.id.tv_money);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_money.setText(mMoneyShow[position]);

			if (position == mChoose) {
				holder.layout.setBackgroundResource(R.drawable.blank_list_on);
			} else {
				holder.layout.setBackgroundResource(R.drawable.blank_list_off);
			}

			// The listener is set again on every bind, so a reused row reports its current
			// position and not the one it was first inflated for.
			holder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					money_list.setSelection(position);
					mChoose = position;
					notifyDataSetChanged();

					// Emptying the fields lets the finish handler keep this preset's bounds unless
					// new prices are typed.
					et_money_from.setText("");
					et_money_to.setText("");
					isListView = true;
					minMoney = mMoneyFrom[position];
					maxMoney = mMoneyTo[position];
					Log.e("TAG", "---->moneyFrom---->" + mMoneyFrom[position]);
					Log.e("TAG", "---->moneyTo---->" + mMoneyTo[position]);
				}
			});
			return convertView;

		}

		class ViewHolder {
			LinearLayout layout;
			TextView tv_money;
		}
	}

	public class OrderReceiver extends BroadcastReceiver {
		public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";

		@Override
		public void onReceive(Context context, Intent intent) {
			// This finishes on the same broadcast action that closes ModCityActivity.
			if (intent.getAction().equals(ORDER_ACTION)) {
				MoneyActivity.this.finish();
			}
		}
	}
}
