/*
 * Holds a user's message reminder settings as private fields behind getters and setters. Every
 * flag is a String rather than a boolean, so the accessors pass values through unchanged and
 * callers decide which text means on or off. userId is the only int field and reads 0 until it is
 * set.
 */
package com.android.wyy.bean;

import java.io.Serializable;

/**
 * 设置消息提醒接口（实体类）
 */
public class SetOauth implements Serializable {

	private int userId;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * 技师端是否开启声音提醒
	 */
	private String isOpenSound;
	/**
	 * 技师端是否接收新通知
	 */
	private String isReceiveNewNotice;
	/**
	 * 技师端是否开启摇一摇
	 */
	private String isOpenShake;
	/**
	 * 技师端页面显示是否接收订单
	 */
	private String isReceiveImg;
	/**
	 * users类型0是会员 1非会员
	 */
	private String userType;

	private String isInStore;

	public String getIsOpenSound() {
		return isOpenSound;
	}

	public void setIsOpenSound(String isOpenSound) {
		this.isOpenSound = isOpenSound;
	}

	public String getIsReceiveNewNotice() {
		return isReceiveNewNotice;
	}

	public void setIsReceiveNewNotice(String isReceiveNewNotice) {
		this.isReceiveNewNotice = isReceiveNewNotice;
	}

	public String getIsOpenShake() {
		return isOpenShake;
	}

	public void setIsOpenShake(String isOpenShake) {
		this.isOpenShake = isOpenShake;
	}

	/**
	 * Returns the flag exactly as set; no default is applied, so an unset flag reads null and
	 * callers must handle that case.
	 */
	public String getIsReceiveImg() {
		return isReceiveImg;
	}

	public void setIsReceiveImg(String isReceiveImg) {
		this.isReceiveImg = isReceiveImg;
	}

	/**
	 * Returns the raw text; nothing here maps it to the member or non-member case, so callers
	 * compare the string themselves.
	 */
	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getIsInStore() {
		return isInStore;
	}

	public void setIsInStore(String isInStore) {
		this.isInStore = isInStore;
	}
}
