/*
 * Serializable discount entry pairing an id with discount terms, a catalog entry and a technician
 * summary. Here userType and goodReview are strings, whereas CouponListInfo keeps userType as an
 * int.
 */
package com.android.wyy.bean;

import java.io.Serializable;

public class Ferential implements Serializable {

	public int ferentialId;
	public FerentialNew ferentialNew;
	public SecondCatlog secondCatlog;
	public TechMap techMap;

	public static class FerentialNew {

		public int preferentialId;
		public float disCountRate;
		public String beginTime;
		public String beginDate;
		public String disCountDay;
		public int disCount;
		public String endTime;
		public String userType;
		public String endData;
	}

	public static class TechMap {

		public int opusSum;
		public int TechCount;
		public String goodReview;
	}
}
