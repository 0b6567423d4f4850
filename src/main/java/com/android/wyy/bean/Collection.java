/*
 * Serializable collection item with author, content, image and counts; CenterUserInfo.Collections
 * holds this same set of fields.
 */
package com.android.wyy.bean;

import java.io.Serializable;

public class Collection implements Serializable {

	public int collectionId;
	public int collectionType;
	public int userId;
	public String nickName;
	public String visitPath;
	public String createTime;
	public String reviewContent;
	public int rsId;
	public int imageUploadId;
	public String imagePath;
	public int replyCount;// 回复数
	public int prasieCount;// 赞数
}
