/*
 * Serializable followed-user entry with counts, trade fields and the followed user's login
 * details.
 */
package com.android.wyy.bean;

import java.io.Serializable;

public class FollowList implements Serializable {

	public int userId, followid;
	public String followusertype;
	/**
	 * Starts true on every new instance, while the other fields start at their defaults.
	 */
	public boolean isF = true;
	public int tcount, tocount;
	public String tradeCode, tradeImage, tradeName;
	public UserLogin userLogin;

	public static class UserLogin {

		public int userId;
		public String webName;
		public String userLogo;
		public String nickName;
	}
}
