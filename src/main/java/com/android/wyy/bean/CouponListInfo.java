/*
 * Serializable coupon entry: a discount record with a float rate, an int amount and string begin
 * and end dates and times, plus the catalog item it applies to, with that item's price and consume
 * time.
 */
package com.android.wyy.bean;

import java.io.Serializable;

public class CouponListInfo implements Serializable {

	public ferentialNew ferentialNew;
	public secondCatlog secondCatlog;

	public int ferentialId;

	public static class ferentialNew {
		public int preferentialId;
		public String endData;
		public String endTime;
		public float disCountRate;
		public int disCount;
		public int isShow;
		public String disCountDay;
		public int userType;
		public String beginDate;
		public String beginTime;
	}

	public static class secondCatlog {
		public int secondCatalogId;
		public String catalogName;
		public int price;
		public String consumeTime;
		public int isShow;
	}
}
