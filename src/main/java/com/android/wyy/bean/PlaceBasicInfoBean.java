/*
 * Holds one place's basic record (brand, region, business circle, hours, coordinates, seating,
 * ratings, counts and contact details) as private fields behind plain getters and setters. Callers
 * fill it through the setters and read it back through the matching getters. No accessor
 * validates, converts or defaults a value, so unset int fields read 0 and unset String fields read
 * null. Related values, such as an id and its name or the earliest and latest times, are stored
 * independently, and nothing here keeps them consistent. Because it is Serializable with a fixed
 * version id, an instance can be passed whole as a serialized object.
 */
package com.android.wyy.bean;

import java.io.Serializable;

/**
 * 场所基本信息实体类
 */
public class PlaceBasicInfoBean implements Serializable {

    /**
     * Fixed at 1 so a serialized instance still reads back after unrelated code changes; changing
     * it makes older serialized instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 栗子：已关注 1
     */
    private int showCount;

    /**
     * Returns the stored value as is; showCount and count are separate fields, so setting one
     * never changes the other.
     */
    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    /**
     * Region name held beside cantonId with its own setter; updating the id does not refresh this
     * name.
     */
    private String cantonName;

    public String getCantonName() {
        return cantonName;
    }

    public void setCantonName(String cantonName) {
        this.cantonName = cantonName;
    }

    /**
     * 显示次数的count
     */
    private int count;

    /**
     * @return the count
     */
    public int getCount() {
        return count;
    }

    /**
     * @param count the count to set
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 好评率
     */
    private String goodReview;

    /**
     * @return 好评率
     */
    public String getGoodReview() {
        // Kept as text rather than a number, so it comes back exactly as set, with no parsing or
        // range check; callers that compute with it must parse it and handle non-numeric text.
        return goodReview;
    }

    /**
     * @param goodReview 好评率
     */
    public void setGoodReview(String goodReview) {
        this.goodReview = goodReview;
    }

    /**
     * Upper bound paired with minDate; both are plain strings, so nothing checks that they are
     * valid dates or that minDate is not after maxDate.
     */
    private String maxDate;

    /**
     * @return the 某网点的上班的最大值
     */
    public String getMaxDate() {
        return maxDate;
    }

    /**
     * @param maxDate 某网点的上班的最大值
     */
    public void setMaxDate(String maxDate) {
        this.maxDate = maxDate;
    }

    /**
     * 某网点的上班的最小值
     */
    private String minDate;

    /**
     * @return 某网点的上班的最小值
     */
    public String getMinDate() {
        return minDate;
    }

    /**
     * @param minDate 某网点的上班的最小值
     */
    public void setMinDate(String minDate) {
        this.minDate = minDate;
    }

    /**
     * 店铺级别
     */
    private int storeLevel;

    /**
     * @return 店铺级别
     */
    public int getStoreLevel() {
        return storeLevel;
    }

    /**
     * @param storeLevel 店铺级别
     */
    public void setStoreLevel(int storeLevel) {
        this.storeLevel = storeLevel;
    }

    /**
     * 路线次数
     */
    private int visitPathCount;

    /**
     * @return the 路线次数
     */
    public int getVisitPathCount() {
        return visitPathCount;
    }

    /**
     * @param visitPathCount 路线次数
     */
    public void setVisitPathCount(int visitPathCount) {
        this.visitPathCount = visitPathCount;
    }

    /**
     * 审核状态
     */
    private String auditStatus;

    /**
     * @return 审核状态
     */
    public String getAuditStatus() {
        // Returns the raw status text; any string is accepted, so callers comparing it must match
        // its exact spelling.
        return auditStatus;
    }

    /**
     * @param auditStatus 审核状态
     */
    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    /**
     * 品牌id
     */
    private int brandId;
    /**
     * 品牌名称
     */
    private String brandName;
    /**
     * 所属省市
     */
    private int cantonId;
    /**
     * 所属行政区域
     */
    private int cbdId;
    /**
     * 商业圈名称
     */
    private String cbdName;
    /**
     * 营业结束时间
     */
    private String closeBusinessHours;
    /**
     * 坐标
     */
    private String lat;
    /**
     * 坐标
     */
    private String lng;
    /**
     * 营业开始时间
     */
    private String openBusinessHours;
    /**
     * 台位数
     */
    private int seatNum;
    /**
     * 抽成比例
     */
    private int siteRatio;
    /**
     * 店铺特色
     */
    private String siteStoreFeature;
    /**
     * 场所用户id
     */
    private int siteUserId;
    /**
     * 状态
     */
    private String status;
    /**
     * 地址
     */
    private String storeAdress;
    /**
     * 场所id
     */
    private int storeId;
    /**
     * 场所名称
     */
    private String storeName;
    /**
     * 电话
     */
    private String telPhone;

    /**
     * brandId and brandName are set separately, so changing the id leaves the old name in place
     * until setBrandName is called too.
     */
    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public int getCantonId() {
        return cantonId;
    }

    public void setCantonId(int cantonId) {
        this.cantonId = cantonId;
    }

    public int getCbdId() {
        return cbdId;
    }

    public void setCbdId(int cbdId) {
        this.cbdId = cbdId;
    }

    public String getCbdName() {
        return cbdName;
    }

    public void setCbdName(String cbdName) {
        this.cbdName = cbdName;
    }

    /**
     * Closing and opening hours are separate strings, so a closing time earlier than the opening
     * time is stored without complaint.
     */
    public String getCloseBusinessHours() {
        return closeBusinessHours;
    }

    public void setCloseBusinessHours(String closeBusinessHours) {
        this.closeBusinessHours = closeBusinessHours;
    }

    /**
     * Latitude and longitude are strings, so any map or distance work must parse them first and
     * handle null or non-numeric text there.
     */
    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getOpenBusinessHours() {
        return openBusinessHours;
    }

    public void setOpenBusinessHours(String openBusinessHours) {
        this.openBusinessHours = openBusinessHours;
    }

    public int getSeatNum() {
        return seatNum;
    }

    public void setSeatNum(int seatNum) {
        this.seatNum = seatNum;
    }

    public float getSiteRatio() {
        return siteRatio;
    }

    public void setSiteRatio(int siteRatio) {
        this.siteRatio = siteRatio;
    }

    public String getSiteStoreFeature() {
        return siteStoreFeature;
    }

    public void setSiteStoreFeature(String siteStoreFeature) {
        this.siteStoreFeature = siteStoreFeature;
    }

    public int getSiteUserId() {
        return siteUserId;
    }

    public void setSiteUserId(int siteUserId) {
        this.siteUserId = siteUserId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStoreAdress() {
        return storeAdress;
    }

    public void setStoreAdress(String storeAdress) {
        this.storeAdress = storeAdress;
    }

    /**
     * storeId reads 0 when never set, so a 0 here cannot be told apart from an id that was never
     * assigned.
     */
    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }

}
