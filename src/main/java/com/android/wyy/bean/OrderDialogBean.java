/*
 * Serializable order summary in which the ids and prices are ints, while techUserId and storeId
 * are strings.
 */
package com.android.wyy.bean;

import java.io.Serializable;

public class OrderDialogBean implements Serializable {

	public int orderId, actualPrice, price;
	public String orderBeginTime, storeName, brandName, nickName, orderDate,
			techUserId, storeId, storeAdress;
}
