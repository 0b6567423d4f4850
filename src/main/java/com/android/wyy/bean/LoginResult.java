/*
 * Serializable holder for login result data: identity fields (user id, type, names, logo,
 * signature), session fields (token, login type, client), a latitude and longitude, store and
 * check status, and card-related fields. Most fields are private behind getters and setters that
 * only read or assign them, while realName, cardno, bankcode, cardtype and status are public and
 * have no accessors. toString prints only loginType, mp, token, useclient, userId, userType,
 * webName and checkStatus, leaving out location, names, logo and card details.
 */
package com.android.wyy.bean;

import java.io.Serializable;

public class LoginResult implements Serializable {

    public static final int SUCCESS = 0;

    private String loginType;
    private String mp;
    private String token;
    private String useclient;
    /**
     * userId is a String here, while most other beans in this package hold user ids as int or
     * long, so passing it between them needs a conversion.
     */
    private String userId;
    private String userType;
    private String webName;
    private String checkStatus;
    public String cardno;
    private String instore;
    /**
     * latitude and longitude stay 0.0 until they are set, and 0.0 is itself a valid coordinate, so
     * the value alone cannot show that a field was never set.
     */
    private double latitude;
    private double longitude;
    private String nickName;
    private String signature;
    public String bankcode;
    private String userLogo;
    public String realName;
    private boolean isLogon = false;// 是否登录
    public String status;
    public String cardtype;

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public boolean isLogon() {
        return isLogon;
    }

    /**
     * Changes only the flag; no other field is cleared or checked when it flips.
     */
    public void setLogon(boolean isLogon) {
        this.isLogon = isLogon;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }



    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getInstore() {
        return instore;
    }

    public void setInstore(String instore) {
        this.instore = instore;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getMp() {
        return mp;
    }

    public void setMp(String mp) {
        this.mp = mp;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUseclient() {
        return useclient;
    }

    public void setUseclient(String useclient) {
        this.useclient = useclient;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getWebName() {
        return webName;
    }

    public void setWebName(String webName) {
        this.webName = webName;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    /**
     * Static accessor that returns SUCCESS (0), the same value as the constant.
     */
    public static int getSuccess() {
        return SUCCESS;
    }

    @Override
    public String toString() {
        return "loginType:" + loginType + ",mp:" + mp + ",token:" + token + ",useclient:" + useclient + ",userId:"
                + userId + ",userType:" + userType + ",webName:" + webName + ",checkStatus:" + checkStatus;
    }
}
