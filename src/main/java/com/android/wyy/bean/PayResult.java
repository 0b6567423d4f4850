/*
 * Serializable pair of an order id and a tn string.
 */
package com.android.wyy.bean;

import java.io.Serializable;

public class PayResult implements Serializable {

	public int orderId;
	public String tn;
}
