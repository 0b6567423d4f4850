/*
 * Serializable review detail: a wrapper holding the reviewer's login and the review itself, plus
 * the review's images. The name reviewUser is used twice, once for the outer wrapper and once
 * inside it for ReviewUserDetail, so the text is reached as reviewUser.reviewUser.reviewContent.
 */
package com.android.wyy.bean;

import java.io.Serializable;
import java.util.List;

public class CommentDetailBean implements Serializable {

	public ReviewUser reviewUser;

	public List<RevImg> revImgList;

	public static class ReviewUser {

		public UserLogin userLogin;
		public ReviewUserDetail reviewUser;
	}

	public static class ReviewUserDetail {

		public int userId;
		public String userTimesTamp;
		public int siteScoreByUser;
		public int techScoreByUser;
		public String reviewContent;
		public String status;
		public int praisNum;
		public int replyNum;
		public int goodReview;
		public int mediumReview;
		public int badReview;
	}

	public static class UserLogin {

		public int userId;
		public String nickName;
	}

	public static class RevImg {

		public int imgOrderNum;
		public int uploadId;
		public String visitPath;
		public String reviewImageType;
	}
}
