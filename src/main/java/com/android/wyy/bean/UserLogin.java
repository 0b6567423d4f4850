/*
 * Holds one user's account and profile data as fields, read and written through paired getters and
 * setters that only store or return the value, with no checks. Implementing Serializable lets a
 * whole instance be written out or passed between Android components, so every field here travels
 * with it. The three trade fields at the end are public and have no accessors, so callers read and
 * assign them directly.
 */
package com.android.wyy.bean;

import java.io.Serializable;

public class UserLogin implements Serializable {
	private String realName; // 姓名
	/**
	 * Boxed Long rather than long, so it stays null until a value is set; unboxing it in
	 * arithmetic or a comparison before then throws NullPointerException.
	 */
	private Long userId;
	private String checkStatus; // 验证状态
	private String mp; // 手机号
	private String webName;
	private String userType; // 用户类型
	private String loginType; // 登陆的类型
	private String userLogo;// 用户头像图片路径
	private String nickName; // 昵称
	/**
	 * Also a boxed Long, kept apart from userId; like it, null until set.
	 */
	private Long mainUserId; // 后台返回的id
	private String token;
	private String visitpath;

	private String useclient;// 终端类型
	private String signature;// 个性签名
	private String instore;// 入驻时间
	private String idnumber;// 身份证号
	private String provincename; // 省
	private String areaname; // 市
	private String cantonname; // 区
	private String sex; // 性别
	/**
	 * Public and without getters or setters, unlike the private fields above; serialization still
	 * includes them.
	 */
	public String tradeCode;
	public String tradeImage;
	public String tradeName;

	/**
	 * Accessors for visitpath come first, out of field order; like every accessor here they store
	 * or return the field as is, including null.
	 */
	public String getVisitpath() {
		return visitpath;
	}

	public void setVisitpath(String visitpath) {
		this.visitpath = visitpath;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(String checkStatus) {
		this.checkStatus = checkStatus;
	}

	public String getMp() {
		return mp;
	}

	public void setMp(String mp) {
		this.mp = mp;
	}

	public String getWebName() {
		return webName;
	}

	public void setWebName(String webName) {
		this.webName = webName;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getUserLogo() {
		return userLogo;
	}

	public void setUserLogo(String userLogo) {
		this.userLogo = userLogo;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public Long getMainUserId() {
		return mainUserId;
	}

	public void setMainUserId(Long mainUserId) {
		this.mainUserId = mainUserId;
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

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getInstore() {
		return instore;
	}

	public void setInstore(String instore) {
		this.instore = instore;
	}

	public String getIdnumber() {
		return idnumber;
	}

	public void setIdnumber(String idnumber) {
		this.idnumber = idnumber;
	}

	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public String getCantonname() {
		return cantonname;
	}

	public void setCantonname(String cantonname) {
		this.cantonname = cantonname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

}
