/*
 * Shows CouponListInfo entries as coupon rows with the catalog name, a date range, a price and
 * discount line, and a time range. Tapping a row opens ServerItemDetailActivity for the coupon's
 * secondCatalogId. It also keeps an isCollapse flag per coupon, grown in step with the list by
 * addData.
 */
package com.android.wyy.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.wyy.activity.ServerItemDetailActivity;
import com.android.wyy.bean.CouponListInfo;
import com.android.wyy.util.MoneyUtil;
import com.sylerix.wyy.R;

import java.util.List;

public class CouponListAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<CouponListInfo> clInfo;
	private boolean[] isCollapse;

	public CouponListAdapter(Activity pActivity, List<CouponListInfo> pClInfo) {
		this.mActivity = pActivity;
		this.clInfo = pClInfo;
		isCollapse = new boolean[pClInfo.size()];
		for (int i = 0; i < pClInfo.size(); i++) {
			isCollapse[i] = true;
		}
	}
	
	/**
	 * Appends d to the list, which is the caller's own list object. It then rebuilds isCollapse:
	 * new slots are true, and the first old-length slots get their previous values back.
	 */
	public void addData(List<CouponListInfo> d) {
		clInfo.addAll(d);
		boolean[] isCollapesTemp = isCollapse;
		isCollapse = new boolean[clInfo.size()];
		for (int i = 0; i < clInfo.size(); i++) {
			isCollapse[i] = true;
		}
		for (int j = 0; j < isCollapesTemp.length; j++) {
			isCollapse[j] = isCollapesTemp[j];
		}
	}

	@Override
	public int getCount() {
		return clInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return clInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView textView1;
		TextView textView2;
		TextView textView3;
		TextView textView4;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.coupon_list_item, null);
			holder = new ViewHolder();
			holder.textView1 = (TextView) convertView.findViewById(R.id.tv_name);
			holder.textView2 = (TextView) convertView.findViewById(R.id.tv_date);
			holder.textView3 = (TextView) convertView.findViewById(R.id.tv_money);
			holder.textView4 = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CouponListInfo mCouponListInfo = clInfo.get(position);
		holder.textView1.setText(mCouponListInfo.secondCatlog.catalogName);
		// beginDate and endData are joined with a tilde, as are beginTime and endTime below.
		holder.textView2.setText(mCouponListInfo.ferentialNew.beginDate
				+ "~" + mCouponListInfo.ferentialNew.endData);
		// Formats as ￥, then MoneyUtil.int2Money of disCount, a slash, MoneyUtil.discount2Money of
		// disCountRate, and 折 (the discount suffix).
		holder.textView3.setText("￥"+MoneyUtil.int2Money(mCouponListInfo.ferentialNew.disCount)+"/"+MoneyUtil.discount2Money(mCouponListInfo.ferentialNew.disCountRate)+"折");
		holder.textView4.setText(mCouponListInfo.ferentialNew.beginTime + "~"
				+ mCouponListInfo.ferentialNew.endTime);
		
		// The listener is replaced on each bind and looks clInfo up by the final position when
		// tapped, so it reads the list as it is at click time.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(mActivity, ServerItemDetailActivity.class);
				intent.putExtra("secCataCogId", clInfo.get(position).secondCatlog.secondCatalogId);
				mActivity.startActivity(intent);
			}
		});
		return convertView;
	}
}
