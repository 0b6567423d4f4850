/*
 * Serializable order row with user and store ids, a store star, brand, catalog and trade fields,
 * the technician's logo and nickname, and a double actual price; its timestamps are kept as
 * strings.
 */
package com.android.wyy.bean;

import java.io.Serializable;

public class OrderInfo implements Serializable {

	public int userId;
	public int storeId;
	public int storeStar;
	public String brandName;
	public String confirmtimestamp;
	public String catalogName;
	public String orderTimeStamp;
	public double actualPrice;
	public String techLogo;
	public String tradeCode;
	public String tradeName;
	public String storeName;
	public String tradeImage;
	public String techNickName;
}
