/*
 * Inflates the my_bill_list layout into a view that the host takes through getView. Its back
 * button calls open on a FlipperLayout.OnOpenListener, but only after setOnOpenListener has
 * supplied one.
 */
package com.android.wyy.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.android.wyy.widget.FlipperLayout;
import com.sylerix.wyy.R;

public class MyBill {
	private Context mContext;
	private ImageButton back;
	private View mMyBill;
	private FlipperLayout.OnOpenListener mOnOpenListener;

	public MyBill(Context context) {
		mContext = context;
		mMyBill = LayoutInflater.from(mContext).inflate(R.layout.my_bill_list,
				null);
		findViewById();
		setListener();
	}

	private void findViewById() {
		back = (ImageButton) mMyBill.findViewById(R.id.back);
	}

	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Before a listener is set, a tap does nothing.
				if (mOnOpenListener != null) {
					mOnOpenListener.open();
				}
			}
		});
	}

	public void setOnOpenListener(FlipperLayout.OnOpenListener listener) {
		mOnOpenListener = listener;
	}

	public View getView() {
		return mMyBill;
	}

}
