/*
 * Serializable review list entry: the reviewer's login fields and the review with its scores,
 * good, medium and bad counts, and praise and reply counts. An order id is held both at the top
 * level and inside ReviewUser.
 */
package com.android.wyy.bean;

import java.io.Serializable;

public class CommentItemBean implements Serializable {

	public UserLogin userLogin;

	public ReviewUser reviewUser;

	public int orderId;

	public static class UserLogin{
		public int userId;
		public String nickName;
	}

	public static class ReviewUser{

		public int orderId;
		public int userId;
		public String techUserId;
		public String userTimesTamp;
		public String visitpath;
		public int siteScoreByUser;
		public int techScoreByUser;
		public String reviewContent;
		public int goodReview;
		public int mediumReview;
		public int badReview;
		public int praisNum;
		public int replyNum;
	}
}
