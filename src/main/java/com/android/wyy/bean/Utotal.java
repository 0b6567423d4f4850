/*
 * Carries a list of per-entry trade profits alongside a single double total, priceSum.
 */
package com.android.wyy.bean;

import java.io.Serializable;
import java.util.List;

public class Utotal implements Serializable {

	public List<ProfitList> profitList;

	public double priceSum;

	public  static class ProfitList {
		public String tradeName;

		public double actualPrice;

		public String color;

	}

}
