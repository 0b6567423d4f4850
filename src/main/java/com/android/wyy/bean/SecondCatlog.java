/*
 * Holds one second-level service item as package-private fields behind public getters and setters;
 * classes in the same package can also read and write the fields directly, bypassing the setters.
 * No accessor validates or converts anything, so the item holds exactly what callers set.
 */
package com.android.wyy.bean;

import java.io.Serializable;

/**
 * 二级服务项目
 */
public class SecondCatlog implements Serializable {

    /**
     * 所属类型id
     */
    int topCatalogId;
    /**
     * 所属类型
     */
    String tradeCode;
    /**
     * 用户id
     */
    int techUserId;
    /**
     * 消费时间
     */
    String consumeTime;
    /**
     * 服务分类
     */
    String catalogName;
    /**
     * 备注
     */
    String remarks;
    /**
     * 状态
     */
    String isShow;
    /**
     * 二级类型id
     */
    int secondCatalogId;
    /**
     * 价格
     */
    int price;

    /**
     * consumeTime is a String here, though other catalog classes hold it as an int, so callers
     * must parse it before doing any arithmetic.
     */
    public String getConsumeTime() {
        return consumeTime;
    }

    public void setConsumeTime(String consumeTime) {
        this.consumeTime = consumeTime;
    }

    /**
     * Returns the raw flag text; unlike ServerItemDetailInfo.secondCatlog.getIsShow, it does not
     * turn the flag into a boolean.
     */
    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public int getTechUserId() {
        return techUserId;
    }

    public void setTechUserId(int techUserId) {
        this.techUserId = techUserId;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    /**
     * A whole int with no unit conversion; it reads 0 both for an item priced at 0 and for one
     * whose price was never set.
     */
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getSecondCatalogId() {
        return secondCatalogId;
    }

    public void setSecondCatalogId(int secondCatalogId) {
        this.secondCatalogId = secondCatalogId;
    }

    /**
     * Links the item to its parent top catalog only by value; nothing here checks that such a
     * catalog exists.
     */
    public int getTopCatalogId() {
        return topCatalogId;
    }

    public void setTopCatalogId(int topCatalogId) {
        this.topCatalogId = topCatalogId;
    }

    public String getTradeCode() {
        return tradeCode;
    }

    public void setTradeCode(String tradeCode) {
        this.tradeCode = tradeCode;
    }

}
