/*
 * Serializable show item with the collection fields plus trade name, code and image, an avatar
 * path and the user type.
 */
package com.android.wyy.bean;

import java.io.Serializable;

public class MyShowBean implements Serializable {

	public int rsId;
	public String reviewContent;
	public int collectionType;
	public int userId;
	public String nickName;
	public int replyCount;
	public int prasieCount;
	public String createTime;
	public String imagePath;
	public int collectionId;
	public String tradeImage;
	public String tradeName;
	public String tradeCode;
	public String avatarPath;
	public String visitPath;
	public int imageUploadId;
	public String userType;
}
