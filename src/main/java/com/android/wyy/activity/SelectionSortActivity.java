/*
 * Shows a grid of twelve service categories; tapping one opens JsSearchActivity with that
 * category's trade code and closes this screen. Three parallel arrays hold each cell's label,
 * trade code and icon, and SelectionAdapter reads them by grid position. An OrderReceiver
 * registered in onCreate and unregistered in onDestroy closes the page when an order broadcast
 * arrives.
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
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylerix.wyy.R;

public class SelectionSortActivity extends BaseActivity {
	private Activity mActivity = this;
	private Context mContext = this;
	private ImageButton aboutBack;
	private GridView mGridView;
	OrderReceiver receiver;
	
	
	/**
	 * Label, trade code and icon arrays are parallel: index i in each describes grid cell i, so
	 * all three must keep the same length and order.
	 */
	public String [] mSelectionShow = {"所有","美发","美甲","纹身","家教","陪驾","翻译","织补","保养","摄影","足浴","按摩"};
	public String [] mSelectionTrde = {"","1101","5501","7701","6601","1111","8801","9901","2211","2201","4401","3301"};
	public int [] mSelectionIcon = {R.drawable.selection_sort_01,R.drawable.selection_sort_02,R.drawable.selection_sort_03,R.drawable.selection_sort_04,
			R.drawable.selection_sort_05,R.drawable.selection_sort_06,R.drawable.selection_sort_07,R.drawable.selection_sort_08,
			R.drawable.selection_sort_09,R.drawable.selection_sort_10,R.drawable.selection_sort_11,R.drawable.selection_sort_12};
	SelectionAdapter selectionAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selection_sort);
		/* 收到订单广播后关闭本页面 */
		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION);
		// Registration is paired with unregisterReceiver in onDestroy; without that call Android
		// reports a leaked receiver when the activity is destroyed.
		registerReceiver(receiver, filter);
		// Must run before setListener, which dereferences aboutBack.
		findViewById();
		setListener();
		selectionAdapter = new SelectionAdapter(mContext);
		mGridView.setAdapter(selectionAdapter);
		
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * 初始化组件
	 */
	private void findViewById() {
		aboutBack = (ImageButton) findViewById(R.id.about_back);
		mGridView = (GridView) findViewById(R.id.grid_view);
	}

	/**
	 * 添加监听器
	 */
	private void setListener() {
		/* 返回上一个页面 */
		aboutBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		
	}
	
	public class OrderReceiver extends BroadcastReceiver {

		public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ORDER_ACTION)) {
				// Closes the enclosing activity, not the context passed to onReceive.
				SelectionSortActivity.this.finish();
			}
		}
	}

	public class SelectionAdapter extends BaseAdapter {
		private Context mContext;
		LayoutInflater mInflater;

		public SelectionAdapter(Context context) {
			this.mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Fixed count matching the twelve entries of each array; if the arrays change length,
			// update this too, or getView indexes past their end.
			return 12;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final ViewHolder holder;
			// Inflates and caches child views in a ViewHolder only when no recycled view is
			// offered; a recycled view gets its holder back from its tag.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.selection_sort_grid_item, null);
				holder = new ViewHolder();
				holder.rl_locale = (RelativeLayout) convertView
						.findViewById(R.id.rl_locale);
				holder.iv_tradeimage = (ImageView) convertView
						.findViewById(R.id.iv_tradeimage);
				holder.iv_tradename = (TextView) convertView
						.findViewById(R.id.iv_tradename);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			
				holder.iv_tradeimage.setImageResource(mSelectionIcon[position]);
				holder.iv_tradename.setText(mSelectionShow[position]);
			

			// The listener is set again on every bind because a recycled cell may last have shown
			// another position; each listener captures its own final position.
			holder.rl_locale.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, JsSearchActivity.class);
					intent.putExtra("trade", mSelectionTrde[position]);
					Log.e("TAG", "---->mSelectionTrde[position]"+mSelectionTrde[position]);
					mContext.startActivity(intent);
					
					// Calls the outer activity's finish, so the category screen closes after the
					// search screen is launched.
					finish();
				}
			});
			return convertView;
		}

	}
	/**
	 * Caches the three child views of one grid cell.
	 */
	class ViewHolder {

		RelativeLayout rl_locale;
		ImageView iv_tradeimage;
		TextView iv_tradename;

	}

}
