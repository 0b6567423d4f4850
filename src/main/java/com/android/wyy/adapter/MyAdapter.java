/*
 * Lists groups with a checkbox each and keeps the selection in each AllGroup's isChecked field. A
 * click flips that flag on the group bound at that moment, and getCheckGroups exposes a list
 * holding the same group objects, so flags changed here show through it.
 */
package com.android.wyy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.wyy.bean.AllGroup;
import com.sylerix.wyy.R;

import java.util.ArrayList;
import java.util.List;

public class MyAdapter extends BaseAdapter{
	private Context mContext;
	private List<AllGroup> listAllGroups;
	private LayoutInflater mInflater;
	/**
	 * Filled in the constructor with every group passed in, not only checked ones; readers must
	 * filter on isChecked.
	 */
	private List<AllGroup> checkGroups = new ArrayList<AllGroup>();
	
	public MyAdapter(Context context,List<AllGroup> listAllGroups) {
		super();
		this.mContext = context;
		this.listAllGroups = listAllGroups;
		mInflater = LayoutInflater.from(mContext);
		for (int i = 0; i < listAllGroups.size(); i++) {
			checkGroups.add(listAllGroups.get(i));
		}
	}

	@Override
	public int getCount() {
		return listAllGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return listAllGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public final class ViewHolder {
		public TextView title;
		public CheckBox cBox;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.pop_list, null);
			
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.cBox = (CheckBox) convertView.findViewById(R.id.cb_list);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final AllGroup allGroup = listAllGroups.get(position);
		viewHolder.title.setText(allGroup.groupname);
		// Restores the checkbox from the model, since a recycled view still shows the state of its
		// previous row.
		viewHolder.cBox.setChecked(allGroup.isChecked);
		// Set again on every bind so a recycled checkbox toggles the group at its current
		// position, not the one it first showed.
		viewHolder.cBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (allGroup.isChecked){
					allGroup.isChecked = false;
				}else{
					allGroup.isChecked = true;
				}
			}
		});;
		return convertView;
	}
	public List<AllGroup> getCheckGroups() {
		return checkGroups;
	}
	
}
