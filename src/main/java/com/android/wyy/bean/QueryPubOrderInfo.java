/*
 * Holds one order's service details as public fields, keeping the booked items both as a
 * PubSecondCatlog list and as the single cataLogName string; the two are set independently.
 */
package com.android.wyy.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 查询服务项目信息
 */
@SuppressWarnings("serial")
public class QueryPubOrderInfo implements Serializable {

    public String brandName;
    public String storeAdress;
    /**
     * 服务具体项目
     */
    public List<PubSecondCatlog> cataLogNameList;

    public String cataLogName;

    public double balancePayPrice;
    public String nickName;
    public String orderBeginTime;
    public String orderDate;
    public String orderEndTime;
    public int orderId;
    /**
     * Held as text while balancePayPrice is a double, so comparing the two needs price parsed
     * first.
     */
    public String price;
    public String storeName;
    public int orderUserId;//用户id;
    public int techUserId;//技师id
    public String payNotifyTimeStamp;   //预订成功时间

    public static class PubSecondCatlog implements Serializable {
        public String catalogName;
        public int consumeTime;
        public int secondCatalogId;
    }
}
