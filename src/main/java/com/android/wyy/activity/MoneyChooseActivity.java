/*
 * Shows a two-pane picker. It posts a query for trades, and the returned list is flattened by
 * loadCBD into parallel arrays where index i always means the same trade: a left list of trade
 * names and a right list of that trade's catalog names. Tapping a left row rebuilds the right list
 * for that trade. Tapping a right row opens MoneyActivity with the trade code and catalog id read
 * from those arrays. The back button and the back key both return to JsSearchActivity, and an
 * ORDER_ACTION broadcast closes the screen, with its receiver held from onCreate to onDestroy.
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

import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.Trade;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.List;

public class MoneyChooseActivity extends Activity implements Qry{

	/**
	 * Kept as the context for the error dialog in showResult.
	 */
	private Activity mActivity;
	private ImageButton back;
	private ListView mLeftListView;
	private ListView mRightListView;
	public static String[] area = null;
	public static String[] trade = null;
	/**
	 * childArea[i][j] is the catalog name and childAreaId[i][j] its id, for the same catalog of
	 * trade i; both are filled only by loadCBD.
	 */
	private static String[][] childArea = null;
	private RightAdapter mRightAdapter;
	private LeftAdapter mLeftAdapter;
	private static int[][] childAreaId;
	
	OrderReceiver receiver;
	List<Trade> tradeList;
	private LoginResult loginResult;
	
	/**
	 * The RightAdapter constructor copies this, so it must be set before each new RightAdapter is
	 * built.
	 */
	private int mAreaPosition;
	/**
	 * Row index into trade and childAreaId that the right-list click handler reads.
	 */
	private int curAreaId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_list);
		
		mActivity = MoneyChooseActivity.this;
		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION);
		// Registered here and unregistered in onDestroy, so the pair spans the activity's whole
		// life.
		registerReceiver(receiver, filter);
		
		loginResult = MySetting.getLoginResult(this);
		
		findViewById();
		setListener();
		// Both adapters are created only in loadCBD, so the lists stay without adapters until a
		// successful result is loaded.
		doQuery();

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Must run before setListener, which attaches listeners to the views cached here.
	 */
	private void findViewById() {
		back = (ImageButton) findViewById(R.id.back);
		mLeftListView = (ListView) findViewById(R.id.left_list);
		mRightListView = (ListView) findViewById(R.id.right_list);
	}

	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(MoneyChooseActivity.this, JsSearchActivity.class);				
				intent.putExtra("trade", "");
				startActivity(intent);
				finish();
			}
		});
		mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Set first because the RightAdapter built below copies mAreaPosition, so tapping
				// row 2 makes the right list show childArea[2].
				mAreaPosition = position;
				mLeftAdapter.notifyDataSetInvalidated();
				curAreaId = position;				
				mRightAdapter = new RightAdapter(MoneyChooseActivity.this,
						childArea);
				mRightListView.setAdapter(mRightAdapter);
				// The selection is stored before invalidating, so the redraw moves the highlight
				// to the tapped row.
				mLeftAdapter.setSelectedPosition(position);
				mLeftAdapter.notifyDataSetInvalidated();
			}
		});
		mRightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {								
				Intent intent = new Intent(MoneyChooseActivity.this,
						MoneyActivity.class);
				// With curAreaId 1 and pos 3 this sends trade[1] and childAreaId[1][3].
				intent.putExtra("trade",trade[curAreaId]);
				intent.putExtra("topCatalogId",childAreaId[curAreaId][pos]);
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        boolean ret;  
  
        // Does the same as the back button, and returning true consumes the key so the default
        // back handling does not also run.
        if (KeyEvent.KEYCODE_BACK == keyCode) {  
        	
        	Intent intent = new Intent();
    		intent.setClass(this, JsSearchActivity.class);		
    		intent.putExtra("trade", "");
    		startActivity(intent);	
    		finish();
            
            ret = true;  
        } else {  
  
            ret = super.onKeyDown(keyCode, event);  
        }  
  
        return ret;  
    }  
	
	/**
	 * Highlights selectedPosition, which starts at 0 to match the curAreaId of 0 set by loadCBD.
	 */
	class LeftAdapter extends BaseAdapter {
		private Context mContext;
		private String[] data;
		private int selectedPosition = 0;

		public LeftAdapter(Context context, String[] data) {
			this.mContext = context;
			this.data = data;
		}

		public int getCount() {
			return data.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}
		
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}		

		class ViewHolder {
			TextView textView;
			LinearLayout llLayout;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row inflates its views once and stores them in the tag, so a recycled row
			// skips the lookups.
			if (convertView == null) {				
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem, null);
				holder = new ViewHolder();
				holder.llLayout = (LinearLayout) convertView
						.findViewById(R.id.colorlayout);
				holder.textView = (TextView) convertView.findViewById(R.id.textview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(data[position]);
			// Both branches set the state and background because a recycled row may still show
			// another row's highlight.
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
	}

	/**
	 * Shows only the row of the 2D array fixed at construction, so a new instance is needed
	 * whenever the trade changes.
	 */
	class RightAdapter extends BaseAdapter {
		private Context mContext;
		private String[][] data;
		private int areaPosition;

		public RightAdapter(Context context, String[][] data) {
			this.mContext = context;
			this.data = data;
			areaPosition = mAreaPosition;
		}

		public int getCount() {
			// If childArea[areaPosition] holds 4 catalogs, the list shows 4 rows.
			return data[areaPosition].length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		class ViewHolder {
			TextView textView;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem1, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.textview1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(data[areaPosition][position]);
			return convertView;
		}
	}
	
	/**
	 * Entry i of the name, code, catalog-name and catalog-id arrays all come from list.get(i), so
	 * the adapters and click handlers can share one index.
	 */
	public void loadCBD(List<Trade> list) {
		int i,j;	
		// local names only; the static area field is left untouched
		String[] area = new String[list.size()];
		trade = new String[list.size()];
		childArea = new String[list.size()][];
		childAreaId = new int[list.size()][];
		for(i=0;i<list.size();++i) {
			area[i] = list.get(i).tradeName;
			trade[i] = list.get(i).tradeCode;
			childArea[i] = new String[list.get(i).proTopCatalogList.size()];
			childAreaId[i] = new int[list.get(i).proTopCatalogList.size()];
			for(j=0;j<list.get(i).proTopCatalogList.size();++j) {
				childArea[i][j] = list.get(i).proTopCatalogList.get(j).catalog;
				childAreaId[i][j] = list.get(i).proTopCatalogList.get(j).topCatalogId;
			}
		}
		mLeftAdapter = new LeftAdapter(MoneyChooseActivity.this, area);
		mLeftListView.setAdapter(mLeftAdapter);
		// Reset to 0 to match the LeftAdapter's default highlighted row.
		curAreaId = 0;

		// Shows the catalogs at the current mAreaPosition.
		mRightAdapter = new RightAdapter(MoneyChooseActivity.this,
				childArea);
		mRightListView.setAdapter(mRightAdapter);
	}

	@Override
	public void doQuery() {
		String url = "https://www.app.example/trade/ua/queryTradeTopcatalog";
		// The anonymous subclass keeps the full generic type JsonResp<List<Trade>> at runtime,
		// which erasure would otherwise lose, so Gson can build it.
		Type t = new TypeToken<JsonResp<List<Trade>>>() {
		}.getType();
		new HttpTaskProgressBar<List<Trade>>(this, this, t)
				.execute(new HttpReq("POST", url, null));
	}

	@Override
	public boolean showSuggestMsg() {
		return false;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void showResult(JsonResp jresp) {
		// Null data returns silently, so the alert below appears only when data is present but the
		// response is not a success.
		tradeList = (List<Trade>) jresp.getData();
		if (tradeList == null) {
			return;
		}
		if (jresp.isSuccess()) {
			loadCBD(tradeList);
		} else {
			DlgUtil.alert(jresp.getMsg(), mActivity, false);
		}
	}
	
	@Override
	public void showRS(String result) {
		
	}
	/**
	 * Inner, not static, so onReceive can call the enclosing activity's finish.
	 */
	public class OrderReceiver extends BroadcastReceiver {
        public static final String ORDER_ACTION =
                "lbt.intent.action.ORDER_ACTION";

        @Override
        public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ORDER_ACTION)){
                	MoneyChooseActivity.this.finish();
        		}
        }
	}
}
