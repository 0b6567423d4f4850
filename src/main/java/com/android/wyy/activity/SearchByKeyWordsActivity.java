/*
 * Keyword search screen that keeps its search history in the private "keyWords" preferences, as
 * one comma-joined string under "keyword". Submitting text from the keyboard opens
 * JsSearchActivity with the keyword and a fixed trade value. It then appends the keyword to the
 * history unless an identical entry is already there. onResume splits the stored string again and
 * rebuilds the list adapter, so keywords saved before leaving the screen appear on return. Tapping
 * an entry runs the same search for it, and an order-action broadcast closes the screen.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylerix.wyy.R;

/**
 * 关键词搜索页面
 * 
 *
 */
public class SearchByKeyWordsActivity extends Activity implements
		TextView.OnEditorActionListener {

	OrderReceiver receiver;
	private EditText input;
	private TextView back;
	private ListView mListView;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * History entries in stored order. The item click handler indexes them by list position.
	 */
	private String[] search_already;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_by_keywords);

		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION);
		registerReceiver(receiver, filter);

		findViewById();
		setListener();
		sp = getSharedPreferences("keyWords", Context.MODE_PRIVATE);
		editor = sp.edit();
		// With no history, a single empty entry is kept and no adapter is set here. onResume,
		// which runs after onCreate, sets one anyway.
		if (sp.getString("keyword", "").equals("")) {
			search_already = new String[]{""};
		} else {
			search_already =  sp.getString("keyword", "").split(",");
			KeyWordAdatper adatper = new KeyWordAdatper(
					SearchByKeyWordsActivity.this, search_already);
			mListView.setAdapter(adatper);
		}

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void findViewById() {
		back = (TextView) findViewById(R.id.cancel);
		input = (EditText) findViewById(R.id.input);
		mListView = (ListView) findViewById(R.id.listView);
	}

	private void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(SearchByKeyWordsActivity.this,
						JsSearchActivity.class);
				// arg2 is the clicked position, which matches the index in search_already shown by
				// the adapter.
				intent.putExtra("keyWord", search_already[arg2]);
				intent.putExtra("trade", "1101");
				startActivity(intent);
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
				finish();
			}
		});
		input.setOnEditorActionListener(this);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Calls that come without a key event are not handled and return false.
		if (event == null) {
			return false;
		} else {
			// Only the key-up of action id 0 starts a search, so the key-down of the same press
			// does not search as well.
			if (actionId == 0 && event.getAction() == KeyEvent.ACTION_UP) {
				Intent intent = new Intent(SearchByKeyWordsActivity.this,
						JsSearchActivity.class);
				intent.putExtra("keyWord", input.getText().toString().trim());
				intent.putExtra("trade", "1101");
				startActivity(intent);
				// A missing preference means there is no history yet, so the first keyword is
				// stored alone with no leading comma.
				String temp = sp.getString("keyword", null);
				if (temp != null) {
					String[] temp1 = sp.getString("keyword", "").split(",");
					boolean isFind = false;
					// The check needs an exact match. With history "coffee,tea", typing "tea" adds
					// nothing, but "Tea" is appended and gives "coffee,tea,Tea".
					for (int i = 0; i < temp1.length; i++) {
						if (input.getText().toString().trim().equals(temp1[i]))
							isFind = true;
					}
					if (!isFind)
						editor.putString("keyword", temp
								+ ","
								+ input.getText().toString().trim());
					// Committed even when nothing was added.
					editor.commit();
				} else {
					editor.putString("keyword", input.getText().toString().trim());
					editor.commit();
				}
				return true;
			}
		}
		// Key events that are not the matching key-up are still reported as handled.
		return true;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume so keywords saved by onEditorAction appear after returning from
		// the results screen. An empty preference gives one empty row.
		search_already = sp.getString("keyword", "").split(",");
		KeyWordAdatper adatper = new KeyWordAdatper(
				SearchByKeyWordsActivity.this, search_already);
		mListView.setAdapter(adatper);
		adatper.notifyDataSetChanged();
	}

	class KeyWordAdatper extends BaseAdapter {
		Context mContext;
		String[] data;

		public KeyWordAdatper(Context context, String[] data) {
			mContext = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			// One row for each history entry, including the single empty entry when there is no
			// history.
			return data.length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder holder;
			// Reuses recycled row views through the ViewHolder tag and inflates list_item only for
			// new rows.
			if (arg1 == null) {
				holder = new ViewHolder();
				arg1 = LayoutInflater.from(mContext).inflate(R.layout.list_item,
						null);
				holder.keyword = (TextView) arg1.findViewById(R.id.name);
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}
			holder.keyword.setText(data[arg0]);
			return arg1;
		}

		class ViewHolder {
			TextView keyword;
		}
	}

	public class OrderReceiver extends BroadcastReceiver {
		public final static String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ORDER_ACTION)) {
				finish();
			}
		}
	}

}
