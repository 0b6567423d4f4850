/*
 * Shows account order records, one Ulist per row, with date, catalog name, actual price as money,
 * tech name and store name. Rows are recycled: a layout and holder are made only when convertView
 * is null, and the holder travels with the view as its tag so later binds skip the lookups.
 */
package com.android.wyy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.wyy.bean.Ulist;
import com.android.wyy.util.MoneyUtil;
import com.sylerix.wyy.R;

import java.util.List;

/**
 * 账户信息 - 详情
 */
public class MyAccountDetailAdapter extends BaseAdapter {
	private Context mContext;
	private List<Ulist> mMessageBean;

	public MyAccountDetailAdapter(Context mContext, List<Ulist> message) {
		super();
		this.mContext = mContext;
		this.mMessageBean = message;
	}

	@Override
	public int getCount() {
		return mMessageBean.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessageBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// First use of a row view: inflate it and look up the five text views once.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.account_myorder_info_items, null);
			mHolder = new ViewHolder();
			mHolder.detailDate = (TextView) convertView
					.findViewById(R.id.tv_date);
			mHolder.detailItemName = (TextView) convertView
					.findViewById(R.id.tv_item_name);
			mHolder.detailIntoPay = (TextView) convertView
					.findViewById(R.id.tv_transaction_amount);
			mHolder.detailJsName = (TextView) convertView
					.findViewById(R.id.tv_jsNickName);
			mHolder.detailAddress = (TextView) convertView
					.findViewById(R.id.tv_addressName);
			convertView.setTag(mHolder);
		} else {
			// Recycled row: reuse the holder stored by setTag instead of calling findViewById
			// again.
			mHolder = (ViewHolder) convertView.getTag();
		}
		Ulist msgBean = mMessageBean.get(position);
		mHolder.detailDate.setText(msgBean.orderDate);
		mHolder.detailItemName.setText(msgBean.catalogName);
		// actualPrice goes through MoneyUtil.coin2Money before display rather than being shown as
		// stored.
		mHolder.detailIntoPay.setText(MoneyUtil.coin2Money(msgBean
				.actualPrice));
		mHolder.detailJsName.setText(msgBean.techName);
		mHolder.detailAddress.setText(msgBean.storeName);
		return convertView;
	}

	class ViewHolder {
		TextView detailDate;
		TextView detailItemName;
		TextView detailIntoPay;
		TextView detailJsName;
		TextView detailAddress;
	}
}
