/*
 * Serializable visit record that pairs a visit id with the visited user's profile fields and the
 * visitor's own record, each held in a nested class.
 */
package com.android.wyy.bean;

import java.io.Serializable;

public class CenterFollow implements Serializable {

	public int visitId;
	public UserInfo userInfo;
	public Visitor visitor;

	public static class UserInfo {

		public int userId;
		public String nickName;
		public String uploadId;
		public String visitPath;
		public String status;

	}

	public static class Visitor {

		public int visitorUserId;
		public int visitId;
		public String visitTimesTamp;
		public int respondent;
		public int visitType;
	}
}
