/*
 * Serializable order detail with store, technician and user ids, times, status and back reason,
 * plus a list of catalog entries, each with a name, an id and an int consume time. price is a
 * float while actualPrice is an int, so only price can hold a fractional amount.
 */
package com.android.wyy.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * @ClassName: OrderInfoBean 
 * @Description: 订单实体类
 */
public class OrderInfoBean implements Serializable {

	public String storeAdress;
	public int refundUser;
	public List<CataLogName> cataLogNameList;
	public String brandName;
	public float price;
	public int techUserId;
	public String storeName;
	public int orderUserId;
	public String orderBeginTime;
	public String nickName;
	public int actualPrice;
	public int orderId;
	public String backReason;
	public String orderEndTime;
	public String orderDate;
	public String status;
	public int passUser;
	public String confirmTimeStamp;
	public String payNotifyTimeStamp;

	public static class CataLogName {
		public String catalogName;
		public int secondCatalogId;
		public int consumeTime;
	}
}
