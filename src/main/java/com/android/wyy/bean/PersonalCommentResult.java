/*
 * Serializable comment entry with seven public String fields, each paired with a getter and setter
 * that only read or assign it, plus three rating constants that have static getters.
 */
package com.android.wyy.bean;

import java.io.Serializable;

/**
 * 
 * @ClassName: PersonalCommentResult 
 * @Description: 个人中心我的赏、求约----用户评论实体类
 */
public class PersonalCommentResult implements Serializable {

	/**
	 * The constants are the ints 0, 1 and 2, while personalStatus is a String and nothing here
	 * links the two; code that matches them must convert first, for example by parsing "1" to 1,
	 * which equals CENTRE.
	 */
	public static final int GOOD = 0;
	public static final int CENTRE = 1;
	public static final int BAD = 2;

	/**
	 * The fields are public, so direct writes skip the setters; since the setters add no checks,
	 * both ways have the same effect.
	 */
	public String personalName;
	public String personalId;
	public String personalComment;
	public String personalAutograph;
	public String personalTime;
	public String personalPic;
	public String personalStatus;

	public String getPersonalAutograph() {
		return personalAutograph;
	}

	public void setPersonalAutograph(String personalAutograph) {
		this.personalAutograph = personalAutograph;
	}

	public String getPersonalId() {
		return personalId;
	}

	public void setPersonalId(String personalId) {
		this.personalId = personalId;
	}

	public String getPersonalName() {
		return personalName;
	}

	public void setPersonalName(String personalName) {
		this.personalName = personalName;
	}

	public String getPersonalComment() {
		return personalComment;
	}

	public void setPersonalComment(String personalComment) {
		this.personalComment = personalComment;
	}

	public String getPersonalTime() {
		return personalTime;
	}

	public void setPersonalTime(String personalTime) {
		this.personalTime = personalTime;
	}

	public String getPersonalPic() {
		return personalPic;
	}

	public void setPersonalPic(String personalPic) {
		this.personalPic = personalPic;
	}

	public String getPersonalStatus() {
		return personalStatus;
	}

	public void setPersonalStatus(String personalStatus) {
		this.personalStatus = personalStatus;
	}

	/**
	 * These static getters return the same compile-time constants as the fields above.
	 */
	public static int getGood() {
		return GOOD;
	}

	public static int getCentre() {
		return CENTRE;
	}

	public static int getBad() {
		return BAD;
	}

}
