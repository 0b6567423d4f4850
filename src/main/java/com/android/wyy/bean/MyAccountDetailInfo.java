/*
 * Serializable account line holding an id, four string fields and a double intoPay amount.
 */
package com.android.wyy.bean;

import java.io.Serializable;

public class MyAccountDetailInfo implements Serializable {

	public int id;
	public String date, itemName, jsName, address;
	public double intoPay;
}
