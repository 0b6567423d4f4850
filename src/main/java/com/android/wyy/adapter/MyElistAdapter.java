/*
 * Builds a two-level price list from PriceListBean: each top catalog is a group showing its
 * catalog name, and each entry of its secondCatlog list is a child row with name, time and price.
 * Group and child views are inflated fresh on every call, ignoring convertView, so visibility and
 * paint settings never carry over from another row. Positions serve directly as group and child
 * ids.
 */
package com.android.wyy.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.wyy.bean.PriceListBean;
import com.android.wyy.util.MoneyUtil;
import com.sylerix.wyy.R;

public class MyElistAdapter extends BaseExpandableListAdapter{
	private Context mContext;
	private PriceListBean priceList;
	public MyElistAdapter(Context mContext, PriceListBean priceList) {
		super();
		this.mContext = mContext;
		this.priceList = priceList;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return priceList.topCatalogs.get(groupPosition).secondCatlog.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		LinearLayout clayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.expandablelist_child_layout, null);
		TextView discount = (TextView) clayout.findViewById(R.id.tv_favorable);//折扣
		TextView tv_name = (TextView) clayout.findViewById(R.id.tv_name);
		TextView tv_consumeTime = (TextView)clayout.findViewById(R.id.tv_consumeTime);
		TextView tv_money = (TextView)clayout.findViewById(R.id.tv_money);
		TextView tv_price = (TextView)clayout.findViewById(R.id.tv_price);
		TextView tv_oblique_line = (TextView)clayout.findViewById(R.id.tv_oblique_line);
		PriceListBean.TopCatalogs.SecondCatlog secondCatlog = priceList.topCatalogs.get(groupPosition).secondCatlog.get(childPosition);
		// Name and time are filled only when both are present; otherwise the layout's default text
		// stays.
		if(secondCatlog.catalogName != null && secondCatlog.getChangeTime != null) {
			tv_name.setText(secondCatlog.catalogName);
			tv_consumeTime.setText(secondCatlog.getChangeTime);
		}
		// A discount above zero switches to two-price mode: the list price struck through next to
		// the discounted price, both converted by coin2Money with a ￥ prefix.
		if(secondCatlog.ferentialNew != null && Integer.valueOf(secondCatlog.ferentialNew.disCount) > 0) {
			tv_price.setVisibility(View.VISIBLE);
			tv_oblique_line.setVisibility(View.VISIBLE);
			tv_money.setText("￥"+MoneyUtil.coin2Money(secondCatlog.price));
			tv_price.setText("￥"+MoneyUtil.coin2Money(secondCatlog.ferentialNew.disCount));
			//中间删除线
			tv_money.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG); 
			tv_money.getPaint().setAntiAlias(true);//抗锯齿 
		}else {
			// No discount: hide the second price and the separator and show only the list price.
			tv_price.setVisibility(View.GONE);
			tv_oblique_line.setVisibility(View.GONE);
			tv_money.setText("￥"+MoneyUtil.coin2Money(secondCatlog.price));
		}
		// Status "01" shows the discount label; INVISIBLE rather than GONE keeps its space in the
		// layout.
		if(secondCatlog.ferentialNew != null && secondCatlog.ferentialNew.status.equals("01")){
			discount.setVisibility(View.VISIBLE);
		}else {
			discount.setVisibility(View.INVISIBLE);
		}
		return clayout;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose secondCatlog list is null counts as having zero children, so it expands to
		// nothing.
		return priceList.topCatalogs.get(groupPosition).secondCatlog == null ? 0 : priceList.topCatalogs.get(groupPosition).secondCatlog.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return priceList.topCatalogs.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return priceList.topCatalogs.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LinearLayout glayout = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.expandablelist_group_layout, null);
		TextView tv = (TextView)glayout.findViewById(R.id.tv);
		tv.setText(priceList.topCatalogs.get(groupPosition).catalog);
		return glayout;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
