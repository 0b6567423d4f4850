/*
 * Shows a two-column picker of districts and their business circles for the current city, and
 * opens the technician search for the chosen circle. On create it registers a receiver that closes
 * the screen on the order broadcast. It then calls doQuery, which posts the city's area id through
 * HttpTaskProgressBar with this activity as the Qry callback. showResult caches the returned
 * cantons as JSON and passes them to loadCBD, which fills the static name and id arrays that both
 * adapters and the right-hand click handler index. A left click records the canton index, rebuilds
 * the right adapter for it and moves the highlight.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.wyy.bean.Canton;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShangquanActivity extends Activity implements Qry {
	private ListView mLeftListView, mRightListView;
	private LeftAdapter mLeftAdapter;
	private RightAdapter mRightAdapter;
	private Activity mActivity = this;
	private LoginResult loginResult;
	/**
	 * Canton index that each new RightAdapter copies once in its constructor, so it must be set
	 * before that adapter is built.
	 */
	private int mAreaPosition;
	public static String[] area;

	/**
	 * Business circle names per canton, indexed [canton][circle]. Being static, it is shared by
	 * every instance and replaced whole on each loadCBD.
	 */
	private static String[][] childArea;

	/**
	 * Circle ids with the same shape as childArea, read when a right-hand row is clicked.
	 */
	private static int[][] childAreaId;
	OrderReceiver receiver;
	/**
	 * Set from the isBack extra. When true, leaving this screen opens JsSearchActivity with an
	 * empty trade instead of only finishing.
	 */
	boolean isBack;
	private ImageButton back;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangquan_list);
		receiver = new OrderReceiver();
		IntentFilter intentF = new IntentFilter();
		intentF.addAction(OrderReceiver.ORDER_ACTION);
		// Unregistered in onDestroy. An ORDER_ACTION broadcast finishes this activity.
		registerReceiver(receiver, intentF);

		loginResult = MySetting.getLoginResult(this);
		isBack = this.getIntent().getBooleanExtra("isBack", isBack);
		findViewById();
		setListener();
		MySetting.getCBD(this);
		doQuery();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void findViewById() {
		back = (ImageButton) findViewById(R.id.back);
		mLeftListView = (ListView) findViewById(R.id.left_list);
		mRightListView = (ListView) findViewById(R.id.right_list);
	}

	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (isBack) {
					Intent intent = new Intent();
					intent.setClass(ShangquanActivity.this,
							JsSearchActivity.class);
					intent.putExtra("trade", "");
					startActivity(intent);
					finish();
				} else {
					finish();
				}

			}
		});
		mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This must come before the RightAdapter below, which reads mAreaPosition only in
				// its constructor. For example, clicking row 2 makes the right list show
				// childArea[2].
				mAreaPosition = position;
				mLeftAdapter.notifyDataSetInvalidated();
				curAreaId = position;
				mRightAdapter = new RightAdapter(ShangquanActivity.this,
						childArea);
				mRightListView.setAdapter(mRightAdapter);
				// The highlight moves only after setSelectedPosition, so the second invalidation
				// is the one that redraws the row colours.
				mLeftAdapter.setSelectedPosition(position);
				mLeftAdapter.notifyDataSetInvalidated();
			}
		});

		mRightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// 右边商圈列表
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				Intent intent = new Intent(ShangquanActivity.this,
						JsSearchActivity.class);
				// curAreaId picks the canton row and pos the circle within it, so both must match
				// the canton the right list is showing.
				intent.putExtra("cbdId", childAreaId[curAreaId][pos]);
				intent.putExtra("trade", "");
				startActivity(intent);
				finish();
			}

		});

	}

	/**
	 * Mirrors the back button. It consumes the back key and returns true so the default handling
	 * does not also run; other keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (isBack) {
				Intent intent = new Intent();
				intent.setClass(ShangquanActivity.this, JsSearchActivity.class);
				intent.putExtra("trade", "");
				startActivity(intent);
				finish();
			} else {
				finish();
			}
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	class LeftAdapter extends BaseAdapter {
		private String[] data;

		public LeftAdapter(Context context, String[] data) {
			mContext = context;
			this.data = data;
		}

		public int getCount() {
			return data.length;

		}

		public Object getItem(int arg0) {

			return null;
		}

		public long getItemId(int arg0) {

			return 0;
		}

		/**
		 * Row drawn as selected. It starts at 0, so the first canton is highlighted right after
		 * loading.
		 */
		private int selectedPosition = 0;

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		private Context mContext;

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is supplied; recycled rows reuse the
			// ViewHolder kept in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem, null);
				holder = new ViewHolder();

				holder.llLayout = (LinearLayout) convertView
						.findViewById(R.id.colorlayout);
				holder.textView = (TextView) convertView
						.findViewById(R.id.textview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.textView.setText(data[position]);
			// The selected row gets the selected text state and the "on" background. Every other
			// row is reset, because a recycled view keeps its previous state.
			if (selectedPosition == position) {
				holder.textView.setSelected(true);
				holder.llLayout.setBackgroundResource(R.drawable.blank_list_on);
			} else {
				holder.textView.setSelected(false);
				holder.llLayout
						.setBackgroundResource(R.drawable.blank_list_off);
			}
			return convertView;
		}

		class ViewHolder {
			TextView textView;
			LinearLayout llLayout;
		}
	}

	/**
	 * 加载商圈列表
	 */

	public void loadCBD(List<Canton> cbdList) {
		// This local array shadows the static area field, and only the adapter receives it. For
		// example, two cantons with 3 and 0 circles give childArea rows of lengths 3 and 0, and an
		// empty right list for the second.
		String[] area = new String[cbdList.size()];
		ShangquanActivity.childArea = new String[cbdList.size()][];// 商圈名
		ShangquanActivity.childAreaId = new int[cbdList.size()][];// 商圈ID
		for (int i = 0; i < cbdList.size(); i++) {
			area[i] = cbdList.get(i).cantonName;
			childArea[i] = new String[cbdList.get(i).proCbdList.size()];
			childAreaId[i] = new int[cbdList.get(i).proCbdList.size()];
			for (int j = 0; j < cbdList.get(i).proCbdList.size(); j++) {
				childArea[i][j] = cbdList.get(i).proCbdList.get(j).cbdName;
				childAreaId[i][j] = cbdList.get(i).proCbdList.get(j).cbdId;
			}
		}
		mLeftAdapter = new LeftAdapter(ShangquanActivity.this, area);
		mLeftListView.setAdapter(mLeftAdapter);
		// Resets the canton used by right-hand clicks to the first one, matching the left
		// highlight that starts at 0.
		curAreaId = 0;
		mRightAdapter = new RightAdapter(ShangquanActivity.this, childArea);
		mRightListView.setAdapter(mRightAdapter);

	}

	public void doQuery() {
		String url = "https://www.api.example/general/ua/queryCantonCbdByAreaid";
		Map<String, Object> params = new HashMap<String, Object>();
		// The current city's area id is the only request parameter. The response is parsed as
		// JsonResp<List<Canton>> via the TypeToken below.
		params.put("areaId", MySetting.getCurrentCity(this).areaId);

		Type type = new TypeToken<JsonResp<List<Canton>>>() {
		}.getType();

		new HttpTaskProgressBar<List<Canton>>(this, this, type).execute(new HttpReq("POST", url, params));

	}

	public void showResult(JsonResp resp) {

		// Null data means nothing is cached or shown, even if the response has an error message.
		// Non-null data with a failed status shows the message in a dialog instead.
		List<Canton> cbdList = (List<Canton>) resp.getData();
		if (cbdList != null) {
			if (resp.isSuccess()) {
				Gson g = new Gson();
				// The list is stored as JSON through MySetting before it is drawn.
				MySetting.saveCBD(this, g.toJson(cbdList));
				loadCBD(cbdList);

			} else {
				DlgUtil.alert(resp.getMsg(), mActivity, false);
			}

		}

	}

	@Override
	public boolean showSuggestMsg() {
		return false;
	}

	@Override
	public void showRS(String rs) {

	}

	class RightAdapter extends BaseAdapter {
		private String[][] data;
		/**
		 * Fixed at construction from mAreaPosition. Every count and row of this adapter comes from
		 * data[areaPosition], and there are none when data has no such canton.
		 */
		private int areaPosition;

		public RightAdapter(Context context, String[][] data) {
			mContext = context;
			this.data = data;
			this.areaPosition = mAreaPosition;
		}

		public int getCount() {
			// With three cantons, an areaPosition of 1 yields data[1].length rows, while 3 yields
			// 0.
			return areaPosition < data.length ? data[areaPosition].length : 0;
		}

		public Object getItem(int arg0) {

			return null;
		}

		public long getItemId(int arg0) {

			return 0;
		}

		private Context mContext;

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem1, null);
				holder = new ViewHolder();

				holder.textView = (TextView) convertView
						.findViewById(R.id.textview1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Reads the canton fixed at construction, so switching cantons requires a new adapter.
			holder.textView.setText(data[areaPosition][position]);

			return convertView;
		}

		class ViewHolder {
			TextView textView;
		}
	}

	public class OrderReceiver extends BroadcastReceiver {
		public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";

		public void onReceive(Context context, Intent intent) {
			// Only ORDER_ACTION finishes the activity, matching the single action in the filter
			// registered in onCreate.
			if (intent.getAction().equals(ORDER_ACTION)) {
				ShangquanActivity.this.finish();
			}
		}
	}

	private int curAreaId;
}
