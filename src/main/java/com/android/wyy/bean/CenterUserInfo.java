/*
 * Serializable profile-page payload: the viewed user's login details, follow and count fields, a
 * list of recent visitors and a list of collection items. Each visitor entry nests the same
 * UserInfo and Visitor pair shape as CenterFollow, with a userType added. Collections carries the
 * per-item content, image and reply and praise counts.
 */
package com.android.wyy.bean;

import java.io.Serializable;
import java.util.List;

public class CenterUserInfo implements Serializable {

	public UserLogin userLogin;
	public String isFollow;
	public String reId;
	public boolean isRBL;
	public int reviewCount;
	public int pariseCount;
	public int eachFollowCount;
	public List<VVisitor> vVisitor;
	public List<Collections> collections;

	public static class UserLogin {

		public int userId;
		public String nickName;
		public String userLogo;
		public String userType;
		public String signature;
	}

	public static class VVisitor {

		public int visitId;
		public UserInfo userInfo;
		public Visitor visitor;

		public static class UserInfo {

			public int userId;
			public String nickName;
			public String uploadId;
			public String visitPath;
			public String status;
			public String userType;
		}

		public static class Visitor {

			public int visitId;
			public int visitorUserId;
			public String visitTimesTamp;
			/**
			 * respondent is a long here, while CenterFollow.Visitor holds it as an int, so copying
			 * it from this class into that one needs an explicit cast.
			 */
			public long respondent;
			public int visitType;
		}
	}

	public static class Collections {
		public int collectionId;
		public int userId;
		public String nickName;
		public String visitPath;
		public String createTime;
		public String reviewContent;
		public int imageUploadId;
		public int rsId;
		public String imagePath;
		public int replyCount;// 回复数
		public int prasieCount;// 赞数
		public int collectionType;// 敬请期待：0 ；真正图片：1
	}
}
