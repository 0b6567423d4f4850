/*
 * Generic list adapter whose rows each build their own view: getView looks up the ListAdapterItem
 * at the position and delegates to its getView. addAll and clearAll change the list and then
 * notify observers so the list view refreshes.
 */
package com.android.wyy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.wyy.item.ListAdapterItem;

import java.util.ArrayList;
import java.util.List;

public class WyyListAdapter extends BaseAdapter {
	public List<ListAdapterItem> dataLst = new ArrayList<ListAdapterItem>();

	public WyyListAdapter() {
	}

	public WyyListAdapter(List<ListAdapterItem> itemLst) {
		// Keeps the caller's list itself, so addAll and clearAll also change that list.
		dataLst = itemLst;
	}

	@Override
	public int getCount() {
		return dataLst.size();
	}

	@Override
	public ListAdapterItem getItem(int position) {
		// Positions past the end give null instead of throwing.
		return position >= dataLst.size() ? null : dataLst.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListAdapterItem item = getItem(position);
		return item.getView(position, convertView, parent);
	}

	/**
	 * 添加集合到末尾
	 */
	public void addAll(List<ListAdapterItem> lst) {
		this.dataLst.addAll(lst);
		super.notifyDataSetChanged();
	}
	

	public void clearAll() {
		this.dataLst.clear();
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}

}
