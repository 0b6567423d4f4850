/*
 * A LinearLayout that holds a toggle area sized to a fraction of the screen width. The same
 * inflated view also serves as the content of a full-screen PopupWindow with two ListViews built
 * from the left and right bean lists. Only the list constructor calls init. The attribute
 * constructor leaves left and right null, so the caller must set them, and num if it should not be
 * 3, before calling init itself. init inflates the twolists layout once and uses that view both as
 * the popup's content and as this layout's child. Each bean becomes an item whose row shows the
 * bean's txt.
 */
package com.android.wyy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.wyy.adapter.WyyListAdapter;
import com.android.wyy.bean.TwolistBasebean;
import com.android.wyy.item.ListAdapterItem;
import com.sylerix.wyy.R;

import java.util.ArrayList;
import java.util.List;

public class Twolists extends LinearLayout {

	private PopupWindow popupWindow;
	private LayoutInflater mInflater;
	private DisplayMetrics dm;
	public List<TwolistBasebean> left, right;
	public WyyListAdapter adapter;
	public Context context;
	/**
	 * Divisor of the screen width for the toggle area. It is read only inside init, so changing it
	 * after init has no effect, and zero would divide by zero.
	 */
	public int num = 3;

	public Twolists(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public Twolists(Context context, List<TwolistBasebean> left,
			List<TwolistBasebean> right) {
		super(context);
		this.context = context;
		this.left = left;
		this.right = right;
		init();
	}

	/**
	 * Wraps one bean for WyyListAdapter; getView inflates a new twoadapter row on every call and
	 * ignores convertView.
	 */
	public class item implements ListAdapterItem {
		public TwolistBasebean data;
		public Context c;

		public item(Context c, TwolistBasebean data) {
			this.c = c;
			this.data = data;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = (LayoutInflater) Twolists.this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = mInflater.inflate(R.layout.twoadapter, null, false);
			TextView txt = (TextView) view.findViewById(R.id.txt);
			txt.setText(data.txt);
			return view;
		}
	}

	/**
	 * Requires left and right to be non-null, because their items fill the adapters. An empty list
	 * gives an empty list.
	 */
	public void init() {
		// 获取屏幕信息
		dm = getResources().getDisplayMetrics();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.twolists, null, false);
		// -1 for both sizes is MATCH_PARENT, so the popup covers the whole window.
		popupWindow = new PopupWindow(view, -1, -1);
		final RelativeLayout lay = (RelativeLayout) view.findViewById(R.id.lay);
		android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) lay
				.getLayoutParams();
		// For example, a 1080-pixel-wide screen with num 3 gives 360 pixels. The cast above needs
		// lay's layout params to be LinearLayout params.
		lp.width = dm.widthPixels / num;
		lay.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					// Gravity 0 with a 0,0 offset places the popup at the window's top-left. Focus
					// is set after the popup is shown, so update() is called to apply it.
					popupWindow.showAtLocation(lay, 0, 0, 0);
					popupWindow.setFocusable(true);
					popupWindow.update();
				}
			}
		});
		// These locals shadow the left and right fields, so the loops below name this.left and
		// this.right explicitly.
		ListView left = (ListView) view.findViewById(R.id.left);
		ListView right = (ListView) view.findViewById(R.id.right);
		List<ListAdapterItem> listItem = new ArrayList<ListAdapterItem>();
		for (TwolistBasebean tlb : this.left) {
			listItem.add(new item(context, tlb));
		}
		List<ListAdapterItem> rightItem = new ArrayList<ListAdapterItem>();
		for (TwolistBasebean tlb : this.right) {
			rightItem.add(new item(context, tlb));
		}
		// The left ListView is given this adapter; the right one gets its own.
		adapter = new WyyListAdapter(listItem);
		left.setAdapter(adapter);
		right.setAdapter(new WyyListAdapter(rightItem));
		left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		addView(view);
	}

	
}
