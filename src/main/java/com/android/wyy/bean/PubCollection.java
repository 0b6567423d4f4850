/*
 * Adds the poster's userType to Collection and exposes getters for the inherited fields, which
 * must be visible to this subclass, protected or same package, for these getters to compile.
 */
package com.android.wyy.bean;

/**
 * A Collection (show) as /coll/ua/showColl lists it, with the poster's userType ("11" technician,
 * "21" user).
 */
public class PubCollection extends Collection {
	private String userType;

	public String getUserType() {
		return userType;
	}

	public int getCollectionId() {
		return collectionId;
	}

	public int getCollectionType() {
		return collectionType;
	}

	public int getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getVisitPath() {
		return visitPath;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getReviewContent() {
		return reviewContent;
	}

	public int getRsId() {
		return rsId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public int getPrasieCount() {
		return prasieCount;
	}
}
