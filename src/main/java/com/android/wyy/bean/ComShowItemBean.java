/*
 * Serializable reply entry pairing the replying user's login fields with the reply's user id, its
 * text and its timestamp string.
 */
package com.android.wyy.bean;

import java.io.Serializable;

public class ComShowItemBean implements Serializable {

	public UserLogin userLogin;
	public PubReply pubReply;

	public static class UserLogin{
		public int userId;
		public String nickName;
		public String webName;
		public String visitpath;
	}

	public static class PubReply{
		public int userId;
		public String replyContent;
		public String techTimesTamp;
	}
}
