/*
 * Holds one order record as public fields, with prices, fee and incomes as doubles; nothing here
 * derives any one value from another.
 */
package com.android.wyy.bean;

import java.io.Serializable;

/**
 *
 *所有落单信息的实体类展示
 */
public class Ulist implements Serializable {

    public  double actualPrice;
    public  String  catalogName;
    public  String createTimeStamp;
    public double fee;
    public  String  orderDate; /*执行日期*/
    public int orderId; /*订单号*/
    public double  siteIncome; /*网点收入*/
    public int  siteRation;/*抽成比例*/
    public String storeName;
    public double techIncome;
    public String techName;
}
